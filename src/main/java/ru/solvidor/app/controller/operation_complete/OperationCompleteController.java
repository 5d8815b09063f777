/*
 * Result screen shown after a loan, payment or card operation, built from a Bundle that holds a
 * state code and an optional Quiz. It finds its title, subtitle and image views in onCreate and
 * fills them when the presenter calls updateStateInfo. The continue button is forwarded to the
 * presenter, which may ask this controller to push a quiz dialog on the dialog router.
 */
package ru.solvidor.app.controller.operation_complete;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;
import ru.solvidor.app.model.Quiz;

@ClickViews({R.id.button_continue})
@ContentView(R.layout.screen_operation_complete)
public class OperationCompleteController extends BaseController<OperationCompleteContract.Presenter> implements OperationCompleteContract.View {

    private static final String KEY_STATE = "state";
    private static final String KEY_QUIZ = "quiz";

    private TextView mTitleTextView;
    private TextView mSubtitleTextView;
    private ImageView mStateImageView;

    private int mState;

    public static OperationCompleteController newInstance(int state) {
        return newInstance(state, null);
    }

    // The state is always stored, but the quiz key is written only when a quiz is given, so
    // getQuiz returns null for a screen made by the one-argument factory.
    public static OperationCompleteController newInstance(int state, Quiz quiz) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_STATE, state);
        if (quiz != null) {
            bundle.putSerializable(KEY_QUIZ, quiz);
        }

        return new OperationCompleteController(bundle);
    }

    public OperationCompleteController(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void showQuizDialog(Quiz quiz, QuizDialogController.QuizStateCallback callback) {
        Router dialogRouter = getDialogRouter();
        // With no dialog router the quiz dialog is not shown, and the quiz callback is then never
        // called.
        if (dialogRouter != null) {
            dialogRouter.pushController(RouterTransaction.with(QuizDialogController.newInstance(quiz, callback)));
        }
    }

    @Override
    public Quiz getQuiz() {
        return (Quiz) getArgs().getSerializable(KEY_QUIZ);
    }

    @Override
    public int getState() {
        // Bundle.getInt returns 0 for a missing key, and 0 matches no State constant.
        return getArgs().getInt(KEY_STATE);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return false;
    }

    @Override
    protected OperationCompleteContract.Presenter createPresenter() {
        return new OperationCompletePresenter(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mTitleTextView = findViewById(R.id.textview_title);
        mSubtitleTextView = findViewById(R.id.textview_subtitle);
        mStateImageView = findViewById(R.id.imageview_state);
    }

    @Override
    public void updateStateInfo(int titleId, int subtitleId, int resId) {
        mTitleTextView.setText(titleId);
        mSubtitleTextView.setText(subtitleId);
        mStateImageView.setImageResource(resId);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_continue) {
            mPresenter.onCompleteButtonClick();
        }
    }

    @Override
    protected boolean needShowActionBar() {
        return false;
    }

    // Codes passed to newInstance; the presenter maps each one to texts, an image and a tracked
    // screen name.
    public interface State {
        int LOAN_PROLONGATED = 1;
        int LOAN_REPAID = 2;
        int PAYMENT_SENT = 3;
        int LOAN_ACCEPTED = 4;
        int LOAN_QUERIED = 5;
        int CARD_ADDED = 6;
        int LOAN_REFINANCED = 7;
    }
}
