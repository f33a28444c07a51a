package com.cyvilor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs the pushed callbacks one at a time, in the order they were pushed, on the queue's own
 * thread, so native callbacks never run on the UI thread or on the caller's thread.
 */
public class EventQueue {
	public interface NativeCallBack {
		void NativeRun();
	}

	/**
	 * A single daemon thread keeps push order and never holds the process open at exit.
	 */
	private static final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "EventQueue");
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void PushEvent(final NativeCallBack cb) {
		queue.execute(new Runnable() {
			@Override
			public void run() {
				// A callback that throws ends only its own task; later pushes still run.
				cb.NativeRun();
			}
		});
	}
}
