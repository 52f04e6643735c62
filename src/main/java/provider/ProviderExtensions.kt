/*
 * Extension returning SecurityProvider.getInstance() for any ProviderSource; the receiver is never
 * read.
 */
package provider

import app.security.SecurityProvider
import app.source.ProviderSource

fun ProviderSource.getProvider(): SecurityProvider = SecurityProvider.getInstance()
