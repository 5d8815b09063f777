package ru.solvidor.app.model.dictionaries;

import java.util.List;

/**
 * Dictionary entry of the frequency of salary payments.
 */
public class PaymentFrequencyDictionary extends TypedDictionary<PaymentFrequencyDictionary.Type> {

    /**
     * The frequency of salary payments values known to the backend.
     */
    public enum Type {
        ONCE_A_MONTH, TWICE_A_MONTH, WEEKLY, IRREGULAR
    }

    /**
     * Returns the entry of this type, or null.
     */
    public static PaymentFrequencyDictionary getDictionary(List<PaymentFrequencyDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
