/*
 * The concrete news activity, which injects the intent extra and the views into
 * ActualitesActivityBase. onCreate makes its own notifier current while it registers itself as a
 * view listener and reads the idActualite extra. It then restores the previous notifier and sets
 * the content view. Every setContentView variant fires the notifier, so onViewChanged binds the
 * toolbar, back button and pager and then calls scheduleCleanup. The nested builder creates the
 * launching intent and starts it from a support fragment, a framework fragment or the context, in
 * that order.
 */
package fr.taltanix.ola.android.activity.actualites;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;

public final class ActualitesActivity_ extends ActualitesActivityBase
    implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState_) {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    injectDependencies(savedInstanceState_);
    super.onCreate(savedInstanceState_);
    // The previous notifier is restored before setContentView, but the listener was registered on
    // lifecycleHelper, which setContentView notifies directly.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after super.onCreate so that injection and base setup come first; inflating here leads
    // to onViewChanged and so to scheduleCleanup.
    setContentView(R.layout.activity_actualites);
  }

  private void injectDependencies(Bundle savedInstanceState_) {
    OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    // Extras are read before the views are bound, so scheduleCleanup already knows whether an item
    // id was passed.
    injectExtras();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    lifecycleHelper.notifyViewChanged((HasViews) this);
  }

  public static ActualitesActivityBuilder builder(Context context) {
    return new ActualitesActivityBuilder(context);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // On SDK levels below 5, the first back key event (repeat count 0) is routed to onBackPressed,
    // and super.onKeyDown still runs afterwards.
    if (SdkVersionHelper.getSdkInt() < 5) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
          if (event.getRepeatCount() == 0) {
            onBackPressed();
          }
          break;
        default:
          break;
  
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    toolbar = ((Toolbar) hasViews.findViewById(R.id.backToolbar));
    backButton = ((LinearLayout) hasViews.findViewById(R.id.backButton));
    pager = ((NonSwipeableViewPager) hasViews.findViewById(R.id.actualites_pager));
    toolbarLogo = ((ImageView) hasViews.findViewById(R.id.backToolbarLogo));
    toolbarText = ((TextView) hasViews.findViewById(R.id.backToolbarText));
    // All five fields must be set first, because scheduleCleanup dereferences backButton,
    // toolbarText and pager.
    scheduleCleanup();
  }

  private void injectExtras() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_ != null) {
      if (extras_.containsKey("idActualite")) {
        // The value is read as a Serializable and cast, so the value stored under this key has to
        // be an Integer, which is what setActualiteId passes.
        actualiteId = (Integer) extras_.getSerializable("idActualite");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Keeps actualiteId in step with a replacement intent; pages that are already built are not
    // rebuilt here.
    injectExtras();
  }

  public static class ActualitesActivityBuilder
      extends ActivityIntentBuilder<ActualitesActivityBuilder> {

    private android.support.v4.app.Fragment supportFragment;
    private Fragment fragment;

    public ActualitesActivityBuilder(Context context) {
      super(context, ActualitesActivity_.class);
    }

    public ActualitesActivityBuilder setActualiteId(Integer actualiteId) {
      return super.extra("idActualite", actualiteId);
    }

    /**
     * Example: from an Activity context the request code comes back to that activity; from any
     * other context the intent starts with no result expected.
     */
    @Override
    public void startForResult(int requestCode) {
      if (supportFragment!= null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
    }

  }

}
