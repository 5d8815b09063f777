/*
 * Splash screen that fades and slides the logo in while SplashPresenter waits out a minimum
 * display time. The presenter then makes this view replace the root controller, with a fade, by
 * either the main screen or the password screen.
 */
package ru.solvidor.app.controller.splash;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.ImageView;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.utils.ViewUtils;

@ContentView(R.layout.screen_splash)
public class SplashController extends BaseController<SplashContract.Presenter> implements SplashContract.View {

    /**
     * Static, so it is shared by all instances. It starts as the time the class loaded, is
     * overwritten by newInstance, and createPresenter reads it.
     */
    private static long sStartTime = SystemClock.elapsedRealtime();
    private static String KEY_SCREEN_TYPE = "screenType";

    private ImageView mLogoImageView;

    /**
     * commandType is kept in the arguments and later passed to PasswordController.
     */
    public static SplashController newInstance(int commandType, long startTime) {
        Bundle bundle = new Bundle();

        bundle.putInt(KEY_SCREEN_TYPE, commandType);

        sStartTime = startTime;

        return new SplashController(bundle);
    }

    public SplashController(Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        mLogoImageView = (ImageView) findViewById(R.id.imageview_logo);

        // The logo starts fully transparent and 70 px above its place. It then moves down and
        // fades in over 1000 ms.
        mLogoImageView.setAlpha(0f);
        mLogoImageView.setTranslationY(-70);
        mLogoImageView.animate().translationY(0).alpha(1).setDuration(1000).start();
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }


    @Override
    protected SplashContract.Presenter createPresenter() {
        return new SplashPresenter(this, sStartTime);
    }

    /**
     * Left empty so this screen never shows a progress dialog.
     */
    @Override
    public void showProgressDialog() {
        //not available
    }

    @Override
    public void showMainScreen() {
        // The logo's window Y is read at the moment this runs and passed to MainController, so it
        // includes any translation still in effect.
        setRootControllerAnimated(MainController.newInstance(ViewUtils.getLocationWindowPositionY(mLogoImageView)),
                AnimationType.FADE);
    }

    @Override
    public void showPasswordScreen() {
        setRootControllerAnimated(PasswordController.newInstance(getArgs().getInt(KEY_SCREEN_TYPE), false),
                AnimationType.FADE);
    }

}
