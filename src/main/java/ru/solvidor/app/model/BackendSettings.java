/*
 * Holds the configuration the backend sends (timeouts, retry limits, quiz scheduling values,
 * agreement flags, scid identifiers and loan texts) as one object that Gson fills from JSON and
 * ORMLite stores in the backendSettings table. Each field carries both a JSON key and a column
 * name, and the two often differ, so one value is read under one name from the network and under
 * another from the database. Field initializers hold the defaults, so a new instance and any field
 * Gson finds no key for keep those values. defaultSettings builds such an instance explicitly.
 * Callers read values through the BackendPreferences getters, several of which turn stored seconds
 * into milliseconds or replace a null with a fallback.
 */
package ru.solvidor.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.concurrent.TimeUnit;

import ru.solvidor.app.data.preferences.BackendPreferences;
import ru.solvidor.app.model.cards.Card;

@DatabaseTable(tableName = "backendSettings")
public class BackendSettings implements BackendPreferences {

    /**
     * Each DEFAULT constant is used twice: as a field initializer and again in defaultSettings, so
     * changing one constant changes both a fresh object and the one defaultSettings returns.
     */
    private static final int DEFAULT_QUIZ_MIN_INTERVAL = 432000;

    private static final int DEFAULT_NETWORK_TIMEOUT = 10;

    private static final int DEFAULT_PAYMENT_NETWORK_TIMEOUT = 60;

    private static final int DEFAULT_AUTH_CONFIRM_TIMEOUT_IN_SEC = 60;

    private static final int DEFAULT_CARD_REGISTER_TIMEOUT_IN_SEC = 90;

    private static final int DEFAULT_NETWORK_REFRESH_TIMEOUT = 60;

    private static final boolean DEFAULT_FASTCARD_AVAILABILITY = false;

    private static final int DEFAULT_UPRID_SMEV_SMS_TIMEOUT_IN_SEC = 90;

    private static final int DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_IN_SEC = 45;

    private static final int DEFAULT_UPRID_SMEV_SMS_TIMEOUT_FOR_APP_IN_SEC = 300;

    private static final int DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_FOR_APP_IN_SEC = 420;

    private static final boolean DEFAULT_NEED_SEND_PUSH_TOKEN = false;

    private static final int DEFAULT_MAX_AUTH_TRY_COUNT = 3;

    private static final int DEFAULT_MAX_CONFIRM_TRY_COUNT = 3;

    private static final int DEFAULT_QUIZ_PERIOD = 600;

    private static final int DEFAULT_QUIZ_DISABLE_THRESHOLD = 50;

    private static final int DEFAULT_AUTH_CONFIRM_BLOCK_TIME = 86400;

    private static final boolean DEFAULT_NEED_DATA_TRANSFER_AGREEMENT = false;

    private static final int DEFAULT_AUTH_CONFIRM_LIFETIME = 600;

    /**
     * Also the fallback getDefaultCardType returns when the stored card type is null.
     */
    private static final Card.Types DEFAULT_CARD_TYPE = Card.Types.BANK_CARD;

    private static final int DEFAULT_AUTH_TRY_COUNT = 3;

    private static final int DEFAULT_CONFIRM_TRY_COUNT = 3;

    private static final int DEFAULT_AUTH_TIME_TO_SIGN = 600;

    private static final int DEFAULT_AUTH_INIT_BLOCK_TIME = 60;

    private static final int DEFAULT_PUSH_TIMEOUT_IN_SEC = 120;

    /**
     * A null default means getQuizClientActions returns null until the backend or a stored row
     * supplies actions, so callers must handle null.
     */
    private static final QuizActions DEFAULT_QUIZ_CLIENT_ACTIONS = null;

    /**
     * One static instance shared by every object that keeps the default, so changing the object
     * returned by getShowCaseSettings changes it for all of them.
     */
    private static final ShowCaseSettings DEFAULT_SHOW_CASE_SETTINGS = new ShowCaseSettings();

    private static final boolean DEFAULT_NEED_THIRD_PARTY_INTERACT = false;

    private static final boolean DEFAULT_INTERACT_NUMBER_AGREEMENT = true;

    private static final boolean DEFAULT_OTHER_INTERACT_AGREEMENT = true;

