/*
 * Builds the video review screen on top of the playback and upload logic it inherits. onCreate
 * installs this fragment's notifier and registers the fragment as a listener. It also creates the
 * uploader, message helper, profile cache and game service into the inherited fields, all before
 * the parent's onCreate. Once the view exists, onViewChanged binds the player, the duration text
 * and the validate, retake and play buttons, then calls setupPlayer(), which relies on them.
 * onUploadSuccess reposts the parent's handling to the main thread.
 */
package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.jeux.JeuxServiceImpl;
import fr.taltanix.ola.android.utils.SingletonMessageHelper;
import fr.taltanix.ola.android.video.upload.ThreadSafeVideoUploader;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment permettant de visualiser la vidéo captée et de la valider.
 * La vidéo est envoyée, puis la participation associée est enregistrée.
 */
public final class CaptationVisualisationFragment extends CaptationPlaybackFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;
    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swapped around initServices so the registration lands on this fragment's notifier; the
        // previous notifier is put back afterwards.
        final OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(lifecycle);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override
    public View findViewById(final int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // CaptationPlaybackFragment does not override onCreateView, so Fragment's default null
        // leads to inflating the visualisation layout here.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            final int contentViewId = R.layout.fragment_captation_video_visualisation;
            rootView = inflater.inflate(contentViewId, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null after the view is destroyed.
        rootView = null;
        super.onDestroyView();
    }

    private void initServices(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Fills the inherited fields that uploadVideo and setupPlayer use; getActivity() is
        // already available when onCreate runs.
        videoUploader = ThreadSafeVideoUploader.create(getActivity());

        loadingDialog = SingletonMessageHelper.getInstance(getActivity());
        userService = ProfileCacheSingleton.getInstance(getActivity());
        participationService = new JeuxServiceImpl(getActivity());


    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycle.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(final HasViews viewFinder) {
        this.videoView = (VideoView) viewFinder.findViewById(R.id.player);
        this.controlsContainer = (LinearLayout) viewFinder.findViewById(R.id.controlsContainer);
        this.durationView = (TextView) viewFinder.findViewById(R.id.dureeCaptationView);
        final View valider = viewFinder.findViewById(R.id.validerButton);
        // A button missing from the layout is simply left without a listener.
        if (valider != null) {
            valider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    uploadVideo();
                }
            });
        }

        final View recommencerButton = viewFinder.findViewById(R.id.recommencerButton);
        if (recommencerButton != null) {
            recommencerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    CaptationVisualisationFragment.this.retake();
                }
            });
        }

        final View playButton = viewFinder.findViewById(R.id.captationPlay);
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    startPlayback();
                }
            });
        }

        // Called last because it uses videoView, controlsContainer, the message helper and the
        // game service set earlier.
        setupPlayer();
    }






    @Override
    public void onUploadSuccess() {
        // Posting keeps the parent's dialog hiding and activity calls on the UI thread, whichever
        // thread reports the upload success.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CaptationVisualisationFragment.super.onUploadSuccess();
            }
        });
    }
}
