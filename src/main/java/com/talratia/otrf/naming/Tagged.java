package com.talratia.otrf.naming;

public interface Tagged {
	String getTag();
}
