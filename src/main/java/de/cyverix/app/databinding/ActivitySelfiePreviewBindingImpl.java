/*
 * Concrete binding for activity_selfie_preview that fills the parent class's view fields. A static
 * table maps view IDs to slots. The public constructor has mapBindings fill a thirteen-slot array
 * from the view tree, then passes each slot, cast to its type, to the parent constructor. The
 * layout has no variables or observed fields, so the dirty-flag methods only record and clear a
 * pending rebind. invalidateAll sets the flag and requests a rebind, and executeBindings clears it
 * again.
 */
package de.cyverix.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

import de.cyverix.app.R;

public class ActivitySelfiePreviewBindingImpl extends ActivitySelfiePreviewBinding {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each child view ID to its slot in the bindings array. Slots 1 to 12 are listed here,
     * and slot 0 holds the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topBar, 1);
        sViewsWithIds.put(R.id.backButton, 2);
        sViewsWithIds.put(R.id.helpText, 3);
        sViewsWithIds.put(R.id.frameLayout, 4);
        sViewsWithIds.put(R.id.imageView, 5);
        sViewsWithIds.put(R.id.imageViewOverlay, 6);
        sViewsWithIds.put(R.id.borderSmallDevices, 7);
        sViewsWithIds.put(R.id.carouselBackground, 8);
        sViewsWithIds.put(R.id.horizontal_picker, 9);
        sViewsWithIds.put(R.id.imageView2, 10);
        sViewsWithIds.put(R.id.confirmButton, 11);
        sViewsWithIds.put(R.id.flipButton, 12);
    }

    public ActivitySelfiePreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen is the root slot plus the twelve IDs in sViewsWithIds. mapBindings walks the
        // tree under root and fills each slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ActivitySelfiePreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. Each index matches
        // sViewsWithIds; for example, slot 11 is confirmButton and slot 0, the root, becomes
        // mainView.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clears the root's tag before setRootTag stores this binding on it.
        this.mainView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the instance lock, then asks the library to schedule
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The flag is read under the same lock that invalidateAll and executeBindings use to write it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables are stored, yet every call returns true whatever the variableId.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Returns false for every change, since the local field count is 0 and nothing is observed.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * With no expressions to apply, binding only clears the dirty flags, so hasPendingBindings
     * then returns false.
     */
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The all-ones start value is overwritten by the constructor's invalidateAll, which runs after
     * field initializers, so the first state seen is 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
