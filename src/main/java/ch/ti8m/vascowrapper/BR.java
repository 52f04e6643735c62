/*
 * Binding variable id table whose only entry, _all, has id 0.
 */
package ch.ti8m.vascowrapper;

public class BR {
  public static final int _all = 0;
}
