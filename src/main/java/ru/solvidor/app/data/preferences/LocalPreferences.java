/*
 * Contract for data kept on the device for the current user: phone number, session token, password
 * check, identification type and strategy, transfer choices, city, birth date, attempt counter and
 * one-shot display flags. LocalPreferencesImpl backs it with SharedPreferences and answers the
 * date queries through a time provider.
 */
package ru.solvidor.app.data.preferences;

import java.util.Date;

import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;

public interface LocalPreferences {

    void savePhoneNumber(String phoneNumber);

    String getPhoneNumber();

    void setIdentifyType(IdentifyType identifyType);

    IdentifyType getIdentifyType();

    void setUpridStrategyType(UpridStrategy.Type type);

    UpridStrategy.Type getUpridStrategy();

    /**
     * Сохраняем сумму, которую выбрал пользователь при перечислении
     *
     * @param sum
     */
    void saveUpridTransferSum(int sum);

    int getUpridTransferSum();

    /**
     * Сохраняем количество дней, выбранное пользователем при перечислении
     *
     * @param days
     */
    void saveUpridTransferDays(int days);

    int getUpridTransferDays();

    boolean isUpridAutoLoan();

    /**
     * Сохраняем был ли автоматический переход с ПДП на ПЗ
     * или нет для пользователей по уприд-стратегии
     *
     * @param autoLoan
     */
    void saveUpridAutoLoan(boolean autoLoan);

    /**
     * In LocalPreferencesImpl both date getters pass the device's current time to the provider as
     * the default.
     */
    Date getServerDate();

    Date getMoscowDate();

    void setBirthDate(Date birthday);

    Date getBirthDate();

    void setCurrentCityId(int cityId);

    int getCurrentCityId();

    boolean isAuthorized();

    void clearUserData();

    void savePassword(String password);

    boolean checkPassword(String password);

    void resetPassword();

    void saveToken(String sessionId);

    String getToken();

    void resetPasswordEnterTryCount(int count);

    void updatePasswordTryCount(int count);

    /**
     * Returns true when no password attempts remain; LocalPreferencesImpl treats both 0 and -1
     * that way.
     */
    boolean decreasePasswordEnterTryCount();

    int getPasswordTryCount();

    void saveYandexExternalInstanceId(String externalInstanceId);

    String getYandexExternalInstanceId();

    /**
     * Also records the loan number, so a second call with the same number returns false.
     */
    boolean needShowExpiresNotification(String loanNumber);

    void setNeedShowRefinanceDialog(boolean needShowRefinanceDialog);

    boolean needShowRefinanceDialog();
}
