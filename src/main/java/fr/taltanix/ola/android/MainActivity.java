/*
 * Hosts a navigation drawer menu and one fragment container whose content follows the session
 * state. At launch it turns a stored refresh token into a new access token and asks for the
 * profile, then routeAfterLogin picks the screen: DetaillantRegistrationInjectedFragment for an
 * invalid profile, an invitation flow when the profile carries an invitation token, the dashboard
 * with deep-link handling when logged in, or AccueilFragment otherwise. Login, account-deletion
 * and settings events from the bus feed back into the same routing or into the drawer. While
 * logged in, a Handler loop starts a token-refresh service every three minutes. Logout ends the
 * session on the server, retrying once after a token refresh, then clears local state and routes
 * to the logged-out screen.
 */
package fr.taltanix.ola.android;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ad4screen.sdk.Tag;
import com.squareup.otto.Subscribe;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.dorvarix.model.BaseMessage;

import fr.taltanix.ola.android.activity.about.AboutActivity_;
import fr.taltanix.ola.android.activity.account.AccueilFragment;
import fr.taltanix.ola.android.activity.account.DetaillantRegistrationInjectedFragment;
import fr.taltanix.ola.android.activity.actualites.ActualitesActivity_;
import fr.taltanix.ola.android.activity.association.ChoixAssociationActivity_;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.activity.classement.ClassementActivity_;
import fr.taltanix.ola.android.activity.classement.ClassementTabsFragment;
import fr.taltanix.ola.android.activity.contact.ContactActivityWebView_;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.dashboard.DashboardFragmentImpl;
import fr.taltanix.ola.android.activity.evenement.EvenementActivity_;
import fr.taltanix.ola.android.activity.invitation.InvitationResponseInjectedFragment;
import fr.taltanix.ola.android.activity.invitation.LoginInvitationFragment;
import fr.taltanix.ola.android.activity.invitation.TeamChoiceFragment;
import fr.taltanix.ola.android.activity.invitation.TeamFullInvitationFragment;
import fr.taltanix.ola.android.activity.jeux.ListeJeuxActivity_;
import fr.taltanix.ola.android.activity.olafdj.OlaFdjActivity_;
import fr.taltanix.ola.android.activity.profile.ProfileContainerActivity_;
import fr.taltanix.ola.android.api.equipe.EquipeApi;
import fr.taltanix.ola.android.oauth.OauthAccessToken;
import fr.taltanix.ola.android.oauth.OauthClient;
import fr.taltanix.ola.android.oauth.RefreshOauthTokenService;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.user.api.UserApi;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.connect.LoginEvent;
import fr.taltanix.ola.android.bus.event.connect.UnsubscribeEvent;
import fr.taltanix.ola.android.bus.fragment.SettingsEvent;
import fr.taltanix.ola.android.cache.db.CacheDao;
import fr.taltanix.ola.android.cache2.AlbumsCache;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.components.MenuAdapter;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.generic.RestResponse;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;
import fr.taltanix.ola.android.dto.menu.MenuEnum;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.TypeConnect;
import fr.taltanix.ola.android.dto.user.TypeUser;
import fr.taltanix.ola.android.utils.MessageHelper;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.analytics.SamHolder;
import fr.taltanix.ola.android.overlay.OverlayManager;
import fr.taltanix.ola.android.response.ResponseUtils;
import fr.taltanix.ola.android.session.SessionPreferences;
import org.springframework.core.NestedRuntimeException;

@Tag(name = "dashboard")
public class MainActivity extends BaseAppCompatActivity {

   protected DrawerLayout drawerLayout;

   protected ListView menuListView;

   protected LinearLayout leftPanel;

   protected FrameLayout topFrame;

   protected FrameLayout bottomFrame;

   protected FrameLayout overlayFrame;

   protected LinearLayout containerLayout;

   protected Toolbar toolbar;

   protected RelativeLayout logoutView;

   /**
    * Used here only for fetchInvitation in handleInvitation, plus its error toasts.
    */
   protected EquipeApi loginErrorRequest;

