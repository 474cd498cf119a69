/*
 * Shows one news entry on its own screen, taking the entry and its module's display settings from
 * the launching intent. onCreate inflates the layout, installs the toolbar as action bar, reads
 * both serialized extras and then calls initTheme. initTheme colours the screen from the module's
 * colour slots and fills the image, the bold title and a WebView page built from the description,
 * hiding each view whose value is empty. The share action appears only when the entry has a link,
 * and selecting it sends that link as plain text through a chooser.
 */
package de.cyverix.app.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.SimpleTarget;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.databinding.ActivityNewsDetailsBinding;
import de.cyverix.app.databinding.ToolbarSubtitleBinding;
import de.cyverix.app.news.dom.NewsItem;

public class NewsDetailsActivity extends MeetingBaseActivity {

    /**
     * Format template for the page head: the first %s becomes the CSS text colour and the second
     * the background colour, each an rgba(...) value that already carries its own trailing
     * semicolon.
     */
    private static final String HTML_HEADER_WITH_CSS = "<!DOCTYPE html><html><head><style>\nbody {\ncolor: %s;\nbackground-color: %s;\n}\n</style></head><body>";
    private static final String HTML_FOOTER = "</body></html>";

    private ToolbarSubtitleBinding toolbarBinding;
    private ActivityNewsDetailsBinding binding;
    private NewsItem newsItem;
    private NewsModule module;

    /**
     * Needs binding, toolbarBinding, newsItem and module all set, so it may only run after
     * onCreate has read the extras. Colour slots 5, 11 and 13 of the module serve as screen
     * background, action bar and toolbar text, each with a fallback colour.
     */
    private void initTheme() {
        binding.mainScreen.setBackgroundColor(module.getColor(5, Color.LTGRAY));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(module.getColor(11, Color.LTGRAY)));
        toolbarBinding.toolbarTitle.setText(newsItem.getCategoryName());
        toolbarBinding.toolbarTitle.setTextColor(module.getColor(13, Color.DKGRAY));
        // The fallback wraps the raw caption key in asterisks, so a caption key "news" is passed
        // as "*** news ***".
        final String title = getI18Nstring(module.getCaptionTile(), String.format("*** %s ***", module.getCaptionTile()));
        toolbarBinding.toolbarSubtitle.setText(title);
        toolbarBinding.toolbarSubtitle.setTextColor(module.getColor(13, Color.DKGRAY));

        if (StringUtils.isNotEmpty(newsItem.getImageUrl())) {
            // No placeholder is set, so the image view stays empty until Picasso delivers the
            // bitmap.
            RequestCreator requestCreator = Picasso.with(this).load(newsItem.getImageUrl());
            requestCreator.noPlaceholder();
            requestCreator.into(binding.newsDetailImageView, null);
        } else {
            binding.newsDetailImageView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(newsItem.getTitle())) {
            binding.newsDetailTextView.setText(newsItem.getTitle());
            binding.newsDetailTextView.setTypeface(binding.newsDetailTextView.getTypeface(), Typeface.BOLD);
            binding.newsDetailTextView.setTextSize(28);
            binding.newsDetailTextView.setTextColor(module.getColor(4, Color.BLACK));
        } else {
            binding.newsDetailTextView.setVisibility(View.GONE);
        }

        // JavaScript is turned off before any content is loaded into the WebView.
        binding.newsDetailWebView.getSettings().setJavaScriptEnabled(false);

