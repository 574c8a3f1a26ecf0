/*
 * Declares the custom permission name used for JPush message delivery.
 */
package com.torrolio.shenghuoyijia;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.torrolio.shenghuoyijia.permission.JPUSH_MESSAGE";
  }
}
