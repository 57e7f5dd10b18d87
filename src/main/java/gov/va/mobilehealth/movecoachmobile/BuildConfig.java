package gov.va.mobilehealth.movecoachmobile;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gov.va.mobilehealth.movecoachmobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mcm";
  public static final int VERSION_CODE = 98;
  public static final String VERSION_NAME = "1.7.0 (build 1)";
}
