/*
 * Counts whole thousands: 2500 gives 2, while null or anything below 1000 gives 0.
 */
package ru.solvidor.app.utils;

public class NumberUtils {

    private static final int THOUSAND = 1000;

    public static int getThousands(Integer value) {
        if (value != null && value >= THOUSAND) {
            return value / THOUSAND;
        }

        return 0;
    }
}
