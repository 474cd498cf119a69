/*
 * Shows a news module as a list, or the about screen when the module name is screenAbout,
 * refreshed by running NewsRssFeedAsyncTask on a timer. onCreate picks the module config, applies
 * the theme and hands newsItemList to a NewsItemAdapter. onResume starts a timer that runs the
 * task at once and then every update interval, and onPause stops it. Batches passed to
 * addNewsItems have their descriptions flattened and are appended, and with the anchors style each
 * category heading also adds a chip. Scrolling highlights the chip of the top visible row, and
 * tapping a chip jumps to that category.
 */
package de.cyverix.app.news;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;

import org.apache.commons.lang3.StringUtils;

import de.cyverix.app.R;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.MeetingBaseActivity;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.NewsCategory;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.widget.MikaTextView;
import de.cyverix.app.databinding.ActivityNewsBinding;
import de.cyverix.app.databinding.ToolbarBinding;
import de.cyverix.app.news.dom.NewsItem;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationConfigStatusEnum;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.BooleanUtils;

public class NewsActivity extends MeetingBaseActivity implements AbsListView.OnScrollListener {

    /**
     * One shared listener serves every category chip and finds the target row by the chip's text.
     */
    private CategoryOnClickListener categoryOnClickListener = new CategoryOnClickListener();
    /**
     * The extra keys are prefixed with the class name so they do not clash with other extras.
     */
    public static final String INTENT_KEY_NEWS_ITEM = NewsActivity.class.getName() + ".NEWS_ITEM";
    public static final String INTENT_KEY_NEWS_MODULE_CONFIG = NewsActivity.class.getName() + ".NEWS_MODULE_CONFIG";

    private NewsItemAdapter newsItemAdapter;
    /**
     * Backing list handed to the adapter in onCreate; addNewsItems changes it and then notifies
     * the adapter.
     */
    private ArrayList<Pair<NewsItem, NewsCategory>> newsItemList = new ArrayList<>();
    /**
     * Set only between onResume and onPause; initUpdateTimer cancels any previous instance, so at
     * most one runs.
     */
    private java.util.Timer updateNewsTimer;
    private NewsModule module;

    private ToolbarBinding toolbarBinding;
    private ActivityNewsBinding binding;
    /**
     * Refresh period in seconds, taken from the module's intervals or 1800 (30 minutes) when
     * unset.
     */
    private int updateIntervalInSec;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityNewsBinding.inflate(getLayoutInflater());

        // wrapper for toolbar
        toolbarBinding = ToolbarBinding.bind(binding.mainScreen);

        setContentView(binding.getRoot());
        setSupportActionBar(toolbarBinding.toolbar);

        // The title is shown through toolbarTitle in initTheme, so the built-in action bar title
        // is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // About mode takes its config from the global screenAbout entry and never prompts for
        // push. Otherwise the module is looked up by name and must be a NewsModule, or the cast
        // throws.
        if (isAboutScreenMode()) {
            module = getGlobalConfig().getScreenAbout();
        } else {
            module = (NewsModule) getMeetingConfig().getModuleByName(moduleName);
            askForPushNotificationsIfNeeded(moduleName);
        }

        // Either the intervals object or its updateNews value may be null, and both cases fall
        // back to 1800 seconds.
        if (module.getIntervals() != null && module.getIntervals().getUpdateNews() != null) {
            updateIntervalInSec = module.getIntervals().getUpdateNews();
        } else {
            updateIntervalInSec = 1800;
        }

        // initTheme reads module, so module must be assigned before this point.
        initNavigationDrawer();
        initTheme();

