/*
 * Builds a bold 14 sp section heading for the navigation menu from a Builder, using screen-menu
 * config colors and the shared navigation padding. When the meeting uses menu icons, the heading
 * is indented past the icon column like icon-less NavItem rows; otherwise it has no left padding.
 * The builder's context must be a BaseActivity, since the constructor casts it.
 */
package de.cyverix.app.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.widget.MikaTextView;

import org.apache.commons.lang3.StringUtils;

public class NavTitle extends MikaTextView {

    private static final int ICON_WIDTH_PIXELS = AppUtils.getIconWidthPixels();

    /**
     * Returns false only when a meeting config exists and its home screen menu icon name is empty.
     */
    private boolean hasMenuIcons(BaseActivity baseActivity) {
        final Config meetingConfig = baseActivity.getMikaApplication().getMeetingConfig(baseActivity.getMikaApplication().getMeetingId());
        return meetingConfig == null || !StringUtils.isEmpty(meetingConfig.getGlobal().getScreenHome().getAssets().getImgMenuIcon());
    }

    private NavTitle(Builder builder) {
        super(builder.context);

        final BaseActivity baseActivity = (BaseActivity) builder.context;

        setBackgroundColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(0, Color.LTGRAY));
        setTextColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(4, Color.DKGRAY));
        setText(builder.text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Passing the current typeface keeps the inherited font family and only adds bold.
        setTypeface(getTypeface(), Typeface.BOLD);

        final int padding = builder.context.getResources().getDimensionPixelSize(R.dimen.navigation_item_padding);

        if (hasMenuIcons(baseActivity)) {
            setPadding(padding * 2 + ICON_WIDTH_PIXELS, padding, padding, padding);
        } else {
            // Without icons the left padding is zero, unlike NavItem, which keeps its padding on
            // that side.
            setPadding(0, padding, padding, padding);
        }
    }

    public static final class Builder {
        private Context context;
        private String text;

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public NavTitle build() {
            return new NavTitle(this);
        }
    }
}