   /**
    * Used here for the server logout call in checkProfileCache, plus its error toasts.
    */
   protected UserApi profileRequest;

   protected ProfileApi invitationRequest;

   /**
    * Exchanges the stored refresh token for a new OauthAccessToken, both at launch and when a
    * logout call fails.
    */
   protected OauthClient tokenCacheStore;

   protected SessionPreferences sessionStore;

   protected ProfileCache profileCache;

   protected AlbumsCache pendingDataManager;

   /**
    * Event bus: init registers this activity on it, onDestroy unregisters it, and
    * requestSettingsEvent posts on it.
    */
   protected EventBusBase dashboardAdapter;

   protected MessageHelper responseChecker;

   protected ProfileController profileLoader;

   /**
    * Opened writable and purged of expired entries on both logged-out routes in routeAfterLogin.
    */
   protected CacheDao loginSessionManager;

   protected MenuAdapter menuAdapter;

   /**
    * Mirrors the last value passed to routeAfterLogin. onStart and onStop read it to decide on the
    * refresh loop, and the ACCUEIL menu entry reads it to choose between the dashboard and
    * AccueilFragment.
    */
   private boolean loggedIn;
   /**
    * Comes from the profile. While it is non-null, routeAfterLogin shows the invitation flow
    * instead of the dashboard or AccueilFragment; showHome and handleInvitation's error path clear
    * it so routing falls back to the dashboard.
    */
   private String invitationToken;
   /**
    * Three states: null means unknown or cleared, true lets routing continue, false always sends
    * routeAfterLogin to DetaillantRegistrationInjectedFragment, ahead of any invitation or
    * dashboard.
    */
   private Boolean validProfile;

   private Handler tokenRefreshHandler;
   private Runnable tokenRefreshTask;

   /**
    * 3 × 60 × 1000 = 180000 ms between two starts of the refresh service.
    */
   private int refreshIntervalMs = 3 * 60 * 1000; //3 minutes to refresh token
   /**
    * Set by startTokenRefresh and cleared by stopTokenRefresh. routeAfterLogin starts the loop only
    * while this is false, but onStart starts it without checking.
    */
   private boolean refreshScheduled = false;

   public void init() {
      dashboardAdapter.register(this);
      setupOnboarding();
   }

   @Override
   protected void onDestroy() {
      dashboardAdapter.unregister(this);
      super.onDestroy();
   }

   /**
    * Order matters here: the footer view must be inflated before setupListeners attaches its click
    * listener, and the error handlers and Handler are set up before launch() can route and call
    * the APIs.
    */
   public void setupLayout() {
      Log.i("MainActivity", "Chargement de la mainActivity");
      // The logout row is inflated without a parent and added as a list footer, so it scrolls with
      // the menu. routeAfterLogin hides it when logged out.
      logoutView = (RelativeLayout) LayoutInflater.from(this)
              .inflate(R.layout.list_items_menu_footer, null);
      menuListView.addFooterView(logoutView, null, true);

      setupMenuAdapter();
      setupListeners();
      setSupportActionBar(toolbar);
      drawerLayout.setScrimColor(Color.parseColor("#90101010"));
      drawerLayout.setDrawerShadow(R.mipmap.drawer_shadow, GravityCompat.START);

      // Each API shows its NestedRuntimeException message as a toast.
      loginErrorRequest.setRestErrorHandler(new ApiErrorHandler() {
         @Override
         protected void handleError(NestedRuntimeException e) {
            responseChecker.showToast(e.getMessage());
         }
      });

      profileRequest.setRestErrorHandler(new ApiErrorHandler() {
         @Override
         protected void handleError(NestedRuntimeException e) {
            responseChecker.showToast(e.getMessage());
         }
      });

      invitationRequest.setRestErrorHandler(new ApiErrorHandler() {
         @Override
         protected void handleError(NestedRuntimeException e) {

            responseChecker.showToast(e.getMessage());
         }
      });

      // Must exist before launch(), because launch can reach startTokenRefresh, which posts on
      // tokenRefreshHandler.
      tokenRefreshHandler = new Handler();
      launch();
   }

