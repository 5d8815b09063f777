/*
 * Maps address JSON whose keys carry a per-type prefix onto one shared model shape. Reading
 * rebuilds the tree with each regex match of the prefix in any key replaced by the REPLACED_PART
 * token, then lets an inner Gson fill classOfT. Writing lets that same Gson produce JSON and swaps
 * the token back for the prefix.
 */
package ru.solvidor.app.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Map;

public class AddressTypeAdapter<T> implements JsonDeserializer<T>, JsonSerializer<T> {

    private final Class<T> classOfT;
    /**
     * The inner Gson must not route classOfT back through this adapter, or fromJson and toJson
     * would call it again without end.
     */
    private final Gson gson;
    private final String prefix;

    AddressTypeAdapter(Class<T> classOfT, Gson gson, String prefix) {
        this.classOfT = classOfT;
        this.gson = gson;
        this.prefix = prefix;
    }

    @Override
    public T deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext context) throws JsonParseException {
        if(jsonElement == null) return null;

        String json = jsonElement.toString();
        if(json.isEmpty()) return null;

        // prefix is used as a regex, and every match in each key is rewritten; values are left
        // as they are.
        json = renameKeys(jsonElement).toString();

        return gson.fromJson(json, classOfT);
    }

    /**
     * Rebuilds the tree recursively, so keys of nested objects and of objects inside arrays are
     * renamed too, while primitives and nulls come back unchanged. With prefix "work", "workCity"
     * becomes "REPLACED_PARTCity". If two keys rename to the same string, the later one replaces
     * the earlier.
     */
    private JsonElement renameKeys(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject renamed = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                renamed.add(entry.getKey().replaceAll(prefix, "REPLACED_PART"), renameKeys(entry.getValue()));
            }
            return renamed;
        }
        if (element.isJsonArray()) {
            JsonArray renamed = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                renamed.add(renameKeys(item));
            }
            return renamed;
        }
        return element;
    }

    @Override
    public JsonElement serialize(T t, Type type, JsonSerializationContext jsonSerializationContext) {
        if(t == null) return null;

        String json = gson.toJson(t);
        // The swap runs over the whole JSON text, so the token is replaced in values as well as
        // keys.
        json = json.replaceAll("REPLACED_PART", prefix);

        return gson.fromJson(json, JsonElement.class);
    }
}
