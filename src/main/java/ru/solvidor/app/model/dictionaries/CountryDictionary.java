package ru.solvidor.app.model.dictionaries;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Dictionary entry of the countries of birth; its key is the ISO 3166 alpha-2 code.
 */
public class CountryDictionary extends BaseDictionary {

    private static final Country RUSSIA = new Country("RU");

    @Expose
    @SerializedName("id")
    private Country mCountry;

    public Country getCountry() {
        return mCountry;
    }

    @Override
    Object getKey() {
        return mCountry;
    }

    /**
     * Returns the entry of Russia, or null when the list has none.
     */
    public static CountryDictionary getRussia(List<CountryDictionary> list) {
        return getDictionaryByKey(list, RUSSIA);
    }

    /**
     * A country, written to JSON as its bare code string.
     */
    @JsonAdapter(Country.Adapter.class)
    public static final class Country implements Serializable {

        private final String mCode;

        Country(String code) {
            mCode = code;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Country && mCode.equalsIgnoreCase(((Country) o).mCode);
        }

        @Override
        public int hashCode() {
            return mCode.toUpperCase().hashCode();
        }

        /**
         * Reads and writes a country as its code; null is handled by Gson.
         */
        public static class Adapter extends TypeAdapter<Country> {
            @Override
            public void write(JsonWriter out, Country value) throws IOException {
                out.value(value.mCode);
            }

            @Override
            public Country read(JsonReader in) throws IOException {
                return new Country(in.nextString());
            }
        }
    }
}
