/*
 * BaseModel plus the id of its city, written to a Parcel after the base fields.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Locality of a station, with the id of its city.
 */
public class Locality extends BaseModel {
    String cityId;

    public Locality() {
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the base fields, matching readFromParcel.
        dest.writeString(cityId);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Read after id and name, in the order writeToParcel wrote them.
        cityId = in.readString();
    }

    public static final Parcelable.Creator<Locality> CREATOR = new Parcelable.Creator<Locality>() {
        @Override
        public Locality createFromParcel(Parcel source) {
            return new Locality(source);
        }

        @Override
        public Locality[] newArray(int size) {
            return new Locality[size];
        }
    };

    /**
     * Calls the override, so cityId is read as well as the base fields.
     */
    protected Locality(Parcel in) {
        readFromParcel(in);
    }
}
