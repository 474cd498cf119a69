/*
 * Shows one participant's split result in a map-screen panel: name and race time, a two-column
 * grid of configurable header fields, a table of splits, a sponsor image and a favorite toggle.
 * Construction reads colors, captions and the favorite limit from the hosting MapActivity's
 * meeting config, so the context must be that activity and its config must already be loaded. Each
 * result arrives through setSplitResultData, called directly or through onSplitResultLoaded, and
 * the header grid and split rows are rebuilt from scratch on every call. The grid comes from the
 * config's info sections; initHeaderDataItemContent fills each cell and its returned width decides
 * whether the cell is kept.
 */
package de.cyverix.app.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.mutable.MutableBoolean;

import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.AthleteDetailInfoSection;
import de.cyverix.app.common.dom.Config;
import de.cyverix.app.common.dom.Event;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.ScreenAthleteDetail;
import de.cyverix.app.common.dom.Split;
import de.cyverix.app.common.dom.SplitResult;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.MapDetailBinding;
import de.cyverix.app.map.widget.MapDetailsRow;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.realm.dom.Favorite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MapDetails extends LinearLayoutCompat implements SplitsAsyncTask.SingleSplitResultLoader {

    /**
     * Placeholder that getFieldValue returns for empty values; the reflection lookups below pass
     * the same " - " literal as their default and compare against it to detect an absent field.
     */
    private static final String DEFAULT_INFO_SECTION_CONTENT = " - ";
    /**
     * Pixel value converted once from 4 dp; used as the bottom margin of header rows, the bottom
     * padding of labels and the right-hand gap between grid cells.
     */
    private static final int DEFAULT_PADDING = AppUtils.convertDpToPixel(4);

    /**
     * Inflated in initializeViews; every view update in this class goes through it, so no method
     * may run before the constructor has finished.
     */
    public MapDetailBinding binding;
    private MapActivity mapActivity;
    private ScreenAthleteDetail screenAthleteDetails;

    /**
     * Fallback text colors, replaced in initializeViews by colors read from the athlete-detail
     * screen config.
     */
    private int colorPrimaryText = 0xFF000000;
    private int colorSecondaryText = 0xFF444444;
    /**
     * Color of the dash drawn when a split's diff or time is empty; without its own config entry
     * it takes the primary text color.
     */
    private int colorEmptyTextValue = 0xFFCCCCCC;
    /**
     * Limit checked in the favorite button's click handler before a new favorite is stored.
     */
    private int maxFavorites;

    /**
     * Each of the three constructors calls initializeViews, which casts the context to
     * MapActivity, so creating this view from any other context throws ClassCastException.
     */
    public MapDetails(Context context) {
        super(context);
        initializeViews(context);
    }

    public MapDetails(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public MapDetails(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Builds one grid row at full width with wrap-content height. A LinearLayout is horizontal by
     * default, so the two cells added to it sit side by side, and the bottom margin separates
     * consecutive rows.
     */
    private LinearLayout createRowForHeaderData() {
        LinearLayout row = new LinearLayout(this.mapActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, 0, 0, DEFAULT_PADDING);
        row.setLayoutParams(layoutParams);

        return row;
    }

    private String getFieldValue(String value) {
        // For example, a null or "" start number shows " - " instead of leaving the cell blank.
        return StringUtils.isEmpty(value) ? DEFAULT_INFO_SECTION_CONTENT : value;
    }

    /**
     * Treats the text after the last dot of the section key as an index into the result's
     * additional fields. For key "links.2" the suffix "2" selects the third entry; a key without a
     * dot is parsed whole, so "12" selects index 12. Returns null when the result is null, the key
     * is shorter than two characters or ends with a dot, the suffix is not an integer, or the list
     * is missing.
     */
    private String getLinkUrl(SplitResult splitResult, AthleteDetailInfoSection infoSection) {
        String key = infoSection.getKey();
        if (splitResult != null && !StringUtils.isEmpty(key) && key.length() >= 2 && !key.endsWith(".")) {
            String indexString = key.substring(key.lastIndexOf(".") + 1);
            int index;

            try {
                index = Integer.parseInt(indexString);
            } catch (NumberFormatException e) {
                return null;
            }

            List<String> addFields = splitResult.getAdditionalFields();
            // An index at or beyond the end of the list yields null rather than an exception,
            // which makes the caller hide the button cell.
            if (addFields != null && addFields.size() > index) {
                return splitResult.getAdditionalFields().get(index);
            }
        }

        return null;
    }

    /**
     * Applies styling only when the meeting config has an athlete-detail screen section. It relies
     * on the binding being inflated and the colors already read, which holds because
     * initializeViews calls it last.
     */
    private void initColors() {
        Config meetingConfig = this.mapActivity.getMeetingConfig();

        if (meetingConfig != null && meetingConfig.getGlobal().getScreenAthleteDetail() != null) {
            this.binding.mapDetailsRow3Header.setTextColor(this.colorPrimaryText);

            this.binding.mapDetailsRaceTimeLabel.setTypeface(this.binding.mapDetailsRaceTimeLabel.getTypeface(), Typeface.BOLD);
            this.binding.mapDetailsRaceTimeLabel.setTextColor(this.colorPrimaryText);
            this.binding.mapDetailsRaceTime.setTextColor(this.colorSecondaryText);

            this.binding.mapDetailsName.setTypeface(this.binding.mapDetailsName.getTypeface(), Typeface.BOLD);
            this.binding.mapDetailsName.setTextColor(this.colorPrimaryText);
        }
    }

    /**
     * Fills tvContent for one info section, chosen by its key or, for unlisted keys, by its type,
     * and returns a width. The caller only checks the sign: a positive value keeps the cell, and
     * -1 drops it from the grid. Width starts at 0, so each case's "+=" simply yields that case's
     * constant.
     */
    private int initHeaderDataItemContent(AthleteDetailInfoSection infoSection, final TextView tvContent, final SplitResult splitResult) {
        String content;
        int width = 0;

        switch (infoSection.getKey()) {
            case "startNo":
                tvContent.setText(getFieldValue(splitResult.getStartNo()));
                width += 100;
                break;

            case "ageGroup":
                tvContent.setText(getFieldValue(splitResult.getAgeGroup()));
                width += 100;
                break;

            case "team":
                tvContent.setText(getFieldValue(splitResult.getTeam()));
                width += 150;
                break;

            case "club":
                tvContent.setText(getFieldValue(splitResult.getClub()));
                width += 150;
                break;

            // Value is cut to one decimal place by truncation rather than rounding. For example,
            // 12.38 km shows "12.3 km"; in miles 10.0 km becomes 10 / 1.609344 = 6.2137…, shown as
            // "6.2 mi".
            case "estimatedKm":
                Double value = splitResult.getEstimatedKm();

                if (this.mapActivity.isHasMetricUnitsEnabled()) {
                    tvContent.setText(String.format("%s km", BigDecimal
                            .valueOf(value)
                            .setScale(1, RoundingMode.DOWN)));
                } else {
                    tvContent.setText(String.format("%s mi", BigDecimal
                            .valueOf(value / 1.609344)
                            .setScale(1, RoundingMode.DOWN)));
                }

                width += 90;
                break;

            case "estimatedPosSource": {
                // The icon is looked up in the section's icon map by the source value itself; the
                // fallback below applies only when the map has no usable entry for it.
                String iconUrl = infoSection.getIcons().get(splitResult.getEstimatedPosSource());

                Log.d("MIKA-PRL-713", "URL: " + iconUrl);
                Log.d("MIKA-PRL-713", "SOURCE: " + splitResult.getEstimatedPosSource());

                if (StringUtils.isEmpty(iconUrl)) {
                    // Without a configured icon, "estimated_chip" gets the chip asset and every
                    // other source value gets the GPS asset.
                    if ("estimated_chip".equals(splitResult.getEstimatedPosSource())) {
                        iconUrl = this.screenAthleteDetails.getAssets().getImgTimingsourceChip();
                    } else {
                        iconUrl = this.screenAthleteDetails.getAssets().getImgTimingsourceGPS();
                    }
                }

                iconUrl = AppUtils.getImageUrl(iconUrl);

                final String finalIconUrl = iconUrl;
                SimpleTarget target = new SimpleTarget(finalIconUrl, tvContent) {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap becomes the left compound drawable at its intrinsic size, so
                        // it sits in front of the caption text set below.
                        final BitmapDrawable bitmapDrawable = new BitmapDrawable(MapDetails.this.mapActivity.getResources(), bitmap);
                        tvContent.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                    }
                };

                // Picasso holds targets only weakly, so the view's tag keeps this target alive
                // until onBitmapLoaded runs.
                tvContent.setTag(target);
                RequestCreator requestCreator = Picasso.with(this.mapActivity).load(iconUrl);
                requestCreator.noPlaceholder();
                requestCreator.into(target);

                if ("estimated_chip".equals(splitResult.getEstimatedPosSource())) {
                    // The leading space separates the caption from the icon drawn on the left.
                    tvContent.setText(String.format(" %s", this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_CHIP)));
                    tvContent.setGravity(Gravity.CENTER_VERTICAL);
                } else {
                    tvContent.setText(String.format(" %s", this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_GPS)));
                    tvContent.setGravity(Gravity.CENTER_VERTICAL);
                }

                width += 120;
                break;
            }

            case "eventTitle":
                // The event is found through the result's event key in the meeting config's event
                // map.
                Event event = this.mapActivity
                        .getMeetingConfig().getGlobal()
                        .getEvents().get(splitResult.getEventKey());

                // With an unknown event the text stays empty, but width is still increased below,
                // so an empty cell is kept.
                if (event != null) {
                    tvContent.setTextColor(event.getColor(14, Color.WHITE));

                    if (StringUtils.isNotEmpty(event.getName())) {
                        tvContent.setText(event.getName());
                    } else {
                        // Falls back to the event definition's name when the event has no name of
                        // its own.
                        tvContent.setText(event.getEventDefinition().getNameText());
                    }

                    tvContent.setPadding(AppConstants.UI.EVENT_LABEL_PADDING, 0, AppConstants.UI.EVENT_LABEL_PADDING, 0);
                    tvContent.setGravity(Gravity.CENTER);

                    //@formatter:off
                    tvContent.setBackground(AppUtils.getEventLabelBackground(
                            event.getColor(12, Color.BLUE),
                            event.getEventlabelCornerRadius(),
                            event.getColor(13, Color.DKGRAY),
                            event.getEventlabelBorderWidth()
                    ));
                    //@formatter:on
                }

                width += 130;
                break;

            default:
                // Unlisted keys are handled by section type: "video" and "link" read the field
                // named by the key through reflection, "button" uses getLinkUrl, and any other
                // type shows the reflected value as plain text.
                if ("video".equals(infoSection.getType())) {
                    String videoUrl = AppUtils.extractValueByReflection(infoSection.getKey(), splitResult, " - ");
                    // A result equal to the default means the field was absent, so the cell is
                    // dropped with width -1.
                    if ( !" - ".equals(videoUrl) ) {
                        Log.d("MIKA-PRL-713", String.format("Use field '%s' for videoStreamUrl: %s", infoSection.getKey(), videoUrl));

                        tvContent.setText(String.format(" %s", this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_VIDEO)));
                        tvContent.setGravity(Gravity.CENTER_VERTICAL);
                        // The click goes through openPlayer, which starts the player only if the
                        // value parses as a URL.
                        tvContent.setOnClickListener(v -> openPlayer(videoUrl));

                        String iconUrl = AppUtils.getImageUrl(this.screenAthleteDetails.getAssets().getImgVideo());
                        if (StringUtils.isNotEmpty(iconUrl)) {
                            final String finalIconUrl = iconUrl;
                            SimpleTarget target = new SimpleTarget(finalIconUrl, tvContent) {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(MapDetails.this.mapActivity.getResources(), bitmap);
                                    tvContent.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                                }
                            };

                            tvContent.setTag(target);
                            RequestCreator requestCreator = Picasso.with(this.mapActivity).load(iconUrl);
                            requestCreator.noPlaceholder();
                            requestCreator.into(target);
                        }

                        width += 120;
                    } else {
                        width = -1;
                    }
                } else if ("link".equals(infoSection.getType())) {
                    String linkUrl = AppUtils.extractValueByReflection(infoSection.getKey(), splitResult, " - ");

                    // An empty value or the default placeholder both drop the cell.
                    if (StringUtils.isEmpty(linkUrl) || " - ".equals(linkUrl)) {
                        width = -1;
                    } else {
                        Log.d("MIKA-PRL-713", String.format("Use field '%s' for linkUrl: %s", infoSection.getKey(), linkUrl));

                        // The caption key comes from the section's values map under "_notnull",
                        // and the text falls back to "*** VIEW" through getI18Nstring.
                        String linkCaptionKey = null;
                        if ( infoSection.getValues() != null ) {
                            linkCaptionKey = infoSection.getValues().get("_notnull");
                        }

                        SpannableString linkText = new SpannableString(String.format(" %s", this.mapActivity.getI18Nstring(linkCaptionKey, "*** VIEW")));
                        // The underline starts at index 1 so the leading space before the text is
                        // left out. For example, " View" underlines only "View".
                        linkText.setSpan(new UnderlineSpan(), 1, linkText.length(), 0);

                        tvContent.setText(linkText);
                        tvContent.setGravity(Gravity.CENTER_VERTICAL);
                        tvContent.setOnClickListener(v -> openBrowser(linkUrl));


                        String linkIconUrl = null;
                        if ( infoSection.getIcons() != null ) {
                            // The icon also comes from the "_notnull" entry and is then resolved
                            // by AppUtils.getImageUrl; the empty check below skips loading when
                            // nothing results.
                            linkIconUrl = infoSection.getIcons().get("_notnull");
                            linkIconUrl = AppUtils.getImageUrl(linkIconUrl);
                        }

                        if (StringUtils.isNotEmpty(linkIconUrl)) {
                            final String finalIconUrl = linkIconUrl;
                            SimpleTarget target = new SimpleTarget(finalIconUrl, tvContent) {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(MapDetails.this.mapActivity.getResources(), bitmap);
                                    tvContent.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable, null, null, null);
                                }
                            };

                            tvContent.setTag(target);
                            RequestCreator requestCreator = Picasso.with(this.mapActivity).load(linkIconUrl);
                            requestCreator.noPlaceholder();
                            requestCreator.into(target);
                        }

                        width += 120;
                    }
                } else if ("button".equals(infoSection.getType())) {
                    // The button is shown only when getLinkUrl finds a URL among the result's
                    // additional fields; otherwise the cell is dropped.
                    String linkUrl = getLinkUrl(splitResult, infoSection);

                    if (StringUtils.isNotEmpty(linkUrl)) {
                        String caption = this.mapActivity.getI18Nstring(infoSection.getCaption(), "");

                        tvContent.setTypeface(tvContent.getTypeface(), Typeface.BOLD);
                        tvContent.setText(caption);
                        tvContent.setTextColor(this.screenAthleteDetails.getColor(12, Color.WHITE));

                        // Background comes from the screen config, except for the donate caption,
                        // which takes the section's own button color.
                        int buttonColor = this.screenAthleteDetails.getColor(11, Color.DKGRAY);
                        if ( "mtapp.screenAthleteDetail.donate".equals(infoSection.getCaption()) ) {
                            buttonColor = infoSection.getButtonOptions().getColor(0, Color.RED);
                        }
                        tvContent.setBackgroundColor(buttonColor);
                        tvContent.setGravity(Gravity.CENTER);
                        tvContent.setOnClickListener(v -> openBrowser(linkUrl));

                        // Replaces the wrap-content params set by the caller with full-width
                        // params and a top margin, so the button stretches across its cell. The
                        // unqualified LayoutParams here is the one inherited from
                        // LinearLayoutCompat.
                        MarginLayoutParams marginLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        int margin = (int) getResources().getDimension(R.dimen.map_details_side_padding);
                        marginLayoutParams.setMargins(0, margin, 0, 0);
                        tvContent.setLayoutParams(marginLayoutParams);
                        tvContent.setPadding(margin, margin, margin, margin);

                        width += 120;
                    } else {
                        width = -1;
                    }
                } else {
                    // Plain fields are always kept with width 90, even when reflection returns the
                    // " - " default.
                    content = AppUtils.extractValueByReflection(infoSection.getKey(), splitResult, " - ");
                    tvContent.setText(content);
                    width += 90;
                }

                break;
        }

        return width;
    }

    /**
     * Clears the grid, then walks the info sections in config order. For each section it builds a
     * bold one-line caption and an auto-sizing content view. The inner loop skips sections whose
     * content width is not positive and returns once the iterator runs out; the outer loop places
     * each kept section. Dropped sections take no slot: with sections A, B (dropped) and C, A and
     * C share the first row.
     */
    private void initHeaderDataLinearLayout(SplitResult splitResult) {
        Config config = this.mapActivity.getMeetingConfig();

        // Assumes the config and its athlete-detail screen are present; setSplitResultData checks
        // the config for null before calling this.
        List<AthleteDetailInfoSection> infoSections =
                config.getGlobal().getScreenAthleteDetail().getInfoSection();

        this.binding.mapDetailsHeaderDataLinearLayout.removeAllViews();

        if (infoSections != null) {
            AthleteDetailInfoSection infoSection;
            MikaTextView label, content;

            Iterator<AthleteDetailInfoSection> iterator = infoSections.iterator();
            LinearLayout toRow = null;
            // The outer loop ends only through the return inside the inner loop.
            while (true) {

                while (true) {
                    if (!iterator.hasNext()) {
                        return;
                    }

                    infoSection = iterator.next();
                    String key = infoSection.getCaption();
                    label = new MikaTextView(this.mapActivity);
                    // The caption falls back to "*** " plus its key when no translation is found,
                    // and it gets a trailing space.
                    label.setText(String.format("%s ", this.mapActivity.getI18Nstring(key, "*** " + key)));
                    label.setTypeface(label.getTypeface(), Typeface.BOLD);
                    label.setEllipsize(TextUtils.TruncateAt.END);
                    label.setTextSize(16);
                    label.setLines(1);
                    label.setSingleLine(true);
                    label.setTextColor(this.colorPrimaryText);
                    label.setPadding(0, 0, 0, DEFAULT_PADDING);
                    label.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // May add an info icon to the right of the caption and make the caption open a
                    // tooltip.
                    initToolTipIfNeeded(infoSection, label, splitResult);

                    content = new MikaTextView(this.mapActivity);
                    content.setEllipsize(TextUtils.TruncateAt.END);
                    content.setTextSize(16);
                    content.setLines(1);
                    content.setTextColor(this.colorPrimaryText);
                    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                    if (Build.VERSION.SDK_INT >= 27) {
                        // Content text shrinks from 16 sp down to 10 sp in 1 sp steps before it is
                        // ellipsized.
                        content.setAutoSizeTextTypeUniformWithConfiguration(10, 16, 1, TypedValue.COMPLEX_UNIT_SP);
                    } else {
                        content.setAutoSizeTextTypeUniformWithConfiguration(10, 16, 1, TypedValue.COMPLEX_UNIT_SP);
                    }

                    // The content is filled before the cell is built, because its returned width
                    // decides whether a cell is created at all.
                    if (this.initHeaderDataItemContent(infoSection, content, splitResult) > 0) {
                        break;
                    }
                }

                LinearLayout.LayoutParams columnLayoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                LinearLayout columnLayout = new LinearLayout(this.mapActivity);
                columnLayout.setId(View.generateViewId());
                columnLayout.setOrientation(LinearLayout.VERTICAL);
                columnLayout.setLayoutParams(columnLayoutParams);

                // Buttons carry their caption as the button text, so no separate label is added
                // for them.
                if (!"button".equals(infoSection.getType())) {
                    columnLayout.addView(label);
                }

                columnLayout.addView(content);

                // Rows are created lazily for the first cell and again after each full row.
                if (toRow == null) {
                    toRow = this.createRowForHeaderData();
                    this.binding.mapDetailsHeaderDataLinearLayout.addView(toRow);
                }

                // Width 0 with weight 1 splits a row evenly between its two cells. With an odd
                // number of cells, the last row holds one cell, and that cell spans the whole
                // width.
                RelativeLayout overlay = new RelativeLayout(this.mapActivity);
                LinearLayout.LayoutParams overlayLayoutParams =
                        new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);

                overlay.setPadding(0, 0, DEFAULT_PADDING, 0);
                overlay.setLayoutParams(overlayLayoutParams);
                overlay.addView(columnLayout);

                toRow.addView(overlay);

                // two columns per row
                if (toRow.getChildCount() == 2) {
                    toRow = null;
                }
            }
        }
    }

    /**
     * Runs only for sections with a callout image. Headline and content keys are first looked up
     * by the participant's company or position source, for those two section keys, and otherwise
     * come from the "_default" entries. Both callout maps are read without a null check once an
     * image is set. The tooltip is wired only when the content text is non-empty; the headline may
     * stay empty.
     */
    private void initToolTipIfNeeded(final AthleteDetailInfoSection infoSection, final TextView tvCaption, SplitResult splitResult) {
        final String calloutImg = infoSection.getCalloutImg();

        if (StringUtils.isEmpty(calloutImg)) {
            return;
        }

        final String i18nCalloutHeadline = infoSection.getCalloutHeadline().get("_default");
        final String i18nCalloutContent = infoSection.getCalloutContent().get("_default");

        String i18nHeadline = null;
        String i18nContent = null;

        switch (infoSection.getKey()) {
            case "company":
                i18nHeadline = infoSection.getCalloutHeadline().get(splitResult.getCompany());
                i18nContent = infoSection.getCalloutContent().get(splitResult.getCompany());
                break;
            case "estimatedPosSource":
                i18nHeadline = infoSection.getCalloutHeadline().get(splitResult.getEstimatedPosSource());
                i18nContent = infoSection.getCalloutContent().get(splitResult.getEstimatedPosSource());
                break;
        }

        String headlineStr = "";

        // A key specific to the participant wins over the "_default" key; a missing translation
        // shows "*** " plus the key.
        if (StringUtils.isNotEmpty(i18nHeadline)) {
            headlineStr = this.mapActivity.getI18Nstring(i18nHeadline, "*** " + i18nHeadline);
        } else if (StringUtils.isNotEmpty(i18nCalloutHeadline)) {
            headlineStr = this.mapActivity.getI18Nstring(i18nCalloutHeadline, "*** " + i18nCalloutHeadline);
        }

        String contentStr = "";
        if (StringUtils.isNotEmpty(i18nContent)) {
            contentStr = this.mapActivity.getI18Nstring(i18nContent, "*** " + i18nContent);
        } else if (StringUtils.isNotEmpty(i18nCalloutContent)) {
            contentStr = this.mapActivity.getI18Nstring(i18nCalloutContent, "*** " + i18nCalloutContent);
        }

        if (StringUtils.isNotEmpty(contentStr)) {
            String iconUrl = AppUtils.getImageUrl(calloutImg);

            SimpleTarget target = new SimpleTarget(iconUrl, tvCaption) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    final BitmapDrawable bitmapDrawable = new BitmapDrawable(MapDetails.this.mapActivity.getResources(), bitmap);
                    // Unlike the content icons, this one is placed on the right of the caption.
                    tvCaption.setCompoundDrawablesWithIntrinsicBounds(null, null, bitmapDrawable, null);
                }
            };

            // As with the content views, the tag keeps the weakly held Picasso target from being
            // collected.
            tvCaption.setTag(target);
            RequestCreator requestCreator = Picasso.with(this.mapActivity).load(iconUrl);
            requestCreator.noPlaceholder();
            requestCreator.into(target);

            final String tooltipContent = contentStr;
            final String tooltipHeadline = headlineStr;
            tvCaption.setOnClickListener(v -> AppUtils.showTooltip(tvCaption, tooltipContent, tooltipHeadline));
        }
    }

    /**
     * Casts the context, reads the screen config and its colors, inflates the layout into this
     * view, sets the split-table headings, reads the favorite limit, then styles the views.
     * initColors needs both the binding and the colors, so it must stay last. This throws if the
     * context is not a MapActivity or its meeting config is not loaded.
     */
    private void initializeViews(Context context) {
        this.mapActivity = (MapActivity) context;

        Config meetingConfig = mapActivity.getMeetingConfig();
        this.screenAthleteDetails = meetingConfig.getGlobal().getScreenAthleteDetail();

        this.colorPrimaryText = meetingConfig.getGlobal().getScreenAthleteDetail().getColor(1, 0xFF000000);
        this.colorSecondaryText = meetingConfig.getGlobal().getScreenAthleteDetail().getColor(2, 0xFF444444);
        // Falls back to the primary color read one line above, so these reads must stay in this
        // order.
        this.colorEmptyTextValue = meetingConfig.getGlobal().getScreenAthleteDetail().getColor(9, this.colorPrimaryText);

        LayoutInflater layoutInflater = (LayoutInflater) this.mapActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this view as parent attaches the inflated layout's views directly to this view.
        this.binding = MapDetailBinding.inflate(layoutInflater, this);

        // Split / Diff / Zeit
        this.binding.mapDetailsRow3Header.getLeftText().setText(this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_SPLIT));
        this.binding.mapDetailsRow3Header.getMiddleText().setText(this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_DIFF));
        this.binding.mapDetailsRow3Header.getRightText().setText(this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_TIME));

        this.maxFavorites = meetingConfig.getGlobal().getMaxFavorites();

        this.initColors();
    }

    /**
     * Builds a URL only to validate the string. A malformed value is logged and ignored; a valid
     * one is handed to the system as an ACTION_VIEW intent.
     */
    public void openBrowser(String url) {
        try {
            new URL(url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            this.mapActivity.startActivity(intent);
        } catch (MalformedURLException e) {
            Log.w("MIKA-PRL-713", "Could not open URL in browser: " + url, e);
        }
    }

    /**
     * Uses the same validation as openBrowser, then passes the URL as an extra to
     * VideoPlayerActivity instead of an external app.
     */
    public void openPlayer(String url) {
        try {
            new URL(url);

            Intent intent = new Intent(this.mapActivity, VideoPlayerActivity.class);
            intent.putExtra(AppConstants.INTENT_KEY_VIDEO_STREAM_URL, url);
            this.mapActivity.startActivity(intent);
        } catch (MalformedURLException e) {
            Log.w("MIKA-PRL-713", "Could not use videoStreamUrl: " + url, e);
        }
    }

    @Override
    public void onSplitResultLoaded(SplitResult splitResult) {
        setSplitResultData(splitResult);
    }

    /**
     * Stops the race-time counter and leaves the previous content in place when the result, config
     * or meeting id is missing. Otherwise it sets the title and name and rebuilds the header grid.
     * Race time, sponsor, splits and favorites follow only when the result's event is known; for
     * an unknown event these keep showing the previous participant's data and a warning is logged.
     */
    public void setSplitResultData(final SplitResult splitResult) {
        Config meetingConfig = this.mapActivity.getMeetingConfig();
        String meetingId = this.mapActivity.getMeetingId();

        if (splitResult == null || meetingConfig == null || StringUtils.isEmpty(meetingId)) {
            this.binding.mapDetailsRaceTime.stopCounter();
            return;
        }

        // Titel
        if ("F".equals(splitResult.getStatus())) {
            this.binding.mapDetailsRaceTimeLabel.setText(this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_FINISH_TIME));
        } else {
            this.binding.mapDetailsRaceTimeLabel.setText(this.mapActivity.getI18Nstring(I18N.Key.SCREENATHLETEDETAIL_RACE_TIME));
        }

        this.binding.mapDetailsName.setText(splitResult.getDisplayName());

        Event event = meetingConfig.getGlobal().getEvents().get(splitResult.getEventKey());

        // Runs before the event check, so the header grid is refreshed even when the event is
        // unknown.
        initHeaderDataLinearLayout(splitResult);

        if (event != null) {
            // Zeit
            AppUtils.initRaceTimeDisplay(splitResult, this.binding.mapDetailsRaceTime, event.getEventDefinition(), false, mapActivity);

            // Sponsor Image (if available)
            if (this.screenAthleteDetails.getSponsorLink() != null) {
                // The image is shown only when the Android image map has an entry for this event
                // and hidden otherwise. With no sponsor link configured at all, the image keeps
                // its current visibility.
                if (this.screenAthleteDetails.getSponsorLink().getImagesAndroid().containsKey(event.getEventKey())) {
                    String imageUrl = AppUtils.getImageUrl(this.screenAthleteDetails.getSponsorLink().getImagesAndroid().get(event.getEventKey()));

                    Log.d("MIKA-PRL-713", "Loading image URL: " + imageUrl);

                    ImageLoader requestManager = Coil.imageLoader(this.mapActivity);
                    ImageRequest.Builder builder = new ImageRequest.Builder(this.mapActivity);
                    builder.data(imageUrl);
                    builder.crossfade(true);
                    builder.target(this.binding.mapDetailsSponsorImage);

                    // Coil loads the image asynchronously into the view; the view is made visible
                    // right away rather than when loading completes.
                    requestManager.enqueue(builder.build());
                    this.binding.mapDetailsSponsorImage.setVisibility(View.VISIBLE);

                    // open sponsor link on click
                    if (this.screenAthleteDetails.getSponsorLink() != null
                            && this.screenAthleteDetails.getSponsorLink().getLinks() != null
                            && this.screenAthleteDetails.getSponsorLink().getLinks().containsKey(event.getEventKey())) {
                        final String sponsorLinkUrl = this.screenAthleteDetails.getSponsorLink().getLinks().get(event.getEventKey());
                        this.binding.mapDetailsSponsorImage.setOnClickListener(v -> {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorLinkUrl));
                            this.mapActivity.startActivity(intent);
                        });
                    } else {
                        // Clearing the listener stops a link from a previous event staying active
                        // on the new image.
                        this.binding.mapDetailsSponsorImage.setOnClickListener(null);
                    }
                } else {
                    this.binding.mapDetailsSponsorImage.setVisibility(View.GONE);
                }
            }

            // Splits
            this.binding.mapDetailsRow3DataContainer.removeAllViews();
            if (splitResult.getSplits() != null) {
                for (Split split : splitResult.getSplits()) {
                    MapDetailsRow splitRow = new MapDetailsRow(this.mapActivity);

                    // estimated splits
                    if (split.getEstimated() != null && split.getEstimated()) {
                        splitRow.setTextColor(this.colorSecondaryText);
                    } else {
                        splitRow.setTextColor(this.colorPrimaryText);
                    }

                    // name
                    splitRow.getLeftText().setText(split.getName());

                    // diff
                    if (StringUtils.isEmpty(split.getDiffStr())) {
                        // An empty diff shows an en dash in the empty-value color.
                        splitRow.getMiddleText().setTextColor(this.colorEmptyTextValue);
                        splitRow.getMiddleText().setText("\u2013");
                    } else {
                        splitRow.getMiddleText().setText(split.getDiffStr());
                    }

                    // time
                    if (StringUtils.isEmpty(split.getTimeStr())) {
                        // The time column follows the same rule as the diff column.
                        splitRow.getRightText().setTextColor(this.colorEmptyTextValue);
                        splitRow.getRightText().setText("\u2013");
                    } else {
                        splitRow.getRightText().setText(split.getTimeStr());
                    }

                    this.binding.mapDetailsRow3DataContainer.addView(splitRow);
                }
            }

            // Favorites ...
            MutableBoolean favoritesState = new MutableBoolean(
                    this.mapActivity.getFavoritesStorage().isStored(splitResult.getIdParticipant()));

            String activeIconUrl = AppUtils.getImageUrl(event.getAssetURL("imgFavoriteActive"));
            String inactiveIconUrl = AppUtils.getImageUrl(event.getAssetURL("imgFavorite"));

            RequestCreator requestCreator = Picasso.with(this.mapActivity)
                    .load(favoritesState.booleanValue() ? activeIconUrl : inactiveIconUrl);
            requestCreator.noPlaceholder();
            requestCreator.into(this.binding.mapDetailsFavoriteButton, null);

            // The participant matching the logged-in one cannot be favorited. INVISIBLE hides the
            // button but keeps its space in the layout.
            if (splitResult.getIdParticipant().equals(this.mapActivity.getLoggedInParticipantId())) {
                // Fav-Button ausblenden, wenn eigene idParticipant!
                this.binding.mapDetailsFavoriteButton.setVisibility(View.INVISIBLE);
            } else {
                // add/remove favorites
                this.binding.mapDetailsFavoriteButton.setOnClickListener( v -> {
                        // The topic name is derived from the meeting id and participant id
                        // captured from this result, and it is stored with the favorite.
                        String arn = AWSUtils.getTopicNameForFavorite(meetingId, splitResult.getIdParticipant());

                        // Removing a favorite also unsubscribes from its push topic.
                        if (favoritesState.booleanValue()) {
                            this.mapActivity.getFavoritesStorage().delete(splitResult.getIdParticipant());
                            this.mapActivity.deSubscribePushNotifications(arn);
                        } else {
                            // Adding is refused once the stored count reaches the limit. For
                            // example, with a limit of 10 and 10 stored, a snackbar shows the
                            // message formatted with 10, and the state and icon stay unchanged
                            // because of the early return.
                            if (this.mapActivity.getFavoritesStorage().count() >= this.maxFavorites) {
                                String content = String.format(this.mapActivity
                                        .getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES), this.maxFavorites);

                                AppUtils.showSnackbar(this.mapActivity.mapContentBinding.getRoot(), content);

                                return;
                            }

                            this.mapActivity.getFavoritesStorage().store(new Favorite(
                                    splitResult.getIdParticipant(),
                                    splitResult.getDisplayName(),
                                    splitResult.getDisplayNameShort(),
                                    splitResult.getEventKey(),
                                    meetingId,
                                    arn
                            ));

                            // Subscribes to push notifications for the newly stored favorite.
                            this.mapActivity.subscribePushNotificationsForFavorite(splitResult.getIdParticipant());
                        }

                        // The state is flipped only after the storage change succeeds, and the
                        // icon is then reloaded to match it.
                        favoritesState.setValue(!favoritesState.booleanValue());

                        RequestCreator updatedRequestCreator = Picasso.with(this.mapActivity)
                                .load(favoritesState.booleanValue() ? activeIconUrl : inactiveIconUrl);
                        updatedRequestCreator.noPlaceholder();
                        updatedRequestCreator.into(this.binding.mapDetailsFavoriteButton, null);
                });

                // Made visible here because a previous result for the logged-in participant may
                // have hidden the button.
                this.binding.mapDetailsFavoriteButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Only the name, title and header grid were updated for this result.
            Log.w("MIKA-PRL-713", "Could not find Event for EventKey: " + splitResult.getEventKey());
        }
    }
}
