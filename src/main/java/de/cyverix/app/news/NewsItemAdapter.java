/*
 * Feeds a list view with news rows from a list of (item, category) pairs in which category-name
 * items act as section headers. getView builds every row from scratch: header rows show the
 * category name, other rows show an optional date, title, text, image and arrow, coloured from the
 * module's colour slots. The module's showDateTime, showDetailScreen and followLink flags, fixed
 * at construction, decide whether a row shows a short description and opens NewsDetailsActivity,
 * or shows cleaned full HTML with live links. NewsItemOnClickListener carries the item and module
 * to whichever target is opened.
 */
package de.cyverix.app.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.news.dom.NewsItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class NewsItemAdapter extends BaseAdapter {

    /**
     * Shared by all instances; Jsoup.clean drops every tag and attribute that has not been added
     * to it.
     */
    private static final Safelist WHITELIST = new Safelist();

    /**
     * Category header height in pixels, converted once from 46dp when the class loads.
     */
    private static final int CATEGORY_TITLE_SIZE = AppUtils.convertDpToPixel(46);

    private Context context;
    private NewsModule newsModule;
    private LayoutInflater inflater;
    /**
     * Each pair is (item, category); category-name items mark section starts and the category's
     * showHeader decides whether text is shown. The list is held by reference as passed in.
     */
    private ArrayList<Pair<NewsItem, NewsCategory>> newsItems;
    private final boolean showDateTime;
    private final boolean showDetailScreen;
    private final boolean followLink;

    // allow the tags <a> and <br>, and the attribute href on <a>
    static {
        WHITELIST.addTags("a", "br").addAttributes("a", "href");
    }

    /**
     * Implements on click listener.
     */
    public static class NewsItemOnClickListener implements View.OnClickListener {

        private final Context context;
        private final NewsModule newsModule;
        private final NewsItem item;

        public NewsItemOnClickListener(Context context, final NewsModule newsModule, final NewsItem item) {
            this.context = context;
            this.newsModule = newsModule;
            this.item = item;
        }

        /**
         * Opens the item's link in an external viewer only when the item has a link and the
         * module's follow-link flag is Boolean.TRUE. A null or false flag, or no link, opens
         * NewsDetailsActivity with the item and the module as serializable extras under the keys
         * that activity reads back.
         */
        @Override
        public void onClick(View view) {
            // special rule for follow link in news module
            if (StringUtils.isNotEmpty(item.getLink()) && newsModule.getFollowLink() == Boolean.TRUE) {
                // start url intent
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                context.startActivity(intent);
            } else {
                // start detail screen
                final Intent intent = new Intent(context, NewsDetailsActivity.class);
                intent.putExtra(NewsActivity.INTENT_KEY_NEWS_ITEM, item);
                intent.putExtra(NewsActivity.INTENT_KEY_NEWS_MODULE_CONFIG, newsModule);
                context.startActivity(intent);
            }
        }
    }

    public NewsItemAdapter(final Context context, final NewsModule newsModule, final ArrayList<Pair<NewsItem, NewsCategory>> newsItems) {
        this.context = context;
        this.newsModule = newsModule;
        this.newsItems = newsItems;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Null flags fall back to no date and time, detail screen on, and links not followed.
        this.showDateTime = this.newsModule.getShowDateTime() != null ? this.newsModule.getShowDateTime() : false;
        this.showDetailScreen = this.newsModule.getShowDetailScreen() != null ? this.newsModule.getShowDetailScreen() : true;
        this.followLink = this.newsModule.getFollowLink() != null ? this.newsModule.getFollowLink() : false;
    }

    /**
     * Shows the divider only when both the row at position and the next row are ordinary items and
     * the next row has no image; it never hides it, so the layout's default applies otherwise.
     * With 6 rows only positions 1 to 3 are checked, so the first row and the last two are never
     * changed here. Despite its name, newsItemPrevious holds the row at position itself.
     */
    private void setRowNewsItemDividerVisibility(int position, View dividerView) {
        if (position > 0 && position < getCount() - 2) {
            final Pair<NewsItem, NewsCategory> newsItemPrevious = (Pair<NewsItem, NewsCategory>) getItem(position);
            final Pair<NewsItem, NewsCategory> newsItemNext = (Pair<NewsItem, NewsCategory>) getItem(position + 1);

            if (!newsItemPrevious.first.isCategoryNameItem() && !newsItemNext.first.isCategoryNameItem() &&
                    StringUtils.isEmpty(newsItemNext.first.getImageUrl())) {
                dividerView.setBackgroundColor(newsModule.getColor(3, Color.LTGRAY));
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Linear search for the first category-name row whose name equals categoryTitle, null-safe via
     * StringUtils.equals. Returns 0 when nothing matches, the same value as a match on the first
     * row.
     */
    public int getCategoryItemPosition(String categoryTitle) {
        Pair<NewsItem, NewsCategory> newsItem;

        for (int i = 0; i<newsItems.size(); i++) {
            newsItem = newsItems.get(i);
            if (newsItem.first.isCategoryNameItem() && StringUtils.equals(newsItem.first.getCategoryName(), categoryTitle)) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public int getCount() {
        return newsItems.size();
    }

    @Override
    public Object getItem(int position) {
        return newsItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list has no stable ids to tell rows apart.
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is ignored, so every visibility and
        // colour set below starts from the layout's defaults rather than from a recycled row.
        View rowView = inflater.inflate(R.layout.list_item_news, parent, false);

        final TextView textViewDate = rowView.findViewById(R.id.newsItemPubDate);
        final TextView textViewHeader = rowView.findViewById(R.id.newsItemTitle);
        final TextView textViewContent = rowView.findViewById(R.id.newsItemShortContent);
        final ImageView imageViewSnippet = rowView.findViewById(R.id.newsItemImage);
        final ImageView imageViewIcon = rowView.findViewById(R.id.newsItemOpenDetailsImage);
        final View subView = rowView.findViewById(R.id.rowSubView);
        final View dividerView = rowView.findViewById(R.id.newsItemDivider);

        final Pair<NewsItem, NewsCategory> newsItem = (Pair<NewsItem, NewsCategory>) getItem(position);
        rowView.setBackgroundColor(newsModule.getColor(5, Color.WHITE));

        // Category rows show only the category name, on colours 9 and 8, at the fixed header
        // height; a null showHeader counts as true.
        if (newsItem.first.isCategoryNameItem()) {
            if (BooleanUtils.toBooleanDefaultIfNull(newsItem.second.getShowHeader(), true)) {
                textViewHeader.setText(newsItem.first.getCategoryName());
                textViewHeader.setTextSize(16);
                textViewHeader.setHeight(CATEGORY_TITLE_SIZE);
                textViewHeader.setTypeface(textViewHeader.getTypeface(), Typeface.BOLD);
                textViewHeader.setTextColor(newsModule.getColor(9, Color.WHITE));
                textViewHeader.setBackgroundColor(newsModule.getColor(8, Color.GRAY));

                textViewDate.setVisibility(View.GONE);
                textViewContent.setVisibility(View.GONE);
                imageViewSnippet.setVisibility(View.GONE);
                imageViewIcon.setVisibility(View.GONE);
            } else {
                // if category showHeader is set to false - hide this item!
                textViewHeader.setVisibility(View.GONE);
                textViewDate.setVisibility(View.GONE);
                textViewContent.setVisibility(View.GONE);
                imageViewSnippet.setVisibility(View.GONE);
                imageViewIcon.setVisibility(View.GONE);
            }
        } else {
            // Date and time use the short style of the device's default locale; a missing publish
            // date shows "---".
            if (showDateTime) {
                Date date = newsItem.first.getPubDateAsDate();
                if (date != null) {
                    textViewDate.setText(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(date));
                } else {
                    textViewDate.setText("---");
                }
                textViewDate.setVisibility(View.VISIBLE);
                textViewDate.setTextColor(newsModule.getColor(9, Color.WHITE));
                textViewDate.setBackgroundColor(newsModule.getColor(8, Color.GRAY));
            } else {
                textViewDate.setVisibility(View.GONE);
            }

            String label;
            if (StringUtils.isNotEmpty(newsItem.first.getTitle())) {
                // Titles use the same null-means-true showHeader rule and are cut to one line with
                // a trailing ellipsis.
                if (BooleanUtils.toBooleanDefaultIfNull(newsItem.second.getShowHeader(), true)) {
                    textViewHeader.setText(newsItem.first.getTitle());
                    textViewHeader.setTypeface(textViewHeader.getTypeface(), Typeface.BOLD);
                    textViewHeader.setTextSize(16);
                    textViewHeader.setTextColor(newsModule.getColor(4, Color.BLACK));
                    textViewHeader.setBackgroundColor(newsModule.getColor(5, Color.WHITE));
                    textViewHeader.setLines(1);
                    textViewHeader.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // if category showHeader is set to false - hide this headline item!
                    textViewHeader.setVisibility(View.GONE);
                }
            } else {
                textViewHeader.setVisibility(View.GONE);
            }

            // With the detail screen on, only the short description is shown, clipped to three
            // lines; otherwise the full description is shown without a line limit.
            if (showDetailScreen) {
                label = newsItem.first.getShortDescription();
                textViewContent.setLines(3);
                textViewContent.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // The next step runs defaultString first, so a null description becomes "" and
                // Jsoup never sees null.
                label = newsItem.first.getFullDescription();

                // Strip all tags from the full description, except <a> and <br>
                label = Jsoup.clean(StringUtils.defaultString(label), WHITELIST);

                // The layout params are copied with WRAP_CONTENT height, keeping the original's
                // constraints, so the view grows with the full text.
                final ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) textViewContent.getLayoutParams();
                final ConstraintLayout.LayoutParams paramsNew = new ConstraintLayout.LayoutParams(params);
                paramsNew.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
                textViewContent.setLayoutParams(paramsNew);
            }

            if (StringUtils.isNotEmpty(label)) {
                if (showDetailScreen) {
                    textViewContent.setText(label);
                } else {
                    // Legacy HTML mode turns the remaining <a> and <br> into spans, and
                    // LinkMovementMethod makes the links tappable inside the text.
                    textViewContent.setText(Html.fromHtml(label, Html.FROM_HTML_MODE_LEGACY));
                    final MovementMethod movementMethod = LinkMovementMethod.getInstance();
                    textViewContent.setMovementMethod(movementMethod);
                    // With followLink on and a link present, the text also gets the same click
                    // listener the row receives below.
                    if (followLink && StringUtils.isNotEmpty(newsItem.first.getLink())) {
                        textViewContent.setOnClickListener(new NewsItemOnClickListener(context, newsModule, newsItem.first));
                    }
                }

                textViewContent.setTextColor(newsModule.getColor(4, Color.BLACK));
                textViewContent.setBackgroundColor(newsModule.getColor(5, Color.WHITE));
                // Without a title above it, the bottom padding is reused as top padding so the
                // text has equal space above and below.
                if (StringUtils.isEmpty(newsItem.first.getTitle())) {
                    int paddingBottom = textViewContent.getPaddingBottom(); // use bottom padding for top and bottom
                    textViewContent.setPadding(textViewContent.getPaddingLeft(), paddingBottom, textViewContent.getPaddingRight(), paddingBottom);
                }
            } else {
                textViewContent.setVisibility(View.GONE);
            }

            // Item images sit on colour slot 7 and load with no placeholder.
            if (StringUtils.isNotEmpty(newsItem.first.getImageUrl())) {
                imageViewSnippet.setBackgroundColor(newsModule.getColor(7, Color.WHITE));
                RequestCreator requestCreator = Picasso.with(context).load(newsItem.first.getImageUrl());
                requestCreator.noPlaceholder();
                requestCreator.into(imageViewSnippet, null);
            } else {
                imageViewSnippet.setVisibility(View.GONE);
            }

            // The sub view is hidden only when both title and short description are empty; this
            // checks the short description even when the full one is displayed. Otherwise the
            // arrow icon is loaded from the module's assets.
            if (StringUtils.isEmpty(newsItem.first.getTitle()) && StringUtils.isEmpty(newsItem.first.getShortDescription())) {
                subView.setVisibility(View.GONE);
            } else {
                final String imageUrl = AppUtils.getImageUrl(newsModule.getAssets().getImgArrowRight());
                RequestCreator requestCreator = Picasso.with(context).load(imageUrl);
                requestCreator.noPlaceholder();
                requestCreator.into(imageViewIcon, null);
                imageViewIcon.setBackgroundColor(newsModule.getColor(5, Color.WHITE));
            }

            // Rows become clickable, and show the arrow, when they lead somewhere: the detail
            // screen, or the item's link when following links is on.
            if (showDetailScreen || (followLink && StringUtils.isNotEmpty(newsItem.first.getLink()))) {
                rowView.setOnClickListener(new NewsItemOnClickListener(context, newsModule, newsItem.first));
                imageViewIcon.setVisibility(View.VISIBLE);
            } else {
                imageViewIcon.setVisibility(View.GONE);
            }
        }

        // Runs for header rows as well; the method itself skips any pair where either row is a
        // category row.
        setRowNewsItemDividerVisibility(position, dividerView);
        return rowView;
    }
}
