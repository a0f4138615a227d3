/*
 * Bindable property ids, which the mapper turns back into their names.
 */
package com.gartetra.m2o;

public class BR {
  public static final int _all = 0;

  public static final int settingsViewModel = 1;

  public static final int viewModel = 2;
}
