/*
 * Declares the app's custom permission name as a string constant.
 */
package com.lantaria.etmapp;

public final class Manifest {
  public static final class permission {
    public static final String etmapp = "getui.permission.GetuiService.com.lantaria.etmapp";
  }
}
