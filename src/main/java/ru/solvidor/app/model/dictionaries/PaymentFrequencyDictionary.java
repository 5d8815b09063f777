package ru.solvidor.app.model.dictionaries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Dictionary entry of the frequency of salary payments.
 * Gson reads and writes the type as its constant name.
 */
public class PaymentFrequencyDictionary extends BaseDictionary {

    /**
     * The frequency of salary payments values known to the backend.
     */
    public enum Type {
        ONCE_A_MONTH, TWICE_A_MONTH, WEEKLY, IRREGULAR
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
    public static PaymentFrequencyDictionary getDictionary(List<PaymentFrequencyDictionary> list, Type type) {
        return getDictionaryByKey(list, type);
    }
}
