/*
 * Holds one station as parsed from the web service, mostly as strings. From these it derives its
 * position (getLocation) and whether it is open now (isOpen, through toMinutes). Fuel costs sit in
 * an insertion-ordered map keyed by fuel type id, filled by addFuelCost, and services sit in a
 * list filled by addService. writeToParcel and the Parcel constructor must list the fields in the
 * same order, brand, locality, costs and services included, so a station can be written and read
 * back whole.
 */
package pt.taltero.vivagas.models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Fuel station with its brand, locality, opening hours, services and fuel costs keyed by fuel type
 * id. Two stations are equal when their ids are, so a copy from another download or from a parcel
 * is found in the favourites set.
 */
public class Station implements Parcelable {
    /**
     * Coordinates are kept as text and parsed only in getLocation.
     */
    String id, name, address, postcode, latitude, longitude, lastUpdate;
    /**
     * Times in "HH:mm" form, read by isOpen through toMinutes.
     */
    String openingBusinessDays, closingBusinessDays, openingSaturday, closingSaturday,
            openingSunday, closingSunday;
    /**
     * When true, that day counts as open whatever its hours say.
     */
    boolean openBusinessDays24, openSaturday24, openSunday24;
    Brand brand;
    Locality locality;
    /**
     * A LinkedHashMap, so iteration, and with it the parcel, keep the order in which costs were
     * added.
     */
    HashMap<String, FuelCost> fuelCosts = new LinkedHashMap<String, FuelCost>();
    ArrayList<Service> services = new ArrayList<Service>();

