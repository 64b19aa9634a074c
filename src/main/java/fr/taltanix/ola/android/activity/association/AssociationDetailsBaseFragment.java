/*
 * Shows one association's image, title and description, and lets the user confirm it as their
 * choice. The select button opens a confirmation dialog, and accepting it sends the association's
 * code through the service. onSelectionResponse then closes the waiting dialog. On success it
 * clears the profile cache, sends an analytics event and posts MoveToAssociationsListEvent(true),
 * which sends the activity back to a reloaded list. Only showAssociation sets the association
 * field, so submitSelection needs an earlier non-null showAssociation call.
 */
package fr.taltanix.ola.android.activity.association;

import android.content.DialogInterface;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.association.AssociationService;
import fr.taltanix.ola.android.api.error.ApiErrorHandler;
import fr.taltanix.ola.android.bus.events.association.MoveToAssociationsListEvent;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.dto.association.SelectionAssociationDto;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.AnalyticsTracker;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;

import org.springframework.core.NestedRuntimeException;

/**
 * Fragment representant le détail d'une association
 */
public class AssociationDetailsBaseFragment extends BaseFragment
{

  /**
   * Injected by the subclass before setupListeners runs: the service that saves the choice and the
   * profile cache that is cleared after a successful save.
   */
  protected Button selectButton;
  protected AssociationService selectionBus;
  protected ProfileCache selectionController;

  ImageView imageView;
  TextView titleView;
  TextView descriptionView;
  LinearLayout detailsContainer;

  private AssociationDto association;

  private String sponsoredByText;

  public void setupListeners()
  {
    sponsoredByText = getString( R.string.assoc_sponsorise_par );
    selectButton.setOnClickListener( new View.OnClickListener()
    {
      @Override
      public void onClick( View view )
      {
        showConfirmDialog();
      }
    } );

    // Errors reported through the service's REST error handler appear as a toast showing the
    // exception's message.
    selectionBus.setRestErrorHandler( new ApiErrorHandler()
    {
      @Override protected void handleError( NestedRuntimeException e )
      {
        messageUtil.showToast( e.getMessage() );
      }
    } );

  }

  public void showAssociation( AssociationDto association )
  {
    // A null argument is ignored, and the previously shown association and its views stay as they
    // were.
    if ( association != null )
    {
      this.association = association;

      // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the result out of that cache, so
      // the image is fetched again on each display. fit and centerCrop scale it to fill imageView.
      Picasso.with(getActivity())
        .load(UrlBuilder.buildUrl(association.getImage()))
        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .fit()
        .centerCrop()
          .into( imageView );


      titleView.setText( association.getTitreProjet() );
      descriptionView.setText( association.getLongDescription() );

    }

  }

  public void setSelectVisible( boolean visible )
  {

    if ( visible )
    {
      selectButton.setVisibility( View.GONE );
      detailsContainer.setWeightSum( 5 );
    }

  }

  protected void submitSelection()
  {
    // saveSelection returns the response directly, so this call blocks. The subclass runs it off
    // the main thread, and the waiting dialog stays up until onSelectionResponse dismisses it.
    messageUtil.showWaitingDialog( "Sélection de l'association", "Merci de patienter..." );
    SelectionAssociationDto selectionAssociationDto = new SelectionAssociationDto( association.getCode() );
    SimpleResponse response = selectionBus.saveSelection( selectionAssociationDto );
    onSelectionResponse( response );
  }

  public void onSelectionResponse( SimpleResponse response )
  {

    messageUtil.dismissWaitingDialog();

    // The success path runs only when showErrorIfRaised returns false.
    if ( !messageUtil.showErrorIfRaised( response ) )
    {

      // Cleared only after the new choice has been saved successfully.
      selectionController.clear();

      com.a.a.TrackingTag tag = ContextAnalyticsTracker.getInstance( getActivity() ).createEvent( "7",
          "confirmation_choix_association" );
      String bracketAsso = AnalyticsTracker.bracket( association.getNom() );
      tag.setCustomPageVar( "2", bracketAsso );
      tag.send();

      // With true, the activity shows the list page, reloads the list and posts a
      // TeamUpdatedEvent.
      bus.post( new MoveToAssociationsListEvent( true ) );

    }

  }

  /**
   * Affiche la boîte de dialogue de confirmation du choix de l'association
   */
  private void showConfirmDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder( getActivity(), R.style.DialogTheme );
    builder.setTitle( R.string.assoc_dialog_confirmation_title );
    builder.setMessage( getString( R.string.assoc_dialog_confirmation_message ) );

    builder.setPositiveButton( getString( R.string.dialog_valider ), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick( DialogInterface dialog, int whichButton )
      {
        submitSelection();
      }
    } );
    builder.setNegativeButton( getString( R.string.dialog_annuler ), new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick( DialogInterface dialog, int which )
      {
        // Cancel only closes the dialog, and nothing is sent.
        dialog.cancel();
      }
    } );
    builder.create().show();
  }

}