    private static final boolean DEFAULT_IS_SNILS_REQUIRED = false;

    private static final boolean DEFAULT_NEED_BLOCK = false;

    private static final boolean DEFAULT_NEED_SHOW_SNILS = false;

    private static final boolean DEFAULT_QUIZ_ENABLED = true;

    /**
     * SerializedName gives the JSON key and columnName the table column, and they are independent:
     * renaming a column affects reading rows already stored, while renaming a key changes which
     * backend JSON key fills the field.
     */
    @Expose
    @DatabaseField(columnName = "initial_block_time", dataType = DataType.INTEGER)
    @SerializedName("auth_wrong_auth_initial_block_time")
    private int mAuthInitBlockTime = DEFAULT_AUTH_INIT_BLOCK_TIME;

    /**
     * DataType.SERIALIZABLE makes ORMLite store the object as Java-serialized bytes, so
     * QuizActions must stay Serializable and changes to its fields affect rows already written.
     */
    @Expose
    @DatabaseField(columnName = "client_actions", dataType = DataType.SERIALIZABLE)
    @SerializedName("nps_quiz_client_actions")
    private QuizActions mQuizClientActions = DEFAULT_QUIZ_CLIENT_ACTIONS;

    @Expose
    @DatabaseField(columnName = "network_refresh_timeout", dataType = DataType.INTEGER)
    @SerializedName("network_refresh_timeout")
    private int mNetworkRefreshTimeout = DEFAULT_NETWORK_REFRESH_TIMEOUT;

    @Expose
    @DatabaseField(columnName = "auth_login_count", dataType = DataType.INTEGER)
    @SerializedName("auth_login_attempts_max_count")
    private int mMaxAuthTryCount = DEFAULT_MAX_AUTH_TRY_COUNT;

    @Expose
    @DatabaseField(columnName = "snils_required", dataType = DataType.BOOLEAN)
    @SerializedName("snils_field_required")
    private boolean mIsSnilsRequired = DEFAULT_IS_SNILS_REQUIRED;

    @Expose
    @DatabaseField(columnName = "auth_confirm_count", dataType = DataType.INTEGER)
    @SerializedName("auth_confirm_code_attempts_max_count")
    private int mMaxConfirmTryCount = DEFAULT_MAX_CONFIRM_TRY_COUNT;

    /**
     * Stored in seconds; getNetworkTimeoutInMillis converts it, so the default 10 reaches callers
     * as 10000.
     */
    @Expose
    @DatabaseField(columnName = "network_timeout", dataType = DataType.INTEGER)
    @SerializedName("network_timeout")
    private int mNetworkTimeout = DEFAULT_NETWORK_TIMEOUT;

    /**
     * Unlike mNetworkTimeout, getPaymentNetworkTimeOut returns this value without any unit
     * conversion.
     */
    @Expose
    @DatabaseField(columnName = "mobile_timeout_backend_uh", dataType = DataType.INTEGER)
    @SerializedName("mobile_timeout_backend_uh")
    private int mPaymentNetworkTimeout = DEFAULT_PAYMENT_NETWORK_TIMEOUT;

    @Expose
    @DatabaseField(columnName = "party_interaction", dataType = DataType.BOOLEAN)
    @SerializedName("fz230_3rd_party_interaction_agreement")
    private boolean mNeedThirdPartyInteract = DEFAULT_NEED_THIRD_PARTY_INTERACT;

    @Expose
    @DatabaseField(columnName = "auth_confirm_timeout", dataType = DataType.INTEGER)
    @SerializedName("auth_confirm_code_timeout")
    private int mAuthConfirmTimeoutInSec = DEFAULT_AUTH_CONFIRM_TIMEOUT_IN_SEC;

    @Expose
    @DatabaseField(columnName = "quiz_enabled", dataType = DataType.BOOLEAN)
    @SerializedName("nps_quiz_enabled")
    private boolean mQuizEnabled = DEFAULT_QUIZ_ENABLED;

    @Expose
    @DatabaseField(columnName = "quiz_disable", dataType = DataType.INTEGER)
    @SerializedName("nps_quiz_disable_threshold")
    private int mQuizDisableThreshold = DEFAULT_QUIZ_DISABLE_THRESHOLD;

