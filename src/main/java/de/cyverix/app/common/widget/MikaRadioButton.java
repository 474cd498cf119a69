/*
 * A radio button that hands itself to AppUtils.initTextViewFont while it is constructed. All three
 * constructors call init after the superclass constructor, so the font is applied whether the view
 * comes from a layout or from code.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import de.cyverix.app.common.AppUtils;

/**
 * Custom button widget for displaying the custom font text.
 *
 */
public class MikaRadioButton extends AppCompatRadioButton implements CustomFontAwareView {

// CONSTRUCTOR

    public MikaRadioButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MikaRadioButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MikaRadioButton(final Context context) {
        super(context);
        this.init(context);
    }

// PUBLIC METHODS

    @Override
    public void init(final Context context) {
        AppUtils.initTextViewFont(context, this);
    }

}
