package com.talratia.otrf.naming;

public interface Named {
	String getName();

	String getAlias();
}