        newsItemAdapter = new NewsItemAdapter(this, module, newsItemList);
        binding.newsList.setAdapter(newsItemAdapter);
        binding.newsList.setOnScrollListener(this);
    }

    private void askForPushNotificationsIfNeeded(String moduleName) {

        // No prompt at all while app notifications for this identifier are disabled.
        if (!AppUtils.areAppNotificationsEnabled(this, "de.cyverix.midnattsloppet.push"))
            return;

        final String topicName = AWSUtils.getTopicNameForNews(getMeetingId(), moduleName);

        final PushNotificationConfig pushNotificationConfig = pushNotificationConfigStorage.findByTopicName(topicName);
        final boolean configAlreadyAppliedForCurrentMeeting = meetingStorage.isPushNotificationsConfigApplied();

        // Prompts only when a config exists for the topic, its status is still Undefined and the
        // meeting has not applied its push configuration.
        if (pushNotificationConfig != null && pushNotificationConfig.getStatusEnum() == PushNotificationConfigStatusEnum.Undefined && !configAlreadyAppliedForCurrentMeeting) {
            final String moduleTitle = getI18Nstring(module.getCaptionTile(), String.format("*** %s ***", module.getCaptionTile()));
            final String caption = AppUtils.formatString(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_USE_PUSH_NEWS), moduleTitle);

            // An AlertDialog shown on a finishing activity can fail because its window is going
            // away, so in that case the prompt is skipped and only logged.
            if (!isFinishing()) {
                final DialogInterface.OnClickListener pushConfirmListener =
                        (dialogInterface, which) -> onAskPushDialogClick(topicName, dialogInterface, which);
                final AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_USE_PUSH_NEWS))
                        .setMessage(caption)
                        .setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_USE_PUSH_NEWS), pushConfirmListener)
                        .setNegativeButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_USE_PUSH_NEWS), pushConfirmListener)
                        .setCancelable(false)
                        .show();
                // getButton returns the buttons only after show(), so the recoloring must follow
                // it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            } else {
                Log.w("APP-PRL-713", "Ignoring askForPushNotificationsIfNeeded() because current activity is in finishing process");
            }
        }
    }

    /**
     * Pill background for the highlighted chip; a new drawable per call keeps chips from sharing
     * state. A 100 px corner radius fully rounds the ends of chips up to 200 px tall.
     */
    private GradientDrawable getActiveBackground() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.mutate();
        gradientDrawable.setStroke(AppUtils.convertDpToPixel(1), module.getColor(19, Color.BLACK));
        gradientDrawable.setColor(module.getColor(17, Color.WHITE));
        gradientDrawable.setCornerRadius(100f);
        return gradientDrawable;
    }

    /**
     * The same pill shape, in the colors for chips that are not highlighted.
     */
    private GradientDrawable getInactiveBackground() {
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(AppUtils.convertDpToPixel(1), module.getColor(20, Color.WHITE));
        gradientDrawable.setColor(module.getColor(18, Color.LTGRAY));
        gradientDrawable.setCornerRadius(100f);
        return gradientDrawable;
    }

    private void initTheme() {
        binding.mainScreen.setBackgroundColor(module.getColor(5, Color.LTGRAY));
        binding.newsCategoryList.setBackgroundColor(module.getColor(16, Color.LTGRAY));

        // The action bar and the status bar both use color slot 11, so they match.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(module.getColor(11, Color.LTGRAY)));
        toolbarBinding.toolbarTitle.setText(getI18Nstring(module.getCaptionTile(), String.format("*** %s ***", module.getCaptionTile())));
        toolbarBinding.toolbarTitle.setTextColor(module.getColor(13, Color.DKGRAY));

        // A divider height of zero removes the separator lines between rows.
        binding.newsList.setDividerHeight(0);

        setStatusBarColor(module.getColor(11, Color.LTGRAY), module.getLightStatusbar());
    }

    public boolean isAboutScreenMode() {
        // Putting the literal first makes the comparison return false instead of throwing when
        // moduleName is null.
        return "screenAbout".equals(moduleName);
    }

    /**
     * Cancels any running timer before creating a new one, so repeated resumes never stack timers.
     */
    private void initUpdateTimer() {
        Log.d("APP-PRL-713", String.format("InitUpdateTimer with updateInterval: %s sec.", updateIntervalInSec));
        if (updateNewsTimer != null) {
            updateNewsTimer.cancel();
            updateNewsTimer = null;
        }

        updateNewsTimer = new Timer();
        // A delay of 0 runs the first refresh at once, and the period is the interval in
        // milliseconds, so 1800 s gives 1 800 000 ms. The interval must be positive, because Timer
        // rejects a period of zero or less. The task runs on the Timer's own background thread.
        updateNewsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new NewsRssFeedAsyncTask(NewsActivity.this, module).execute();
            }
        }, 0, updateIntervalInSec * 1000);
    }

    @Override
    public void onPause() {
        // Stopping the timer here means no refresh runs while the screen is paused; onResume
        // starts a new one.
        if (updateNewsTimer != null) {
            updateNewsTimer.cancel();
            updateNewsTimer = null;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        initUpdateTimer();
    }

    @Override
    public void initNavigationIcons() {
        // Passes the module's color for slot 12 to the base class, so the navigation icons follow
        // the module theme.
        super.initNavigationIcons(module.getColor(12, Color.BLACK));
    }

    public void addNewsItems(boolean initial, List<Pair<NewsItem, NewsCategory>> items) {
        Log.v("APP-PRL-713", String.format("addNewsItems(%s, %s)", initial, items.size()));

        // An initial batch replaces everything: rows and chips are cleared, and the chip bar is
        // hidden until updateCategoryList adds a second chip.
        if (initial) {
            newsItemList.clear();
            binding.newsCategoryList.removeAllViews();
            binding.newsScrollList.setVisibility(View.GONE);
        }

        // Descriptions are rewritten in place on the caller's NewsItem objects before they are
        // added.
        for (Pair<NewsItem, NewsCategory> item : items) {
            final String shortDescription = item.first.getShortDescription();
            if (StringUtils.isNotEmpty(shortDescription)) {
                item.first.setShortDescription(replaceLineBreaks(shortDescription));
            }
        }

        // Appends after the existing rows; a non-initial batch adds its chips after the current
        // ones without checking for repeats.
        newsItemList.addAll(items);
        newsItemAdapter.notifyDataSetChanged();

        // Chips exist only for the anchors navigation style; with any other style the category bar
        // stays empty.
        if (StringUtils.equals(module.getCatNavBarStyle(), "anchors")) {
            updateCategoryList(items);
        }
    }

    private void updateCategoryList(List<Pair<NewsItem, NewsCategory>> items) {
        for (Pair<NewsItem, NewsCategory> item : items) {
            // Only category heading items produce a chip; ordinary news rows are skipped.
            if (item.first.isCategoryNameItem()) {

                MikaTextView textView = new MikaTextView(NewsActivity.this);
                textView.setText(item.first.getCategoryName());
                textView.setTextColor(module.getColor(22, Color.LTGRAY));
                textView.setBackground(getInactiveBackground());

                LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                        LinearLayoutCompat.LayoutParams.WRAP_CONTENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                // The same pixel value serves as the top and left margin and as the inner padding,
                // so chips are spaced by a left gap and have no right margin.
                int padding = (int) getResources().getDimension(R.dimen.news_label_padding);
                layoutParams.setMargins(padding, padding, 0, 0);
                textView.setLayoutParams(layoutParams);

                textView.setPadding(padding, padding, padding, padding);
                textView.setGravity(Gravity.CENTER);
                textView.setLines(1);
                // The shared listener identifies a chip by its text, so the chip text must equal
                // the category name the adapter looks up.
                textView.setOnClickListener(categoryOnClickListener);
                textView.setMinWidth(AppUtils.convertDpToPixel(60));

                binding.newsCategoryList.addView(textView);

                // the category scroll list is only shown when there is more than one category
                if (binding.newsCategoryList.getChildCount() > 1) {
                    binding.newsScrollList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private String replaceLineBreaks(String shortDescription) {
        // Each newline becomes a space, then one pass turns double spaces into single ones. For
        // example, "A", a space, a newline and "B" become "A B", while three newlines in a row
        // still leave two spaces.
        return shortDescription.replace("\n", " ").replace("  ", " ");
    }


    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // implementation of AbsListView.OnScrollListener
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // implementation of AbsListView.OnScrollListener

        if (newsItemAdapter.getCount() <= first) {
            return;
        }

        // The row at the top of the list decides which chip is highlighted.
        Pair<NewsItem, NewsCategory> item = (Pair<NewsItem, NewsCategory>) newsItemAdapter.getItem(first);

        for (int i = 0; i < binding.newsCategoryList.getChildCount(); i++) {
            MikaTextView textView = (MikaTextView) binding.newsCategoryList.getChildAt(i);
            // Every chip whose text equals the top row's category name is drawn active, and every
            // other chip inactive.
            if (StringUtils.equals(item.first.getCategoryName(), textView.getText())) {
                textView.setTextColor(module.getColor(21, Color.LTGRAY));
                textView.setBackground(getActiveBackground());
            } else {
                textView.setTextColor(module.getColor(22, Color.LTGRAY));
                textView.setBackground(getInactiveBackground());
            }
        }

        Log.v("APP-PRL-713", "onScroll first " + first + " count " + count + " " + item.first.getCategoryName());
    }

    @Override
    public String getScreenName() {
        // For example, a moduleName of news gives "News (news)".
        return String.format("%s (%s)", "News", moduleName);
    }

    private void onAskPushDialogClick(String topicName, DialogInterface dialogInterface, int which) {
        // The negative button stores Disabled for the topic. The positive button records that news
        // push is in use, subscribes to the topic and then tries the participant topic. Any other
        // value does nothing.
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                pushNotificationConfigStorage.setStatus(topicName, PushNotificationConfigStatusEnum.Disabled);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                meetingStorage.setPushNotificationsNewsInUse(true);

                final Intent intent = new Intent();
                intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
                intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, getMeetingId());
                intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news);
                // The intent extras carry the topic, meeting ID and message type to the setup
                // handler for the subscription.
                getPushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent);

                subscribeForParticipantNewsIfEnabled(moduleName);
        }
    }

    private void subscribeForParticipantNewsIfEnabled(String moduleName) {
        // Subscribes only for a logged-in user in a module whose participant push flag is true; a
        // null flag counts as false.
        if (isLoggedIn() && BooleanUtils.isTrue(module.getParticipantPushEnabled())) {
            final String meetingId = getMeetingId();
            // A null meeting ID throws NullPointerException here instead of being used to build a
            // topic name.
            Objects.requireNonNull(meetingId);
            final String topicName = AWSUtils.getTopicNameForParticipantNews(meetingId, moduleName);

            final Intent intent = new Intent();
            intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
            intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, getMeetingId());
            intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.news);
            getPushNotificationSetupHandler().setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent);
        }
    }

    public final class CategoryOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final MikaTextView textView = (MikaTextView) view;

            // Appending an empty string turns the chip's CharSequence text into a String for the
            // adapter lookup.
            int position = newsItemAdapter.getCategoryItemPosition(textView.getText() + "");

            // Jumping the list can also fire onScroll, which highlights by the new top row. The
            // handler call then runs on the main thread 200 ms later and highlights the tapped
            // chip.
            binding.newsList.setSelection(position);

            // highlight the selected category after a short delay
            handler.postDelayed(() -> highlightSelectedCategory(textView), 200L);
        }

        // Highlights the clicked category and resets all others.
        private void highlightSelectedCategory(MikaTextView view) {
            // Loops over all chips, so each chip is reset on every tap, and every chip whose text
            // equals the tapped one turns active.
            for (int i = 0; i < binding.newsCategoryList.getChildCount(); i++) {

                MikaTextView childView = (MikaTextView) binding.newsCategoryList.getChildAt(i);
                if (StringUtils.equals(view.getText(), childView.getText())) {
                    childView.setTextColor(module.getColor(21, Color.LTGRAY));
                    childView.setBackground(getActiveBackground());
                } else {
                    childView.setTextColor(module.getColor(22, Color.LTGRAY));
                    childView.setBackground(getInactiveBackground());
                }
            }
        }
    }

    /**
     * Created along with the activity, so it posts to the thread that constructs the activity,
     * normally the main thread, where view changes are allowed.
     */
    private Handler handler = new Handler();
}
