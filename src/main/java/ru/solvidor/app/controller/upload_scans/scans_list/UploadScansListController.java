/*
 * Hosts the scan upload list screen. It reads the loan constraints, sum and days from its argument
 * bundle and renders ScanViewModel rows through ScansAdapter. Every row callback and both footer
 * buttons are forwarded to the presenter. Photo input runs in steps: the presenter asks for the
 * chooser dialog, the picked source returns through onPhotoSourcePicked, and the presenter then
 * calls takePicture or pickPicture. Results arrive in onActivityResult keyed by request code, and
 * mLastScanFile holds the camera's target file between the launch and the result.
 */
package ru.solvidor.app.controller.upload_scans.scans_list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.garmevex.libs.omegaintentbuilder.OmegaIntentBuilder;
import com.garmevex.libs.omegatypes.Text;

import java.io.File;

import ru.solvidor.app.R;
import ru.solvidor.app.adapter.BaseListAdapter;
import ru.solvidor.app.adapter.ScansAdapter;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.Theme;
import ru.solvidor.app.controller.base_list.BaseListController;
import ru.solvidor.app.controller.dialog.photo_source_chooser.ChooserDialogController;
import ru.solvidor.app.controller.dialog.photo_source_chooser.PhotoSource;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;
import ru.solvidor.app.utils.LegacyCompatFileProvider;
import ru.solvidor.app.utils.TextUtils;

