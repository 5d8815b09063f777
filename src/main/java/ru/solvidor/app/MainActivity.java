/*
 * Single activity that hosts a Conductor Router, a bottom navigation menu and a new-notifications
 * badge. On a fresh start, the root is a splash screen that receives the target screen type from
 * the launch intent. Afterwards, each menu tab replaces the whole backstack. mSelectedMenuItem is
 * shared by the menu callbacks and saved across recreation, so a repeated selection of the current
 * tab is ignored. While started, the activity listens on the event bus for badge counts and for
 * returns to the foreground. Those returns can push a password screen, and notification intents
 * arriving through onNewIntent switch or update screens.
 */
package ru.solvidor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.solvidor.app.controller.ActionBarInterface;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.BottomMenuInterface;
import ru.solvidor.app.controller.call.CallController;
import ru.solvidor.app.controller.dialog.DialogProvider;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.BaseExistingLoanController;
import ru.solvidor.app.controller.my_cards.CreditCardsController;
import ru.solvidor.app.controller.others.OthersController;
import ru.solvidor.app.controller.password.PasswordController;
import ru.solvidor.app.controller.progress.ProgressProvider;
import ru.solvidor.app.controller.splash.SplashController;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.event.ForegroundEvent;
import ru.solvidor.app.event.NotificationCountEvent;
import ru.solvidor.app.keystore.KeyStoreManager;
import ru.solvidor.app.model.Notification;
import ru.solvidor.app.utils.EventBus;

