/*
 * Holds typed references to the views of the fragment_player layout and the PlayerViewModel
 * variable bound to it, on top of the ViewDataBinding base. The static inflate overloads build the
 * view tree from R.layout.fragment_player and return its binding, while the bind overloads wrap a
 * view tree that already exists. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, so every path ends in
 * inflateInternal or the base bind with the same layout id. A concrete subclass fills the fields
 * through the protected constructor and decides in setViewModel whether a new model schedules a
 * rebind.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel;
import com.gartetra.m2o.ui.widget.CirclePlayerView;

public abstract class FragmentPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView buttonMenu;

  @NonNull
  public final ImageView buttonPlayerAdd;

  @NonNull
  public final ImageView buttonPlayerNext;

  /**
   * Declared as plain View rather than ImageView, so only View methods are reachable on the two
   * pager buttons without a cast.
   */
  @NonNull
  public final View buttonPlayerPagerDown;

  @NonNull
  public final View buttonPlayerPagerUp;

  @NonNull
  public final ImageView buttonPlayerPlay;

  @NonNull
  public final ImageView buttonPlayerPrev;

  @NonNull
  public final ImageView buttonPlayerShare;

  @NonNull
  public final ImageView buttonProfile;

  @NonNull
  public final ImageView buttonSettings;

  @NonNull
  public final CardView cardContainerPlayer;

  @NonNull
  public final CirclePlayerView circlePlayerView;

  @NonNull
  public final CirclePlayerView circleShadowView;

  @NonNull
  public final View containerBackgroundPlayer;

  @NonNull
  public final LinearLayout containerPlayerStatus;

  @NonNull
  public final FrameLayout frameTabLayoutPlayerV;

  @NonNull
  public final View gestureView;

  @NonNull
  public final View gradientPlayer;

  @NonNull
  public final ImageView imagePlayerNotification;

  @NonNull
  public final ImageView imagePlayerTopLogo;

  @NonNull
  public final View imageView4;

  @NonNull
  public final View lineMenu;

  @NonNull
  public final View progressCurrentLine;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final ContentLoadingProgressBar progressLoadingStream;

  @NonNull
  public final TabLayout tabLayoutPlayerH;

  @NonNull
  public final TabLayout tabLayoutPlayerV;

  @NonNull
  public final TextView textCurrentTiming;

  @NonNull
  public final AppCompatTextView textPlayerEpisode;

  @NonNull
  public final TextView textPlayerNotification;

  @NonNull
  public final TextView textPlayerSong;

  @NonNull
  public final AppCompatTextView textPlayerTitle;

  @NonNull
  public final ViewPager2 viewPagerPlayer;

  /**
   * Written by the subclass in setViewModel and returned as is by getViewModel, so it is null
   * until a model has been set.
   */
  @Bindable
  protected PlayerViewModel mViewModel;

  /**
   * The base receives the binding component, the root view and the count of observable local
   * fields; each view is then stored exactly as passed, so the subclass must supply the views in
   * this parameter order.
   */
  protected FragmentPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView buttonMenu, ImageView buttonPlayerAdd, ImageView buttonPlayerNext,
      View buttonPlayerPagerDown, View buttonPlayerPagerUp, ImageView buttonPlayerPlay,
      ImageView buttonPlayerPrev, ImageView buttonPlayerShare, ImageView buttonProfile,
      ImageView buttonSettings, CardView cardContainerPlayer, CirclePlayerView circlePlayerView,
      CirclePlayerView circleShadowView, View containerBackgroundPlayer,
      LinearLayout containerPlayerStatus, FrameLayout frameTabLayoutPlayerV, View gestureView,
      View gradientPlayer, ImageView imagePlayerNotification, ImageView imagePlayerTopLogo,
      View imageView4, View lineMenu, View progressCurrentLine, LinearLayout progressLayout,
      ContentLoadingProgressBar progressLoadingStream, TabLayout tabLayoutPlayerH,
      TabLayout tabLayoutPlayerV, TextView textCurrentTiming, AppCompatTextView textPlayerEpisode,
      TextView textPlayerNotification, TextView textPlayerSong, AppCompatTextView textPlayerTitle,
      ViewPager2 viewPagerPlayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonMenu = buttonMenu;
    this.buttonPlayerAdd = buttonPlayerAdd;
    this.buttonPlayerNext = buttonPlayerNext;
    this.buttonPlayerPagerDown = buttonPlayerPagerDown;
    this.buttonPlayerPagerUp = buttonPlayerPagerUp;
    this.buttonPlayerPlay = buttonPlayerPlay;
    this.buttonPlayerPrev = buttonPlayerPrev;
    this.buttonPlayerShare = buttonPlayerShare;
    this.buttonProfile = buttonProfile;
    this.buttonSettings = buttonSettings;
    this.cardContainerPlayer = cardContainerPlayer;
    this.circlePlayerView = circlePlayerView;
    this.circleShadowView = circleShadowView;
    this.containerBackgroundPlayer = containerBackgroundPlayer;
    this.containerPlayerStatus = containerPlayerStatus;
    this.frameTabLayoutPlayerV = frameTabLayoutPlayerV;
    this.gestureView = gestureView;
    this.gradientPlayer = gradientPlayer;
    this.imagePlayerNotification = imagePlayerNotification;
    this.imagePlayerTopLogo = imagePlayerTopLogo;
    this.imageView4 = imageView4;
    this.lineMenu = lineMenu;
    this.progressCurrentLine = progressCurrentLine;
    this.progressLayout = progressLayout;
    this.progressLoadingStream = progressLoadingStream;
    this.tabLayoutPlayerH = tabLayoutPlayerH;
    this.tabLayoutPlayerV = tabLayoutPlayerV;
    this.textCurrentTiming = textCurrentTiming;
    this.textPlayerEpisode = textPlayerEpisode;
    this.textPlayerNotification = textPlayerNotification;
    this.textPlayerSong = textPlayerSong;
    this.textPlayerTitle = textPlayerTitle;
    this.viewPagerPlayer = viewPagerPlayer;
  }

  /**
   * A null argument is allowed; whether setting it marks the binding dirty or schedules a rebind
   * is up to the subclass.
   */
  public abstract void setViewModel(@Nullable PlayerViewModel viewModel);

  @Nullable
  public PlayerViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Same as the deprecated four-argument overload with the default component; attachToRoot true
   * adds the inflated tree to root, as with LayoutInflater.
   */
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_player under the given parent and returns the
    // binding created for that layout; the type argument fixes the returned type.
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a container.
   */
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentPlayerBinding>inflateInternal(inflater, R.layout.fragment_player, null, false, component);
  }

  /**
   * For a view tree already inflated from fragment_player; delegates with the default component.
   */
  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @Deprecated
  @NonNull
  public static FragmentPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns the binding for this view under the fragment_player layout id; the
    // cast holds only if the view really came from that layout.
    return (FragmentPlayerBinding)bind(component, view, R.layout.fragment_player);
  }
}
