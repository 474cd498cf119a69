package de.cyverix.app.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root view of the environment_dialog layout, which holds the radio buttons DebugActivity uses to
 * pick the API environment.
 */
public class EnvironmentSwitchDialog extends LinearLayout {

    public EnvironmentSwitchDialog(Context context) {
        super(context);
    }

    public EnvironmentSwitchDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnvironmentSwitchDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
