/*
 * Builds combined Preferences, first syncing the shared local password attempt counter with the
 * backend limit.
 */
package ru.solvidor.app.data.preferences;

import ru.solvidor.app.PreferencesImpl;

public class PreferencesFactory implements Preferences.Factory {

    private LocalPreferences mLocalPreferences;

    public PreferencesFactory(LocalPreferences localPreferences) {
        mLocalPreferences = localPreferences;
    }

    @Override
    public Preferences create(BackendPreferences backendPreferences) {
        // Skipped when backend settings or their limit are null. needBlock writes -1, meaning no
        // attempts left; otherwise the counter is lowered to the limit.
        if (backendPreferences != null && backendPreferences.getMaxPasswordTryCount() != null) {
            if (backendPreferences.needBlock()) {
                mLocalPreferences.updatePasswordTryCount(LocalPreferencesImpl.DEFAULT_PASSWORD_ENTER_TRY_COUNT);
            } else {
                mLocalPreferences.updatePasswordTryCount(backendPreferences.getMaxPasswordTryCount());
            }
        }
        return new PreferencesImpl(mLocalPreferences, backendPreferences);
    }
}
