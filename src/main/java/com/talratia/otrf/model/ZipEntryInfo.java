package com.talratia.otrf.model;

/**
 * The zip entry that an XmlWritable writes itself for.
 */
public class ZipEntryInfo {
}
