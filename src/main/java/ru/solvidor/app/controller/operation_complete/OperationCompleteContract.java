/*
 * Links the operation result view to a presenter that handles the finish button. The view reads a
 * state code and an optional quiz from its arguments, shows a title, subtitle and image, and can
 * open a quiz dialog.
 */
package ru.solvidor.app.controller.operation_complete;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import ru.solvidor.app.controller.BaseView;
import ru.solvidor.app.controller.IBasePresenter;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;
import ru.solvidor.app.model.Quiz;

public interface OperationCompleteContract {
    interface View extends BaseView<Presenter> {
        int getState();
        void updateStateInfo(@StringRes int titleId, @StringRes int subtitleId, @DrawableRes int resId);
        Quiz getQuiz();
        void showQuizDialog(Quiz quiz, QuizDialogController.QuizStateCallback callback);
    }

    interface Presenter extends IBasePresenter {
        void onCompleteButtonClick();
    }
}
