/*
 * Adds logo, icon and discount to BaseModel's id and name, and writes them to a Parcel after the
 * base fields.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;
import android.os.Parcelable;

import pt.taltero.vivagas.VivagasApplication;

/**
 * Fuel brand with its logo and map icon paths on the web service, and the user's discount per
 * litre.
 */
public class Brand extends BaseModel {
    /**
     * Paths relative to WS_URL_BASE; the getFull*Path methods prefix it by plain concatenation.
     */
    String logo, icon;
    float discount;

    public Brand() {
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    /**
     * Null or empty counts as no logo; getFullLogoPath does not check this itself.
     */
    public boolean hasLogo() {
        return logo != null && logo.length() > 0;
    }

    public String getFullLogoPath() {
        return VivagasApplication.WS_URL_BASE + logo;
    }

    public String getFullIconPath() {
        return VivagasApplication.WS_URL_BASE + icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then logo, icon and discount; readFromParcel reads them in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(logo);
        dest.writeString(icon);
        dest.writeFloat(discount);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        logo = in.readString();
        icon = in.readString();
        discount = in.readFloat();
    }

    public static final Parcelable.Creator<Brand> CREATOR = new Parcelable.Creator<Brand>() {
        @Override
        public Brand createFromParcel(Parcel source) {
            return new Brand(source);
        }

        @Override
        public Brand[] newArray(int size) {
            return new Brand[size];
        }
    };

    /**
     * readFromParcel here is Brand's override, so it fills the base fields and then this class's
     * own.
     */
    protected Brand(Parcel in) {
        readFromParcel(in);
    }
}
