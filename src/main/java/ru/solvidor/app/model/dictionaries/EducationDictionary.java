package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary entry of the education level.
 * Gson reads and writes the type as its constant name.
 */
public class EducationDictionary extends BaseDictionary {

    /**
     * The education level values known to the backend.
     */
    public enum Type {
        PRIMARY, SECONDARY, SECONDARY_SPECIAL, INCOMPLETE_HIGHER, HIGHER, SEVERAL_HIGHER, ACADEMIC_DEGREE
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
    public static EducationDictionary getDictionary(List<EducationDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
