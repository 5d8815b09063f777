/*
 * Read-only contract for settings supplied by the backend: feature switches, retry limits,
 * timeouts, agreement requirements, texts and quiz parameters. It has no setters, so every value
 * comes from the implementation supplied. PreferencesFactory reads getMaxPasswordTryCount and
 * needBlock from it to adjust the local password attempt counter.
 */
package ru.solvidor.app.data.preferences;

import ru.solvidor.app.model.QuizActions;
import ru.solvidor.app.model.ShowCaseSettings;
import ru.solvidor.app.model.cards.Card;

public interface BackendPreferences {

    boolean getQuizEnabled();

    boolean isScansRequiredForUpridUser();

    boolean isSnilsRequired();

    Boolean needShowSnils();

    int getMaxAuthTryCount();

    int getConfirmTryCount();

    int getMaxConfirmTryCount();

    int getPaymentNetworkTimeOut();

    int getNetworkRefreshTimeout();

    int getPushTimeoutInSec();

    long getCardRegisterTimeoutInMillis();

    Card.Types getDefaultCardType();

    boolean isRefinanceEnabled();

    /**
     * Boxed so it can be null; PreferencesFactory leaves the local attempt counter untouched when
     * it is null.
     */
    Integer getMaxPasswordTryCount();

    int getQuizDisableThreshold();

    int getQuizPeriod();

    long getNetworkTimeoutInMillis();

    boolean needOtherInteractAgreement();

    boolean needInteractNumberAgreement();

    boolean needDataTransferAgreement();

    String getCommissionWarningText();

    boolean isFastCardAvailableForLoan();

    /**
     * When true and the limit above is non-null, PreferencesFactory sets the local attempt counter
     * to -1, which decreasePasswordEnterTryCount treats as no attempts left.
     */
    boolean needBlock();

    long getUpridSmevResultTimeoutForAppInMillis();

    long getUpridSmevSmsTimeoutForAppInMillis();

    long getUpridSmevResultTimeoutInMillis();

    long getUpridSmevSmsTimeoutInMillis();

    boolean needSendPushToken();

    QuizActions getQuizClientActions();

    Integer getAuthTryCount();

    int getAuthInitBlockTime();

    int getAuthConfirmBlockTime();

    int getAuthTimeToSign();

    int getAuthConfirmLifetime();

    int getAuthConfirmTimeoutInSec();

    boolean isScansRequiredForNewUser();

    String getLoanNotificationBeforePdpChdp();

    boolean needThirdPartyInteract();

    String getYandexScid(int shopType);

    ShowCaseSettings getShowCaseSettings();

    int getQuizMinInterval();
}
