package com.app.eqdictation;

import android.os.SystemClock;

public class StopWatch {

	/**
	 * The state is static, so the whole process shares one stopwatch. Calling start again resets
	 * it.
	 */
	private static long startTime = 0;
	private static long stopTime = 0;
	private static boolean running = false;

	/**
	 * Method to start the stop watch
	 */
	public static void start() {
		// uptimeMillis does not advance during deep sleep, so time asleep is not counted.
		startTime = SystemClock.uptimeMillis();
		running = true;
	}
	
	/**
	 * Method to stop the stop watch
	 */
	public static void stop() {
		stopTime = SystemClock.uptimeMillis();
		running = false;
	}
	
	/**
	 * Method to get the elapsed time in milliseconds
	 */
	public static long getElapsedTime() {
		if (running) {
			return SystemClock.uptimeMillis() - startTime;
		}
		else {
			return stopTime - startTime;
		}
	}
	/**
	 * Method to get the elapsed time in seconds
	 */
	public static long getElapsedTimeSecs() {
		if (running) {
			return ((SystemClock.uptimeMillis() - startTime) / 1000);
		}
		else {
			// Integer division truncates, e.g. 2999 ms gives 2 s. Before any start or stop, both
			// values are 0 and the result is 0.
			return ((stopTime - startTime) / 1000);
		}
	} 
}
