package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.menu.viewmodel.MenuViewModel;

/**
 * Binding for R.layout.fragment_menu: a close button and the list of stations and programme
 * groups.
 */
public abstract class FragmentMenuBinding extends ViewDataBinding {
  /**
   * Calls the view model's onClose() (binding_1).
   */
  @NonNull
  public final ImageView buttonMenuClose;

  /**
   * Vertical list; MenuAdapter fills it with item_menu rows.
   */
  @NonNull
  public final RecyclerView recyclerMenu;

  @Bindable
  protected MenuViewModel mViewModel;

  /**
   * _localFieldCount sizes the table of observed fields; the subclass passes 0 because no
   * expression here observes one.
   */
  protected FragmentMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonMenuClose, RecyclerView recyclerMenu) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMenuClose = buttonMenuClose;
    this.recyclerMenu = recyclerMenu;
  }

  /**
   * Implementations store the model; the click handlers read it when a click happens.
   */
  public abstract void setViewModel(@Nullable MenuViewModel viewModel);

  /**
   * Null until a model is set.
   */
  @Nullable
  public MenuViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the caller adds the returned root to a parent itself.
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout_ attributes on the layout's root are not applied.
    return ViewDataBinding.<FragmentMenuBinding>inflateInternal(inflater, R.layout.fragment_menu, null, false, component);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated fragment_menu binding layout.
    return (FragmentMenuBinding)bind(component, view, R.layout.fragment_menu);
  }
}
