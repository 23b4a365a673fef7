package com.lantaria.etmapp;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
