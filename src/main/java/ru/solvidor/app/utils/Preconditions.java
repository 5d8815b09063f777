/*
 * Returns object when it is non-null; otherwise throws NullPointerException with
 * String.valueOf(arg) as the message.
 */
package ru.solvidor.app.utils;

public class Preconditions {

    public static <T> T checkNotNull(T object, Object arg) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(arg));
        }

        return object;
    }
}
