/*
 * Formats and checks SNILS numbers. The slot array is an input mask of the form XXX-XXX-XXX XX,
 * and isSnilsSuitable validates the check digits of an entered number.
 */
package ru.solvidor.app.tools;

import android.text.TextUtils;

import ru.solvidor.app.utils.StringUtils;
import ru.tinkoff.decoro.slots.PredefinedSlots;
import ru.tinkoff.decoro.slots.Slot;

public class SnilsTools {
    private static final int SNILS_LENGTH = 11;

    public static final Slot[] SNILS_SLOTS = new Slot[]{
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot('-').withTags(14779),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot('-').withTags(14779),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
            PredefinedSlots.hardcodedSlot(' ').withTags(14779),
            PredefinedSlots.digit(),
            PredefinedSlots.digit(),
    };

    /**
     * The input first goes through StringUtils.replaceNonDigit; the result must then be exactly
     * eleven characters, all of them digits, or the number is rejected.
     */
    public static boolean isSnilsSuitable(String snilsNumber) {
        String snilsDigits = StringUtils.replaceNonDigit(snilsNumber);

        boolean isSuitable = false;

        if (!TextUtils.isEmpty(snilsDigits) && snilsDigits.length() == SNILS_LENGTH) {
            int sum = 0;
            int[] digits = new int[SNILS_LENGTH];
            char[] chars = snilsDigits.toCharArray();
            for (int i = 0; i < SNILS_LENGTH; i++) {
                char s = chars[i];
                if (!Character.isDigit(s)) return false;
                digits[i] = Character.getNumericValue(s);
            }

            // Checksum: first nine digits weighted 9..1, modulo 101 then 100
            for (int i = 0; i < SNILS_LENGTH - 2; i++) {
                sum += digits[i] * (9 - i);
            }

            // Worked example: the digits 123456789 give 9+16+21+24+25+24+21+16+9 = 165, and 165 %
            // 101 % 100 = 64, so 123-456-789 64 passes. A weighted sum of 100 or 101 requires
            // check digits 00.
            isSuitable = sum % 101 % 100 == digits[SNILS_LENGTH - 2] * 10 + digits[SNILS_LENGTH - 1];
        }

        return isSuitable;
    }
}
