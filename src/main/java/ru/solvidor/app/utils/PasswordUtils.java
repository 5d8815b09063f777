/*
 * Rejects weak passwords: one that embeds parts of a given date, repeats a single character, or
 * forms a run of consecutive digits going up or down. A null date makes every password unsuitable.
 */
package ru.solvidor.app.utils;

import java.util.Date;

public class PasswordUtils {

    public static boolean isPasswordSuitable(Date date, String password) {
        return !isTextContainsDate(date, password)
                && !StringUtils.isAllCharsSame(password)
                && !isAscOrder(password)
                && !isDescOrder(password);
    }

    /**
     * The slots are day, month and year. The pattern matches day next to month in either order, or
     * the two separated by exactly one character, or the year anywhere.
     */
    private static final String DATE_PATTERN = "(((.*?%1$s)(%2$s.*?))|((.*?%2$s)(%1$s.*?))|((.*?%1$s)(.)(%2$s.*?))|((.*?%2$s)(.)(%1$s.*?))|(.*?%3$s.*?))";

    private static boolean isTextContainsDate(Date date, String text) {
        if (date == null) {
            return true;
        }

        return text.matches(String.format(DATE_PATTERN,
                DateUtils.getDay(date), DateUtils.getMonth(date), DateUtils.getYear(date)));
    }

    private static boolean isAscOrder(String text) {
        return isOrder(text, true);
    }

    private static boolean isDescOrder(String text) {
        return isOrder(text, false);
    }

    private static boolean isOrder(String text, boolean asc) {
        // Fewer than two characters counts as ordered.
        if (text == null || text.length() < 2) {
            return true;
        }

        int number = getNumberFromString(text, 0);
        int addition = asc ? 1 : -1;

        for (int i = 1; i < text.length(); i++) {
            int newNumber = getNumberFromString(text, i);

            // '1234' passes as ascending and '4321' as descending; a letter reads as -1, so 'ab'
            // breaks both, since -1 ± 1 ≠ -1.
            if (number + addition != newNumber) {
                return false;
            }

            number = newNumber;
        }

        return true;
    }

    private static int getNumberFromString(String text, int index) {
        char c = text.charAt(index);

        try {
            return Integer.parseInt(String.valueOf(c));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return -1;
    }
}
