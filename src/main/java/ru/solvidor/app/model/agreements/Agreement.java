/*
 * Model of one user agreement: an id, a type, a required flag, a list of Content documents and a
 * local approval flag. Static helpers work over a list of agreements. They check whether all
 * agreements, or all required ones, are approved while skipping the synthetic sign-all entry. They
 * also find the first agreement or content of a type and the first document link, and build a
 * confirmation Text. All helpers treat a null or empty list as vacuously approved or as nothing
 * found.
 */
package ru.solvidor.app.model.agreements;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.TextBuilder;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.R;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.ObjectUtils;

public class Agreement implements Serializable {

    /**
     * Id of the synthetic sign-all entry, which the approval checks skip just like entries of
     * Type.SIGN_ALL.
     */
    public static final String SIGN_ALL_TYPE_ID = "signAllAgreement";

    private static final String COMMA = ", ";
    private static final String DOT = ".";

    private static final Text sSpaceText = Text.from(" ");

    /**
     * sAgreementMutator turns an agreement into its content names joined by ", ", for example
     * contents "A" and "B" give "A, B".
     */
    private static final CollectionUtils.ItemMutator<String, Content> sContentMutator = Content::getName;
    private static final CollectionUtils.ItemMutator<String, Agreement> sAgreementMutator =
            agreement -> TextUtils.join(COMMA, CollectionUtils.map(agreement.getContent(), sContentMutator));

    /**
     * Every agreement's id must be non-null because equals is called on it. Any non-sign-all
     * agreement that is not approved makes the result false.
     */
    public static boolean isAllApproved(List<Agreement> agreementList) {
        if (ObjectUtils.isEmpty(agreementList)) {
            return true;
        }

        for (Agreement agreement : agreementList) {
            if (!agreement.getId().equals(SIGN_ALL_TYPE_ID) && agreement.getType() != Type.SIGN_ALL && !agreement.isApproved()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Like isAllApproved but ignores optional agreements; a missing is_required counts as required
     * through isRequired.
     */
    public static boolean isAllRequiredApproved(List<Agreement> agreementList) {
        if (ObjectUtils.isEmpty(agreementList)) {
            return true;
        }

        for (Agreement agreement : agreementList) {
            if (!agreement.getId().equals(SIGN_ALL_TYPE_ID) && agreement.getType() != Type.SIGN_ALL && agreement.isRequired()
                    && !agreement.isApproved()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns the first agreement whose type and approval flag both match, or null when none does.
     */
    public static Agreement getFirstAgreement(List<Agreement> agreementList, Type type, boolean isApproved) {
        if (!ObjectUtils.isEmpty(agreementList)) {
            for (Agreement agreement : agreementList) {
                if (agreement.getType() == type && agreement.isApproved() == isApproved) {
                    return agreement;
                }
            }
        }

        return null;
    }

    /**
     * Agreements of the type whose content is null or empty are skipped, so a later agreement of
     * the same type can supply the content.
     */
    public static Content getFirstContentAgreement(List<Agreement> agreementList, Type type) {
        if (!ObjectUtils.isEmpty(agreementList)) {
            for (Agreement agreement : agreementList) {
                if (agreement.getType() == type) {
                    List<Content> contentList = agreement.getContent();

                    if (!ObjectUtils.isEmpty(contentList)) {
                        return contentList.get(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Scans agreements and their contents in order and returns the first non-empty link,
     * regardless of type.
     */
    public static String getFirstLink(List<Agreement> agreementList) {
        if (ObjectUtils.isEmpty(agreementList)) {
            return null;
        }

        for (Agreement agreement : agreementList) {
            List<Content> contentList = agreement.getContent();

            if (!ObjectUtils.isEmpty(contentList)) {
                for (Content content : contentList) {
                    String link = content.getLink();

                    if (!TextUtils.isEmpty(link)) {
                        return link;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Builds the label text, a space, the names of all agreements joined by ", " and a final dot.
     * Two agreements with contents [A, B] and [C] yield the label followed by " A, B, C.".
     */
    public static Text formatToText(List<Agreement> agreementList) {
        if (ObjectUtils.isEmpty(agreementList)) {
            return Text.empty();
        } else {
            TextBuilder textBuilder = new TextBuilder(agreementList.size() + 1);

            textBuilder.append(Text.from(R.string.label_input_code_i_am_writing))
                    .append(sSpaceText)
                    .append(TextUtils.join(COMMA, CollectionUtils.map(agreementList, sAgreementMutator)))
                    .append(DOT);

            return textBuilder.toText();
        }
    }

    public enum Type {
        @SerializedName("PD") PD,

        @SerializedName("ASP") ASP,

        @SerializedName("FZ") FZ,

        @SerializedName("LOAN_REPORT_STATEMENT") LOAN_REPORT_STATEMENT,

        @SerializedName("LOAN_PROVISION") LOAN_PROVISION,

        @SerializedName("LOAN_CONCESSION") LOAN_CONCESSION,

        @SerializedName("INSURANCE_POLICY") INSURANCE_POLICY,

        @SerializedName("INSURANCE_RULES") INSURANCE_RULES,

        UNKNOWN,

        INDIVIDUAL_CONDITION_FILE,

        SIGN_ALL
        ;
    }

    @Expose
    @SerializedName("id")
    private final String mId;

    @Expose
    @SerializedName("common_agreement_docs")
    private final List<Content> mContent;

    @Expose
    @SerializedName("type")
    private final Type mType;

    @Expose
    @SerializedName("is_required")
    private final Boolean mIsRequired;

    /**
     * Starts false for constructed instances; the approval checks above read it through
     * isApproved.
     */
    private boolean mIsApproved;

    public Agreement(String id, Type type, boolean isRequired) {
        // Defaults to an empty content list, so getContent never returns null for agreements built
        // this way.
        this(id, type, isRequired, Collections.emptyList());
    }

    public Agreement(String id, Type type, boolean isRequired, List<Content> contentList) {
        mId = id;
        mType = type;
        mIsRequired = isRequired;
        mContent = contentList;
    }

    public String getId() {
        return mId;
    }

    public List<Content> getContent() {
        return mContent;
    }

    public boolean isApproved() {
        return mIsApproved;
    }

    public void setApproved(boolean approved) {
        mIsApproved = approved;
    }

    /**
     * Never returns null, which keeps the == comparisons in the static helpers meaningful when
     * type is missing.
     */
    public Type getType() {
        return mType == null ? Type.UNKNOWN : mType;
    }

    /**
     * A missing is_required counts as required.
     */
    public boolean isRequired() {
        return mIsRequired == null || mIsRequired;
    }
}