    @Expose
    @DatabaseField(columnName = "snils_field", dataType = DataType.BOOLEAN)
    @SerializedName("snils_field_display")
    private boolean mNeedShowSnils = DEFAULT_NEED_SHOW_SNILS;

    @Expose
    @DatabaseField(columnName = "auth_block_time", dataType = DataType.INTEGER)
    @SerializedName("auth_confirm_code_block_time")
    private int mAuthConfirmBlockTime = DEFAULT_AUTH_CONFIRM_BLOCK_TIME;

    @Expose
    @DatabaseField(columnName = "data_transfer_agreement", dataType = DataType.BOOLEAN)
    @SerializedName("fz230_3rd_party_data_transfer_agreement")
    private boolean mNeedDataTransferAgreement = DEFAULT_NEED_DATA_TRANSFER_AGREEMENT;

    @Expose
    @DatabaseField(columnName = "quiz_min_interval", dataType = DataType.INTEGER)
    @SerializedName("nps_quiz_min_interval")
    private int mQuizMinInterval = DEFAULT_QUIZ_MIN_INTERVAL;

    @Expose
    @DatabaseField(columnName = "other_agreement", dataType = DataType.BOOLEAN)
    @SerializedName("fz230_other_interactions_agreement")
    private boolean mOtherInteractAgreement = DEFAULT_OTHER_INTERACT_AGREEMENT;

    @Expose
    @DatabaseField(columnName = "auth_lifetime", dataType = DataType.INTEGER)
    @SerializedName("auth_confirm_code_lifetime")
    private int mAuthConfirmLifetime = DEFAULT_AUTH_CONFIRM_LIFETIME;

    @Expose
    @DatabaseField(columnName = "time_to_sign", dataType = DataType.INTEGER)
    @SerializedName("auth_time_to_sign_documents")
    private int mAuthTimeToSign = DEFAULT_AUTH_TIME_TO_SIGN;

    @Expose
    @DatabaseField(columnName = "push_timeout", dataType = DataType.INTEGER)
    @SerializedName("push_timeout")
    private int mPushTimeoutInSec = DEFAULT_PUSH_TIMEOUT_IN_SEC;

    @Expose
    @DatabaseField(columnName = "interactions_number", dataType = DataType.BOOLEAN)
    @SerializedName("fz230_interactions_number_agreement")
    private boolean mInteractNumberAgreement = DEFAULT_INTERACT_NUMBER_AGREEMENT;

    @Expose
    @DatabaseField(columnName = "quiz_period", dataType = DataType.INTEGER)
    @SerializedName("nps_quiz_period")
    private int mQuizPeriod = DEFAULT_QUIZ_PERIOD;

    /**
     * The JSON key is isBlocked but the column is isNeedBlock; needBlock reads this field.
     */
    @Expose
    @DatabaseField(columnName = "isNeedBlock", dataType = DataType.BOOLEAN)
    @SerializedName("isBlocked")
    private boolean mNeedBlock = DEFAULT_NEED_BLOCK;

    /**
     * Declared as Integer with no dataType, so ORMLite infers the type from the field class and
     * the value can be null if the row or JSON carries null, unlike the primitive int fields
     * around it.
     */
    @Expose
    @DatabaseField(columnName = "loginCount")
    @SerializedName("loginCount")
    private Integer mAuthTryCount = DEFAULT_AUTH_TRY_COUNT;

    @Expose
    @DatabaseField(columnName = "confirmCount", dataType = DataType.INTEGER)
    @SerializedName("confirmCount")
    private int mConfirmTryCount = DEFAULT_CONFIRM_TRY_COUNT;

    @Expose
    @DatabaseField(columnName = "sendPushToken", dataType = DataType.BOOLEAN)
    @SerializedName("sendPushToken")
    private boolean mNeedSendPushToken = DEFAULT_NEED_SEND_PUSH_TOKEN;

    /**
     * Neither scid field has a default, so both stay null until JSON or a stored row fills them;
     * getYandexScid picks between them.
     */
    @DatabaseField(columnName = "yandex_fin_collect_scid", dataType = DataType.STRING)
    @Expose
    @SerializedName("yandex_fincollect_scid")
    private String mYandexFinCollectScid;

    @DatabaseField(columnName = "yandex_scid", dataType = DataType.STRING)
    @Expose
    @SerializedName("yandex_scid")
    private String mYandexScid;

