/*
 * Parcelable fuel type built on BaseModel, holding green and red limits, a variation, a super type
 * id and a group flag. It parcels like FuelSuperType: BaseModel's data first, then its own five
 * fields in one order shared by both methods. The link to a super type is only the superTypeID
 * String, not an object reference, so resolving it is left to whatever holds the FuelSuperType
 * objects.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FuelType extends BaseModel {

    float limitGreen, limitRed, variation;
    String superTypeID;
    boolean isGroup;

    public FuelType() {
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

    public void setSuperTypeID(String superTypeID) {
        this.superTypeID = superTypeID;
    }

    public String getSuperTypeID() {
        return superTypeID;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(limitGreen);
        dest.writeFloat(limitRed);
        dest.writeFloat(variation);
        // May be null, since Parcel's writeString and readString carry null through.
        dest.writeString(superTypeID);
        // The flag is written as an int, 1 for true and 0 for false.
        dest.writeInt(isGroup ? 1 : 0);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        limitGreen = in.readFloat();
        limitRed = in.readFloat();
        variation = in.readFloat();
        superTypeID = in.readString();
        // Only 1 reads back as true; any other int, such as 2, reads as false.
        isGroup = in.readInt() == 1;
    }


    /*
     * Parcelable methods
     */

    public static final Parcelable.Creator<FuelType> CREATOR = new Parcelable.Creator<FuelType>() {
        @Override
        public FuelType createFromParcel(Parcel source) {
            return new FuelType(source);
        }

        @Override
        public FuelType[] newArray(int size) {
            return new FuelType[size];
        }
    };

    protected FuelType(Parcel in) {
        this();
        readFromParcel(in);
    }
}
