package com.ixnedex.banpeiuser;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name string; it must match the permission declared in the app manifest exactly.
     */
    public static final String JPUSH_MESSAGE="com.ixnedex.banpeiuser.permission.JPUSH_MESSAGE";
  }
}