    /**
     * No initializer and not set by defaultSettings, so getMaxPasswordTryCount returns null until
     * the backend sends this key.
     */
    @DatabaseField(columnName = "enterPasswordTryCount")
    @Expose
    @SerializedName("auth_local_login_attempts_max_count")
    private Integer mMaxPasswordTryCount;

    /**
     * An enum field with no explicit dataType, so ORMLite picks its default enum mapping; the
     * getter still guards against a null value.
     */
    @DatabaseField(columnName = "basic_financial_instrument")
    @Expose
    @SerializedName("basic_financial_instrument")
    private Card.Types mDefaultCardType = DEFAULT_CARD_TYPE;

    /**
     * This value and the three after it are kept in seconds and exposed only through getters that
     * multiply by 1000.
     */
    @DatabaseField(columnName = "uprid_external_smev_sms")
    @Expose
    @SerializedName("uprid_external_smev_sms")
    private int mUpridSmevSmsTimeoutInSec = DEFAULT_UPRID_SMEV_SMS_TIMEOUT_IN_SEC;

    @DatabaseField(columnName = "uprid_external_result_smev")
    @Expose
    @SerializedName("uprid_external_result_smev")
    private int mUpridSmevResultTimeoutInSec = DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_IN_SEC;

    @DatabaseField(columnName = "smev_sms_timeout_for_app")
    @Expose
    @SerializedName("smev_sms_timeout_for_app")
    private int mUpridSmevSmsTimeoutForAppInSec = DEFAULT_UPRID_SMEV_SMS_TIMEOUT_FOR_APP_IN_SEC;

    @DatabaseField(columnName = "smev_result_timeout_for_app")
    @Expose
    @SerializedName("smev_result_timeout_for_app")
    private int mUpridSmevResultTimeoutForAppInSec = DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_FOR_APP_IN_SEC;

    @DatabaseField(columnName = "card_binding_status_timeout")
    @Expose
    @SerializedName("card_binding_status_timeout")
    private int mCardRegisterTimeoutInSec = DEFAULT_CARD_REGISTER_TIMEOUT_IN_SEC;

    /**
     * No initializer, so this and mUpridSmevCheckDataTimeoutInSec are 0 unless JSON or a stored
     * row supplies them; defaultSettings does not touch them.
     */
    @DatabaseField(columnName = "uprid_attempts_max_count")
    @Expose
    @SerializedName("uprid_attempts_max_count")
    private int mUpridAttemptsMaxCount;

    @DatabaseField(columnName = "uprid_internal_check_smev_data")
    @Expose
    @SerializedName("uprid_internal_check_smev_data")
    private int mUpridSmevCheckDataTimeoutInSec;

    @DatabaseField(columnName = "fast_card_available")
    @Expose
    @SerializedName("fast_card_available")
    private boolean mIsFastCardAvailableForLoan = DEFAULT_FASTCARD_AVAILABILITY;

    /**
     * Stored as serialized bytes like mQuizClientActions, so ShowCaseSettings must stay
     * Serializable; the default is the shared static instance.
     */
    @DatabaseField(columnName = "failure_showcase", dataType = DataType.SERIALIZABLE)
    @Expose
    @SerializedName("failure_showcase_MP")
    private ShowCaseSettings mShowCaseSettings = DEFAULT_SHOW_CASE_SETTINGS;

    @DatabaseField(columnName = "loan_warning")
    @Expose
    @SerializedName("loan_warning")
    private String mLoanCommissionWarning;

    /**
     * Boxed Boolean so an absent value stays null; isRefinanceEnabled maps that null to false.
     */
    @DatabaseField(columnName = "is_enable_refinance_installment")
    @Expose
    @SerializedName("is_enable_refinance_installment")
    private Boolean mIsRefinanceEnabled;

    /**
     * Primitive booleans with no initializer, so both scans flags are false unless the backend
     * sends true.
     */
    @DatabaseField(columnName = "scans_required_for_uprid")
    @Expose
    @SerializedName("scans_required_for_uprid")
    private boolean mIsScansRequiredForUpridUser;

    @DatabaseField(columnName = "scans_required_for_new")
    @Expose
    @SerializedName("scans_required_for_new")
    private boolean mIsScansRequiredForNewUser;

