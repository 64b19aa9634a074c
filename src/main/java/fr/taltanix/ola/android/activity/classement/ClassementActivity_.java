package fr.taltanix.ola.android.activity.classement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.session.ContextSessionPreferences;

public final class ClassementActivity_ extends ClassementActivityBase
    implements a.a.a.c.a_2, a.a.a.c.b_2
{

    private final a.a.a.c.c activityHelper = new a.a.a.c.c();

    @Override
    public void onCreate(Bundle bundle)
    {
        // initServices runs between taking this helper and handing it back, and before
        // super.onCreate, so userSession is already set when the base class's creation steps run.
        a.a.a.c.c injectionhelper = a.a.a.c.c.a(activityHelper);
        initServices(bundle);
        super.onCreate(bundle);
        a.a.a.c.c.a(injectionhelper);
        setContentView(R.layout.activity_classement);
    }

    private void initServices(Bundle bundle)
    {
        a.a.a.c.c.a((a.a.a.c.b_2) this);
        userSession = ContextSessionPreferences.create(this);
    }

    @Override
    public void setContentView(int i)
    {
        super.setContentView(i);
        activityHelper.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        activityHelper.a((a.a.a.c.a_2) this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        activityHelper.a((a.a.a.c.a_2) this);
    }

    public static ClassementActivityBuilder newBuilder(Context context)
    {
        return new ClassementActivityBuilder(context);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // With a.a.a.b_2.a() below 5, a first back press with no key repeat calls onBackPressed
        // directly; the event still goes on to super afterwards.
        if(a.a.a.b_2.a() < 5 && i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
            onBackPressed();
        return super.onKeyDown(i, keyevent);
    }

    @Override
    public void a(a.a.a.c.a_2 viewfinder)
    {
        // All four ids must exist in the layout, because scheduleCleanup dereferences every one of
        // these fields.
        pager = (ViewPager)viewfinder.findViewById(R.id.classement_pager);
        backButton = (LinearLayout)viewfinder.findViewById(R.id.backButton);
        toolbarText = (TextView)viewfinder.findViewById(R.id.backToolbarText);
        tabLayout = (SlidingTabLayout)viewfinder.findViewById(R.id.classement_tab);
        scheduleCleanup();
    }

    public static class ClassementActivityBuilder extends a.a.a.a.a_2<ClassementActivity_.ClassementActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        @Override
        public void a(int i)
        {
            // The start target is chosen in this order: support fragment, platform fragment, an
            // Activity context, then plain startActivity. Only the last one drops request code i.
            if(supportFragment != null)
                supportFragment.startActivityForResult(c, i);
            else
            if(fragment != null)
                fragment.startActivityForResult(c, i, a);
            else
            if(b instanceof Activity)
                android.support.v4.app.a_2.a((Activity)b, c, i, a);
            else
                b.startActivity(c, a);
        }

        public ClassementActivityBuilder(Context context)
        {
            super(context, fr.taltanix.ola.android.activity.classement.ClassementActivity_.class);
        }
    }
}
