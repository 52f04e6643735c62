package com.talratia.otrf.device;

/**
 * Declares no members, so it serves only as a common abstract type.
 */
public abstract class BasePolicy
{
}
