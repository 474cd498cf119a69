/*
 * Builds one text row of the navigation menu from a Builder, colored from the global screen-menu
 * config and padded with the shared navigation padding dimension. The constructor checks whether
 * the current meeting uses menu icons. If it does, a row with an icon URL loads the image
 * asynchronously through Picasso and attaches it beside the text, and a row without one gets extra
 * left padding instead. The builder's context must be a BaseActivity set before build(), since the
 * constructor casts it.
 */
package de.cyverix.app.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.squareup.picasso.Picasso;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.widget.MikaTextView;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class NavItem extends MikaTextView {

    /**
     * Width reserved for a menu icon, read once when the class loads and shared by all rows.
     */
    private static final int ICON_WIDTH_PIXELS = AppUtils.getIconWidthPixels();

    /**
     * True when no meeting config exists or the home screen assets name a menu icon; an empty icon
     * name is the only case that returns false.
     */
    private boolean hasMenuIcons(BaseActivity baseActivity) {
        final Config meetingConfig = baseActivity.getMikaApplication().getMeetingConfig(baseActivity.getMikaApplication().getMeetingId());
        return meetingConfig == null || !StringUtils.isEmpty(meetingConfig.getGlobal().getScreenHome().getAssets().getImgMenuIcon());
    }

    private void setIcon(String relativePath, final int padding, boolean showAfterText) {
        if (StringUtils.isEmpty(relativePath)) {
            return;
        }

        // The relative path is resolved to a full URL; an empty result leaves the row without an
        // icon.
        final String imageUrl = AppUtils.getImageUrl(relativePath);
        if (StringUtils.isNotEmpty(imageUrl)) {
            SimpleTarget drawableTarget = new SimpleTarget(imageUrl, this) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    final BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    // With showAfterText the icon goes in the right drawable slot, after the text;
                    // otherwise it goes in the left slot, before the text.
                    if (showAfterText) {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                    // The gap between icon and text equals the row padding, which the icon-less
                    // padding in the constructor takes into account.
                    setCompoundDrawablePadding(padding);
                }
            };

            // Picasso keeps only a weak reference to a Target, so the view's tag holds the strong
            // one until the bitmap arrives; calling setTag again on this row would drop it.
            setTag(drawableTarget);

            Picasso.with(getContext())
                    .load(imageUrl)
                    .noPlaceholder()
                    .into(drawableTarget);
        }
    }

    private NavItem(Builder builder) {
        super(builder.context);

        // Throws ClassCastException unless the builder's context is a BaseActivity.
        final BaseActivity baseActivity = (BaseActivity) builder.context;

        setBackgroundColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(1, Color.WHITE));
        setTextColor(baseActivity.getGlobalConfig().getScreenMenu().getColor(2, Color.BLACK));
        setText(builder.text);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setOnClickListener(builder.onClickListener);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        final int padding = builder.context.getResources().getDimensionPixelSize(R.dimen.navigation_item_padding);

        if (hasMenuIcons(baseActivity)) {

            if (StringUtils.isEmpty(builder.iconUrl)) {
                // Rows without an icon indent by padding + icon width + padding, the same offset
                // text has in a row with an icon of that width plus its drawable padding. For
                // example, padding 16 and icon width 48 give a left padding of 80.
                setPadding(padding * 2 + ICON_WIDTH_PIXELS, padding, padding, padding);
            } else {
                setPadding(padding, padding, padding, padding);
                // A null showAfterText counts as false, so the icon goes before the text.
                setIcon(builder.iconUrl, padding, BooleanUtils.isTrue(builder.showAfterText));
            }

        } else {
            setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Collects the row's settings, and each setter returns the builder for chaining. Each build()
     * call creates a new view from the current values.
     */
    public static final class Builder {
        private Context context;
        private String text;
        private String iconUrl;
        private View.OnClickListener onClickListener;
        private Boolean showAfterText;

        public Builder context(Context val) {
            context = val;
            return this;
        }

        public Builder text(String val) {
            text = val;
            return this;
        }

        public Builder iconUrl(String val) {
            iconUrl = val;
            return this;
        }

        public Builder onClickListener(View.OnClickListener val) {
            onClickListener = val;
            return this;
        }

        public Builder showAfterText(Boolean val) {
            showAfterText = val;
            return this;
        }

        public NavItem build() {
            return new NavItem(this);
        }
    }
}
