/*
 * Picks ids uniformly from lists that are rebuilt on every call, so no state is shared between
 * calls; a separate getter returns a fixed default.
 */
package app.ads.ids;

import java.util.ArrayList;
import java.util.Random;

/**
 * Randomly picks an id from one of two fixed lists.
 */
public class SlotIdPicker {

    public static String pickRandomSlot() {
        ArrayList<String> slots = buildPrimarySlots();
        // nextInt(size) yields an index from 0 to size-1, so each of the eight entries has a 1 in
        // 8 chance.
        return slots.get(new Random().nextInt(slots.size()));
    }

    public static String pickRandomZone() {
        ArrayList<String> zones = buildSecondarySlots();
        // Three entries, so each is returned with a 1 in 3 chance.
        return zones.get(new Random().nextInt(zones.size()));
    }

    public static String getDefaultSlot() {
        return "45101";
    }

    private static ArrayList<String> buildPrimarySlots() {
        ArrayList<String> l = new ArrayList<>();

        l.add("6896");
        l.add("10138");
        l.add("38837");
        l.add("6481");
        l.add("93233");
        l.add("102652");
        l.add("101600");
        l.add("577498");

        return l;
    }

    private static ArrayList<String> buildSecondarySlots() {
        ArrayList<String> l = new ArrayList<>();

        l.add("6590");
        l.add("30150");
        l.add("54923");

        return l;
    }

}
