/*
 * Extends the framework Switch rather than an AppCompat variant and applies the shared font
 * through AppUtils.initTextViewFont. Each of the three constructors calls init, so every instance
 * gets the font.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import de.cyverix.app.common.AppUtils;

/**
 * Custom {@link Switch} supporting custom fonts.
 *
 */
public class MikaSwitch extends Switch implements CustomFontAwareView {

// CONSTRUCTOR

    public MikaSwitch(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MikaSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MikaSwitch(final Context context) {
        super(context);
        this.init(context);
    }

// PUBLIC METHODS

    @Override
    public void init(final Context context) {
        AppUtils.initTextViewFont(context, this);
    }

}
