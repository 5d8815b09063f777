/*
 * Combines local and backend settings; a Factory builds one from given backend settings.
 */
package ru.solvidor.app.data.preferences;

public interface Preferences extends LocalPreferences, BackendPreferences {

    interface Factory {

        Preferences create(BackendPreferences backendPreferences);
    }

    boolean hasBackendSettings();
}
