package com.braletor;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "jinkeLaiyibeiUnity3d";
  public static final String APPLICATION_ID = "com.jinke.barsim.tt1";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  public static final String FLAVOR_channel = "jinke";
  public static final String FLAVOR_game = "laiyibei";
  public static final String FLAVOR_gametype = "unity3d";
  public static final boolean RC = false;
  public static final String VENDOR = "cps";
  public static final String CLASS_PATH = "com.jinke.barsim.tt1.wxapi";
  public static final String CLASS_NAME = "WXEntryActivity";
  public static final String SUPER_CLASS_PATH = "";
  public static final String SUPER_CLASS_NAME = "";
}
