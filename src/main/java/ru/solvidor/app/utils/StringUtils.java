package ru.solvidor.app.utils;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.ColorInt;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.solvidor.app.tools.Function;
import ru.solvidor.app.widget.MaskedTextInputLayout;

/**
 * Text helpers: sums and numbers in the Russian style ("1 500,50"), phone numbers (backend form
 * 7XXXXXXXXXX), checks of e-mails and UI dates (dd.MM.yyyy), hashes and link spans.
 */
public class StringUtils {

    private static final Pattern sCodePattern = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

    /**
     * Whole sums without decimals, others with two; a space groups thousands.
     */
    public static String formatSum(double sum) {
        return format(sum, ',');
    }

    /**
     * As formatSum, with a dot before the decimals; getSumFromString reads it back.
     */
    public static String formatSumWithDot(double sum) {
        return format(sum, '.');
    }

    /**
     * Reads a sum typed by the user or made by formatSumWithDot: spaces are dropped, a comma counts
     * as a dot, empty text is 0.
     *
     * @throws NumberFormatException when the text is no number
     */
    public static double getSumFromString(String sum) {
        String value = sum == null ? "" : sum.replaceAll("[\\s\\u00A0]", "").replace(',', '.');
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    /**
     * Up to three decimals after a comma, e.g. "0,365".
     */
    public static String formatPercent(double percent) {
        return decimalFormat("#,##0.###", ',').format(percent);
    }

    /**
     * Plain digits with up to two decimals after a dot, as IncomeInputFilter accepts them; null
     * gives an empty text.
     */
    public static String formatIncome(Double income) {
        return income == null ? "" : decimalFormat("0.##", '.').format(income);
    }

    /**
     * Groups thousands with a space and shows up to two decimals.
     */
    public static String formatNumber(Number number) {
        return decimalFormat("#,##0.##", ',').format(number);
    }

    private static String format(double sum, char decimalSeparator) {
        boolean whole = Math.round(sum * 100) % 100 == 0;
        return decimalFormat(whole ? "#,##0" : "#,##0.00", decimalSeparator).format(sum);
    }

    private static DecimalFormat decimalFormat(String pattern, char decimalSeparator) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(' ');
        return new DecimalFormat(pattern, symbols);
    }

    /**
     * Backend form of a phone: its eleven digits starting with 7 ("+7 (912) 345-67-89" gives
     * "79123456789"); a leading 8 becomes 7, ten digits get the 7. Null stays null.
     */
    public static String convertPhoneToBackendFormat(String phone) {
        String digits = replaceNonDigit(phone);
        if (digits == null) return null;
        if (digits.length() == 10) return "7" + digits;
        return digits.length() == 11 && digits.charAt(0) == '8' ? "7" + digits.substring(1) : digits;
    }

    /**
     * True for a full Russian phone number in any notation.
     */
    public static boolean isPhoneNumber(String phone) {
        String digits = convertPhoneToBackendFormat(phone);
        return digits != null && digits.length() == 11 && digits.charAt(0) == '7';
    }

