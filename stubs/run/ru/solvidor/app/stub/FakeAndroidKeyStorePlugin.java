// Registers the key store stand-in and restarts the server stand-ins before Robolectric creates the Application (found through META-INF/services).
package ru.solvidor.app.stub;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Robolectric calls this at the start of each test's environment set-up, before it creates the Application
 * named in the manifest (listed in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
 * The app reads its host settings when the Application is created, so the servers must be up by then.
 */
public final class FakeAndroidKeyStorePlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        FakeAndroidKeyStore.install();
        if (!"off".equals(System.getProperty("fastmoney.standins"))) {
            try {
                StandIns.restart();
            } catch (RuntimeException | LinkageError e) {
                System.err.println("Stand-in servers not started: " + e); // tests without a backend still run
            }
        }
        // Answers to the last test's app that arrived after it ended must not run in this one.
        if (Looper.getMainLooper() != null) Shadow.<ShadowPausedMessageQueue>extract(Looper.getMainLooper().getQueue()).reset();
    }
}