public class MainActivity extends AppCompatActivity
        implements ActionBarInterface, DialogProvider, ProgressProvider, BottomMenuInterface,
        BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Время до отображения экрана пароля после сворачивания приложения
     */
    private static final long MAX_BACKGROUND_TIME = DateUtils.MINUTE_IN_MILLIS * 10;
    /**
     * Задержка перед масштабированием бейджа после смены меню
     */
    private static final int DELAY_SCALE_NOTIFICATION_COUNT = 200;
    /**
     * Параметр масштабирования бейджа, когда выбран не последний пункт меню
     */
    private static final float NOTIFICATION_COUNT_MIN_SCALE = 0.85f;
    /**
     * Стандартный параметр масштабирования
     */
    private static final float NOTIFICATION_COUNT_MAX_SCALE = 1f;

    private static final String KEY_SELECTED_MENU_ITEM = "selectedItem";

    public static final String EXTRA_ACTION = "notificationAction";

    /**
     * Set when the activity instance is constructed and handed to the splash screen as its start
     * time.
     */
    private long mStartTime = SystemClock.elapsedRealtime();

    private Router mRouter;
    private ViewGroup mDialogContainer;
    private ViewGroup mProgressContainer;

    private BottomNavigationView mBottomNavigationView;
    private TextView mNewNotificationsTextView;

    /**
     * Id of the tab currently shown. checkSelectionMenu updates it, and onSaveInstanceState keeps
     * it across recreation.
     */
    private int mSelectedMenuItem = R.id.action_home;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
        setContentView(R.layout.activity_main);

        setTitle("");
        if (savedInstanceState != null) {
            mSelectedMenuItem = savedInstanceState.getInt(KEY_SELECTED_MENU_ITEM, mSelectedMenuItem);
        }

        ViewGroup container = findViewById(R.id.container);
        mDialogContainer = findViewById(R.id.dialog_container);
        mProgressContainer = findViewById(R.id.progress_container);
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        mNewNotificationsTextView = findViewById(R.id.textview_notifications_count);

        // The badge is hidden here and appears only once a NotificationCountEvent reports a
        // positive count.
        setupBottomMenu(mBottomNavigationView);

        mRouter = Conductor.attachRouter(this, container, savedInstanceState);
        // After recreation, Conductor restores the backstack from savedInstanceState, so the
        // splash root is added only on a fresh launch.
        if (!mRouter.hasRootController()) {
            int nextScreenType = getNextScreenType(getIntent());
            mRouter.setRoot(RouterTransaction.with(SplashController.newInstance(nextScreenType, mStartTime)));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_MENU_ITEM, mSelectedMenuItem);
    }

    @Override
    protected void onStart() {
        // Registering before requesting the count means an event posted in response can reach
        // onNotificationCountEvent. onStop undoes the registration.
        EventBus.getDefault().register(this);
        FastMoneyApplication.getInjection().getDataRepository().requestNewNotificationsCount();
        super.onStart();
    }

    @Override
    protected void onResume() {
        if (!FastMoneyApplication.getInjection().getKeyStoreManager().isKeyStoreUnlocked()) {
            KeyStoreManager.unlockKeyStore(this);
        }

        // Reapplies the saved tab on every resume. Because the id already matches
        // mSelectedMenuItem, only the badge scaling actually changes.
        setMenuSelection(mSelectedMenuItem);
        super.onResume();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private int getNextScreenType(Intent intent) {
        // Defaults to the loan screen when no action extra is present. The extra is then removed,
        // so a later read of the same intent falls back to that default.
        int nextScreenType = intent.getIntExtra(EXTRA_ACTION, Notification.Action.SCREEN_LOAN);
        intent.removeExtra(EXTRA_ACTION);
        return nextScreenType;
    }

    public Router getRouter() {
        return mRouter;
    }

    @Override
    public ViewGroup getDialogContainer() {
        return mDialogContainer;
    }

    @Override
    public ViewGroup getProgressContainer() {
        return mProgressContainer;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // When onUpPressed returns false, execution falls through to the default case so the
            // framework handles the item.
            case android.R.id.home:
                if (onUpPressed()) {
                    return true;
                }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationCountEvent(NotificationCountEvent event) {
        updateNotificationsCounter(event.getNewNotificationCount());
    }

    private void setupBottomMenu(BottomNavigationView bottomNavigationView) {
        mNewNotificationsTextView.setVisibility(View.GONE);

        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        bottomNavigationView.setSelectedItemId(Menu.NONE);
    }

    private void updateNotificationsCounter(int newNotificationsCount) {
        // Zero and negative counts hide the badge. Anything over two digits shows a fixed string
        // resource instead of the number; for example, 7 shows "7", 99 shows "99" and 100 shows
        // the resource text.
        if (newNotificationsCount <= 0) {
            mNewNotificationsTextView.setVisibility(View.GONE);
        } else {
            mNewNotificationsTextView.setVisibility(View.VISIBLE);

            String newNotificationsCountString = String.valueOf(newNotificationsCount);
            if (newNotificationsCountString.length() > 2) {
                mNewNotificationsTextView.setText(R.string.max_visible_notifications_count);
            } else {
                mNewNotificationsTextView.setText(String.valueOf(newNotificationsCount));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mRouter.handleBack()) return;
        super.onBackPressed();
    }

    /**
     * The top controller gets the first chance to handle Up, and otherwise it is popped. The
     * method returns false when the backstack is empty or the pop fails, letting the caller fall
     * back to default handling.
     */
    public boolean onUpPressed() {
        List<RouterTransaction> transactions = mRouter.getBackstack();
        if (!transactions.isEmpty()) {
            RouterTransaction currentTransaction = transactions.get(transactions.size() - 1);
            BaseController currentController = (BaseController) currentTransaction.controller();
            if (currentController.handleUp()) {
                return true;
            } else {
                if (mRouter.popCurrentController()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showBackButton() {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void hideBackButton() {
        if (getSupportActionBar() == null) return;
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void showActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    @Override
    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void setMenuSelection(final @IdRes int selectedMenuItem) {
        // checkSelectionMenu both tests and records the id, so after this line mSelectedMenuItem
        // already equals the requested item.
        final MenuItem selectedItem = mBottomNavigationView.getMenu().findItem(selectedMenuItem);
        boolean isSelectingTheSameMenu = checkSelectionMenu(selectedItem);
        if (!isSelectingTheSameMenu) {
            selectedItem.setChecked(true);
        }

        // масштабируем счётчик уведомлений после паузы
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scaleNotificationsCountText(selectedItem);
            }
        }, DELAY_SCALE_NOTIFICATION_COUNT);
    }

    /**
     * Checks the item by position when the position is in range. It does not touch
     * mSelectedMenuItem, so the next real tap on that tab is not treated as a repeat.
     */
    public void selectMenuItem(int position) {
        Menu menu = mBottomNavigationView.getMenu();
        if (position >= 0 && position < menu.size()) {
            MenuItem menuItem = menu.getItem(position);
            menuItem.setChecked(true);
        }
    }

    private void scaleNotificationsCountText(MenuItem selectedItem) {
        // Compares object identity with the last menu item. The last item keeps the badge at full
        // size; any other item shrinks it to 0.85.
        boolean isLast = (selectedItem == mBottomNavigationView.getMenu().getItem(
                mBottomNavigationView.getMenu().size() - 1));
        mNewNotificationsTextView.setScaleX(isLast ? NOTIFICATION_COUNT_MAX_SCALE : NOTIFICATION_COUNT_MIN_SCALE);
        mNewNotificationsTextView.setScaleY(isLast ? NOTIFICATION_COUNT_MAX_SCALE : NOTIFICATION_COUNT_MIN_SCALE);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        mBottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // Reselecting the current tab returns false and leaves the backstack alone. Any other id,
        // even one that no case below handles, is recorded as selected first.
        boolean isSelectingTheSameMenu = checkSelectionMenu(item);
        if (isSelectingTheSameMenu) {
            return false;
        }

        switch (item.getItemId()) {
            case R.id.action_home: {
                // Each tab replaces the whole backstack with a new root rather than pushing onto
                // it.
                mRouter.setRoot(RouterTransaction.with(EmptyLoanController.newInstance(false)));
                return true;
            }
            case R.id.action_cards: {
                mRouter.setRoot(RouterTransaction.with(new CreditCardsController()));
                return true;
            }
            case R.id.action_call: {
                mRouter.setRoot(RouterTransaction.with(new CallController()));
                return true;
            }
            case R.id.action_other: {
                mRouter.setRoot(RouterTransaction.with(new OthersController()));
                return true;
            }
        }
        return false;
    }

    /**
     * Not a pure check: on a mismatch it stores the new id. Calling it twice with the same item
     * therefore returns false the first time and true the second.
     */
    private boolean checkSelectionMenu(MenuItem item) {
        if (mSelectedMenuItem == item.getItemId()) {
            return true;
        } else {
            mSelectedMenuItem = item.getItemId();
            return false;
        }
    }

    /**
     * Uses the default thread mode, unlike onNotificationCountEvent, which is forced onto the main
     * thread.
     */
    @Subscribe
    public void onForegroundEvent(ForegroundEvent event) {
        if (needShowPasswordScreen(event.getBackgroundDuration())) {
            showPasswordScreen();
        }
    }

    private boolean needShowPasswordScreen(long backgroundDuration) {
        boolean isPasswordController = false;
        // A password screen anywhere in the backstack blocks another one, so repeated foreground
        // events do not stack screens.
        for (RouterTransaction transaction : getRouter().getBackstack()) {
            if (transaction.controller() instanceof PasswordController) {
                isPasswordController = true;
                break;
            }
        }
        if (isPasswordController) return false;
        // The comparison is strict. For example, 11 minutes in the background (660000 ms) exceeds
        // the 600000 ms limit, while exactly 10 minutes does not. A user who is not authorized, or
        // has no cached preferences, is never asked.
        boolean needShow = backgroundDuration > MAX_BACKGROUND_TIME;
        Preferences preferences = FastMoneyApplication.getInjection().getDataRepository().getCachedPreferences();
        boolean isAuthorized = preferences != null && preferences.isAuthorized();
        return needShow && isAuthorized;
    }

    private void showPasswordScreen() {
        Router router = getRouter();
        // With nothing to return to, the password screen becomes the root targeting the loan
        // screen. Otherwise it is pushed over the current screen.
        if (router.getBackstack().isEmpty()) {
            router.setRoot(RouterTransaction.with(PasswordController.newInstance(
                    Notification.Action.SCREEN_LOAN, false)));
        } else {
            router.pushController(RouterTransaction.with(PasswordController.newInstance(true)));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // -1 marks an intent without an action extra, and such intents are ignored.
        int nextScreenType = intent.getIntExtra(EXTRA_ACTION, -1);
        if (nextScreenType != -1) {
            handleNotificationAction(nextScreenType);
        }
    }

    private void handleNotificationAction(int nextScreenType) {
        // A password screen on top only receives the new target type, so the switch happens after
        // it is passed.
        if (getCurrentController() instanceof PasswordController) {
            PasswordController controller = (PasswordController) getCurrentController();
            controller.updateScreenType(nextScreenType);
            return;
        }

        BaseController mainScreenController = null;
        boolean createQuiz = false;

        // Action values with no case leave mainScreenController null, so neither a new root nor a
        // quiz is created.
        switch (nextScreenType) {
            case Notification.Action.SCREEN_LOAN: {
                mainScreenController = EmptyLoanController.newInstance(false);
                break;
            }
            case Notification.Action.SCREEN_QUIZ: {
                mainScreenController = EmptyLoanController.newInstance(true);
                createQuiz = true;
                break;
            }
            case Notification.Action.SCREEN_CARDS: {
                mainScreenController = new CreditCardsController();
                break;
            }
        }

        // Replaces the backstack only when the current screen is not already of the requested
        // kind.
        boolean createMainScreen = mainScreenController != null && !isCurrentController(mainScreenController);
        if (createMainScreen) {
            mRouter.setRoot(RouterTransaction.with(mainScreenController));
        }

        // When the loan screen was already showing, it is kept, and the quiz opens as a dialog on
        // its dialog router. When the screen was just recreated, the quiz flag was passed to
        // EmptyLoanController.newInstance instead.
        if (createQuiz && !createMainScreen) {
            BaseController controller = (BaseController) getCurrentController();
            Router dialogRouter = controller.getDialogRouter();
            if (dialogRouter != null) {
                QuizDialogController quizDialogController = QuizDialogController.newInstance();
                dialogRouter.pushController(RouterTransaction.with(quizDialogController));
            }
        }
    }

    private Controller getCurrentController() {
        // Top of the backstack, or null when the backstack is empty.
        return mRouter.getBackstackSize() > 0 ? mRouter.getBackstack().get(mRouter.getBackstackSize() - 1).controller() : null;
    }

    private boolean isCurrentController(Controller controller) {
        List<RouterTransaction> transactions = mRouter.getBackstack();
        Controller currentController = getCurrentController();

        // An existing-loan screen on top counts as a match for a requested EmptyLoanController, so
        // a loan notification does not replace it. Otherwise only an exact class match counts.
        boolean differentType = currentController instanceof BaseExistingLoanController
                && controller instanceof EmptyLoanController;

        return differentType || currentController.getClass() == controller.getClass();
    }

    /**
     * Builds the intent whose extra is read by getNextScreenType on a fresh launch and by
     * onNewIntent on a running activity.
     */
    public static Intent createIntent(Context context, int nextScreenType) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_ACTION, nextScreenType);
        return intent;
    }
}
