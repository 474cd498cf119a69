package de.cyverix.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

import de.cyverix.app.R;

/**
 * Extends normal {@link ScrollView} allowing the configuration of a max-height. If the normal layout-params
 * of this Element (eg. static height & weight=1) exceed this height, this height will be set instead & scrolling
 * can be used to show everything.
 *
 */
public class ScrollViewWithMaxHeight extends ScrollView {
    /*
    STATIC CONSTANTS / FIELDS
     */
    public static final int WITHOUT_MAX_HEIGHT_VALUE = -1;

    /*
    FIELDS
     */
    private int maxHeight = WITHOUT_MAX_HEIGHT_VALUE;


    /*
    CONSTRUCTOR & INIT
     */
    public ScrollViewWithMaxHeight(final Context context) {
        super(context);
        this.initAttributes(null, 0);
    }

    public ScrollViewWithMaxHeight(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(attrs, 0);
    }

    public ScrollViewWithMaxHeight(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initAttributes(attrs, defStyle);
    }

    private void initAttributes(final AttributeSet attrs, final int defStyle) {
        final TypedArray typedArray = this.getContext().obtainStyledAttributes(
                attrs, R.styleable.ScrollViewWithMaxHeight, defStyle, 0);

        // Without the attribute the default is Integer.MAX_VALUE, not WITHOUT_MAX_HEIGHT_VALUE, so
        // no size ever exceeds it and no cap applies.
        final int maxHeight = typedArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
        this.setMaxHeight(maxHeight);

        typedArray.recycle();
    }


    /*
    MEMBERS
     */

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Any exception is logged, and super.onMeasure still runs in finally, with the original
        // spec if the exception came before the reassignment.
        try {
            int size        = MeasureSpec.getSize(heightMeasureSpec);

// Check if max-height is defined & is smaller than given size
            if ((this.maxHeight != WITHOUT_MAX_HEIGHT_VALUE) && (size > this.maxHeight)) {
                size = this.maxHeight;
            }

// Check if new size is within allowed range
            if ((size < 0) || (size > (1 << 30) - 1)) {
                throw new IllegalStateException("Illegal 'heightSize': " + size);
            }

            // AT_MOST replaces the parent's mode, so even an exact height becomes an upper bound.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
            // Throws if there are no layout params yet; the catch above then keeps the already
            // capped spec.
            this.getLayoutParams().height = size;
        }
        catch (final Exception e) {
            Log.w("MIKA-PRL-713", "Error forcing height; ExceptionMsg: " + e, e);
        }
        finally {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /*
   GETTER/SETTER
    */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
