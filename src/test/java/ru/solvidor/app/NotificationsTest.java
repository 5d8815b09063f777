/*
 * Exercises the notifications list, its details dialog, the unread counters and the service-rating
 * quiz through AppRun against BackendStandIn. Dialogs are controllers on the top screen's dialog
 * router, not new screens. dialog() reads the last entry of that router's back stack, and
 * awaitQuiz waits until the quiz there shows its question. The push switch is toggled first,
 * nothing is saved then, and the new setting reaches the backend only after going back. The click
 * and slider helpers advance or idle the main looper so debounced buttons and drags take effect
 * before the checks.
 */
package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.dialog.notification_details.NotificationDetailsController;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.notifications.NotificationsController;
import ru.solvidor.app.controller.others.OthersController;
import ru.solvidor.app.stub.BackendStandIn;
import ru.solvidor.app.stub.StandIns;

/**
 * Reading my notifications (unread first, pages of 30, marked read; the push switch saved on leaving when
 * changed), notification details, the unread badge on the last bottom item and the Others counter, and rating
 * the service (a low mark asks why and requires it; later = refuse).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Opens Others, checks the unread count on both counters, then opens the first notification.
     * It checks the notification is marked read and the badge hides, and that the switch change is
     * saved on leaving.
     */
    @Test
    public void readNotificationOpensDetailsClearsBadgeAndSavesSwitchOnLeaving() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.activity.findViewById(R.id.action_other).performClick();
        TextView counter = app.await(OthersController.class).getView().findViewById(R.id.textview_notifications_count);
        // the Others screen loads the unread count: its counter and the badge on the last bottom item show it
        TextView badge = app.activity.findViewById(R.id.bottom_navigation).findViewById(R.id.textview_notifications_count);
        app.until(() -> counter.isShown() && "1".contentEquals(counter.getText()));
        assertTrue(badge.isShown() && "1".contentEquals(badge.getText()));
        app.backend.delay("GET messages", 300); // the list comes after the push setting
        app.click(R.id.textview_notifications);
        RecyclerView list = app.await(NotificationsController.class).getView().findViewById(R.id.recyclerview);
        app.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Добро пожаловать", title(list, 0)); // unread first
        assertEquals("Займ одобрен", title(list, 1));
        // imageview_new marks an unread row.
        assertTrue(list.getChildAt(0).findViewById(R.id.imageview_new).isShown());

        list.getChildAt(0).findViewById(R.id.relativelayout_container).performClick();
        // The details open on the dialog router, so the notifications screen stays the top
        // controller.
        Controller details = dialog(app);
        assertTrue(details instanceof NotificationDetailsController);
        app.until(() -> "Спасибо, что выбрали нас".contentEquals(
                ((TextView) details.getView().findViewById(R.id.text_body)).getText()));
        assertEquals("Добро пожаловать", ((TextView) details.getView().findViewById(R.id.textview_title)).getText().toString());
        // Reading marks notification 1 on the backend, and with its one unread notification gone
        // the badge hides.
        app.until(() -> app.backend.readNotifications().contains("1") && !badge.isShown());
        details.getView().findViewById(R.id.button_close).performClick();
        // An always-true condition only lets pending main-thread work run, so the dialog is gone
        // before the check.
        app.until(() -> true);
        assertNull(dialog(app));
        assertFalse(list.getChildAt(0).findViewById(R.id.imageview_new).isShown());

        CompoundButton pushes = app.top().getView().findViewById(R.id.switch_receive_notifications);
        assertTrue(pushes.isShown() && pushes.isChecked());
        pushes.performClick();
        // Toggling alone sends no customer save.
        assertEquals(0, app.backend.count("PUT customer"));
        app.activity.onBackPressed();
        app.await(OthersController.class);
        app.until(() -> !app.backend.isPushAgree());
    }

    /**
     * With 100 extra notifications the badge caps at 99+ and the list loads pages of 30 by limit
     * and offset. Leaving without touching the switch saves nothing.
     */
    @Test
    public void pagesOfThirtyCappedBadgeAndSwitchKeptWhenUnchanged() {
        BackendStandIn backend = StandIns.start();
        backend.setExtraNotifications(100);
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        app.activity.findViewById(R.id.action_other).performClick();
        app.await(OthersController.class);
        TextView badge = app.activity.findViewById(R.id.bottom_navigation).findViewById(R.id.textview_notifications_count);
        app.until(() -> badge.isShown() && "99+".contentEquals(badge.getText()));
        app.click(R.id.textview_notifications);
        RecyclerView list = app.await(NotificationsController.class).getView().findViewById(R.id.recyclerview);
        app.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 30);
        assertEquals("30", BackendStandIn.field(backend.last("GET messages"), "limit"));
        assertEquals("0", BackendStandIn.field(backend.last("GET messages"), "offset"));

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Scrolling to the last of the first 30 rows fetches the next page at offset 30, giving at
        // least 60 rows.
        app.until(() -> backend.count("GET messages") == 2 && list.getAdapter().getItemCount() >= 60);
        assertEquals("30", BackendStandIn.field(backend.last("GET messages"), "offset"));

        app.activity.onBackPressed();
        app.await(OthersController.class);
        // No PUT customer, since the switch kept its value.
        assertEquals(0, backend.count("PUT customer"));
    }

    /**
     * A low mark shows the reason field, which must be filled before the rating is sent. A second
     * quiz is refused with Later, which sends isReject true and no rate.
     */
    @Test
    public void lowMarkNeedsReasonAndLaterRefuses() {
        AppRun app = AppRun.launch().logIn();
        app.await(EmptyLoanController.class);
        // The intent built by createIntent with 3 opens the quiz over the current screen.
        app.controller.newIntent(MainActivity.createIntent(app.activity, 3));
        QuizDialogController quiz = awaitQuiz(app);
        View view = quiz.getView();
        assertEquals("Оцените наш сервис", ((TextView) view.findViewById(R.id.textview_first_question)).getText().toString());

        quizClick(app, view, R.id.button_estimate); // no mark yet: nothing is sent
        slide(app, view.findViewById(R.id.bubble_seerbar), 0.3f);
        assertTrue(view.findViewById(R.id.linearlayout_container).isShown());
        quizClick(app, view, R.id.button_estimate); // the reason is required
        TextInputLayout reason = view.findViewById(R.id.texinput_second_question);
        assertEquals(app.activity.getString(R.string.please_commit_question), String.valueOf(reason.getError()));
        assertEquals(0, app.backend.count("POST quiz"));

        ((TextView) view.findViewById(R.id.edittext_quiz_rationale)).setText("Долго ждать");
        // Typing a reason clears the error at once, before any new click.
        assertNull(reason.getError());
        quizClick(app, view, R.id.button_estimate);
        app.until(() -> app.backend.count("POST quiz") == 1 && dialog(app) == null);
        RecordedRequest sent = app.backend.last("POST quiz");
        // The drag to 0.3 of the track gives a rate of 3.
        assertEquals("3", BackendStandIn.field(sent, "rate"));
        assertEquals("Долго ждать", BackendStandIn.field(sent, "rateText"));
        assertEquals("false", BackendStandIn.field(sent, "isReject"));
        assertEquals("quiz-1", BackendStandIn.field(sent, "quizId"));
        // A sent rating is followed by a thank-you toast.
        assertEquals(app.activity.getString(R.string.quiz_thanks), ShadowToast.getTextOfLatestToast());

        // a second quiz notification opens the quiz over the same screen; later refuses it
        app.controller.newIntent(MainActivity.createIntent(app.activity, 3));
        quizClick(app, awaitQuiz(app).getView(), R.id.button_later);
        app.until(() -> app.backend.count("POST quiz") == 2 && dialog(app) == null);
        assertEquals("true", BackendStandIn.field(app.backend.last("POST quiz"), "isReject"));
        // A refusal carries no rate field at all.
        assertNull(BackendStandIn.field(app.backend.last("POST quiz"), "rate"));
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textview_title)).getText().toString();
    }

    /** The controller on top of the top screen's dialog router, or null. */
    static Controller dialog(AppRun app) {
        // The top controller must be a BaseController for its dialog router to be read.
        Router router = ((BaseController<?>) app.top()).getDialogRouter();
        List<?> stack = router.getBackstack();
        // Null for an empty stack, otherwise the controller of the last transaction, which is the
        // one shown.
        return stack.isEmpty() ? null : router.getBackstack().get(stack.size() - 1).controller();
    }

    static QuizDialogController awaitQuiz(AppRun app) {
        // Waits until the quiz is the top dialog, its view exists and its first question has text,
        // meaning the quiz data has loaded.
        app.until(() -> dialog(app) instanceof QuizDialogController && dialog(app).getView() != null
                && ((TextView) dialog(app).getView().findViewById(R.id.textview_first_question)).length() > 0);
        return (QuizDialogController) dialog(app);
    }

    private static void quizClick(AppRun app, View view, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the click debounce
        view.findViewById(id).performClick();
        // Runs the work the click posted before the caller checks.
        app.until(() -> true);
    }

    /** Drags the slider from its start to the fraction of its track and lets go, as a finger does. */
    static void slide(AppRun app, SeekBar bar, float fraction) {
        // The touch is centred vertically. x maps the fraction onto the track between the
        // paddings: 0.3 of a 300 px track after a 20 px left padding gives x = 110.
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // DOWN at the track start, then MOVE and UP at x 10 ms apart, so the bar sees a drag
        // ending at the target.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        app.until(() -> true);
    }
}
