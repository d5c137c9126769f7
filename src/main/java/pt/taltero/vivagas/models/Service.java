/*
 * Lookup model with just BaseModel's id and name, and its own CREATOR for Parcel round trips.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Station service, such as a shop or a car wash.
 */
public class Service extends BaseModel {

    public Service() {
    }

    public static final Parcelable.Creator<Service> CREATOR = new Parcelable.Creator<Service>() {
        @Override
        public Service createFromParcel(Parcel source) {
            return new Service(source);
        }

        @Override
        public Service[] newArray(int size) {
            return new Service[size];
        }
    };

    /**
     * Reads id, then name, through BaseModel.readFromParcel.
     */
    protected Service(Parcel in) {
        readFromParcel(in);
    }
}
