/*
 * Reads a compact dex image through the DexFile base class, and supplies this format's magic
 * check, header size, element factory and fixed header fields. isCdexMagic is a cheap four-byte
 * probe. readMagic does the full check of version and endian tag.
 */
package com.talratia.otrf.dex;

import com.talratia.otrf.container.DexContainer;
import com.talratia.otrf.util.ByteReader;
import com.talratia.otrf.util.DexUtil;
import com.talratia.otrf.exceptions.InvalidDexException;
import com.talratia.otrf.exceptions.UnsupportedDexException;

import java.io.UnsupportedEncodingException;

public class CdexFile extends DexFile {
	/**
	 * Returns false rather than throwing when fewer than four bytes remain after offset, then
	 * compares each byte with the ASCII text cdex.
	 */
	public static boolean isCdexMagic(byte[] array, int offset) {
		if (offset + 4 > array.length)
			return false;
		byte[] magic;
		try {
			magic = "cdex".getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support US-ASCII, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
		return array[offset] == magic[0] && array[offset + 1] == magic[1] && array[offset + 2] == magic[2]
				&& array[offset + 3] == magic[3];
	}

	public CdexFile(DexContainer container, byte[] buffer, int offset, boolean verifyMagic) {
		super(container, buffer, offset, verifyMagic);
	}

	public CdexFile(DexContainer container, DexTable source) {
		super(container, source);
	}

	public CdexFile(DexContainer container, byte[] buffer, int offset) {
		super(container, buffer, offset);
	}

	public CdexFile(DexContainer container, byte[] buffer) {
		super(container, buffer);
	}

	@Override
	public DexContainer createContainer(int magic) {
		// The magic argument is ignored; every compact dex file gets the container for version 28.
		return DexContainer.forVersion(28);
	}

	@Override
	public int getHeaderSize() {
		return getBuffer().readInt(108);
	}

	@Override
	public DexElement createElement(DexFile dex, DexSectionType type, int offset) {
		return new com.talratia.otrf.dex.DexLayoutItem(dex, type, offset);
	}

	@Override
	public int readMagic(byte[] buffer, int offset, boolean checkValues) {
		// With checking off, the raw result of readVersion is returned as is, including -1 for a
		// magic it does not recognise.
		if (!checkValues)
			return DexUtil.readVersion(buffer, offset);

		int magic = DexUtil.readVersion(buffer, offset);
		if (magic == -1) {
			StringBuilder builder = new StringBuilder();
			builder.append("Not a valid cdex magic value:");
			// The message lists the eight bytes starting at offset as two-digit hex values.
			for (int i = 0; i < 8; i++)
				builder.append(String.format(" %02x", buffer[offset + i]));
			throw new InvalidMagicException(builder.toString());
		}
		if (!DexUtil.isSupportedVersion(magic)) {
			throw new UnsupportedDexException(String.format("Dex version %03d is not supported", magic));
		}
		int endian = ByteReader.readEndianTag(buffer, offset);
		// 0x78563412 is the byte-swapped form of the expected tag, so it is reported as
		// unsupported rather than invalid; any other value other than 0x12345678 is invalid.
		if (endian == 0x78563412) {
			throw new UnsupportedDexException("Big endian dex files are not supported");
		}
		if (endian != 0x12345678) {
			throw new InvalidDexException(String.format("Invalid endian tag: 0x%x", endian));
		}
		return magic;
	}

	public int getMapOffset() {
		return getBuffer().readInt(116);
	}

	public int getDataOffset() {
		return getBuffer().readInt(124);
	}

	public int getLinkOffset() {
		return getBuffer().readInt(120);
	}
}
