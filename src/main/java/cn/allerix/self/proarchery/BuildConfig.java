package cn.allerix.self.proarchery;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
