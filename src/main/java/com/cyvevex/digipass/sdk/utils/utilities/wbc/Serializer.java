package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a table set bundled as a class-path resource: "WBCT", the key length and key, then the 16
 * input and the 16 output bijections of 256 bytes each. A missing or malformed resource is -4230.
 */
public class Serializer {
	public WBCTable deserializeResource(String resourceName) throws UtilitiesSDKException {
		try (InputStream stream = Serializer.class.getResourceAsStream(resourceName)) {
			if (stream == null) {
				throw new UtilitiesSDKException(-4230);
			}
			DataInputStream data = new DataInputStream(stream);
			byte[] magic = new byte[4];
			data.readFully(magic);
			if (!"WBCT".equals(new String(magic, "US-ASCII"))) {
				throw new UtilitiesSDKException(-4230);
			}
			byte[] key = new byte[data.readUnsignedByte()];
			data.readFully(key);
			byte[][] input = new byte[16][256];
			byte[][] output = new byte[16][256];
			for (byte[] table : input) data.readFully(table);
			for (byte[] table : output) data.readFully(table);
			return new WBCTable(key, new ExternalBijections(input, output));
		} catch (IOException e) {
			throw new UtilitiesSDKException(-4230);
		}
	}
}
