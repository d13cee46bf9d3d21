/*
 * Holds the broadcast permission name as a compile-time string constant.
 */
package com.braletor;

public final class Manifest {
  public static final class permission {
    public static final String KW_SDK_BROADCAST = "com.jinke.barsim.tt1.permission.KW_SDK_BROADCAST";
  }
}
