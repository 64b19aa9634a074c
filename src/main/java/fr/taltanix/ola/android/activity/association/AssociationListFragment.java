/*
 * Concrete list fragment that supplies the grid view, the association cache and the profile
 * controller, then starts the base fragment's setup. initDependencies runs while this fragment's
 * notifier is installed, and onViewCreated fires onViewChanged. onViewChanged binds the grid and
 * calls setupGrid, which starts loading. showAssociations, setGridVisible and selectAssociation
 * are posted to the main looper because the cache and profile callbacks that call them may run on
 * another thread.
 */
package fr.taltanix.ola.android.activity.association;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.AssociationsCacheSingleton;
import fr.taltanix.ola.android.components.commons.HeaderGridView;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.dto.association.AssociationDto;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

/**
 * Fragment permettant d'afficher la liste des associations disponibles
 */
public final class AssociationListFragment extends AssociationListBaseFragment
    implements HasViews, OnViewChangedListener
{

  private View rootView;
  private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
  private Handler mainHandler = new Handler( Looper.getMainLooper() );

  @Override
  public void onCreate( Bundle savedInstanceState )
  {

    // Swapped in so the static registration in initDependencies reaches this fragment's notifier.
    // The previous notifier is restored after super.onCreate.
    OnViewChangedNotifier previousRegistry = OnViewChangedNotifier.replaceNotifier( viewRegistry );

    initDependencies( savedInstanceState );

    super.onCreate( savedInstanceState );

    OnViewChangedNotifier.replaceNotifier( previousRegistry );

  }

  @Override
  public View findViewById( int id )
  {
    // Returns null while no view hierarchy exists.
    return ( rootView == null ) ? null : rootView.findViewById( id );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState )
  {
    // The list layout is inflated only when the parent returns no view, and it is not attached to
    // container here.
    rootView = super.onCreateView( inflater, container, savedInstanceState );

    if ( rootView == null )
    {
      rootView = inflater.inflate( R.layout.fragment_liste_associations, container, false );
    }

    return rootView;
  }

  @Override
  public void onDestroyView()
  {

    // Dropped so findViewById stops reaching views from a destroyed hierarchy.
    rootView = null;

    super.onDestroyView();

  }

  private void initDependencies( Bundle savedInstanceState )
  {

    OnViewChangedNotifier.registerOnViewChangedListener( ( OnViewChangedListener ) this );

    // Both are set before any view exists, because setupGrid starts loading as soon as the grid is
    // bound.
    associationRepository = AssociationsCacheSingleton.getInstance( getActivity() );
    profileController = SingletonProfileController.getInstance( getActivity() );

  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    super.onViewCreated( view, savedInstanceState );
    viewRegistry.notifyViewChanged( ( HasViews ) this );
  }

  @Override
  public void onViewChanged( HasViews viewFinder )
  {

    gridView = ( HeaderGridView ) viewFinder.findViewById( R.id.assocContainer );
    // gridView must be bound first, because setupGrid adds the header and adapter to it and
    // triggers the first load.
    setupGrid();

  }

  @Override
  public void showAssociations( final List<AssociationDto> associations )
  {

    // Posting keeps the order of calls. A showAssociations posted before selectAssociation runs
    // first, so the random fallback sees the new list.
    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationListFragment.super.showAssociations( associations );
      }

    } );

  }

  @Override
  public void setGridVisible( final boolean visible )
  {

    // setupGrid calls this with false. Once posted, that call runs before the true call from
    // selectAssociation, which is posted later.
    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationListFragment.super.setGridVisible( visible );
      }

    } );

  }

  @Override
  public void selectAssociation( final AssociationDto selectedAssociation )
  {

    // Runs on the main thread because it binds the header card and changes the grid's visibility.
    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationListFragment.super.selectAssociation( selectedAssociation );
      }

    } );

  }

}
