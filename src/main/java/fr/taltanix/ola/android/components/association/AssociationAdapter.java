/*
 * Binds a list of AssociationDto to square card views, so an adapter-backed list can show a title,
 * a round image and a coloured panel for each association. Recycled views are reused through a
 * ViewHolder kept in the view's tag. Items come from setAssociations, which swaps the list and
 * triggers a refresh; getCount reports zero until a list is set. Images load through a private
 * Picasso instance with no memory cache that runs on one background thread. cancelLoads shuts down
 * both the loader and its executor.
 */
package fr.taltanix.ola.android.components.association;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Cache;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.transformation.CircleTransformation;
import fr.taltanix.ola.android.dto.association.AssociationDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssociationAdapter extends ArrayAdapter {

	class ViewHolder {
		TextView titleView;
		ImageView imageView;
		LinearLayout panel;
	}

	/**
	 * Palette picked by position modulo its length of six, so position 7 uses index 1, which is
	 * azur.
	 */
	private static final int[] highlightColors = new int[] {
		R.color.mediumblue, R.color.azur, R.color.orange, R.color.mediumblue, R.color.mediumblue, R.color.pink
	};

	private List<AssociationDto> associations;
	private Context context;
	private final Picasso imageLoader;
	private final ExecutorService imageExecutor;


	public AssociationAdapter(final Context context) {
		super(context, R.layout.render_card_association_simple);
		this.context = context;
		// Use our own image loader running on a single-thread executor
		imageExecutor = Executors.newSingleThreadExecutor();
		// With Cache.NONE, each bind fetches and decodes the image again instead of reusing a
		// cached bitmap; the executor is kept in a field so cancelLoads can shut it down.
		imageLoader = new Picasso.Builder(context)
			.memoryCache(Cache.NONE)
			.executor(imageExecutor)
			.build();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return this.getAssociation(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		// Only a null view is inflated and looked up; a recycled view must be one this adapter
		// created, or its tag will not be a ViewHolder.
		if (view == null) {
			view = new AssociationSimpleCard(context);
			holder = new ViewHolder();
			holder.titleView = (TextView)view.findViewById(R.id.assocTitle);
			holder.imageView = (ImageView)view.findViewById(R.id.assocImage);
			holder.panel = (LinearLayout)view.findViewById(R.id.associationCardPanel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		final AssociationDto association = associations.get(position);

		holder.titleView.setText(association.getTitreProjet());

		// Loads the association image into the view through a circle transformation
        this.imageLoader.load(UrlBuilder.buildUrl(association.getImage()))
			.transform(new CircleTransformation(3, Color.WHITE))
			.resize(250, 250)
			.centerCrop()
			.into(holder.imageView);

		// Each card in a group of six gets a fixed colour, so rows 0 and 6 match.
		holder.panel.setBackgroundColor(
			context.getResources().getColor(highlightColors[position % highlightColors.length]));
		return view;
	}

	/**
	 * @param associations the associations to set
	 */
	public void setAssociations(final List<AssociationDto> associations) {
		this.associations = associations;
		this.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// A list that was never set counts as empty, so the list asks for no views before
		// setAssociations.
		return associations != null ? associations.size() : 0;
	}

	public AssociationDto getAssociation(final int position) {
		// Throws if called before setAssociations or with a position outside the current list.
		return associations.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell items apart.
		return 0;
	}


	/**
	 * Shuts down the Picasso instance first and then the executor it runs on, ending image loading
	 * for this adapter.
	 */
	public void cancelLoads() {
        this.imageLoader.shutdown();
        this.imageExecutor.shutdown();
	}
}
