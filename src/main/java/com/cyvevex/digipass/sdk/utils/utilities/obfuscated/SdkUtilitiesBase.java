package com.cyvevex.digipass.sdk.utils.utilities.obfuscated;

/**
 * Base of the utilities SDK's static helper classes.
 */
public abstract class SdkUtilitiesBase {
	protected SdkUtilitiesBase() {
	}
}
