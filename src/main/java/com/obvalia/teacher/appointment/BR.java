/*
 * Integer ids for the binding variables info and presenter, looked up by the data-binding mapper.
 */
package com.obvalia.teacher.appointment;

public class BR {
  public static final int info = 3;

  public static final int presenter = 4;
}
