/*
 * Binds a list of JeuSimpleDto to square game cells that show a point count, a pictogram and a
 * coloured panel. Cells are reused through a ViewHolder kept in each view's tag. The list comes
 * from setGames, which swaps it and triggers a refresh; getCount is zero before that. Pictograms
 * load through the shared Picasso singleton, scaled to fit inside the icon view. Panel colours
 * cycle through a fixed palette of six by position.
 */
package fr.taltanix.ola.android.components.games;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.jeux.JeuSimpleDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

import java.util.List;

public class GameAdapter extends ArrayAdapter {

	class ViewHolder {
		ImageView iconView;
		TextView pointsView;
		LinearLayout panel;
	}

	/**
	 * Indexed by position modulo six, e.g. position 8 gives index 2, which is orange.
	 */
	private static final int[] colors = new int[] {
		R.color.mediumblue, R.color.azur, R.color.orange, R.color.mediumblue, R.color.mediumblue, R.color.pink
	};
	
	private List<JeuSimpleDto> games;
	private Context context;


	public GameAdapter(final Context context) {
		super(context, R.layout.render_item_liste_jeux);
		this.context = context;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getItem(int position) {
		return this.getGame(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		// A null view is inflated once and its child lookups are stored in the holder; recycled
		// views must come from this adapter so their tag is a ViewHolder.
		if (view == null) {
			view = new GameListItemView(context);
			holder = new ViewHolder();
			holder.iconView = (ImageView)view.findViewById(R.id.jeuPictoView);
			holder.pointsView = (TextView)view.findViewById(R.id.jeuNbPointsView);
			holder.panel = (LinearLayout)view.findViewById(R.id.jeuCardPanel);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}

		final JeuSimpleDto game = games.get(position);

		// Converting to a String keeps setText from reading the number as a resource id.
		holder.pointsView.setText(String.valueOf(game.getNbPoints()));

		// Loads the game pictogram into the view
        Picasso.with(context)
			.load(UrlBuilder.pictogramUrl(game.getIcone()))
			.fit()
			.centerInside()
			.into(holder.iconView);
        
		// Colour repeats every six cells.
		holder.panel.setBackgroundColor(
			context.getResources().getColor(colors[position % colors.length]));
		return view;
	}

	/**
	 * @param games the games to set
	 */
	public void setGames(final List<JeuSimpleDto> games) {
		this.games = games;
		this.notifyDataSetChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// A list that was never set counts as empty.
		return games != null ? games.size() : 0;
	}

	public JeuSimpleDto getGame(final int position) {
		// Throws if called before setGames or outside the list bounds.
		return games.get(position);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getItemId(int position) {
		// Every game reports id 0.
		return 0;
	}
}
