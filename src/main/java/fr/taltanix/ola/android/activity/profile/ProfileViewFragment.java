/*
 * Concrete profile fragment that does its own view binding for the base fragment. onCreate
 * registers it as a view-change listener and fetches the cache, controller and API singletons.
 * onViewCreated fires the notifier, and onViewChanged looks up every view, attaches the click
 * handlers and calls setupViews. Editor results with code 4 go to handleCustoResult. Profile view
 * updates are always posted to the main thread.
 */
package fr.taltanix.ola.android.activity.profile;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.profile.ProfileApiClient;
import fr.taltanix.ola.android.components.commons.SlidingTabLayout;
import fr.taltanix.ola.android.components.profile.InformationProfile;
import fr.taltanix.ola.android.controllers.profile.SingletonProfileController;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;

public final class ProfileViewFragment extends ProfileFragment2 implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier viewBindings = new OnViewChangedNotifier();
	private View fragmentView;
	/**
	 * Bound to the main looper in the constructor, so updateProfileViews can be called from
	 * network callbacks on any thread.
	 */
	private Handler mainHandler;

	public ProfileViewFragment() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is swapped in only while initPresenter runs, so the registration there
		// lands in this fragment's own notifier. The previous one is put back afterwards.
		OnViewChangedNotifier previousBinder = OnViewChangedNotifier.replaceNotifier(viewBindings);
		initPresenter(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousBinder);
	}

	@Override
	public View findViewById(int viewId) {
		// Returns null before the view is created or after it is destroyed, so onViewChanged
		// leaves fields null and skips listeners in that case.
		return fragmentView == null ? null : fragmentView.findViewById(viewId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The fragment_profil layout is inflated only when the superclass supplies no view.
		fragmentView = super.onCreateView(inflater, container, savedInstanceState);
		if (fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_profil, container, false);
		}
		return fragmentView;
	}

	@Override
	public void onDestroyView() {
		// Dropping the reference after the view is destroyed keeps findViewById from returning
		// views of a layout no longer shown.
		fragmentView = null;
		super.onDestroyView();
	}

	private void initPresenter(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Runs inside onCreate, where getActivity() already returns the host, and fills the base
		// class dependency fields before any view exists.
		userController = ProfileCacheSingleton.getInstance(getActivity());
		profileService = SingletonProfileController.getInstance(getActivity());
		dataService = new ProfileApiClient(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Triggers onViewChanged on this fragment through the notifier it registered with during
		// onCreate.
		viewBindings.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Every base view field is assigned here, before setupViews reads any of them at the end
		// of this method.
		pager = (ViewPager) hasViews.findViewById(R.id.profil_pager);
		posteSeparator = (TextView) hasViews.findViewById(R.id.profil_poste_separator);
		poste = (TextView) hasViews.findViewById(R.id.profil_poste);
		toolbar = (Toolbar) hasViews.findViewById(R.id.backToolbar);
		header = (LinearLayout) hasViews.findViewById(R.id.profil_header);
		classementInfo = (InformationProfile) hasViews.findViewById(R.id.profil_classement);
		parrainageSeparator = hasViews.findViewById(R.id.profil_parrainage_separator);
		equipeInfosContainer = (LinearLayout) hasViews.findViewById(R.id.profil_equipeInfos_container);
		progressBar = (ProgressBar) hasViews.findViewById(R.id.profil_progressBar);
		backButton = (LinearLayout) hasViews.findViewById(R.id.backButton);
		maillotImage = (ImageView) hasViews.findViewById(R.id.profil_maillot);
		tabLayout = (SlidingTabLayout) hasViews.findViewById(R.id.profil_tab);
		tabBackground = hasViews.findViewById(R.id.tabBackground);
		screenName = (TextView) hasViews.findViewById(R.id.profil_screen_name);
		membresSeparator = hasViews.findViewById(R.id.profil_membres_separator);
		toolbarTitle = (TextView) hasViews.findViewById(R.id.backToolbarText);
		parrainageInfo = (InformationProfile) hasViews.findViewById(R.id.profil_parrainage);
		pointsInfo = (InformationProfile) hasViews.findViewById(R.id.profil_points);
		slidingTabLayoutContainer = hasViews.findViewById(R.id.slidingTabLayoutContainer);
		toolbarBackground = hasViews.findViewById(R.id.toolbarBackground);
		equipeName = (TextView) hasViews.findViewById(R.id.profil_equipe);
		membresInfo = (InformationProfile) hasViews.findViewById(R.id.profil_membres);
		blasonImage = (ImageView) hasViews.findViewById(R.id.profil_blason);
		// Each listener is attached only when its view exists in the inflated layout, so a layout
		// without it is left unwired.
		if (equipeName != null) {
			equipeName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileViewFragment.this.openBlasonEditor();
				}
			});
		}
		if (maillotImage != null) {
			maillotImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileViewFragment.this.openMaillotEditor();
				}
			});
		}
		View btn = hasViews.findViewById(R.id.profil_edit_btn);
		if (btn != null) {
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ProfileViewFragment.this.openProfileEditor();
				}
			});
		}
		setupViews();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4 covers both the jersey and crest editors; any other code is left to the
		// superclass.
		switch (requestCode) {
		case 4:
			handleCustoResult(resultCode, data);
			break;
		}
	}

	// Mise à jour des vues sur le thread principal
	@Override
	public void updateProfileViews() {
		// The base update touches views, so it is always posted to the main looper and runs later
		// even when already called on the main thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				ProfileViewFragment.super.updateProfileViews();
			}
		});
	}
}
