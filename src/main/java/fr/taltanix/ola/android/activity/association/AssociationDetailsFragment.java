/*
 * Concrete details fragment that supplies the dependencies, inflates the layout, binds the views
 * by id and places work on the right threads. onCreate installs this fragment's notifier so
 * initDependencies registers the fragment as its view listener. onViewCreated then fires
 * onViewChanged, which binds the views and calls setupListeners. Methods that touch views are
 * re-posted to the main looper, so callers may invoke them from any thread. submitSelection runs
 * on a background executor, and its response comes back through the posted onSelectionResponse.
 */
package fr.taltanix.ola.android.activity.association;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.association.AssociationServiceImpl;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment representant le détail d'une association
 */
public final class AssociationDetailsFragment extends AssociationDetailsBaseFragment
    implements HasViews, OnViewChangedListener
{

  private View rootView;
  /**
   * Per-instance notifier that receives this fragment as its listener during onCreate and is fired
   * from onViewCreated.
   */
  private final OnViewChangedNotifier viewRegistry = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so every posted update runs on the UI thread no matter which thread
   * calls in.
   */
  private Handler mainHandler = new Handler( Looper.getMainLooper() );

  @Override
  public void onCreate( Bundle savedInstanceState )
  {

    // registerOnViewChangedListener is static and adds to whichever notifier is current. This
    // notifier is swapped in for initDependencies, and the previous one is put back afterwards.
    OnViewChangedNotifier previousRegistry = OnViewChangedNotifier.replaceNotifier( viewRegistry );

    initDependencies( savedInstanceState );

    super.onCreate( savedInstanceState );

    OnViewChangedNotifier.replaceNotifier( previousRegistry );

  }

  @Override
  public View findViewById( int id )
  {
    // Returns null instead of throwing when called before onCreateView or after onDestroyView.
    return ( rootView == null ) ? null : rootView.findViewById( id );
  }

  @Override
  public View onCreateView( LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState )
  {
    // A view from the parent takes precedence. Only when the parent gives none is the details
    // layout inflated, and it is not attached to container because the fragment manager adds it.
    rootView = super.onCreateView( inflater, container, savedInstanceState );

    if ( rootView == null )
    {
      rootView = inflater.inflate( R.layout.fragment_details_association, container, false );
    }

    return rootView;
  }

  @Override
  public void onDestroyView()
  {

    // Cleared so findViewById stops returning views from a destroyed hierarchy.
    rootView = null;

    super.onDestroyView();

  }

  private void initDependencies( Bundle savedInstanceState )
  {

    OnViewChangedNotifier.registerOnViewChangedListener( ( OnViewChangedListener ) this );

    // Set before super.onCreate, so both exist before any view binding or listener setup.
    selectionController = ProfileCacheSingleton.getInstance( getActivity() );
    selectionBus = new AssociationServiceImpl( getActivity() );

  }

  @Override
  public void onViewCreated( View view, Bundle savedInstanceState )
  {
    super.onViewCreated( view, savedInstanceState );
    // Runs once the view exists, so the lookups in onViewChanged find the inflated views.
    viewRegistry.notifyViewChanged( ( HasViews ) this );
  }

  @Override
  public void onViewChanged( HasViews viewFinder )
  {

    imageView = ( ImageView ) viewFinder.findViewById( R.id.imageDetailsAssoc );
    detailsContainer = ( LinearLayout ) viewFinder.findViewById( R.id.detailsAssocContainer );
    descriptionView = ( TextView ) viewFinder.findViewById( R.id.descriptionDetailsAssoc );
    titleView = ( TextView ) viewFinder.findViewById( R.id.fullTitleDetailsAssoc );
    selectButton = ( Button ) viewFinder.findViewById( R.id.assocSelectionButton );

    // Must follow the bindings, because setupListeners uses selectButton and the injected service.
    setupListeners();

  }

  @Override
  public void onSelectionResponse( final SimpleResponse response )
  {

    // Called from the background task in submitSelection, so the dialog, toast and bus work are
    // moved onto the main thread.
    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationDetailsFragment.super.onSelectionResponse( response );
      }

    } );

  }

  @Override
  public void showAssociation( final AssociationDto association )
  {

    // The activity calls this and then setSelectVisible back to back. Both go to the same
    // main-looper queue in that order, so the content is set before the button state.
    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationDetailsFragment.super.showAssociation( association );
      }

    } );

  }

  @Override
  public void setSelectVisible( final boolean visible )
  {

    mainHandler.post( new Runnable()
    {
      @Override
      public void run()
      {
        AssociationDetailsFragment.super.setSelectVisible( visible );
      }

    } );

  }

  // La sélection est envoyée en arrière-plan
  @Override
  public void submitSelection()
  {

    BackgroundExecutor.execute( new BackgroundExecutor.Task( "", 0, "" )
    {

      @Override
      public void execute()
      {
        try
        {
          AssociationDetailsFragment.super.submitSelection();
        }
        catch ( Throwable t )
        {
          // Any throwable from the work goes to the thread's default uncaught handler instead of
          // staying inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException( Thread.currentThread(),
              t );
        }
      }

    } );

  }

}
