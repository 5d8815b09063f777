/*
 * Base controller for the home screens. It wires a SwipeRefreshLayout to the presenter's refresh
 * and shows the quiz through the dialog router. It implements each loan-state screen by replacing
 * the router root with the matching controller. The layout must contain a SwipeRefreshLayout with
 * id swiperefresh, because onCreate casts and uses it without a null check.
 */
package ru.solvidor.app.controller.home;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bluelinelabs.conductor.RouterTransaction;

import ru.solvidor.app.R;
import ru.solvidor.app.controller.BaseController;
import ru.solvidor.app.controller.dialog.quiz.QuizDialogController;
import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;
import ru.solvidor.app.controller.home.existing_loan.application.ApplicationLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.credit_holiday.CreditHolidayLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.installment.InstallmentDetailedLoanController;
import ru.solvidor.app.controller.home.existing_loan.loans.pdl.PdlDetailedLoanController;
import ru.solvidor.app.model.Quiz;
import ru.solvidor.app.model.application_loan.ApplicationLoan;
import ru.solvidor.app.model.application_loan.Loan;

public abstract class BaseHomeController<P extends BaseHomeContract.Presenter> extends BaseController<P> implements BaseHomeContract.View<P>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument key for whether a quiz should follow; getNeedQuiz reads it and defaults to false
     * when it is absent.
     */
    protected static final String KEY_QUIZ = "key_quiz";

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public BaseHomeController() {
        super();
    }

    public BaseHomeController(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Bound after super.onCreate so the view exists. setSwipeRefreshState and
        // setSwipeRefreshEnabled depend on this having run.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected boolean needShowActionBar() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_my_loan);
    }

    @Override
    protected Boolean needShowBottomMenu() {
        return true;
    }

    @Override
    public boolean getNeedQuiz() {
        return getArgs().getBoolean(KEY_QUIZ, false);
    }

    @Override
    public void showQuizDialog(Quiz quiz) {
        getDialogRouter().pushController(RouterTransaction.with(QuizDialogController.newInstance(quiz)));
    }

    @Override
    public void setContentVisibility(boolean isVisible) {
        // getView is null when no view exists, and then the call does nothing. INVISIBLE hides the
        // content but keeps its space in the layout.
        final View view = getView();
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setSwipeRefreshState(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void setSwipeRefreshEnabled(boolean enabled) {
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Pull-to-refresh asks the presenter for a forced reload; the presenter turns the spinner off
     * again with setSwipeRefreshState(false).
     */
    @Override
    public void onRefresh() {
        mPresenter.requestRefreshLoan();
    }

    /**
     * setRoot replaces this router's whole back stack, so the loan screen takes this controller's
     * place instead of stacking on it.
     */
    @Override
    public void showApplicationLoanScreen(ApplicationLoan applicationLoanLoaded, boolean needQuiz) {
        getRouter().setRoot(RouterTransaction.with(ApplicationLoanController.newInstance(applicationLoanLoaded, needQuiz)));
    }

    @Override
    public void showInstallmentLoanScreen(Loan loan, boolean needQuiz) {
        getRouter().setRoot(RouterTransaction.with(InstallmentDetailedLoanController.newInstance(loan, needQuiz)));

    }

    @Override
    public void showPdlLoanScreen(Loan loan, boolean needQuiz) {
        getRouter().setRoot(RouterTransaction.with(PdlDetailedLoanController.newInstance(loan, needQuiz)));
    }

    /**
     * The credit-holiday screen takes no quiz flag.
     */
    @Override
    public void showCreditHolidayLoanScreen(Loan loan) {
        getRouter().setRoot(RouterTransaction.with(CreditHolidayLoanController.newInstance(loan)));
    }

    /**
     * Unlike the other screens, this one switches root through the animated helper and ignores
     * needQuiz, passing fixed false flags.
     */
    @Override
    public void showEmptyLoanScreen(boolean needQuiz) {
        setRootControllerAnimated(EmptyLoanController.newInstance(needQuiz, false));
    }
}