    /**
     * No default, so getLoanNotificationBeforePdpChdp returns null until the text is supplied.
     */
    @DatabaseField(columnName = "loan_notification_before_pdp_chdp")
    @Expose
    @SerializedName("loan_notification_before_pdp_chdp")
    private String mLoanNotificationBeforePdpChdp;

    /**
     * Calls the private setter of every field that has a DEFAULT constant, with the same constant
     * its initializer already uses, so the result matches a freshly constructed object. Fields
     * without a constant (the scids, mMaxPasswordTryCount, mUpridAttemptsMaxCount,
     * mUpridSmevCheckDataTimeoutInSec, the loan texts, the refinance and scans flags) stay null, 0
     * or false.
     */
    public static BackendSettings defaultSettings() {
        BackendSettings settings = new BackendSettings();
        settings.setAuthInitBlockTime(DEFAULT_AUTH_INIT_BLOCK_TIME);
        settings.setQuizClientActions(DEFAULT_QUIZ_CLIENT_ACTIONS);
        settings.setNetworkRefreshTimeout(DEFAULT_NETWORK_REFRESH_TIMEOUT);
        settings.setPaymentNetworkTimeout(DEFAULT_PAYMENT_NETWORK_TIMEOUT);
        settings.setMaxAuthTryCount(DEFAULT_MAX_AUTH_TRY_COUNT);
        settings.setSnilsRequired(DEFAULT_IS_SNILS_REQUIRED);
        settings.setNetworkTimeout(DEFAULT_NETWORK_TIMEOUT);
        settings.setThirdPartyInteract(DEFAULT_NEED_THIRD_PARTY_INTERACT);
        settings.setAuthConfirmTimeoutInSec(DEFAULT_AUTH_CONFIRM_TIMEOUT_IN_SEC);
        settings.setMaxConfirmTryCount(DEFAULT_MAX_CONFIRM_TRY_COUNT);
        settings.setQuizEnabled(DEFAULT_QUIZ_ENABLED);
        settings.setQuizDisableThreshold(DEFAULT_QUIZ_DISABLE_THRESHOLD);
        settings.setNeedShowSnils(DEFAULT_NEED_SHOW_SNILS);
        settings.setAuthConfirmBlockTime(DEFAULT_AUTH_CONFIRM_BLOCK_TIME);
        settings.setDataTransferAgreement(DEFAULT_NEED_DATA_TRANSFER_AGREEMENT);
        settings.setQuizMinInterval(DEFAULT_QUIZ_MIN_INTERVAL);
        settings.setOtherInteractAgreement(DEFAULT_OTHER_INTERACT_AGREEMENT);
        settings.setAuthConfirmLifetime(DEFAULT_AUTH_CONFIRM_LIFETIME);
        settings.setAuthTimeToSign(DEFAULT_AUTH_TIME_TO_SIGN);
        settings.setPushTimeoutInSec(DEFAULT_PUSH_TIMEOUT_IN_SEC);
        settings.setInteractNumberAgreement(DEFAULT_INTERACT_NUMBER_AGREEMENT);
        settings.setQuizPeriod(DEFAULT_QUIZ_PERIOD);
        settings.setNeedBlock(DEFAULT_NEED_BLOCK);
        settings.setAuthTryCount(DEFAULT_AUTH_TRY_COUNT);
        settings.setConfirmTryCount(DEFAULT_CONFIRM_TRY_COUNT);
        settings.setNeedSendPushToken(DEFAULT_NEED_SEND_PUSH_TOKEN);
        settings.setDefaultCardType(DEFAULT_CARD_TYPE);
        settings.setUpridSmevSmsTimeoutInSec(DEFAULT_UPRID_SMEV_SMS_TIMEOUT_IN_SEC);
        settings.setUpridSmevResultTimeoutInSec(DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_IN_SEC);
        settings.setCardRegisterTimeoutInSec(DEFAULT_CARD_REGISTER_TIMEOUT_IN_SEC);
        settings.setFastCardAvailableForLoan(DEFAULT_FASTCARD_AVAILABILITY);
        settings.setShowCaseSettings(DEFAULT_SHOW_CASE_SETTINGS);
        settings.setUpridSmevResultTimeoutForAppInSec(DEFAULT_UPRID_SMEV_RESULT_TIMEOUT_FOR_APP_IN_SEC);
        settings.setUpridSmevSmsTimeoutForAppInSec(DEFAULT_UPRID_SMEV_SMS_TIMEOUT_FOR_APP_IN_SEC);
        return settings;
    }

