/*
 * Models a failure that comes from the backend or is raised locally, and reduces a server list of
 * errors to the one error the app acts on. Each error has a server code, which getGroupType sorts
 * into a GroupType by numeric range, and a local Type, which the is and need predicates test.
 * Collection.getMainError puts its errors into buckets by GroupType and picks the bucket whose
 * GroupType is declared first. It then either returns that bucket's first error unchanged or
 * builds a new error with a local Type. The meta map carries extra server data such as attempts
 * left and missing document names.
 */
package ru.solvidor.app.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.garmevex.libs.omegatypes.Text;
import com.garmevex.libs.omegatypes.Textable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.solvidor.app.utils.ObjectUtils;

public class DataError implements Textable {

    /**
     * Code set by getPaymentLimitError; getGroupType maps exactly this value to
     * YANDEX_PAYMENT_LIMIT_ERROR.
     */
    public static final int YANDEX_LIMIT_CODE = 1000;
    /**
     * Zero matches the first branch of getGroupType, so a socket-timeout error groups as
     * SOCKET_TIMEOUT_ERROR. Any error whose code was never set also has code zero and groups the
     * same way.
     */
    private static final int SOCKET_TIMEOUT_CODE = 0;
    private int mType = Type.OTHER;
    /**
     * Server code that getGroupType and the Codes predicates compare against.
     */
    @Expose
    @SerializedName("code")
    private int mCode;
    @Expose
    @SerializedName("status")
    private int mStatus;
    @Expose
    @SerializedName("title")
    private String mMessage;

    /**
     * Extra server data, read through getMetaField with MetaField keys; it may be null, and every
     * reader checks for that.
     */
    @Expose
    @SerializedName("meta")
    private Map<String, Object> mMeta;

    /**
     * Filled only by convertNotFoundDocumentsToError, from the document name of each grouped
     * error; null otherwise.
     */
    @Nullable
    private List<String> mMissingDocuments;

    public DataError() {

    }

    public DataError(int type) {
        mType = type;
    }

    public DataError(int type, int code) {
        this.mType = type;
        this.mCode = code;
    }

    /**
     * Type INTERNAL with code zero and no message; getMainError returns it when there is no group
     * to choose from.
     */
    public static DataError getDefaultError() {
        return new DataError(Type.INTERNAL);
    }

    public static DataError getDatabaseError() {
        return new DataError(Type.DATABASE);
    }

    /**
     * Sets both the code and the Type, so the error counts as a timeout whether it is checked
     * through isSocketTimeout or through getGroupType.
     */
    public static DataError getSocketTimeoutError() {
        DataError error = new DataError();
        error.setCode(SOCKET_TIMEOUT_CODE);
        error.setType(Type.SOCKET_TIMEOUT);
        return error;
    }

