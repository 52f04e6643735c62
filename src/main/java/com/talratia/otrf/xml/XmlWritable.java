/*
 * Declares one write method that emits an object to an XML serializer, given the ZIP entry
 * information it belongs to.
 */
package com.talratia.otrf.xml;

import com.talratia.otrf.errors.XmlWriteException;
import com.talratia.otrf.model.ZipEntryInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public interface XmlWritable {
	void write(XmlSerializer serializer, ZipEntryInfo entryInfo) throws IOException, XmlWriteException;
}
