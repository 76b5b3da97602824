/*
 * Implements data binding for the location-list screen. Its root ConstraintLayout includes
 * app_bar_plain and holds a header, a logo, a swipe-refresh layout and a list. The static include
 * and id tables drive mapBindings, which returns six views that the private constructor casts into
 * the superclass fields. The dirty flags record a full rebind request and changes reported by the
 * included app bar. executeBindings clears the flags and rebinds that app bar.
 */
package com.nordanex.thor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ScreenLocationListBindingImpl extends ScreenLocationListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Index 0 holds the root, index 1 the included app_bar_plain binding, and indexes 2 to 5
        // the views keyed by id below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"app_bar_plain"},
            new int[] {1},
            new int[] {com.nordanex.thor.R.layout.app_bar_plain});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.nordanex.thor.R.id.cl_header, 2);
        sViewsWithIds.put(com.nordanex.thor.R.id.iv_logo, 3);
        sViewsWithIds.put(com.nordanex.thor.R.id.refresh_layout, 4);
        sViewsWithIds.put(com.nordanex.thor.R.id.locations_list, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ScreenLocationListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree first, so the array is complete before the private
        // constructor reads any slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ScreenLocationListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field 0 for the app bar binding, which onFieldChange
        // checks as case 0.
        super(bindingComponent, root, 1
            , (com.nordanex.thor.databinding.AppBarPlainBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        // Makes the app bar a contained binding, so its changes reach onFieldChange and its
        // lifecycle follows this one.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every dirty bit. This call resets the flags to
        // 0x2, which marks a full rebind, and then requests that rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        appBarLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Bindings are reported as pending if the local flags are non-zero or if the included app
        // bar still has work.
        if (appBarLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        appBarLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAppBarLayout((com.nordanex.thor.databinding.AppBarPlainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAppBarLayout(com.nordanex.thor.databinding.AppBarPlainBinding AppBarLayout, int fieldId) {
        // An app bar change with field id 0 sets bit 0x1 and returns true. Any other id returns
        // false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags before the child is rebound lets a change raised during
            // executeBindingsOn set a new bit instead of being erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(appBarLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appBarLayout
        flag 1 (0x2L): null
    flag mapping end*/
}
