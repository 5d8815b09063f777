/*
 * Runs the scan upload screen: it loads the required scans from ScansRepository, wraps each in a
 * ScanViewModel, and lets the user add a scan from the gallery or camera, cancel, repeat or delete
 * an upload, then request a confirmation code once the list counts as loaded. It can also skip the
 * step when scans are not required. onAddClicked must run first: it records mLastCreateScanItem,
 * which the later chooser and photo callbacks use and ignore while it is null. Upload results flow
 * through ScanProgressCallback, which changes the item's state and then calls invalidateViewState
 * to redraw the list and the receive-code button.
 */
package ru.solvidor.app.controller.upload_scans.scans_list;

import android.net.Uri;
import android.text.TextUtils;

import com.garmevex.libs.omegatypes.Text;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.base_list.BaseListPresenter;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.dialog.photo_source_chooser.PhotoSource;
import ru.solvidor.app.controller.edit_uprid_profile.personal_info.PersonalInfoController;
import ru.solvidor.app.controller.upload_scans.confirm.ConfirmScansController;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.data.callbacks.SmartProgressCallback;
import ru.solvidor.app.data.preferences.Preferences;
import ru.solvidor.app.data.repositories.scans.ScansRepository;
import ru.solvidor.app.data.repositories.uprid_repository.UpridRegistrationRepository;
import ru.solvidor.app.model.IdentifyType;
import ru.solvidor.app.model.UpridStrategy;
import ru.solvidor.app.model.edit_profile.LongForm;
import ru.solvidor.app.model.scans.Scan;
import ru.solvidor.app.utils.CollectionUtils;
import ru.solvidor.app.utils.SmsCodeUtils;
import ru.solvidor.app.utils.StringUtils;

