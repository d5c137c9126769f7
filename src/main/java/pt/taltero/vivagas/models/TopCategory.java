/*
 * Bundles one stats page's headline figures with its Top rankings, and writes the whole tree to a
 * Parcel. The category writes its tops, each Top writes its items, and each item writes its
 * station.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One stats page (national, district or favourites): its title, price variation, number of
 * stations and its tops.
 */
public class TopCategory implements Parcelable {
    String title;
    float variation;
    int totalStations;
    /**
     * Filled by addTop in the order tops are added; getTops hands out this same list.
     */
    ArrayList<Top> tops = new ArrayList<Top>();

    public TopCategory() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getVariation() {
        return variation;
    }

    public void setVariation(float variation) {
        this.variation = variation;
    }

    public int getTotalStations() {
        return totalStations;
    }

    public void setTotalStations(int totalStations) {
        this.totalStations = totalStations;
    }

    public ArrayList<Top> getTops() {
        return tops;
    }

    public void addTop(Top top) {
        tops.add(top);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order title, variation, totalStations, tops must match the constructor; swapping the
        // float and int reads would give wrong values without any error.
        dest.writeString(title);
        dest.writeFloat(variation);
        dest.writeInt(totalStations);
        dest.writeTypedList(tops);
    }

    public static final Parcelable.Creator<TopCategory> CREATOR = new Parcelable.Creator<TopCategory>() {
        @Override
        public TopCategory createFromParcel(Parcel source) {
            return new TopCategory(source);
        }

        @Override
        public TopCategory[] newArray(int size) {
            return new TopCategory[size];
        }
    };

    protected TopCategory(Parcel in) {
        title = in.readString();
        variation = in.readFloat();
        totalStations = in.readInt();
        // Rebuilt through Top.CREATOR, which reads each Top's items in turn.
        tops = in.createTypedArrayList(Top.CREATOR);
    }
}
