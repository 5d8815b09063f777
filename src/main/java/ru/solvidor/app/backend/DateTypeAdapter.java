/*
 * Converts between Date and JSON strings using a set of SimpleDateFormat patterns. Parsing tries
 * each pattern in insertion order, default first, and returns the first success. Writing uses the
 * default pattern unless the value's class carries SerializedDateFormat. Formatters live in one
 * ThreadLocal per pattern inside a synchronized map, and getDateFormat creates any missing map
 * entry or per-thread instance on demand.
 */
package ru.solvidor.app.backend;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DateTypeAdapter implements JsonDeserializer<Date>, JsonSerializer<Date> {

    private static final String FORMAT_FAKE_TIME_ZONE = "'Z'";
    private static final String TIME_ZONE_UTC = "UTC";

    /**
     * Insertion order of this LinkedHashMap is the parsing order, so longer patterns must come
     * before shorter ones that could match the start of the same text.
     */
    private final Map<String, ThreadLocal<SimpleDateFormat>> mFormattersMap;
    private final String mDefaultPattern;

    public DateTypeAdapter(String defaultPattern, String... patterns) {
        mFormattersMap = Collections.synchronizedMap(new LinkedHashMap<String, ThreadLocal<SimpleDateFormat>>());
        mDefaultPattern = defaultPattern;

        final Locale locale = Locale.getDefault();
        // Setting the ThreadLocal here fills it only for the constructing thread; other threads
        // start with null and get their own instance from getDateFormat.
        ThreadLocal<SimpleDateFormat> threadLocal = new ThreadLocal<>();
        threadLocal.set(createDateFormat(defaultPattern, locale));
        mFormattersMap.put(defaultPattern, threadLocal);
        for (String pattern : patterns) {
            threadLocal = new ThreadLocal<>();
            threadLocal.set(createDateFormat(pattern, locale));
            mFormattersMap.put(pattern, threadLocal);
        }
    }

    /**
     * A quoted 'Z' is only literal text, so the parser learns no offset from it; forcing UTC makes
     * such timestamps read as UTC instead of in the device zone.
     */
    private static SimpleDateFormat createDateFormat(String format, Locale locale) {
        SimpleDateFormat result = new SimpleDateFormat(format, locale);
        if (format.contains(FORMAT_FAKE_TIME_ZONE)) {
            result.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
        }
        return result;
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String value = json.getAsString();
        if (value == null || value.isEmpty()) {
            return null;
        }

        // Only the last ParseException is kept, and when every pattern fails it becomes the cause
        // of the JsonParseException. The default pattern is always in the map, so the loop makes
        // at least one attempt.
        ParseException exception = null;
        Set<String> patterns = mFormattersMap.keySet();
        for (String pattern : patterns) {
            try {
                return getDateFormat(pattern).parse(value);
            } catch (ParseException e) {
                exception = e;
            }
        }

        throw new JsonParseException(exception);
    }

    /**
     * A pattern not yet in the map, such as one taken from an annotation, is added here, and from
     * then on deserialize also tries it.
     */
    private SimpleDateFormat getDateFormat(String pattern) {
        ThreadLocal<SimpleDateFormat> threadLocal = mFormattersMap.get(pattern);
        if (threadLocal == null) {
            threadLocal = new ThreadLocal<>();
            threadLocal.set(createDateFormat(pattern, Locale.getDefault()));
            mFormattersMap.put(pattern, threadLocal);
        }

        SimpleDateFormat dateFormat = threadLocal.get();
        if (dateFormat == null) {
            dateFormat = createDateFormat(pattern, Locale.getDefault());
            threadLocal.set(dateFormat);
        }

        return dateFormat;
    }

    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
        if (src == null) {
            return context.serialize(null);
        }

        Class srcClass = src.getClass();
        // The annotation is looked up on the runtime class of the Date value; an empty pattern
        // falls through to the default.
        if (srcClass.isAnnotationPresent(SerializedDateFormat.class)) {
            SerializedDateFormat annotation = (SerializedDateFormat) srcClass.getAnnotation(SerializedDateFormat.class);
            String pattern = annotation.pattern();
            if (!TextUtils.isEmpty(pattern)) {
                return context.serialize(getDateFormat(pattern).format(src));
            }
        }

        return context.serialize(getDateFormat(mDefaultPattern).format(src));
    }
}
