package ru.solvidor.app.backend;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Writes an enum query, field or path value as its @SerializedName value, or as name() when the
 * constant has none, so enums go out the same way Gson writes them in bodies.
 */
public class EnumStringConverter implements Converter<Enum<?>, String> {

    @Override
    public String convert(Enum<?> value) {
        try {
            SerializedName name = value.getDeclaringClass().getField(value.name()).getAnnotation(SerializedName.class);
            return name != null ? name.value() : value.name();
        } catch (NoSuchFieldException e) {
            return value.name();
        }
    }

    /**
     * Gives an EnumStringConverter for enum types and leaves every other type to the next factory.
     */
    public static class Factory extends Converter.Factory {

        private static final EnumStringConverter sConverter = new EnumStringConverter();

        @Override
        public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return type instanceof Class && ((Class<?>) type).isEnum() ? sConverter : null;
        }
    }
}
