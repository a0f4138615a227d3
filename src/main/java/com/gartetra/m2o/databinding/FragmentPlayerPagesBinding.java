/*
 * Exposes the cardContainer, textGroupName and viewPagerPlayerPages views of fragment_player_pages
 * together with a PlayerPagesViewModel slot. The inflate overloads build the view tree from
 * R.layout.fragment_player_pages and the bind overloads wrap a tree that exists; the ones without
 * a component forward DataBindingUtil.getDefaultComponent() to the deprecated overloads, so every
 * path resolves the same layout. A subclass fills the fields through the protected constructor and
 * implements setViewModel.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerPagesViewModel;

public abstract class FragmentPlayerPagesBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardContainer;

  @NonNull
  public final TextView textGroupName;

  @NonNull
  public final ViewPager2 viewPagerPlayerPages;

  /**
   * Returned as is by getViewModel, so it is null until a subclass sets it.
   */
  @Bindable
  protected PlayerPagesViewModel mViewModel;

  /**
   * The base receives component, root and local field count; the three views are stored in
   * parameter order, which the subclass must follow when passing them.
   */
  protected FragmentPlayerPagesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardContainer, TextView textGroupName, ViewPager2 viewPagerPlayerPages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.textGroupName = textGroupName;
    this.viewPagerPlayerPages = viewPagerPlayerPages;
  }

  public abstract void setViewModel(@Nullable PlayerPagesViewModel viewModel);

  @Nullable
  public PlayerPagesViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static FragmentPlayerPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding created for R.layout.fragment_player_pages under the given parent,
    // attached only when attachToRoot is true.
    return ViewDataBinding.<FragmentPlayerPagesBinding>inflateInternal(inflater, R.layout.fragment_player_pages, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlayerPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root to a container.
    return ViewDataBinding.<FragmentPlayerPagesBinding>inflateInternal(inflater, R.layout.fragment_player_pages, null, false, component);
  }

  @NonNull
  public static FragmentPlayerPagesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerPagesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_player_pages.
    return (FragmentPlayerPagesBinding)bind(component, view, R.layout.fragment_player_pages);
  }
}
