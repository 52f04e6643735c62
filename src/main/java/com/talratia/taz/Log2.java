package com.talratia.taz;

import logging.AppLogger;

/**
 * The SDK monitors' log, written through the app's logger.
 */
public class Log2 {
	public static void log(String message) {
		AppLogger.log(message);
	}

	public static void debug(String message) {
		AppLogger.debug(message);
	}

	public static void error(String message) {
		AppLogger.error(message);
	}
}
