package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Id and name shared by the lookup models. Subclasses extend writeToParcel and readFromParcel and
 * supply their own CREATOR. toString gives the name, which ArrayAdapters show.
 */
public class BaseModel implements Parcelable {
    protected String id, name;

    public BaseModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    public void readFromParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
    }
}
