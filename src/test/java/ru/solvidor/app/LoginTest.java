package ru.solvidor.app;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.solvidor.app.controller.home.empy_loan.EmptyLoanController;

/** Jobs A: log in, PIN, lock. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logInWithSmsCodeAndNewPinOpensHome() {
        AppRun app = AppRun.launch().logIn();

        app.await(EmptyLoanController.class);
        assertTrue(FastMoneyApplication.getInjection().getLocalPreferences().isAuthorized());
    }
}
