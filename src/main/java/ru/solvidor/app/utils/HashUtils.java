/*
 * Turns primitive and object values into int hash codes by the usual Java rules. A long folds its
 * high 32 bits onto the low ones, a double hashes its bit pattern as a long, and a float uses its
 * raw bits. Booleans become 1 or 0, and a null object hashes to 0.
 */
package ru.solvidor.app.utils;

public class HashUtils {

    public static final int LOWER_PRIME = 17;
    public static final int PRIME = 37;

    public static int getHash(float value) {
        return Float.floatToIntBits(value);
    }

    public static int getHash(double value) {
        return getHash(Double.doubleToLongBits(value));
    }

    public static int getHash(Object object) {
        return object == null ? 0 : object.hashCode();
    }

    public static int getHash(boolean value) {
        return value ? 1 : 0;
    }

    public static int getHash(byte value) {
        return value;
    }

    public static int getHash(char value) {
        return value;
    }

    public static int getHash(int value) {
        return value;
    }

    public static int getHash(long value) {
        return (int) (value ^ (value >>> 32));
    }

    public static int getHash(short value) {
        return value;
    }

}
