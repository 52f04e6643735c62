package com.talratia.otrf.zip;

import com.talratia.otrf.device.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The archive read by the platform's zip reader. load is false when that reader refuses the file.
 */
public class RawArchive extends Archive {

	private ZipFile zipFile;

	@Override
	public boolean load(String filePath) {
		try {
			zipFile = new ZipFile(filePath);
			return true;
		} catch (IOException e) {
			Logger2.log(e.getMessage());
			return false;
		}
	}

	@Override
	public Enumeration<? extends ZipEntry> getEntries() {
		return zipFile == null ? null : zipFile.entries();
	}

	@Override
	public InputStream getInputStream(ZipEntry entry) throws IOException {
		return zipFile == null ? null : zipFile.getInputStream(entry);
	}

	@Override
	public String getDescription() {
		return zipFile == null ? "" : zipFile.getName();
	}

	@Override
	public ZipEntry getEntry(String name) {
		return zipFile == null ? null : zipFile.getEntry(name);
	}

	@Override
	public void close() throws IOException {
		if (zipFile != null) {
			zipFile.close();
		}
	}
}
