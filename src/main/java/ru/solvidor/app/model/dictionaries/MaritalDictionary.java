package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary entry of the marital status.
 * Gson reads and writes the type as its constant name.
 */
public class MaritalDictionary extends BaseDictionary {

    /**
     * The marital status values known to the backend.
     */
    public enum Type {
        SINGLE, MARRIED, CIVIL_MARRIAGE, DIVORCED, WIDOWED
    }

    @Expose
    @SerializedName("id")
    private Type mType;

    public Type getType() {
        return mType;
    }

    @Override
    Object getKey() {
        return mType;
    }

    /**
     * Returns the entry of this type, or null.
     */
    public static MaritalDictionary getDictionary(List<MaritalDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
