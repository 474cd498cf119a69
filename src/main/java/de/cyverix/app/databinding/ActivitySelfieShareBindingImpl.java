/*
 * Binds the selfie-share layout's views for a layout that declares no binding variables. The
 * constructor collects nine views into an array, passes them to the superclass as typed fields,
 * then marks the binding dirty and schedules a rebind. A single dirty-flag word, guarded by the
 * instance lock, is set by invalidateAll and cleared by executeBindings. hasPendingBindings
 * therefore reports true until a rebind has run.
 */
package de.cyverix.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ActivitySelfieShareBindingImpl extends ActivitySelfieShareBinding  {

    /**
     * Null because the layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view ID to its slot in the bindings array. Slots 1 to 8 come from this table;
        // slot 0 is not listed and is the root, passed on as mainView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(de.cyverix.app.R.id.frameLayout, 1);
        sViewsWithIds.put(de.cyverix.app.R.id.imageView, 2);
        sViewsWithIds.put(de.cyverix.app.R.id.shareLayout, 3);
        sViewsWithIds.put(de.cyverix.app.R.id.shareConsentText, 4);
        sViewsWithIds.put(de.cyverix.app.R.id.toggleButton, 5);
        sViewsWithIds.put(de.cyverix.app.R.id.buttonLayout, 6);
        sViewsWithIds.put(de.cyverix.app.R.id.leftButton, 7);
        sViewsWithIds.put(de.cyverix.app.R.id.rightButton, 8);
    }

    public ActivitySelfieShareBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 9 covers root slot 0 plus the eight ID slots filled from
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ActivitySelfieShareBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.Switch) bindings[5]
            );
        // Clears the root's tag, then setRootTag stores this binding on the root so the binding
        // can later be looked up from that view.
        this.mainView.setTag(null);
        setRootTag(root);
        // Marks everything dirty last, after all fields are set, so the scheduled rebind sees a
        // complete binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag used, and setting it replaces the all-ones start value.
                mDirtyFlags = 0x1L;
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // With no variables there is nothing to push into views, so clearing the flags is the
        // whole rebind and makes hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
