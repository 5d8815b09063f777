package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An entry of a backend dictionary: a title to show and, in subclasses, the key sent back to the
 * server (JSON {"id": key, "title": text}).
 */
public abstract class BaseDictionary {

    @Expose
    @SerializedName("title")
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    /**
     * The key of the entry; null for dictionaries without a typed key.
     */
    Object getKey() {
        return null;
    }

    /**
     * Returns the first entry with this title, or null (also for a null list).
     */
    public static <T extends BaseDictionary> T getDictionaryByTitle(List<T> list, String title) {
        if (list != null && title != null) {
            for (T item : list) {
                if (title.equals(item.getTitle())) return item;
            }
        }
        return null;
    }

    /**
     * Returns the first entry with this key, or null (also for a null list or key).
     */
    static <T extends BaseDictionary> T getDictionaryByKey(List<T> list, Object key) {
        if (list != null && key != null) {
            for (T item : list) {
                if (key.equals(item.getKey())) return item;
            }
        }
        return null;
    }
}
