/*
 * Stand-in for the game's native side (the JNI functions a native game links in): Robolectric
 * shadows of the classes whose native methods the SDK calls back. Each call is recorded with the
 * thread it arrived on, and printed.
 */
package com.cyvilor.stubs;

import com.cyvilor.CyvilorAdvertise;
import com.cyvilor.solution.Native;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NativeSide {

	/** Every call received, as "thread: call", oldest first. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	static void receive(String call) {
		String line = Thread.currentThread().getName() + ": " + call;
		calls.add(line);
		System.out.println("native " + line);
	}

	/** Waits up to five seconds for the count-th call (1-based) and returns it, or null. */
	public static String await(int count) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
		while (calls.size() < count && System.nanoTime() < end) Thread.sleep(10);
		return calls.size() < count ? null : calls.get(count - 1);
	}

	@Implements(CyvilorAdvertise.class)
	public static class Advertise {
		@Implementation
		protected static void CallbackRecommenderBanner(int button) {
			receive("CallbackRecommenderBanner(" + button + ")");
		}
	}

	@Implements(Native.class)
	public static class Reward {
		@Implementation
		protected static void RewardShowListResult(boolean bResult, String msg) {
			receive("RewardShowListResult(" + bResult + ", " + msg + ")");
		}

		@Implementation
		protected static void RewardCheckEventResult(boolean bResult) {
			receive("RewardCheckEventResult(" + bResult + ")");
		}

		@Implementation
		protected static void RewardRequestCouponResult(boolean bResult) {
			receive("RewardRequestCouponResult(" + bResult + ")");
		}
	}
}
