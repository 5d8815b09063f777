/*
 * Reads a Boolean leniently from a JSON boolean, from the strings "true" or "false" in any letter
 * case, or from the numbers 1 or 0. Every other primitive, including other strings and numbers,
 * yields null rather than an error.
 */
package ru.solvidor.app.backend;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Locale;

public class BooleanAdapter implements JsonDeserializer<Boolean> {

    private static final String BOOLEAN_STRING_TRUE = "true";
    private static final String BOOLEAN_STRING_FALSE = "false";

    private static final int BOOLEAN_INT_TRUE = 1;
    private static final int BOOLEAN_INT_FALSE = 0;

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json.isJsonNull()) {
            return null;
        } else {
            // Objects and arrays are not JsonPrimitive, so they fail this cast with a
            // ClassCastException instead of returning null.
            JsonPrimitive prim = (JsonPrimitive)json;
            if (prim.isBoolean()) {
                return json.getAsBoolean();
            } else if (prim.isString()) {
                // Lowering with a fixed locale keeps the match independent of the device's default
                // locale, so "TRUE" and "False" both match.
                String lowerJson = json.getAsString().toLowerCase(Locale.US);

                switch (lowerJson) {
                    case BOOLEAN_STRING_TRUE:
                        return true;
                    case BOOLEAN_STRING_FALSE:
                        return false;
                    default:
                        return null;
                }
            } else if(prim.isNumber()) {

                // The number is narrowed with getAsInt before the comparison, so only values that
                // convert to 1 or 0 map to a Boolean.
                switch (json.getAsInt()) {
                    case BOOLEAN_INT_TRUE:
                        return true;
                    case BOOLEAN_INT_FALSE:
                        return false;
                    default:
                        return null;
                }
            } else {
                return null;
            }
        }
    }
}
