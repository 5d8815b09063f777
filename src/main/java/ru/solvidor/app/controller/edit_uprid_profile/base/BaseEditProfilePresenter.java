/*
 * Base presenter for profile-editing screens. On start it calls loadDictionaries, which here only
 * resets the inherited request counters; loadCountries fetches the country list into mCountries.
 * The save button state follows the isFilled result of the profile data that subclasses provide. A
 * load failure shows a dialog whose retry reruns loadDictionaries and whose cancel closes the
 * screen.
 */
package ru.solvidor.app.controller.edit_uprid_profile.base;

import android.util.Log;

import com.garmevex.libs.omegatypes.Text;

import java.util.List;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.Callback;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.dictionaries.CountryDictionary;
import ru.solvidor.app.model.edit_profile.BaseProfileData;

public abstract class BaseEditProfilePresenter<V extends BaseEditProfileContract.View> extends BasePresenter<V> implements BaseEditProfileContract.Presenter {

    private final static String TAG = BaseEditProfilePresenter.class.getSimpleName();

    protected final UpridRegistrationRepository mUpridRepository;

    protected List<CountryDictionary> mCountries;

    public BaseEditProfilePresenter(V view) {
        super(view);
        mUpridRepository = FastMoneyApplication.getInjection().getUpridRegistrationRepository();
    }

    @Override
    public void start() {
        super.start();
        loadDictionaries();
    }

    protected void loadDictionaries() {
        // Resets the inherited success count and error flag so a retry starts counting from zero.
        mRequestSuccessCount = 0;
        mRequestError = false;
    }

    @Override
    public void onSaveClicked() {

    }

    protected final void invalidateView() {
        mView.clearFocus();
        mView.scrollToTop();
    }

    protected final void loadCountries() {
        // The callback is wrapped in CallbackCounter together with the view; a failure is only
        // logged and leaves mCountries as it was.
        mUpridRepository.requestCountryDict(new CallbackCounter<>(mView, new Callback<List<CountryDictionary>>() {
            @Override
            public void onDataFetched(List<CountryDictionary> countries) {
                mCountries = countries;
            }

            @Override
            public void onError(DataError error) {
                Log.d(TAG, "Error getting countries");
            }
        }));
    }

    @Override
    protected void onDataLoadError(DataError error) {
        mView.showMessageAndHideProgress(
                error.toText(),
                Text.from( R.string.button_repeat),
                (dialog, which) -> loadDictionaries(),
                Text.from( R.string.cancel),
                (dialog, which) -> mView.popCurrentController(),
                false);
    }

    protected void handleSaveError(DataError error) {
        mView.showMessageAndHideProgress(error);
    }

    protected final void onRequiredFieldUpdated() {
        // The save button follows isFilled, re-evaluated on each call.
        mView.setSaveButtonEnabled(isFilled());
    }

    protected boolean isFilled() {
        return getEditProfileData().isFilled();
    }

    protected abstract BaseProfileData getEditProfileData();
}
