package ru.solvidor.app;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;
import ru.solvidor.app.controller.credit_cards.uprid_loan_choose_card.UpridChooseCardForLoanController;
import ru.solvidor.app.controller.edit_uprid_profile.documents_sign.DocumentSignController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.new_loan.NewLoanController;
import ru.solvidor.app.controller.upload_scans.confirm.ConfirmScansController;
import ru.solvidor.app.controller.upload_scans.scans_list.UploadScansListController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.utils.LegacyCompatFileProvider;

/**
 * Document scans for a UPRID client with a filled profile who asks for more than the sum allowed
 * without scans (the scans list): upload photos from the camera and the picker, skip with a lower sum, confirm
 * the scans by SMS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScansTest {

    @Test
    public void cameraAndPickedScansUploadThenTheSmsCodeLeadsToDocumentSigning() throws IOException {
        AppRun app = openScans(AppRun.launch());
        // Row 0 is the passport spread; its upload carries type id and file name 1 (see assertPart
        // below), and row 1's carries 2.
        assertEquals("Страницы 2-3", text(row(app, 0), R.id.textview_description));
        assertFalse(app.top().getView().findViewById(R.id.button_receive_code).isEnabled());

        // passport spread from the camera: it writes the photo into the file shared with it
        byte[] photo = image(1024, 1280, "jpg");
        // 1598 is the request code the list starts the camera with; addScan asserts it, so a
        // change of that code on the controller side fails here.
        Intent camera = addScan(app, 0, R.id.textview_photo, 1598);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Path segment 1 is the same 1 that later appears as type id and file name in the upload.
        assertEquals("content://ru.solvidor.app.v4file/files/1", output.toString());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        // The bytes are written here, before receiveResult, standing in for the camera app that
        // fills the shared file.
        File shared = new File(app.activity.getFilesDir(), output.getLastPathSegment()); // files-path "." of file_paths.xml
        Files.write(shared.toPath(), photo);
        // The camera answers with no data intent, so the app must read the file it handed out
        // rather than a URI in the result.
        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null);
        // Straight after the result the row is uploading: the left button offers to stop and the
        // progress bar is shown.
        assertEquals("Остановить загрузку", text(row(app, 0), R.id.button_left));
        assertTrue(row(app, 0).findViewById(R.id.progressbar).isShown());
        // Upload has finished once the left button turns into delete; progress then reads 100.
        app.until(() -> "Удалить".equals(text(row(app, 0), R.id.button_left)));
        assertEquals(100, ((ProgressBar) row(app, 0).findViewById(R.id.progressbar)).getProgress());
        RecordedRequest upload = app.backend.last("POST scan");
        assertTrue(upload.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertPart(upload, "1", "image/jpeg", photo);
        // The shared camera file is removed after its upload, so later photos start from no file.
        assertFalse(shared.exists());

        // registration page from the picker, as a PNG
        byte[] picked = image(1200, 1100, "png");
        Intent picker = addScan(app, 1, R.id.textview_gallery, 5591);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Unlike the camera, the picker's answer carries the chosen URI as the result's data.
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pickedUri(app, "page.png", picked)));
        // Waiting for a second POST as well makes last() below return the picker's upload, not the
        // camera's.
        app.until(() -> app.backend.count("POST scan") == 2 && "Удалить".equals(text(row(app, 1), R.id.button_left)));
        assertPart(app.backend.last("POST scan"), "2", "image/png", picked);

        app.click(R.id.button_receive_code);
        app.await(ConfirmScansController.class);
        assertEquals(1, app.backend.count("GET scan/smsCode"));
        // Asking for the code stores 30000, the sum openScans chose at the slider's maximum.
        assertEquals(30000, FastMoneyApplication.getInjection().getLocalPreferences().getUpridTransferSum());
        TextView confirm = app.top().getView().findViewById(R.id.button_send_again);
        assertFalse(confirm.isEnabled());
        // a wrong code: refused, the button waits for another code
        app.type(R.id.edittext_confirmation_code, BackendStandIn.WRONG_CODE);
        confirm.performClick();
        // After the refusal the button is disabled again, waiting for a new code; the screen stays
        // on confirmation.
        app.until(() -> !confirm.isEnabled());
        assertTrue(app.top() instanceof ConfirmScansController);
        app.type(R.id.edittext_confirmation_code, BackendStandIn.SMS_CODE_5);
        confirm.performClick();
        app.await(DocumentSignController.class);
        // The confirm request's body carries the code typed, so the accepted code is the one sent.
        assertTrue(BackendStandIn.body(app.backend.last("POST scan/confirm")).contains(BackendStandIn.SMS_CODE_5));
    }

    @Test
    public void badFilesAreRefusedFailedUploadsRepeatOrCancelAndScansDelete() throws IOException {
        AppRun app = openScans(AppRun.launch());

        // a photo below 1024×1024: refused before any upload, the row stays new
        takePhoto(app, 0, image(800, 600, "jpg"));
        app.until(() -> dialogText() != null && dialogText().startsWith("Разрешение должно быть не меньше 1024×1024"));
        dismissDialog(app);
        // a picked file that is no picture
        Intent picker = addScan(app, 0, R.id.textview_gallery, 5591);
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(pickedUri(app, "notes.txt", "text".getBytes())));
        app.until(() -> dialogText() != null && dialogText().startsWith("Неверный формат файла"));
        dismissDialog(app);
        assertEquals("+ Добавить", text(row(app, 0), R.id.button_right));
        // Neither refused file produced an upload request, and the row is still in its new state.
        assertEquals(0, app.backend.count("POST scan"));

        // the server fails the upload: the row offers repeat and cancel
        app.backend.failOnce("POST scan", 600, "Ошибка сервера");
        // Exactly 1024×1024 is accepted, so the minimum is inclusive.
        takePhoto(app, 0, image(1024, 1024, "jpg"));
        app.until(() -> "Повторить".equals(text(row(app, 0), R.id.button_right)));
        row(app, 0).findViewById(R.id.button_right).performClick();
        app.until(() -> "Удалить".equals(text(row(app, 0), R.id.button_left)));
        assertEquals(2, app.backend.count("POST scan"));

        // Deleting an uploaded scan sends DELETE with the row's type id 1 and returns the row to
        // its new state.
        row(app, 0).findViewById(R.id.button_left).performClick();
        app.until(() -> "+ Добавить".equals(text(row(app, 0), R.id.button_right)));
        assertEquals("1", app.backend.last("DELETE scan").getRequestUrl().queryParameter("documentPhotoTypeId"));

        app.backend.failOnce("POST scan", 600, "Ошибка сервера");
        takePhoto(app, 1, image(1024, 1024, "jpg"));
        app.until(() -> "Повторить".equals(text(row(app, 1), R.id.button_right)));
        // On a failed row the left button cancels: the row is new again at once, with no wait, and
        // with no scans uploaded the code button stays disabled.
        row(app, 1).findViewById(R.id.button_left).performClick();
        assertEquals("+ Добавить", text(row(app, 1), R.id.button_right));
        assertFalse(app.top().getView().findViewById(R.id.button_receive_code).isEnabled());
    }

    @Test
    public void skipTakesTheSumAllowedWithoutScansToCardChoice() {
        AppRun app = openScans(AppRun.launch());
        TextView skip = app.top().getView().findViewById(R.id.button_miss);
        // The skip label and the dialog both name the 15 000 ₽ limit allowed without scans.
        assertEquals("Пропустить (до 15 000 ₽)", skip.getText().toString());
        app.click(R.id.button_miss);
        assertEquals("Без документов можно получить до 15000 ₽. Продолжить?", dialogText());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.await(UpridChooseCardForLoanController.class);
        // After skipping, the router's backstack holds only the card choice.
        assertEquals(1, app.activity.getRouter().getBackstackSize());
        // Skipping lowers the stored transfer sum to the limit, 15000, from the 30000 chosen.
        assertEquals(15000, FastMoneyApplication.getInjection().getLocalPreferences().getUpridTransferSum());
    }

    @Test
    public void noSkipWhereScansAreRequired() {
        AppRun app = AppRun.launch();
        // The setting is made before openScans so the scans list finds it when it opens.
        app.backend.setting("scans_required_for_uprid", true);
        openScans(app);
        assertEquals(View.GONE, app.top().getView().findViewById(R.id.button_miss).getVisibility());
    }

    /** Logs in as a UPRID client, asks for a new loan at the largest sum (above 15 000 ₽ without scans), applies. */
    private static AppRun openScans(AppRun app) {
        app.backend.setIdentifyType("UPRID");
        app.logIn();
        app.await(EmptyLoanController.class);
        app.click(R.id.button_get_loan);
        SeekBar sum = app.await(NewLoanController.class).getView().findViewById(R.id.seekbar_sum);
        // The maximum is 0 until the loan constraints arrive; setting progress before then would
        // pick 0.
        app.until(() -> sum.getMax() > 0);
        sum.setProgress(sum.getMax());
        app.click(R.id.button_apply);
        app.await(UploadScansListController.class);
        // Waiting for row 1 means both rows are bound before any test reads them.
        row(app, 1);
        return app;
    }

    /** The scan row at the position, once the list shows it. */
    private static View row(AppRun app, int position) {
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview);
        // The wait also requires the list to have stopped animating, so the returned view is the
        // settled holder's.
        app.until(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isAnimating());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps "add" on the row and the source in the chooser; returns the intent started for the result. */
    private static Intent addScan(AppRun app, int position, int source, int requestCode) {
        row(app, position).findViewById(R.id.button_right).performClick();
        // The source buttons are searched on the whole activity, since the chooser they sit in
        // opens after the tap.
        app.until(() -> app.activity.findViewById(source) != null && app.activity.findViewById(source).isShown());
        app.activity.findViewById(source).performClick();
        // getNextStartedActivityForResult takes the next recorded start, so each addScan sees the
        // intent its own tap started.
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    /** Answers the camera: the photo is written at the shared file, then the result comes back. */
    private static void takePhoto(AppRun app, int position, byte[] photo) throws IOException {
        Intent camera = addScan(app, position, R.id.textview_photo, 1598);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(app.activity.getFilesDir(), output.getLastPathSegment()).toPath(), photo);
        shadowOf(app.activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A content URI as a picker hands back: its type comes from the file provider, its bytes from the test. */
    private static Uri pickedUri(AppRun app, String name, byte[] bytes) {
        // No file is written under picked/; the shadow resolver serves the test's bytes for this
        // URI, and the name's extension gives the .png or .txt case.
        Uri uri = LegacyCompatFileProvider.getLocalFileUri(app.activity, new File(app.activity.getFilesDir(), "picked/" + name));
        shadowOf(app.activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    private static byte[] image(int width, int height, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank RGB image of the given size, encoded as jpg or png by ImageIO's standard
        // writers.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    /** The multipart body holds the type id and the file part with its media type and bytes. */
    private static void assertPart(RecordedRequest upload, String typeId, String mediaType, byte[] bytes) {
        // clone reads a copy of the body buffer so it can be read again; ISO-8859-1 maps each byte
        // to one char, so binary image bytes round-trip and char offsets equal byte offsets.
        String body = upload.getBody().clone().readString(ISO_8859_1);
        // (?s) lets .* span line breaks; the type id must be the whole value after the part's
        // blank line.
        assertTrue(body.matches("(?s).*name=\"documentPhotoTypeId\".*?\r\n\r\n" + typeId + "\r\n.*"));
        assertTrue(body.matches("(?s).*name=\"file\"; filename=\"" + typeId + "\"\r\nContent-Type: " + mediaType + "\r\n.*"));
        // File bytes start four chars after the first blank line following name="file", skipping
        // CRLFCRLF, and end before the closing CRLF-- boundary.
        assertArrayEquals(bytes, body.substring(body.indexOf("\r\n\r\n", body.indexOf("name=\"file\"")) + 4,
                body.lastIndexOf("\r\n--")).getBytes(ISO_8859_1));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one is dismissed, so until can wait on
        // dialogs opening and closing.
        return dialog == null || !dialog.isShowing() ? null : text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    private static void dismissDialog(AppRun app) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button closes the dialog; waiting keeps the next step off a dialog still
        // closing.
        app.until(() -> dialogText() == null);
    }
}