        if (StringUtils.isNotEmpty(newsItem.getDescription())) {
            // Color channels are written as decimal values from 0 to 255, alpha as a fraction from
            // 0 to 1. Color.BLACK gives "rgba(0, 0, 0, 1.0);".
            int textColor = module.getColor(4, Color.BLACK);
            int textRed = Color.red(textColor);
            int textGreen = Color.green(textColor);
            int textBlue = Color.blue(textColor);
            float textAlpha = Color.alpha(textColor) / 255f;
            String colorString = String.format("rgba(%s, %s, %s, %s);", textRed, textGreen, textBlue, textAlpha);
            // Uses the same slot 5 as the screen background, so the page body matches the
            // surrounding screen. Example: 0x80FF0000 gives "rgba(255, 0, 0, 0.5019608);", since
            // 128 / 255 is about 0.502.
            int bgColor = module.getColor(5, 0xFFF0F0F0);
            int bgRed = Color.red(bgColor);
            int bgGreen = Color.green(bgColor);
            int bgBlue = Color.blue(bgColor);
            float bgAlpha = Color.alpha(bgColor) / 255f;
            String colorBgString = String.format("rgba(%s, %s, %s, %s);", bgRed, bgGreen, bgBlue, bgAlpha);
            String htmlString = String.format(HTML_HEADER_WITH_CSS, colorString, colorBgString);

            // replace '#' by its URL encoding
            String shortDescription = newsItem.getDescription().replace("#", "%23");

            String page = htmlString + shortDescription + HTML_FOOTER;
            // Entities are decoded after assembly, so a description holding &lt;p&gt; reaches the
            // WebView as a real <p> tag; the fixed header and footer hold no entities and pass
            // through unchanged.
            String pageData = StringEscapeUtils.unescapeHtml4(page);

            // loadData reads its string as URL-style data, where a '#' would start a fragment and
            // cut off the rest of the page, which is why '#' was escaped above.
            binding.newsDetailWebView.loadData(pageData,
                    "text/html; charset=utf-8", null);
        } else {
            binding.newsDetailWebView.setVisibility(View.GONE);
        }

        // The status bar takes the same slot 11 as the action bar, with the module deciding
        // whether light status bar icons are used.
        setStatusBarColor(module.getColor(11, Color.LTGRAY),
                module.getLightStatusbar());
    }

    @Override
    public void initNavigationIcons() {
        // Navigation icons are tinted with colour slot 12; module must already be assigned when
        // this runs.
        initNavigationIcons(module.getColor(12, Color.BLACK));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar binding is taken from inside the inflated layout, and the content view is
        // set before the toolbar becomes the action bar, so getSupportActionBar() below is
        // non-null.
        binding = ActivityNewsDetailsBinding.inflate(getLayoutInflater());
        toolbarBinding = ToolbarSubtitleBinding.bind(binding.mainScreen);
        setContentView(binding.getRoot());
        setSupportActionBar(toolbarBinding.toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both extras must be present, as NewsItemAdapter's click listener puts them; they are
        // read before initTheme, which dereferences both.
        newsItem = (NewsItem) getIntent().getExtras().getSerializable(NewsActivity.INTENT_KEY_NEWS_ITEM);
        module = (NewsModule) getIntent().getExtras().getSerializable(NewsActivity.INTENT_KEY_NEWS_MODULE_CONFIG);
        initNavigationDrawer();
        initTheme();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Without a link there is nothing to share, so the share menu is not inflated at all.
        if (newsItem == null || !StringUtils.isNotEmpty(newsItem.getLink())) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.action_menu, menu);

        final MenuItem menuItem = menu.findItem(R.id.action_share);
        final String imageUrl = AppUtils.getImageUrl(getGlobalConfig().getAssets().getImgButtonSharing());
        if (menuItem != null && StringUtils.isNotEmpty(imageUrl)) {
            menuItem.setVisible(true);
            final SimpleTarget target = new SimpleTarget(imageUrl, menuItem) {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    menuItem.setIcon(new BitmapDrawable(getResources(), bitmap));
                }
            };

            // Picasso keeps only a weak reference to a Target, so storing it as a view tag keeps
            // it alive until the icon arrives; without this the load could be dropped and the
            // default icon would stay.
            binding.mainScreen.setTag(R.id.share_icon, target);
            RequestCreator requestCreator = Picasso.with(this).load(imageUrl);
            requestCreator.noPlaceholder();
            requestCreator.into(target);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public String getScreenName() {
        return "NewsDetails";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {
            // The share item is reported as handled even when there is no link and nothing is
            // started.
            case R.id.action_share:
                handled = true;
                if (newsItem != null && StringUtils.isNotEmpty(newsItem.getLink())) {
                    startActivity(
                            Intent.createChooser(
                                    new Intent(Intent.ACTION_SEND)
                                            .putExtra(Intent.EXTRA_TEXT, newsItem.getLink())
                                            .setType("text/plain"),
                                    getI18Nstring(I18N.Key.GENERAL_SHARE_TITLE)));
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
