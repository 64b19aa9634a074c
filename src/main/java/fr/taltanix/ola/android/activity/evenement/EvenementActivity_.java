package fr.taltanix.ola.android.activity.evenement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ActualitesCacheSingleton;

public final class EvenementActivity_ extends EvenementBaseActivity
    implements a.a.a.c.a_2, a.a.a.c.b_2
{
  private final a.a.a.c.c pluginHelper = new a.a.a.c.c();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    a.a.a.c.c __savedInjectionHelper = a.a.a.c.c.a(pluginHelper);
    // Runs before super.onCreate, so evenementService is already set when the base-class creation
    // code runs.
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    a.a.a.c.c.a(__savedInjectionHelper);
    setContentView(fr.taltanix.ola.android.R.layout.activity_evenement);
  }

  private void initInjections(Bundle savedInstanceState)
  {
    a.a.a.c.c.a((a.a.a.c.b_2) this);
    evenementService = ActualitesCacheSingleton.getInstance(this);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Called after super so the views of the new content exist when pluginHelper is notified. The
    // other two overloads follow the same order.
    pluginHelper.a((a.a.a.c.a_2) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    pluginHelper.a((a.a.a.c.a_2) this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    pluginHelper.a((a.a.a.c.a_2) this);
  }

  public static EvenementIntentBuilder intentBuilder(
      Context callingActivity)
  {
    final EvenementIntentBuilder builder = new EvenementIntentBuilder(
        callingActivity);
    return builder;
  }

  @Override
  @SuppressWarnings("all")
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Only a first, non-repeating back press triggers onBackPressed here. The event is still
    // passed to super afterwards.
    if (a.a.a.b_2.a() < 5 && keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0)
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void a(a.a.a.c.a_2 viewFinder)
  {
    this.backToolbarLogo = viewFinder.findViewById(R.id.backToolbarLogo);
    this.pager = (ViewPager) viewFinder.findViewById(R.id.pager);
    this.backToolbar = (Toolbar) viewFinder.findViewById(R.id.backToolbar);
    this.backToolbarText = viewFinder.findViewById(R.id.backToolbarText);
    this.headerText = (TextView) viewFinder.findViewById(R.id.headerText);
    View view = viewFinder.findViewById(R.id.backButton);
    if (view != null)
    {
      view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view)
         {
            goBack();
         }
      });
    }
    // Must stay last. scheduleCleanup dereferences backToolbarLogo, backToolbarText and pager
    // without null checks, so the layout has to provide them; only backButton is optional.
    scheduleCleanup();
  }

  public static class EvenementIntentBuilder
      extends
      a.a.a.a.a_2<EvenementIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public EvenementIntentBuilder(Context context)
    {
      super(context, EvenementActivity_.class);
    }

    @Override
    public void a(int requestCode)
    {
      // Launch target precedence is the support fragment, then the framework fragment, then an
      // Activity. Otherwise startActivity is used; it takes no request code, so requestCode is
      // dropped.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(c, requestCode);
      } else
      if (fragment != null)
      {
        fragment.startActivityForResult(c, requestCode, a);
      } else
      if (b instanceof Activity)
      {
        android.support.v4.app.a_2.a((Activity) b, c, requestCode, a);
      } else
      {
        b.startActivity(c, a);
      }
    }
  }
}
