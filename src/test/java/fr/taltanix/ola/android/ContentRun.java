package fr.taltanix.ola.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;

import fr.taltanix.ola.android.session.ContextSessionPreferences;

/** Shared steps of the content jobs' tests (rankings, news, events, articles, about, contact, web page). */
final class ContentRun {

    static final String KARIM = "karim@ola.example.com", KARIM_PASS = "Karim-pass-2024";

    private ContentRun() {}

    /**
     * A fresh stand-in and a fresh process's state, the given stored session (none when login is
     * null), then the launcher until it shows its first screen.
     */
    static MainActivity_ start(String login, String password) {
        AppRun.freshServer();
        ContextSessionPreferences.create(AppRun.context()).logout();
        if (login != null) {
            AppRun.storeSession(login, password);
        }
        MainActivity_ main = AppRun.launch();
        waitFor("the first screen", () -> AppRun.shown(main, R.id.frameActivity) != null);
        return main;
    }


    /** Opens the drawer, taps the entry with that label and returns the screen it starts (or null). */
    static Intent tapMenu(MainActivity_ main, int label) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START, false);
        ListView menu = (ListView) main.findViewById(R.id.itemsMenu);
        int position = menuEntries(main).indexOf(main.getString(label));
        assertTrue("no menu entry " + main.getString(label), position >= 0);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        idle(150);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The labels of the drawer's entries. */
    static List<String> menuEntries(MainActivity_ main) {
        ListView menu = (ListView) main.findViewById(R.id.itemsMenu);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < menu.getAdapter().getCount(); k++) {
            if (menu.getAdapter().getItem(k) instanceof String) {
                out.add((String) menu.getAdapter().getItem(k));
            }
        }
        return out;
    }

    /** Starts the screen that an intent names, as the system would. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper's clock run on by that many milliseconds. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** AppRun.waitFor, with the main looper's clock running along with real time (frames, delays). */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The first fragment of that type in the activity (pager pages included) that matches. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, Predicate<T> which) {
        return fragment(activity.getSupportFragmentManager().getFragments(), type, which);
    }

    /** The first among those fragments, or the fragments that they hold, that matches. */
    private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type, Predicate<T> which) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) {
                return type.cast(f);
            }
            T held = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), type, which) : null;
            if (held != null) {
                return held;
            }
        }
        return null;
    }

    /** The view of the first fragment of that type, once it exists. */
    static View view(FragmentActivity activity, Class<? extends Fragment> type) {
        waitFor(type.getSimpleName(), () -> fragment(activity, type, f -> true) != null);
        return fragment(activity, type, f -> true).getView();
    }

    /** The texts of the list's rows (one list of texts a row), once it has at least that many rows. */
    static List<List<String>> rows(AdapterView<?> list, int atLeast) {
        waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
        List<List<String>> out = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            out.add(texts(list.getAdapter().getView(k, null, list)));
        }
        return out;
    }

    /** The texts of every visible TextView under a view, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                collect(((ViewGroup) v).getChildAt(k), out);
            }
        }
    }

    /** The text of one TextView. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** True when the ranking row at that position has the "own row" colour. */
    static boolean highlighted(ListView list, int position) {
        View line = list.getAdapter().getView(position, null, list).findViewById(R.id.classement_line);
        return line.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) line.getBackground()).getColor() == list.getResources().getColor(R.color.blueheader);
    }

    /** The page a web view was last asked to load. */
    static String loaded(View webView) {
        return shadowOf((WebView) webView).getLastLoadedUrl();
    }

    /** Taps the tab at that index of a SlidingTabLayout. */
    static void tapTab(View tabLayout, int index) {
        ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index).performClick();
        idle(300);
    }

    /**
     * Pulls the list down with a finger, as far as a refresh needs. Robolectric runs the spinner's
     * animation but does not tell the spinner view that it ended, so that call is made here.
     */
    static void pull(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 40) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue("the pull did not start a refresh", swipe.isRefreshing());
        idle(500);
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int k = 0; k < swipe.getChildCount(); k++) {
                if (swipe.getChildAt(k).getClass().getSimpleName().equals("CircleImageView")) {
                    end.invoke(swipe.getChildAt(k));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle(150);
    }
}
