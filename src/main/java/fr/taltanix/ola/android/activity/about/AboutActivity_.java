package fr.taltanix.ola.android.activity.about;

public final class AboutActivity_ extends AboutActivityBase implements a.a.a.c.a_2, a.a.a.c.b_2 {

    private final a.a.a.c.c injector = new a.a.a.c.c();

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // The value returned here is restored after super.onCreate, so the swap spans only
        // injection and creation.
        final a.a.a.c.c oldInjector = a.a.a.c.c.a(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        a.a.a.c.c.a(oldInjector);
        // Goes through the overridden setContentView, so views are bound only once the layout
        // exists.
        setContentView(fr.taltanix.ola.android.R.layout.activity_about);
    }

    private void inject(android.os.Bundle savedInstanceState) {
        a.a.a.c.c.a((a.a.a.c.b_2) this);
    }

    @java.lang.Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Every setContentView variant rebinds, so after a layout change the fields point at the
        // current views.
        injector.a((a.a.a.c.a_2) this);
    }

    @java.lang.Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a((a.a.a.c.a_2) this);
    }

    @java.lang.Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        injector.a((a.a.a.c.a_2) this);
    }

    public static AboutActivity_.AboutActivityBuilder builder(android.content.Context context) {
        return new AboutActivityBuilder(context);
    }

    @java.lang.Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Only when a.a.a.b_2.a() is below 5 is back handled here; repeat count 0 limits it to the
        // first press of a held key. The key still goes to super afterwards.
        if (a.a.a.b_2.a() < 5) {
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void a(a.a.a.c.a_2 viewFinder) {
        pager = (android.support.v4.view.ViewPager) viewFinder.findViewById(fr.taltanix.ola.android.R.id.about_pager);
        tabLayout = (fr.taltanix.ola.android.components.commons.SlidingTabLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.about_tab);
        backButton = (android.widget.LinearLayout) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backButton);
        titleText = (android.widget.TextView) viewFinder.findViewById(fr.taltanix.ola.android.R.id.backToolbarText);
        // Runs after all four views are found, because scheduleCleanup uses them without null
        // checks.
        scheduleCleanup();
    }

    public static class AboutActivityBuilder extends a.a.a.a.a_2<AboutActivityBuilder> {

        private android.app.Fragment fragment;

        private android.support.v4.app.Fragment supportFragment;

        public AboutActivityBuilder(android.content.Context context) {
            super(context, AboutActivity_.class);
        }

        @java.lang.Override
        public void a(int requestCode) {
            // Launch order: support fragment, then framework fragment, then an Activity context;
            // otherwise a plain startActivity, where requestCode is ignored.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof android.app.Activity) {
                android.support.v4.app.a_2.a((android.app.Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
        }
    }
}
