/*
 * Tests for the station model. One group checks opening hours for today's slot (business days,
 * Saturday or Sunday), with times set relative to the real clock. The other writes a fully
 * populated station to a Parcel and reads it back through CREATOR.
 */
package pt.taltero.vivagas.models;

import android.os.Parcel;

import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import pt.taltero.vivagas.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StationTest extends AppTestBase {
    private static final int BUSINESS = 0, SATURDAY = 1, SUNDAY = 2;

    /** Today's slot; the clock can't be faked, so hours are set relative to now. */
    private static int today() {
        // Saturday and Sunday get their own slots, and every other day counts as a business day.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY ? SATURDAY : day == Calendar.SUNDAY ? SUNDAY : BUSINESS;
    }

    /** "HH:mm" that many minutes from now, around the clock. */
    private static String at(int minutes) {
        Calendar now = Calendar.getInstance();
        // Adding 1440 and taking the remainder again wraps negative times: at 00:30 minus 60
        // minutes, -30 becomes 1410, or "23:30".
        int time = ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + minutes) % 1440 + 1440) % 1440;
        return String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
    }

    /** Whether a station open only in that slot (all day, or from opening to closing) is open now. */
    private static boolean openOnly(int slot, boolean allDay, String opening, String closing) {
        Station station = new Station();
        // The other slots get zero-length hours, so only the chosen slot can open the station.
        station.setOpeningBusinessDays("00:00");
        station.setClosingBusinessDays("00:00");
        station.setOpeningSaturday("00:00");
        station.setClosingSaturday("00:00");
        station.setOpeningSunday("00:00");
        station.setClosingSunday("00:00");
        if (slot == BUSINESS) {
            station.setOpenBusinessDays24(allDay);
            station.setOpeningBusinessDays(opening);
            station.setClosingBusinessDays(closing);
        } else if (slot == SATURDAY) {
            station.setOpenSaturday24(allDay);
            station.setOpeningSaturday(opening);
            station.setClosingSaturday(closing);
        } else {
            station.setOpenSunday24(allDay);
            station.setOpeningSunday(opening);
            station.setClosingSunday(closing);
        }
        return station.isOpen();
    }

    @Test
    public void allDayFlagCountsOnlyOnItsOwnDays() {
        for (int slot = BUSINESS; slot <= SUNDAY; slot++) {
            // The all-day flag opens the station only when its slot is today's.
            assertEquals("slot " + slot, slot == today(), openOnly(slot, true, "00:00", "00:00"));
        }
    }

    @Test
    public void openWithinTodaysHoursOnly() {
        int today = today();
        // A window from an hour ago to an hour ahead covers now.
        assertTrue(openOnly(today, false, at(-60), at(60)));
        assertFalse(openOnly(today, false, at(60), at(120)));
        assertFalse(openOnly(today, false, at(-120), at(-60)));
        // closing before opening: open past midnight
        assertTrue(openOnly(today, false, at(-60), at(-120)));
        // A window across midnight that runs from an hour ahead to an hour ago leaves now outside
        // it.
        assertFalse(openOnly(today, false, at(60), at(-60)));
        // Equal times without the all-day flag count as closed, and null or empty times also give
        // closed rather than an error.
        assertFalse(openOnly(today, false, "00:00", "00:00"));
        assertFalse(openOnly(today, false, null, ""));
        // Hours set in a different slot don't open the station today.
        assertFalse(openOnly((today + 1) % 3, false, at(-60), at(60)));
    }

    @Test
    public void parcelKeepsTheStation() {
        Station station = new Station();
        station.setID("7");
        station.setName("Posto");
        station.setLatitude("41.16");
        station.setLongitude("-8.615");
        station.setClosingSunday("22:00");
        Brand brand = new Brand();
        brand.setLogo("logo.png");
        brand.setDiscount(0.05f);
        station.setBrand(brand);
        Locality locality = new Locality();
        locality.setName("Cedofeita");
        station.setLocality(locality);
        FuelType type = new FuelType();
        type.setId("3");
        type.setName("Gasóleo");
        FuelCost cost = new FuelCost();
        cost.setFuelType(type);
        cost.setCost(1.549f);
        station.addFuelCost(cost);
        Service service = new Service();
        service.setName("Loja");
        station.addService(service);

        Parcel parcel = Parcel.obtain();
        station.writeToParcel(parcel, 0);
        // The position is rewound to 0 so that reading starts where the write began.
        parcel.setDataPosition(0);
        Station copy = Station.CREATOR.createFromParcel(parcel);
        // The copy must equal the original and also keep each nested brand, locality, fuel cost
        // and service.
        assertEquals(station, copy);
        assertEquals(-8.615, copy.getLocation().getLongitude(), 1e-9);
        assertEquals("22:00", copy.getClosingSunday());
        assertEquals(0.05f, copy.getBrand().getDiscount(), 0);
        // The full logo path adds the service's base address in front of the stored logo name.
        assertEquals("http://www.fuelservice.example/logo.png", copy.getBrand().getFullLogoPath());
        assertEquals("Cedofeita", copy.getLocality().getName());
        assertEquals(1.549f, copy.getFuelCost(type).getCost(), 0);
        assertEquals("Gasóleo", copy.getFuelCost(type).getFuelType().getName());
        assertEquals("Loja", copy.getServices().get(0).getName());
    }
}
