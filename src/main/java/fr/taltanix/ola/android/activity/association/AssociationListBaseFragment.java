/*
 * Lists the available associations in a grid whose header is a highlight card. setupGrid builds
 * the header and adapter, hides the grid and starts loading. Once the association list arrives,
 * the profile is fetched, and selectAssociation highlights the profile's association or else a
 * random one from the list, then shows the grid. A tap on the header or on a grid item posts an
 * AssociationDetailsEvent carrying hasSelection, which the activity turns into the details page.
 * Data comes from the injected cache and profile controller.
 */
package fr.taltanix.ola.android.activity.association;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.bus.events.association.AssociationDetailsEvent;
import fr.taltanix.ola.android.cache.callback.RequestCallback;
import fr.taltanix.ola.android.cache2.AssociationsCache;
import fr.taltanix.ola.android.components.association.AssociationAdapter;
import fr.taltanix.ola.android.components.association.AssociationHighlightCard;
import fr.taltanix.ola.android.components.commons.HeaderGridView;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;

import java.util.List;
import java.util.Random;

/**
 * Fragment permettant d'afficher la liste des associations disponibles
 */
public class AssociationListBaseFragment extends BaseFragment
{
  protected HeaderGridView gridView;

  private AssociationHighlightCard headerView;
  private AssociationAdapter adapter;
  /**
   * Last non-empty list received, and the pool for the random pick in selectAssociation.
   */
  private List<AssociationDto> associations;
  /**
   * The association behind the header card. hasSelection tells whether it came from the profile
   * rather than a random pick, and it stays false until the profile has loaded.
   */
  private AssociationDto selectedAssociation;
  private boolean hasSelection;

  protected AssociationsCache associationRepository;
  protected ProfileController profileController;

  public void setupGrid()
  {

    headerView = new AssociationHighlightCard( getActivity() );
    gridView.addHeaderView( headerView );
    adapter = new AssociationAdapter( getActivity().getApplicationContext() );

    gridView.setAdapter( adapter );
    // Kept hidden until selectAssociation runs after the profile loads. If the profile request
    // fails or returns null, the grid stays hidden.
    setGridVisible( false );

    headerView.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View v )
      {
        // Before any association is picked, a tap on the header does nothing.
        if ( selectedAssociation != null )
        {
          bus.post( new AssociationDetailsEvent( selectedAssociation, hasSelection ) );
        }
      }
    } );

    gridView.setOnItemClickListener( new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick( AdapterView<?> parent, View view, int position, long id )
      {
        // A null item at this position is ignored and no event is posted.
        AssociationDto association = ( AssociationDto ) parent.getItemAtPosition( position );
        if ( association != null )
        {
          bus.post( new AssociationDetailsEvent( association, hasSelection ) );
        }

      }

    } );

    loadAssociations();

  }

  public void showAssociations( List<AssociationDto> associations )
  {
    this.associations = associations;
    // The field is replaced even with null or empty input, but in that case the adapter keeps its
    // previous contents.
    if ( associations != null && !associations.isEmpty() )
    {
      adapter.setAssociations( associations );
    }

  }

  /**
   * Met en avant l'association du profil, ou à défaut une association tirée au hasard
   */
  public void selectAssociation( AssociationDto selectedAssociation )
  {

    // With a profile association, that one is highlighted. Otherwise a random index in [0, size)
    // is drawn, so a size of 5 gives 0 to 4, and a null entry at that index leaves the header
    // unchanged. With no list, nothing is bound. The grid is shown in every case.
    this.hasSelection = ( selectedAssociation != null );
    if ( hasSelection )
    {
      headerView.bind( selectedAssociation );
      this.selectedAssociation = selectedAssociation;
    }
    else if ( associations != null && !associations.isEmpty() )
    {
      Random r = new Random();
      int position = r.nextInt( associations.size() );
      if ( associations.get( position ) != null )
      {
        this.selectedAssociation = associations.get( position );
        headerView.bind( this.selectedAssociation );
      }
    }

    setGridVisible( true );

  }

  public void setGridVisible( boolean visible )
  {

    if ( visible )
    {
      gridView.setVisibility( View.VISIBLE );
    }
    else
    {
      gridView.setVisibility( View.INVISIBLE );
    }

  }

  public void reload()
  {
    loadAssociations();
  }

  private void loadAssociations()
  {
    RequestCallback<List<AssociationDto>> callback = new RequestCallback<List<AssociationDto>>()
    {
      @Override
      public void onSuccess( List<AssociationDto> result )
      {
        // An empty result leaves the shown list as it was, and the profile is still loaded.
        if ( !result.isEmpty() )
        {
          showAssociations( result );
        }

        // Chained after the list arrives, so the random fallback in selectAssociation has
        // associations to draw from.
        loadProfileAssociation();
      }
    };

    associationRepository.getAssociations( callback );
  }

  private void loadProfileAssociation()
  {

    Callback<ProfileSimpleDto> callback = new Callback<ProfileSimpleDto>()
    {
      @Override public void onSuccess( ProfileSimpleDto profileSimpleDto )
      {
        Log.i( "AVA", "<< ListAssociationFragment getProfileSimple: succeed" );

        // A null profile means selectAssociation is never called, so the grid stays hidden.
        if ( profileSimpleDto != null )
        {
          selectAssociation( profileSimpleDto.getAssociation() );
        }
      }

      @Override public void onError()
      {
        // A failure is only logged, and the grid stays hidden.
        Log.i( "AVA", "<< ListAssociationFragment getProfileSimple: failed" );
      }
    };

    profileController.getProfile( callback );
  }

  @Override
  public void onDestroy()
  {
    // Stops the loads still pending in the adapter before the fragment goes away.
    adapter.cancelLoads();
    super.onDestroy();
  }
}
