/*
 * Holds two executors for handing off work: one background thread that runs tasks one at a time in
 * submission order, and one that posts tasks to the main looper so they run on the UI thread. The
 * enabled flag is only stored and read back.
 */
package com.ralnevio.documentreader.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors
{
	public boolean enabled;
	public final Executor backgroundExecutor;
	public final Executor mainThreadExecutor;

	public AppExecutors()
	{
		backgroundExecutor = Executors.newSingleThreadExecutor();
		mainThreadExecutor = new MainThreadExecutor();
	}

	public Executor getBackgroundExecutor()
	{
		return backgroundExecutor;
	}

	public Executor getMainThreadExecutor() { return mainThreadExecutor; }

	public boolean isEnabled()
	{
		return enabled;
	}

	public static class MainThreadExecutor implements Executor
	{
		public final Handler mainHandler = new Handler(Looper.getMainLooper());

		private MainThreadExecutor() {}

		@Override
		public void execute(Runnable runnable) { mainHandler.post(runnable); }
	}

}
