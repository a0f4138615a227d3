package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel;

/**
 * Binding for R.layout.fragment_sub_menu: back and close buttons, the group's name and the
 * list of its programmes.
 */
public abstract class FragmentSubMenuBinding extends ViewDataBinding {
  /**
   * Calls the view model's onBack() (binding_1).
   */
  @NonNull
  public final ImageView buttonSubMenuBack;

  /**
   * Calls the view model's onClose() (binding_2).
   */
  @NonNull
  public final ImageView buttonSubMenuClose;

  /**
   * Vertical list; SubMenuAdapter fills it with item_menu rows.
   */
  @NonNull
  public final RecyclerView recyclerSubMenu;

  /**
   * The group's name; nothing binds it.
   */
  @NonNull
  public final TextView textSubMenuTitle;

  @Bindable
  protected SubMenuViewModel mViewModel;

  /**
   * Parameters follow field name order, so the subclass passes the list's slot 4 ahead of the
   * title's slot 3.
   */
  protected FragmentSubMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonSubMenuBack, ImageView buttonSubMenuClose, RecyclerView recyclerSubMenu,
      TextView textSubMenuTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubMenuBack = buttonSubMenuBack;
    this.buttonSubMenuClose = buttonSubMenuClose;
    this.recyclerSubMenu = recyclerSubMenu;
    this.textSubMenuTitle = textSubMenuTitle;
  }

  /**
   * Implementations store the model; the click handlers read it when a click happens.
   */
  public abstract void setViewModel(@Nullable SubMenuViewModel viewModel);

  /**
   * Null before setViewModel; while it is null the back and close clicks do nothing.
   */
  @Nullable
  public SubMenuViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Default component, null unless set through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent only lends layout params; the caller adds the root
    // itself.
    return ViewDataBinding.<FragmentSubMenuBinding>inflateInternal(inflater, R.layout.fragment_sub_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSubMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSubMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the root's layout_ attributes are not applied.
    return ViewDataBinding.<FragmentSubMenuBinding>inflateInternal(inflater, R.layout.fragment_sub_menu, null, false, component);
  }

  /**
   * An existing binding on the view is returned instead of a new one.
   */
  @NonNull
  public static FragmentSubMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentSubMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated fragment_sub_menu binding layout.
    return (FragmentSubMenuBinding)bind(component, view, R.layout.fragment_sub_menu);
  }
}
