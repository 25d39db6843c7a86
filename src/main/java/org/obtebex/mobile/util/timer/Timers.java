package org.obtebex.mobile.util.timer;

import java.util.Timer;
import java.util.TimerTask;

/** One shared daemon timer for the runtime's delayed tasks. */
public class Timers {

	private static final Timer TIMER = new Timer("Timers", true);

	public static void schedule(TimerTask task, long delay) {
		TIMER.schedule(task, delay);
	}
}
