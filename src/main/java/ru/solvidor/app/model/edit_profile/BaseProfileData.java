/*
 * Shared base for the profile-editing steps: each subclass passes its Step, which is stored as a
 * number, and inherits an 11-character phone check for its isFilled.
 */
package ru.solvidor.app.model.edit_profile;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import ru.solvidor.app.model.Aggregator;

public abstract class BaseProfileData implements Serializable, Aggregator {

    public enum Step {
        PERSONAL_INFO,
        REGISTRATION_ADDRESS,
        RESIDENTIAL_ADDRESS,
        CONTACT_INFO,
        WORK_INFO,
        WORK_ADDRESS
    }

    @Expose
    @SerializedName("step")
    private final int mStep;

    /**
     * Numbers start at 1, so PERSONAL_INFO gives 1 and WORK_ADDRESS gives 6; reordering Step
     * changes the value sent.
     */
    public BaseProfileData(final Step step) {
        mStep = step.ordinal() + 1;
    }

    final boolean isPhoneValid(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            return phone.length() == 11;
        }
        return false;
    }
}
