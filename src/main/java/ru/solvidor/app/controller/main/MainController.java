/*
 * Start screen shown before login, with a menu pager, an optional logo slide-in, and buttons for
 * login, offices, contact, about and the site link. Clicks on the views listed in @ClickViews
 * arrive in onClick, which forwards each one to the presenter. The presenter then calls back one
 * of the show methods, and each of them pushes a new screen on top. The logo's start position
 * travels in the args bundle and is cleared after the first animation.
 */
package ru.solvidor.app.controller.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.MainScreenMenuAdapter;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.about.AboutController;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.login.LoginController;
import ru.solvidor.app.controller.office_locations.OfficeLocationsController;
import ru.solvidor.app.utils.ViewUtils;
import ru.solvidor.app.widget.MainMenuTransformer;

@ClickViews({R.id.button_enter, R.id.button_contact_us, R.id.button_show_offices, R.id.textview_main_url, R.id.button_about})
@ContentView(R.layout.screen_main)
public class MainController extends BaseController<MainContract.Presenter> implements MainContract.View, View.OnClickListener {

    // Window Y of the logo to animate from; -1 means no animation.
    private static final String KEY_LOGO_POS_Y = "logoPos";

    // Uses -1, so the logo does not animate.
    public static MainController newInstance() {
        return newInstance(-1);
    }

    public static MainController newInstance(int logoPosY) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_LOGO_POS_Y, logoPosY);
        return new MainController(bundle);
    }

    public MainController(@Nullable Bundle args) {
        super(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ViewPager viewPager = findViewById(R.id.viewpager);
        animateLogo();
        setupViewPager(viewPager);
    }

    private void animateLogo() {
        // If the key were missing, getInt would return 0, which passes the check below and would
        // animate from the top of the window.
        int logoPosY = getArgs().getInt(KEY_LOGO_POS_Y);
        if (logoPosY >= 0) {
            ImageView logoImage = findViewById(R.id.imageview_logo);
            // Posted so the window position is read on a later pass of the UI thread, after the
            // view has been placed.
            logoImage.post(() -> {
                getArgs().putInt(KEY_LOGO_POS_Y, -1); // не проигрывать анимацию повторно при повторном входе
                // Offsets the logo so it first appears at the given Y, then animates it back to
                // its layout position after a 250 ms delay. Example: from Y 400 with the laid-out
                // logo at 300, it starts 100 px lower.
                logoImage.setTranslationY(logoPosY - ViewUtils.getLocationWindowPositionY(logoImage));
                logoImage.animate()
                        .translationY(0)
                        .setStartDelay(250)
                        .start();
            });
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        MainScreenMenuAdapter adapter = new MainScreenMenuAdapter();
        viewPager.setAdapter(adapter);
        // false keeps the default page drawing order. Turning off clipToPadding lets neighbouring
        // pages draw into the padding.
        viewPager.setPageTransformer(false, new MainMenuTransformer());
        viewPager.setClipToPadding(false);
        // Starts at the page the adapter chooses rather than at page 0.
        viewPager.setCurrentItem(adapter.getInitialPosition());
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected MainContract.Presenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void showLoginScreen() {
        pushControllerAnimated(LoginController.newInstance(false));
    }

    @Override
    public void showOfficesScreen() {
        pushControllerAnimated(new OfficeLocationsController());
    }

    @Override
    public void showCallScreen() {
        pushControllerAnimated(new CallController());
    }

    @Override
    public void showAboutScreen() {
        pushControllerAnimated(AboutController.newInstance());
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    // Ids that are not listed fall through the switch and are ignored.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_enter:
                // The context is passed so the presenter can run its root check.
                mPresenter.onEnterClicked(getContext());
                break;
            case R.id.button_contact_us:
                mPresenter.onContactUsClicked();
                break;
            case R.id.button_about:
                mPresenter.onAboutClicked();
                break;

            case R.id.button_show_offices:
                mPresenter.onShowOfficesClicked();
                break;

            case R.id.textview_main_url:
                mPresenter.onUrlClicked();
                break;
        }
    }
}
