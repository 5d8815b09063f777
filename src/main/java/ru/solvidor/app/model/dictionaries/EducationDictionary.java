package ru.solvidor.app.model.dictionaries;

import java.util.List;

/**
 * Dictionary entry of the education level.
 */
public class EducationDictionary extends TypedDictionary<EducationDictionary.Type> {

    /**
     * The education level values known to the backend.
     */
    public enum Type {
        PRIMARY, SECONDARY, SECONDARY_SPECIAL, INCOMPLETE_HIGHER, HIGHER, SEVERAL_HIGHER, ACADEMIC_DEGREE
    }

    /**
     * Returns the entry of this type, or null.
     */
    public static EducationDictionary getDictionary(List<EducationDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
