/*
 * Reads a ZIP file in three steps: it finds the end-of-central-directory record, reads the central
 * directory that record points to, and then reads the local header of every central entry. The
 * results are held as a ZipEntry list and as a map of local headers by name. load must succeed
 * before getEntries, getEntry or getInputStream return anything but null. getInputStream pairs the
 * central entry and the local header for a name, seeks to the entry data and returns it fully
 * decoded in memory.
 */
package com.talratia.otrf.zip;

import com.talratia.otrf.device.Logger2;
import com.talratia.otrf.strings.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;

public class ZipFileArchive extends Archive {

	/**
	 * Stays null until load runs; each call to load replaces it with a new list.
	 */
	private List<ZipEntry> entries = null;
	private RandomAccessFile file;
	private Map<String, LocalFileHeader> entriesByName;
	private EndOfCentralDirectory endRecord;
	private CentralDirectory directory;
	/**
	 * Set only after openFile completes without an exception.
	 */
	private boolean opened = false;

	private void addEntry(LocalFileHeader localHeader) {
		if (null == localHeader)
			return;

		ZipEntry entry = new ZipEntry(localHeader.getName());

		// ZipEntry.setMethod accepts only these two values, so any other method is recorded as
		// STORED here. readEntryData still goes by the raw method in the local header.
		if (localHeader.getMethod() == ZipEntry.DEFLATED
				|| localHeader.getMethod() == ZipEntry.STORED) {
			entry.setMethod(localHeader.getMethod());
		} else {
			entry.setMethod(ZipEntry.STORED);
		}

		// ZipEntry.setSize throws IllegalArgumentException for a negative size; load catches that
		// and reports a failed load.
		entry.setSize(localHeader.getSize());
		entry.setCompressedSize(localHeader.getCompressedSize());
		entry.setCrc(localHeader.getCrc());

		if (entries != null) {
			entries.add(entry);
		}
	}

	private void openFile(String filePath) throws IOException {

		file = new RandomAccessFile(filePath, "r");

		endRecord = EndOfCentralDirectory.read(file);

		directory = CentralDirectory.read(file, endRecord);

		if (directory != null) {
			entriesByName = new HashMap<String, LocalFileHeader>();
			// A central entry whose local header cannot be read is skipped. An empty name is kept
			// in the list but not in the name map. A repeated name replaces the earlier map value,
			// while both entries stay in the list.
			for (CentralDirectoryEntry cdEntry : directory.getEntries().values()) {
				LocalFileHeader localHeader = LocalFileHeader.readHeader(file,
						cdEntry);
				if (localHeader == null) {
					continue;
				}
				String currEntryName = localHeader.getName();
				if (currEntryName != null && !currEntryName.isEmpty()) {
					entriesByName.put(currEntryName, localHeader);
				}
				addEntry(localHeader);
			}
		}
	}

	public boolean load(String filePath) {
		entries = new ArrayList<ZipEntry>();
		try {

			openFile(filePath);
			opened = true;
			return true;

		} catch (Exception e) {
			Logger2.log(Strings.ZIP_LOAD_FAILED.get() + e.getMessage());
			return false;
		}
	}

	@Override
	public Enumeration<? extends ZipEntry> getEntries() {
		if (opened && entries != null) {

			return Collections.enumeration(entries);
		}

		return null;
	}

	@Override
	public InputStream getInputStream(ZipEntry entry) throws IOException {
		if (!opened)
			return null;

		CentralDirectoryEntry cdEntry = this.directory.getEntries().get(
				entry.getName());
		LocalFileHeader entryHeader = this.entriesByName.get(entry.getName());

		byte[] data = this.readEntryData(file, entryHeader, cdEntry);

		InputStream entryStream = null;

		if (null != data) {
			entryStream = new ByteArrayInputStream(data);
		}

		return entryStream;
	}

	@Override
	public String getDescription() {
		return Strings.ZIP_ARCHIVE_DESCRIPTION.get();
	}

