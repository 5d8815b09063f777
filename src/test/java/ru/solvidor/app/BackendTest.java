package ru.solvidor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.RecordedRequest;
import ru.solvidor.app.stub.BackendStandIn;

/** DataRepository calls go through BackendProviderImpl and Client: the session token rides on each call but the marked ones. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void tokenIsSentOnlyWhereTheCallDoesNotExcludeIt() {
        AppRun app = AppRun.launch().logIn();

        RecordedRequest login = app.backend.last("POST user/login/");
        assertNull(login.getHeader("X-TOKEN"));
        assertNull(login.getHeader("EXCLUDE_X-TOKEN"));
        app.until(() -> app.backend.last("GET loans") != null); // home asks for applications once no contract is found
        assertEquals(BackendStandIn.TOKEN, app.backend.last("GET loans").getHeader("X-TOKEN"));
    }
}
