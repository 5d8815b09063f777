package ru.solvidor.app.model.dictionaries;

import java.util.List;

/**
 * Dictionary entry of the marital status.
 */
public class MaritalDictionary extends TypedDictionary<MaritalDictionary.Type> {

    /**
     * The marital status values known to the backend.
     */
    public enum Type {
        SINGLE, MARRIED, CIVIL_MARRIAGE, DIVORCED, WIDOWED
    }

    /**
     * Returns the entry of this type, or null.
     */
    public static MaritalDictionary getDictionary(List<MaritalDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
