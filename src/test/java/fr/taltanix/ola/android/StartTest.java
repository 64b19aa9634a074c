/*
 * Starts the application and its launcher activity and waits for the first screen, logged out and
 * then with a stored session. freshServer runs before each test so neither sees the other's
 * session. NATIVE graphics mode makes Robolectric draw with real graphics, which savePng needs to
 * write a non-empty picture.
 */
package fr.taltanix.ola.android;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;

/**
 * The start: OlaApplication, then the launcher MainActivity_, against the server stand-in. The
 * README's start command runs this class; each test saves a picture of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Before
    public void server() {
        AppRun.freshServer();
    }

    @Test
    public void loggedOutTheLauncherShowsTheWelcomeScreen() throws Exception {
        // The test context must be the app's own OlaApplication, so its start-up code has run
        // before the launch.
        assertTrue(AppRun.context() instanceof OlaApplication);
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the welcome screen",
                () -> AppRun.shown(main, R.id.frameActivity) instanceof AccueilFragment);
        // A non-empty file shows the screen was actually drawn.
        assertTrue(AppRun.savePng(main, "start-welcome.png").length() > 0);
    }

    @Test
    public void withAStoredSessionTheLauncherShowsTheDashboard() throws Exception {
        // Storing the session before the launch makes the launcher choose the dashboard over the
        // welcome screen.
        AppRun.storeSession("karim@ola.example.com", "Karim-pass-2024");
        MainActivity_ main = AppRun.launch();
        AppRun.waitFor("the dashboard",
                () -> AppRun.shown(main, R.id.frameActivity) instanceof DashboardFragmentImpl);
        assertTrue(AppRun.savePng(main, "start-dashboard.png").length() > 0);
    }
}
