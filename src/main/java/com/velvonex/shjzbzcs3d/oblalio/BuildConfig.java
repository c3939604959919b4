package com.velvonex.shjzbzcs3d.oblalio;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.wdwsjrjyv";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.0";
  public static final String FLAVOR = "dalanYouyun";
  public static final boolean DEBUG = false;
  public static final String FLAVOR_youyun = "youyun";
  public static final String FLAVOR_dalan = "dalan";
}