   /**
    * Restores the menu highlight from whatever fragment is in frameActivity, then resumes the
    * refresh loop that onStop paused.
    */
   @Override
   protected void onStart() {
      super.onStart();
      syncMenuSelection();
      if (loggedIn) {
         startTokenRefresh();
      }
   }

   /**
    * Pauses the refresh loop while the activity is not visible; onStart restarts it if the user is
    * still logged in.
    */
   @Override
   protected void onStop() {
      super.onStop();
      if (loggedIn) {
         stopTokenRefresh();

      }
   }

   // event bus subscriber
   @Subscribe
   public void onLogin(LoginEvent event) {
      //envoi le type de session en prefs.
      TypeConnect typeConnect = event.getType();
      // Marks the connection type used (its key from TypeConnect) as true in the session
      // preferences.
      sessionStore.saveBoolean(typeConnect.getKey(), true);

      // The focused view may be null, for example when no input field has focus; only then is the
      // keyboard left alone.
      View view = this.getCurrentFocus();
      if (view != null) {
         //On masque le clavier
         InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
         imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
      }

      ContextAnalyticsTracker.getInstance(this.getApplicationContext()).trackDashboard();

      // The outcome of the profile request decides the screen. On success the stored invitation
      // token decides whether routeAfterLogin(true) shows the invitation flow or the dashboard. On
      // error, routing as logged out shows AccueilFragment. validProfile is not touched here, so a
      // false value kept from launchApplication still wins.
      Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {
         @Override
         public void onSuccess(ProfileSimpleDto profile) {
            Log.i("AVA", "<< MainActivity getProfileSimple: succeed");
            invitationToken = profile.getTokenInvitation();
            updateLoginState(true);
         }

         @Override
         public void onError() {
            Log.i("AVA", "<< MainActivity getProfileSimple: failed");
            invitationToken = null;
            updateLoginState(false);
         }
      };
      profileLoader.getProfile(profileCallback);
   }

   /**
    * After the account is deleted, the session is closed the same way as the logout button does.
    */
   @Subscribe
   public void onUnsubscribe(UnsubscribeEvent event) {
      logout();
   }

   /**
    * Opens the drawer indirectly: the SettingsEvent posted here comes back to onSettings while
    * this activity is registered on the bus.
    */
   public void requestSettingsEvent() {
      dashboardAdapter.post(new SettingsEvent());
   }

   @Subscribe
   public void onSettings(SettingsEvent event) {
      drawerLayout.openDrawer(Gravity.LEFT);
   }

   public void openProfile() {
      ProfileContainerActivity_.intent(this).start();
   }

   private void setupMenuAdapter() {

      // Attach the adapter to the listview
      menuListView.setAdapter(menuAdapter);
   }

