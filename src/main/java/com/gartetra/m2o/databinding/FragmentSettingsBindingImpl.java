/*
 * Keeps a settings screen's views in step with a SettingsViewModel. Eight switches mirror eight
 * MutableLiveData<Boolean> values in both directions, and six clickable views forward taps to
 * view-model actions. A long dirty mask records what needs refreshing: one bit per observed
 * LiveData from 0x1 to 0x80, 0x100 for a new view model and 0x200 for the first full bind.
 * setSettingsViewModel, invalidateAll and the onFieldChange handlers set bits under the object's
 * lock, and the rebind runs executeBindings, which takes and clears the mask, re-registers
 * observers, reads values and pushes them to the views. Switch toggles flow back into the LiveData
 * through the InverseBindingListener fields, and clicks reach _internalCallbackOnClick with a
 * source id.
 */
package com.gartetra.m2o.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.gartetra.m2o.BR;
import com.gartetra.m2o.R;
import com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel;

/**
 * Acts as the click Listener itself, so each of the six OnClickListener callbacks built in the
 * constructor reports back here with its own source id.
 */
public class FragmentSettingsBindingImpl extends FragmentSettingsBinding implements com.gartetra.m2o.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts, so mapBindings only needs the id table below besides the
        // tagged views.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // imageView and scrollSettings are found by resource id and land in slots 15 and 16 of the
        // bindings array that the private constructor reads.
        sViewsWithIds.put(R.id.imageView, 15);
        sViewsWithIds.put(R.id.scrollSettings, 16);
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.TextView mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.TextView mboundView13;
    @NonNull
    private final android.widget.TextView mboundView14;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    // listeners
    private InverseBindingListener switchActiveOnWifiandroidCheckedAttrChanged = new InverseBindingListener() {
        // Runs when switchActiveOnWifi's checked state changes and copies isChecked() into the
        // view model's activeOnWifi LiveData, doing nothing if the view model or that LiveData is
        // null. The write comes back through onFieldChange slot 6, and the following rebind calls
        // setChecked with the value the switch already shows.
        @Override
        public void onChange() {
            // Inverse of viewModel.getActiveOnWifi().getValue()
            boolean viewModelActiveOnWifiGetValue = switchActiveOnWifi.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelActiveOnWifi = viewModel.getActiveOnWifi();
                if (viewModelActiveOnWifi != null) {
                    viewModelActiveOnWifi.setValue(viewModelActiveOnWifiGetValue);
                }
            }
        }
    };
    /**
     * switchActiveWifiOffline writes back into activeWifiOffline the same way, and the change
     * returns as slot 2 (bit 0x4).
     */
    private InverseBindingListener switchActiveWifiOfflineandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getActiveWifiOffline().getValue()
            boolean viewModelActiveWifiOfflineGetValue = switchActiveWifiOffline.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelActiveWifiOffline = viewModel.getActiveWifiOffline();
                if (viewModelActiveWifiOffline != null) {
                    viewModelActiveWifiOffline.setValue(viewModelActiveWifiOfflineGetValue);
                }
            }
        }
    };
    /**
     * switchAutoplay writes back into autoplay, and the change returns as slot 5 (bit 0x20).
     */
    private InverseBindingListener switchAutoplayandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getAutoplay().getValue()
            boolean viewModelAutoplayGetValue = switchAutoplay.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelAutoplay = viewModel.getAutoplay();
                if (viewModelAutoplay != null) {
                    viewModelAutoplay.setValue(viewModelAutoplayGetValue);
                }
            }
        }
    };
    /**
     * switchCarMode writes back into carMode, and the change returns as slot 7 (bit 0x80).
     */
    private InverseBindingListener switchCarModeandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getCarMode().getValue()
            boolean viewModelCarModeGetValue = switchCarMode.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelCarMode = viewModel.getCarMode();
                if (viewModelCarMode != null) {
                    viewModelCarMode.setValue(viewModelCarModeGetValue);
                }
            }
        }
    };
    /**
     * switchCarModeOs is two-way bound to darkModeOs, not to carMode. Its write returns as slot 3
     * (bit 0x8), which also decides whether switchDarkMode is enabled and dimmed in
     * executeBindings.
     */
    private InverseBindingListener switchCarModeOsandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDarkModeOs().getValue()
            boolean viewModelDarkModeOsGetValue = switchCarModeOs.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDarkModeOs = viewModel.getDarkModeOs();
                if (viewModelDarkModeOs != null) {
                    viewModelDarkModeOs.setValue(viewModelDarkModeOsGetValue);
                }
            }
        }
    };
    /**
     * switchDarkMode writes back into darkMode, and the change returns as slot 4 (bit 0x10). While
     * darkModeOs is true this switch is disabled, so the user cannot toggle it from the screen.
     */
    private InverseBindingListener switchDarkModeandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDarkMode().getValue()
            boolean viewModelDarkModeGetValue = switchDarkMode.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDarkMode = viewModel.getDarkMode();
                if (viewModelDarkMode != null) {
                    viewModelDarkMode.setValue(viewModelDarkModeGetValue);
                }
            }
        }
    };
    /**
     * switchDownload writes back into download, and the change returns as slot 0 (bit 0x1).
     */
    private InverseBindingListener switchDownloadandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getDownload().getValue()
            boolean viewModelDownloadGetValue = switchDownload.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDownload = viewModel.getDownload();
                if (viewModelDownload != null) {
                    viewModelDownload.setValue(viewModelDownloadGetValue);
                }
            }
        }
    };
    /**
     * switchHighQuality writes back into highQuality, and the change returns as slot 1 (bit 0x2).
     */
    private InverseBindingListener switchHighQualityandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.getHighQuality().getValue()
            boolean viewModelHighQualityGetValue = switchHighQuality.isChecked();
            // localize variables for thread safety
            com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHighQuality = viewModel.getHighQuality();
                if (viewModelHighQuality != null) {
                    viewModelHighQuality.setValue(viewModelHighQualityGetValue);
                }
            }
        }
    };

    // State
    private long mDirtyFlags = -1L;

    /**
     * mapBindings scans the inflated root into a 17-element array with one slot per captured view
     * (indices 0 to 16), and the private constructor unpacks it by index.
     */
    public FragmentSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable slots this binding tracks, one per LiveData, matching
        // ids 0 to 7 used by updateLiveDataRegistration and onFieldChange. The indices read here
        // must match what mapBindings filled: 0 is the root ConstraintLayout, 1 and 15 are
        // ImageViews, 2 to 9 are SwitchCompat views and 16 is the ScrollView.
        super(bindingComponent, root, 8
            , (android.widget.ImageView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ScrollView) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            );
        // Views are located through their tags during mapBindings, and each tag is cleared once
        // the view is held in a field.
        this.buttonSettingsClose.setTag(null);
        this.containerSettings.setTag(null);
        // Indices 10 to 14 are the five clickable text views, held as private fields of this
        // class.
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.switchActiveOnWifi.setTag(null);
        this.switchActiveWifiOffline.setTag(null);
        this.switchAutoplay.setTag(null);
        this.switchCarMode.setTag(null);
        this.switchCarModeOs.setTag(null);
        this.switchDarkMode.setTag(null);
        this.switchDownload.setTag(null);
        this.switchHighQuality.setTag(null);
        // After the root is tagged, the callbacks below are built, each with the source id that
        // _internalCallbackOnClick switches on. The field suffix does not match that id: for
        // example, mCallback7 carries id 1 and mCallback12 carries id 6.
        setRootTag(root);
        // listeners
        mCallback11 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 5);
        mCallback12 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 6);
        mCallback9 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 3);
        mCallback8 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 2);
        mCallback10 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 4);
        mCallback7 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 1);
        // Starts the first full bind. The mask began at -1L, and invalidateAll replaces it with
        // the single 0x200 bit before requesting a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs, so earlier bits are dropped. Nothing is lost, because 0x200 is
        // part of every mask executeBindings tests (for example 0x200 & 0x301 = 0x200), so every
        // value, observer and listener is refreshed.
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit is set; there are no included child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.settingsViewModel is accepted. Any other id leaves the binding untouched and returns
     * false, so the caller knows the variable is not part of this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.settingsViewModel == variableId) {
            setSettingsViewModel((SettingsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the model first, then sets 0x100, which every per-LiveData mask in executeBindings
     * includes, so the next bind re-reads all eight LiveData from the new model and moves each
     * observer to them. Null is accepted: every LiveData then becomes null, observers are dropped
     * and each switch is set unchecked, since safeUnbox turns null into false.
     */
    public void setSettingsViewModel(@Nullable SettingsViewModel SettingsViewModel) {
        this.mSettingsViewModel = SettingsViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(BR.settingsViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 download, 1 highQuality,
        // 2 activeWifiOffline, 3 darkModeOs, 4 darkMode, 5 autoplay, 6 activeOnWifi and 7 carMode.
        // Slot n maps to dirty bit 1 << n, so slot 3 gives 0x8. The result reports whether the
        // change dirtied the binding, and unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeSettingsViewModelDownload((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeSettingsViewModelHighQuality((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeSettingsViewModelActiveWifiOffline((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeSettingsViewModelDarkModeOs((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeSettingsViewModelDarkMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeSettingsViewModelAutoplay((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeSettingsViewModelActiveOnWifi((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 7 :
                return onChangeSettingsViewModelCarMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Each of these handlers reacts only when fieldId is 0, the id reported when a LiveData's
     * value changes. It ORs in its bit under the lock, so it cannot interleave with the snapshot
     * taken in executeBindings.
     */
    private boolean onChangeSettingsViewModelDownload(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelDownload, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelHighQuality(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelHighQuality, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelActiveWifiOffline(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelActiveWifiOffline, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 drives two views: the checked state of switchCarModeOs, and the enabled state and
     * alpha of switchDarkMode.
     */
    private boolean onChangeSettingsViewModelDarkModeOs(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelDarkModeOs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelDarkMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelDarkMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelAutoplay(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelAutoplay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelActiveOnWifi(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelActiveOnWifi, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettingsViewModelCarMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> SettingsViewModelCarMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is snapshotted and cleared under the lock, so bits set by changes arriving
        // while this pass runs stay in the field for the next pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelDownload = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelHighQuality = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelActiveWifiOffline = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelDarkModeOs = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelDarkMode = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelAutoplay = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelActiveOnWifi = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> settingsViewModelCarMode = null;
        // Only pushed to the view inside the 0x308 block, which is the same mask that assigns it.
        float switchDarkModeAlpha = 0.0f;
        // The view model is read once into a local, so every block in this pass sees the same
        // instance even if setSettingsViewModel runs meanwhile.
        com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel settingsViewModel = mSettingsViewModel;
        // These false and null defaults are never pushed to a view, because each setChecked call
        // below is guarded by the same mask as the block that assigns its value.
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDownloadGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelHighQualityGetValue = false;
        boolean settingsViewModelActiveWifiOfflineGetValueJavaLangBooleanFalse = false;
        boolean settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeOsGetValueBooleanTrue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeGetValue = false;
        java.lang.Boolean settingsViewModelAutoplayGetValue = null;
        boolean settingsViewModelAutoplayGetValueJavaLangBooleanFalse = false;
        java.lang.Boolean settingsViewModelActiveOnWifiGetValue = null;
        boolean settingsViewModelActiveOnWifiGetValueJavaLangBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelCarModeGetValue = false;

        // 0x3ff covers the eight LiveData bits plus 0x100 and 0x200; if none is set, there is
        // nothing to read.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // 0x301 combines the download bit 0x1, the new-model bit 0x100 and the full-bind bit
            // 0x200. Download is therefore re-read when its value changes, when the model is
            // replaced, or on the first bind. The blocks below follow the same form with 0x302,
            // 0x304, 0x308, 0x310, 0x320, 0x340 and 0x380.
            if ((dirtyFlags & 0x301L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.download
                        settingsViewModelDownload = settingsViewModel.getDownload();
                    }
                    // Points slot 0's observer at the current download LiveData, or drops it when
                    // that is null, so later changes arrive in onFieldChange case 0.
                    updateLiveDataRegistration(0, settingsViewModelDownload);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.download.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDownloadGetValue = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelDownload != null ? settingsViewModelDownload.getValue() : null);
            }
            // highQuality in slot 1 follows the same steps.
            if ((dirtyFlags & 0x302L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.highQuality
                        settingsViewModelHighQuality = settingsViewModel.getHighQuality();
                    }
                    updateLiveDataRegistration(1, settingsViewModelHighQuality);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.highQuality.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelHighQualityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelHighQuality != null ? settingsViewModelHighQuality.getValue() : null);
            }
            // activeWifiOffline uses slot 2; a null LiveData or a null value leaves the switch
            // unchecked.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.activeWifiOffline
                        settingsViewModelActiveWifiOffline = settingsViewModel.getActiveWifiOffline();
                    }
                    updateLiveDataRegistration(2, settingsViewModelActiveWifiOffline);


                    // read settingsViewModel.activeWifiOffline.getValue()
                    settingsViewModelActiveWifiOfflineGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelActiveWifiOffline != null ? settingsViewModelActiveWifiOffline.getValue() : null);
            }
            // darkModeOs in slot 3 yields three values: the checked state of switchCarModeOs, its
            // inverse as switchDarkMode's enabled flag, and switchDarkMode's alpha. The alpha is
            // 0.5f when darkModeOs is true and 1.0f otherwise; a null value counts as false,
            // giving 1.0f and an enabled switch.
            if ((dirtyFlags & 0x308L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.darkModeOs
                        settingsViewModelDarkModeOs = settingsViewModel.getDarkModeOs();
                    }
                    updateLiveDataRegistration(3, settingsViewModelDarkModeOs);


                    // read settingsViewModel.darkModeOs.getValue()
                    settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelDarkModeOs != null ? settingsViewModelDarkModeOs.getValue() : null);
                if((dirtyFlags & 0x308L) != 0) {
                    if(settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }

                    // read !(settingsViewModel.darkModeOs.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeOsGetValueBooleanTrue = !(settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse);

                    // read (settingsViewModel.darkModeOs.getValue()) ? 0.5f : 1.0f
                    switchDarkModeAlpha = ((settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse) ? (0.5f) : (1.0f));
            }
            // darkMode in slot 4 sets only switchDarkMode's checked state; its enabled state comes
            // from darkModeOs.
            if ((dirtyFlags & 0x310L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.darkMode
                        settingsViewModelDarkMode = settingsViewModel.getDarkMode();
                    }
                    updateLiveDataRegistration(4, settingsViewModelDarkMode);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.darkMode.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelDarkMode != null ? settingsViewModelDarkMode.getValue() : null);
            }
            // autoplay in slot 5 keeps the boxed value first and then unboxes it, with null giving
            // false.
            if ((dirtyFlags & 0x320L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.autoplay
                        settingsViewModelAutoplay = settingsViewModel.getAutoplay();
                    }
                    updateLiveDataRegistration(5, settingsViewModelAutoplay);


                    // read settingsViewModel.autoplay.getValue()
                    settingsViewModelAutoplayGetValue = settingsViewModelAutoplay != null ? settingsViewModelAutoplay.getValue() : null;


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.autoplay.getValue())
                    settingsViewModelAutoplayGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelAutoplayGetValue);
            }
            // activeOnWifi in slot 6 is read the same way as autoplay.
            if ((dirtyFlags & 0x340L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.activeOnWifi
                        settingsViewModelActiveOnWifi = settingsViewModel.getActiveOnWifi();
                    }
                    updateLiveDataRegistration(6, settingsViewModelActiveOnWifi);


                    // read settingsViewModel.activeOnWifi.getValue()
                    settingsViewModelActiveOnWifiGetValue = settingsViewModelActiveOnWifi != null ? settingsViewModelActiveOnWifi.getValue() : null;


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.activeOnWifi.getValue())
                    settingsViewModelActiveOnWifiGetValueJavaLangBooleanFalse = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelActiveOnWifiGetValue);
            }
            // carMode uses slot 7.
            if ((dirtyFlags & 0x380L) != 0) {

                    if (settingsViewModel != null) {
                        // read settingsViewModel.carMode
                        settingsViewModelCarMode = settingsViewModel.getCarMode();
                    }
                    updateLiveDataRegistration(7, settingsViewModelCarMode);


                    // read androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModel.carMode.getValue())
                    androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelCarModeGetValue = androidx.databinding.ViewDataBinding.safeUnbox(settingsViewModelCarMode != null ? settingsViewModelCarMode.getValue() : null);
            }
        }
        // Listeners are attached only on the full bind. They do not depend on LiveData values and
        // read mSettingsViewModel when they fire, so a later model change needs no re-attachment.
        if ((dirtyFlags & 0x200L) != 0) {

            this.buttonSettingsClose.setOnClickListener(mCallback7);
            this.mboundView10.setOnClickListener(mCallback8);
            this.mboundView11.setOnClickListener(mCallback9);
            this.mboundView12.setOnClickListener(mCallback10);
            this.mboundView13.setOnClickListener(mCallback11);
            this.mboundView14.setOnClickListener(mCallback12);
            // No OnCheckedChangeListener is passed; the inverse listener alone receives each
            // toggle and writes it back to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchActiveOnWifi, null, switchActiveOnWifiandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchActiveWifiOffline, null, switchActiveWifiOfflineandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchAutoplay, null, switchAutoplayandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchCarMode, null, switchCarModeandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchCarModeOs, null, switchCarModeOsandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchDarkMode, null, switchDarkModeandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchDownload, null, switchDownloadandroidCheckedAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchHighQuality, null, switchHighQualityandroidCheckedAttrChanged);
        }
        // Each switch is updated only when its own mask matched above, so the value it receives
        // was computed in this pass.
        if ((dirtyFlags & 0x340L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchActiveOnWifi, settingsViewModelActiveOnWifiGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchActiveWifiOffline, settingsViewModelActiveWifiOfflineGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchAutoplay, settingsViewModelAutoplayGetValueJavaLangBooleanFalse);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchCarMode, androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelCarModeGetValue);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            // switchCarModeOs shows darkModeOs. While that is true, switchDarkMode is disabled and
            // drawn at half opacity.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchCarModeOs, settingsViewModelDarkModeOsGetValueJavaLangBooleanFalse);
            this.switchDarkMode.setEnabled(androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeOsGetValueBooleanTrue);
            // View.setAlpha exists only from API level 11, so older platforms skip the dimming and
            // keep only the disabled state.
            if(getBuildSdkInt() >= 11) {
                this.switchDarkMode.setAlpha(switchDarkModeAlpha);
            }
        }
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchDarkMode, androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDarkModeGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchDownload, androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelDownloadGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchHighQuality, androidxDatabindingViewDataBindingSafeUnboxSettingsViewModelHighQualityGetValue);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId comes from the callback that fired: 1 is the close button, and 2 to 6 are the
        // text views at indices 10 to 14 in order. Each case copies mSettingsViewModel into a
        // local once and calls its action only when it is non-null, so taps made before a model is
        // set do nothing.
        switch(sourceId) {
            // Source 1 is buttonSettingsClose (mCallback7).
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onClose();
                }
                break;
            }
            // Source 2 is mboundView10 (mCallback8).
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onTutorial();
                }
                break;
            }
            // Source 5 is mboundView13 (mCallback11).
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPrivacy();
                }
                break;
            }
            // Source 6 is mboundView14 (mCallback12).
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAccessibilityPolicy();
                }
                break;
            }
            // Source 4 is mboundView12 (mCallback10).
            case 4: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onPrivacyPolicy();
                }
                break;
            }
            // Source 3 is mboundView11 (mCallback9).
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.gartetra.m2o.ui.fragment.settings.viewmodel.SettingsViewModel viewModel = mSettingsViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onInfo();
                }
                break;
            }
        }
    }
}
