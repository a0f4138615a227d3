/*
 * Exposes the imageCover view of fragment_player_page and a PlayerPageViewModel slot, with static
 * inflate and bind entry points. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which inflate or bind
 * R.layout.fragment_player_page, and a subclass implements setViewModel.
 */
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

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerPageViewModel;

public abstract class FragmentPlayerPageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageCover;

  /**
   * Returned as is by getViewModel, so it is null until a subclass stores a model.
   */
  @Bindable
  protected PlayerPageViewModel mViewModel;

  /**
   * Stores imageCover exactly as passed after the base receives component, root and local field
   * count.
   */
  protected FragmentPlayerPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageCover) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageCover = imageCover;
  }

  public abstract void setViewModel(@Nullable PlayerPageViewModel viewModel);

  @Nullable
  public PlayerPageViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding created for R.layout.fragment_player_page under the given parent.
    return ViewDataBinding.<FragmentPlayerPageBinding>inflateInternal(inflater, R.layout.fragment_player_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlayerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root to a container.
    return ViewDataBinding.<FragmentPlayerPageBinding>inflateInternal(inflater, R.layout.fragment_player_page, null, false, component);
  }

  @NonNull
  public static FragmentPlayerPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_player_page.
    return (FragmentPlayerPageBinding)bind(component, view, R.layout.fragment_player_page);
  }
}
