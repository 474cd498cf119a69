/*
 * A button that passes itself to AppUtils.initTextViewFont, the shared font setup, as soon as it
 * is built. Each of the three constructors calls init, so the font is applied whether the view is
 * inflated from XML or created in code.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import de.cyverix.app.common.AppUtils;

/**
 * Custom button widget for displaying the custom font text.
 *
 */
public class MikaButton extends AppCompatButton implements CustomFontAwareView {

// CONSTRUCTOR

    public MikaButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MikaButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MikaButton(final Context context) {
        super(context);
        this.init(context);
    }

// PUBLIC METHODS

    @Override
    public void init(final Context context) {
        AppUtils.initTextViewFont(context, this);
    }

}
