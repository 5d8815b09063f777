// Stand-in for the maker's omegaintentbuilder library, which no registry serves: told when an intent could not be started.
package com.garmevex.libs.omegaintentbuilder.handlers;

/**
 * Called when no activity could be started for an intent.
 */
public interface FailCallback {

    /**
     * @param exception why the activity could not be started
     */
    void onActivityStartError(Exception exception);
}
