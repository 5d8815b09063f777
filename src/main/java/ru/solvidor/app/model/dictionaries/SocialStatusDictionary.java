package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary entry of the social (employment) status.
 * Gson reads and writes the type as its constant name.
 */
public class SocialStatusDictionary extends BaseDictionary {

    /**
     * The social (employment) status values known to the backend.
     */
    public enum Type {
        EMPLOYED, SELF_EMPLOYED, ENTREPRENEUR, MILITARY, STUDENT, JOBLESS, RETIRE, RETIRE_DISABLED, DEPENDENT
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
    public static SocialStatusDictionary getDictionary(List<SocialStatusDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
