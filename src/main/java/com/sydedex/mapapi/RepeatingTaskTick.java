/*
 * Runs one tick of a RepeatingTask on its Handler, ending the loop when the task stops or its time
 * runs out.
 */
package com.sydedex.mapapi;

/**
 * This class makes a repeated task behave like a stopwatch. Its role is to keep the task's state.
 * 该类的作用是使得一个重复的任务表现得像个秒表一样, 更主要的一个作用就是保持某个任务的状态.
 * 针对于一个task, 会通过handler循环执行; 外部停止后不再循环,
 * 并把handler置为null,就不会在做其他东西了
 * 
 */
final class RepeatingTaskTick implements Runnable {
	private RepeatingTask task;

	RepeatingTaskTick(RepeatingTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// We have one more tick
		// 在当前时间加上每次变换一次的步长,转热能够达到运行timeout时长
		task.elapsed += task.step;
		
		// Check if we have exceeded the timeout
		if (task.timeout != -1
				&& task.elapsed > task.timeout)
			task.running = false;
		// Example: a timeout of 1000 with a step of 50 stops the task on the 21st tick, when
		// elapsed reaches 1050.
		if (!task.isRunning()) {
			// Stopped or timed out
			task.handler.removeCallbacks(this);
			task.handler = null;
			task.onStop();
			return;
		}
		// postTick() posts the next tick before the work runs. When GlobalStore is not running nothing is
		// reposted, so the loop idles until start() is called.
		if (GlobalStore.issIsRuning()) {
			long starttime = System.currentTimeMillis();
			task.postTick();
			task.onTick();
			long endtime = System.currentTimeMillis();
			long step = endtime - starttime;
			// Pads each tick to at least task.step ms: with a step of 50 and 20 ms of work, it sleeps 30.
			if (step < task.step) {
				try {
					// The sleep blocks the Handler's thread, so other messages on that Looper wait
					// too.
					Thread.sleep(task.step - step);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
