/*
 * Binds RegisterFragment to its layout and threads. During onCreate a private notifier is swapped
 * in so this fragment registers as its own view-change listener, and the event bus and user API
 * are created. After each view creation, onViewChanged looks up the views, wires their listeners
 * and calls setupForm. sendRegistration runs the request on a background executor, and
 * handleRegistrationResponse posts the result handling back to the main looper. rootView backs
 * findViewById and is cleared when the view is destroyed.
 */
package fr.taltanix.ola.android.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.taltanix.ola.android.R;
import fr.taltanix.ola.android.user.api.UserApiImpl;
import fr.taltanix.ola.android.bus.MainThreadBus;
import fr.taltanix.ola.android.dto.generic.SimpleResponse;
import fr.taltanix.ola.android.dto.user.RegisterUserDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterViewFragment extends RegisterFragment implements HasViews, OnViewChangedListener
{
	private View rootView;

	/**
	 * Holds the listeners registered while it is the active notifier; it is notified on each view
	 * creation.
	 */
	private final OnViewChangedNotifier lifecycleHolder = new OnViewChangedNotifier();

	/**
	 * Main-looper handler used to bring response handling back from the background thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		// Swapping in this notifier makes registerOnViewChangedListener attach the fragment to
		// lifecycleHolder. The previous notifier is restored afterwards so other components are
		// unaffected.
		final OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(lifecycleHolder);

		initServices(savedInstanceState);

		super.onCreate(savedInstanceState);

		OnViewChangedNotifier.replaceNotifier(old);
	}

	public View findViewById(final int id)
	{
		// Returns null before onCreateView and after onDestroyView; the null checks in
		// onViewChanged cover views that are missing.
		return rootView == null ? null : rootView.findViewById(id);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
							 final Bundle savedInstanceState)
	{
		// Keeps the parent's view if it supplies one; otherwise the register layout is inflated.
		rootView = super.onCreateView(inflater, container, savedInstanceState);

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.activity_register, container, false);
		}

		return rootView;
	}

	@Override
	public void onDestroyView()
	{
		// Dropping the reference releases the old hierarchy and makes findViewById return null
		// until the next onCreateView.
		rootView = null;
		super.onDestroyView();
	}

	private void initServices(final Bundle savedInstanceState)
	{
		OnViewChangedNotifier.registerOnViewChangedListener(this);

		session = MainThreadBus.getInstance(getActivity());
		userService = new UserApiImpl(getActivity());
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs after super, so the base class has finished its view setup before the fields are
		// bound.
		this.lifecycleHolder.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(final HasViews finder)
	{
		// Fields are reassigned for each new view, so they never point into a destroyed hierarchy.
		referralCodeField = (EditText) finder.findViewById(R.id.registerParrainage);
		confirmPasswordField = (EditText) finder.findViewById(R.id.registerConfirmPassword);
		charteView = (TextView) finder.findViewById(R.id.charteText);
		civMrButton = (RadioButton) finder.findViewById(R.id.registerCivMr);
		acceptEmailBox = (CheckBox) finder.findViewById(R.id.registerActualite);
		firstNameField = (EditText) finder.findViewById(R.id.registerFirstName);
		birthDateField = (EditText) finder.findViewById(R.id.registerBirthDate);
		civilityGroup = (RadioGroup) finder.findViewById(R.id.registerCiv);
		lastNameField = (EditText) finder.findViewById(R.id.registerLastName);
		passwordField = (EditText) finder.findViewById(R.id.registerPassword);
		emailField = (EditText) finder.findViewById(R.id.registerEmail);

		// Click and focus both open the picker; showDatePicker ignores focus loss and an already
		// open dialog.
		if (birthDateField != null)
		{
			birthDateField.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View view)
				{
					showDatePicker();
				}
			});
			birthDateField.setOnFocusChangeListener(new View.OnFocusChangeListener()
			{
				public void onFocusChange(final View view, final boolean hasFocus)
				{
					showDatePicker();
				}
			});
		}

		final View button = finder.findViewById(R.id.registerBtn);
		if (button != null)
		{
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(final View view)
				{
					confirmRegistration();
				}
			});
		}

		if (civMrButton != null)
		{
			civMrButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
				{
					clearCivilityError();
				}
			});
		}

		// Either civility button clears the shared error shown on the MR button.
		final CompoundButton b = (CompoundButton) finder.findViewById(R.id.registerCivMme);
		if (b != null)
		{
			b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				public void onCheckedChanged(final CompoundButton button, final boolean isChecked)
				{
					clearCivilityError();
				}
			});
		}

		// Runs last because it reads and fills the fields bound above.
		setupForm();
	}

	@Override
	public void handleRegistrationResponse(final RegisterUserDto registerDto, final SimpleResponse response)
	{
		// Posted to the main looper so the dialogs and fragment transaction run on the UI thread.
		handler.post(new Runnable()
		{
			public void run()
			{
				RegisterViewFragment.super.handleRegistrationResponse(registerDto, response);
			}
		});
	}

	@Override
	public void sendRegistration()
	{
		// Moves the blocking API call off the main thread; the response returns through
		// handleRegistrationResponse above.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
		{
			@Override
			public void execute()
			{
				try
				{
					RegisterViewFragment.super.sendRegistration();
				}
				catch (final Throwable t)
				{
					// Hands any failure to the default uncaught-exception handler instead of
					// losing it inside the executor.
					final Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
					h.uncaughtException(Thread.currentThread(), t);
				}
			}
		});

	}

}
