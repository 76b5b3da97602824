/*
 * Implements data binding for the favourite-locations screen. Its root ConstraintLayout includes
 * an app_bar_plain layout and holds a header, a logo, a refresh layout and a list. mapBindings
 * uses the static tables to fill a six-slot array, and the private constructor casts that array
 * into the superclass fields. The dirty flags track only a full rebind request and changes
 * reported by the included app bar. Executing bindings clears the flags and rebinds the app bar.
 */
package com.nordanex.thor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ScreenLocationFavouriteListBindingImpl extends ScreenLocationFavouriteListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: index 0 is the root, index 1 is the included app bar, and indexes 2 to 5 are
        // the views registered in sViewsWithIds.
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

    public ScreenLocationFavouriteListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Maps the view tree into the array before delegating, so each slot is filled by the time
        // the private constructor casts it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ScreenLocationFavouriteListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 covers the app bar binding, the only observed child. It is
        // local field 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.nordanex.thor.databinding.AppBarPlainBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4]
            );
        // Registers the included binding as a child so that its change notifications come back
        // through onFieldChange.
        setContainedBinding(this.appBarLayout);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This runs after the field initializer has set every dirty bit. It narrows the flags to
        // 0x2 and schedules the first rebind.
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
        // A child with pending work also counts as pending even when the local flags are 0.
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
        // Only field id 0 of the app bar sets bit 0x1. Any other field id leaves the flags
        // unchanged and returns false.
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
            // The flags are cleared before the child is rebound, so a change raised during
            // executeBindingsOn sets a new bit and is not lost.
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
