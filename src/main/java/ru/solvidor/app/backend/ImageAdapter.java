/*
 * Turns a JSON string into an Image via ImageUtils.from; with no serializer registered, Gson's own
 * handling writes Image values. A JSON number or boolean is read through its string form.
 */
package ru.solvidor.app.backend;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garmevex.libs.omegatypes.image.Image;

import java.lang.reflect.Type;

import ru.solvidor.app.utils.ImageUtils;

public class ImageAdapter implements JsonDeserializer<Image> {

    @Override
    public Image deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        final String value = json.getAsString();
        if(value == null) {
            return null;
        }
        return ImageUtils.from(value);
    }
}
