package com.sydedex.mapapi;

import android.os.Handler;

/**
 * A helper class for tasks which need to be done repeatedly.
 */
abstract class at {
	/** Called once the task has stopped. */
	protected abstract void a();

	/** The work done on every tick. */
	protected abstract void b();

	/** Timeout in milliseconds, -1 for none. */
	protected int a;

	/** Milliseconds per tick. */
	protected int b;

	Handler c = null;

	/** Elapsed milliseconds. */
	int d = 0;

	/** Whether the task is running. */
	boolean e = false;

	private Runnable f = new L(this);

	public at(int timeout, int step) {
		this.a = timeout;
		this.b = step;
	}

	// Starts the task if needed and schedules a tick.
	public final void e() {
		// Only the first start creates the Handler, on the calling thread's Looper, and zeroes
		// elapsed time. Later calls just post another tick.
		if (!e) {
			c = new Handler();
			e = true;
			d = 0;
		}
		h();
	}

	// Stops the task.
	public final void f() {
		e = false;
		// Runs the tick directly so that L takes its stop path now: callbacks are removed, the
		// handler is cleared and a() is called. A task that is not started has nothing to stop.
		if (c != null)
			f.run();
	}

	public final boolean g() {
		return e;
	}

	protected final void h() {
		c.post(f);
	}
}
