/*
 * Shows one game as a circular icon above its name and reports taps to a listener. The constructor
 * builds the square image view and inflates the label. bind loads the icon through Picasso and
 * remembers the game. The click handler passes that remembered game to the listener set with
 * setListener.
 */
package fr.taltanix.ola.android.components.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.transformation.CircleTransformation;
import fr.taltanix.ola.android.dto.dashboard.GameDescriptionDto;
import fr.taltanix.ola.android.utils.UrlBuilder;

public class GameBadgeView extends LinearLayout {

	private ImageView image;

	private OnGameSelectedListener listener;

	private int size;

	private GameDescriptionDto game;

	private TextView label;

	public GameBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setOrientation(VERTICAL);
		this.setPadding(30, 0, 30, 0);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		
		this.image = new ImageView(context);
		this.addView(image);
		// Icon edge is a quarter of the screen width, e.g. 1080 px gives 270 px; the same value
		// drives Picasso's resize in bind.
		size = (displayMetrics.widthPixels)/4;
		// addView has already given the image default layout params, so they can be edited in
		// place.
		this.image.getLayoutParams().height = size;
		this.image.getLayoutParams().width = size;
		
		View v = LayoutInflater.from(context).inflate(
				R.layout.component_badge_text_view, this, true);
		label = (TextView)v.findViewById(R.id.component_badge_text_view);
		
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener != null ){
					listener.onGameSelected(game);
				}
			}
		});

	}
	
	public void bind(GameDescriptionDto description){
		this.game = description;
		this.label.setText(description.getNom());
		String url;
		// The wave-specific icon wins; the general icon is used only when it is null.
		if( description.getIconeVague() != null ){
			url = UrlBuilder.pictogramUrl(description.getIconeVague());
		} else {
			url = UrlBuilder.pictogramUrl(description.getIcone());
		}

		
		Picasso.with(this.getContext()).load(url)
				.placeholder(R.drawable.picto_jeu_timeline).resize(size, size)
				.transform(new CircleTransformation(5, Color.WHITE))
				.into(this.image);
	}
	
	public void setListener(OnGameSelectedListener listener){
		this.listener = listener;
	}

}
