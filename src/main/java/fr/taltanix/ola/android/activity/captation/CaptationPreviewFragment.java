/*
 * Shows the camera preview screen on top of the recording logic it inherits. onCreate registers
 * the fragment as a view-change listener on its own notifier, and onCreateView inflates the
 * preview layout. onViewCreated then fires that notifier, and onViewChanged binds the camera
 * widgets to the inherited fields before calling setup(). findViewById searches only the root
 * view, which is kept between onCreateView and onDestroyView.
 */
package fr.taltanix.ola.android.activity.captation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.components.captation.Chronometer;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CaptationPreviewFragment extends CaptationRecordFragment
        implements HasViews, OnViewChangedListener {

    private View rootView;

    private final OnViewChangedNotifier lifecycle = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The static notifier is swapped so the registration below attaches to this fragment's own
        // notifier. Restoring the previous one afterwards leaves the notifier of other components
        // untouched.
        final OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(lifecycle);
        registerLifecycle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override
    public View findViewById(final int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // CaptationRecordFragment does not override onCreateView, and Fragment's default returns
        // null, so the layout is inflated here without being attached to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            final int contentViewId = R.layout.fragment_captation_video_preview;
            rootView = inflater.inflate(contentViewId, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared so findViewById returns null once the view is gone.
        rootView = null;
        super.onDestroyView();
    }

    private void registerLifecycle(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycle.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        flashButton = (ImageView) viewFinder.findViewById(R.id.cameraFlash);
        surfaceView = (SurfaceView) viewFinder.findViewById(R.id.cameraPreviewContainer);
        switchCameraButton = (ImageView) viewFinder.findViewById(R.id.cameraSwitch);
        captureButton = (ImageView) viewFinder.findViewById(R.id.cameraCaptureButton);
        timer = (Chronometer) viewFinder.findViewById(R.id.captationTimer);

        // setup() reads these widgets, so it must run only after all of them are bound.
        setup();
    }
}
