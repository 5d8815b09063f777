/*
 * Defines the presenter and view for the scan upload list screen. Row actions, the chosen photo
 * source and picked or captured photos flow from the view to the presenter. The view exposes the
 * loan constraints and the requested sum and days, and it opens the chooser, the camera or the
 * gallery on request.
 */
package ru.solvidor.app.controller.upload_scans.scans_list;

import android.net.Uri;

import com.garmevex.libs.omegatypes.Text;

import java.io.File;

import ru.solvidor.app.controller.base_list.BaseListContract;
import ru.solvidor.app.controller.dialog.photo_source_chooser.PhotoSource;
import ru.solvidor.app.model.application_loan.ApplicationConstrains;

public interface UploadScansListContract {

    interface Presenter extends BaseListContract.Presenter<ScanViewModel> {

        void onShowInfoClicked(ScanViewModel model);

        void onDeleteClicked(ScanViewModel model);

        void onCancelClicked(ScanViewModel model);

        void onAddClicked(ScanViewModel model);

        void onRepeatClicked(ScanViewModel model);

        void onPhotoSourcePicked(PhotoSource source);

        void onPhotoPicked(Uri uri);

        /**
         * Receives the file the camera was told to write to, as stored by takePicture.
         */
        void onPhotoTacked(File file);


        void requestReceiveCode();

        void requestSkipStep();
    }


    interface View extends BaseListContract.View<ScanViewModel, Presenter> {

        void setReceiveCodeButtonEnabled(boolean enable);

        ApplicationConstrains getApplicationConstrains();

        int getRequestedSum();

        int getRequestedDays();

        void showChooserDialog();

        /**
         * The presenter supplies the target file, and the camera result is reported back through
         * onPhotoTacked.
         */
        void takePicture(File scanFile);

        void pickPicture();

        void setMissButtonText(Text missButtonText);
    }

}
