/*
 * Holds a numeric status and the error entries read from JSON. After post-processing the list is
 * never null and holds no code 0 entries, so getErrorMessage builds text only from real errors,
 * and only while the status maps to CHECK_ERROR; otherwise it returns null.
 */
package ru.solvidor.app.model.smev;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ru.solvidor.app.backend.PostProcessable;
import ru.solvidor.app.utils.ObjectUtils;
import ru.solvidor.app.utils.TextUtils;

public class SmevStatus implements Serializable, PostProcessable {

    private final static int NO_ERRORS_CODE = 0;

    @Expose
    @SerializedName("status")
    private int mStatus;

    @Expose
    @SerializedName("errors")
    private List<SmevError> mErrorList;

    @Override
    public void onGsonPostProcess() {
        // A list that ObjectUtils.isEmpty rejects becomes an immutable empty list, so getErrorList
        // callers must not modify it.
        if (ObjectUtils.isEmpty(mErrorList)) {
            mErrorList = Collections.emptyList();
        } else {
            Iterator<SmevError> iterator = mErrorList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCode() == NO_ERRORS_CODE) {
                    iterator.remove();
                }
            }
        }
    }

    public SmevStatusType getType() {
        // mStatus is taken as an ordinal, so it must lie within 0 to 5 or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return SmevStatusType.values()[mStatus];
    }

    public List<SmevError> getErrorList() {
        return mErrorList;
    }

    public Text getErrorMessage() {
        if (getType() == SmevStatusType.CHECK_ERROR) {
            return TextUtils.fromTextable(getErrorList());
        } else {
            return null;
        }
    }
}
