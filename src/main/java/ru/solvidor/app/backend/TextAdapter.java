/*
 * Builds a Text from the string form of a JSON primitive via Text.from; only reading is
 * customised, so Gson's own handling writes Text values.
 */
package ru.solvidor.app.backend;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garmevex.libs.omegatypes.Text;

import java.lang.reflect.Type;

public class TextAdapter implements JsonDeserializer<Text> {

    @Override
    public Text deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String value = json.getAsString();
        if(value == null) {
            return null;
        }
        return Text.from(value);
    }

}
