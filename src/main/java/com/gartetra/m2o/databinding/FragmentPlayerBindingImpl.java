/*
 * Concrete binding for fragment_player: mapBindings collects 36 view slots, the constructor hands
 * them to the parent's fields, and three click listeners forward taps on the settings, profile and
 * menu buttons to the PlayerViewModel. Shared state is mDirtyFlags, a bit set guarded by
 * synchronized(this), where 0x1 marks a new view model and 0x2 a full invalidation. Construction
 * ends in invalidateAll, which schedules executeBindings; that pass reads and clears the flags and
 * attaches the listeners only when bit 0x2 was set. Clicks arrive in _internalCallbackOnClick,
 * which reads the current model at click time, so replacing the model needs no new listeners.
 */
package com.gartetra.m2o.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartetra.m2o.BR;
import com.gartetra.m2o.R;

/**
 * Implementing the listener interface lets each OnClickListener built with this instance and an id
 * route clicks back to _internalCallbackOnClick.
 */
public class FragmentPlayerBindingImpl extends FragmentPlayerBinding implements com.gartetra.m2o.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With sIncludes null, mapBindings has no include table to consult for this layout.
        sIncludes = null;
        // Maps each view id to the slot mapBindings fills in the bindings array, covering slots 6
        // to 35; slots 0 to 5, used below for the root, the three clickable buttons and the two
        // sheets, do not appear in this table.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imagePlayerTopLogo, 6);
        sViewsWithIds.put(R.id.imageView4, 7);
        sViewsWithIds.put(R.id.gradientPlayer, 8);
        sViewsWithIds.put(R.id.gestureView, 9);
        sViewsWithIds.put(R.id.cardContainerPlayer, 10);
        sViewsWithIds.put(R.id.viewPagerPlayer, 11);
        sViewsWithIds.put(R.id.containerBackgroundPlayer, 12);
        sViewsWithIds.put(R.id.circleShadowView, 13);
        sViewsWithIds.put(R.id.circlePlayerView, 14);
        sViewsWithIds.put(R.id.buttonPlayerPagerUp, 15);
        sViewsWithIds.put(R.id.buttonPlayerPagerDown, 16);
        sViewsWithIds.put(R.id.tabLayoutPlayerH, 17);
        sViewsWithIds.put(R.id.frameTabLayoutPlayerV, 18);
        sViewsWithIds.put(R.id.tabLayoutPlayerV, 19);
        sViewsWithIds.put(R.id.progressLayout, 20);
        sViewsWithIds.put(R.id.progressCurrentLine, 21);
        sViewsWithIds.put(R.id.textCurrentTiming, 22);
        sViewsWithIds.put(R.id.textPlayerTitle, 23);
        sViewsWithIds.put(R.id.textPlayerEpisode, 24);
        sViewsWithIds.put(R.id.textPlayerSong, 25);
        sViewsWithIds.put(R.id.progressLoadingStream, 26);
        sViewsWithIds.put(R.id.buttonPlayerPlay, 27);
        sViewsWithIds.put(R.id.buttonPlayerNext, 28);
        sViewsWithIds.put(R.id.buttonPlayerPrev, 29);
        sViewsWithIds.put(R.id.buttonPlayerAdd, 30);
        sViewsWithIds.put(R.id.buttonPlayerShare, 31);
        sViewsWithIds.put(R.id.lineMenu, 32);
        sViewsWithIds.put(R.id.containerPlayerStatus, 33);
        sViewsWithIds.put(R.id.textPlayerNotification, 34);
        sViewsWithIds.put(R.id.imagePlayerNotification, 35);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Set from slot 4 only when that slot is non-null, so this and the sheet binding below stay
     * null when the layout holds no such view.
     */
    @Nullable
    private final com.gartetra.m2o.databinding.BottomsheetPlaylistBinding mboundView01;
    @Nullable
    private final com.gartetra.m2o.databinding.BottomsheetEpisodesBinding mboundView02;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the tree under root and returns an array of 36 slots, indices 0 to 35,
     * matching the highest slot used below.
     */
    public FragmentPlayerBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }
    /**
     * The casts follow the parent constructor's parameter order, not slot order; for example
     * buttonMenu is slot 3, buttonProfile slot 2 and buttonSettings slot 1.
     */
    private FragmentPlayerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[28]
            , (android.view.View) bindings[16]
            , (android.view.View) bindings[15]
            , (android.widget.ImageView) bindings[27]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (androidx.cardview.widget.CardView) bindings[10]
            , (com.gartetra.m2o.ui.widget.CirclePlayerView) bindings[14]
            , (com.gartetra.m2o.ui.widget.CirclePlayerView) bindings[13]
            , (android.view.View) bindings[12]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.FrameLayout) bindings[18]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[8]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[32]
            , (android.view.View) bindings[21]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[26]
            , (com.google.android.material.tabs.TabLayout) bindings[17]
            , (com.google.android.material.tabs.TabLayout) bindings[19]
            , (android.widget.TextView) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.viewpager2.widget.ViewPager2) bindings[11]
            );
        // These views are not in sViewsWithIds; their tags are cleared once each is held in a
        // field.
        this.buttonMenu.setTag(null);
        this.buttonProfile.setTag(null);
        this.buttonSettings.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (bindings[4] != null) ? com.gartetra.m2o.databinding.BottomsheetPlaylistBinding.bind((android.view.View) bindings[4]) : null;
        this.mboundView02 = (bindings[5] != null) ? com.gartetra.m2o.databinding.BottomsheetEpisodesBinding.bind((android.view.View) bindings[5]) : null;
        // Records this binding on the root view so a later bind for the same view can find it.
        setRootTag(root);
        // listeners
        mCallback2 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 2);
        mCallback3 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 1);
        // Sets bit 0x2 and requests a rebind; that first pass is what attaches the three click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so a pending 0x1 bit is dropped; executeBindings never
                // reads that bit, so the pass behaves the same.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any set or invalidate until executeBindings clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted; any other id returns false and leaves state unchanged,
        // and a value of another type fails at the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock so a change made during the pass sets fresh
        // bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel viewModel = mViewModel;

        // Only the full-invalidation bit attaches listeners: flags 0x1 from setViewModel alone do
        // nothing here, while 0x2 or 0x3 attach all three again.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonMenu.setOnClickListener(mCallback3);
            this.buttonProfile.setOnClickListener(mCallback2);
            this.buttonSettings.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onProfile();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onMenu();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                com.gartetra.m2o.ui.fragment.player.viewmodel.PlayerViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onSettings();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