    @Override
    public int getAuthInitBlockTime() {
        return mAuthInitBlockTime;
    }

    /**
     * The private setters are called only from defaultSettings; Gson and ORMLite write the fields
     * directly by reflection and do not go through them.
     */
    private void setAuthInitBlockTime(int mAuthInitBlockTime) {
        this.mAuthInitBlockTime = mAuthInitBlockTime;
    }

    @Override
    public QuizActions getQuizClientActions() {
        return mQuizClientActions;
    }

    private void setQuizClientActions(QuizActions mQuizClientActions) {
        this.mQuizClientActions = mQuizClientActions;
    }

    @Override
    public int getNetworkRefreshTimeout() {
        return mNetworkRefreshTimeout;
    }

    private void setNetworkRefreshTimeout(int mNetworkRefreshTimeout) {
        this.mNetworkRefreshTimeout = mNetworkRefreshTimeout;
    }

    @Override
    public int getMaxAuthTryCount() {
        return mMaxAuthTryCount;
    }

    private void setMaxAuthTryCount(int mMaxAuthTryCount) {
        this.mMaxAuthTryCount = mMaxAuthTryCount;
    }

    @Override
    public boolean isSnilsRequired() {
        return mIsSnilsRequired;
    }

    private void setSnilsRequired(boolean mIsSnilsRequired) {
        this.mIsSnilsRequired = mIsSnilsRequired;
    }

    /**
     * Multiplies the stored seconds by 1000 into a long, for example 10 becomes 10000. An int
     * input cannot overflow here, because even the largest int times 1000 fits in a long.
     */
    @Override
    public long getNetworkTimeoutInMillis() {
        return TimeUnit.SECONDS.toMillis(mNetworkTimeout);
    }

    /**
     * Returns the raw stored number, so callers must apply the unit themselves.
     */
    @Override
    public int getPaymentNetworkTimeOut() {
        return mPaymentNetworkTimeout;
    }

    private void setPaymentNetworkTimeout(int mPaymentNetworkTimeout) {
        this.mPaymentNetworkTimeout = mPaymentNetworkTimeout;
    }

    private void setNetworkTimeout(int mNetworkTimeout) {
        this.mNetworkTimeout = mNetworkTimeout;
    }

    @Override
    public boolean needThirdPartyInteract() {
        return mNeedThirdPartyInteract;
    }

    private void setThirdPartyInteract(boolean mNeedThirdPartyInteract) {
        this.mNeedThirdPartyInteract = mNeedThirdPartyInteract;
    }

    @Override
    public int getAuthConfirmTimeoutInSec() {
        return mAuthConfirmTimeoutInSec;
    }

    private void setAuthConfirmTimeoutInSec(int mAuthConfirmTimeoutInSec) {
        this.mAuthConfirmTimeoutInSec = mAuthConfirmTimeoutInSec;
    }

    @Override
    public int getMaxConfirmTryCount() {
        return mMaxConfirmTryCount;
    }

    private void setMaxConfirmTryCount(int mMaxConfirmTryCount) {
        this.mMaxConfirmTryCount = mMaxConfirmTryCount;
    }

    /**
     * Starts true by default, so a backend that omits nps_quiz_enabled leaves the quiz enabled.
     */
    @Override
    public boolean getQuizEnabled() {
        return mQuizEnabled;
    }

    private void setQuizEnabled(boolean mQuizEnabled) {
        this.mQuizEnabled = mQuizEnabled;
    }

    @Override
    public int getQuizDisableThreshold() {
        return mQuizDisableThreshold;
    }

    private void setQuizDisableThreshold(int mQuizDisableThreshold) {
        this.mQuizDisableThreshold = mQuizDisableThreshold;
    }

    /**
     * Boxes the primitive field, so the returned Boolean is never null.
     */
    @Override
    public Boolean needShowSnils() {
        return mNeedShowSnils;
    }

    private void setNeedShowSnils(boolean mNeedShowSnils) {
        this.mNeedShowSnils = mNeedShowSnils;
    }

