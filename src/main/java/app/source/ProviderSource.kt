package app.source

/** Whatever a security provider is asked for through (`provider.getProvider`). */
interface ProviderSource
