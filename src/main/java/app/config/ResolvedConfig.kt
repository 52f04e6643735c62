package app.config

/** A configuration as a [ConfigResolver] resolves it from its [Args]. */
class ResolvedConfig {
    /** What a configuration is resolved from. */
    class Args
}