    /**
     * Compares two phones by their backend form, so "+7 (912) 345-67-89" equals "79123456789".
     */
    public static boolean isPhonesEqual(String first, String second) {
        String firstPhone = convertPhoneToBackendFormat(first);
        return !isEmpty(firstPhone) && firstPhone.equals(convertPhoneToBackendFormat(second));
    }

    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True for a real date in the UI format dd.MM.yyyy, not before 1900 and not in the future.
     */
    public static boolean isValidDate(String date) {
        if (date == null || !date.matches("\\d{2}\\.\\d{2}\\.\\d{4}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        format.setLenient(false);
        try {
            Date parsed = format.parse(date);
            return Integer.parseInt(date.substring(6)) >= 1900 && !parsed.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Keeps the digits only; null stays null.
     */
    public static String replaceNonDigit(String text) {
        return text == null ? null : text.replaceAll("\\D", "");
    }

    /**
     * True for a non-empty text made of one repeated character, e.g. "11111".
     */
    public static boolean isAllCharsSame(String text) {
        return !isEmpty(text) && text.matches("(?s)(.)\\1*");
    }

    /**
     * Lower-case hex SHA-512 of the UTF-8 text.
     */
    public static String sha512(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The confirmation code of a message: its first standalone run of 4 to 8 digits, or an empty
     * text when there is none.
     */
    public static String extractCodeFromMessage(String message) {
        Matcher matcher = sCodePattern.matcher(message == null ? "" : message);
        return matcher.find() ? matcher.group() : "";
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True when every text is non-empty.
     */
    public static boolean isNotEmpty(String... texts) {
        for (String text : texts) {
            if (isEmpty(text)) return false;
        }
        return true;
    }

    /**
     * True when every layout is filled by its own rules (MaskedTextInputLayout.isFilled).
     */
    public static boolean isFilled(MaskedTextInputLayout... layouts) {
        for (MaskedTextInputLayout layout : layouts) {
            if (!layout.isFilled()) return false;
        }
        return true;
    }

    /**
     * False when either text is empty.
     */
    public static boolean containsIgnoreCase(String text, String part) {
        return !isEmpty(text) && !isEmpty(part)
                && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /**
     * True when the path of the URL (query and fragment left out) or the whole URL ends with
     * ".pdf", as the PDF viewer's address does, whose last parameter is the PDF's URL.
     */
    public static boolean isUrlPdf(String url) {
        return url != null && (url.split("[?#]", 2)[0].toLowerCase(Locale.ROOT).endsWith(".pdf")
                || url.toLowerCase(Locale.ROOT).endsWith(".pdf"));
    }

    /**
     * Undoes URL encoding (UTF-8); text that cannot be decoded is returned as it is.
     */
    public static String decodeUrlEncodedString(String text) {
        try {
            return text == null ? null : URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The date as dd.MM.yyyy.
     */
    public static String convertPaymentDate(Date date) {
        return DateUtils.formatDateToUiFormat(date);
    }

    /**
     * "850 м" below a kilometre, "1,2 км" above; null gives an empty text.
     */
    public static String convertDistanceToString(Resources resources, Double meters) {
        if (meters == null) return "";
        return meters < 1000 ? Math.round(meters) + " м"
                : decimalFormat("#,##0.#", ',').format(meters / 1000) + " км";
    }

    /**
     * Joins the items with the separator; null gives an empty text.
     */
    public static String collectionToString(Collection<String> items, String separator) {
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /**
     * Colours (and underlines if asked) the first linkText inside text, with no click action.
     */
    public static Spannable createLinkSpannable(@ColorInt int color, String text, String linkText, boolean underline) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(linkText);
        if (start >= 0) {
            int end = start + linkText.length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (underline) {
                spannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Makes the first linkText inside text a link drawn in the colour that hands taps to
     * clickableSpan; the TextView needs LinkMovementMethod.
     */
    public static Spannable createLinkSpannable(@ColorInt int color, String text, String linkText, boolean underline,
                                                ClickableSpan clickableSpan) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(linkText);
        if (start >= 0) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    clickableSpan.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                    paint.setUnderlineText(underline);
                }
            }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * As above, with a plain action run on a tap.
     */
    public static Spannable createLinkSpannable(@ColorInt int color, String text, String linkText, boolean underline,
                                                Runnable onClick) {
        return createLinkSpannable(color, text, linkText, underline, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }
        });
    }

    /**
     * Makes the first boldPart inside text bold and, when a colour is given, of that colour.
     */
    public static Spannable createBoldedString(String text, String boldPart, @ColorInt Integer color) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(boldPart);
        if (start < 0) return spannable;
        int end = start + boldPart.length();
        spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (color != null) {
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Replaces the URL spans of the text (e.g. from Html.fromHtml) with spans that pass the URL to
     * the handler instead of opening a browser.
     */
    public static CharSequence applyCustomLinkHandler(CharSequence text, Function<String> handler) {
        if (!(text instanceof Spanned)) return text;
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            int flags = builder.getSpanFlags(span);
            builder.removeSpan(span);
            builder.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    handler.apply(getURL());
                }
            }, start, end, flags);
        }
        return builder;
    }
}
