package de.cyverix.app.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.dom.ScreenMenu;

/**
 * Full-width line between the rows of the navigation list, in the menu's cell separator color.
 */
public class NavDivider extends View {

    public NavDivider(Context context) {
        super(context);

        // The context must be a BaseActivity, as for NavItem and NavTitle.
        final BaseActivity baseActivity = (BaseActivity) context;

        setBackgroundColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(ScreenMenu.COLOR_CELL_SEPARATOR_LINE, Color.GRAY));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.convertDpToPixel(1)));
    }
}
