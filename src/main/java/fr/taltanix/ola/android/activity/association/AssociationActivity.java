/*
 * Hosts the association choice screen as a two-page pager: page 0 lists associations and page 1
 * shows one association's details. The fragments never call each other directly. They post events
 * on the shared bus, and this activity's @Subscribe handlers switch pages, fill the details page,
 * retitle the toolbar and track the choice. The showingList flag records which page is shown and
 * decides whether back closes the activity or returns to the list. The subclass
 * ChoixAssociationActivity_ sets the bus and binds the views, and only then calls scheduleCleanup
 * and setupViews.
 */
package fr.taltanix.ola.android.activity.association;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.squareup.otto.Subscribe;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseAppCompatActivity;
import fr.taltanix.ola.android.bus.EventBusBase;
import fr.taltanix.ola.android.bus.events.association.AssociationDetailsEvent;
import fr.taltanix.ola.android.bus.events.association.MoveToAssociationsListEvent;
import fr.taltanix.ola.android.bus.fragment.TeamUpdatedEvent;
import fr.taltanix.ola.android.components.commons.NonSwipeableViewPager;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

/**
 * Activité de choix de l'association
 */
public class AssociationActivity extends BaseAppCompatActivity
{
  protected Toolbar toolbar;
  protected TextView toolbarTitle;
  protected LinearLayout backButton;

  protected NonSwipeableViewPager viewPager;
  protected EventBusBase associationManager;

  private AssociationListBaseFragment listFragment;
  private AssociationDetailsBaseFragment detailsFragment;

  /**
   * True while page 0 is shown. It starts true because setupViews opens on the list, and only the
   * details event sets it to false.
   */
  private boolean showingList = true;

  /**
   * Abonne l'activité aux événements du bus
   */
  public void scheduleCleanup()
  {
    // Registers this activity on the bus so its @Subscribe handlers receive the list and details
    // events, and onDestroy unregisters it. associationManager must already be set when this runs.
    associationManager.register( this );
  }

  /**
   * Initialise le bouton retour et le pager liste / détail des associations
   */
  public void setupViews()
  {
    backButton.setOnClickListener( new View.OnClickListener()
    {
      @Override public void onClick( View v )
      {
        AssociationActivity.this.onBackPressed();
      }
    } );

    ContextAnalyticsTracker analyticsProvider = ContextAnalyticsTracker.getInstance( this );
    analyticsProvider.trackTask( "7", "choisissez_votre_association" );

    // These instances fill the pages array, but the pager may hand back other instances, so
    // instantiateItem reassigns these fields.
    listFragment = new AssociationListFragment();
    detailsFragment = new AssociationDetailsFragment();

    final Fragment[] pages = new Fragment[]{ listFragment, detailsFragment };

    viewPager.setAdapter( new FragmentStatePagerAdapter( getSupportFragmentManager() )
    {
      @Override
      public Fragment getItem( int position )
      {
        return pages[ position ];
      }

      @Override
      public int getCount()
      {
        return pages.length;
      }

      @Override
      public Object instantiateItem( ViewGroup container, int position )
      {
        // A state pager can restore fragments from saved state instead of calling getItem, so the
        // returned item may differ from the one in pages. Storing the live instance lets the event
        // handlers update the fragment actually on screen. Position 0 is the list, and any other
        // position is the details page (only 1 exists, since getCount is 2).
        Object item = super.instantiateItem( container, position );
        if ( position == 0 )
        {
          listFragment = (AssociationListBaseFragment) item;
        }
        else
        {
          detailsFragment = (AssociationDetailsBaseFragment) item;
        }
        return item;
      }

    } );

    // Opens on the list without a reload, because the list fragment starts its own load once its
    // grid is bound.
    showList( false );
  }

  @Override
  protected void onStart()
  {
    super.onStart();
    getA4S().setView( "association" );
    A4S.get( this ).putState( "view", "association" );
  }

  @Override
  public void onBackPressed()
  {
    // On the details page, back returns to the list without a reload instead of closing the
    // activity.
    if ( showingList )
    {
      super.onBackPressed();
    }
    else
    {
      showList( false );
    }
  }

  @Subscribe
  public void onAssociationDetailsEvent( AssociationDetailsEvent event )
  {

    // The details fragment posts these calls to the main thread, so the page switch happens first
    // and the content fills in just after.
    AssociationDto association = event.getAssociation();

    viewPager.setCurrentItem( 1 );
    detailsFragment.showAssociation( association );
    detailsFragment.setSelectVisible( event.hasSelection() );

    ContextAnalyticsTracker analyticsProvider = ContextAnalyticsTracker.getInstance( this );
    analyticsProvider.trackAction( "7", "associations::selectionner::" + association.getNom() );

    // Set after the switch, so the next back press returns to the list.
    showingList = false;

    toolbarTitle.setText( association.getTitreProjet() );

  }

  @Subscribe
  public void moveToAssociationsList( MoveToAssociationsListEvent event )
  {
    showList( event.shouldShowList() );
  }

  /**
   * Used by back navigation and the initial setup (refresh false) and by the post-selection event
   * (refresh true). The null checks let it run before the views or the bus are set. With refresh
   * true, the list is fetched again and a TeamUpdatedEvent is posted for other subscribers.
   */
  private void showList( boolean refresh )
  {
    if ( viewPager != null )
    {
      viewPager.setCurrentItem( 0, true );
    }

    showingList = true;

    if ( toolbarTitle != null )
    {
      toolbarTitle.setText( R.string.assoc_toolbar_title );
    }

    if ( refresh )
    {
      if ( listFragment != null )
      {
        listFragment.reload();
      }
      if ( associationManager != null )
      {
        associationManager.post( new TeamUpdatedEvent() );
      }
    }
  }


  @Override
  protected void onDestroy()
  {
    // Matches the register call in scheduleCleanup, so the bus keeps no reference to a destroyed
    // activity.
    if ( associationManager != null )
    {
      associationManager.unregister( this );
    }
    super.onDestroy();
  }

}