    public Station() {
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Brand getBrand() {
        return brand;
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }

    public Locality getLocality() {
        return locality;
    }

    public void setLocality(Locality locality) {
        this.locality = locality;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * The station's position, or null when it has no coordinates.
     */
    public Location getLocation() {
        // parseDouble throws NullPointerException on a null coordinate and NumberFormatException
        // on text like "abc"; both are RuntimeExceptions and give null.
        try {
            Location location = new Location("");
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
            return location;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void setOpenBusinessDays24(boolean openBusinessDays24) {
        this.openBusinessDays24 = openBusinessDays24;
    }

    public String getOpeningBusinessDays() {
        return openingBusinessDays;
    }

    public void setOpeningBusinessDays(String openingBusinessDays) {
        this.openingBusinessDays = openingBusinessDays;
    }

    public String getClosingBusinessDays() {
        return closingBusinessDays;
    }

    public void setClosingBusinessDays(String closingBusinessDays) {
        this.closingBusinessDays = closingBusinessDays;
    }

    public void setOpenSaturday24(boolean openSaturday24) {
        this.openSaturday24 = openSaturday24;
    }

    public String getOpeningSaturday() {
        return openingSaturday;
    }

    public void setOpeningSaturday(String openingSaturday) {
        this.openingSaturday = openingSaturday;
    }

    public String getClosingSaturday() {
        return closingSaturday;
    }

    public void setClosingSaturday(String closingSaturday) {
        this.closingSaturday = closingSaturday;
    }

    public void setOpenSunday24(boolean openSunday24) {
        this.openSunday24 = openSunday24;
    }

    public String getOpeningSunday() {
        return openingSunday;
    }

    public void setOpeningSunday(String openingSunday) {
        this.openingSunday = openingSunday;
    }

    public String getClosingSunday() {
        return closingSunday;
    }

    public void setClosingSunday(String closingSunday) {
        this.closingSunday = closingSunday;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /**
     * Open now by today's hours: Monday to Friday use the business-days hours. A *_24 flag means
     * open all day; otherwise open from the opening "HH:mm" until the closing one, which may be
     * past midnight (07:00 - 00:00). Hours that are not times count as closed.
     */
    public boolean isOpen() {
        Calendar now = Calendar.getInstance();
        boolean allDay;
        String opening, closing;
        // The default time zone and locale of Calendar decide the day; every day but Saturday and
        // Sunday uses the business-days fields.
        switch (now.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                allDay = openSaturday24;
                opening = openingSaturday;
                closing = closingSaturday;
                break;
            case Calendar.SUNDAY:
                allDay = openSunday24;
                opening = openingSunday;
                closing = closingSunday;
                break;
            default:
                allDay = openBusinessDays24;
                opening = openingBusinessDays;
                closing = closingBusinessDays;
                break;
        }
        // The flag is checked before the times are parsed, so a 24-hour day with unparseable times
        // still counts as open.
        if (allDay) {
            return true;
        }
        try {
            // Minutes since midnight, e.g. 14:05 gives 845.
            int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
            int from = toMinutes(opening);
            int to = toMinutes(closing);
            // When closing is before opening, the range wraps midnight. For 22:00 - 06:00, from is
            // 1320 and to is 360, so 23:00 (1380) and 02:00 (120) are open and 12:00 (720) is not.
            // The closing minute itself counts as closed.
            return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
        } catch (RuntimeException e) {
            // toMinutes throws NullPointerException, ArrayIndexOutOfBoundsException or
            // NumberFormatException, and all of them end here.
            return false;
        }
    }

    /**
     * Trims, then splits on the colon, so " 8:30" gives 8*60+30 = 510; any seconds, as in
     * "08:30:00", are ignored.
     */
    private static int toMinutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    public HashMap<String, FuelCost> getFuelCosts() {
        return fuelCosts;
    }

    /**
     * The cost of that fuel type here, or null. The web service sends a group type's cost too
     * (the lowest of its super type's fuels here).
     */
    public FuelCost getFuelCost(FuelType fuelType) {
        // Looks up by fuelType.getId(), the same key addFuelCost stores under.
        return fuelCosts.get(fuelType.getId());
    }

    public void addFuelCost(FuelCost fuelCost) {
        // A second cost for the same fuel type replaces the first and keeps the first one's
        // position in the map.
        fuelCosts.put(fuelCost.getFuelType().getId(), fuelCost);
    }

    public ArrayList<Service> getServices() {
        return services;
    }

    public void addService(Service service) {
        services.add(service);
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, and this station's id must be non-null.
        return o instanceof Station && id.equals(((Station) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals; the id must not change while the station sits in a hash set or map.
        return id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as Station(Parcel).
        dest.writeString(id);
        dest.writeString(name);
        // writeParcelable records the class name, so the constructor needs a class loader that can
        // find Brand and Locality.
        dest.writeParcelable(brand, flags);
        dest.writeParcelable(locality, flags);
        dest.writeString(address);
        dest.writeString(postcode);
        dest.writeString(latitude);
        dest.writeString(longitude);
        // Booleans travel as 1 or 0 ints and are decoded with == 1.
        dest.writeInt(openBusinessDays24 ? 1 : 0);
        dest.writeString(openingBusinessDays);
        dest.writeString(closingBusinessDays);
        dest.writeInt(openSaturday24 ? 1 : 0);
        dest.writeString(openingSaturday);
        dest.writeString(closingSaturday);
        dest.writeInt(openSunday24 ? 1 : 0);
        dest.writeString(openingSunday);
        dest.writeString(closingSunday);
        dest.writeString(lastUpdate);
        // Costs go as a list of values; the constructor rebuilds the map keys through addFuelCost
        // from each cost's fuel type.
        dest.writeTypedList(new ArrayList<FuelCost>(fuelCosts.values()));
        dest.writeTypedList(services);
    }

    public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
        @Override
        public Station createFromParcel(Parcel source) {
            return new Station(source);
        }

        @Override
        public Station[] newArray(int size) {
            return new Station[size];
        }
    };

    protected Station(Parcel in) {
        id = in.readString();
        name = in.readString();
        brand = in.readParcelable(Brand.class.getClassLoader());
        locality = in.readParcelable(Locality.class.getClassLoader());
        address = in.readString();
        postcode = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        openBusinessDays24 = in.readInt() == 1;
        openingBusinessDays = in.readString();
        closingBusinessDays = in.readString();
        openSaturday24 = in.readInt() == 1;
        openingSaturday = in.readString();
        closingSaturday = in.readString();
        openSunday24 = in.readInt() == 1;
        openingSunday = in.readString();
        closingSunday = in.readString();
        lastUpdate = in.readString();
        // Re-adding the costs in list order restores the map in the order it was written.
        for (FuelCost fuelCost : in.createTypedArrayList(FuelCost.CREATOR)) {
            addFuelCost(fuelCost);
        }
        // Replaces the field's initial list with the one read back.
        services = in.createTypedArrayList(Service.CREATOR);
    }
}
