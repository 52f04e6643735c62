package com.talratia.otrf.device;

import logging.AppLogger;

/**
 * The SDK helpers' log, written through the app's logger.
 */
public class Logger2 {
    public static void log(String message) {
        AppLogger.log(message);
    }
}
