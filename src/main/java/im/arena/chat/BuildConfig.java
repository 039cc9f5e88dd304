package im.arena.chat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "im.arena.chat";
  public static final String BUILD_TYPE = "release";
}
