/*
 * Wiring subclass of the invitation screen. It takes the profile cache singleton and a new
 * EquipeApiImpl in onCreate and inflates the invitation layout when the parent gives no view. It
 * binds the team views and the accept and refuse buttons, and it splits the work across threads.
 * sendResponse runs the parent's network call on a background executor. showInvitation and
 * onResponseReceived are reposted to the main looper. A click therefore starts on the UI thread,
 * the request runs in the background and the result returns to the UI thread. The listener is
 * registered in onCreate and triggered from onViewCreated.
 */
package fr.taltanix.ola.android.activity.invitation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.api.equipe.EquipeApiImpl;
import fr.taltanix.ola.android.cache2.ProfileCacheSingleton;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.invitation.InvitationEquipeDto;

public final class InvitationResponseInjectedFragment extends InvitationResponseFragment2 implements HasViews, OnViewChangedListener {
    /**
     * A private notifier, made current only while onCreate registers this fragment.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private View rootView;
    /**
     * Bound to the main looper, so a post from any thread runs the parent's UI code on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * {@link Fragment#onCreate(Bundle)}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap brackets injection and super.onCreate. The previous notifier is put
        // back afterwards.
        final OnViewChangedNotifier helper = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(helper);
    }

    /**
     * {@link HasViews#findViewById(int)}
     */
    @Override
    public View findViewById(final int resId) {
        // Lookups are scoped to rootView, which is null before creation and after destruction.
        return (rootView == null) ? null : rootView.findViewById(resId);
    }

    /**
     * {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // The parent's view takes precedence. Otherwise the simple invitation layout is
            // inflated without being attached.
            rootView = inflater.inflate(R.layout.fragment_reponse_invitation_simple, container, false);
        }
        return rootView;
    }

    /**
     * {@link Fragment#onDestroyView()}
     */
    @Override
    public void onDestroyView() {
        rootView = null;
        super.onDestroyView();
    }

    private void injectDependencies(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The profile cache is a shared singleton, while the API object is new for each fragment.
        this.sessionService = ProfileCacheSingleton.getInstance(getActivity());
        this.invitationService = new EquipeApiImpl(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // These bindings must happen before showInvitation's posted runnable touches the views. A
        // missing id leaves its field null.
        teamCrest = (ImageView) finder.findViewById(R.id.blasonEquipe);
        teamName = (TextView) finder.findViewById(R.id.nomEquipe);
        teamPoints = (TextView) finder.findViewById(R.id.pointsValue);
        teamRanking = (TextView) finder.findViewById(R.id.classementValue);
        teamNameQuestion = (TextView) finder.findViewById(R.id.questionNomEquipe);
        // Each button gets a handler only if it exists in the layout.
        final View view0 = (View) finder.findViewById(R.id.refuserButton);

        if (view0 != null) {
            view0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitationResponseInjectedFragment.this.refuse();
                }
            });
        }

        // Accept mirrors refuse. Each sets choice before the background send starts.
        final View view1 = (View) finder.findViewById(R.id.accepterButton);

        if (view1 != null) {
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InvitationResponseInjectedFragment.this.accept();
                }
            });
        }
    }

    @Override
    public void showInvitation(final InvitationEquipeDto invitation, final String invitationToken) {
        // Posts even when already on the main thread, so the views are filled on a later loop pass
        // and not synchronously.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InvitationResponseInjectedFragment.super.showInvitation(invitation, invitationToken);
            }
        });
    }

    @Override
    public void onResponseReceived(final SimpleResponse response) {
        // The reply from the background thread is moved to the UI thread before progress is
        // hidden, messages are shown or the fragment closes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                InvitationResponseInjectedFragment.super.onResponseReceived(response);
            }
        });
    }

    @Override
    public void sendResponse() {
        // The parent's sendResponse, including its showProgress call and the blocking request,
        // runs on the executor. Its onResponseReceived call resolves to this class's override,
        // which posts back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    InvitationResponseInjectedFragment.super.sendResponse();
                } catch (Throwable t) {
                    // A failure in the request goes to the default uncaught-exception handler.
                    // onResponseReceived is then not called, so the progress dialog is not hidden.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }
}
