package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel;

/**
 * Binding for R.layout.fragment_settings: the close button, the eight setting switches, the logo
 * and the scroll view. The subclass binds the switches two ways to the view model's LiveData.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * Fields and constructor parameters both run in alphabetical name order, not in the order the
   * views sit in the layout.
   */
  @NonNull
  public final ImageView buttonSettingsClose;

  @NonNull
  public final ConstraintLayout containerSettings;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ScrollView scrollSettings;

  @NonNull
  public final SwitchCompat switchActiveOnWifi;

  @NonNull
  public final SwitchCompat switchActiveWifiOffline;

  @NonNull
  public final SwitchCompat switchAutoplay;

  @NonNull
  public final SwitchCompat switchCarMode;

  /**
   * The switch for following the system's dark mode, named after car mode; it is bound to
   * darkModeOs.
   */
  @NonNull
  public final SwitchCompat switchCarModeOs;

  @NonNull
  public final SwitchCompat switchDarkMode;

  @NonNull
  public final SwitchCompat switchDownload;

  @NonNull
  public final SwitchCompat switchHighQuality;

  @Bindable
  protected SettingsViewModel mSettingsViewModel;

  /**
   * Parameters are in field name order; the subclass passes each from its slot (the eight switches
   * sit in slots 2 to 9 in the order autoplay, highQuality, activeOnWifi, download,
   * activeWifiOffline, carMode, darkMode, darkModeOs).
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonSettingsClose, ConstraintLayout containerSettings, ImageView imageView,
      ScrollView scrollSettings, SwitchCompat switchActiveOnWifi,
      SwitchCompat switchActiveWifiOffline, SwitchCompat switchAutoplay, SwitchCompat switchCarMode,
      SwitchCompat switchCarModeOs, SwitchCompat switchDarkMode, SwitchCompat switchDownload,
      SwitchCompat switchHighQuality) {
    // There are eight SwitchCompat parameters in a row: swapping two still compiles and binds a
    // setting to the wrong switch.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSettingsClose = buttonSettingsClose;
    this.containerSettings = containerSettings;
    this.imageView = imageView;
    this.scrollSettings = scrollSettings;
    this.switchActiveOnWifi = switchActiveOnWifi;
    this.switchActiveWifiOffline = switchActiveWifiOffline;
    this.switchAutoplay = switchAutoplay;
    this.switchCarMode = switchCarMode;
    this.switchCarModeOs = switchCarModeOs;
    this.switchDarkMode = switchDarkMode;
    this.switchDownload = switchDownload;
    this.switchHighQuality = switchHighQuality;
  }

  /**
   * Implementations store the model and schedule a rebind that reads all eight values again.
   */
  public abstract void setSettingsViewModel(@Nullable SettingsViewModel settingsViewModel);

  /**
   * Null until setSettingsViewModel has run.
   */
  @Nullable
  public SettingsViewModel getSettingsViewModel() {
    return mSettingsViewModel;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the returned root is not yet in any parent.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so layout_ attributes on the layout's root are ignored.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * An already bound view gives back its existing binding instead of a new one.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated fragment_settings binding layout.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