@Theme(R.style.AppTheme_UploadScans)
@ContentView(R.layout.screen_upload_scans_list)
@ClickViews({R.id.button_receive_code, R.id.button_miss})
public class UploadScansListController extends BaseListController<ScanViewModel, UploadScansListContract.Presenter>
        implements UploadScansListContract.View, ScansAdapter.Callback, ChooserDialogController.PickListener {

    // Request codes that onActivityResult uses to tell camera results from gallery results.
    private static final int REQUEST_CODE_CAMERA = 1598;
    private static final int REQUEST_CODE_GALLERY = 5591;
    // Length of the vertical slide used both when the chooser dialog opens and when it closes.
    private static final long ANIM_DURATION_IN_MILLIS = 200;

    // Bundle keys written by newInstance and read back by the argument getters.
    private static final String KEY_CONSTRAINS = "constrains";
    private static final String KEY_REQUESTED_SUM = "sum";
    private static final String KEY_REQUESTED_DAYS = "days";
    // Created with this controller as its callback, so row clicks land in the on...Clicked methods
    // below.
    private final ScansAdapter mAdapter = new ScansAdapter(this);
    private Button mReceiveButton;
    private Button mMissButton;
    // The file handed to the camera; it is kept until the camera result arrives because the result
    // intent is not used to locate it.
    private File mLastScanFile;

    // Conductor recreates controllers through this Bundle constructor, which is why all inputs
    // live in args.
    public UploadScansListController(Bundle args) {
        super(args);
    }

    // Stores the inputs in args rather than in fields so they survive recreation of the
    // controller.
    public static UploadScansListController newInstance(int sum,
                                                        int days,
                                                        ApplicationConstrains constrains) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_CONSTRAINS, constrains);
        args.putInt(KEY_REQUESTED_SUM, sum);
        args.putInt(KEY_REQUESTED_DAYS, days);

        return new UploadScansListController(args);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mReceiveButton = findViewById(R.id.button_receive_code);
        mMissButton = findViewById(R.id.button_miss);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return findViewById(R.id.recyclerview);
    }

    @Override
    protected BaseListAdapter<ScanViewModel> getAdapter() {
        return mAdapter;
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_load_scans);
    }

    @Override
    protected UploadScansListContract.Presenter createPresenter() {
        return new UploadScansListPresenter(this);
    }

    // The two ids listed in ClickViews go to the presenter; any other id falls through to the base
    // handler.
    @Override
    public void onClick(android.view.View view) {
        switch (view.getId()) {
            case R.id.button_receive_code:
                mPresenter.requestReceiveCode();
                break;
            case R.id.button_miss:
                mPresenter.requestSkipStep();
                break;
            default:
                super.onClick(view);
        }

    }

    @Override
    public ApplicationConstrains getApplicationConstrains() {
        // Returns null if args hold no constraints; the sum and days getters return 0 for a
        // missing key, as Bundle.getInt does.
        return (ApplicationConstrains) getArgs().getSerializable(KEY_CONSTRAINS);
    }

    @Override
    public void setReceiveCodeButtonEnabled(boolean enable) {
        mReceiveButton.setEnabled(enable);
    }

    @Override
    public int getRequestedSum() {
        return getArgs().getInt(KEY_REQUESTED_SUM);
    }

    @Override
    public int getRequestedDays() {
        return getArgs().getInt(KEY_REQUESTED_DAYS);
    }

    @Override
    public void showChooserDialog() {
        // Without a dialog router the request is dropped silently.
        Router router = getDialogRouter();
        if (router == null) return;

        ChooserDialogController dialog = ChooserDialogController.newInstance();
        // This controller is the listener, so the chosen source reaches the presenter through
        // onPhotoSourcePicked.
        dialog.setPickListener(this);
        RouterTransaction transaction = RouterTransaction.with(dialog)
                .pushChangeHandler(new VerticalChangeHandler(ANIM_DURATION_IN_MILLIS))
                .popChangeHandler(new VerticalChangeHandler(ANIM_DURATION_IN_MILLIS));
        router.pushController(transaction);
    }

    @Override
    public void onShowInfoClicked(ScanViewModel scanViewModel) {
        mPresenter.onShowInfoClicked(scanViewModel);
    }

    @Override
    public void onDeleteClicked(ScanViewModel scanViewModel) {
        mPresenter.onDeleteClicked(scanViewModel);
    }

    @Override
    public void onCancelClicked(ScanViewModel scanViewModel) {
        mPresenter.onCancelClicked(scanViewModel);
    }

    @Override
    public void onAddClicked(ScanViewModel scanViewModel) {
        mPresenter.onAddClicked(scanViewModel);
    }

    @Override
    public void onRepeatClicked(ScanViewModel scanViewModel) {
        mPresenter.onRepeatClicked(scanViewModel);
    }

    @Override
    public void onPhotoSourcePicked(PhotoSource source) {
        mPresenter.onPhotoSourcePicked(source);
    }

    @Override
    public void takePicture(File scanFile) {
        mLastScanFile = scanFile;
        // The camera writes into a content URI from the file provider, and the read and write
        // grant flags let the camera app open that URI.
        Intent intent = OmegaIntentBuilder.photoCapture()
                .file(LegacyCompatFileProvider.getLocalFileUri(getContext(), scanFile))
                .createIntent(getContext())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void pickPicture() {
        // Picks a single file; its URI comes back through onActivityResult under
        // REQUEST_CODE_GALLERY.
        Intent intent = OmegaIntentBuilder.pick()
                .file().multiply(false).createIntent(getContext());

        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    public void setMissButtonText(Text missButtonText) {
        // Null or empty text hides the skip button instead of showing a blank button.
        if (missButtonText == null || missButtonText.isEmpty()) {
            mMissButton.setVisibility(View.GONE);
        } else {
            mMissButton.setVisibility(View.VISIBLE);
            TextUtils.apply(mMissButton, missButtonText);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                // Cancelled or empty gallery results are ignored.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mPresenter.onPhotoPicked(data.getData());
                }

                break;
            case REQUEST_CODE_CAMERA:
                // The camera result is forwarded whatever the result code, and the field is then
                // cleared so a later result cannot reuse an old file.
                mPresenter.onPhotoTacked(mLastScanFile);
                mLastScanFile = null;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;

        }

    }
}
