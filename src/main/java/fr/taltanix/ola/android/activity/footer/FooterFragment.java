/*
 * Connects the footer base to its layout, the app-wide bus and the main thread. onCreate registers
 * this fragment on its own notifier, takes the MainThreadBus and subscribes, all before any view
 * exists. onCreateView keeps the root, and onViewCreated fires the notifier, so onViewChanged
 * binds the banner, hooks the mentions click and sets up the ticker. updateFooters is sent through
 * a main-looper post, and the builder creates the fragment.
 */
package fr.taltanix.ola.android.activity.footer;

import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment du footer
 */
public final class FooterFragment extends FooterBaseFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    private android.view.View rootView;

    /**
     * Main-looper handler used to defer footer updates.
     */
    private android.os.Handler uiHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    @java.lang.Override
    public android.view.View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    @java.lang.Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(fr.taltanix.ola.android.R.layout.fragment_footer, container, false);
        }
        return rootView;
    }

    @java.lang.Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void inject(android.os.Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // bus must be set before subscribe, which registers on it; subscribe runs while no view
        // exists yet.
        bus = fr.taltanix.ola.android.bus.MainThreadBus.getInstance(getActivity());
        subscribe();
    }

    @java.lang.Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.notifyViewChanged((HasViews) this);
    }

    public static FooterFragmentBuilder builder() {
        return new FooterFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        reglementView = (android.widget.TextView) viewFinder.findViewById(fr.taltanix.ola.android.R.id.reglementTextView);
        // The mentions banner is optional in the layout; its click opens the mentions page only
        // once a link is known.
        android.view.View bandeauMentionsView = viewFinder.findViewById(fr.taltanix.ola.android.R.id.bandeauMentions);
        if (bandeauMentionsView != null) {
            bandeauMentionsView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    openMentions();
                }
            });
        }
        // setupSwitcher reads getView(), which is already set because onViewCreated runs after
        // onCreateView returns.
        setupSwitcher();
    }

    /**
     * Subscriber s'occupant d'afficher le footer
     */
    @Subscribe
    @java.lang.Override
    public void onFooterChanged(fr.taltanix.ola.android.bus.event.dashboard.FooterListEvent fle) {
        // Delegates to the base, whose call to updateFooters resolves to the posting override
        // below.
        super.onFooterChanged(fle);
    }

    @java.lang.Override
    public void updateFooters(final fr.taltanix.ola.android.bus.event.dashboard.FooterListEvent fle) {
        // The update is always queued on the main looper, even when the caller is already on the
        // main thread, so it runs after the current callback returns.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                FooterFragment.super.updateFooters(fle);
            }
        });
    }

    public static class FooterFragmentBuilder extends FragmentBuilder<FooterFragmentBuilder, FooterBaseFragment> {

        /**
         * Creates the concrete FooterFragment with the collected arguments, returned as the base
         * type.
         */
        public FooterBaseFragment build() {
            FooterFragment fragment_ = new FooterFragment();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
