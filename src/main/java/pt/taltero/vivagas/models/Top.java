/*
 * Keeps a ranking's name and its items in insertion order, and writes both to a Parcel, each item
 * written whole.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A named ranking of TopItems, in the order the web service gives them.
 */
public class Top implements Parcelable {
    String name;
    /**
     * Filled by addItem; getItems returns this same list, so changes made through it show here.
     */
    ArrayList<TopItem> items = new ArrayList<TopItem>();

    public Top() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TopItem> getItems() {
        return items;
    }

    public void addItem(TopItem item) {
        items.add(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Pairs with createTypedArrayList(TopItem.CREATOR) in the constructor; each item brings
        // its station along.
        dest.writeTypedList(items);
    }

    public static final Parcelable.Creator<Top> CREATOR = new Parcelable.Creator<Top>() {
        @Override
        public Top createFromParcel(Parcel source) {
            return new Top(source);
        }

        @Override
        public Top[] newArray(int size) {
            return new Top[size];
        }
    };

    protected Top(Parcel in) {
        name = in.readString();
        // Replaces the initial empty list with the one read back.
        items = in.createTypedArrayList(TopItem.CREATOR);
    }
}
