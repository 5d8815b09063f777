/*
 * Presents one Preferences view over two stores: values kept on the device are read and written
 * through the local store, while server-supplied configuration is only read through the backend
 * store. The backend store may be absent, and the constructor records whether it was given. All
 * backend getters except getCommissionWarningText and getLoanNotificationBeforePdpChdp call
 * checkBackendAvailability first, so they throw IllegalStateException when no backend store
 * exists; those two return null instead. Nothing is cached or converted here, so each call reaches
 * the underlying store, and callers can ask hasBackendSettings before touching backend values.
 */
package ru.solvidor.app;

import java.util.Date;

import ru.solvidor.app.data.preferences.BackendPreferences;
import ru.solvidor.app.data.preferences.LocalPreferences;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.QuizActions;
import ru.solvidor.app.model.ShowCaseSettings;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.cards.Card;

/**
 * Holds no setting values of its own, only the two store references, so whatever the stores
 * persist or compute is exactly what callers see.
 */
public class PreferencesImpl implements Preferences {

    /**
     * Used without any null check, so a null local store makes each local-side method fail with a
     * NullPointerException on its first call rather than at construction.
     */
    private LocalPreferences     mLocalSettings;
    private BackendPreferences   mBackendSettings;

    /**
     * Set once in the constructor and never changed, because neither store reference is ever
     * reassigned; it therefore always agrees with whether mBackendSettings is null.
     */
    private boolean              mHasBackendSettings;

    /**
     * Only the backend argument may usefully be null; for example, new PreferencesImpl(local,
     * null) gives an object whose local getters and setters work while guarded backend getters
     * such as getQuizPeriod throw.
     */
    public PreferencesImpl(LocalPreferences local, BackendPreferences backend) {
        mLocalSettings = local;
        mBackendSettings = backend;
        mHasBackendSettings = backend != null;
    }

    @Override
    public boolean hasBackendSettings() {
        // Lets callers test before calling a guarded backend getter and so avoid the
        // IllegalStateException it would otherwise raise.
        return mHasBackendSettings;
    }

    @Override
    public int getCurrentCityId() {
        return mLocalSettings.getCurrentCityId();
    }

    @Override
    public void setCurrentCityId(int cityId) {
        mLocalSettings.setCurrentCityId(cityId);
    }

    @Override
    public Date getBirthDate() {
        return mLocalSettings.getBirthDate();
    }

    @Override
    public void setBirthDate(Date date) {
        mLocalSettings.setBirthDate(date);
    }

    @Override
    public Date getServerDate() {
        // Server and Moscow dates come from the local store, so both stay readable even when no
        // backend store was supplied.
        return mLocalSettings.getServerDate();
    }

    @Override
    public Date getMoscowDate() {
        return mLocalSettings.getMoscowDate();
    }

    @Override
    public void savePassword(String password) {
        // Saving and checking the password are both left to the local store; this class neither
        // transforms nor compares the value.
        mLocalSettings.savePassword(password);
    }

    @Override
    public boolean checkPassword(String password) {
        return mLocalSettings.checkPassword(password);
    }

    @Override
    public boolean isAuthorized() {
        return mLocalSettings.isAuthorized();
    }

    @Override
    public String getToken() {
        return mLocalSettings.getToken();
    }

    @Override
    public void saveToken(String token) {
        mLocalSettings.saveToken(token);
    }

    @Override
    public IdentifyType getIdentifyType() {
        return mLocalSettings.getIdentifyType();
    }

    @Override
    public void setIdentifyType(IdentifyType identifyType) {
        mLocalSettings.setIdentifyType(identifyType);
    }

    @Override
    public UpridStrategy.Type getUpridStrategy() {
        return mLocalSettings.getUpridStrategy();
    }

    @Override
    public void setUpridStrategyType(UpridStrategy.Type strategyType) {
        mLocalSettings.setUpridStrategyType(strategyType);
    }

    @Override
    public void saveUpridTransferSum(int sum) {
        mLocalSettings.saveUpridTransferSum(sum);
    }

    @Override
    public int getUpridTransferSum() {
        return mLocalSettings.getUpridTransferSum();
    }

    @Override
    public void saveUpridTransferDays(int days) {
        mLocalSettings.saveUpridTransferDays(days);
    }

    @Override
    public int getUpridTransferDays() {
        return mLocalSettings.getUpridTransferDays();
    }

    @Override
    public boolean isUpridAutoLoan() {
        return mLocalSettings.isUpridAutoLoan();
    }

    @Override
    public void saveUpridAutoLoan(boolean isAutoLoan) {
        mLocalSettings.saveUpridAutoLoan(isAutoLoan);
    }

    @Override
    public void resetPassword() {
        // Resetting the password and clearing user data are separate calls to the local store;
        // this class does not chain one into the other, so callers wanting both must call both.
        mLocalSettings.resetPassword();
    }

