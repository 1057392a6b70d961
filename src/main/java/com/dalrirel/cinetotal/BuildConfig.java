package com.dalrirel.cinetotal;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.m4v.megacine_mx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "m4v";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "0.1.9";
}
