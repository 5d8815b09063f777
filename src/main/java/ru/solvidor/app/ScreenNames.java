/*
 * Gives each app screen a constant paired with a fixed Russian label, which callers read through
 * getScreenName. Labels join a parent screen and a sub-step with an underscore: LOGIN_CONFIRM
 * carries "Регистрация_Смс код", the SMS-code step under LOGIN's label "Регистрация". The enum
 * holds no other state and offers no lookup from a label back to its constant.
 */
package ru.solvidor.app;

/**
 * The constants keep their declared order, so ordinal() and compareTo follow this listing, and
 * inserting or moving a constant shifts those values for every constant after it. Callers receive
 * the label, not the constant name, so renaming a constant leaves its label unchanged.
 */
public enum ScreenNames {
    ABOUT("О приложении"),
    APPROVED_LOAN("Одобренный займ"),
    APPROVED_LOAN_SCHEDULE("Доступные займы_График платежей"),
    APPROVED_LOANS("Доступные займы"),
    CALL("Cвязаться с нами"),
    CITY_LIST("Список городов"),
    CREDIT_CARDS("Мои карты"),
    DOCUMENTS("Документы"),
    EMPTY_LOAN("Главный экран_Отсутсвуют займы"),
    EXISTING_LOAN("Главный экран_Мой займ"),
    LOAN_DETAILS("Информация о займе"),
    LOGIN("Регистрация"),
    LOGIN_CONFIRM("Регистрация_Смс код"),
    MAIN("Не авторизован"),
    NEW_LOAN("Новый займ"),
    UPLOAD_DOCUMENTS("Загрузка документов"),
    CONFIRM_DOCUMENTS("Загрузка документов_Смс код"),
    NOTIFICATIONS("Уведомления"),
    INDIVIDUAL_CONDITIONS("Условия займа"),
    SIGN_INDIVIDUAL_CONDITIONS("Условия займа_Подтверждение"),
    OFFICE_LOCATIONS("Яндекс карта_Список офисов"),
    OTHERS("Прочее"),
    PASSWORD("Пароль"),
    SPLASH("Загрузка"),
    WEB_VIEW("Браузер"),
    ESIA_WEB_VIEW("ЕСИА"),
    FAST_CARD("Быстрокарта"),
    CHOOSE_CARD("Выбор карты"),
    PAYMENT("Оплата"),
    PAYMENT_BANK_CARD("Оплата_Выбор банковской карты"),
    PAYMENT_WEB_VIEW("Оплата_Браузер"),
    PROLONGATION_CALENDAR("Пролонгация_Календарь"),
    PROLONGATION_CONDITIONS("Пролонгация_Условия"),
    OPERATION_COMPLETE_LOAN_ACCEPTED("Займ успешно оформлен"),
    OPERATION_COMPLETE_LOAN_PROLONGATED("Договор продлен"),
    OPERATION_COMPLETE_LOAN_QUERIED("Ваша заявка отправлена"),
    OPERATION_COMPLETE_LOAN_REPAID("Займ погашен"),
    OPERATION_COMPLETE_PAYMENT_SENT("Оплата проведена"),
    OPERATION_COMPLETE_CARD_ADDED("Карта добавлена"),
    OPERATION_COMPLETE_LOAN_REFINANCED("Займ успешно рефинансирован"),
    DIALOG_AGREEMENTS("Диалог_Соглашения"),
    DIALOG_NOTIFICATION_DETAILS("Диалог_Детали уведомления"),
    DIALOG_QUIZ("Диалог_Опросы"),
    ANNUITY_PAYMENTS_SCHEDULE("График_платежей_все"),
    ANNUITY_PAYMENT_DETAILS("График_платежей_детали"),
    INSURANCE_PRODUCTS("Страховые_продукты"),
    INSURANCE_CONDITIONS("Условия_страхования"),
    SMEV_APPROVE_DOCUMENTS("СМЭВ_Регистрация_документы"),
    SMEV_FILL_DATA("СМЭВ_Регистрация_ввод_данных"),
    SMEV_ESIA_FILL_DATA("СМЭВ_ЕСИА_Регистрация_ввод_данных"),
    SMEV_CONFIRM_SMS("СМЭВ_Ввод_СМС"),
    EDIT_PROFILE_REGISTRATION_ADDRESS("Анкета_Адрес регистрации"),
    EDIT_PROFILE_RESIDENTIAL_ADDRESS("Анкета_Адрес проживания"),
    EDIT_PROFILE_PERSONAL_INFO("Анкета_Личная информация"),
    EDIT_PROFILE_CONTACT_INFO("Анкета_Контактные данные"),
    EDIT_PROFILE_WORK_INFO("Анкета_Данные о трудоустройстве"),
    EDIT_PROFILE_WORK_ADDRESS("Анкета_Рабочий адрес"),
    EDIT_PROFILE_DOCUMENTS("Анкета_документы"),
    EDIT_PROFILE_SMS("Анкета_Ввод смс"),
    SHOWCASE_PARTNER_LOANS("Отказная витрина_Займы партнеров"),
    AUTO_LOAN_DOCUMENTS("Авто Выдача_документы"),
    AUTO_LOAN_CONFIRM_CODE("Авто Выдача_Подверждения кода");

    /**
     * Set once from the constructor argument and never reassigned in this enum, so each constant
     * keeps the label it was declared with.
     */
    private String mScreenName;

    ScreenNames(String screenName){
        mScreenName = screenName;
    }

    /**
     * Returns the label exactly as declared, so PAYMENT_WEB_VIEW yields "Оплата_Браузер".
     */
    public String getScreenName(){
        return mScreenName;
    }
}
