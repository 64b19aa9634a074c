package fr.taltanix.ola.android;

import static fr.taltanix.ola.android.AccountRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.a.a.NetworkClient;
import com.ad4screen.sdk.A4S;
import com.dorvarix.S4MService;
import com.dorvarix.net.HttpRequest;

import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.date.DateUtils2;
import fr.taltanix.ola.android.oauth.RefreshOauthTokenService;

/**
 * The background jobs from the launcher: the OAuth token refresh, the S4M and XiTi trackers
 * and the A4S SDK through their stand-ins, and the install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @Before
    public void start() {
        fresh();
    }

    @After
    public void end() {
        done();
    }

    /**
     * Every three minutes the logged-in app starts RefreshOauthTokenService; a token far from
     * its expiry is kept, one that expires within five minutes is refreshed and stored.
     */
    @Test
    public void anAccessTokenNearItsExpiryIsRefreshedAndStored() {
        dashboard(KARIM, KARIM_PASS);
        String access = prefs().getString("accessToken", null);
        idle(Duration.ofMinutes(3));
        runRefreshService();
        assertEquals(access, prefs().getString("accessToken", null));

        prefs().edit().putString("expires", DateUtils2.formatDateTime(DateUtils2.secondsFromNow(120))).commit();
        idle(Duration.ofMinutes(3));
        runRefreshService();
        AppRun.waitFor("a new token", () -> !access.equals(prefs().getString("accessToken", null)));
        assertTrue(DateUtils2.parseDateTime(prefs().getString("expires", null)).after(DateUtils2.secondsFromNow(50 * 60)));
        assertEquals("KARIM2", serverProfile().getLoginName());
    }

    /** After a log out and a new log in on the same screen, the app still refreshes its token. */
    @Test
    public void theTokenRefreshResumesAfterALogOutAndANewLogIn() {
        MainActivity_ main = welcome();
        login(main, KARIM, KARIM_PASS);
        waitShown(main, DashboardFragmentImpl.class);
        main.logoutView.performClick();
        waitLoggedOut(main);
        login(main, KARIM, KARIM_PASS);
        waitShown(main, DashboardFragmentImpl.class);
        started();
        idle(Duration.ofMinutes(3));
        assertTrue("the refresh service started", started().contains(RefreshOauthTokenService.class.getName()));
    }

    /**
     * The app starts the S4M service and sets its screens' backgrounds (OlaApplication on the
     * bus); a log in and out goes through the XiTi, A4S and S4M stand-ins (dashboard tag, device
     * info, current screen, install and disconnection events).
     */
    @Test
    public void theTrackersFollowALogInAndOut() {
        assertTrue(started().contains(S4MService.class.getName()));
        NetworkClient.getInstance().sentUrls.clear();
        HttpRequest.requests.clear();
        MainActivity_ main = welcome();
        assertSame(main, A4S.get(main).currentActivity);
        AppRun.waitFor("the welcome screen's background", () -> main.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        login(main, KARIM, KARIM_PASS);
        waitShown(main, DashboardFragmentImpl.class);
        AppRun.waitFor("the dashboard tag", () -> sent("p=dashboard&s2=1&f1=2&"));
        AppRun.waitFor("the profile in A4S", () -> "AVEC_EQUIPE".equals(A4S.get(main).deviceInfo.getString("type_user")));
        assertEquals("dashboard", A4S.get(main).view);
        Robolectric.buildService(S4MService.class, new Intent(main, S4MService.class)).create().startCommand(0, 1);
        AppRun.waitFor("the S4M install event", () -> s4m("install "));

        main.logoutView.performClick();
        waitLoggedOut(main);
        AppRun.waitFor("the logout click", () -> sent("p=mon_compte%3A%3Adeconnexion"));
        AppRun.waitFor("the S4M disconnection", () -> s4m("disconnection "));
        S4MService.getTimer().cancel(); // its foreground poll would outlive this test
    }

    /** The install referrer broadcast stores the S4M click-to-app id, also after a bare key. */
    @Test
    public void theReferrerReceiverStoresTheReferrer() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(AppRun.context().getPackageName())
                .putExtra("referrer", "utm_source=ola%26s4m_clicktoapp%3DCAMPAGNE42");
        AppRun.context().sendBroadcast(referrer);
        AppRun.waitFor("the stored referrer", () -> "CAMPAGNE42".equals(AppRun.context()
                .getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE).getString("referrerId", null)));

        AppRun.context().sendBroadcast(referrer.putExtra("referrer", "utm_source=ola%26gclid%26s4m_clicktoapp%3DCAMPAGNE43"));
        AppRun.waitFor("the referrer after a bare key", () -> "CAMPAGNE43".equals(AppRun.context()
                .getSharedPreferences("S4M_Shared_Prefs", Context.MODE_PRIVATE).getString("referrerId", null)));
    }

    private static boolean s4m(String kind) {
        return new ArrayList<>(HttpRequest.requests).stream().anyMatch(r -> r.startsWith(kind));
    }

    private static boolean sent(String part) {
        return new ArrayList<>(NetworkClient.getInstance().sentUrls).stream().anyMatch(u -> u.contains(part));
    }

    /** The classes of the services started so far (each read once). */
    private static List<String> started() {
        List<String> names = new ArrayList<>();
        Intent next;
        while ((next = shadowOf((Application) AppRun.context()).getNextStartedService()) != null) {
            names.add(next.getComponent().getClassName());
        }
        return names;
    }

    /** Runs the refresh service that the token loop started, as the system would. */
    private static void runRefreshService() {
        assertTrue(started().contains(RefreshOauthTokenService.class.getName()));
        Robolectric.buildService(RefreshOauthTokenService.class, new Intent(AppRun.context(), RefreshOauthTokenService.class))
                .create().startCommand(0, 1);
        settle();
    }
}
