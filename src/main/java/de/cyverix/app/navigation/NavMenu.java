/*
 * Container view for the navigation drawer. On creation it takes its background from the global
 * screen-menu config and caches the navigation padding. Once its XML children are inflated, it
 * styles the optional title view. All three constructors go through init, and the hosting context
 * must be a BaseActivity.
 */
package de.cyverix.app.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.I18N;

import org.apache.commons.lang3.StringUtils;

public class NavMenu extends LinearLayout {

    private static final int ICON_WIDTH_PIXELS = AppUtils.getIconWidthPixels();

    /**
     * Hosting activity captured in init; onFinishInflate relies on it being set.
     */
    private BaseActivity baseActivity;

    /**
     * Navigation item padding in pixels, resolved once in init.
     */
    private int padding;

    public NavMenu(Context context) {
        super(context);

        init(context);
    }

    public NavMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public NavMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private boolean hasMenuIcons(BaseActivity baseActivity) {
        final Config meetingConfig = baseActivity.getMikaApplication().getMeetingConfig(baseActivity.getMikaApplication().getMeetingId());
        return meetingConfig == null || !StringUtils.isEmpty(meetingConfig.getGlobal().getScreenHome().getAssets().getImgMenuIcon());
    }

    private void init(Context context) {
        // Throws ClassCastException when the menu is inflated in a context that is not a
        // BaseActivity.
        this.baseActivity = (BaseActivity) context;

        setBackgroundColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(0, Color.LTGRAY));

        padding = baseActivity.getResources().getDimensionPixelSize(R.dimen.navigation_item_padding);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The title is optional; a layout without a navigation_title child skips all the styling
        // below.
        final TextView navigation_title = (TextView) findViewById(R.id.navigation_title);
        if (navigation_title != null) {

            // The top padding is the status bar offset plus the padding; an offset of 24 with
            // padding 16 gives 40.
            final int statusBarOffset = baseActivity.getStatusBarOffset();

            // Uses the same left indent as a NavItem without an icon, so the title and row text
            // share a start edge when icons are on.
            if (hasMenuIcons(baseActivity)) {
                navigation_title.setPadding(padding * 2 + ICON_WIDTH_PIXELS, statusBarOffset + padding, padding, padding);
            } else {
                navigation_title.setPadding(padding, statusBarOffset + padding, padding, padding);
            }

            navigation_title.setText(baseActivity.getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENMENU_TITLE));
            navigation_title.setBackgroundColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(1, Color.WHITE));
            navigation_title.setTextColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(2, Color.BLACK));
        }
    }
}
