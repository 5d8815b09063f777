/*
 * Ties the quiz dialog view to its presenter. The view forwards slider, text and button events.
 * The presenter decides when to show the second question, flag an empty answer, enable sending and
 * close.
 */
package ru.solvidor.app.controller.dialog.quiz;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.model.Quiz;

public interface QuizDialogContract {

    interface View extends BaseView<Presenter> {
        void hideEmptyAnswerError();

        void showSecondQuestion();

        void hideSecondQuestion();

        void showEmptyAnswerError();

        void closeDialog();

        void showQuizDialog(String firstQuestion, String secondQuestion);

        void setVisible(boolean visible);

        Quiz getQuiz();

        void enabledSendButton();
    }

    interface Presenter extends IBasePresenter {

        void onSecondAnswerTextChanged(String s);

        void onLaterButtonClicked();

        void onProgressChange(int progress);

        void onStopTrackingTouch();

        void onEstimateClicked(String answer);
    }
}
