/*
 * Chooses an archive implementation for a path. A missing file is logged and yields null, and a
 * RawArchive is tried first. A ZipFileArchive is tried only when zipMode is set; null comes back
 * if that load fails or zip mode is off.
 */
package com.talratia.otrf.zip;

import com.talratia.otrf.device.Logger2;
import com.talratia.otrf.strings.Strings;

import java.io.File;

public class ArchiveOpener {

	public static Archive openArchive(String filePath, boolean zipMode) {

		File file = new File(filePath);

		if (!file.exists()) {
			Logger2.log(Strings.FILE_NOT_FOUND.get());
			return null;
		}

		// is it raw?

		RawArchive rawArchive = new RawArchive();

		if (rawArchive.load(filePath)) {
			return rawArchive;
		}

		if (zipMode) { // use zip file implementation

			Logger2.log(Strings.ZIP_FALLBACK.get());

			ZipFileArchive zfArchive = new ZipFileArchive();

			if (zfArchive.load(filePath)) {
				return zfArchive;
			} else {
				return null;
			}

		} else {

			Logger2.log(Strings.ZIP_FALLBACK_DISABLED.get());
			return null;

		}
	}
}
