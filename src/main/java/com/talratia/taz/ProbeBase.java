package com.talratia.taz;

/**
 * Base of the SDK's static probes.
 */
public class ProbeBase {
}