    @Override
    public void clearUserData() {
        mLocalSettings.clearUserData();
    }

    @Override
    public void saveYandexExternalInstanceId(String instanceId) {
        mLocalSettings.saveYandexExternalInstanceId(instanceId);
    }

    @Override
    public String getYandexExternalInstanceId() {
        return mLocalSettings.getYandexExternalInstanceId();
    }

    @Override
    public boolean decreasePasswordEnterTryCount() {
        // The boolean result comes unchanged from the local store, which alone decides what a
        // decrement means and when the count is used up.
        return mLocalSettings.decreasePasswordEnterTryCount();
    }

    @Override
    public void resetPasswordEnterTryCount(int tryCount) {
        // The tryCount argument is passed through unchanged, so the local store sets the starting
        // value and this class keeps no counter of its own.
        mLocalSettings.resetPasswordEnterTryCount(tryCount);
    }

    @Override
    public void updatePasswordTryCount(int tryCount) {
        mLocalSettings.updatePasswordTryCount(tryCount);
    }

    @Override
    public int getPasswordTryCount() {
        return mLocalSettings.getPasswordTryCount();
    }

    @Override
    public void savePhoneNumber(String phoneNumber) {
        mLocalSettings.savePhoneNumber(phoneNumber);
    }

    @Override
    public String getPhoneNumber() {
        return mLocalSettings.getPhoneNumber();
    }

    @Override
    public boolean needShowExpiresNotification(String loanNumber) {
        // The loan number is handed to the local store as given, so any per-loan memory of shown
        // notifications lives there.
        return mLocalSettings.needShowExpiresNotification(loanNumber);
    }

    @Override
    public void setNeedShowRefinanceDialog(boolean needShowRefinanceDialog) {
        mLocalSettings.setNeedShowRefinanceDialog(needShowRefinanceDialog);
    }

    @Override
    public boolean needShowRefinanceDialog() {
        return mLocalSettings.needShowRefinanceDialog();
    }

    /**
     * Tests the flag rather than the reference; since both are fixed in the constructor they
     * always agree. The unchecked IllegalStateException lets the interface methods keep signatures
     * without a throws clause.
     */
    private void checkBackendAvailability() {
        if (!mHasBackendSettings) {
            throw new IllegalStateException("You can't call backend getters while backend settings is unavailable.");
        }
    }

    @Override
    public Integer getAuthTryCount() {
        // Returns the boxed Integer exactly as the backend store supplies it, unlike the
        // neighbouring int getters.
        checkBackendAvailability();
        return mBackendSettings.getAuthTryCount();
    }

    @Override
    public boolean needBlock() {
        checkBackendAvailability();
        return mBackendSettings.needBlock();
    }

    @Override
    public int getMaxAuthTryCount() {
        checkBackendAvailability();
        return mBackendSettings.getMaxAuthTryCount();
    }

    @Override
    public int getMaxConfirmTryCount() {
        checkBackendAvailability();
        return mBackendSettings.getMaxConfirmTryCount();
    }

    @Override
    public Integer getMaxPasswordTryCount() {
        checkBackendAvailability();
        return mBackendSettings.getMaxPasswordTryCount();
    }

    @Override
    public int getAuthConfirmBlockTime() {
        checkBackendAvailability();
        return mBackendSettings.getAuthConfirmBlockTime();
    }

    @Override
    public int getAuthInitBlockTime() {
        checkBackendAvailability();
        return mBackendSettings.getAuthInitBlockTime();
    }

    @Override
    public int getAuthConfirmTimeoutInSec() {
        checkBackendAvailability();
        return mBackendSettings.getAuthConfirmTimeoutInSec();
    }

    @Override
    public int getAuthConfirmLifetime() {
        checkBackendAvailability();
        return mBackendSettings.getAuthConfirmLifetime();
    }

    @Override
    public int getAuthTimeToSign() {
        checkBackendAvailability();
        return mBackendSettings.getAuthTimeToSign();
    }

    @Override
    public int getConfirmTryCount() {
        checkBackendAvailability();
        return mBackendSettings.getConfirmTryCount();
    }

    @Override
    public boolean isSnilsRequired() {
        checkBackendAvailability();
        return mBackendSettings.isSnilsRequired();
    }

    @Override
    public Boolean needShowSnils() {
        checkBackendAvailability();
        return mBackendSettings.needShowSnils();
    }

    @Override
    public int getQuizPeriod() {
        // The quiz settings below are five separate reads; each repeats the availability check, so
        // a missing backend fails on whichever is called first.
        checkBackendAvailability();
        return mBackendSettings.getQuizPeriod();
    }

    @Override
    public QuizActions getQuizClientActions() {
        checkBackendAvailability();
        return mBackendSettings.getQuizClientActions();
    }

    @Override
    public boolean getQuizEnabled() {
        checkBackendAvailability();
        return mBackendSettings.getQuizEnabled();
    }

