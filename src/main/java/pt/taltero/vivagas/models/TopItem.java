/*
 * Holds one ranked entry's label and figure, and optionally the station behind it, all carried
 * through a Parcel together.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One ranked entry of a Top: a name and a value, and the station it stands for, if any.
 */
public class TopItem implements Parcelable {
    String name;
    float value;
    /**
     * May be null; writeParcelable and readParcelable carry a null through.
     */
    Station station;

    public TopItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(value);
        // Written last, after name and value, as the constructor reads it; the whole Station goes
        // along, fuel costs and services included.
        dest.writeParcelable(station, flags);
    }

    public static final Parcelable.Creator<TopItem> CREATOR = new Parcelable.Creator<TopItem>() {
        @Override
        public TopItem createFromParcel(Parcel source) {
            return new TopItem(source);
        }

        @Override
        public TopItem[] newArray(int size) {
            return new TopItem[size];
        }
    };

    protected TopItem(Parcel in) {
        name = in.readString();
        value = in.readFloat();
        // Needs a class loader that can find Station, since writeParcelable stored its class name.
        station = in.readParcelable(Station.class.getClassLoader());
    }
}
