/*
 * A clickable card with an optional header, title, text and image, laid out from
 * component_card_simple. init inflates the layout, moves the view's own background onto the inner
 * card panel and reads the header text from XML attributes. The setters only store values; bind
 * must be called afterwards to push title, text and image into the views.
 */
package fr.taltanix.ola.android.components.dashboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.AppStyleables;
import fr.taltanix.ola.android.R;

public class SimpleCard extends LinearLayout {

	private TextView headerView;
	private TextView titleView;
	private ImageView imageView;
	private TextView textView;

	private String title;
	private String text;
	private String imageUrl;
	private int pictoId;

	private View cardView;



    public static final int[] BACKGROUND_ATTRS = new int[] {
        /* 0 */android.R.attr.background
    };

	public SimpleCard(Context context) {
		this(context, null);
	}

	public SimpleCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		this.setOrientation(VERTICAL);

		// The background set in XML is taken off this view and reapplied to card_panel, so it
		// frames the inner panel instead of the whole layout.
		Drawable background = this.getBackground();
		this.setBackground(null);
		
		cardView = LayoutInflater.from(context).inflate(
				R.layout.component_card_simple, this, true);

		this.setClickable(true);

        View cardPanel = cardView.findViewById(R.id.card_panel);
        cardPanel.setBackground(background);
        
		this.headerView = (TextView) cardView.findViewById(R.id.card_header);
		this.titleView = (TextView) cardView.findViewById(R.id.card_title);
		this.textView = (TextView) cardView.findViewById(R.id.card_text);
		this.imageView = (ImageView) cardView.findViewById(R.id.card_image);
		
		if( attrs != null ){
			TypedArray ta = context.obtainStyledAttributes(attrs, AppStyleables.CarrouselCardStyleables.SimpleCard);

			// Texte de l'en-tête
			String headerText = ta.getString(0);
			if( headerText != null ){
				headerView.setText(headerText);
				this.headerView.setVisibility(View.VISIBLE);			}
			else {
				this.headerView.setVisibility(View.GONE);
			}
			
			// Returns the TypedArray to the framework for reuse; ta must not be read after this.
			ta.recycle();
		}
		
	}

	public void bind() {
		if( this.titleView != null ){
			this.titleView.setText(title);
		}
		
		if( this.textView != null ){
			this.textView.setText(text);
		}
		
		if( this.imageView != null ){
			// A URL takes priority over the resource id; a pictoId of 0 means no picture and
			// leaves the image view unchanged.
			if( imageUrl != null ){
				Picasso.with(this.getContext()).load(imageUrl).into(this.imageView);
			} 
			
			else if( pictoId != 0 ){
				Picasso.with(this.getContext()).load(pictoId).into(this.imageView);
			}
		}
	}


	/**
	 * Définit l'image du carousel
	 * @param url url de l'image
	 */
	public void setImageUrl(String url){
		this.imageUrl = url;
	}

	public int getPictoId() {
		return pictoId;
	}

	public void setPictoId(int pictoId) {
		this.pictoId = pictoId;
	}

	/**
	 * Définit le titre de la diapositive
	 * @param label titre de la diapositive
	 */
	public void setTitle(String label) {
		this.title = label;
	}

	/**
	 * Définit le texte de la diapositive
	 * @param label texte de la diapositive
	 */
	public void setText(String label) {
		this.text = label;
	}


}
