package config;

import org.json.JSONObject;

/** The core's parameters for a photo-mode capture; built from the given ones, or empty. */
public class CoreConfig {
    public final JSONObject params;

    public CoreConfig(JSONObject params) {
        this.params = params;
    }

    public static class Builder {
        public final JSONObject params;

        public Builder(JSONObject params) {
            this.params = params != null ? params : new JSONObject();
        }

        public CoreConfig build() {
            return new CoreConfig(params);
        }
    }
}
