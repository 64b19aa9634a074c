/*
 * Binds the ranking activity's views and session, then hands control to the base setup. onCreate
 * installs its own view-change notifier around super.onCreate, so the listener registration in
 * initServices goes to that notifier, then restores the previous one and sets the layout. Every
 * setContentView overload notifies the listener, and onViewChanged looks up the four views and
 * calls scheduleCleanup. A nested builder creates the intent for this activity and starts it from
 * a support fragment, a framework fragment, an activity or a plain context.
 */
package fr.taltanix.ola.android.activity.classement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class ClassementActivity_ extends ClassementActivityBase
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it receives this activity as its listener during onCreate and fires
     * on each setContentView.
     */
    private final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle)
    {
        // replaceNotifier returns the notifier that was current, which is put back after
        // super.onCreate so registrations made elsewhere are not captured here.
        OnViewChangedNotifier injectionhelper = OnViewChangedNotifier.replaceNotifier(activityHelper);
        // Runs before super.onCreate and before the layout is set, so userSession is already
        // assigned when onViewChanged calls scheduleCleanup.
        initServices(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injectionhelper);
        // Setting the layout triggers onViewChanged through the overload below, so view binding
        // and the pager setup happen here, at the end of onCreate.
        setContentView(R.layout.activity_classement);
    }

    private void initServices(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        userSession = ContextSessionPreferences.create(this);
    }

    @Override
    public void setContentView(int i)
    {
        // The superclass installs the hierarchy first, so the lookups in onViewChanged find the
        // new views.
        super.setContentView(i);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        activityHelper.notifyViewChanged((HasViews) this);
    }

    public static ClassementActivityBuilder newBuilder(Context context)
    {
        return new ClassementActivityBuilder(context);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // With SdkVersionHelper.getSdkInt() below 5, a first back press with no key repeat calls onBackPressed
        // directly; the event still goes on to super afterwards.
        if(SdkVersionHelper.getSdkInt() < 5 && i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void onViewChanged(HasViews viewfinder)
    {
        // Each of the four ids must exist in activity_classement with the matching view type,
        // because scheduleCleanup uses all four without null checks.
        pager = (ViewPager)viewfinder.findViewById(R.id.classement_pager);
        backButton = (LinearLayout)viewfinder.findViewById(R.id.backButton);
        toolbarText = (TextView)viewfinder.findViewById(R.id.backToolbarText);
        tabLayout = (SlidingTabLayout)viewfinder.findViewById(R.id.classement_tab);
        scheduleCleanup();
    }

    public static class ClassementActivityBuilder extends ActivityIntentBuilder<ClassementActivity_.ClassementActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void startForResult(int i)
        {
            // Precedence is support fragment, then framework fragment, then an activity context.
            // Only the last branch uses startActivity, which carries no request code, so no result
            // comes back in that case.
            if(supportFragment != null)
                supportFragment.startActivityForResult(intent, i);
            else
            if(fragment != null)
                fragment.startActivityForResult(intent, i, lastOptions);
            else
            if(context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, i, lastOptions);
            else
                context.startActivity(intent, lastOptions);
        }

        public ClassementActivityBuilder(Context context)
        {
            // Passes this class so the inherited intent targets ClassementActivity_.
            super(context, fr.taltanix.ola.android.activity.classement.ClassementActivity_.class);
        }
    }
}
