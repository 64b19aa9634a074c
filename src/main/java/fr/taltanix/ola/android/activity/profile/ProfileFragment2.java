/*
 * Base fragment for the profile screen, holding the header, toolbar, a two-tab pager for details
 * and album, and the editor shortcuts. setupViews runs once the subclass has bound the views. It
 * wires the header scroll controller and then the tabs. While the fragment is resumed, a Handler
 * fetches the profile at once and then every 30 seconds. Each success feeds loadProfile and
 * updateProfileViews. An editor result with the shared request code 4 clears the profile cache and
 * forces a fresh fetch.
 */
package fr.taltanix.ola.android.activity.profile;

import org.springframework.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.activity.album.AlbumFragment;
import fr.taltanix.ola.android.activity.album.AlbumFragmentBinder;
import fr.taltanix.ola.android.activity.base.BaseFragment;
import fr.taltanix.ola.android.activity.base.ToolbarScrollListener;
import fr.taltanix.ola.android.activity.custo.blason.CustoBlasonActivity_;
import fr.taltanix.ola.android.activity.custo.maillot.CustoMaillotActivity_;
import fr.taltanix.ola.android.activity.equipe.EquipeActivity_;
import fr.taltanix.ola.android.api.profile.ProfileApi;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.bus.window.BackgroundEvent;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.commons.TabsAdapter;
import fr.taltanix.ola.android.components.transformation.PastilleTransformation;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.components.scroll.PageScrollController;
import fr.taltanix.ola.android.controllers.profile.Callback;
import fr.taltanix.ola.android.controllers.profile.ProfileController;
import fr.taltanix.ola.android.cache2.ProfileCache;
import fr.taltanix.ola.android.dto.equipe.TeamSimpleDto;
import fr.taltanix.ola.android.dto.profile.ProfileSimpleDto;
import fr.taltanix.ola.android.dto.user.TypeUser;
import fr.taltanix.ola.android.utils.UrlBuilder;
import fr.taltanix.ola.android.analytics.ContextAnalyticsTracker;
import fr.taltanix.ola.android.image2.ImageSize;

public class ProfileFragment2 extends BaseFragment {

	protected LinearLayout backButton;
	protected TextView toolbarTitle;
	protected SlidingTabLayout tabLayout;
	protected View toolbarBackground, slidingTabLayoutContainer;
	protected ViewPager pager;
	protected LinearLayout header, equipeInfosContainer;
	protected InformationProfile pointsInfo, classementInfo, parrainageInfo, membresInfo;

	protected Toolbar toolbar;
	protected ProgressBar progressBar;
	protected ImageView maillotImage, blasonImage;
	protected TextView screenName, poste, posteSeparator, equipeName;

	protected View membresSeparator, tabBackground, parrainageSeparator;

	protected ProfileCache userController;
	protected ProfileController profileService;

	protected ProfileApi dataService;

	/**
	 * Host activity captured in setupViews; it supplies the back action and the initial tab index.
	 */
	private ProfileActivity profileActivity;

	private ProfilDetailFragment profileTabFragment;
	private AlbumFragment albumTabFragment;
	
	private PageScrollController scrollController; 

	private ProfileSimpleDto profile;

	/**
	 * Both are created in onResume and nulled in onPause, so a new periodic refresh loop starts on
	 * each resume.
	 */
	private Handler refreshHandler = null;
	private Runnable refreshRunnable = null;
	private final int refreshDelay = 30 * 1000; // 30s

	/**
	 * Natural header height measured in updateProfileViews when team information is shown; 0 means
	 * it has not been measured yet.
	 */
	private int headerHeight;
	