    @Override
    public int getAuthConfirmBlockTime() {
        return mAuthConfirmBlockTime;
    }

    private void setAuthConfirmBlockTime(int mAuthConfirmBlockTime) {
        this.mAuthConfirmBlockTime = mAuthConfirmBlockTime;
    }

    @Override
    public boolean needDataTransferAgreement() {
        return mNeedDataTransferAgreement;
    }

    private void setDataTransferAgreement(boolean mNeedDataTransferAgreement) {
        this.mNeedDataTransferAgreement = mNeedDataTransferAgreement;
    }

    @Override
    public int getQuizMinInterval() {
        return mQuizMinInterval;
    }

    private void setQuizMinInterval(int mQuizMinInterval) {
        this.mQuizMinInterval = mQuizMinInterval;
    }

    @Override
    public boolean needOtherInteractAgreement() {
        return mOtherInteractAgreement;
    }

    private void setOtherInteractAgreement(boolean mOtherInteractAgreement) {
        this.mOtherInteractAgreement = mOtherInteractAgreement;
    }

    @Override
    public int getAuthConfirmLifetime() {
        return mAuthConfirmLifetime;
    }

    private void setAuthConfirmLifetime(int mAuthConfirmLifetime) {
        this.mAuthConfirmLifetime = mAuthConfirmLifetime;
    }

    @Override
    public int getAuthTimeToSign() {
        return mAuthTimeToSign;
    }

    private void setAuthTimeToSign(int mAuthTimeToSign) {
        this.mAuthTimeToSign = mAuthTimeToSign;
    }

    @Override
    public int getPushTimeoutInSec() {
        return mPushTimeoutInSec;
    }

    private void setPushTimeoutInSec(int mPushTimeoutInSec) {
        this.mPushTimeoutInSec = mPushTimeoutInSec;
    }

    @Override
    public boolean needInteractNumberAgreement() {
        return mInteractNumberAgreement;
    }

    private void setInteractNumberAgreement(boolean mInteractNumberAgreement) {
        this.mInteractNumberAgreement = mInteractNumberAgreement;
    }

    @Override
    public int getQuizPeriod() {
        return mQuizPeriod;
    }

    private void setQuizPeriod(int mQuizPeriod) {
        this.mQuizPeriod = mQuizPeriod;
    }

    @Override
    public boolean needBlock() {
        return mNeedBlock;
    }

    private void setNeedBlock(boolean mNeedBlock) {
        this.mNeedBlock = mNeedBlock;
    }

    /**
     * Returns the boxed field, which can be null if the column or JSON held null, so callers that
     * unbox it need a null check first.
     */
    @Override
    public Integer getAuthTryCount() {
        return mAuthTryCount;
    }

    private void setAuthTryCount(Integer mAuthTryCount) {
        this.mAuthTryCount = mAuthTryCount;
    }

    @Override
    public int getConfirmTryCount() {
        return mConfirmTryCount;
    }

    private void setConfirmTryCount(int mConfirmTryCount) {
        this.mConfirmTryCount = mConfirmTryCount;
    }

    @Override
    public boolean needSendPushToken() {
        return mNeedSendPushToken;
    }

    // Shop type 3 uses the fin-collect scid, every other type the main shop scid.
    @Override
    public String getYandexScid(int shopType) {
        // Returns null when the chosen scid was never supplied, because neither field has a
        // default.
        return shopType == 3 ? getYandexFinCollectScid() : getYandexMainShopScid();
    }

    private void setNeedSendPushToken(boolean mNeedSendPushToken) {
        this.mNeedSendPushToken = mNeedSendPushToken;
    }

    /**
     * Private helpers reached only through getYandexScid, which callers use with a shop type.
     */
    private String getYandexMainShopScid() {
        return mYandexScid;
    }

    private String getYandexFinCollectScid() {
        return mYandexFinCollectScid;
    }

    /**
     * Null when the backend never sent auth_local_login_attempts_max_count, since the field has no
     * default.
     */
    @Override
    public Integer getMaxPasswordTryCount() {
        return mMaxPasswordTryCount;
    }

