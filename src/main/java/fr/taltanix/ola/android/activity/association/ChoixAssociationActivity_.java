/*
 * Concrete activity for the association choice screen that sets the bus, binds the toolbar and
 * pager views, and builds launch intents. onCreate registers this activity as the view listener on
 * its own notifier, sets the bus and registers on it through scheduleCleanup, then sets the
 * layout. Each setContentView overload fires onViewChanged, which binds the views and calls
 * setupViews. IntentBuilder starts the screen from a context or a support fragment, and
 * startForResult picks how to launch it.
 */
package fr.taltanix.ola.android.activity.association;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.events.association.AssociationDetailsEvent;
import fr.taltanix.ola.android.bus.events.association.MoveToAssociationsListEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Activité de choix de l'association
 */
public final class ChoixAssociationActivity_ extends AssociationActivity
    implements HasViews, OnViewChangedListener
{

  /**
   * Receives this activity as its listener during onCreate, and each setContentView overload fires
   * it.
   */
  private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();

  @Override
  public void onCreate( Bundle savedInstanceState )
  {

    // The static register call in initDependencies adds to the current notifier, so this
    // activity's notifier is swapped in for that call and the previous one is restored afterwards.
    OnViewChangedNotifier previousRegistry = OnViewChangedNotifier.replaceNotifier( viewRegistry );
    initDependencies( savedInstanceState );
    super.onCreate( savedInstanceState );
    OnViewChangedNotifier.replaceNotifier( previousRegistry );

    // Setting the layout is what triggers the view binding in onViewChanged(), which ends with setupViews.
    setContentView( R.layout.activity_choix_association );

  }

  private void initDependencies( Bundle savedInstanceState )
  {

    OnViewChangedNotifier.registerOnViewChangedListener( ( OnViewChangedListener ) this );

    // Must be assigned before scheduleCleanup, which registers this activity on it.
    associationManager = MainThreadBus.getInstance( this );

    scheduleCleanup();

  }

  @Override
  public void setContentView( int layoutResID )
  {
    super.setContentView( layoutResID );
    // Each setContentView overload passes this activity on only after the layout is in place, so
    // the view lookups in onViewChanged() can find their views.
    viewRegistry.notifyViewChanged( ( HasViews ) this );
  }

  @Override
  public void setContentView( View view, ViewGroup.LayoutParams params )
  {
    super.setContentView( view, params );
    viewRegistry.notifyViewChanged( ( HasViews ) this );
  }

  @Override
  public void setContentView( View view )
  {
    super.setContentView( view );
    viewRegistry.notifyViewChanged( ( HasViews ) this );
  }

  /**
   * Entry points that build the launch intent from a context or from a support fragment.
   */
  public static ChoixAssociationActivity_.IntentBuilder intentFor( Context context )
  {
    return new ChoixAssociationActivity_.IntentBuilder( context );
  }

  public static ChoixAssociationActivity_.IntentBuilder intentFor( Fragment supportFragment )
  {
    return new ChoixAssociationActivity_.IntentBuilder( supportFragment );
  }

  @Override
  public boolean onKeyDown( int keyCode, KeyEvent event )
  {
    // Below API level 5 the platform does not route the back key to onBackPressed. This code
    // dispatches it for the first press only (repeat count 0), and the key still goes on to super.
    if ( SdkVersionHelper.getSdkInt() < 5 )
    {
      if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 )
      {
        onBackPressed();
      }
    }
    return super.onKeyDown( keyCode, event );
  }

  @Override
  public void onViewChanged( HasViews viewFinder )
  {
    // All four views must exist in the layout, because setupViews uses backButton and viewPager
    // right after binding.
    viewPager = ( NonSwipeableViewPager ) viewFinder.findViewById( R.id.choix_association_pager );

    toolbar = ( Toolbar ) viewFinder.findViewById( R.id.backToolbar );
    toolbarTitle = ( TextView ) viewFinder.findViewById( R.id.backToolbarText );
    backButton = ( LinearLayout ) viewFinder.findViewById( R.id.backButton );

    setupViews();

  }

  @Override
  @Subscribe
  public void onAssociationDetailsEvent( AssociationDetailsEvent event )
  {
    super.onAssociationDetailsEvent( event );
  }

  @Override
  @Subscribe
  public void moveToAssociationsList( MoveToAssociationsListEvent event )
  {
    super.moveToAssociationsList( event );
  }

  public static class IntentBuilder
      extends ActivityIntentBuilder<ChoixAssociationActivity_.IntentBuilder>
  {

    private android.app.Fragment fragment;
    private Fragment supportFragment;

    public IntentBuilder( Context context )
    {
      super( context, ChoixAssociationActivity_.class );
    }

    public IntentBuilder( Fragment supportFragment )
    {
      // Takes the fragment's activity as the context, so the fragment must be attached when the
      // builder is created.
      super( supportFragment.getActivity(), ChoixAssociationActivity_.class );
      this.supportFragment = supportFragment;
    }

    @Override
    public void startForResult( int requestCode )
    {
      // The launcher is chosen in this order: support fragment, then platform fragment, then an
      // Activity context through ActivityCompat. Any other context can only start the activity
      // without a request code, so no result comes back.
      if ( supportFragment != null )
      {
        supportFragment.startActivityForResult( intent, requestCode );
      }
      else if ( fragment != null )
      {
        fragment.startActivityForResult( intent, requestCode, lastOptions );
      }
      else if ( context instanceof Activity )
      {
        ActivityCompat.startActivityForResult( ( Activity ) context, intent, requestCode, lastOptions );
      }
      else
      {
        context.startActivity( intent, lastOptions );
      }
    }

  }

}