    @Override
    public int getQuizMinInterval() {
        checkBackendAvailability();
        return mBackendSettings.getQuizMinInterval();
    }

    @Override
    public int getQuizDisableThreshold() {
        checkBackendAvailability();
        return mBackendSettings.getQuizDisableThreshold();
    }

    @Override
    public int getNetworkRefreshTimeout() {
        checkBackendAvailability();
        return mBackendSettings.getNetworkRefreshTimeout();
    }

    @Override
    public long getNetworkTimeoutInMillis() {
        checkBackendAvailability();
        return mBackendSettings.getNetworkTimeoutInMillis();
    }

    @Override
    public int getPaymentNetworkTimeOut() {
        checkBackendAvailability();
        return mBackendSettings.getPaymentNetworkTimeOut();
    }

    @Override
    public boolean needThirdPartyInteract() {
        checkBackendAvailability();
        return mBackendSettings.needThirdPartyInteract();
    }

    @Override
    public boolean needDataTransferAgreement() {
        checkBackendAvailability();
        return mBackendSettings.needDataTransferAgreement();
    }

    @Override
    public boolean needOtherInteractAgreement() {
        checkBackendAvailability();
        return mBackendSettings.needOtherInteractAgreement();
    }

    @Override
    public int getPushTimeoutInSec() {
        checkBackendAvailability();
        return mBackendSettings.getPushTimeoutInSec();
    }

    @Override
    public boolean needInteractNumberAgreement() {
        checkBackendAvailability();
        return mBackendSettings.needInteractNumberAgreement();
    }

    @Override
    public boolean needSendPushToken() {
        checkBackendAvailability();
        return mBackendSettings.needSendPushToken();
    }

    /**
     * shopType is passed through unchanged. Any mapping from shop type to value happens in the
     * backend store.
     */
    @Override
    public String getYandexScid(int shopType) {
        checkBackendAvailability();
        return mBackendSettings.getYandexScid(shopType);
    }

    @Override
    public Card.Types getDefaultCardType() {
        checkBackendAvailability();
        return mBackendSettings.getDefaultCardType();
    }

    @Override
    public long getUpridSmevSmsTimeoutInMillis() {
        // These timeouts and the ForApp variants further down are distinct backend values, each
        // forwarded unchanged; none is derived from another here.
        checkBackendAvailability();
        return mBackendSettings.getUpridSmevSmsTimeoutInMillis();
    }

    @Override
    public long getUpridSmevResultTimeoutInMillis() {
        checkBackendAvailability();
        return mBackendSettings.getUpridSmevResultTimeoutInMillis();
    }

    @Override
    public long getCardRegisterTimeoutInMillis() {
        checkBackendAvailability();
        return mBackendSettings.getCardRegisterTimeoutInMillis();
    }

    @Override
    public boolean isFastCardAvailableForLoan() {
        checkBackendAvailability();
        return mBackendSettings.isFastCardAvailableForLoan();
    }

    @Override
    public ShowCaseSettings getShowCaseSettings() {
        // Returns the backend store's ShowCaseSettings object; this class does not build or adjust
        // it.
        checkBackendAvailability();
        return mBackendSettings.getShowCaseSettings();
    }

    @Override
    public String getCommissionWarningText() {
        // Checks the reference directly instead of calling the guard, so a missing backend yields
        // null rather than an exception; callers must therefore handle null in that case.
        return mBackendSettings == null ? null : mBackendSettings.getCommissionWarningText();
    }

    @Override
    public boolean isRefinanceEnabled() {
        // Guarded like the other flags, so reading it without a backend throws, unlike the two
        // null-returning text getters.
        checkBackendAvailability();
        return mBackendSettings.isRefinanceEnabled();
    }

    @Override
    public boolean isScansRequiredForUpridUser() {
        checkBackendAvailability();
        return mBackendSettings.isScansRequiredForUpridUser();
    }

    @Override
    public boolean isScansRequiredForNewUser() {
        checkBackendAvailability();
        return mBackendSettings.isScansRequiredForNewUser();
    }

    @Override
    public long getUpridSmevResultTimeoutForAppInMillis() {
        // Forwarded separately from getUpridSmevResultTimeoutInMillis, so the two may differ in
        // whatever way the backend store sets them.
        checkBackendAvailability();
        return mBackendSettings.getUpridSmevResultTimeoutForAppInMillis();
    }

    @Override
    public long getUpridSmevSmsTimeoutForAppInMillis() {
        checkBackendAvailability();
        return mBackendSettings.getUpridSmevSmsTimeoutForAppInMillis();
    }

    @Override
    public String getLoanNotificationBeforePdpChdp() {
        // Same null-on-missing-backend pattern as getCommissionWarningText, returning null instead
        // of throwing when no backend store was given.
        return mBackendSettings == null ? null : mBackendSettings.getLoanNotificationBeforePdpChdp();
    }
}
