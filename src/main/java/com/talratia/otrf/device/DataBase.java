/*
 * Empty abstract base class with no members or behaviour of its own.
 */
package com.talratia.otrf.device;

public abstract class DataBase {
}
