/*
 * Aggregates a whole profile form: the step number and one object per section, which Gson fills by
 * reflection from the JSON keys, plus an agreement list kept beside them. Only getters exist for
 * the sections, and there is none for the step.
 */
package ru.solvidor.app.model.edit_profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.solvidor.app.model.agreements.Agreement;
import ru.solvidor.app.model.edit_profile.addresses.RegistrationAddress;
import ru.solvidor.app.model.edit_profile.addresses.ResidenceAddress;
import ru.solvidor.app.model.edit_profile.addresses.WorkAddress;

public class LongForm implements Serializable {

    @Expose
    @SerializedName("step")
    private int mStep;

    @Expose
    @SerializedName("personal_info")
    private PersonalInfo mPersonalInfo;

    @Expose
    @SerializedName("registration_address")
    private RegistrationAddress mRegistrationAddress;

    @Expose
    @SerializedName("residence_address")
    private ResidenceAddress mResidenceAddress;

    @Expose
    @SerializedName("contact_details")
    private ContactInfo mContactInfo;

    @Expose
    @SerializedName("employment_info")
    private WorkInfo mWorkInfo;

    @Expose
    @SerializedName("work_address")
    private WorkAddress mWorkAddress;

    private ArrayList<Agreement> mAgreementList;

    public PersonalInfo getPersonalInfo() {
        return mPersonalInfo;
    }

    public RegistrationAddress getRegistrationAddress() {
        return mRegistrationAddress;
    }

    public ResidenceAddress getResidenceAddress() {
        return mResidenceAddress;
    }

    public ContactInfo getContactInfo() {
        return mContactInfo;
    }

    public WorkInfo getWorkInfo() {
        return mWorkInfo;
    }

    public WorkAddress getWorkAddress() {
        return mWorkAddress;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller's changes show up in this
     * form.
     */
    public List<Agreement> getAgreementList() {
        return mAgreementList;
    }

    public void setAgreementList(final ArrayList<Agreement> agreements) {
        mAgreementList = agreements;
    }
}