public class UploadScansListPresenter extends BaseListPresenter<ScanViewModel, UploadScansListContract.Presenter, UploadScansListContract.View>
    implements UploadScansListContract.Presenter {

    /**
     * The upload runnable is posted after this delay, once the item has been switched to
     * IN_PROGRESS and the view refreshed.
     */
    private static final long REQUEST_DELAY_IN_MILLIS = 100;

    /**
     * Both repositories and mLocalPreferences come from fields set up by BaseListPresenter.
     */
    private final ScansRepository mScansRepository = mInjection.getScansRepository();
    private final UpridRegistrationRepository mUpridRepository = mInjection.getUpridRegistrationRepository();

    /**
     * Read once when the presenter is constructed; later preference changes are not seen here.
     */
    private final IdentifyType mIdentifyType = mLocalPreferences.getIdentifyType();
    /**
     * Stays null until the first successful load; start uses the null check to decide whether to
     * fetch or just re-render.
     */
    private List<Scan> mScanList;
    /**
     * The item whose add button was tapped last; the photo source choice and the upload that
     * follows both target it.
     */
    private ScanViewModel mLastCreateScanItem;

    public UploadScansListPresenter(UploadScansListContract.View view) {
        super(view);
    }

    @Override
    public void start() {
        super.start();
        // The first start fetches from the server; later start calls reuse the cached list and
        // only refresh the view.
        if (mScanList == null) {
            loadScans();
        } else {
            invalidateViewState();
        }
        // Hides the miss button until onPreferencesLoaded decides whether it should appear.
        mView.setMissButtonText(null);
        loadPreferences();
    }

    @Override
    public void onPreferencesLoaded(Preferences preferences) {
        super.onPreferencesLoaded(preferences);

        // The miss button appears only when scans are optional; if a max sum without scans is
        // known, the label includes that sum formatted by StringUtils.formatSum.
        if (!getScansRequired(mIdentifyType, preferences)) {
            Integer maxSumWithoutScans = mView.getApplicationConstrains().getMaxSumWithoutScans();
            Text text = maxSumWithoutScans == null
                           ? Text.from(R.string.button_miss)
                           : Text.from(R.string.format_button_miss, StringUtils.formatSum(maxSumWithoutScans));
            mView.setMissButtonText(text);
        } else {
            mView.setMissButtonText(null);
        }
    }

    /**
     * New users follow the new-user flag and upRID or full SDO users follow the upRID flag; every
     * other identify type never requires scans.
     */
    public boolean getScansRequired(IdentifyType identifyType, Preferences preferences) {
        if (IdentifyType.isNewUser(identifyType)){
            return preferences.isScansRequiredForNewUser();
        } else if (IdentifyType.isUpridOrFullSdoUser(mIdentifyType)) {
            return preferences.isScansRequiredForUpridUser();
        } else {
            return false;
        }
    }

    private void loadScans() {
        mView.showProgressDialog();
        mScansRepository.getScans(new SmartCallback<List<Scan>>(mView) {
            @Override
            public void onSmartDataFetched(List<Scan> scans) {
                mView.hideProgressDialog();
                mScanList = scans;
                // mScanList keeps the raw Scan objects, and the list adapter receives one
                // ScanViewModel per scan in the same order.
                setList(CollectionUtils.map(scans, ScanViewModel::new));
                invalidateViewState();
            }

            @Override
            public void onSmartError(DataError error) {
                // The error dialog offers a retry, which calls loadScans again, or a cancel that
                // closes this screen.
                mView.showMessageAndHideProgress(error.toText(),
                    Text.from(R.string.button_repeat),
                    (dialogInterface, i) -> loadScans(),
                    Text.from(R.string.button_cancel),
                    (dialogInterface, i) -> mView.popCurrentController());
            }
        });
    }

    private void invalidateViewState() {
        // The receive-code button is enabled only when ScanViewModel.isLoaded accepts the current
        // list.
        mView.setReceiveCodeButtonEnabled(ScanViewModel.isLoaded(getList()));
        mView.setList(getList());
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.UPLOAD_DOCUMENTS;
    }

    @Override
    public void requestReceiveCode() {
        // The requested sum and days are saved before the request, so they stay stored even if the
        // request fails.
        mLocalPreferences.saveUpridTransferSum(mView.getRequestedSum());
        mLocalPreferences.saveUpridTransferDays(mView.getRequestedDays());
        mView.showProgressDialog();
        mScansRepository.requestConfirmCode(new SmartCallback<ResponseBody>(mView) {
            @Override
            public void onSmartDataFetched(ResponseBody responseBody) {
                mView.hideProgressDialog();
                SmsCodeUtils.showSmsCode(responseBody);
                mView.pushControllerAnimated(ConfirmScansController.newInstance());
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onShowInfoClicked(ScanViewModel item) {
        String hint = item.getScan().getHint();

        // A server hint wins; a null or empty hint falls back to a generic message built from the
        // item's description.
        Text text = TextUtils.isEmpty(hint)
                        ? Text.from(R.string.format_attach_scan, item.getDescriptionText())
                        : Text.from(hint);
        mView.showMessageAndHideProgress(text,
            Text.from(R.string.button_close),
            (dialogInterface, i) -> {});
    }

    @Override
    public void onDeleteClicked(ScanViewModel item) {
        mView.showProgressDialog();
        mScansRepository.deleteScan(item.getScan(), new SmartCallback<Void>(mView) {

            @Override
            public void onSmartDataFetched(Void aVoid) {
                mView.hideProgressDialog();
                // The local state is reset only after the server confirms the delete; on error the
                // item keeps its previous state.
                item.getScan().setLoaded(false);
                item.setState(ScanViewModel.State.NEW);
                invalidateViewState();
            }

            @Override
            public void onSmartError(DataError error) {
                mView.showMessageAndHideProgress(error);
            }
        });
    }

    @Override
    public void onCancelClicked(ScanViewModel item) {
        // Cancelling is local only: no callback is awaited, and the item returns to NEW at once.
        mScansRepository.cancelUploading(item.getScan());
        item.getScan().setLoaded(false);
        item.setState(ScanViewModel.State.NEW);
        invalidateViewState();
    }

    @Override
    public void onAddClicked(ScanViewModel item) {
        mLastCreateScanItem = item;
        mView.showChooserDialog();
    }

    @Override
    public void onPhotoSourcePicked(PhotoSource photoSource) {
        // Ignores a chooser result that arrives with no add tap recorded.
        if (mLastCreateScanItem == null) {
            return;
        }

        switch (photoSource) {
            case GALLERY:
                mView.pickPicture();
                break;
            case PHOTO:
                // For the camera, the repository creates the target file for this scan, and the
                // resulting photo comes back through onPhotoTacked.
                File file = mScansRepository.createFile(mLastCreateScanItem.getScan());
                mView.takePicture(file);
                break;
        }
    }

    @Override
    public void onPhotoTacked(File file) {
        // mLastCreateScanItem is read when the posted runnable runs, after
        // REQUEST_DELAY_IN_MILLIS, not when the photo arrives.
        onPhotoReceived(() -> {
            ScanProgressCallback callback = new ScanProgressCallback(mView, mLastCreateScanItem);
            mScansRepository.uploadFile(mLastCreateScanItem.getScan(), file, callback);
        });
    }

    @Override
    public void onPhotoPicked(Uri imageUri) {
        onPhotoReceived(() -> {
            ScanProgressCallback callback = new ScanProgressCallback(mView, mLastCreateScanItem);
            mScansRepository.uploadFile(mLastCreateScanItem.getScan(), imageUri, callback);
        });
    }

    private void onPhotoReceived(Runnable runnable) {
        if (mLastCreateScanItem == null) {
            return;
        }
        // Shows the item as uploading with no progress value before the real upload starts.
        mLastCreateScanItem.setState(ScanViewModel.State.IN_PROGRESS);
        mLastCreateScanItem.setLoadingProgress(null);
        invalidateViewState();

        post(runnable, REQUEST_DELAY_IN_MILLIS);
    }

    @Override
    public void onRepeatClicked(ScanViewModel item) {
        // The state is not changed here; the callback sets IN_PROGRESS on the first progress
        // update, or FAILED on error.
        item.setLoadingProgress(null);
        mScansRepository.repeatUpload(item.getScan(), new ScanProgressCallback(mView, item));
    }

    @Override
    public void requestSkipStep() {
        // Skipping depends on the max sum allowed without scans; without it the user only sees an
        // unknown-error toast.
        Integer maxSumWithoutScans = mView.getApplicationConstrains().getMaxSumWithoutScans();
        if (maxSumWithoutScans == null) {
            mView.showToast(Text.from(R.string.error_unknown));
            return;
        }
        mView.showMessageAndHideProgress(Text.from(R.string.format_skip_attach_scans, maxSumWithoutScans),
            Text.from(R.string.proceed), (dialogInterface, i) -> skipStep(maxSumWithoutScans),
            Text.from(R.string.button_cancel), (dialogInterface, i) -> {});
    }

    private void skipStep(int maxSum) {
        // Overwrites any saved transfer sum with the maximum allowed without scans.
        mLocalPreferences.saveUpridTransferSum(maxSum);

        // Every upload still in progress is cancelled and reset to NEW before leaving the screen.
        for (ScanViewModel item : getList()) {
            if (item.getState() == ScanViewModel.State.IN_PROGRESS) {
                onCancelClicked(item);
            }
        }

        // New, upRID or full SDO users with the FILLED_CLIENT strategy go straight to card choice
        // as the new root; everyone else goes through the long form.
        if (IdentifyType.isNewOrUpridOrFullSdoUser(mLocalPreferences.getIdentifyType())
                && mLocalPreferences.getUpridStrategy() == UpridStrategy.Type.FILLED_CLIENT) {
            mView.setRootControllerAnimated(UpridChooseCardForLoanController.newInstance());
        } else {
            requestLongForm();
        }
    }

    private void requestLongForm() {
        mView.showProgressDialog();
        mUpridRepository.requestLongForm(new SmartCallback<LongForm>(mView) {

            @Override
            public void onSmartDataFetched(LongForm longForm) {
                mView.hideProgressDialog();
                mView.pushControllerAnimated(PersonalInfoController.newInstance(longForm));
            }

            @Override
            public void onSmartError(DataError error) {
                // On failure the personal info screen still opens, but with a null form.
                mView.hideProgressDialog();
                mView.pushControllerAnimated(PersonalInfoController.newInstance(null));
            }
        });
    }

    /**
     * Bound to one view model per upload. The onProgressUpdated, onDataFetched and onError
     * overrides update the model before calling super. The onSmart* overrides then hide the
     * progress dialog and redraw.
     */
    private class ScanProgressCallback extends SmartProgressCallback<Void> {

        private final ScanViewModel model;

        ScanProgressCallback(BaseView view, ScanViewModel model) {
            super(view);
            this.model = model;
        }

        @Override
        public void onProgressUpdated(int progress) {
            // Each progress tick marks the scan as not loaded and in progress, and stores the
            // latest progress value for the row.
            model.getScan().setLoaded(false);
            model.setState(ScanViewModel.State.IN_PROGRESS);
            model.setLoadingProgress(progress);
            super.onProgressUpdated(progress);
        }

        @Override
        public void onSmartProgressUpdated(int progress) {
            mView.hideProgressDialog();
            invalidateViewState();
        }

        @Override
        public void onDataFetched(Void aVoid) {
            // On success the scan is marked loaded and UPLOADED, and its local file is removed
            // through the repository.
            model.getScan().setLoaded(true);
            model.setState(ScanViewModel.State.UPLOADED);
            mScansRepository.removeScanFile(model.getScan());
            super.onDataFetched(aVoid);
        }

        @Override
        public void onSmartDataFetched(Void aVoid) {
            mView.hideProgressDialog();
            invalidateViewState();
        }

        @Override
        public void onError(DataError error) {
            // Any failure first marks the item FAILED with no progress; onSmartError may then
            // change it to NEW.
            model.setState(ScanViewModel.State.FAILED);
            model.getScan().setLoaded(false);
            model.setLoadingProgress(null);
            super.onError(error);
        }

        @Override
        public void onSmartError(DataError error) {
            mView.hideProgressDialog();
            Text errorText;
            // Known error codes map to a message; the numeric literals are passed as format
            // arguments of those strings.
            switch (error.getCode()) {
                case DataError.Codes.FILE_RESOLUTION:
                    errorText = Text.from(R.string.error_file_resolution, 1024, 1024);
                    break;
                case DataError.Codes.FILE_FORMAT:
                    errorText = Text.from(R.string.error_file_format);
                    break;
                case DataError.Codes.FILE_TOO_BIG:
                    errorText = Text.from(R.string.error_file_is_too_big, 10);
                    break;
                case DataError.Codes.UNKNOWN:
                    errorText = Text.from(R.string.error_unknown);
                    break;
                case DataError.Codes.FILE_NOT_FOUND:
                    errorText = Text.from(R.string.error_file_deleted);
                    break;
                // Other codes show no dialog, so the item stays FAILED and keeps its repeat
                // option.
                default:
                    errorText = null;
            }

            if (errorText != null) {
                // Adds a hint to choose another file, built from the item's description, when that
                // description exists.
                Text duplicatedDescriptionText = model.getDescriptionText();
                if (duplicatedDescriptionText != null) {
                    errorText = errorText.plus(Text.from(R.string.format_try_to_choose_other_file,
                        duplicatedDescriptionText));
                }
                mView.showMessageAndHideProgress(errorText);
                // After a known error the item returns to NEW, so the user picks a new file
                // instead of repeating the same one.
                model.setState(ScanViewModel.State.NEW);
            }
            invalidateViewState();
        }
    }
}
