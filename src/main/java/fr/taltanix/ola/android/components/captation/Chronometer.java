/*
 * Shows the time since a base instant as text and refreshes it about every 10 ms. The refresh runs
 * only while the view is both visible and started. start, stop, setStarted and the window
 * callbacks each call updateRunning, which posts the first Handler message or removes pending ones
 * when that state flips. Each message redraws the text, notifies the OnTickListener and posts the
 * next message. updateText is the only place that changes elapsed, so getTimeElapsed returns the
 * value from the last redraw. The Handler binds to the looper of the thread that builds the view.
 */
package fr.taltanix.ola.android.components.captation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Chronometer extends TextView {
	
	private long base;
	private long elapsed;
	private boolean visible;
	private boolean started;
	private boolean running;
	private OnTickListener tickListener;

	/**
	 * Message code 2 drives the loop; removeMessages(2) in updateRunning breaks the chain.
	 */
	private Handler ticker = new Handler() {
		@Override
		public void handleMessage(Message m) {
			// A message already queued when running turns false is dropped without posting a new
			// one.
			if (running) {
				updateText(SystemClock.elapsedRealtime());
				dispatchTick();
				sendMessageDelayed(Message.obtain(this, 2), 10);
			}
		}
	};

	
	public Chronometer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public Chronometer(Context context) {
		this(context, null, 0);
	}

	public Chronometer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	private void init() {
		// Until start is called, base is the construction time, so the first text shows zero.
		base = SystemClock.elapsedRealtime();
		updateText(base);
	}
	
	/**
	 * The time at which the chronometer was started.
	 * 
	 * @return the base
	 */
	public long getBase() {
		return base;
	}

	/**
	 * Sets tick listener
	 * 
	 * @param listener
	 */
	public void setOnTickListener(OnTickListener listener) {
		tickListener = listener;
	}
	
	/**
	 * @param base the base to set
	 */
	public void setBase(final long base) {
		// Redraws and notifies listeners right away, even while stopped, so a new base shows at
		// once.
		this.base = base;
		this.updateText(SystemClock.elapsedRealtime());
		this.dispatchTick();
	}

	/**
	 * Starts the chronometer, resetting the time to 0.
	 */
	public void start() {
		// Resetting base makes elapsed count from zero again; stop keeps base, so the text freezes
		// at its last value.
		base = SystemClock.elapsedRealtime();
		started = true;
		this.updateRunning();
	}

	/**
	 * Stops it.
	 */
	public void stop() {
		started = false;
		this.updateRunning();
	}

	/**
	 * @param started the started to set
	 */
	public void setStarted(final boolean started) {
		this.started = started;
		this.updateRunning();
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching counts as hidden, which stops the ticking loop.
		visible = false;
		this.updateRunning();
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		this.updateRunning();
	}

	private synchronized void updateText(long now) {
		elapsed = now - base;

		final DecimalFormat formatter =  new DecimalFormat("00"); 

		// Worked example: elapsed 3,723,450 ms gives 1 h, 2 min, 3 s and 45 hundredths, shown as
		// 01:02:03:45; 5,230 ms shows as 05:23.
		final int displayed_hours = Integer.valueOf((int)(elapsed/(1000 * 60 * 60)));
		final int displayed_mins  = Integer.valueOf((int)(elapsed % (1000 * 60 * 60)) / (1000 * 60));
		final int displayed_secs  = Integer.valueOf((int)(elapsed % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		final int displayed_ms 	  = Integer.valueOf((int)elapsed % 1000 / 10);

		final StringBuilder output = new StringBuilder();
		if (displayed_hours > 0) {
			output.append(formatter.format(displayed_hours)+":");
		}

		// Minutes must be shown whenever hours are, even when zero
		if (displayed_mins > 0 || displayed_hours > 0) {
			output.append(formatter.format(displayed_mins)+":");
		}

		output.append(formatter.format(displayed_secs)+":");
		// The last field holds hundredths of a second, padded to two digits.
		output.append(String.format("%02d", displayed_ms));

		this.setText(output.toString());
	}

	private void updateRunning() {
		// The local value shadows the field; the code acts only when the running state actually
		// changes, so repeat calls post no extra messages.
		boolean running = visible && started;
		if (running != this.running) {
			if (running) {
				updateText(SystemClock.elapsedRealtime());
				this.dispatchTick();
				ticker.sendMessageDelayed(Message.obtain(ticker, 2), 10);
			} else {
				ticker.removeMessages(2);
			}
			this.running = running;
		}
	}

	void dispatchTick() {
		if (tickListener != null) {
			tickListener.onTick(this);
		}
	}

	/**
	 * Callback notified on each tick of the chronometer.
	 */
	public interface OnTickListener {
		/**
		 * Called on each tick.
		 */
		public void onTick(Chronometer run);
	}

	/**
	 * @return the elapsed
	 */
	public long getTimeElapsed() {
		// Holds the value from the last updateText, not the live time, once the chronometer is
		// stopped.
		return elapsed;
	}
}
