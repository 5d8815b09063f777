/*
 * Drives the quiz dialog. On start it uses the view's Quiz or fetches one, then tracks the slider
 * score and whether the second question is showing. It submits through DataRepository.sendQuiz,
 * either as a postponement from the later button or as a scored answer from the estimate button.
 * Both the success and the error reply close the dialog.
 */
package ru.solvidor.app.controller.dialog.quiz;

import com.garmevex.libs.omegatypes.Text;

import ru.solvidor.app.FastMoneyApplication;
import ru.solvidor.app.R;
import ru.solvidor.app.ScreenNames;
import ru.solvidor.app.controller.BasePresenter;
import ru.solvidor.app.data.DataError;
import ru.solvidor.app.data.DataRepository;
import ru.solvidor.app.data.callbacks.SmartCallback;
import ru.solvidor.app.model.Quiz;

public class QuizDialogPresenter extends BasePresenter<QuizDialogContract.View> implements QuizDialogContract.Presenter {

    /**
     * Scores at or below this open the second question: 8 shows it, 9 hides it.
     */
    private static final int LIMIT_SECOND_QUESTION = 8;
    private DataRepository mDataRepository;
    /**
     * Set by the first progress change and never reset; onEstimateClicked ignores taps until it is
     * true.
     */
    private boolean mIsProgressChanged;
    private boolean mIsSecondQuestionVisible;
    private int mProgress;
    private Quiz mQuiz;

    public QuizDialogPresenter(QuizDialogContract.View view) {
        super(view);
        mDataRepository = FastMoneyApplication.getInjection().getDataRepository();
    }

    @Override
    public void start() {
        super.start();
        // A quiz in the arguments is shown at once; otherwise one is fetched, and mQuiz stays null
        // until it arrives.
        if (mView.getQuiz() == null) {
            requestQuiz();
        } else {
            mQuiz = mView.getQuiz();
            mView.showQuizDialog(mQuiz.getFirstQuestion(), mQuiz.getSecondQuestion());
        }
    }

    @Override
    protected ScreenNames getScreenName() {
        return ScreenNames.DIALOG_QUIZ;
    }

    private void requestQuiz() {
        mView.showProgressDialog();
        mDataRepository.getQuiz(new SmartCallback<Quiz>(mView) {

            @Override
            public void onSmartDataFetched(Quiz quiz) {
                mView.hideProgressDialog();
                if (quiz != null) {
                    mQuiz = quiz;
                    mView.showQuizDialog(quiz.getFirstQuestion(), quiz.getSecondQuestion());
                } else {
                    // A null quiz from a successful fetch is handed to onError with the default
                    // error instead of being shown.
                    onError(DataError.getDefaultError());

                }
            }

            @Override
            public void onSmartError(DataError dataError) {
                mView.hideProgressDialog();
                // If loading fails, the dialog closes, which also fires any QuizStateCallback in
                // the controller.
                mView.closeDialog();
            }
        });
    }

    @Override
    public void onSecondAnswerTextChanged(String s) {
        if (!s.isEmpty()) {
            mView.hideEmptyAnswerError();
        }
    }

    @Override
    public void onLaterButtonClicked() {
        // Postponing sends no score or answer and shows no thanks; it relies on mQuiz already
        // being set.
        sendQuiz(false, null, null, true, mQuiz.getId());
    }

    @Override
    public void onProgressChange(int progress) {
        mIsProgressChanged = true;
        mView.enabledSendButton();
        mProgress = progress;
    }

    @Override
    public void onStopTrackingTouch() {
        if (mProgress <= LIMIT_SECOND_QUESTION) {
            mView.showSecondQuestion();
            mIsSecondQuestionVisible = true;
        } else {
            mView.hideSecondQuestion();
            // Hiding the question also clears any error shown for it.
            mView.hideEmptyAnswerError();
            mIsSecondQuestionVisible = false;
        }
    }

    @Override
    public void onEstimateClicked(String answer) {
        if (!mIsProgressChanged) {
            return;
        }

        // Example: score 5 with empty text shows the error and sends nothing; score 9 sends even
        // with empty text.
        if (mIsSecondQuestionVisible && answer.isEmpty()) {
            mView.showEmptyAnswerError();
            return;
        }

        sendQuiz(true, mProgress, answer, false, mQuiz.getId());
    }


    private void sendQuiz(final boolean needThanks, Integer progress, String answer, boolean later, String id) {
        mView.showProgressDialog();
        mDataRepository.sendQuiz(progress, answer, later, mQuiz.getId(), new SmartCallback<Boolean>(mView) {
            @Override
            public void onSmartDataFetched(Boolean aBoolean) {
                mView.hideProgressDialog();
                // The thanks toast appears only for a scored answer, not for a postponement.
                if (needThanks) {
                    mView.showToast(Text.from(R.string.quiz_thanks));
                }
                mView.closeDialog();
            }

            @Override
            public void onSmartError(DataError dataError) {
                mView.hideProgressDialog();
                // A failed send still closes the dialog, just without the thanks.
                mView.closeDialog();
            }
        });
    }

}
