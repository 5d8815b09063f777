package ru.solvidor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * Starts the app as the device does (the real Application from the manifest, then MainActivity) against the
 * stand-ins of stubs/run, and drives it: waits on the main looper, finds the screen on top, takes pictures.
 */
public final class AppRun {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final BackendStandIn backend = StandIns.start();

    private AppRun(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Launches MainActivity with the launcher's intent. */
    public static AppRun launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static AppRun launch(Intent intent) {
        return new AppRun(intent);
    }

    /** Runs the main looper, moving its clock on in small steps, until the condition holds (10 s of real time at most). */
    public void until(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("timed out; on top: " + top());
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The controller on top of the activity's router. */
    public Controller top() {
        List<RouterTransaction> backstack = activity.getRouter().getBackstack();
        return backstack.isEmpty() ? null : backstack.get(backstack.size() - 1).controller();
    }

    /** Waits until a controller of the type is on top and its view is attached, and returns it. */
    public <T extends Controller> T await(Class<T> type) {
        until(() -> type.isInstance(top()) && top().getView() != null && top().getView().isAttachedToWindow());
        return type.cast(top());
    }

    /** Clicks the view of the top screen with the id, once the screen is shown. */
    public void click(int id) {
        View view = top().getView().findViewById(id);
        if (view == null) fail("no view " + id + " on " + top());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws what the window shows into target/screens/NAME.png and prints its path. */
    public File screenshot(String name) {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("Screen: " + file.getAbsolutePath());
        return file;
    }
}
