/*
 * Binding property ids for the settings package; only _all is declared, as 0.
 */
package com.obvalia.teacher.settings;

public class BR {
  public static final int _all = 0;
}
