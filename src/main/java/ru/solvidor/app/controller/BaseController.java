/*
 * Base class for the app's Conductor screens. It inflates the layout named by the ContentView
 * annotation under the Theme annotation's style, and wraps it with a toolbar unless the screen is
 * inner. It also wires click listeners from ClickViews and starts and finishes the presenter on
 * attach and detach. It tracks one auth dialog, one message dialog and one progress indicator: a
 * shown auth dialog blocks new messages, and showing it closes any open message and hides
 * progress. Navigation helpers build router transactions with horizontal, fade or no animation,
 * and push, replace or reset this controller's router stack.
 */
package ru.solvidor.app.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.garmevex.libs.omegaintentbuilder.OmegaIntentBuilder;
import com.garmevex.libs.omegaintentbuilder.handlers.FailCallback;
import com.garmevex.libs.omegatypes.Text;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.ILocationManager;
import ru.solvidor.app.LocationManagerImpl;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.approved_product.ApprovedProductController;
import ru.solvidor.app.controller.dialog.DialogProvider;
import ru.solvidor.app.controller.dialog.payments_schedule.PaymentsScheduleDialogController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.individual_conditions.IndividualConditionsController;
import ru.solvidor.app.controller.main.MainController;
import ru.solvidor.app.controller.my_cards.fast_card_details.FastCardDetailsController;
import ru.solvidor.app.controller.operation_complete.OperationCompleteController;
import ru.solvidor.app.controller.payment_webview.PaymentWebViewController;
import ru.solvidor.app.controller.progress.ProgressDialogController;
import ru.solvidor.app.controller.progress.ProgressProvider;
import ru.solvidor.app.controller.web_view.WebViewController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.Injection;
import ru.solvidor.app.data.callbacks.DefaultCallback;
import ru.solvidor.app.model.NewLoanParameters;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.ApprovedProduct;
import ru.solvidor.app.model.cards.FastCard;
import ru.solvidor.app.model.geo_location.GeoPoint;
import ru.solvidor.app.model.payment.PaymentData;
import ru.solvidor.app.model.payment_schedule.PaymentScheduler;
import ru.solvidor.app.tools.debounce_listener.DebounceOnClickListener;
import ru.solvidor.app.utils.AlertDialogUtils;
import ru.solvidor.app.utils.IntentUtils;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.utils.StringUtils;
import ru.solvidor.app.utils.TextUtils;

/**
 * Subclasses supply the presenter and whether the action bar and bottom menu show. The host
 * activity must implement ActionBarInterface and BottomMenuInterface, because they are cast
 * without checks; DialogProvider and ProgressProvider are cast the same way when dialog or
 * progress routers are requested.
 */
public abstract class BaseController<Presenter extends IBasePresenter> extends Controller implements BaseView<Presenter>, ILocationManager.LocationListener, View.OnClickListener {

    /**
     * Durations in milliseconds for the push (in) and pop (out) change handlers of horizontally
     * animated transactions.
     */
    private static final long DURATION_HORIZONTAL_IN = 225L;
    private static final long DURATION_HORIZONTAL_OUT = 195L;
    /**
     * Push and pop durations in milliseconds for fade transactions, used only when
     * AnimationType.FADE is requested.
     */
    private static final long DURATION_FADE_IN = 550L;
    private static final long DURATION_FADE_OUT = 390L;

    /**
     * Tags for the child routers in the activity's dialog and progress containers; reusing a tag
     * with the same container returns the same child router.
     */
    private static final String TAG_DIALOG_CONTROLLER = "DialogController";
    private static final String TAG_PROGRESS_CONTROLLER = "ProgressController";
    /**
     * Delay in milliseconds used by showProgressDialogDelayed, so fast operations that hide
     * progress within this window never show it.
     */
    private static final long DIALOG_DELAY = 300L;

    private static boolean sClearWindowFlag;

