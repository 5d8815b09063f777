/*
 * Null-tolerant double arithmetic: get turns a null Double into 0 and the sums and subtraction
 * build on it, so sum(null, 2.5) is 2.5. getPozitiveOrZero clamps negatives to 0.
 */
package ru.solvidor.app.utils;

public class DoubleUtils {

    public static double sum(Double a, Double b) {
        return get(a) + get(b);
    }

    public static double substract(Double a, Double b) {
        return get(a) - get(b);
    }

    public static double get(Double value) {
        return value == null ? 0 : value;
    }

    public static double sum(Double... values) {
        double sum = 0;
        for (Double value : values) {
            sum += get(value);
        }

        return sum;
    }

    public static double getPozitiveOrZero(double value) {
        if (value < 0) {
            return 0;
        } else {
            return value;
        }
    }
}
