/*
 * Drives the documents screen reached from Others in a Robolectric run and checks three paths. A
 * personal PDF is fetched by its id, written to the app's files directory and handed out as an
 * ACTION_VIEW intent with a content URI and a read grant. A failed fetch and a device with no PDF
 * viewer each end in a dialog message. General documents open in WebViewController. Every test
 * starts at openDocuments and clicks through tap, which first idles the main looper for a second
 * so the rows' tap guard lets each click through.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import ru.solvidor.app.controller.documents.DocumentsController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.others.OthersController;
import ru.solvidor.app.controller.web_view.WebViewController;

/**
 * My documents from Others, a personal PDF fetched and handed to a PDF viewer through the file provider,
 * general documents in the in-app web page.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    /** The stand-in's fileContent: a PDF sent as base64. */
    private static final byte[] PDF = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void personalPdfOpensInAViewerThroughTheFileProvider() throws Exception {
        // openDocuments has already waited for the third row, so all three titles are bound; row 0
        // is the personal file and rows 1 and 2 are general documents.
        AppRun app = openDocuments(AppRun.launch().logIn());
        assertEquals("contract.pdf", title(app, 0));
        assertEquals("Общие условия", title(app, 1));
        assertEquals("Тарифы", title(app, 2));

        tap(app, 0);
        // Peeking leaves the intent queued while waiting; getNextStartedActivity then removes it,
        // so the second tap's intent is the next one read.
        app.until(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The last path segment is the document title, which is used below to find the written
        // file in getFilesDir.
        assertEquals("content://ru.solvidor.app.v4file/files/contract.pdf", view.getData().toString());
        // Without the read grant, the outside viewer could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("file-1", app.backend.last("GET fileContent").getRequestUrl().queryParameter("FileId"));
        File file = new File(app.activity.getFilesDir(), view.getData().getLastPathSegment());
        // The bytes on disk must equal PDF exactly, so the body was decoded from base64 before it
        // was written.
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));

        // the screen keeps the file: a second tap asks the server nothing
        tap(app, 0);
        // No wait is needed because the kept file is reused, and a fetch count of one shows the
        // server was not asked again.
        assertEquals(view.getData(), shadowOf(app.activity).getNextStartedActivity().getData());
        assertEquals(1, app.backend.count("GET fileContent"));

        // a new documents screen fetches it again and writes it anew
        app.activity.onBackPressed();
        openDocuments(app);
        tap(app, 0);
        // Both the second fetch and the new intent are awaited, because the path is reused and the
        // bytes alone can't tell the old file from the rewritten one.
        app.until(() -> app.backend.count("GET fileContent") == 2 && shadowOf(app.activity).peekNextStartedActivity() != null);
        assertArrayEquals(PDF, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedFetchOrNoPdfViewerEndsInAMessage() {
        AppRun app = openDocuments(AppRun.launch().logIn());
        // The next fileContent request is set to fail with code 600 and this text, and the dialog
        // must show that text as it is.
        app.backend.failOnce("GET fileContent", 600, "Файл недоступен");
        tap(app, 0);
        app.until(() -> "Файл недоступен".equals(dialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Closing the dialog starts nothing, so no viewer intent follows a failed fetch.
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        shadowOf(app.activity.getApplication()).checkActivities(true); // nothing on the device opens a PDF
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // no activity resolves, and the app must turn that into the no-PDF-program message.
        tap(app, 0);
        app.until(() -> app.activity.getString(R.string.error_no_pdf_open_programm).equals(dialogText()));
    }

    @Test
    public void generalDocumentsOpenInTheWebPagePdfsThroughTheViewer() {
        AppRun app = openDocuments(AppRun.launch().logIn());
        String link = app.backend.baseUrl() + "static/general.pdf";
        tap(app, 1);
        View screen = app.await(WebViewController.class).getView();
        WebView web = screen.findViewById(R.id.webview);
        SwipeRefreshLayout spinner = screen.findViewById(R.id.horizontalSwipeRefreshLayout);
        assertEquals("Общие условия", app.activity.getTitle().toString());
        // A link ending in a PDF is expected to load through the embedded document viewer, with
        // the link URL-encoded as its url parameter.
        String viewer = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(link);
        assertEquals(viewer, shadowOf(web).getLastLoadedUrl());
        // The refresh spinner marks the page as loading until the web client's onPageFinished sees
        // a titled page.
        assertTrue(spinner.isRefreshing());

        // the viewer's page finished without a title yet: loaded again, the spinner stays
        WebView untitled = new WebView(app.activity) {
            @Override
            public String getTitle() {
                return "";
            }
        };
        shadowOf(web).getWebViewClient().onPageFinished(untitled, viewer);
        assertEquals(1, shadowOf(untitled).getReloadInvocations());
        assertTrue(spinner.isRefreshing());
        // with its title (here the shadow's URL) it is done
        shadowOf(web).getWebViewClient().onPageFinished(web, viewer);
        assertFalse(spinner.isRefreshing());
        // The screen's own WebView was never reloaded, so the earlier reload reached only the view
        // passed to onPageFinished.
        assertEquals(0, shadowOf(web).getReloadInvocations());

        // a page link: loaded as it is
        app.activity.onBackPressed();
        // Waiting for DocumentsController makes the row lookup below read the documents list again
        // rather than the web screen.
        app.await(DocumentsController.class);
        tap(app, 2);
        WebView page = app.await(WebViewController.class).getView().findViewById(R.id.webview);
        assertEquals(app.backend.baseUrl() + "web/rates", shadowOf(page).getLastLoadedUrl());
        // This row's link is a page, not a PDF. It goes to the WebView unchanged, and the wide
        // viewport is turned on.
        assertTrue(page.getSettings().getUseWideViewPort());
    }

    /** Others in the bottom menu, then its documents row; waits for both lists. */
    private static AppRun openDocuments(AppRun app) {
        // The bottom-menu step is skipped when Others is already on top, as it is after going back
        // from documents. Otherwise the test waits for the empty-loan home that follows login.
        if (!(app.top() instanceof OthersController)) {
            app.await(EmptyLoanController.class);
            ((BottomNavigationView) app.activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_other);
        }
        app.await(OthersController.class);
        app.click(R.id.textview_documents);
        app.await(DocumentsController.class);
        // Waiting for the third row binds all three documents before any test reads or taps them;
        // the returned view is dropped.
        row(app, 2);
        return app;
    }

    private static View row(AppRun app, int position) {
        // The list is looked up on whichever controller is on top, so the documents screen must be
        // showing.
        RecyclerView list = app.top().getView().findViewById(R.id.recyclerview_documents_list);
        // A holder exists only once the adapter has bound that position, and !isAnimating waits
        // out item animations before the view is used.
        app.until(() -> list.findViewHolderForAdapterPosition(position) != null && !list.isAnimating());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row after a user's pause: rows take one tap per 750 ms. */
    private static void tap(AppRun app, int position) {
        View row = row(app, position);
        // Idling advances the clock past the guard and runs pending tasks; without it, a second
        // tap in a row would be dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.performClick();
    }

    private static String title(AppRun app, int position) {
        return ((TextView) row(app, position).findViewById(R.id.textview_document_description)).getText().toString();
    }

    private static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null result while no dialog has been shown, or after it is dismissed, keeps the until
        // loops polling instead of reading a stale message.
        return dialog == null || !dialog.isShowing() ? null
                : ((TextView) dialog.getWindow().getDecorView().findViewById(android.R.id.message)).getText().toString();
    }
}
