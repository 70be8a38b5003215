package com.rendavel.teacher;

/**
 * Ids 2 and 3 must match the names kept in InnerBrLookup of
 * com.rendavel.teacher.DataBinderMapperImpl.
 */
public class BR {
  public static final int info = 2;

  public static final int presenter = 3;

  public static final int lastBinding = 4;
}
