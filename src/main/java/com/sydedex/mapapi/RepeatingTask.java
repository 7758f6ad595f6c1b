/*
 * Base for work repeated on a Handler: start() creates the Handler and posts the shared tick
 * Runnable, and RepeatingTaskTick then adds step to elapsed, calls onTick and reposts itself.
 * stop(), or passing timeout, ends the loop with onStop. The package-private handler, elapsed and
 * running fields are read and written by RepeatingTaskTick.
 */
package com.sydedex.mapapi;

import android.os.Handler;

/**
 * A helper class for tasks which need to be done repeatedly.
 */
abstract class RepeatingTask {
	/** Called once the task has stopped. */
	protected abstract void onStop();

	/** The work done on every tick. */
	protected abstract void onTick();

	/** Timeout in milliseconds, -1 for none. */
	protected int timeout;

	/** Milliseconds per tick. */
	protected int step;

	Handler handler = null;

	/** Elapsed milliseconds. */
	int elapsed = 0;

	/** Whether the task is running. */
	boolean running = false;

	/**
	 * One Runnable for the task's whole life, so removeCallbacks on it drops every queued tick.
	 */
	private Runnable tick = new RepeatingTaskTick(this);

	public RepeatingTask(int timeout, int step) {
		this.timeout = timeout;
		this.step = step;
	}

	// Starts the task if needed and schedules a tick.
	public final void start() {
		// Only the first start creates the Handler, on the calling thread's Looper, and zeroes
		// elapsed time. Later calls just post another tick.
		if (!running) {
			handler = new Handler();
			running = true;
			elapsed = 0;
		}
		postTick();
	}

	// Stops the task.
	public final void stop() {
		running = false;
		// Runs the tick directly so that RepeatingTaskTick takes its stop path now: callbacks are removed, the
		// handler is cleared and onStop() is called. A task that is not started has nothing to stop.
		if (handler != null)
			tick.run();
	}

	public final boolean isRunning() {
		return running;
	}

	/**
	 * Needs the handler set by start(); it is null before the first start and after the loop ends.
	 */
	protected final void postTick() {
		handler.post(tick);
	}
}
