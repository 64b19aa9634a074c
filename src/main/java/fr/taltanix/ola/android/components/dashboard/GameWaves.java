/*
 * Displays a list of game waves one at a time: a title, a row of game badges, and a paging row
 * whose children act as wave tabs. setWaves stores the list and shows the last wave. A tap on a
 * paging child shows that wave, recolours the tabs and notifies the wave listener. Badge taps come
 * back through onGameSelected, which this view implements, and go on to the game listener.
 */
package fr.taltanix.ola.android.components.dashboard;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.dto.dashboard.GameDescriptionDto;
import fr.taltanix.ola.android.dto.dashboard.GameWavesDto;

import java.util.List;

public class GameWaves extends LinearLayout implements OnGameSelectedListener {

	private LinearLayout pagingContainer;
	private LinearLayout badgeContainer;
	private TextView titleView;

	private List<GameWavesDto> waves;

	private OnGameSelectedListener gameListener;

	private OnWaveSelectedListener waveListener;

	public GameWaves(Context context) {
		this(context, null);
	}

	public GameWaves(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
		this.setBackground(null);

		LayoutInflater.from(context).inflate(
				R.layout.component_vague_jeux, this, true);

		titleView = (TextView)this.findViewById(R.id.component_vague_jeux_title);
		badgeContainer = (LinearLayout)this.findViewById(R.id.component_vague_jeux_badge_container);
		pagingContainer = (LinearLayout)this.findViewById(R.id.component_vague_jeux_paging_container);
        
        pagingContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Only the finger release picks a wave; other actions return false so they are not
				// consumed. The touch x is tested against each child's horizontal span, e.g. x=150
				// falls in a child spanning 100 to 200, and the first match wins.
				if( MotionEvent.ACTION_UP == event.getAction() ){
					float x = event.getX();
					LinearLayout layout = (LinearLayout) view;
					int childCount = layout
							.getChildCount();
					for (int i = 0; i < childCount; i++) {
						View child = layout.getChildAt(i);
						float left = child.getX();
						float right = left + child.getMeasuredWidth();
						if (x > left && event.getX() < right) {
							selectWave(i);
							notifyWaveSelected(i);
                            
							break;
						}
					}
					return true;
				}
				return false;
			}
		});
	}
	
	private void notifyWaveSelected(int i) {
		if( waveListener != null && waves != null && i < waves.size() ){
            // Listeners receive a 1-based wave number, so index 0 is reported as 1.
            waveListener.onWaveSelected(i+1);
		}
	}

	/**
	 * Définit la liste des données à afficher dans le composant.
	 * @param waveList liste des données à afficher dans le composant
	 */
	public void setWaves(List<GameWavesDto> waveList) {
		
		// Null or empty input is ignored and keeps any previously shown wave.
		if( waveList==null || waveList.isEmpty() ){
			return;
		}
		
		this.waves = waveList;

		 int position = waves.size()-1;
		 // The last entry is shown first; the wave listener is not notified on this path.
		 selectWave(position);
	}

	private void highlightWave(int position) {
		int childCount = pagingContainer.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TextView relativeLayout = (TextView) pagingContainer
					.getChildAt(i);

			if (i == position) {
				relativeLayout.setTextColor(getResources().getColor(R.color.pink));
			} else if (i < waves.size()){
				relativeLayout.setTextColor(getResources().getColor(R.color.white));
			} else {
				relativeLayout.setTextColor(getResources().getColor(R.color.disabledBlue));
			}
		}
	}

	private void showWave(GameWavesDto gameWave, int position) {

        // Position is 1-based: 1 takes the "ère" suffix, every other number "ème".
        String html = "<html>"+(position==1 ? "1<sup>ère</sup> vague : " : position + "<sup>ème</sup> vague : ")+gameWave.getTitle()+"</html>";
        Spanned text = Html.fromHtml(html);
		
		// On met à jour le titre
		titleView.setText(text);

		// On nettoie le container de vagues de jeu
		badgeContainer.removeAllViewsInLayout();
        
		// Et on remplit avec les badges des jeux de la vague
		for (GameDescriptionDto desc : gameWave.getGames()) {
			GameBadgeView badgeView = new GameBadgeView(this.getContext(), null);
			badgeView.bind(desc);
			// Each badge reports taps back to this view, which relays them to gameListener.
			badgeView.setListener(this);
			
			badgeContainer.addView(badgeView);
		}
		
	}

	public void setGameListener(OnGameSelectedListener listener) {
		this.gameListener = listener;
	}
	
	public void setWaveListener(OnWaveSelectedListener listener) {
		this.waveListener = listener;
	}
    
	private void selectWave(int position) {

		// Guards both the tap path and setWaves, since tabs can outnumber waves.
		if (waves == null || position >= waves.size())
			return;

		// Les indices de vague affichés commencent à 1
		this.showWave(waves.get(position), position + 1);
		this.highlightWave(position);
	}

	@Override
	public void onGameSelected(GameDescriptionDto descriptionDto) {
		if( this.gameListener != null ){
			this.gameListener.onGameSelected(descriptionDto);
		}
	}
}
