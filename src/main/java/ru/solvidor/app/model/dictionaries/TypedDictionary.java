package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A dictionary entry whose key is one of the backend's enum values (JSON {"id": "NAME", "title": text}).
 * Gson reads and writes the type as its constant name.
 */
public abstract class TypedDictionary<T extends Enum<T>> extends BaseDictionary {

    @Expose
    @SerializedName("id")
    private T mType;

    public T getType() {
        return mType;
    }

    @Override
    Object getKey() {
        return mType;
    }
}
