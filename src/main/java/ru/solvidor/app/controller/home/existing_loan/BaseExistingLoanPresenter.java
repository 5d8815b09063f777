/*
 * Base presenter for existing-loan screens. Start registers it on the event bus, hides content and
 * makes sure preferences are available. Finish unregisters it again.
 */
package ru.solvidor.app.controller.home.existing_loan;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.home.BaseHomePresenter;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.event.LoanStatusEvent;
import ru.solvidor.app.utils.DateUtils;
import ru.solvidor.app.utils.EventBus;

public abstract class BaseExistingLoanPresenter<T extends BaseExistingLoanContract.View> extends BaseHomePresenter<T> implements BaseExistingLoanContract.Presenter{

    protected Preferences mPreferences;

    public BaseExistingLoanPresenter(T view) {
        super(view);
    }


    @Override
    public void start() {
        super.start();
        // Paired with the unregister in finish.
        EventBus.getDefault().register(this);
        mView.setContentVisibility(false);
        // Cached preferences are reused only when they carry backend settings; otherwise they are
        // reloaded and the method returns early.
        if (mPreferences == null || !mPreferences.hasBackendSettings()) {
            loadPreferences();
            return;
        }
        onPreferencesLoaded(mPreferences);
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        // Subclasses overriding this should call super, so that mPreferences is set before
        // getDayDifference reads it.
        mPreferences = preferences;
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.EXISTING_LOAN;
    }

    protected int getDayDifference(Date date) {
        // The long difference is cast to int and negatives clamp to zero, so -3 becomes 0.
        return Math.max((int) DateUtils.differenceBetweenTwoDate(date, mPreferences.getServerDate()), 0);
    }

    protected void showContent() {
        mView.hideProgressDialog();
        mView.setContentVisibility(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLoanStatusEvent(LoanStatusEvent event) {
        mView.showEmptyLoanScreen(true);
    }

    @Override
    public void finish() {
        EventBus.getDefault().unregister(this);
        super.finish();
    }
}