    /**
     * Same pattern: code 1000 makes getGroupType return YANDEX_PAYMENT_LIMIT_ERROR, the Type makes
     * the local type YANDEX_PAYMENT_LIMIT, and the given text becomes the message.
     */
    public static DataError getPaymentLimitError(String message) {
        DataError error = new DataError();
        error.setCode(YANDEX_LIMIT_CODE);
        error.setType(Type.YANDEX_PAYMENT_LIMIT);
        error.setMessage(message);
        return error;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int mCode) {
        this.mCode = mCode;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * The default is used only when no message is set; an empty message is returned as it is.
     */
    public String getMessage(String defaultMessage) {
        return mMessage != null ? mMessage : defaultMessage;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public Map<String, Object> getMeta() {
        return mMeta;
    }

    public void setMeta(Map<String, Object> mMeta) {
        this.mMeta = mMeta;
    }

    /**
     * True for a key that is present even when its value is null, unlike getMetaField, which
     * returns null in both cases.
     */
    public boolean hasMetaFiled(String filedName) {
        return mMeta != null && mMeta.containsKey(filedName);
    }

    @Nullable
    public Object getMetaField(String filedName) {
        return mMeta == null ? null : mMeta.get(filedName);
    }

    /**
     * Only a numeric value counts. A missing key, a null or any other type gives defaultTryCount.
     */
    public int getTryCount(int defaultTryCount) {
        Object tries = getMetaField(MetaField.TRY_COUNT);
        // Testing Number rather than Integer accepts any numeric type the parser produced; a value
        // of 2.0 becomes 2 and a fractional value is truncated.
        return (tries == null || !(tries instanceof Number)) ? defaultTryCount : ((Number) tries).intValue();
    }

    private String getDocumentName() {
        // A value that is not a String is treated as absent, so convertNotFoundDocumentsToError
        // skips that error.
        Object documentName = getMetaField(MetaField.DOCUMENT_NAME);
        return (documentName instanceof String) ? ((String) documentName) : null;
    }

    public List<String> getMissingDocuments() {
        return mMissingDocuments;
    }

    public void setMissingDocuments(List<String> mMissingDocuments) {
        this.mMissingDocuments = mMissingDocuments;
    }

    /**
     * These predicates test the local Type, which is set by the factory methods or by the
     * Collection converters.
     */
    public boolean isInternal() {
        return mType == Type.INTERNAL;
    }

    public boolean isUserBlocked() {
        return mType == Type.USER_BLOCKED;
    }

    public boolean isUserNotFound() {
        return mType == Type.USER_NOT_FOUND;
    }

    public boolean isUserUnauhtorized() {
        return mType == Type.USER_UNAUTHORIZED;
    }

    public boolean isSocketTimeout() {
        return mType == Type.SOCKET_TIMEOUT;
    }

    public boolean needGoToOfficeWithDocuments() {
        return mType == Type.NEED_GO_TO_OFFICE_WITH_DOCUMENTS;
    }

    public boolean needGoToOfficeWithDml() {
        return mType == Type.NEED_GO_TO_OFFICE_WITH_DML;
    }

    public boolean needToTypeSnils() {
        return mType == Type.NEED_TO_TYPE_SNILS;
    }

    public boolean needSignAgreements() {
        return mType == Type.NEED_SING_AGREEMENTS;
    }

    public boolean isSmsCodeError() {
        return mType == Type.SMS_CODE_ERROR;
    }

    /**
     * Конечные ошибки, которые должны сразу уйти на экран
     */
    public boolean isSimple() {
        // Tests the local Type only; GroupType.isSimple is a separate flag used during grouping.
        return mType == Type.INTERNAL || mType == Type.OTHER;
    }

    /**
     * These predicates test the server code, not the Type, so they work on errors straight from
     * the server whose Type was never set.
     */
    public boolean isSmevNotFoundError() {
        return mCode == Codes.SMEV_NOT_FOUND;
    }

    public boolean isSmevNotAvailableError() {
        return mCode == Codes.SMEV_NOT_AVAILABLE;
    }

    public boolean isRecreateFilesError() {
        // Four codes count as this error; any other code, zero included, gives false.
        switch (mCode) {
            case Codes.UNKNOWN_CODE:
            case Codes.FAILED_CALCULATE_DELTA:
            case Codes.FAILED_RECREATE_STATEMENT:
            case Codes.APPLICATION_NOT_FOUND:
                return true;
            default:
                return false;
        }
    }

    public boolean isDuplicateUserError() {
        return mCode == Codes.USER_DUPLICATES;
    }

    public boolean isUpridExpiredError() {
        return mCode == Codes.UPRID_EXPIRED;
    }

    public boolean isOldVersionError() {
        return mCode == Codes.OLD_APP_VERSION;
    }

    public boolean isSmevNotActualError() {
        return mCode == Codes.SMEV_NOT_ACTUAL;
    }

    public boolean isNeedShowAlternativeRegistration() {
        return mCode == Codes.SHOW_ALTERNATIVE_REGISTRATION;
    }

    public boolean isRegistrationIsNotPossible() {
        return mCode == Codes.REGISTRATION_IS_NOT_POSSIBLE;
    }

    public boolean isAutoLoanCanceled() {
        return mCode == Codes.AUTO_LOAN_CANCELED;
    }

    public boolean isLoanCanceledOrNotProgress() {
        return mCode == Codes.LOAN_CANCELED_OR_NOT_PROGRESS;
    }

    @NonNull
    public GroupType getGroupType() {
        // Branch order matters: exact codes are tested before the range that would hold them, so
        // 128 and 129 leave the below-200 range and 350 leaves the below-380 range. Example: 405
        // passes every earlier test, matches its exact check and gives NOT_FOUND_DML_OFFICE, while
        // 404 falls through to the below-500 branch and gives NOT_FOUND.
        int code = getCode();
        if (code == 0) {
            return GroupType.SOCKET_TIMEOUT_ERROR;
        } else if (code == 128 || code == 129) {
            return GroupType.NOT_FOUND_AGREEMENTS;
        } else if (code < 200) {
            return GroupType.MISSING_FIELDS;
        } else if (code < 300) {
            return GroupType.DUPLICATES;
        } else if (code < 340) {
            return GroupType.VALIDATION;
        } else if (code == 350) {
            return GroupType.SMS_CODE_ERROR;
        } else if (code < 380) {
            return GroupType.FREE_CODE;
        } else if (code < 400) {
            return GroupType.DATA_ERROR;
        } else if (code == 400) {
            return GroupType.USER_NOT_FOUND;
        } else if (code == 405) {
            return GroupType.NOT_FOUND_DML_OFFICE;
        } else if (code == 406) {
            return GroupType.NOT_FOUND_DOCUMENTS;
        } else if (407 <= code && code <= 410) {
            return GroupType.NOT_FOUND_AGREEMENTS;
        } else if (code == 411) {
            return GroupType.NOT_FOUND_SNILS;
        } else if (code < 500) {
            return GroupType.NOT_FOUND;
        } else if (code == 501) {
            return GroupType.USER_UNAUTHORIZED;
        } else if (code < 600) {
            return GroupType.ACCESS;
        } else if (code < 700) {
            return GroupType.INTERNAL;
        } else if (code < 730) {
            return GroupType.SERVICE_UNAVAILABLE;
        } else if (code == 730) {
            return GroupType.USER_BLOCKED;
        } else if (code == YANDEX_LIMIT_CODE) {
            return GroupType.YANDEX_PAYMENT_LIMIT_ERROR;
        }
        // Reached by codes from 731 upward, except 1000.
        return GroupType.OPERATION_ERROR; // ошибка из коробки с сервера
    }

    @Override
    public Text toText() {
        // A null message becomes empty text, so Text.from always gets a string.
        String title = getMessage();
        if (title == null) {
            title = "";
        }
        return Text.from(title);
    }

    /**
     * Declaration order is the priority used by getPriorErrorGroup: the first constant found among
     * the grouped errors wins, so INTERNAL beats every other group and SMEV_ERROR comes last. The
     * flag decides whether convertGroupToOneError returns the first grouped error unchanged (true)
     * or builds a new error (false).
     */
    public enum GroupType {
        INTERNAL(true),                        /* 600-699 */
        SERVICE_UNAVAILABLE(true),             /* 700-729 */
        NOT_FOUND_DOCUMENTS(false),   /* 406 */
        NOT_FOUND_DML_OFFICE(false),   /* 405 */
        NOT_FOUND_SNILS(false),   /* 411 */
        NOT_FOUND_AGREEMENTS(false),   /* 128, 129, 407-410 */
        NOT_FOUND(true),                       /* 401-499 */
        MISSING_FIELDS(true),                  /* < 200 */
        DUPLICATES(true),                      /* 200-299 */
        VALIDATION(true),                      /* 300-339 */
        SMS_CODE_ERROR(false),                   /* 350     */
        FREE_CODE(true),                       /* 340-379 */
        DATA_ERROR(true),                      /* 380-399 */
        USER_NOT_FOUND(false),                    /* 400     */
        USER_UNAUTHORIZED(false),                 /* 501 */
        ACCESS(true),                          /* 500-599 */
        OPERATION_ERROR(true),                 /* ошибка из коробки с сервера */
        USER_BLOCKED(false),                      /* 730 */
        SOCKET_TIMEOUT_ERROR(true),             /* код = 0 */
        YANDEX_PAYMENT_LIMIT_ERROR(true),
        SMEV_ERROR(true);

        private boolean mIsSimple = false;

        GroupType(boolean isSimple) {
            this.mIsSimple = isSimple;
        }

        public boolean isSimple() {
            return mIsSimple;
        }
    }

    /**
     * Values for mType. They are plain ints, so setType accepts any number, and each predicate
     * matches only its one exact value.
     */
    public interface Type {
        int INTERNAL = 0;
        int NEED_GO_TO_OFFICE_WITH_DOCUMENTS = 1;
        int NEED_GO_TO_OFFICE_WITH_DML = 2;
        int NEED_SING_AGREEMENTS = 3;
        int NEED_TO_TYPE_SNILS = 4;
        int USER_BLOCKED = 5;
        int USER_UNAUTHORIZED = 6;
        int SMS_CODE_ERROR = 7;
        int USER_NOT_FOUND = 8;
        int SOCKET_TIMEOUT = 9;
        int YANDEX_PAYMENT_LIMIT = 10;
        int DATABASE = 111;
        int OTHER = 99;
    }

    /**
     * Server codes that the code predicates above match against mCode.
     */
    public interface Codes {
        int USER_DUPLICATES = 1;
        int REGISTRATION_IS_NOT_POSSIBLE = 0x6a;
        int SHOW_ALTERNATIVE_REGISTRATION = 0x47f;
        int UNKNOWN = -1;
        int UNKNOWN_CODE = 0x18c;
        int FAILED_CALCULATE_DELTA = 0x18d;
        int FAILED_RECREATE_STATEMENT = 0x18e;
        int APPLICATION_NOT_FOUND = 0x192;
        int FILE_NOT_FOUND = -2;
        int FILE_FORMAT = 0xc2;
        int FILE_TOO_BIG = 0xc3;
        int FILE_RESOLUTION = 0xc4;
        int UPRID_EXPIRED = 0x3fd;
        int OLD_APP_VERSION = 0x3fd;
        int SMEV_NOT_ACTUAL = 0x188;
        int SMEV_NOT_AVAILABLE = 0xbf;
        int SMEV_NOT_FOUND = 0x187;
        int AUTO_LOAN_CANCELED = 0x4ef;
        int LOAN_CANCELED_OR_NOT_PROGRESS = 0x4f1;
    }

    /**
     * Keys looked up in the meta map.
     */
    public interface MetaField {
        String TRY_COUNT = "attemptsLeft";
        String DOCUMENT_NAME = "documentName";
    }

    /**
     * One bucket of errors that share a GroupType, kept in the order they were added; getErrors
     * returns the live list.
     */
    public static class Group {

        private GroupType mGroupType;
        private List<DataError> mErrors = new ArrayList<>();

        public Group(GroupType groupType) {
            this.mGroupType = groupType;
        }

        public void addError(DataError error) {
            mErrors.add(error);
        }

        public List<DataError> getErrors() {
            return mErrors;
        }

        public GroupType getType() {
            return mGroupType;
        }

    }

    /**
     * Wrapper for a server response that lists its errors under the errors key.
     */
    public static class Collection {

        @Expose
        @SerializedName("errors")
        private List<DataError> mErrors;

        public void setErrors(List<DataError> errors) {
            this.mErrors = errors;
        }

        public List<DataError> getErrors() {
            return mErrors;
        }

        /**
         * Runs three steps in order: group, pick the highest-priority group, turn it into one
         * error. mErrors must be non-null because the grouping loop iterates it directly; an empty
         * list gives no group and so the default INTERNAL error. Example: codes 406 and 701 form
         * NOT_FOUND_DOCUMENTS and SERVICE_UNAVAILABLE groups; SERVICE_UNAVAILABLE is declared
         * first and is simple, so the 701 error is returned as it arrived.
         */
        public DataError getMainError() {
            return convertGroupToOneError(getPriorErrorGroup(divideErrorsForGroups()));
        }

        private Map<GroupType, Group> divideErrorsForGroups() {
            // A HashMap is enough because priority comes from enum order, not from map order.
            Map<GroupType, Group> groups = new HashMap<>();
            for (DataError error : getErrors()) {
                GroupType groupType = error.getGroupType();
                addErrorToGroup(groups, groupType, error);
            }
            return groups;
        }

        private Group getPriorErrorGroup(Map<GroupType, Group> groups) {
            GroupType[] values = GroupType.values();
            // Iterates the enum rather than the map, so the choice does not depend on hash order.
            for (GroupType value : values) {
                if (groups.containsKey(value)) {
                    return groups.get(value);
                }
            }
            return null;
        }

        private DataError convertGroupToOneError(Group errorGroup) {
            if (errorGroup == null) {
                return getDefaultError();
            }

            // A group is created only when an error is added to it, so index 0 always exists here.
            if (errorGroup.getType().isSimple()) {
                return errorGroup.getErrors().get(0);
            }
            DataError error;
            switch (errorGroup.getType()) {
                case NOT_FOUND_DOCUMENTS:
                    error = convertNotFoundDocumentsToError(errorGroup);
                    break;
                case NOT_FOUND_DML_OFFICE:
                    error = convertNotFoundDmlOfficeToError(errorGroup);
                    break;
                case NOT_FOUND_SNILS:
                    error = convertNotFoundSnilsToError(errorGroup);
                    break;
                case NOT_FOUND_AGREEMENTS:
                    error = convertNotFoundAgreementsToError(errorGroup);
                    break;
                case USER_BLOCKED:
                    error = convertUserBlockedToError(errorGroup);
                    break;
                case USER_UNAUTHORIZED:
                    error = convertUserUnauthorizedBlockedToError(errorGroup);
                    break;
                case SMS_CODE_ERROR:
                    error = convertSmsCodeToError(errorGroup);
                    break;
                case USER_NOT_FOUND:
                    error = convertUserNotFoundToError(errorGroup);
                    break;
                case SOCKET_TIMEOUT_ERROR:
                    error = convertSocketTimeoutToError(errorGroup);
                    break;
                case YANDEX_PAYMENT_LIMIT_ERROR:
                    error = convertYandexPaymentLimitToError(errorGroup);
                    break;
                default:
                    error = getDefaultError();
                    break;
            }


            // With exactly one source error the result takes that error's message and code,
            // replacing any message a converter set. With two or more it keeps the converter's
            // values, so two 406 errors give a result with code zero.
            List<DataError> errors = errorGroup.getErrors();
            if (!ObjectUtils.isEmpty(errors) && errors.size() == 1) {
                DataError tmpError = errors.get(0);
                error.mMessage = tmpError.mMessage;
                error.mCode = tmpError.mCode;
            }


            return error;
        }

        private DataError convertSocketTimeoutToError(Group group) {
            return new DataError(Type.SOCKET_TIMEOUT);
        }

        private DataError convertYandexPaymentLimitToError(Group group) {
            return new DataError(Type.YANDEX_PAYMENT_LIMIT);
        }

        private DataError convertUserBlockedToError(Group group) {
            // Keeps the server text for display; for a single error it is copied again after the
            // switch.
            DataError result = new DataError(Type.USER_BLOCKED);
            DataError originError = group.getErrors().get(0);
            result.setMessage(originError.getMessage());
            return result;
        }

        private DataError convertUserUnauthorizedBlockedToError(Group group) {
            return new DataError(Type.USER_UNAUTHORIZED);
        }

        private DataError convertNotFoundAgreementsToError(Group group) {
            List<DataError> errors = group.getErrors();
            if (errors == null || errors.isEmpty()) {
                return new DataError(Type.NEED_SING_AGREEMENTS);
            } else {
                // Reuses the first grouped error itself and changes its Type, so the object in
                // mErrors is modified as well and keeps its code, message and meta.
                DataError error = errors.get(0);
                error.setType(Type.NEED_SING_AGREEMENTS);
                return error;
            }
        }

        private DataError convertSmsCodeToError(Group group) {
            return new DataError(Type.SMS_CODE_ERROR);
        }

        private DataError convertUserNotFoundToError(Group group) {
            DataError error = new DataError(Type.USER_NOT_FOUND);
            error.setMessage(group.getErrors().get(0).getMessage());
            return error;
        }

        private DataError convertNotFoundDocumentsToError(Group group) {
            DataError notFoundDocumentsError = new DataError(Type.NEED_GO_TO_OFFICE_WITH_DOCUMENTS);
            List<String> missingDocuments = new ArrayList<>();
            // Adds one name for each error whose meta holds a String documentName. Example: two
            // 406 errors, one with a name and one without, give a one-item list; the list can be
            // empty but is never null.
            for (DataError error : group.getErrors()) {
                String documentName = error.getDocumentName();
                if (documentName != null) {
                    missingDocuments.add(documentName);
                }

            }

            notFoundDocumentsError.setMissingDocuments(missingDocuments);

            return notFoundDocumentsError;
        }

        private DataError convertNotFoundDmlOfficeToError(Group errorGroup) {
            return new DataError(Type.NEED_GO_TO_OFFICE_WITH_DML);
        }

        private DataError convertNotFoundSnilsToError(Group errorGroup) {
            return new DataError(Type.NEED_TO_TYPE_SNILS);
        }

        private void addErrorToGroup(Map<GroupType, Group> byGroup, GroupType groupType, DataError error) {
            // Creates the group on first use, so each map entry holds at least one error.
            Group group = byGroup.get(groupType);
            if (group == null) {
                group = new Group(groupType);
                byGroup.put(group.getType(), group);
            }
            group.addError(error);
        }
    }

}
