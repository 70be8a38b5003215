package com.rendavel.profile;

/**
 * Ids 1 and 2 must match the names kept in InnerBrLookup of
 * com.rendavel.profile.DataBinderMapperImpl.
 */
public class BR {
  public static final int item = 1;

  public static final int presenter = 2;

  public static final int lastBinding = 2;
}
