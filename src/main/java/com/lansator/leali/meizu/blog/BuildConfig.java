package com.lansator.leali.meizu.blog;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