	/**
	 * Must run after the view fields are bound, because every step here dereferences them. The
	 * scroll controller is built before the tabs because both tab fragments bind to it.
	 */
	public void setupViews() {
		profileActivity = (ProfileActivity)getActivity();
		
		// Envoi de l'evenement d'affichage du fond
		MainThreadBus.getInstance(getActivity()).post(new BackgroundEvent(R.drawable.bg_profil, getActivity().getWindow()));
		
		// Ajout du listener de bouton retour
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				profileActivity.onBackPressed();
			}
		});

		// Et du titre
		toolbarTitle.setText(getString(R.string.profil_title));
		toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

		// En haut du scrolling
		scrollController = createHeaderController();
		
		setupTabs(scrollController);
	}

	/**
	 * The layout listener settles the controller's page size. If headerHeight is known it is used
	 * and the listener is removed. Otherwise the page grows to each larger measured header height,
	 * and the listener is removed once a layout does not exceed it. For example, page 0 and
	 * measured 300 give page 300; on the next layout 300 is not less than 300, so the listener
	 * goes.
	 */
	private PageScrollController createHeaderController() {
		// En haut du scrolling
		final PageScrollController c = new PageScrollController(0, 0);
		header.getViewTreeObserver()
			.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if( headerHeight>0 ) {
						c.setPage(headerHeight);
						header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					} else if( c.getPage()<header.getMeasuredHeight() ) c.setPage(header.getMeasuredHeight());
					else header.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			} );
		// Attaching the tab strip container lets the controller move it as the pages scroll, and
		// the toolbar listener below follows the same scroll.
		c.attach(slidingTabLayoutContainer);

		// Ajout du listener pour update la toolbar en plus du header du fragment
		c.addScrollListener(
			new ToolbarScrollListener(tabBackground, toolbarBackground, header)
		);
		return c;
	}

	/**
	 * Both tab fragments share the header controller, so scrolling either one moves the same
	 * header. Only the details tab gets this fragment as its host.
	 */
	private void setupTabs(final PageScrollController c) {
		profileTabFragment = new ProfilDetailFragmentView();
		albumTabFragment = new AlbumFragmentBinder();

		profileTabFragment.bindScrollHolder(c);
		profileTabFragment.setHostFragment(this);
		albumTabFragment.bindScrollHolder(c);

		Fragment[] fragments = new Fragment[] { profileTabFragment, albumTabFragment };
		String[] titles = new String[] { getString(R.string.profil_tab_profil), getString(R.string.profil_tab_album) };

		pager.setAdapter(new TabsAdapter(getChildFragmentManager(), fragments, titles));

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			// Each scroll step between pages tells the controller, so it can re-sync the header
			// with the page now showing.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				c.notifyPageChanged();
			}

			public void onPageSelected(int position) {
				// Position 1 is the album tab, the second of the two fragments, so only album
				// selections are tracked.
				if (position >= 1) {// Et la il faut tracker l'onglet selectionné
					ContextAnalyticsTracker.getInstance(getActivity()).trackTask("7", "album");
				}
			}
		});
		tabLayout.setViewPager(pager);
		// The initial page comes from the activity, so opening on the album tab depends on its
		// selectedTab value.
		pager.setCurrentItem(profileActivity.getSelectedTab());
	}

	public void openMaillotEditor() {
		// Request code 4 is shared with the blason editor; onActivityResult in the subclass sends
		// it to handleCustoResult.
		CustoMaillotActivity_.intentBuilder(this).startForResult(4);
	}

	public void openBlasonEditor() {
		// A user who already has a team opens the team screen without waiting for a result. Only
		// users without a team get the blason editor, which returns through request code 4.
		if (profile != null && profile.getEquipe() != null)
			EquipeActivity_.intentBuilder(this).start();
		else
			CustoBlasonActivity_.intentBuilder(this).startForResult(4);
	}

	public void openProfileEditor() {
		ProfilEditActivity_.intent(this).start();
	}

	/**
	 * Appel le service de profile et met à jour la vue
	 */
	private void loadProfile() {
		Log.d("Profil", "initProfile");
		// A cached profile is shown right away. Otherwise the progress bar stays visible until the
		// callback either fills the views or hides it on error.
		if (profile == null) {
			progressBar.setVisibility(View.VISIBLE);
			Callback callback = new Callback<ProfileSimpleDto>() {
				@Override
				public void onSuccess(ProfileSimpleDto result) {
					Log.i("AVA", "<< ProfilFragment getProfile: succeed");
					profile = result;
					updateProfileViews();
				}

				@Override
				public void onError() {
					Log.i("AVA", "<< ProfilFragment getProfile: failed");
					progressBar.setVisibility(View.INVISIBLE);
				}
			};
			profileService.getProfile(callback);
		} else {
			updateProfileViews();
		}
	}

	/**
	 * Met à jour tous les composants graphiques
	 */
	protected void updateProfileViews() {
		// With a null profile nothing is filled, but the progress bar is still hidden at the end.
		if (profile != null) {
			screenName.setText(profile.getScreenName());
			pointsInfo.setContent(profile.getPoint());
			classementInfo.setContent(profile.getClassement());
			loadMaillot(profile.getMaillot());

			// The DETAILLANT user type shows a fixed sponsorship value and never reaches the team
			// branch below.
			if (TypeUser.DETAILLANT.name().equals(profile.getTypeUser())) {
				parrainageInfo.setContent("3");
				parrainageInfo.setVisibility(View.VISIBLE);
				parrainageSeparator.setVisibility(View.VISIBLE);
			} else {
				TeamSimpleDto equipe = profile.getEquipe();
				if (equipe != null) {
					membresInfo.setContent(equipe.getMembres());
					membresInfo.setVisibility(View.VISIBLE);
					membresSeparator.setVisibility(View.VISIBLE);

					// Pour le poste
					if (profile.getPoste() != null) {
						// The post is lowercased and then its first letter capitalized, so
						// "GARDIEN" is shown as "Gardien".
						poste.setText(StringUtils.capitalize(profile.getPoste().toLowerCase()));
						posteSeparator.setVisibility(View.VISIBLE);
						poste.setVisibility(View.VISIBLE);
					}

					String blason = equipe.getBlason();
					// The crest skips Picasso's memory cache, so a crest changed in the editor is
					// not served from an old cached bitmap.
					Picasso.with(getActivity()).load(UrlBuilder.blasonUrl(blason, ImageSize.LARGE)).resize(75, 75)
							.memoryPolicy(MemoryPolicy.NO_CACHE).centerCrop().into(blasonImage);
					
					equipeName.setText(equipe.getNom());
					equipeInfosContainer.setVisibility(View.VISIBLE);

					// Garde la hauteur pour une prochaine mise à jour
					header.measure( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED );
					headerHeight = header.getMeasuredHeight();
				}
			}
		}
		progressBar.setVisibility(View.INVISIBLE);
	}

	private void loadMaillot(String s) {
		Log.d("AVA", "profileMaillot: " + s);
		// A null or empty jersey reference falls back to the bundled default image. A real one
		// bypasses both memory and network caches, so an edited jersey shows at once.
		if (!Strings.isNullOrEmpty(s)) {
			Picasso.with(getActivity()).load(UrlBuilder.jerseyUrl(s, ImageSize.MEDIUM))
					.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).resize(360, 360)
					.centerCrop().transform(new PastilleTransformation(Color.WHITE, 0.8f)).into(maillotImage);
		} else {
			Picasso.with(getActivity()).load(R.drawable.profil_default_maillot).resize(360, 360)
					.centerCrop().into(maillotImage);
		}
	}

	/**
	 * Only RESULT_OK triggers a reload. Clearing the cache and nulling profile makes loadProfile
	 * take its fetch branch instead of redrawing stale data.
	 */
	void handleCustoResult(int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// s'il y a edition du maillot ou du blason, on clear le cache
			userController.clear();
			profile = null;
			loadProfile();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rafraichissement periodique du score et du classement
		if (refreshHandler == null) {
			refreshHandler = new Handler();
			refreshRunnable = new Runnable() {

				@Override
				public void run() {
					Callback callback = new Callback<ProfileSimpleDto>() {
						@Override
						public void onSuccess(ProfileSimpleDto result) {
							Log.i("AVA", "<< ProfilFragment getProfile onResume: succeed");
							profile = result;
							// The callback may arrive after the fragment is detached. In that case
							// the result is stored but no view is touched.
							Activity activity = getActivity();
							if (activity == null) {
								return;
							}
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Log.d("AVA", "ProfilFragment update score & classement");
									pointsInfo.setContent(profile.getPoint());
									classementInfo.setContent(profile.getClassement());
									// profile is already set here, so loadProfile only redraws the
									// views and starts no second fetch.
									loadProfile();
								}
							});
						}

						@Override
						public void onError() {
							Log.i("AVA", "<< ProfilFragment getProfile: failed, cannot update score & classement");
						}
					};

					profileService.getProfile(callback);
					refreshHandler.postDelayed(refreshRunnable, refreshDelay);
				}
			};
		}
		refreshHandler.post(refreshRunnable);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending run stops the loop, and nulling both fields makes the next onResume
		// build a fresh handler and runnable.
		refreshHandler.removeCallbacks(refreshRunnable);
		refreshHandler = null;
		refreshRunnable = null;
	}
	
}
