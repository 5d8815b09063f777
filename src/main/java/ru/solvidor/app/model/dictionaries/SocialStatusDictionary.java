package ru.solvidor.app.model.dictionaries;

import java.util.List;

/**
 * Dictionary entry of the social (employment) status.
 */
public class SocialStatusDictionary extends TypedDictionary<SocialStatusDictionary.Type> {

    /**
     * The social (employment) status values known to the backend.
     */
    public enum Type {
        EMPLOYED, SELF_EMPLOYED, ENTREPRENEUR, MILITARY, STUDENT, JOBLESS, RETIRE, RETIRE_DISABLED, DEPENDENT
    }

    /**
     * Returns the entry of this type, or null.
     */
    public static SocialStatusDictionary getDictionary(List<SocialStatusDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