   /**
    * Menu taps either close the drawer (same entry) or select the new entry and navigate after a
    * 100 ms delay. Only ACCUEIL swaps the fragment in this activity; the other entries start their
    * own activities.
    */
   private void setupListeners() {

      menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
            // Tapping the entry already highlighted only closes the drawer, so the current screen
            // is not rebuilt.
            if (menuAdapter.getSelectedPosition() == position) {
               drawerLayout.closeDrawers();
            } else {
               menuAdapter.setSelectedPosition(position);
               drawerLayout.closeDrawers();
               // A fresh Handler delays navigation by 100 ms, so it runs after closeDrawers has
               // been called.
               new Handler().postDelayed(new Runnable() {

                  public void run() {

                     // The list items are menu label strings that MenuEnum.getMenu maps back. When
                     // it returns null there is no navigation and no tracking call.
                     MenuEnum itemMenu = MenuEnum.getMenu((String)parent.getItemAtPosition(position));
                     if (null != itemMenu) {
                        // Stays empty for CONTACT and for any unmatched entry, so the tracked page
                        // becomes "header::menu::" with nothing after it.
                        String pageName = "";
                        switch (itemMenu) {

                           case ACCUEIL:
                              pageName = "accueil";
                              if (loggedIn) {
                                 replaceFragment(new DashboardFragmentImpl(), "ACCUEIL");
                              } else {
                                 replaceFragment(new AccueilFragment(), "ACCUEIL");
                              }
                              break;
                           case CLASSEMENTS:
                              pageName = "classements";
                              ClassementActivity_.newBuilder(MainActivity.this).start();
                              break;
                           case JEUX:
                              pageName = "les_jeux";
                              ListeJeuxActivity_.intentBuilder(MainActivity.this).start();
                              break;
                           case A_PROPOS:
                              pageName = "a_propos";
                              AboutActivity_.builder(MainActivity.this).start();

                              break;
                           case ACTUALITES:
                              pageName = "actualites";
                              ActualitesActivity_.builder(MainActivity.this).start();
                              break;
                           case EVENEMENTS:
                              pageName = "ballon_solidaire";
                              EvenementActivity_.intentBuilder(MainActivity.this).start();
                              break;
                           case LA_OLA_FDJ:
                              pageName = "la_ola";
                              OlaFdjActivity_.intentBuilder(MainActivity.this).start();
                              break;
                           case CONTACT:
                              ContactActivityWebView_.newIntentBuilder(MainActivity.this).start();
                              break;

                           default: break;
                        }
                        ContextAnalyticsTracker.getInstance(MainActivity.this).trackNavigation("8", "header::menu::" + pageName);
                     }

                  }
               }, 100);
            }

         }
      });

      // The tap is tracked before logout runs. The drawer is closed only if it is open, so the
      // call is skipped when the drawer is already shut.
      logoutView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            ContextAnalyticsTracker.getInstance(v.getContext())
                    .trackAction("7",
                                 "mon_compte::deconnexion");
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
               drawerLayout.closeDrawers();
            }
            logout();
         }
      });

   }

   /**
    * Tells the server first, while the tokens still exist, because clearSession then wipes them.
    * The disconnection is then reported through SamHolder.dorvaRix with an empty BaseMessage.
    */
   public void logout() {
      // The returned SimpleResponse is ignored. Local logout goes ahead whether or not the server
      // call succeeded.
      checkProfileCache();


      clearSession();
      System.out.println(" S4M Deconections succeeed !");

      final BaseMessage samEvent = new BaseMessage();
      SamHolder.dorvaRix.trackDisconnection(samEvent);
   }

   /**
    * Signs out of the Facebook SDK when that was the login type, clears the stored session, and
    * then routes as logged out.
    */
   public void clearSession() {

      if (sessionStore.isFacebookLoggedIn()) {
         LoginManager.getInstance().logOut();
      } else if (sessionStore.isTwitterLoggedIn()) {
      }
      sessionStore.logout();

      // These two must be null before updateLoginState(false). Otherwise routeAfterLogin would
      // pick the registration or invitation-login branch instead of AccueilFragment.
      invitationToken = null;
      validProfile = null;
      updateLoginState(false);
      // Comes after routing, so it also cancels a loop that routeAfterLogin may have started.
      stopTokenRefresh();
   }

   /**
    * Calls logout on the server. If the response is not OK and a refresh token is stored, it
    * trades that token for a new access token, saves it, and calls logout once more. It returns
    * the last response, which is still the failed one when there is no refresh token or the
    * refresh gives no access token.
    */
   private SimpleResponse checkProfileCache() {
      SimpleResponse logoutResponse = profileRequest.logout();
      if (!ResponseUtils.isOk(logoutResponse)) {
         String refreshToken = sessionStore.getRefreshToken();
         if (refreshToken != null) {
            OauthAccessToken token = tokenCacheStore.requestRefreshToken(refreshToken);
            if (token != null && token.getAccessToken() != null) {
               sessionStore.saveCredentials(token);
               logoutResponse = profileRequest.logout();
            }
         }

      }
      return logoutResponse;
   }

   /**
    * Only the dashboard, AccueilFragment and ClassementTabsFragment map to a menu entry. With any
    * other fragment, or an empty container, the current highlight is left unchanged.
    */
   private void syncMenuSelection() {
      Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frameActivity);
      if (null != frag) {
         if (frag instanceof DashboardFragmentImpl || frag instanceof AccueilFragment) {
            menuAdapter.selectMenu(MenuEnum.ACCUEIL);
         } else if (frag instanceof ClassementTabsFragment) {
            menuAdapter.selectMenu(MenuEnum.CLASSEMENTS);
         }
      }
   }

   /**
    * Hands this activity and its fragment manager to OverlayManager.registerOnce.
    */
   private void setupOnboarding() {
      OverlayManager.registerOnce(this, getSupportFragmentManager());
   }

   /**
    * Passes a null Intent, so routeAfterLogin falls back to getIntent() for a deep link.
    */
   public void launch() {
      launchApplication(((Intent) null));
   }

   /**
    * Also runs on onNewIntent, so each new intent goes through the whole token check and routing
    * again.
    */
   public void launchApplication(Intent i) {
      // intialise le singleton fbk sdk
      FacebookSdk.sdkInitialize(this.getApplicationContext());

      // Becomes true only when the refresh call returns an access token, which is then saved as
      // the new credentials. A failed refresh still requests the profile but routes as logged out.
      boolean validToken = false;
      String refreshToken = sessionStore.getRefreshToken();
      if (refreshToken != null) {
         Log.i("AVA", ">> MainActivity launchApplication: found token in cache");
         OauthAccessToken oauthAccessToken = tokenCacheStore
                 .requestRefreshToken(refreshToken);
         if (oauthAccessToken != null
                 && oauthAccessToken.getAccessToken() != null) {
            Log.i("AVA", "<< MainActivity launchApplication: login with cache token succeed");

            sessionStore.saveCredentials(oauthAccessToken);
            validToken = true;
         }

         // This callback only stores invitationToken and validProfile; it does not route.
         // routeAfterLogin below uses whatever values these fields hold when it runs.
         Callback<ProfileSimpleDto> profileCallback = new Callback<ProfileSimpleDto>() {
            @Override
            public void onSuccess(ProfileSimpleDto profile) {
               Log.i("AVA", "<< MainActivity getProfileSimple: succeed");
               invitationToken = profile.getTokenInvitation();
               // TypeUser.valueOf throws IllegalArgumentException for a string that names no
               // constant.
               TypeUser typeUser = TypeUser.valueOf(profile.getTypeUser());
               // For example, "SANS_EQUIPE" gives true whatever getIsValid says. Any other type
               // with getIsValid false gives false, which routes to
               // DetaillantRegistrationInjectedFragment.
               validProfile =
               	       TypeUser.AVEC_EQUIPE.equals(typeUser)
                               || TypeUser.SANS_EQUIPE.equals(typeUser)
                               || profile.getIsValid();
            }

            @Override
            public void onError() {
               Log.i("AVA", "<< MainActivity getProfileSimple: failed");
               invitationToken = null;
               validProfile = null;
            }
         };
         profileLoader.getProfile(profileCallback);
      } else {
         // With no refresh token there is nothing to renew: both stored tokens are cleared, no
         // profile is requested, and validToken stays false.
         Log.w("AVA", "<< MainActivity launchApplication: login with cache token failed");
         sessionStore.clearRefreshToken();
         sessionStore.clearAccessToken();
      }

      routeAfterLogin(validToken, i);
   }

   /**
    * Builds a new task and posts its first run one interval from now. Each run starts
    * RefreshOauthTokenService and posts itself again with the same delay.
    */
   private void startTokenRefresh() {
      tokenRefreshTask = new Runnable() {

         public void run() {
            Log.d("AVA", ">> RefreshOAuthToken");
            // RefreshOauthTokenService checks the expiry and asks for a new token off the main
            // thread, where the network may be used.
            startService(new Intent(getApplicationContext(), RefreshOauthTokenService.class));

            // Reschedules on every run, even when the refresh fails. Only stopTokenRefresh ends
            // the loop.
            tokenRefreshHandler.postDelayed(tokenRefreshTask, refreshIntervalMs);
         }

      };

      tokenRefreshHandler.postDelayed(tokenRefreshTask, refreshIntervalMs);
      refreshScheduled = true;
   }

   /**
    * Removes pending runs of the current tokenRefreshTask from the Handler.
    */
   private void stopTokenRefresh() {
      tokenRefreshHandler.removeCallbacks(tokenRefreshTask);
      refreshScheduled = false;
   }

   /**
    * Used by the profile callbacks and clearSession; passes no Intent, so a deep link is looked up
    * from getIntent().
    */
   public void updateLoginState(boolean isLoged) {
      routeAfterLogin(isLoged, null);
   }

   /**
    * The branches run in order of priority: an invalid profile first, then a pending invitation,
    * then the logged-in dashboard, then the logged-out screen. The menu, footer and login flag are
    * updated before any branch, whichever one runs.
    */
   public void routeAfterLogin(boolean accessLoged, Intent i) {
      // INVISIBLE hides the container and logout row but keeps their layout space.
      containerLayout.setVisibility(accessLoged ? View.VISIBLE : View.INVISIBLE);
      logoutView.setVisibility(accessLoged ? View.VISIBLE : View.INVISIBLE);

      // The menu adapter shows the full list only when logged in.
      menuAdapter.setFullMenu(accessLoged);
      loggedIn = accessLoged;
      if (validProfile != null && !validProfile) {
         replaceFragment(new DetaillantRegistrationInjectedFragment(), "CHT_MDP_DET");
      } else if (invitationToken != null) {
         if (loggedIn) {
            handleInvitation(invitationToken);
         } else {
            // With an invitation but no login, expired cached entries and albums are cleared
            // before LoginInvitationFragment asks the user to sign in.
            loginSessionManager.openWritable();
            loginSessionManager.deleteExpired();
            pendingDataManager.clearAlbums();
            replaceFragment(new LoginInvitationFragment(), "REP_INVIT_LOGIN");
         }
      } else if (accessLoged) {
         Log.i("AVA", ">> MainActivity accessLoggue: true, so start dashboard");
         // The flag stops a second loop from starting when routing runs again while one is already
         // scheduled.
         if (!refreshScheduled) {
            startTokenRefresh();
         }

         replaceFragment(new DashboardFragmentImpl(), "ACCUEIL");
         // With no Intent given, the activity's own Intent is used. This lets the launch Intent's
         // deep link open once the user is logged in.
         if (i == null) {
            i = getIntent();
         }
         if (i != null && i.getData() != null && i.getData().getHost() != null) {
            android.net.Uri data = i.getData();
            // Clearing the data makes the deep link run only once, even when routeAfterLogin runs
            // again with the same Intent.
            i.setData(null);

            // Maps the URI host to a code. For example, a host of "classement" gives 0, which
            // replaces the dashboard just committed with ClassementTabsFragment. An unknown host
            // keeps -1 and leaves the dashboard.
            int code = -1;
            switch (data.getHost()) {
               case "classement":
                  code = 0;
                  break;
               case "actualites":
                  code = 1;
                  break;
               case "actualitesterrain":
                  code = 2;
                  break;
               case "association":
                  code = 3;
                  break;
               case "ballonconnecte":
                  code = 4;
                  break;
               case "jeux":
                  code = 5;
                  break;
               case "maillot":
                  code = 6;
                  break;
               case "blason":
                  code = 7;
                  break;
            }
            switch (code) {
               case 0:
                  replaceFragment(new ClassementTabsFragment(), "CLASSEMENT");
                  break;
               case 1:
                  ActualitesActivity_.builder(this).start();
                  break;
               // "actualitesterrain" and "ballonconnecte" are recognised but only leave the
               // dashboard showing.
               case 2:
                  break;
               case 3:
                  ChoixAssociationActivity_.intentFor(this).start();
                  break;
               case 4:
                  break;
               case 5:
                  ListeJeuxActivity_.intentBuilder(this).start();
                  break;
               case 6:
                  CustoMaillotActivity_.intentBuilder(this).start();
                  break;
               case 7:
                  CustoBlasonActivity_.intentBuilder(this).start();
                  break;
               default:
                  break;
            }
         }
      } else {
         Log.w("AVA",
               ">> MainActivity accessLoggue: false, so invalidate profile and show login fragment");
         // Logged out: the cached and loaded profile are dropped and expired cache entries purged
         // before AccueilFragment is shown.
         profileCache.clear();
         profileLoader.clearProfile();
         loginSessionManager.openWritable();
         loginSessionManager.deleteExpired();
         replaceFragment(new AccueilFragment(), "ACCUEIL");
         // The menu is re-synced 100 ms later, once the fragment replacement committed just above
         // has had time to run.
         new Handler().postDelayed(new Runnable() {
            public void run() {
               //resynchro du menu
               syncMenuSelection();
            }
         }, 100);

      }
   }

   @Override
   protected void onNewIntent(Intent i) {
      super.onNewIntent(i);
      launchApplication(i);
   }

   /**
    * The hardware menu key toggles the drawer and returns false. Every other key goes to the
    * default handling.
    */
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean result;
      if (keyCode == KeyEvent.KEYCODE_MENU) {
         if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
         } else {
            drawerLayout.openDrawer(Gravity.LEFT);
         }
         result = false;
      } else {
         result = super.onKeyUp(keyCode, event);
      }
      return result;
   }

   @Override
   public void onBackPressed() {

      // Back first closes an open drawer, then pops the fragment back stack, and only then leaves
      // the activity. replaceFragment adds nothing to the back stack.
      final FragmentManager fragmentManager = getSupportFragmentManager();
      if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
         drawerLayout.closeDrawer(GravityCompat.START);
      } else if (fragmentManager.getBackStackEntryCount() > 0) {
         fragmentManager.popBackStack();
      } else {
         super.onBackPressed();
      }

   }

   /**
    * Every screen goes into frameActivity, the container syncMenuSelection reads.
    * State loss is allowed: a logout after UnsubscribeEvent routes while this activity is stopped.
    */
   public void replaceFragment(Fragment fragment, String tag) {
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.frameActivity, fragment, tag).commitAllowingStateLoss();
   }

   /**
    * Fetches the invitation by token. When showErrorIfAny reports no error, the body picks the
    * invitation screen. Otherwise the token is dropped so routing does not fetch it again, and the
    * dashboard is shown.
    */
   protected void handleInvitation(final String invitationToken) {
      RestResponse<InvitationEquipeDto> response = loginErrorRequest.fetchInvitation(invitationToken);

      if (!responseChecker.showErrorIfAny(response)) {
         showInvitationFragment(response.getBody());
      } else {
         //recharge la page d'accueil
         this.invitationToken = null;
         replaceFragment(new DashboardFragmentImpl(), "ACCUEIL");
      }
   }

   /**
    * Picks one of three screens: TeamFullInvitationFragment when the team is complete,
    * TeamChoiceFragment when the user already has a current team, and
    * InvitationResponseInjectedFragment otherwise. The two last also receive the invitation token.
    */
   protected void showInvitationFragment(InvitationEquipeDto invitatationDto) {
      if (invitatationDto.isEquipeComplete()) {
         TeamFullInvitationFragment f = new TeamFullInvitationFragment();
         replaceFragment(f, "REP_INVIT_COMPLET");
         f.showTeamFull(invitatationDto);
      } else if (invitatationDto.getEquipeCourante() != null) {
         TeamChoiceFragment f = new TeamChoiceFragment();
         replaceFragment(f, "REP_INVIT_CHOIX");
         f.showInvitation(invitatationDto, invitationToken);
      } else {
         InvitationResponseInjectedFragment f = new InvitationResponseInjectedFragment();
         replaceFragment(f, "REP_INVIT_SIMPLE");
         f.showInvitation(invitatationDto, invitationToken);

      }
   }

   /**
    * Closes the screen shown in frameActivity (an invitation answer) and goes back home.
    */
   public void closeCurrentFragment() {
      showHome();
   }

   /**
    * Clearing the token first means later routing goes to the dashboard instead of showing the
    * invitation again.
    */
   public void showHome() {
      invitationToken = null;
      replaceFragment(new DashboardFragmentImpl(), "ACCUEIL");
   }

}