	@Override
	public ZipEntry getEntry(String name) {
		if (!opened)
			return null;

		if (null != entries && name != null) {
			for (ZipEntry entry : entries) {
				if (name.equals(entry.getName())) {
					return entry;
				}
			}
		}

		return null;
	}

	@Override
	public void close() throws IOException {

		if (null != file) {
			file.close();
		}
	}

	private byte[] readEntryData(RandomAccessFile file,
			LocalFileHeader localHeader, CentralDirectoryEntry cdEntry)
			throws IOException {

		byte[] retVal = null;

		if (null == file || null == localHeader || null == cdEntry)
			return retVal;

		int nameLength = localHeader.getNameLength() & 0xFFFF;
		int compressedSize;
		int size;

		// A zero in either local size field makes both sizes come from the central directory
		// entry; for example, a local compressed size of 0 with a size of 500 uses the central
		// pair.
		if (localHeader.getCompressedSize() == 0
				|| localHeader.getSize() == 0) {
			compressedSize = cdEntry.getCompressedSize();
			size = cdEntry.getSize();
		} else {
			compressedSize = localHeader.getCompressedSize();
			size = localHeader.getSize();
		}

		int extraLength = localHeader.getExtraLength() & 0xFFFF;

		short method = localHeader.getMethod();

		// skip the 30-byte fixed local header plus name and extra fields
		file.seek(cdEntry.getLocalHeaderOffset() + 30 + nameLength
				+ extraLength);

		if (method == ZipEntry.STORED) {

			checkEntryLength(file, size);

			byte[] buffer = new byte[size];

			file.readFully(buffer);

			retVal = buffer;

		} else if (method == ZipEntry.DEFLATED) {

			checkEntryLength(file, compressedSize);
			if (size < 0) {
				throw new IOException("Invalid zip entry size: " + size);
			}

			byte data[] = new byte[compressedSize];

			file.readFully(data);

			// Inflater(true) expects raw deflate data with no zlib header or checksum. A
			// DataFormatException is only logged, which leaves the result null.
			Inflater inflater = new Inflater(true);

			inflater.setInput(data);

			try {
				retVal = inflateEntry(inflater, size);
			} catch (DataFormatException e) {

				Logger2.log(e.getMessage());
			}

		} else {

			// unknown method: try a raw inflate, else read the bytes as stored
			long currOffset = file.getFilePointer();

			try {

				checkEntryLength(file, compressedSize);
				if (size < 0) {
					throw new IOException("Invalid zip entry size: " + size);
				}

				byte data[] = new byte[compressedSize];

				file.readFully(data);

				Inflater inflater = new Inflater(true);

				inflater.setInput(data, 0, compressedSize);

				retVal = inflateEntry(inflater, size);

			} catch (Exception e) {
				// Any failure in the inflate attempt rewinds to the start of the data and reads
				// size bytes unchanged. An exception from this fallback propagates to the caller.
				file.seek(currOffset);

				checkEntryLength(file, size);

				byte data[] = new byte[size];

				file.readFully(data);

				retVal = data;

			}
		}

		return retVal;
	}

	private static void checkEntryLength(RandomAccessFile file, int length)
			throws IOException {
		// Rejects a negative length or one beyond the bytes left after the pointer; for example,
		// with the pointer at 900 in a 1000-byte file, a length of 150 throws.
		if (length < 0 || length > file.length() - file.getFilePointer()) {
			throw new IOException("Invalid zip entry size: " + length);
		}
	}

	private static byte[] inflateEntry(Inflater inflater, int size)
			throws DataFormatException {
		// Output is capped at size, so any further inflated data is dropped. The loop also stops
		// when inflate returns 0, giving a shorter array without an error. For example, size 20000
		// is filled by chunks of 8192, 8192 and 3616.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 65536));
		byte[] chunk = new byte[8192];
		while (out.size() < size && !inflater.finished()) {
			int count = inflater.inflate(chunk, 0,
					Math.min(chunk.length, size - out.size()));
			if (count == 0) {
				break;
			}
			out.write(chunk, 0, count);
		}
		return out.toByteArray();
	}
}
