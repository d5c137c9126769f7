/*
 * Lookup model with only BaseModel's id and name, made Parcelable through its own CREATOR.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * City, also the search location sent as location_id.
 */
public class City extends BaseModel {

    public City() {
    }

    public static final Parcelable.Creator<City> CREATOR = new Parcelable.Creator<City>() {
        @Override
        public City createFromParcel(Parcel source) {
            return new City(source);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * BaseModel.readFromParcel reads id, then name, the order writeToParcel wrote them in.
     */
    protected City(Parcel in) {
        readFromParcel(in);
    }
}
