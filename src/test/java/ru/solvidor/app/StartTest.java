package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.splash.SplashController;

/**
 * The start: the app comes up from FastMoneyApplication and MainActivity against the stand-ins,
 * shows the splash for its minimum time and lands on the anonymous landing screen. Pictures of both go to
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void coldStartShowsSplashThenLandingScreen() {
        assertNotNull(FastMoneyApplication.getInjection());
        AppRun app = AppRun.launch();

        View logo = app.await(SplashController.class).getView().findViewById(R.id.imageview_logo);
        app.until(() -> logo.getAlpha() == 1f);
        assertEquals("the logo's image is opaque", 255, ((ImageView) logo).getImageAlpha());
        app.screenshot("splash");

        MainController main = app.await(MainController.class);
        View view = main.getView();
        assertTrue(view.findViewById(R.id.button_enter).isShown());
        assertTrue(view.findViewById(R.id.button_about).isShown());
        assertEquals(View.GONE, app.activity.findViewById(R.id.bottom_navigation).getVisibility());
        assertTrue(app.screenshot("landing").length() > 0);
    }
}
