package com.seldelix.weathernow;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 71;
  public static final String VERSION_NAME = "0.0.11";
}
