package com.gartetra.m2o.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gartetra.m2o.BR;
import com.gartetra.m2o.R;

/**
 * Sends the back and close buttons' clicks to SubMenuViewModel.onBack() and onClose(); the title
 * and the list are left to the fragment.
 */
public class FragmentSubMenuBindingImpl extends FragmentSubMenuBinding implements com.gartetra.m2o.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, slots 1 and 2 the back and close buttons (found by their binding
        // tags); the list and the title are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textSubMenuTitle, 3);
        sViewsWithIds.put(R.id.recyclerSubMenu, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public FragmentSubMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: root 0, back 1, close 2, title 3, list 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSubMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the binding tags the buttons were found by, which frees the views' tags.
        this.buttonSubMenuBack.setTag(null);
        this.buttonSubMenuClose.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root to this binding, so DataBindingUtil.getBinding(root) returns it.
        setRootTag(root);
        // listeners
        mCallback5 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 1);
        // Source ids 1 and 2 must match the back and close cases in _internalCallbackOnClick.
        mCallback6 = new com.gartetra.m2o.generated.callback.OnClickListener(this, 2);
        // Comes after the listeners exist, since the full rebind it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks the full rebind; overwriting drops a pending 0x1, which
                // executeBindings never reads.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set flag, including the all-ones start value, means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller learns this layout lacks that variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // A new model alone attaches no listener; clicks read mViewModel when they happen.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero observed fields were declared, so nothing can call in with a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing under the lock keeps any flag set after this point for the next
            // pass.
            mDirtyFlags = 0;
        }
        // Listeners are attached on the full rebind only; they read the model at click time.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonSubMenuBack.setOnClickListener(mCallback5);
            this.buttonSubMenuClose.setOnClickListener(mCallback6);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // An unknown source id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onBack();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.gartetra.m2o.ui.fragment.menu.viewmodel.SubMenuViewModel viewModel = mViewModel;
                boolean viewModelJavaLangObjectNull = false;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onClose();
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
