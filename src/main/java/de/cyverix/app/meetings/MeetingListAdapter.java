/*
 * Feeds a list view that mixes category header rows with meeting rows. initData replaces the rows
 * and appendData adds more. Both record the IDs of non-header rows in a set, so hasMeeting can
 * answer without scanning the list. getView reuses row views through a ViewHolder. Because a
 * reused view keeps whatever its last row set, each branch sets its own height, visibility and
 * images again: header rows hide the detail views, and meeting rows show them and build status
 * labels. Tapping a meeting row runs OpenMeetingClickListener, which initialises the meeting off
 * the main thread and opens the home screen when that succeeds.
 */
package de.cyverix.app.meetings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.Meeting;
import de.cyverix.app.common.dom.MeetingContent;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.meetings.dom.MeetingItem;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class MeetingListAdapter extends BaseAdapter {

    /**
     * Fixed pixel height for header titles, converted from 46 dp once when the class loads.
     */
    private static final int MEETING_CATEGORY_TITLE_SIZE = AppUtils.convertDpToPixel(46);

    /**
     * Right margin, in pixels, placed after each status label so that labels in the status box do
     * not touch.
     */
    private static final int MY_MEETING_STATUS_LABEL_MARGIN = AppUtils.convertDpToPixel(8);

    private final LayoutInflater inflater;

    private final MeetingsActivity meetingsActivity;

    private final MikaApplication application;

    /**
     * Rows in display order, header rows included.
     */
    private final List<MeetingItem> data = new ArrayList<>();

    /**
     * IDs of meeting rows only. A meeting that appears twice is stored once.
     */
    private final Set<String> meetingIdSet = new HashSet<>();

    public MeetingListAdapter(MeetingsActivity meetingsActivity) {
        this.inflater = LayoutInflater.from(meetingsActivity);
        this.meetingsActivity = meetingsActivity;
        this.application = meetingsActivity.getMikaApplication();
    }

    /**
     * Clears both collections first, so IDs from the previous content no longer count in
     * hasMeeting.
     */
    public void initData(List<MeetingItem> data) {
        this.data.clear();
        this.meetingIdSet.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
        addToMeetingIdSet(data);
    }

    /**
     * Nothing is deduplicated. Appending a meeting that is already listed adds a second row, while
     * the ID set still holds it once.
     */
    public void appendData(List<MeetingItem> data) {
        this.data.addAll(data);
        notifyDataSetChanged();
        addToMeetingIdSet(data);
    }

    private void addToMeetingIdSet(List<MeetingItem> items) {
        for (MeetingItem item : items) {
            if (!item.isCategoryNameItem()) {
                this.meetingIdSet.add(item.getMeetingId());
            }
        }
    }

    public boolean hasMeeting(String meetingId) {
        return this.meetingIdSet.contains(meetingId);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Any position out of range returns null. getView then returns the reused view without
        // rebinding it.
        return (data != null && position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position, so it does not identify a meeting once rows are added or
        // replaced.
        return position;
    }

    @Override
    public View getView(
            int position,
            View convertView,
            ViewGroup parent
    ) {
        ViewHolder viewHolder;
        // A view is inflated only when there is nothing to reuse. The holder is stored as the
        // view's tag, so later reuse skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_meetings, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeetingItem item = (MeetingItem) getItem(position);
        if (item != null) {
            // Header row: larger fixed height, bold text, and its own text and background colours
            // from the global config.
            if (item.isCategoryNameItem()) {
                viewHolder.title.setText(item.getCategoryName());
                viewHolder.title.setTextSize(16);
                // The height is set on every bind. A reused view may come from a meeting row,
                // which uses WRAP_CONTENT.
                ViewGroup.LayoutParams layoutParams = viewHolder.title.getLayoutParams();
                layoutParams.height = MEETING_CATEGORY_TITLE_SIZE;
                viewHolder.title.setLayoutParams(layoutParams);
                viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
                viewHolder.title.setTextColor(meetingsActivity.getGlobalConfig().getColor(5, Color.DKGRAY));
                convertView.setBackgroundColor(meetingsActivity.getGlobalConfig().getColor(4, Color.GRAY));
                viewHolder.shortContent.setVisibility(View.GONE);
                viewHolder.arrow.setVisibility(View.GONE);
                viewHolder.bottomSpace.setVisibility(View.GONE);
                viewHolder.statusBox.setVisibility(View.GONE);
                // Removing the labels as well as hiding the box keeps a meeting row's old labels
                // from coming back when the view is reused.
                viewHolder.statusBox.removeAllViews();

                viewHolder.itemImage.setVisibility(View.GONE);
                // Resource 0 clears the drawable, so a logo from an earlier meeting row is not
                // left behind.
                viewHolder.itemImage.setImageResource(0);
                // Header rows get no listener, which also drops any open-meeting listener a reused
                // view still carries.
                convertView.setOnClickListener(null);
            } else {
                Meeting meeting = item.getMeeting();
                if (meeting != null) {
                    viewHolder.title.setText(meeting.getTitleText());
                    viewHolder.title.setTextSize(18);
                    ViewGroup.LayoutParams layoutParams = viewHolder.title.getLayoutParams();
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    viewHolder.title.setLayoutParams(layoutParams);
                    viewHolder.title.setTypeface(viewHolder.title.getTypeface(), Typeface.BOLD);
                    viewHolder.title.setTextColor(meetingsActivity.getGlobalConfig().getColor(2, Color.BLACK));
                    viewHolder.title.setBackgroundColor(Color.TRANSPARENT);

                    String shortContent = createShortContent(meeting);
                    viewHolder.shortContent.setText(shortContent);
                    viewHolder.shortContent.setTextColor(meetingsActivity.getGlobalConfig().getColor(3, Color.BLACK));
                    viewHolder.shortContent.setVisibility(View.VISIBLE);

                    if ( item.isMyMeeting() ) {
                        initMyMeetingStatusLabel(item, viewHolder.statusBox);
                        viewHolder.statusBox.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.statusBox.setVisibility(View.GONE);
                    }

                    // The logo comes from the meeting's MeetingContent, keyed by meeting ID. The
                    // image is hidden and cleared when there is no content, no logo name, or the
                    // logo resolves to a blank URL.
                    MeetingContent content = meetingsActivity.getGlobalConfig().getMeetingContent().get(meeting.getIdMeeting());
                    if (content != null && StringUtils.isNotBlank(content.getEventLogo()) ) {
                        String url = AppUtils.getImageUrl(content.getEventLogo());
                        if (StringUtils.isNotBlank(url)) {
                            viewHolder.itemImage.setVisibility(View.VISIBLE);
                            // Picasso loads the logo asynchronously. With noPlaceholder, the view
                            // shows nothing of its own until the image arrives.
                            RequestCreator imageRequest = Picasso.with(meetingsActivity).load(url);
                            imageRequest.noPlaceholder();
                            imageRequest.into(viewHolder.itemImage, null);
                        } else {
                            viewHolder.itemImage.setVisibility(View.GONE);
                            viewHolder.itemImage.setImageResource(0);
                        }
                    } else {
                        viewHolder.itemImage.setVisibility(View.GONE);
                        viewHolder.itemImage.setImageResource(0);
                    }

                    viewHolder.arrow.setVisibility(View.VISIBLE);
                    String url = AppUtils.getImageUrl(meetingsActivity.getGlobalConfig().getAssets().getImgForwardArrow());
                    if (StringUtils.isNotBlank(url)) {
                        RequestCreator imageRequest = Picasso.with(meetingsActivity).load(url);
                        imageRequest.noPlaceholder();
                        imageRequest.into(viewHolder.arrow, null);
                    }

                    viewHolder.bottomSpace.setVisibility(View.VISIBLE);

                    convertView.setBackgroundColor(meetingsActivity.getGlobalConfig().getColor(0, Color.WHITE));

                } else {
                    Log.w("MIKA-PRL-713", "Meeting inside MeetingItem is not initialized yet, on position " + position);
                }

                // A new listener is attached on every bind and carries this row's meeting ID, so a
                // reused view always opens the meeting it currently shows.
                convertView.setOnClickListener(new OpenMeetingClickListener(this.meetingsActivity, item.getMeetingId()));
            }
        }

        return convertView;
    }

    /**
     * Builds the row's two-line summary. Line one is the date range, followed by the description
     * in parentheses when it is not blank. Line two is built from city, ", state" and "
     * (country)", each part included only when not blank. For example, description "Final", city
     * "Berlin", blank state and country "DE" give "<date> (Final)", AppUtils.LINE_SEPARATOR, then
     * "Berlin (DE)". When all three address parts are blank, only the date line is returned.
     */
    private String createShortContent(Meeting meeting) {
        String dateText = getDateString(meeting) +
                (StringUtils.isNotBlank(meeting.getDescriptionText())
                        ? String.format(" (%s)", meeting.getDescriptionText())
                        : "");

        String locationText = (StringUtils.isNotBlank(meeting.getAddressCity()) ? meeting.getAddressCity() : "") +
                        (StringUtils.isNotBlank(meeting.getAddressState())
                                ? String.format(", %s", meeting.getAddressState())
                                : "") +
                        (StringUtils.isNotBlank(meeting.getAddressCountry())
                                ? String.format(" (%s)", meeting.getAddressCountry())
                                : "");

        return StringUtils.isNotBlank(locationText)
                ? String.format("%s%s%s", dateText, AppUtils.LINE_SEPARATOR, locationText)
                : dateText;
    }

    /**
     * Fills the status box with up to three kinds of label in this order: favourites count, "my
     * race", and the push-notification icon. recentAdded records whether any label was added. If
     * none was, the recently-viewed label is shown instead.
     */
    private void initMyMeetingStatusLabel(MeetingItem item, LinearLayout statusBox) {
        // The box is cleared first because the view may be reused and would otherwise keep labels
        // from the row it showed before.
        statusBox.removeAllViews();

        boolean recentAdded = false;
        if ( item.getFavoritesCount() > 0 ) {
            recentAdded = true;

            TextView favoritesLabel = new MikaTextView(this.meetingsActivity);
            String favoritesCountLabelTemplate = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_ONEFAVORITE);
            // A count of 1 uses the singular template and anything above 1 uses the plural one.
            // For example, 3 favourites fill the plural template with "3".
            if ( item.getFavoritesCount() > 1 ) {
                favoritesCountLabelTemplate = application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_NFAVORITES);
            }
            favoritesLabel.setText(AppUtils.formatString(
                    favoritesCountLabelTemplate,
                    Integer.toString(item.getFavoritesCount())
            ));
            favoritesLabel.setPadding(
                    AppConstants.UI.LABEL_PADDING,
                    AppConstants.UI.LABEL_PADDING_SMALL,
                    AppConstants.UI.LABEL_PADDING,
                    AppConstants.UI.LABEL_PADDING_SMALL
            );
            favoritesLabel.setTextColor(application.getGlobalConfig().getGlobal().getColor(9, Color.LTGRAY));
            favoritesLabel.setBackground(
                    AppUtils.getLabelBackground(application.getGlobalConfig().getGlobal().getColor(8, Color.DKGRAY))
            );

            LinearLayout.LayoutParams favoritesLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            favoritesLayoutParams.setMargins(0, 0, MY_MEETING_STATUS_LABEL_MARGIN, 0);
            favoritesLabel.setLayoutParams(favoritesLayoutParams);

            statusBox.addView(favoritesLabel);
        }

        if ( item.isLoggedIn() ) {
            recentAdded = true;

            TextView myRaceLabel = new MikaTextView(this.meetingsActivity);
            myRaceLabel.setText(application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_MYRACE));
            myRaceLabel.setPadding(
                    AppConstants.UI.LABEL_PADDING,
                    AppConstants.UI.LABEL_PADDING_SMALL,
                    AppConstants.UI.LABEL_PADDING,
                    AppConstants.UI.LABEL_PADDING_SMALL
            );
            myRaceLabel.setTextColor(application.getGlobalConfig().getGlobal().getColor(11, Color.LTGRAY));
            myRaceLabel.setBackground(
                    AppUtils.getLabelBackground(application.getGlobalConfig().getGlobal().getColor(10, Color.DKGRAY))
            );
            LinearLayout.LayoutParams myRaceLabelLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            myRaceLabelLayoutParams.setMargins(0, 0, MY_MEETING_STATUS_LABEL_MARGIN, 0);
            myRaceLabel.setLayoutParams(myRaceLabelLayoutParams);

            statusBox.addView(myRaceLabel);
        }

        if ( item.isNotificationEnabled() ) {
            // The icon is created only when its URL is not blank. With a blank URL, the
            // notification flag adds nothing to the box.
            ImageView notificationImage = null;
            String url = AppUtils.getImageUrl(meetingsActivity.getGlobalConfig().getAssets().getImgIconPush());
            if ( StringUtils.isNotBlank(url) ) {
                notificationImage = new ImageView(this.meetingsActivity);
                RequestCreator imageRequest = Picasso.with(meetingsActivity).load(url);
                imageRequest.noPlaceholder();
                imageRequest.into(notificationImage, null);
            }
            if ( notificationImage != null ) {
                // When no other label came before the icon, the recently-viewed label is placed
                // ahead of it. With 0 favourites, not logged in and notifications on, the box
                // shows recently viewed, then the icon.
                if ( !recentAdded ) {
                    recentAdded = true;
                    statusBox.addView(createRecentViewedLabel());
                }
                statusBox.addView(notificationImage);
            }
        }

        // Covers rows with no favourites, no login and no icon, so every meeting row in the status
        // box shows at least one label.
        if ( !recentAdded ) {
            statusBox.addView(createRecentViewedLabel());
        }
    }

    /**
     * Builds a new label on each call, with the same padding, rounded background and right margin
     * as the other status labels, but its own pair of config colours.
     */
    private TextView createRecentViewedLabel() {
        TextView recentViewedLabel = new MikaTextView(this.meetingsActivity);
        recentViewedLabel.setText(this.application.getDefaultI18Nstring(I18N.Key.GLOBAL_LABEL_RECENTLYVIEWED));
        recentViewedLabel.setPadding(
                AppConstants.UI.LABEL_PADDING,
                AppConstants.UI.LABEL_PADDING_SMALL,
                AppConstants.UI.LABEL_PADDING,
                AppConstants.UI.LABEL_PADDING_SMALL
        );
        recentViewedLabel.setTextColor(this.application.getGlobalConfig().getGlobal().getColor(7, Color.LTGRAY));
        recentViewedLabel.setBackground(AppUtils.getLabelBackground(application.getGlobalConfig().getGlobal().getColor(6, Color.DKGRAY)));
        LinearLayout.LayoutParams recentViewedLabelLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        recentViewedLabelLayoutParams.setMargins(0, 0, MY_MEETING_STATUS_LABEL_MARGIN, 0);
        recentViewedLabel.setLayoutParams(recentViewedLabelLayoutParams);
        return recentViewedLabel;
    }

    /**
     * Formats start and end as short dates in the default locale. Equal strings, including both
     * missing, return the start alone. Otherwise a non-blank end gives "start - end", and a
     * missing end returns just the start.
     */
    private String getDateString(Meeting meeting) {
        DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
        String start = "";
        if ( meeting.getDateStart() != null ) {
            start = formatter.format(meeting.getDateStart());
        }
        String end = "";
        if ( meeting.getDateEnd() != null) {
            end = formatter.format(meeting.getDateEnd());
        }
        if ( StringUtils.equals(start, end) ) {
            return start;
        } else if ( StringUtils.isNotBlank(end) ) {
            return String.format("%s - %s", start, end);
        }
        return start;
    }

    /**
     * Opens a meeting from its list row. The listener keeps only the activity and the meeting ID,
     * and looks everything else up when the row is tapped.
     */
    public static final class OpenMeetingClickListener implements View.OnClickListener {

        private final MeetingsActivity meetingsActivity;

        private final String meetingId;

        public OpenMeetingClickListener(MeetingsActivity activity, String meetingId) {
            this.meetingsActivity = activity;
            this.meetingId = meetingId;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onClick(View view) {
            // When showProgressBar returns false, the tap is ignored and no initialisation task
            // starts.
            if ( !this.meetingsActivity.showProgressBar() ) {
                return;
            }

            // doInBackground loads the config and prefetches assets through MeetingInitialiser
            // away from the main thread. onPostExecute then runs on the main thread, where it can
            // hide the progress bar and start an activity.
            AsyncTask<Void, Void, Boolean> initTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                public Boolean doInBackground(Void... params) {
                    MeetingInitialiser initialiser = new MeetingInitialiser(
                            meetingsActivity.getMikaApplication(),
                            meetingsActivity
                    );
                    return initialiser.initMeeting(meetingId);
                }

                @Override
                public void onPostExecute(Boolean success) {
                    meetingsActivity.hideProgressBar();
                    // The null check comes before unboxing. The progress bar has already been
                    // hidden, so a failure leaves the user on the meeting list.
                    if (success == null || !success) {
                        return;
                    }

                    Intent intent = new Intent(meetingsActivity, HomeActivity.class);
                    meetingsActivity.startActivity(intent);
                }
            };
            initTask.execute();
        }
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so getView can rebind
     * a reused row without searching again.
     */
    public static final class ViewHolder {

        private final ImageView itemImage;

        private final TextView title;

        private final TextView shortContent;

        private final LinearLayout statusBox;

        private final ImageView arrow;

        private final Space bottomSpace;

        private ViewHolder(View itemView) {
            this.itemImage = itemView.findViewById(R.id.meetingsItemImage);
            this.title = itemView.findViewById(R.id.meetingsItemTitle);
            this.shortContent = itemView.findViewById(R.id.meetingsItemShortContent);
            this.statusBox = itemView.findViewById(R.id.meetingsItemStatusBox);
            this.arrow = itemView.findViewById(R.id.meetingsItemOpenMeetingImage);
            this.bottomSpace = itemView.findViewById(R.id.meetingsItemBottomSpace);
        }

    }

}
