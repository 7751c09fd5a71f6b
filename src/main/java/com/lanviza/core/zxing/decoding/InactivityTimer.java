/*
 * Closes the given activity on its UI thread after five minutes without a call to onActivity,
 * using a single daemon scheduler thread. At most one close is pending at a time.
 */
package com.lanviza.core.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Finishes the scan screen after five minutes without a scan. The clock starts when the timer is
 * made and restarts with each onActivity.
 */
public final class InactivityTimer
{
	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	/**
	 * The thread is a daemon, so a pending timer never keeps the JVM alive on its own.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
			new ThreadFactory()
			{
				@Override
				public Thread newThread(Runnable r)
				{
					Thread thread = new Thread(r, "InactivityTimer");
					thread.setDaemon(true);
					return thread;
				}
			});
	private final Activity activity;
	private ScheduledFuture<?> future;

	public InactivityTimer(Activity activity)
	{
		this.activity = activity;
		onActivity();
	}

	public void onActivity()
	{
		// Dropping the pending task first means each call pushes the deadline a full five minutes
		// past now instead of adding a second close.
		cancel();
		future = executor.schedule(new Runnable()
		{
			@Override
			public void run()
			{
				// finish is handed to the UI thread because the scheduled task runs on the timer
				// thread.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						activity.finish();
					}
				});
			}
		}, INACTIVITY_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	public void shutdown()
	{
		cancel();
		// After this the executor rejects new tasks, so onActivity must not be called again.
		executor.shutdownNow();
	}

	private void cancel()
	{
		if (future != null)
		{
			future.cancel(true);
			future = null;
		}
	}
}
