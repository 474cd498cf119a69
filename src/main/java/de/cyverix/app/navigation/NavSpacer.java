/*
 * Blank full-width view that adds vertical space to the navigation list. Its height comes from the
 * constructor, or from the navigation item padding dimension when none is given.
 */
package de.cyverix.app.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.cyverix.app.R;

public class NavSpacer extends View {

    public NavSpacer(Context context) {
        super(context);
        init(context, -1);
    }

    public NavSpacer(Context context, int height) {
        super(context);
        init(context, height);
    }

    public NavSpacer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, -1);
    }

    public NavSpacer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, -1);
    }

    private void init(Context context, int height) {

        // Any negative height, including the -1 passed by the other constructors, falls back to
        // the padding dimension; zero gives an empty spacer.
        if (height < 0) {
            height = context.getResources().getDimensionPixelSize(R.dimen.navigation_item_padding);
        }

        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        setLayoutParams(layoutParams);
    }
}
