/*
 * Builds the app's configured Gson instances. createDefaultBuilder registers the shared custom
 * adapters, the post-processing factory and the Exclude-based skip rule. gsonWithDate builds one
 * Gson from that alone and passes it to the three AddressTypeAdapters it registers on a second
 * builder, which also writes nulls. The plain static Gson, with none of these adapters, only
 * parses JSON that arrives embedded in a string.
 */
package ru.solvidor.app.backend;

import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.image.Image;

import java.lang.reflect.Type;
import java.util.Date;

import ru.solvidor.app.model.QuizActions;
import ru.solvidor.app.model.ShowCaseSettings;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;
import ru.solvidor.app.model.edit_profile.addresses.WorkAddress;

public class GsonCreator {

    private static final Gson gson = new Gson();

    /**
     * Both statics are shared by every builder, so all Gson instances reuse one date adapter and
     * its per-thread formatters.
     */
    private static ExclusionStrategy sExclusionStrategy = new ExclusionStrategy();
    /**
     * The first pattern is the default used for writing and the first tried when reading; the
     * later ones are tried in the listed order.
     */
    private static DateTypeAdapter sDateTypeAdapter = new DateTypeAdapter(
            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "MMyy");

    public static Gson gsonWithDate() {
        // This inner Gson has no address adapters, so AddressTypeAdapter can use it to map renamed
        // JSON without calling itself again.
        Gson addressesGson = createDefaultBuilder().create();

        return createDefaultBuilder()
                .registerTypeAdapter(WorkAddress.class, new AddressTypeAdapter<>(WorkAddress.class, addressesGson, "work"))
                .registerTypeAdapter(RegistrationAddress.class, new AddressTypeAdapter<>(RegistrationAddress.class, addressesGson, "registr"))
                .registerTypeAdapter(ResidenceAddress.class, new AddressTypeAdapter<>(ResidenceAddress.class, addressesGson, "residence"))
                .serializeNulls()
                .create();

    }

    private static GsonBuilder createDefaultBuilder() {
        return new GsonBuilder()
                .registerTypeAdapter(Text.class, new TextAdapter())
                .registerTypeAdapter(Image.class, new ImageAdapter())
                .registerTypeAdapter(Boolean.class, new BooleanAdapter())
                .registerTypeAdapter(Date.class, sDateTypeAdapter)
                .registerTypeAdapter(QuizActions.class, new QuizFormatter())
                .registerTypeAdapter(ShowCaseSettings.class, new ShowCaseSettingsDeserializer())
                .registerTypeAdapterFactory(new PostProcessable.PostProcessingEnabler())
                .addSerializationExclusionStrategy(sExclusionStrategy)
                .addDeserializationExclusionStrategy(sExclusionStrategy);
    }

    /**
     * The value holds JSON text inside a JSON string, for example "{\"k\":1}". getAsString unwraps
     * it and the plain Gson parses it, so the custom adapters and exclusions do not apply within
     * it.
     */
    private static class QuizFormatter implements JsonDeserializer<QuizActions> {
        @Override
        public QuizActions deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return gson.fromJson(json.getAsString(), QuizActions.class);
        }

}
    private static class ShowCaseSettingsDeserializer implements JsonDeserializer<ShowCaseSettings> {
        @Override
        public ShowCaseSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return gson.fromJson(json.getAsString(), ShowCaseSettings.class);
        }

    }
    private static class ExclusionStrategy implements com.google.gson.ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            // A field is skipped exactly when it carries @Exclude; no whole class is ever skipped.
            return field.getAnnotation(Exclude.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            return false;
        }
    }

}
