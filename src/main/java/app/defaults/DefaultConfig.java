/*
 * Singleton holding one shared Settings and one shared Config; each is built from a null, the
 * value 1 and another null.
 */
package app.defaults;

import app.model.Config;
import app.model.Settings;

public final class DefaultConfig {

  public static final DefaultConfig INSTANCE = new DefaultConfig();

  private DefaultConfig() {
  }
  public static final Settings settings = new Settings.Default(null, 1, null);
  public static final Config config = new Config.Default(null, 1 , null);


  /**
   * Returns the static config field, so every call yields the same object.
   */
  public final Config getConfig() {
    return config;
  }
}
