package biz.dalvavio.posconnector;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "biz.dalvavio.posconnector";
  public static final String BUILD_TYPE = "debug";
}