    /**
     * Non-null from the first showUnauthorizedDialog until the dialog is dismissed; hidden, not
     * cleared, when the view is destroyed.
     */
    private AlertDialog mUnauthorizedDialog;
    /**
     * Set when the auth dialog was dismissed because the activity is being recreated, so onCreate
     * rebuilds it with the new activity's context.
     */
    private boolean mUnauthorizedDialogPending;
    /**
     * The single tracked message dialog; its dismiss listener clears this field, so a non-null
     * value means shown or only hidden.
     */
    @Nullable
    private AlertDialog mMessageDialog;
    /**
     * Optional in-layout progress overlay; when the layout has it, progress toggles its visibility
     * instead of pushing a ProgressDialogController.
     */
    private ViewGroup mProgressViewGroup;
    /**
     * Records the requested progress state, set before the delayed runnable fires, so a second
     * show request during the delay is ignored.
     */
    private boolean mIsProgressDialogShown;
    /**
     * True between onAttach and onDetach or onDestroyView.
     */
    private boolean mActive;
    private Handler mHandler = new Handler();
    private ILocationManager mLocationManager = new LocationManagerImpl();

    /**
     * Options menu layout to inflate; -1 means no custom menu.
     */
    private int mMenuResource = -1;

    /**
     * Created in the constructor, so it exists before any view; started in onAttach and finished
     * in onDetach.
     */
    protected Presenter mPresenter;

    public BaseController() {
        this(null);
    }

    /**
     * Conductor passes the saved args bundle here when it restores the controller; the no-arg
     * constructor passes null.
     */
    public BaseController(Bundle args) {
        super(args);

        mPresenter = createPresenter();

        // postCreateView fires after onCreateView returns, so the view exists when
        // postOnCreateView looks up views and sets listeners.
        addLifecycleListener(new LifecycleListener() {

            @Override
            public void postCreateView(
                    @NonNull Controller controller,
                    @NonNull View view) {
                postOnCreateView(controller, view);
            }
        });
    }

    /**
     * Runs after every view creation. It re-shows any auth or message dialog that onDestroyView
     * only hid, and rebuilds the auth dialog dismissed for an activity recreation.
     */
    protected void onCreate() {
        // Null when the layout has no progress container; progress then falls back to the
        // activity's progress router.
        mProgressViewGroup = findViewById(R.id.layout_progress_container);
        // The pending flag wins over a live reference, because after a recreation the reference
        // was already cleared.
        if (mUnauthorizedDialogPending) {
            mUnauthorizedDialogPending = false;
            showUnauthorizedDialog();
        } else if (mUnauthorizedDialog != null) {
            mUnauthorizedDialog.show();
        }

        if (mMessageDialog != null) {
            mMessageDialog.show();
        }
    }

    /**
     * Sets up ClickViews listeners first and then calls onCreate, so subclasses overriding
     * onCreate can rely on those listeners being set.
     */
    protected void postOnCreateView(Controller controller, View view) {
        final ClickViews annotation = getClass().getAnnotation(ClickViews.class);
        if (annotation != null) {
            setOnClickListeners(annotation.value());
        }
        onCreate();
    }

