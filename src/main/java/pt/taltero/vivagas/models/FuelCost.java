/*
 * Parcelable price entry holding a fuel type, a cost, an update stamp, a variation and two small
 * int markers. getSmartCost takes the brand-discounted price and combines it with car settings
 * read from the application singleton to give a total. writeToParcel and readFromParcel handle the
 * seven fields in one fixed order, which CREATOR relies on through the private Parcel constructor.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

import pt.taltero.vivagas.VivagasApplication;

public class FuelCost implements Parcelable {
    public static final int PRICE_CHEAP = -1;
    public static final int PRICE_AVG = 0;
    public static final int PRICE_EXPENSIVE = 1;

    public static final int PRICE_CHANGE_DOWN = -1;
    public static final int PRICE_CHANGE_EQUAL = 0;
    public static final int PRICE_CHANGE_UP = 1;
    public static final Creator<FuelCost> CREATOR = new Creator<FuelCost>() {
        @Override
        public FuelCost createFromParcel(Parcel source) {
            return new FuelCost(source);
        }

        @Override
        public FuelCost[] newArray(int size) {
            return new FuelCost[size];
        }
    };
    protected float cost;
    /**
     * averagePosition starts at PRICE_AVG and isUp at 0, equal to PRICE_CHANGE_EQUAL; neither
     * setter checks its value against the -1..1 constants.
     */
    protected int isUp, averagePosition = PRICE_AVG;
    protected float variation;
    protected String id, lastUpdate;
    protected FuelType fuelType;

    public FuelCost() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public FuelType getFuelType() {
        return fuelType;
    }

    public void setFuelType(FuelType fuelType) {
        this.fuelType = fuelType;
    }

    public float getVariation() {
        return variation;
    }

    public void setVariation(float variation) {
        this.variation = variation;
    }

    public float getCost() {
        return cost;
    }

    /**
     * Prices currentSupply litres plus the fuel needed for the distance, counted
     * currentCarNumberWays times, all at the discounted price. Example: consumption 6, distance
     * 10000 m, cost 1.50, discount 0.10, two ways, supply 40 gives 6 × 10 / 100 = 0.6 L, 0.6 ×
     * 1.40 × 2 = 1.68 and 40 × 1.40 = 56, so 57.68. A null brand throws.
     */
    public float getSmartCost(final float mDistance, final Brand mBrand) {
        float result;
        final VivagasApplication mVivagasApp = VivagasApplication.instance();
        final float CostPerLiter = getPriceWithDiscount(mBrand);
        // distance is in metres; consumption is litres per 100 km
        final float NecessaryLitersPerTravel = mVivagasApp.currentCarConsunption
                * (mDistance / 1000f) / 100f;
        final float CostPerTravel = NecessaryLitersPerTravel * CostPerLiter *
                mVivagasApp.currentCarNumberWays;
        result = mVivagasApp.currentSupply * CostPerLiter + CostPerTravel;
        return result;
    }

    public float getPriceWithDiscount(final Brand mBrand) {
        // Plain subtraction with no floor, e.g. 1.50 − 0.10 = 1.40; a discount larger than the
        // cost gives a negative price.
        return getCost() - mBrand.getDiscount();
    }

    public boolean hasDiscount() {
        return false;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getAveragePosition() {
        return averagePosition;
    }

    public void setAveragePosition(int averagePosition) {
        this.averagePosition = averagePosition;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match readFromParcel exactly, because a Parcel is read back by
        // position and a swap on one side corrupts every later field.
        dest.writeString(id);
        dest.writeParcelable(fuelType, flags);
        dest.writeFloat(cost);
        dest.writeString(lastUpdate);
        dest.writeInt(averagePosition);
        dest.writeInt(isUp);
        dest.writeFloat(variation);
    }

    /**
     * Retrieve FuelCost data from parcel.
     */

    public void readFromParcel(Parcel in) {
        id = in.readString();
        fuelType = in.readParcelable(FuelType.class.getClassLoader());
        cost = in.readFloat();
        lastUpdate = in.readString();
        averagePosition = in.readInt();
        isUp = in.readInt();
        variation = in.readFloat();
    }


    /*
     * Parcelable methods
     */

    private FuelCost(Parcel in) {
        // Called only from CREATOR: it runs the empty constructor, then fills every field from the
        // parcel.
        this();
        readFromParcel(in);
    }


}
