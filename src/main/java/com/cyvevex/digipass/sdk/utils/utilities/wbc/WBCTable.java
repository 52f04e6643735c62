package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import cz.muni.fi.xklinex.whiteboxAES.TableSet;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

/**
 * A white-box table set for one key, with the external encodings the caller applies around it.
 */
public class WBCTable implements TableSet {
	private final byte[] cipherKey;
	private final ExternalBijections externalBijections;

	public WBCTable(byte[] cipherKey, ExternalBijections externalBijections) {
		this.cipherKey = cipherKey.clone();
		this.externalBijections = externalBijections;
	}

	@Override
	public byte[] getCipherKey() {
		return cipherKey.clone();
	}

	@Override
	public ExternalBijections getExternalBijections() {
		return externalBijections;
	}
}
