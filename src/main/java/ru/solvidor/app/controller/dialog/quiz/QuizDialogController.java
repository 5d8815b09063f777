/*
 * Hosts a two-question quiz in a dialog: a seek bar gives the score and a text field holds the
 * answer to the second question. The controller forwards seek bar, text and button events to
 * QuizDialogPresenter and applies its view commands. The Quiz travels in the argument Bundle; if
 * it is absent, the presenter fetches one. When the presenter closes the dialog, a callback
 * registered through the two-argument factory is notified once and then dropped.
 */
package ru.solvidor.app.controller.dialog.quiz;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bluelinelabs.conductor.Router;
import com.google.android.material.textfield.TextInputLayout;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.ClickViews;
import ru.solvidor.app.controller.ContentView;
import ru.solvidor.app.controller.dialog.BaseDialogController;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.utils.KeyboardUtils;
import ru.solvidor.app.widget.BubbleSeekBar;

@ContentView(R.layout.dialog_quiz)
@ClickViews({R.id.button_estimate, R.id.button_later})
public class QuizDialogController extends BaseDialogController<QuizDialogContract.Presenter>
        implements QuizDialogContract.View,
        View.OnClickListener, TextWatcher, SeekBar.OnSeekBarChangeListener {

    private TextView mFirstQuestionTextView;
    private LinearLayout mSecondQuestionContainerLayout;
    private EditText mSecondQuestionEditText;
    private TextInputLayout mSecondQuestionTextInputLayout;
    private BubbleSeekBar mSeekBar;
    private Button mEstimateButton;

    private static final String KEY_QUIZ = "quiz";

    // Static field holding the callback set by the two-argument newInstance. The other
    // factories clear it, and it is cleared once the quiz is finished.
    private static QuizStateCallback mQuizStateCallback;

    // Clears any callback left by an earlier two-argument call, so a dialog built this way never
    // notifies a previous caller.
    public static QuizDialogController newInstance(Quiz quiz) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_QUIZ, quiz);
        mQuizStateCallback = null;
        return new QuizDialogController(bundle);
    }

    // The callback lives in a static field rather than the Bundle, so it is shared by every
    // instance and replaced by the next factory call.
    public static QuizDialogController newInstance(Quiz quiz, QuizStateCallback quizStateCallback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_QUIZ, quiz);
        mQuizStateCallback = quizStateCallback;
        return new QuizDialogController(bundle);
    }

    public static QuizDialogController newInstance() {
        // Passes a null quiz, which makes the presenter load one on start; this also clears the
        // callback.
        return newInstance(null);
    }

    public QuizDialogController() {
    }

    public QuizDialogController(Bundle args) {
        super(args);
    }

    @Override
    protected void onAttach(@NonNull android.view.View view) {
        super.onAttach(view);
        // While the dialog is attached, the soft keyboard pans the window rather than resizing it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    protected void onDetach(@NonNull android.view.View view) {
        // Sets ADJUST_RESIZE on detach, whatever mode the window had before attach.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDetach(view);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mFirstQuestionTextView = findViewById(R.id.textview_first_question);
        mSecondQuestionContainerLayout = findViewById(R.id.linearlayout_container);
        mSecondQuestionTextInputLayout = findViewById(R.id.texinput_second_question);
        mSecondQuestionEditText = findViewById(R.id.edittext_quiz_rationale);
        // Each text change goes to the presenter, which clears the empty-answer error once the
        // field is non-empty.
        mSecondQuestionEditText.addTextChangedListener(this);
        mEstimateButton = findViewById(R.id.button_estimate);
        mSeekBar = findViewById(R.id.bubble_seerbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        setCancelable(false);
    }

    @Override
    protected QuizDialogContract.Presenter createPresenter() {
        return new QuizDialogPresenter(this);
    }


    @Override
    public void onClick(@NonNull android.view.View v) {
        // Only the estimate and later buttons are handled; other ids are not passed on to the base
        // handler.
        switch (v.getId()) {
            case R.id.button_estimate:
                // The text is passed even when the second question is hidden; the presenter
                // decides whether it is required.
                mPresenter.onEstimateClicked(mSecondQuestionEditText.getText().toString());
                break;
            case R.id.button_later:
                mPresenter.onLaterButtonClicked();
                break;
        }
    }

    @Override
    public void closeDialog() {
        close();
        if (mQuizStateCallback != null) {
            // The callback is cleared before it runs. A callback that opens a new quiz with its
            // own callback therefore keeps the new one, and a second closeDialog does not notify
            // again.
            QuizStateCallback callback = mQuizStateCallback;
            mQuizStateCallback = null;
            callback.onQuizFinished();
        }
    }

    private void setQuestionsText(String firstQuestion, String secondQuestion) {
        mFirstQuestionTextView.setText(firstQuestion);
        mSecondQuestionEditText.setHint(secondQuestion);
    }

    @Override
    public void showEmptyAnswerError() {
        mSecondQuestionTextInputLayout.setErrorEnabled(true);
        mSecondQuestionTextInputLayout.setError(getString(R.string.please_commit_question));
    }

    @Override
    public void hideEmptyAnswerError() {
        mSecondQuestionTextInputLayout.setError(null);
        mSecondQuestionTextInputLayout.setErrorEnabled(false);
    }

    @Override
    public void showSecondQuestion() {
        mSecondQuestionContainerLayout.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideSecondQuestion() {
        // INVISIBLE keeps the container's space in the layout, so hiding the question does not
        // shift the rest; the keyboard is dismissed too.
        mSecondQuestionContainerLayout.setVisibility(android.view.View.INVISIBLE);
        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void enabledSendButton() {
        mEstimateButton.setTextColor(getColor(R.color.dodger_blue));
        mEstimateButton.setEnabled(true);
    }

    @Override
    public int getColor(int resId) {
        // Without a context a resource colour cannot be resolved, so plain blue is returned
        // instead.
        if (getContext() == null) {
            return Color.BLUE;
        }
        return super.getColor(resId);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mPresenter.onSecondAnswerTextChanged(s.toString());
    }

    @Override
    public void showQuizDialog(String firstQuestion, String secondQuestion) {
        setQuestionsText(firstQuestion, secondQuestion);
    }

    @Override
    public Quiz getQuiz() {
        return (Quiz) getArgs().getSerializable(KEY_QUIZ);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so any progress change, including one set in code, counts as a
        // score and enables sending.
        mPresenter.onProgressChange(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Whether the second question shows is decided only when the slider is released, not while
        // dragging.
        mPresenter.onStopTrackingTouch();
    }

    // Notified once when the dialog closes through closeDialog, whether the quiz was sent,
    // postponed or failed.
    public interface QuizStateCallback {
        void onQuizFinished();
    }


    @Override
    public Router getProgressRouter() {
        // Progress dialogs requested by this view use the dialog's router.
        return super.getDialogRouter();
    }
}
