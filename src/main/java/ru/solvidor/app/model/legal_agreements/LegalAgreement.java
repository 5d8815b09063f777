/*
 * Models one legal agreement as Gson reads it, with a local checked flag, and provides static
 * helpers over agreement lists. Two fixed ids mark the default agreements. isDefaultAgreement is
 * the single test behind filtering, id generation and the only-defaults check. generateIds always
 * appends both default ids itself, so callers get the defaults whether or not the user's list held
 * them.
 */
package ru.solvidor.app.model.legal_agreements;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LegalAgreement implements Serializable {

    private static final String DEFAULT_AGREEMENT_COMMON_AMOUNT = "Agr230commAmount";
    private static final String DEFAULT_AGREEMENT_OTHER_COMMON = "Agr230otherComm";
    /**
     * Must equal the size of DEFAULT_AGREEMENTS_LIST, since isOnlyDefaultAgreements compares
     * counts against it.
     */
    private static final int DEFAULT_AGREEMENT_AMOUNT = 2;

    private static final List<String> DEFAULT_AGREEMENTS_LIST = Arrays.asList(
            DEFAULT_AGREEMENT_OTHER_COMMON,
            DEFAULT_AGREEMENT_COMMON_AMOUNT);

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("created_at")
    private String mCreatedAt;

    @Expose
    @SerializedName("updated_at")
    private String mUpdatedAt;

    @Expose
    @SerializedName("content")
    private String mContent;

    @Expose
    @SerializedName("title")
    private String mTitle;

    private boolean mIsChecked;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(String createdAt) {
        mCreatedAt = createdAt;
    }

    public String getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean checked) {
        mIsChecked = checked;
    }

    /**
     * Case-insensitive match of the id against the default ids; a null id never matches.
     */
    public boolean isDefaultAgreement() {
        for (String item : DEFAULT_AGREEMENTS_LIST) {
            if (item.equalsIgnoreCase(mId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new list that keeps the input order and drops every default agreement.
     */
    public static List<LegalAgreement> getFilteredAgreements(List<LegalAgreement> agreementList) {
        List<LegalAgreement> filteredAgreements = new ArrayList<>();
        for (LegalAgreement legalAgreement : agreementList) {

            if (!legalAgreement.isDefaultAgreement()) {
                filteredAgreements.add(legalAgreement);
            }

        }
        return filteredAgreements;
    }

    /**
     * Default ids found in the input are skipped and then the fixed pair is appended at the end.
     * For input ids [A, Agr230otherComm] the result is [A, Agr230otherComm, Agr230commAmount],
     * with no duplicate.
     */
    public static List<String> generateIds(List<LegalAgreement> agreements) {
        List<String> agreementsIds = new ArrayList<>();
        for (LegalAgreement item : agreements) {
            if (!item.isDefaultAgreement()) {
                agreementsIds.add(item.getId());
            }
        }
        agreementsIds.addAll(getDefaultsIds());
        return agreementsIds;
    }

    /**
     * More than two items gives false. A single default item gives true. Otherwise exactly two
     * defaults must be present, so an empty list gives false and [default, other] gives false. Two
     * items with the same default id still count as two.
     */
    public static boolean isOnlyDefaultAgreements(List<LegalAgreement> agreements) {

        if (agreements.size() > DEFAULT_AGREEMENT_AMOUNT) {
            return false;
        }
        if (agreements.size() == 1 && agreements.get(0).isDefaultAgreement()) {
            return true;
        }
        int defaultsCount = 0;
        for (LegalAgreement item : agreements) {
            if (item.isDefaultAgreement()) {
                defaultsCount++;
            }
        }

        return (defaultsCount == DEFAULT_AGREEMENT_AMOUNT);
    }

    /**
     * Returns the shared fixed-size constant itself, so adding to or removing from it throws.
     */
    public static List<String> getDefaultsIds() {
        return DEFAULT_AGREEMENTS_LIST;
    }
}
