/*
 * Maps the fragment_splash view tree into three slots (the root, the video view and its cover) and
 * passes the two views to FragmentSplashBinding; no expression is bound to any view. setViewModel
 * only stores the model, with no dirty bit and no rebind request. executeBindings only clears the
 * dirty word, so the one effect of a rebind is that hasPendingBindings turns false.
 */
package com.gartetra.m2o.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartetra.m2o.BR;
import com.gartetra.m2o.R;

public class FragmentSplashBindingImpl extends FragmentSplashBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root; the video and its cover take slots 1 and 2.
        sViewsWithIds.put(R.id.videoSplash, 1);
        sViewsWithIds.put(R.id.videoCover, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSplashBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 matches the three slots: root, videoSplash and videoCover.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentSplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments in the parent's order: videoCover (slot 2), then videoSplash (slot 1).
        super(bindingComponent, root, 0
            , (android.view.View) bindings[2]
            , (android.widget.VideoView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets bit 0x2, so hasPendingBindings reports true until the scheduled executeBindings
        // clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, which tells the caller that this layout does not use the
        // variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.gartetra.m2o.ui.fragment.splash.viewmodel.SplashViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartetra.m2o.ui.fragment.splash.viewmodel.SplashViewModel ViewModel) {
        // No view reads the model, so it is only stored.
        this.mViewModel = ViewModel;
    }

    /**
     * With a local field count of 0 nothing is observed, so there is never a change to report.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bit is read, because no view depends on one; clearing them is all a rebind does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
