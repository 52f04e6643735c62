package com.talratia.otrf.dex;

import com.talratia.otrf.container.DexContainer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A dex file read from its bytes. Subclasses read the magic and the header size of their format;
 * the rows of the table follow the header, and the strings are found through the header's string
 * ids (their count at 56, their offset at 60), as in every dex file.
 */
public abstract class DexFile {

	private static final int STRING_IDS_SIZE = 56;
	private static final int STRING_IDS_OFFSET = 60;

	private final DexContainer container;
	private final DexTable buffer;
	private List<String> strings;

	/**
	 * With verifyMagic, a magic, version or byte order the subclass does not read throws.
	 */
	public DexFile(DexContainer container, byte[] buffer, int offset, boolean verifyMagic) {
		int magic = readMagic(buffer, offset, verifyMagic);
		this.buffer = new DexTable(buffer, offset);
		this.container = container != null ? container : createContainer(magic);
	}

	public DexFile(DexContainer container, DexTable source) {
		this.container = container;
		this.buffer = source;
	}

	public DexFile(DexContainer container, byte[] buffer, int offset) {
		this(container, buffer, offset, true);
	}

	public DexFile(DexContainer container, byte[] buffer) {
		this(container, buffer, 0);
	}

	public abstract DexContainer createContainer(int magic);

	public abstract int getHeaderSize();

	public abstract DexElement createElement(DexFile dex, DexSectionType type, int offset);

	public abstract int readMagic(byte[] buffer, int offset, boolean checkValues);

	public DexTable getBuffer() {
		return buffer;
	}

	public DexTable getTable() {
		return buffer.from(getHeaderSize());
	}

	/**
	 * Each string id is the offset of the string's data: its length in UTF-16 units (ULEB128), then
	 * its MUTF-8 bytes up to a zero byte.
	 */
	public List<String> getStrings() {
		if (strings == null) {
			int count = buffer.readInt(STRING_IDS_SIZE);
			int idsOffset = buffer.readInt(STRING_IDS_OFFSET);
			List<String> list = new ArrayList<String>(count);
			byte[] data = buffer.getData();
			for (int i = 0; i < count; i++) {
				int position = buffer.getBase() + buffer.readInt(idsOffset + i * 4);
				while ((data[position++] & 0x80) != 0) {
					// skips the length's ULEB128 bytes
				}
				int end = position;
				while (data[end] != 0) {
					end++;
				}
				list.add(new String(data, position, end - position, StandardCharsets.UTF_8));
			}
			strings = list;
		}
		return strings;
	}
}
