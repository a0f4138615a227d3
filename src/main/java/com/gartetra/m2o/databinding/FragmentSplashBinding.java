/*
 * Declares the splash layout's binding surface: two view handles, a bindable SplashViewModel slot,
 * and static factories that inflate the layout or attach to an existing view. Subclasses implement
 * setViewModel. Each overload without a component fills in DataBindingUtil.getDefaultComponent(),
 * and all of them end in ViewDataBinding.inflateInternal or bind with R.layout.fragment_splash.
 */
package com.gartetra.m2o.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.splash.viewmodel.SplashViewModel;

public abstract class FragmentSplashBinding extends ViewDataBinding {

    /**
     * Holds whatever the subclass's setViewModel stores; getViewModel returns it and gives null
     * until one is set.
     */
    @Bindable
    protected SplashViewModel mViewModel;

    @NonNull
    public final View videoCover;

    @NonNull
    public final VideoView videoSplash;

    /**
     * _localFieldCount tells the base class how many observable slots the concrete binding tracks.
     * The two views are final and assigned only here.
     */
    protected FragmentSplashBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View videoCover, VideoView videoSplash) {
        super(_bindingComponent, _root, _localFieldCount);
        this.videoCover = videoCover;
        this.videoSplash = videoSplash;
    }

    public abstract void setViewModel(@Nullable SplashViewModel viewmodel);

    public SplashViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot true, the inflated layout is added to root; with false, root only
        // supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use {@link #inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent)}
     * to automatically get the default DataBindingComponent instance.
     */
    @Deprecated
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSplashBinding>inflateInternal(inflater, R.layout.fragment_splash, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use {@link #inflate(LayoutInflater layoutInflater)}
     * to automatically get the default DataBindingComponent instance.
     */
    @Deprecated
    @NonNull
    public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching, so the caller must add the view to a
        // hierarchy.
        return ViewDataBinding.<FragmentSplashBinding>inflateInternal(inflater, R.layout.fragment_splash, null, false, component);
    }
    @NonNull
    public static FragmentSplashBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * @Deprecated Use {@link #bind(View view)}
     * to automatically get the default DataBindingComponent instance.
     */
    @Deprecated
    public static FragmentSplashBinding bind(@NonNull View view, @Nullable Object component) {
        // The view is expected to be the root of an inflated fragment_splash layout, whose binding
        // the base method returns.
        return (FragmentSplashBinding)bind(component, view, R.layout.fragment_splash);
    }
}