    @Override
    public Card.Types getDefaultCardType() {
        // Falls back when the stored enum is null, so a row or JSON with no card type still yields
        // BANK_CARD; a non-null stored value is returned as is.
        return mDefaultCardType == null ? DEFAULT_CARD_TYPE : mDefaultCardType;
    }

    private void setDefaultCardType(Card.Types mDefaultCardType) {
        this.mDefaultCardType = mDefaultCardType;
    }

    @Override
    public long getUpridSmevSmsTimeoutInMillis() {
        // Seconds to milliseconds: the default 90 becomes 90000.
        return TimeUnit.SECONDS.toMillis(mUpridSmevSmsTimeoutInSec);
    }

    private void setUpridSmevSmsTimeoutInSec(int mUpridSmevSmsTimeoutInSec) {
        this.mUpridSmevSmsTimeoutInSec = mUpridSmevSmsTimeoutInSec;
    }

    @Override
    public long getUpridSmevResultTimeoutInMillis() {
        // Seconds to milliseconds: the default 45 becomes 45000.
        return TimeUnit.SECONDS.toMillis(mUpridSmevResultTimeoutInSec);
    }

    private void setUpridSmevResultTimeoutInSec(int mUpridSmevResultTimeoutInSec) {
        this.mUpridSmevResultTimeoutInSec = mUpridSmevResultTimeoutInSec;
    }

    @Override
    public long getUpridSmevSmsTimeoutForAppInMillis() {
        // Seconds to milliseconds: the default 300 becomes 300000.
        return TimeUnit.SECONDS.toMillis(mUpridSmevSmsTimeoutForAppInSec);
    }

    private void setUpridSmevSmsTimeoutForAppInSec(int mUpridSmevSmsTimeoutForAppInSec) {
        this.mUpridSmevSmsTimeoutForAppInSec = mUpridSmevSmsTimeoutForAppInSec;
    }

    @Override
    public long getUpridSmevResultTimeoutForAppInMillis() {
        // Seconds to milliseconds: the default 420 becomes 420000.
        return TimeUnit.SECONDS.toMillis(mUpridSmevResultTimeoutForAppInSec);
    }

    private void setUpridSmevResultTimeoutForAppInSec(int mUpridSmevResultTimeoutForAppInSec) {
        this.mUpridSmevResultTimeoutForAppInSec = mUpridSmevResultTimeoutForAppInSec;
    }

    @Override
    public long getCardRegisterTimeoutInMillis() {
        // Seconds to milliseconds: the default 90 becomes 90000.
        return TimeUnit.SECONDS.toMillis(mCardRegisterTimeoutInSec);
    }

    /**
     * The only public setter; it changes the in-memory value alone and writes nothing to the
     * table.
     */
    public void setCardRegisterTimeoutInSec(int mCardRegisterTimeoutInSec) {
        this.mCardRegisterTimeoutInSec = mCardRegisterTimeoutInSec;
    }

    private void setFastCardAvailableForLoan(boolean mIsFastCardAvailableForLoan) {
        this.mIsFastCardAvailableForLoan = mIsFastCardAvailableForLoan;
    }

    @Override
    public boolean isFastCardAvailableForLoan() {
        return mIsFastCardAvailableForLoan;
    }

    @Override
    public ShowCaseSettings getShowCaseSettings() {
        // Returns the shared default instance unless JSON or a stored row replaced it.
        return mShowCaseSettings;
    }

    private void setShowCaseSettings(ShowCaseSettings mShowCaseSettings) {
        this.mShowCaseSettings = mShowCaseSettings;
    }

    @Override
    public String getCommissionWarningText() {
        // Null when the backend sent no loan_warning text, since the field has no default.
        return mLoanCommissionWarning;
    }

    @Override
    public boolean isRefinanceEnabled() {
        // Treats a missing value as false, so refinance stays off unless the backend sends true.
        return mIsRefinanceEnabled == null ? false : mIsRefinanceEnabled;
    }

    @Override
    public boolean isScansRequiredForUpridUser() {
        // False unless the backend sends true, because the primitive field has no initializer.
        return mIsScansRequiredForUpridUser;
    }

    @Override
    public boolean isScansRequiredForNewUser() {
        return mIsScansRequiredForNewUser;
    }

    @Override
    public String getLoanNotificationBeforePdpChdp() {
        return mLoanNotificationBeforePdpChdp;
    }
}
