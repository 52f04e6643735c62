package com.talratia.otrf.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * An opened archive (an APK or a zip) whose entries can be listed and read.
 */
public abstract class Archive {

	public abstract boolean load(String filePath);

	public abstract Enumeration<? extends ZipEntry> getEntries();

	public abstract InputStream getInputStream(ZipEntry entry) throws IOException;

	public abstract String getDescription();

	public abstract ZipEntry getEntry(String name);

	public abstract void close() throws IOException;
}