    /**
     * Without a ContentView annotation an empty View is returned, so no toolbar is added and
     * findViewById lookups in onCreate return null.
     */
    @Override
    protected View onCreateView(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup container,
            @Nullable Bundle savedViewState) {
        final ContentView annotationContentView = getClass().getAnnotation(ContentView.class);
        if (annotationContentView == null) {
            return new View(container.getContext());
        }
        final Theme annotationTheme = getClass().getAnnotation(Theme.class);
        // Falls back to R.style.AppTheme when the class has no Theme annotation.
        final int theme = annotationTheme != null ? annotationTheme.value() : R.style.AppTheme;

        // Cloning the inflater with a themed context makes the layout's theme attributes resolve
        // against the chosen style rather than the activity's.
        LayoutInflater layoutInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), theme));

        // attachToRoot is false because the view is returned to Conductor, which adds it to the
        // container itself.
        final View view = layoutInflater.inflate(annotationContentView.value(), container, false);

        return wrapContentView(layoutInflater, view);
    }

    /**
     * Puts a toolbar above the content in a vertical LinearLayout and makes it the activity's
     * support action bar; inner screens get only their content, so the host's toolbar stays in
     * charge.
     */
    protected View wrapContentView(LayoutInflater layoutInflater, View view) {
        LinearLayout layout = new LinearLayout(view.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (!isInner()) {
            Toolbar toolbar = (Toolbar) layoutInflater.inflate(R.layout.toolbar, null, false);
            layout.addView(toolbar);
            getActionBarInterface().setSupportActionBar(toolbar);
        }
        layout.addView(view);
        return layout;
    }

    /**
     * Searches the current view; calling it while the controller has no view throws a
     * NullPointerException.
     */
    protected <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    protected void setOnClickListeners(int... viewIds) {
        setOnClickListeners(this, viewIds);
    }

    /**
     * Each click is wrapped in a DebounceOnClickListener; every id must exist in the current view,
     * or findViewById returns null and the call throws.
     */
    protected void setOnClickListeners(View.OnClickListener listener, int... viewIds) {
        final View view = getView();
        for (int viewId : viewIds) {
            view.findViewById(viewId).setOnClickListener(new DebounceOnClickListener(listener));
        }
    }

    /**
     * Each attach reapplies toolbar, title and bottom menu state, because another controller may
     * have changed them while this one was off screen.
     */
    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        setActive(true);
        mLocationManager.setListener(this);

        setupToolbar();
        setupTitle();

        // The Boolean is three-state: TRUE shows the menu, FALSE hides it, null leaves the menu as
        // the previous screen left it.
        Boolean needShowBottomMenu = needShowBottomMenu();
        if (needShowBottomMenu != null && needShowBottomMenu) {
            getBottomMenuInterface().setMenuVisible(true);
        } else if (needShowBottomMenu != null) {
            getBottomMenuInterface().setMenuVisible(false);
        }

        // Presenter starts only after the toolbar and title are set, so views it updates on start
        // already exist.
        mPresenter.start();
    }

    /**
     * Inner screens skip toolbar handling, since they never installed their own toolbar in
     * wrapContentView.
     */
    private void setupToolbar() {
        if (isInner()) {
            return;
        }
        if (needShowActionBar()) {
            getActionBarInterface().showActionBar();
            setupBackButton();
        } else {
            getActionBarInterface().hideActionBar();
        }
    }

    private void setupBackButton() {
        // A back arrow appears only when there is a screen to return to; with one entry, the back
        // stack size is 1 and the arrow is hidden.
        if (getRouter().getBackstackSize() > 1) {
            getActionBarInterface().showBackButton();
        } else {
            getActionBarInterface().hideBackButton();
        }
    }

    /**
     * A null title from getTitle leaves the activity title unchanged.
     */
    private void setupTitle() {
        if (isInner()) {
            return;
        }
        String title = getTitle();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleResId) {
        setTitle(getString(titleResId));
    }

    @Override
    public void setTitle(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Keyboard and progress are cleared before super, while the activity is still reachable;
     * presenter.finish pairs with the start in onAttach.
     */
    @Override
    protected void onDetach(@NonNull View view) {
        KeyboardUtils.hideKeyboard(getActivity());
        hideProgressDialog();
        super.onDetach(view);
        setActive(false);
        mPresenter.finish();
    }

    /**
     * Shows progress without delay, but still through the handler, so it appears on a later
     * message-loop turn.
     */
    @Override
    public void showProgressDialog() {
        showProgressDialog(0L);
    }

    @Override
    public void showProgressDialogDelayed() {
        showProgressDialog(DIALOG_DELAY);
    }

    /**
     * The flag is set now and the runnable runs after the delay; a hideProgressDialog in between
     * cancels the runnable and clears the flag, e.g. showProgressDialogDelayed then hide after 100
     * ms shows nothing.
     */
    @Override
    public void showProgressDialog(long delay) {
        if (mIsProgressDialogShown) {
            return;
        }
        mIsProgressDialogShown = true;
        mHandler.postDelayed(mShowProgressDialogRunnable, delay);
    }

    /**
     * Kept as a single field so removeCallbacks can match and cancel exactly this posted runnable.
     */
    private Runnable mShowProgressDialogRunnable = BaseController.this::showProgressDialogForce;

    private void showProgressDialogForce() {
        // Rechecks the flag because a hide may have run after the runnable was posted.
        if (!mIsProgressDialogShown) {
            return;
        }

        // Removes any other copies still queued, e.g. from postDelayed calls made through a
        // subclass, so progress is not shown twice.
        mHandler.removeCallbacks(mShowProgressDialogRunnable);

        if (mProgressViewGroup != null) {
            mProgressViewGroup.setVisibility(View.VISIBLE);
            return;
        }

        // Null when the host activity is gone; no progress is shown then.
        final Router progressRouter = getProgressRouter();
        if (progressRouter == null) {
            return;
        }

        progressRouter.pushController(RouterTransaction.with(new ProgressDialogController()));
    }

    /**
     * Removes the pending runnable before checking the flag, so a delayed show is cancelled in
     * every case.
     */
    @Override
    public void hideProgressDialog() {
        mHandler.removeCallbacks(mShowProgressDialogRunnable);
        if (!mIsProgressDialogShown) {
            return;
        }

        mIsProgressDialogShown = false;

        if (mProgressViewGroup != null) {
            mProgressViewGroup.setVisibility(View.GONE);
            return;
        }

        final Router progressRouter = getProgressRouter();
        if (progressRouter == null) {
            return;
        }

        // Clearing the back stack removes the ProgressDialogController; with setPopsLastView(true)
        // its view is removed too.
        if (progressRouter.hasRootController()) {
            progressRouter.setBackstack(Collections.emptyList(), null);
        }
    }

    /**
     * Returns the activity's support action bar; requires the activity to implement
     * ActionBarInterface.
     */
    protected ActionBar getActionBar() {
        return ((ActionBarInterface) getActivity()).getSupportActionBar();
    }

    protected ActionBarInterface getActionBarInterface() {
        return (ActionBarInterface) getActivity();
    }

    protected BottomMenuInterface getBottomMenuInterface() {
        return (BottomMenuInterface) getActivity();
    }

    protected Context getContext() {
        return getActivity();
    }

    protected DialogProvider getDialogProvider() {
        return (DialogProvider) getActivity();
    }

    protected ProgressProvider getProgressProvider() {
        return (ProgressProvider) getActivity();
    }

    protected void setActionBar(Toolbar toolbar) {
        getActionBarInterface().setSupportActionBar(toolbar);
    }

    protected void showBackButton() {
        getActionBarInterface().showBackButton();
    }

    @Override
    protected void onDestroyView(@NonNull View view) {
        super.onDestroyView(view);
        setActive(false);
        KeyboardUtils.hideKeyboard(getActivity());
        // Hiding instead of dismissing keeps both dialog references, and the dismiss listeners
        // that clear them do not run, so onCreate shows the same dialogs again once a new view is
        // created. When the activity is being recreated, the dialogs belong to it and are
        // dismissed instead; the auth dialog is rebuilt in onCreate.
        final boolean recreating = getActivity() != null && getActivity().isChangingConfigurations();
        if (mUnauthorizedDialog != null) {
            if (recreating) {
                mUnauthorizedDialog.setOnDismissListener(null);
                mUnauthorizedDialog.dismiss();
                mUnauthorizedDialog = null;
                mUnauthorizedDialogPending = true;
            } else {
                mUnauthorizedDialog.hide();
            }
        }
        if (mMessageDialog != null) {
            if (recreating) {
                mMessageDialog.setOnDismissListener(null);
                mMessageDialog.dismiss();
                mMessageDialog = null;
            } else {
                mMessageDialog.hide();
            }
        }
    }

    /**
     * Only the lifecycle callbacks change this flag; isActive reports it to the presenter.
     */
    private void setActive(boolean active) {
        mActive = active;
    }

    /**
     * Показывает активирован ли контроллер - не является ли он невидимым при появлении Диалога сверху окна.
     *
     * @return активен или нет.
     */
    @Override
    public boolean isActive() {
        return mActive;
    }

    /**
     * Проверяет, есть ли подключение к сети.
     *
     * @return состояние доступности сети.
     */
    @Override
    public boolean isNetworkConnected() {
        // Returns false when no active network exists, and true only when the active one is
        // connected, not merely connecting.
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void showToast(Text message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToast(Text message, int duration) {
        // Resolves the Text against the activity context at display time, so resource-based and
        // raw Texts both work.
        Toast.makeText(getActivity(), message.getString(getContext()), duration).show();
    }

    /**
     * Показывает диалог об авторизации.
     */
    @Override
    public void showUnauthorizedDialog() {
        if (mUnauthorizedDialog == null) {
            mUnauthorizedDialog = new AlertDialog.Builder(getContext(), R.style.AlertDialogCustomStyle)
                    .setCancelable(false)
                    .setPositiveButton(R.string.label_ok, (dialog, id) -> {
                        // Clears the local database, the stored user data and the push token
                        // before returning to the main screen, so the next session starts signed
                        // out.
                        final Injection injection = FastMoneyApplication.getInjection();
                        injection.getDataRepository().clearDataBase(new DefaultCallback<>());
                        injection.getLocalPreferences().clearUserData();

                        injection.getDeviceData().resetFirebaseToken();
                        // An inner controller lives in a child router, so the main screen must
                        // become root of the parent controller's router to replace the whole
                        // screen.
                        if (isInner() && getParentController() != null) {
                            getParentController().getRouter().setRoot(RouterTransaction.with(MainController.newInstance()));
                        } else {
                            setRootControllerAnimated(MainController.newInstance());
                        }
                    })
                    .setMessage(R.string.error_unauthorized)
                    .setOnDismissListener(dialog -> mUnauthorizedDialog = null)
                    .create();
        }

        // Showing the auth dialog takes priority: an open message dialog is dismissed and progress
        // is hidden so nothing overlays it.
        if (mUnauthorizedDialog != null && !mUnauthorizedDialog.isShowing()) {
            if (mMessageDialog != null && mMessageDialog.isShowing()) {
                mMessageDialog.dismiss();
                mMessageDialog = null;
            }
            hideProgressDialog();
            mUnauthorizedDialog.show();
        }
    }

    /**
     * Shows the builder's dialog and tracks it; returns null and shows nothing if the auth dialog
     * or another message dialog is showing. Any dismiss listener set on the builder is replaced by
     * the one that clears the field.
     */
    protected final AlertDialog showMessage(@NonNull AlertDialog.Builder dialogBuilder) {
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            // не показываем, если показывается диалог об авторизации
            return null;
        }

        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            return null;
        }

        // Tracking the dialog lets onDestroyView hide or dismiss it and onCreate show it again.
        mMessageDialog = dialogBuilder
                .setOnDismissListener(dialog -> mMessageDialog = null)
                .show();
        return mMessageDialog;
    }

    /**
     * Tracks a dialog that was built and shown elsewhere, such as by AlertDialogUtils, so it
     * follows the same hide and reshow rules; when the auth or another message dialog is showing,
     * the dialog is neither tracked nor touched.
     */
    protected final void handleDialog(@NonNull AlertDialog dialog) {
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            // не показываем, если показывается диалог об авторизации
            return;
        }

        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            return;
        }

        // Sets the dismiss listener after taking the reference, so dismissing this dialog clears
        // the field.
        mMessageDialog = dialog;
        dialog.setOnDismissListener(dialog1 -> mMessageDialog = null);
    }

    @Override
    public void showMessageAndHideProgress(Text message) {
        showMessageAndHideProgress(message, null, null);
    }

    /**
     * Shows the error's text form in a single-button dialog with the default OK label.
     */
    @Override
    public void showMessageAndHideProgress(DataError error) {
        showMessageAndHideProgress(error.toText());
    }

    @Override
    public void showMessageAndHideProgress(Text message, Text buttonText, DialogInterface.OnClickListener dialogClickListener) {
        showMessageAndHideProgress(message, buttonText, dialogClickListener, true);
    }

    @Override
    public void showMessageAndHideProgress(Text message, Text buttonText, DialogInterface.OnClickListener dialogClickListener, boolean cancelable) {
        showMessageAndHideProgress(message, buttonText, dialogClickListener, null, null, cancelable);
    }

    @Override
    public void showMessageAndHideProgress(Text message, Text positiveText, DialogInterface.OnClickListener positiveListener, Text negativeText, DialogInterface.OnClickListener negativeListener) {
        showMessageAndHideProgress(message, positiveText, positiveListener, negativeText, negativeListener, true);
    }

    /**
     * All message overloads end here; it drops the message when the auth dialog is up, fills in
     * defaults, and shows one dialog at a time, hiding progress first.
     */
    @Override
    public void showMessageAndHideProgress(Text message, Text positiveText, DialogInterface.OnClickListener positiveListener, Text negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        if (mUnauthorizedDialog != null && mUnauthorizedDialog.isShowing()) {
            // не показываем, если показывается диалог об авторизации
            return;
        }

        // No context means the controller is not attached to an activity, so no dialog can be
        // built.
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Empty texts fall back to defaults: an empty message becomes error_unknown, an empty
        // positive label becomes label_ok.
        String messageString = TextUtils.isEmpty(message) ? getString(R.string.error_unknown) : message.getString(context);
        String positiveButtonString = TextUtils.isEmpty(positiveText) ? getString(R.string.label_ok) : positiveText.getString(context);
        // A null negative label leaves the dialog with only the positive button.
        String negativeButtonString = TextUtils.isEmpty(negativeText) ? null : negativeText.getString(context);

        // не показываем, если диалог уже показывается
        if (mMessageDialog != null && !mMessageDialog.isShowing() || mMessageDialog == null) {
            // Built when no dialog is tracked or the tracked one is only hidden; the hidden one is
            // then replaced by the new message. If a dialog is showing, it stays and this message
            // is dropped.
            mMessageDialog = new AlertDialog.Builder(context, R.style.AlertDialogCustomStyle)
                    .setMessage(messageString)
                    .setPositiveButton(positiveButtonString, positiveListener)
                    .setNegativeButton(negativeButtonString, negativeListener)
                    .setCancelable(cancelable)
                    .setOnDismissListener(dialog -> {
                        mMessageDialog = null;
                    })
                    .create();
        }

        // False when a showing dialog was kept; then progress is left as it is.
        if (!mMessageDialog.isShowing()) {
            hideProgressDialog();
            mMessageDialog.show();
        }
    }

    /**
     * Returns a child router in the activity's dialog container, or null without a host activity;
     * setPopsLastView(true) lets the last dialog controller be popped, emptying the container.
     */
    public Router getDialogRouter() {
        final DialogProvider dialogProvider = getDialogProvider();
        if (dialogProvider == null) {
            return null;
        }
        final ViewGroup container = dialogProvider.getDialogContainer();
        return getChildRouter(container, TAG_DIALOG_CONTROLLER)
                .setPopsLastView(true);
    }

    /**
     * Same pattern as getDialogRouter, for the activity's progress container.
     */
    public Router getProgressRouter() {
        final ProgressProvider progressProvider = getProgressProvider();
        if (progressProvider == null) {
            return null;
        }
        final ViewGroup container = progressProvider.getProgressContainer();
        return getChildRouter(container, TAG_PROGRESS_CONTROLLER)
                .setPopsLastView(true);
    }

    /**
     * Runs on the controller's handler, created on the thread that built the controller.
     */
    @Override
    public void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    @Override
    public int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    /**
     * Both menu helpers only record the layout; the menu is inflated in the next
     * onCreateOptionsMenu call.
     */
    protected void showCallMenu() {
        setHasOptionsMenu(true);
        mMenuResource = R.menu.menu_call;
    }

    protected void showAddCardMenu() {
        setHasOptionsMenu(true);
        mMenuResource = R.menu.menu_add_card;
    }

    @Override
    public void onCallClicked() {
        IntentUtils.startCallActivity(getContext(), R.string.call_number);
    }

    /**
     * Called from the constructor, before the subclass's own field initializers have run, so it
     * must not depend on them.
     */
    protected abstract Presenter createPresenter();

    protected abstract boolean needShowActionBar();

    /**
     * Nullable on purpose; see the three cases in onAttach.
     */
    protected abstract Boolean needShowBottomMenu();

    /**
     * Inner screens are hosted inside another controller and skip the toolbar, back arrow and
     * title handling.
     */
    protected boolean isInner() {
        return false;
    }

    protected String getTitle() {
        return null;
    }

    /**
     * Returns an empty string instead of throwing when the controller has no resources, e.g.
     * before it is attached to an activity.
     */
    @Override
    public String getString(int resId) {
        if (getResources() != null) {
            return getResources().getString(resId);
        } else {
            return "";
        }
    }

    @Override
    public String getString(int resId, Object... args) {
        if (getResources() != null) {
            return getResources().getString(resId, args);
        } else {
            return "";
        }
    }

    /**
     * With no recorded menu layout the default menu handling runs; otherwise that layout is
     * inflated.
     */
    @Override
    public void onCreateOptionsMenu(
            @NonNull Menu menu,
            @NonNull MenuInflater inflater) {
        if (mMenuResource < 0) {
            super.onCreateOptionsMenu(menu, inflater);
        } else {
            inflater.inflate(mMenuResource, menu);
        }
    }

    /**
     * Only the call action is handled here; any other item returns false so it can be handled
     * elsewhere.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_call:
                onCallClicked();
                return true;
        }
        return false;
    }

    /**
     * Location updates arrive through this controller's onLocationChanged, which is also
     * registered as the listener in onAttach.
     */
    @Override
    public void startListenLocation() {
        mLocationManager.startListenLocation(this);
    }

    @Override
    public void stopListenLocation() {
        mLocationManager.stopListenService();
    }

    @Override
    public void getLastKnownLocation() {
        mLocationManager.getLastKnownLocation(this);
    }

    /**
     * Does nothing by default; screens that use location override it.
     */
    @Override
    public void onLocationChanged(GeoPoint geoPoint) {

    }

    /**
     * Default navigation uses the horizontal animation for both the push and its later pop.
     */
    @Override
    public void pushControllerAnimated(Controller controller) {
        getRouter().pushController(createRouterTransaction(controller));
    }

    @Override
    public void setRootControllerAnimated(Controller controller) {
        getRouter().setRoot(createRouterTransaction(controller));
    }

    /**
     * Like the other setRootControllerAnimated overload, but with a chosen animation, including
     * NONE.
     */
    public void setRootControllerAnimated(Controller controller, AnimationType animationType) {
        getRouter().setRoot(createRouterTransaction(controller, animationType));
    }

    /**
     * Shows a help message for three input layout ids; clicks on any other id do nothing here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.maskedinputlayout_monthly_payment:
                showMessageAndHideProgress(Text.from(R.string.label_income_description));
                break;
            case R.id.maskedinputlayout_additional_income:
                showMessageAndHideProgress(Text.from(R.string.label_additional_income_description));
                break;
            case R.id.maskedinputlayout_pension_cert:
                showMessageAndHideProgress(Text.from(R.string.label_pension_cert_description));
                break;
        }
    }

    /**
     * Treats the toolbar up arrow like the system back button, through the router's back handling.
     */
    @Override
    public boolean handleUp() {
        return handleBack();
    }

    @Override
    public void startFileActivity(File file) {
        IntentUtils.startOpenPdfActivity(getContext(), file);
    }

    @Override
    public void showFastCardDetailsScreen(FastCard fastCard) {
        pushControllerAnimated(FastCardDetailsController.newInstance(fastCard));
    }

    @Override
    public void setRootOperationCompleteScreen(int state, Quiz quiz) {
        setRootControllerAnimated(OperationCompleteController.newInstance(state, quiz));
    }

    @Override
    public void showOperationCompleteScreen(int state, Quiz quiz) {
        pushControllerAnimated(OperationCompleteController.newInstance(state, quiz));
    }

    @Override
    public void showPaymentWebViewScreen(PaymentData data, Quiz quiz) {
        pushControllerAnimated(PaymentWebViewController.newInstance(data, quiz));
    }


    @Override
    public void setRootEmptyLoanScreen(boolean needQuiz) {
        setRootControllerAnimated(EmptyLoanController.newInstance(needQuiz));
    }

    @Override
    public void showBrowserScreen(String url) {
        pushControllerAnimated(WebViewController.newInstance(url, null));
    }

    @Override
    public void showBrowserScreen(String url, String title) {
        pushControllerAnimated(WebViewController.newInstance(url, title));
    }

    /**
     * Opens the url in an external app; failures go to failCallback.
     */
    @Override
    public void openBrowserApplication(String url, FailCallback failCallback) {
        OmegaIntentBuilder.web(url).createIntentHandler(getContext()).failCallback(failCallback).startActivity();
    }

    @Override
    public void setRootIndividualConditionsScreen(NewLoanParameters newLoanParameters) {
        setRootControllerAnimated(IndividualConditionsController.newInstance(newLoanParameters));
    }

    @Override
    public void setRootMainScreen() {
        setRootControllerAnimated(MainController.newInstance());
    }

    /**
     * Popping the only entry would leave the router empty, so with a back stack size of 1 the
     * activity is finished instead.
     */
    @Override
    public void popCurrentController() {
        if (getRouter().getBackstackSize() == 1) {
            getActivity().finish();
        } else {
            getRouter().popCurrentController();
        }
    }

    /**
     * Replaces the top controller with the given one, horizontally animated, so back returns to
     * the screen below it.
     */
    @Override
    public void popAndShow(Controller controller) {
        getRouter().replaceTopController(createRouterTransaction(controller));
    }

    /**
     * Replaces the whole back stack; only the last controller animates. With three controllers,
     * indices 0 and 1 get NONE and index 2 gets HORIZONTAL; an empty array clears the stack.
     */
    @Override
    public void setRootControllersAnimated(Controller... controllers) {
        List<RouterTransaction> transactions = new ArrayList<>();
        for (int i = 0; i < controllers.length; i++) {
            transactions.add(createRouterTransaction(controllers[i], i == controllers.length - 1));
        }
        getRouter().setBackstack(transactions, null);
    }

    /**
     * Maps the flag to HORIZONTAL when true and NONE when false.
     */
    private RouterTransaction createRouterTransaction(Controller controller, boolean animate) {
        return createRouterTransaction(controller, animate ? AnimationType.HORIZONTAL : AnimationType.NONE);
    }

    private RouterTransaction createRouterTransaction(Controller controller, AnimationType animationType) {
        RouterTransaction router = RouterTransaction.with(controller);
        // NONE leaves both change handlers unset, so Conductor's default change applies.
        switch (animationType) {
            case HORIZONTAL:
                router = router.pushChangeHandler(new HorizontalChangeHandler(DURATION_HORIZONTAL_IN))
                        .popChangeHandler(new HorizontalChangeHandler(DURATION_HORIZONTAL_OUT));
                break;
            case FADE:
                router = router.pushChangeHandler(new FadeChangeHandler(DURATION_FADE_IN))
                        .popChangeHandler(new FadeChangeHandler(DURATION_FADE_OUT));
                break;
        }

        return router;
    }

    private RouterTransaction createRouterTransaction(Controller controller) {
        return createRouterTransaction(controller, true);
    }

    /**
     * Pushes the schedule dialog on the dialog router; without a host activity the router is null
     * and nothing is shown.
     */
    @Override
    public void showPaymentScheduleDialog(PaymentScheduler paymentScheduler) {
        final Router router = getDialogRouter();
        if (router != null) {
            router.pushController(RouterTransaction.with(PaymentsScheduleDialogController.newInstance(paymentScheduler)));
        }
    }

    @Override
    public void showApprovedProductScreen(ApplicationLoan applicationLoan, ApprovedProduct approvedProduct) {
        pushControllerAnimated(ApprovedProductController.newInstance(applicationLoan, approvedProduct));
    }

    /**
     * The title may be null; message and button texts are dereferenced and must be non-null. The
     * resulting dialog is passed to handleDialog so it is tracked like other messages.
     */
    @Override
    public void show2wayChooserDialog(Text title, Text message,
                                        Text positiveButtonText, DialogInterface.OnClickListener positiveListener,
                                        Text negativeButtonText, DialogInterface.OnClickListener negativeListener) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final AlertDialog dialog = AlertDialogUtils.show2WayChooserDialog(
                context,
                title != null ? title.getString(context) : null,
                message.getString(context),
                positiveButtonText.getString(context),
                positiveListener,
                negativeButtonText.getString(context),
                negativeListener
        );
        handleDialog(dialog);
    }

    /**
     * Formats the amount with StringUtils and inserts it into the rubles_pattern string.
     */
    protected String formatSum(double sum) {
        return getString(R.string.rubles_pattern, StringUtils.formatSum(sum));
    }

    /**
     * Transition styles for createRouterTransaction; NONE applies no custom change handlers.
     */
    public enum AnimationType {
        NONE,
        HORIZONTAL,
        FADE
    }
}
