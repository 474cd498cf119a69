/*
 * An editable text field that runs the shared font setup in AppUtils.initTextViewFont during
 * construction. All three constructors end with init, so both inflated and code-built instances
 * get the same font.
 */
package de.cyverix.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import de.cyverix.app.common.AppUtils;

public class MikaEditText extends AppCompatEditText implements CustomFontAwareView {

// CONSTRUCTOR

    public MikaEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    public MikaEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public MikaEditText(final Context context) {
        super(context);
        this.init(context);
    }

// PUBLIC METHODS

    @Override
    public void init(final Context context) {
        AppUtils.initTextViewFont(context, this);
    }

}
