package com.talratia.otrf.errors;

public class XmlWriteException extends Exception {
	public XmlWriteException(String message) {
		super(message);
	}
}
