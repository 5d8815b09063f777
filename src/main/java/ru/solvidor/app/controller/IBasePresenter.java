package ru.solvidor.app.controller;

import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.model.application_loan.ApprovedProduct;

/**
 * This interface must be implemented by every presenter which interacts
 * with model and view. This interface provide general behavior for presenter
 */
public interface IBasePresenter {

    /**
     * called when presenter start handle view
     */
    void start();

    /**
     * called when presenter stop handle view
     */
    void finish();

    /**
     * this method called when back pressed
     * @return false if this event was not handle, otherwise handled
     */
    boolean onBackPressed();

    /**
     * This method call when view want reload preferences
     */
    void loadPreferences();

    /**
     * This method call when view got preferences data
     */
    void onPreferencesLoaded(Preferences preferences);

    /**
     * This method call when view failed to get preferences data
     */
    void onPreferencesLoadError(DataError dataError);

    /**
     * This method call to request open BKI agreements screen.
     */
    void requestOpenBkiAgreements();

    /**
     * This method call to request opening payment schedule.
     */
    void requestOpenSchedule(ApprovedProduct approvedProduct);

}
