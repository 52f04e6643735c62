package com.talratia.taz.util;

/**
 * One app record the SDK keeps: a name and its value.
 */
public class AppRecord {
	public final String name;
	public final String value;

	public AppRecord(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
