/*
 * Singleton whose getLevel returns the fixed QUIET level; nothing in this class can change it.
 */
package app.settings;

import logging.Logger;

public final class LogSettings {
  public static final LogSettings INSTANCE = new LogSettings();

  private LogSettings() {
  }

  // Fixed log level
  public static final Logger.Level QUIET_LEVEL = Logger.Level.QUIET;

  /**
   * Current log level
   */
  public final Logger.Level getLevel() {

    // The level can change only by editing QUIET_LEVEL.
    return QUIET_LEVEL;
  }
}
