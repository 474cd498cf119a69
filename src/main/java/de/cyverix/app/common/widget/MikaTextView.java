/*
 * A text view that applies the shared font through AppUtils.initTextViewFont from each of its
 * three constructors, so it covers both inflated and code-built instances. The four public
 * constants give text sizes in sp, from 22 down to 12, for callers; the class itself never applies
 * them.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import de.cyverix.app.common.AppUtils;

/**
 * Custom textView widget for displaying the custom font text.
 *
 */
public class MikaTextView extends AppCompatTextView implements CustomFontAwareView {

    /*
    STATIC CONSTANTS / FIELDS
     */
    public static final int SIZE_SP_LARGE  = 22;
    public static final int SIZE_SP_MEDIUM = 18;
    public static final int SIZE_SP_SMALL  = 14;
    public static final int SIZE_SP_MICRO  = 12;

// CONSTRUCTOR

    public MikaTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MikaTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MikaTextView(final Context context) {
        super(context);
        this.init(context);
    }

// PUBLIC METHODS

    @Override
    public void init(final Context context) {
        AppUtils.initTextViewFont(context, this);
    }

}
