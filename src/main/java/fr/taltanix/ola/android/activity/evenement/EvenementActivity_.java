/*
 * Concrete activity for the events screen. onCreate registers this activity with its own notifier,
 * injects the cache singleton as evenementService, and then sets the layout. Every setContentView
 * variant notifies the listener, so onViewChanged binds the toolbar, header and pager views, wires
 * the back button and calls scheduleCleanup. A nested intent builder starts the activity and picks
 * which fragment or activity launches it for a result.
 */
package fr.taltanix.ola.android.activity.evenement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ActualitesCacheSingleton;

public final class EvenementActivity_ extends EvenementBaseActivity
    implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier pluginHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Swapping in pluginHelper during initInjections makes the registration land on this
    // activity's notifier; the previous notifier is restored afterwards.
    OnViewChangedNotifier __savedInjectionHelper = OnViewChangedNotifier.replaceNotifier(pluginHelper);
    initInjections(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(__savedInjectionHelper);
    // Called after the notifier is restored; the override below still notifies pluginHelper, which
    // triggers the view binding.
    setContentView(fr.taltanix.ola.android.R.layout.activity_evenement);
  }

  private void initInjections(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Injected before super.onCreate, so the service exists before any view code asks for data.
    evenementService = ActualitesCacheSingleton.getInstance(this);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Each variant notifies only after the content is in place, so onViewChanged can find the
    // views.
    pluginHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    pluginHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    pluginHelper.notifyViewChanged((HasViews) this);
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
    // On SDK levels below 5, a first, non-repeated back key press is routed to onBackPressed; the
    // event is still passed to super.
    if (SdkVersionHelper.getSdkInt() < 5 && keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0)
    {
      onBackPressed();
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews viewFinder)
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
            // goBack goes through onBackPressed, so the toolbar button returns from the detail
            // page to the list before it leaves the activity.
            goBack();
         }
      });
    }
    // Runs last because it uses the views bound just above.
    scheduleCleanup();
  }

  public static class EvenementIntentBuilder
      extends
      ActivityIntentBuilder<EvenementIntentBuilder>
  {
    private Fragment fragment;
    private android.support.v4.app.Fragment supportFragment;

    public EvenementIntentBuilder(Context context)
    {
      super(context, EvenementActivity_.class);
    }

    @Override
    public void startForResult(int requestCode)
    {
      // A support fragment takes precedence, then a framework fragment, then an Activity context.
      // Any other context starts the activity without a request code, so no result comes back.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, requestCode);
      } else
      if (fragment != null)
      {
        fragment.startActivityForResult(intent, requestCode, lastOptions);
      } else
      if (context instanceof Activity)
      {
        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
      } else
      {
        context.startActivity(intent, lastOptions);
      }
    }
  }
}
