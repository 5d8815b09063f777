package ru.solvidor.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.RouterTransaction;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ru.solvidor.app.controller.login.LoginController;
import ru.solvidor.app.controller.login_confirm.LoginConfirmController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.password.PasswordController;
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
        forgetFileProviderRoots();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
    }

    /** FileProvider keeps each authority's roots in a static map: drop the last test's data folder. */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches MainActivity with the launcher's intent. */
    public static AppRun launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static AppRun launch(Intent intent) {
        return new AppRun(intent);
    }

    /** Runs the main looper, moving its clock on in small steps, until the condition holds (20 s of real time at most). */
    public void until(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("timed out; on top: " + top() + " view " + (top() == null ? null : top().getView()) + " backstack " + activity.getRouter().getBackstackSize());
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

    /** Waits until a controller of the type is on top and attached, and returns it. */
    public <T extends Controller> T await(Class<T> type) {
        until(() -> type.isInstance(top()) && top().isAttached());
        return type.cast(top());
    }

    /** Clicks the view of the top screen with the id, once the screen is shown. */
    public void click(int id) {
        View view = top().getView().findViewById(id);
        if (view == null) fail("no view " + id + " on " + top());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the EditText with the id on the top screen. */
    public void type(int id, String text) {
        ((EditText) top().getView().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text into the field key by key, as a keyboard does: the field's key listener takes each key. */
    public static void typeKeys(EditText field, String text) {
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            field.dispatchKeyEvent(key);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the first view under the root whose text is the given one, or its clickable parent. */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) fail("no text " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Awaits the login screen and its try count (its settings are loaded), which a person sees before typing. */
    public View loginScreen() {
        View login = await(LoginController.class).getView();
        until(() -> ((TextView) login.findViewById(R.id.textview_try_count)).length() > 0);
        return login;
    }

    /** Awaits the PIN screen and its prompt, shown once its settings are loaded. */
    public View pinScreen() {
        View screen = await(PasswordController.class).getView();
        until(() -> ((TextView) screen.findViewById(R.id.textview_header_message)).length() > 0);
        return screen;
    }

    /** Taps the digits on the PIN keyboard once the PIN screen shows its prompt, a tenth of a second apart (a key ignores taps in the same millisecond). */
    public void pin(String digits) {
        View keyboard = pinScreen().findViewById(R.id.passwordkeyboard);
        for (char digit : digits.toCharArray()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            tapText(keyboard, String.valueOf(digit));
        }
    }

    /** Enters the stand-in user's PIN on the PIN screen. */
    public void enterPin() {
        pin(BackendStandIn.PIN);
    }

    /** From the landing to the SMS screen as a person does, who sees the login screen load before typing. */
    public AppRun toSmsScreen() {
        await(MainController.class);
        click(R.id.button_enter);
        loginScreen();
        type(R.id.edittext_phone, BackendStandIn.PHONE.substring(1));
        type(R.id.edittext_birth_date, "14.05.1990");
        click(R.id.button_enter);
        await(LoginConfirmController.class);
        return this;
    }

    /**
     * Logs in as the stand-in user from the landing through the screens, as a person does: phone and birth date, the
     * SMS code, then a new PIN twice; the app then routes by the user's state.
     */
    public AppRun logIn() {
        toSmsScreen();
        type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE);
        enterPin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the screen asks for the PIN again
        enterPin();
        until(() -> !(top() instanceof PasswordController));
        return this;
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
