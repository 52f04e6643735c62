package com.cyvevex.digipass.sdk.utils.utilities.wbc;

import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse;
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKException;

import cz.muni.fi.xklinex.whiteboxAES.AES;
import cz.muni.fi.xklinex.whiteboxAES.State;
import cz.muni.fi.xklinex.whiteboxAES.generator.ExternalBijections;

import java.util.Arrays;

/**
 * AES single-block and CTR-mode operations run through white-box tables. Every public method
 * returns failures as codes in UtilitiesSDKCryptoResponse.
 */
public class UtilitiesSDKWhiteBoxCryptography {

	private static void checkNonEmpty(byte[] aesBlock) throws UtilitiesSDKException {
		if (aesBlock == null) {
			throw new UtilitiesSDKException(-4205);
		} else if (aesBlock.length == 0) {
			throw new UtilitiesSDKException(-4206);
		}

	}

	private static void checkTable(WBCTable WBCTable) throws UtilitiesSDKException {
		try {
			if (WBCTable == null) {
				throw new UtilitiesSDKException(-4231);
			}
		} catch (Exception e) {
			throw new UtilitiesSDKException(-4231);
		}
	}

	private static void applyRounds(State state, AES aes, ExternalBijections bijections) {
		// The steps must stay in this order: transpose into the table layout, apply the input
		// external encoding, run the rounds, then remove the output encoding. Changing the order
		// breaks agreement with the tables.
		state.transpose();
		AES.applyExternalEnc(state, bijections, true);
		aes.crypt(state);
		AES.applyExternalEnc(state, bijections, false);
	}

	private static byte[] cryptBlock(AES aes, ExternalBijections bijections, byte[] block) {
		State state = new State(block, true, false);
		applyRounds(state, aes, bijections);
		return state.getState();
	}

	private static byte[] cryptBlockWith(WBCTable table, boolean encrypt, byte[] block) {
		AES aes = new AES();
		aes.setEncrypt(encrypt);
		aes.init(table);
		return cryptBlock(aes, table.getExternalBijections(), block);
	}

	private static void checkBlockLength(byte[] value) throws UtilitiesSDKException {
		if(value == null) {
			throw new UtilitiesSDKException(-4232);
		}
		if(value.length != 16) {
			throw new UtilitiesSDKException(-4207);
		}
	}

	/**
	 * Encrypts an AES block using the white box cryptography algorithm.
	 * 
	 * @param WBCTable The white box cryptography table.
	 * @param aesBlock The clear data.
	 * 
	 * @return The encrypted data.
	 */
	public static UtilitiesSDKCryptoResponse encryptAESBlock(WBCTable WBCTable, byte[] aesBlock) {
		try {
			checkNonEmpty(aesBlock);
			// A wrong length reports -4206, the same code as an empty block. A bad CTR counter
			// reports -4207 instead.
			if (aesBlock.length != 16) {
				return new UtilitiesSDKCryptoResponse(-4206);
			}
			checkTable(WBCTable);

			final byte[] encryptedBlock = cryptBlockWith(WBCTable, true, aesBlock);
			return new UtilitiesSDKCryptoResponse(0, encryptedBlock);
		} catch (UtilitiesSDKException e) {
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		} catch (Exception e) {
			return new UtilitiesSDKCryptoResponse(-4299);
		}
	}
	
	/**
	 * Encrypts a data byte array using the white box cryptography algorithm in CTR mode.
	 * 
	 * @param table The white box cryptography table.
	 * @param counter The initial counter block of 16 bytes.
	 * @param clearData The data to be encrypted.
	 * 
	 * @return The encrypted data.
	 */
	public static UtilitiesSDKCryptoResponse encryptAESCTR(WBCTable table, byte[] counter, byte[] clearData) {
		try {
			checkNonEmpty(clearData);
			checkBlockLength(counter);
			checkTable(table);
			
			AES aes = new AES();
			aes.setEncrypt(true);
			aes.init(table);
			byte[] clearBlock = clearData;

			byte[] result = new byte[clearBlock.length];
			// The counter is copied so the caller's array is never incremented. checkBlockLength
			// guarantees it is exactly 16 bytes.
			byte[] init = Arrays.copyOf(counter, 16);

			// Each iteration uses one keystream block. A final partial block uses only its leading
			// bytes: 20 bytes of data take two blocks, the second contributing 4 bytes. The output
			// is as long as the input.
			for (int k = 0; k < clearBlock.length; k+=16) {
				byte[] encrypted = cryptBlock(aes, table.getExternalBijections(), init);
				for (int j = 0; j < Math.min(16, clearBlock.length - k); j++) {
					result[k + j] = (byte) (clearBlock[k + j] ^ encrypted[j]);
				}
				// increment the big-endian counter
				for (int i = 15; i >= 0; i--) {
					init[i]++;
					if (init[i] != 0) {
						break;
					}
				}
			}

			return new UtilitiesSDKCryptoResponse(0, result);
		} catch (UtilitiesSDKException e) {
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		} catch (Exception e) {
			return new UtilitiesSDKCryptoResponse(-4299);
		}
	}
	
	/**
	 * Decrypts a data byte array using the white box cryptography algorithm in CTR mode.
	 * 
	 * @param table The white box cryptography table.
	 * @param counter The initial counter block of 16 bytes.
	 * @param cipheredData The data to be decrypted.
	 * 
	 * @return The decrypted data.
	 */
	public static UtilitiesSDKCryptoResponse decryptAESCTR(WBCTable table, byte[] counter, byte[] cipheredData) {
		// CTR is symmetric, because XOR with the same keystream undoes itself. Decryption needs
		// the same table and starting counter.
		return encryptAESCTR(table, counter, cipheredData);
	}
	
	/**
	 * Encrypts a data byte array in CTR mode using the master key white box cryptography tables.
	 * 
	 * @param counter The initial counter block of 16 bytes.
	 * @param clearData The data to be encrypted.
	 * 
	 * @return The encrypted data.
	 */
	public static UtilitiesSDKCryptoResponse encryptAESCTRWithMasterKey(byte[] counter, byte[] clearData) {
		try {
			// The master key tables are deserialized from the bundled resource on every call.
			WBCTable WBCTable = new Serializer().deserializeResource("/encrypt_master_key_tables.dat");
			return encryptAESCTR(WBCTable, counter, clearData);
		} catch (UtilitiesSDKException e) {
			return new UtilitiesSDKCryptoResponse(e.getReturnErrorCode());
		}
	}
	
	/**
	 * Decrypts a data byte array in CTR mode using the master key white box cryptography tables.
	 * 
	 * @param counter The initial counter block of 16 bytes.
	 * @param cipheredData The data to be decrypted.
	 * 
	 * @return The decrypted data.
	 */
	public static UtilitiesSDKCryptoResponse decryptAESCTRWithMasterKey(byte[] counter, byte[] cipheredData) {
		// Decryption is the same operation as encryption in CTR mode.
		return encryptAESCTRWithMasterKey(counter, cipheredData);
	}

}
