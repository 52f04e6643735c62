package com.talratia.otrf.attrs;

/**
 * Base of the SDK's attributes that carry an int value.
 */
public class BinderInterface {
	protected final int value;

	public BinderInterface(int value) {
		this.value = value;
	}
}
