package cn.com.veldevo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
