/*
 * BaseModel extension adding green and red limits and a variation, with Parcelable support.
 * writeToParcel and readFromParcel handle BaseModel's part first, then the three floats in the
 * same order. CREATOR rebuilds an object through the protected constructor, which calls
 * readFromParcel.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FuelSuperType extends BaseModel {
    float limitGreen, limitRed, variation;

    public FuelSuperType() {
    }

    public float getLimitGreen() {
        return limitGreen;
    }

    public void setLimitGreen(float limitGreen) {
        this.limitGreen = limitGreen;
    }

    public float getLimitRed() {
        return limitRed;
    }

    public void setLimitRed(float limitRed) {
        this.limitRed = limitRed;
    }

    public float getVariation() {
        return variation;
    }

    public void setVariation(float variation) {
        this.variation = variation;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must come first on both sides, since the reader expects BaseModel's data
        // before limitGreen, limitRed and variation.
        super.writeToParcel(dest, flags);
        dest.writeFloat(limitGreen);
        dest.writeFloat(limitRed);
        dest.writeFloat(variation);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        limitGreen = in.readFloat();
        limitRed = in.readFloat();
        variation = in.readFloat();
    }


    /*
     * Parcelable methods
     */

    public static final Parcelable.Creator<FuelSuperType> CREATOR = new Parcelable.Creator<FuelSuperType>() {
        @Override
        public FuelSuperType createFromParcel(Parcel source) {
            return new FuelSuperType(source);
        }

        @Override
        public FuelSuperType[] newArray(int size) {
            return new FuelSuperType[size];
        }
    };

    /**
     * readFromParcel is dispatched virtually, so a subclass override runs here and reads that
     * subclass's full layout.
     */
    protected FuelSuperType(Parcel in) {
        this();
        readFromParcel(in);
    }
}
