/*
 * Builds a pink compound card from the highlight layout and fills it from an AssociationDto when
 * bind is called. bind sets the title, loads the image through the shared Picasso singleton scaled
 * to fill the view, and sets the short description. Each child is skipped when the layout lacks
 * it.
 */
package fr.taltanix.ola.android.components.association;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

public class AssociationHighlightCard extends RelativeLayout {

	private View root;
	private TextView titleView;
	private TextView shortDescriptionView;
	private ImageView imageView;


	public AssociationHighlightCard(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init(context, attrs);
	}

	public AssociationHighlightCard(final Context context) {
		this(context, null);
	}


	private void init(final Context context, final AttributeSet attrs) {
		// When attachToRoot is true the returned view is this card, so the lookups below search
		// the children just inflated.
		root = LayoutInflater.from(context).inflate(
			R.layout.component_card_association_highlight, this, true
		);
		titleView = (TextView)root.findViewById(R.id.assocTitle);
		imageView = (ImageView)root.findViewById(R.id.assocImage);
		shortDescriptionView = (TextView)root.findViewById(R.id.assocShortDescription);
		this.setBackgroundColor(this.getResources().getColor(R.color.pink));
	}

	/**
	 * Bind to a given dto.
	 */
	public void bind(final AssociationDto associationDto) {
		// Null checks let layouts without a title, image or description still bind without
		// failing.
		if (titleView != null) {
			titleView.setText(associationDto.getTitreProjet());
		}
		if (imageView != null) {
			String url = UrlBuilder.buildUrl(associationDto.getImage());

			// fit() waits until the image view has been measured, then centerCrop fills it and
			// trims the overflow.
			Picasso.with(this.getContext())
				.load(url)
				.fit()
				.centerCrop().into(imageView);

		}
		if (shortDescriptionView != null) {
			shortDescriptionView.setText(associationDto.getShortDescription());

		}
	}
}
