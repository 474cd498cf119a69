/*
 * Base activity for screens that run inside a selected meeting. onCreate reads the module name
 * from the launching intent and builds the login, favorites and meeting storages on the inherited
 * main-thread Realm; save and restore of instance state keep that module name when the activity is
 * recreated. initNavigationDrawer builds the drawer from the meeting config: a title, a home
 * entry, one entry per available in-menu module with a listener from
 * createNavigationOnClickListener, entries for managing meetings when there are several, and the
 * static entries last. The private open helpers either start the target activity or only close the
 * drawer when the target module is the one already shown. Leaving a meeting, removing it and
 * subscribing a favorite to push each ask for confirmation by dialog in some states before they
 * change the storages, stop GPS tracking or call the push setup handler.
 */
package de.cyverix.app.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.cyverix.app.R;
import de.cyverix.app.common.dom.FavoritesModule;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.MeetingConfig;
import de.cyverix.app.common.dom.MeetingModule;
import de.cyverix.app.common.dom.SocialModule;
import de.cyverix.app.common.storage.api.FavoritesStorage;
import de.cyverix.app.common.storage.api.LoginStorage;
import de.cyverix.app.common.storage.api.MeetingStorage;
import de.cyverix.app.favorites.FavoritesListActivity;
import de.cyverix.app.favorites.FavoritesSearchBarActivity;
import de.cyverix.app.home.HomeActivity;
import de.cyverix.app.leaderboard.LeaderboardActivity;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.navigation.NavDivider;
import de.cyverix.app.navigation.NavItem;
import de.cyverix.app.navigation.NavTitle;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.push.AWSUtils;
import de.cyverix.app.push.MessageTypeEnum;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.PushNotificationConfig;
import de.cyverix.app.realm.storage.FavoritesStorageRealmImpl;
import de.cyverix.app.realm.storage.LoginStorageRealmImpl;
import de.cyverix.app.realm.storage.MeetingStorageRealmImpl;
import de.cyverix.app.selfie.SelfieActivity;
import de.cyverix.app.tracking.LoginActivity;
import de.cyverix.app.tracking.TrackingActivity;
import de.cyverix.app.tracking.TrackingGpsService;
import de.cyverix.app.tracking.tutorial.TutorialActivity;
import de.cyverix.app.webview.WebviewActivity;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses get the three storages and the module name once onCreate has run, so they must not
 * use them before calling super.onCreate.
 */
public abstract class MeetingBaseActivity extends BaseActivity {

    /**
     * Favorites and meeting storage are bound to the meeting id that was current in onCreate and
     * are not rebuilt if the application's meeting id changes later; login storage takes the
     * meeting id on each call instead.
     */
    public MeetingStorage meetingStorage;
    public FavoritesStorage favoritesStorage;
    public LoginStorage loginStorage;
    /**
     * Module this screen shows. The open helpers compare it with the clicked module so that
     * clicking the current module only closes the drawer. It stays null when the intent had no
     * extras.
     */
    public String moduleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no extras moduleName stays null, so the moduleName.equals(this.moduleName) checks
        // in the open helpers are false and every menu click starts a new activity.
        if (getIntent().getExtras() != null) {
            this.moduleName = getIntent().getExtras().getString(AppConstants.INTENT_KEY_MODULE_NAME);
        }

        // All three storages share the inherited mainThreadRealm.
        loginStorage = new LoginStorageRealmImpl(mainThreadRealm);

        favoritesStorage = new FavoritesStorageRealmImpl(mainThreadRealm, getMeetingId());
        meetingStorage = new MeetingStorageRealmImpl(mainThreadRealm, getMeetingId());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only a non-empty saved name replaces the value onCreate took from the intent, so an
        // empty or missing entry keeps that value.
        String moduleName = savedInstanceState.getString(AppConstants.INTENT_KEY_MODULE_NAME);

        if (StringUtils.isNotEmpty(moduleName)) {
            this.moduleName = moduleName;
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Null or empty names are not written, which matches the non-empty check on restore.
        if (StringUtils.isNotEmpty(this.moduleName)) {
            outState.putString(AppConstants.INTENT_KEY_MODULE_NAME, this.moduleName);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Initializes the drawer nav menu.
     * This base implementation triggers {@link #initNavigationDrawerStaticEntries()} which fills in common
     * items. Without a meeting context {@link #initNavigationDrawerMeetingEntries()} is triggered as well.
     * Normally all overrides should call super.initNavigationDrawer() in order to have the static
     * items added!
     */
    @CallSuper
    @Override
    public void initNavigationDrawer() {
        super.initNavigationDrawer();

        initNavigationIcons();

        // Without a meeting id the drawer gets only the meeting entries and then the static
        // entries. No meeting config is read on this path.
        if (!hasMeetingContext()) {
            initNavigationDrawerMeetingEntries();
            initNavigationDrawerStaticEntries();
            return;
        }

        MeetingConfig meetingConfig = getMeetingConfig();

        // No configuration has been loaded yet for the current meeting context, so the menu cannot be built.
        if (meetingConfig == null) return;

        // A null title adds no title. The special value "_meetingname" is replaced by the stored
        // meeting's title text, and any other value is shown as it is.
        if(getGlobalConfig().getScreenMenu().getTitle() != null){
            if("_meetingname".equals(getGlobalConfig().getScreenMenu().getTitle())){
                navLayout.addView(new NavTitle.Builder().context(this).text(getMeeting().getTitleText()).build());
            } else {
                navLayout.addView(new NavTitle.Builder().context(this).text(getGlobalConfig().getScreenMenu().getTitle()).build());
            }
        }

        navLayout.addView(new NavDivider(this));

        // The home entry starts HomeActivity, or only closes the drawer when HomeActivity is
        // already the current screen.
        navLayout.addView(new NavItem.Builder().context(this).text(getI18Nstring(I18N.Key.HEADER_TITLE))
                .onClickListener(view -> openHomeOrCloseDrawer(view))
                .iconUrl(meetingConfig.getGlobal().getScreenHome().getAssets().getImgMenuIcon())
                .build());
        navLayout.addView(new NavDivider(this));

        // Entries follow the order of modulesAvailable, and modules whose inMenu flag is false are
        // skipped. The result of getModuleByName is used without a null check, so each listed name
        // is expected to resolve to a module.
        List<String> moduleNames = meetingConfig.getGlobal().getModulesAvailable();
        for (String moduleName : moduleNames) {
            MeetingModule module = meetingConfig.getModuleByName(moduleName);
            if (module.getInMenu()) {

                String iconUlr = null;
                // Only tracking modules get an icon, picked by state: logged in with GPS running
                // gives the GPS-active image, logged in without it gives the logged-in image, and
                // not logged in gives the default image. Other types keep a null URL.
                if("tracking".equals(module.getType())){
                    if (isLoggedIn()) {
                        if (TrackingGpsService.Companion.isTrackingActive()) {
                            iconUlr = AppUtils.getImageUrl(module.getAssets().getImgMenuLabelGPSActive());
                        } else {
                            iconUlr = AppUtils.getImageUrl(module.getAssets().getImgMenuLabelLoggedIn());
                        }
                    } else {
                        iconUlr = AppUtils.getImageUrl(module.getAssets().getImgMenuLabelDefault());
                    }
                }

                // When no caption is translated, the fallback marks the raw name. For example a
                // module "results" with no caption text shows "*** results".
                String text = getI18Nstring(module.getCaptionTile(), "*** " + moduleName);

                // The icon is placed after the text only when an icon URL exists, which happens
                // only for tracking modules.
                navLayout.addView(new NavItem.Builder().context(this).text(text)
                        .onClickListener(createNavigationOnClickListener(module, moduleName))
                        .iconUrl(iconUlr).showAfterText(StringUtils.isNotEmpty(iconUlr)).build());

                navLayout.addView(new NavDivider(this));
            }
        }

        // More than one meeting => show ability to navigate back to Meetings
        if (hasMultipleMeetings()) {
            navLayout.addView(new NavTitle.Builder().context(this).text(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS)).build());
            navLayout.addView(new NavDivider(this));

            navLayout.addView(new NavItem.Builder().context(this).text(getI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS))
                    .onClickListener(view -> leaveMeetingFromNav(view))
                    .iconUrl(getGlobalConfig().getScreenMenu().getAssets().getImgMenuIconEarth()).build());
            navLayout.addView(new NavDivider(this));

            navLayout.addView(new NavItem.Builder().context(this).text(getI18Nstring(I18N.Key.GENERAL_REMOVE_MYEVENTS))
                    .onClickListener(view -> removeFromMyMeetingsFromNav(view))
                    .iconUrl(getGlobalConfig().getScreenMenu().getAssets().getImgMenuIconTrash()).build());
            navLayout.addView(new NavDivider(this));
        }

        // Static entries always come after the module entries and the meeting entries.
        initNavigationDrawerStaticEntries();
    }

    public void initNavigationIcons() {
        // Passes black as the default in case the global config gives no value for this color
        // slot.
        initNavigationIcons(getGlobalConfig().getColor(17, Color.BLACK));
    }

    public void initNavigationIcons(@ColorInt final int navItemIconColor) {
        initNavigationIcons(navItemIconColor, getGlobalConfig().getAssets().getImgBackArrow());
    }

    /**
     * The three overloads delegate downward and fill the color and the arrow URL from the global
     * config when the caller does not give them. Nothing happens when the resolved URL is empty or
     * there is no support action bar.
     */
    public void initNavigationIcons(@ColorInt final int navItemIconColor, String arrowBackIconUrl) {
        /* Action bar icons are colored on the fly with the configured nav item color. */
        arrowBackIconUrl = AppUtils.getImageUrl(arrowBackIconUrl);
        if (StringUtils.isNotEmpty(arrowBackIconUrl) && getSupportActionBar() != null) {

            final ActionBar supportActionBar = getSupportActionBar();
            // The loaded bitmap is wrapped as a drawable and tinted with SRC_ATOP, so the arrow's
            // own alpha outline is kept and filled with the nav color. It is then set as the up
            // indicator.
            SimpleTarget target = new SimpleTarget(arrowBackIconUrl, supportActionBar) {
                @Override
                public void onBitmapLoaded(Bitmap arrowBackBitmap, Picasso.LoadedFrom from) {
                    Drawable arrowBackDrawable = new BitmapDrawable(supportActionBar.getThemedContext().getResources(), arrowBackBitmap);
                    arrowBackDrawable.setColorFilter(navItemIconColor, PorterDuff.Mode.SRC_ATOP);
                    supportActionBar.setHomeAsUpIndicator(arrowBackDrawable);
                }
            };

            // Picasso holds targets only weakly, so tagging the content view keeps a strong
            // reference until the image arrives. Without a content view the target could be
            // collected and the arrow never set.
            View contentView = getContentView();
            if (contentView != null) {
                contentView.setTag(R.id.arrow_back_icon, target);
            }

            RequestCreator imgRequest = Picasso.with(supportActionBar.getThemedContext()).load(arrowBackIconUrl);
            // Without a placeholder the current up indicator stays visible until the tinted bitmap
            // replaces it.
            imgRequest.noPlaceholder();
            imgRequest.into(target);
        }
    }

    /**
     * Returns the click action for a module type. Map, text and image modules throw if they are
     * listed in the menu. Unknown types log a warning and return null, which leaves that menu
     * entry without a click listener.
     */
    public View.OnClickListener createNavigationOnClickListener(MeetingModule module, String moduleName) {

        switch (module.getType()) {
            case "favorites":
                return view -> openFavorites(moduleName, view);
            case "tracking":
                return view -> openTrackingOrLogin(moduleName, view);
            case "news":
                return view -> openNews(moduleName, view);
            case "leaderboard":
                return view -> openLeaderboard(moduleName, view);
            case "photosharing":
                return view -> openSelfie(moduleName, view);
            case "webview":
                return view -> openWebview(moduleName, view);
            case "social":
                return view -> openSocialLink(module, view);
            case "map":
            case "text":
            case "image":
                throw new UnsupportedOperationException("Unsupported Menu Module type: " + module.getType());
            default:
                Log.w("MIKA-PRL-713", "Could not deserialize module with type: " + module.getType());
                return null;
        }
    }


    /**
     * Null or empty when no meeting is selected; hasMeetingContext and the storages rely on this
     * value.
     */
    @Nullable
    public String getMeetingId() {
        return getMikaApplication().getMeetingId();
    }


    /**
     * Reads the application's current meeting id on each call, not the id the storages were built
     * with. A null result means no config has been loaded for that meeting yet.
     */
    public MeetingConfig getMeetingConfig() {
        String meetingId = getMikaApplication().getMeetingId();
        return getMikaApplication().getMeetingConfig(meetingId);
    }

    /**
     * Loads through the meeting storage, so it reflects the meeting id that was current in
     * onCreate.
     */
    public AppMeeting getMeeting() {
        return meetingStorage.load();
    }


    /**
     * Convenience method for obtaining String translations, using the default translations when there is no
     * meeting context.
     *
     * @param key Identifies the required translation.
     * @return The translation text.
     */
    public String getI18Nstring(final I18N.Key key) {
        // The meeting context is checked again on each call, so the same key can resolve to a
        // meeting translation or a default one depending on the current meeting id.
        if (hasMeetingContext()){
            return getMikaApplication().getI18Nstring(key);
        } else {
            return getMikaApplication().getDefaultI18Nstring(key);
        }
    }

    @Override
    public boolean hasMeetingContext() {
        // A null id and an empty id both count as having no meeting context.
        return StringUtils.isNotEmpty(getMeetingId());
    }

    /**
     * Convenience method for obtaining String translations from the {@link MeetingConfig} using a custom
     * fallback text.
     *
     * @param key      Identifies the required translation.
     * @param fallback Fallback text to return if the translation has not been declared in the global config.
     * @return The translation text specified in the global config if available, the provided fallback text otherwise.
     */
    public String getI18Nstring(final String key, final String fallback) {
        if (hasMeetingContext()){
            return getMikaApplication().getI18Nstring(key, fallback);
        } else {
            return getMikaApplication().getDefaultI18Nstring(key, fallback);
        }
    }

    /**
     * Convenience method for obtaining String translations from the {@link MeetingConfig}. Uses "" as retrun value if no
     * translation is found. See {@link #getI18Nstring(String, String)} if a different fallback is required.
     *
     * @param key Identifies the required translation in the global config.
     * @return The text registered for the specified key if found, "" otherwise.
     */
    public String getI18Nstring(final String key) {
        return getI18Nstring(key, "");
    }


    private boolean useHereMaps() {
        getMeetingConfig();
        return false;
    }

    public boolean useGoogleMaps() {
        return !useHereMaps();
    }


    private void openNews(String moduleName, View view) {
        // Clicking the module already on screen closes the drawer instead of stacking a second
        // copy of the same screen.
        if (moduleName.equals(this.moduleName)) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
            return;
        }
        Intent intent = new Intent(this, NewsActivity.class);
        // The module name travels in the intent, so the new screen's onCreate can pick it up as
        // its moduleName.
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        startActivity(intent);
    }

    private void openTrackingOrLogin(String moduleName, View view) {
        if (moduleName.equals(this.moduleName)) // closes the drawer
        {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
            return;
        }

        // A stored login for this meeting decides the target. With no login the user goes to
        // LoginActivity. With a login the user goes to TrackingActivity if the tutorial is
        // disabled, else to TutorialActivity, and the participant id is passed along.
        Login login = loginStorage.find(getMeetingId());
        Intent intent;

        // Take the common way into the tracking tab.
        if (login == null) {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
            startActivity(intent);
        } else {
            intent = new Intent(this, login.isTutorialDisabled() ? TrackingActivity.class : TutorialActivity.class);
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
            intent.putExtra(AppConstants.INTENT_KEY_PARTICIPANT_ID, login.getParticipantId());
            startActivity(intent);
        }
    }

    private void openFavorites(String moduleName, View view) {
        if (moduleName.equals(this.moduleName)) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
            return;
        }

        Intent intent;
        // The list style is read from the first favorites module in the config, while the intent
        // carries the clicked module's name. When the config has no favorites module the click
        // does nothing.
        String moduleNameForType = getMeetingConfig().getFirstModuleNameByType("favorites");

        if (!StringUtils.isNotEmpty(moduleNameForType)) {
            return;
        }

        // The cast assumes a module of type favorites is a FavoritesModule. The style "searchbar"
        // opens the search-bar screen, and any other value, null included, opens the list screen.
        FavoritesModule favoritesModule = (FavoritesModule) getMeetingConfig().getModuleByName(moduleNameForType);
        if (StringUtils.equals(favoritesModule.getStyle(), "searchbar")) {
            intent = new Intent(this, FavoritesSearchBarActivity.class);
        } else {
            intent = new Intent(this, FavoritesListActivity.class);
        }
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        startActivity(intent);
    }

    private void openWebview(String moduleName, View view) {
        // Webview and selfie do not check for the current module, so clicking them always starts a
        // new activity.
        Intent intent = new Intent(this, WebviewActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        startActivity(intent);
    }

    private void openSocialLink(MeetingModule module, View view) {
        // The link is opened by whatever app handles ACTION_VIEW for that URI, outside this app's
        // own screens.
        SocialModule socialModule = (SocialModule) module;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialModule.getLink()));
        startActivity(intent);
    }

    private void openLeaderboard(String moduleName, View view) {
        if (moduleName.equals(this.moduleName)) {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
            return;
        }
        Intent intent = new Intent(this, LeaderboardActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        startActivity(intent);
    }

    private void openSelfie(String moduleName, View view) {
        Intent intent = new Intent(this, SelfieActivity.class);
        intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        startActivity(intent);
    }

    private void openHomeOrCloseDrawer(View view) {
        // The check uses exact class equality, so only HomeActivity itself closes the drawer.
        // HomeActivity is started without a module name extra.
        if (this.getClass() != HomeActivity.class) {
            startActivity(new Intent(this, HomeActivity.class));
        } else {
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawers();
        }
    }

    private void leaveMeetingFromNav(View view) {
        leaveMeeting();
    }

    /**
     * Only navigates to the meeting list and deletes nothing. While GPS tracking runs the user
     * must confirm first, and confirming goes through finishToMeetings, which stops the service.
     */
    public void leaveMeeting() {

        if (TrackingGpsService.Companion.isTrackingActive()) {

            // Skips showing a dialog on an activity that is already finishing, since its window
            // may no longer be usable.
            if (!isFinishing()) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_LEAVEEVENT))
                    .setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_LEAVEEVENT))
                    .setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_LEAVEEVENT), (dialog, which) -> finishToMeetings(dialog, which))
                    .setNeutralButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_LEAVEEVENT), (dialog, which) -> { // do nothing
                    })
                    .show();

                // getButton returns the buttons only after show() has created them, so this
                // colouring must come after show().
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            } else {
                Log.w("MIKA-PRL-713", "Ignoring leaveMeeting() because current activity is in finishing process");
            }

        } else {
            Intent intent = new Intent(this, MeetingsActivity.class);
            // NEW_TASK together with CLEAR_TASK empties the back stack, so MeetingsActivity
            // becomes the only screen and finish() ends this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    private void removeFromMyMeetingsFromNav(View view) {
        removeFromMyMeetings();
    }

    /**
     * The meeting is removed at once only when push is not in use, there is no login and there are
     * no favorites. For example, 0 favorites with no login removes it directly, while 2 favorites
     * shows the dialog. The direct path deletes only the news push configs and the meeting.
     */
    private void removeFromMyMeetings() {

        int favoritesForCurrentEvent = favoritesStorage.countForMeetingId(getMeetingId());
        boolean isLoggedIn = isLoggedIn();
        boolean rememberPush = meetingStorage.isPushNotificationsInUse();
        // The news push configs are fetched before branching, so the direct path and the dialog's
        // confirm action use the same list.
        List<PushNotificationConfig> newsPushNotifications = pushNotificationConfigStorage.findByMeetingIdAndType(getMeetingId(), MessageTypeEnum.news);

        // A single intent is built here and reused by both the direct path and the confirm lambda.
        final Intent intent = new Intent(this, MeetingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (!rememberPush && !isLoggedIn && favoritesForCurrentEvent <= 0) {
            // We have no favorites or logins, remove immediately.

            for (PushNotificationConfig config : newsPushNotifications) {
                deSubscribePushNotificationsWithForceConfigDelete(config.getTopicName()); // Removes config as well
            }
            meetingStorage.delete();
            startActivity(intent);
            finish();

        } else if (!isFinishing()) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_REMOVE_MYEVENTS))
                .setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_REMOVE_MYEVENTS))
                .setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_REMOVE_MYEVENTS), (dialog, which) -> confirmRemoveFromMyMeetings(newsPushNotifications, intent, dialog, which))
                .setNeutralButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_REMOVE_MYEVENTS), (dialog, which) -> { // do nothing
                })
                .show();
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {
            Log.w("MIKA-PRL-713", "Ignoring removeFromMyMeetings() because current activity is in finishing process");
        }
    }

    public boolean isLoggedIn() {
        // A user is logged in when a login is stored for the current meeting id.
        return loginStorage.find(getMeetingId()) != null;
    }

    private void finishToMeetings(DialogInterface dialog, int which) {
        // GPS tracking is stopped before the back stack is cleared, so no tracking keeps running
        // for a meeting the user has left.
        TrackingGpsService.stopGpsServiceIfRunning(this);
        Intent intent = new Intent(this, MeetingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    // public API

    public String getLoginParticipantId() {
        return loginStorage.getParticipantId(getMeetingId());
    }

    public String getLoginEventKey() {
        return loginStorage.getEventKey(getMeetingId());
    }

    public FavoritesStorage getFavoritesStorage() {
        return favoritesStorage;
    }

    public LoginStorage getLoginStorage() {
        return loginStorage;
    }

    public MeetingStorage getMeetingStorage() {
        return meetingStorage;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void subscribePushNotificationsForFavorite(final String favoriteId) {
        // Returns before any push prompt or topic setup when app notifications are disabled for
        // the given channel.
        if (!AppUtils.areAppNotificationsEnabled(this, "de.cyverix.midnattsloppet.push")) {
            return;
        }

        // pushInUse has three states. Null means the user has not been asked yet, which shows the
        // dialog; true subscribes directly; false does nothing. Nothing happens at all when
        // favorites push is not configured.
        boolean pushConfigured = meetingStorage.isPushNotificationsFavoritesEnabled();
        Boolean pushInUse = meetingStorage.isPushNotificationsFavoritesInUse();

        // It makes a difference whether the login (participant) or any other favorite (bib) is concerned.
        String topicName;
        // When the favorite is the logged-in participant and participant push is enabled, the
        // participant topic is used; otherwise the favorite topic is used. BooleanUtils.isTrue
        // treats a null setting as false.
        String participantId = loginStorage.getParticipantId(getMeetingId());
        if (StringUtils.equals(participantId, favoriteId)) {
            boolean forParticipants = BooleanUtils.isTrue(getMeetingConfig().getGlobal().getParticipantPushEnabled());
            topicName = forParticipants ? AWSUtils.getTopicNameForParticipant(getMeetingId(), favoriteId) :
                AWSUtils.getTopicNameForFavorite(getMeetingId(), favoriteId);
        } else {
            topicName = AWSUtils.getTopicNameForFavorite(getMeetingId(), favoriteId);
        }

        // This intent has no component; it only carries the topic, meeting id and message type to
        // the push setup handler.
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
        intent.putExtra(PushNotificationSetupHandler.P_MEETING_ID, getMeetingId());
        intent.putExtra(PushNotificationSetupHandler.P_MESSAGE_TYPE, MessageTypeEnum.favorite);

        if (pushConfigured && pushInUse == null) {
            if (!isFinishing()) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getI18Nstring(I18N.Key.GENERAL_MESSAGE_HEADLINE_USE_PUSH_FAVORITES))
                    .setMessage(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONTENT_USE_PUSH_FAVORITES))
                    .setPositiveButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_CONFIRM_USE_PUSH_FAVORITES), (dialog, which) -> confirmPushSubscription(intent, dialog, which))
                    .setNegativeButton(getI18Nstring(I18N.Key.GENERAL_MESSAGE_ABORT_USE_PUSH_FAVORITES), (dialog, which) -> declinePushSubscription(dialog, which))
                    .setCancelable(false)
                    .show();

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
            } else {
                Log.w("MIKA-PRL-713", "Ignoring subscribePushNotificationsForFavorite() because current activity is in finishing process");
            }
        } else if (pushConfigured && pushInUse != null && pushInUse) {
            pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent);
        }
    }

    private void confirmRemoveFromMyMeetings(@NonNull List<PushNotificationConfig> newsPushNotifications, Intent intent, DialogInterface dialog, int which) {
        // Favorite topics are unsubscribed while findAll still returns the favorites. They are
        // deleted afterwards, and the navigation happens only after all storage deletes.
        TrackingGpsService.stopGpsServiceIfRunning(this);

        for (Favorite favorite : favoritesStorage.findAll()) {
            deSubscribePushNotifications(favorite.getPushNotificationTopicName());
        }

        for (PushNotificationConfig config : newsPushNotifications) {
            deSubscribePushNotificationsWithForceConfigDelete(config.getTopicName()); // Removes config as well
        }

        favoritesStorage.deleteAll();
        loginStorage.delete(getMeetingId());
        meetingStorage.delete();

        startActivity(intent);
        finish();
    }

    private void confirmPushSubscription(final Intent intent, DialogInterface dialog, int which) {
        // Storing true before setup means later favorites subscribe directly without asking again.
        meetingStorage.setPushNotificationsFavoritesInUse(true);
        pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.SUBSCRIPTION, intent);
    }

    private void declinePushSubscription(DialogInterface dialog, int which) {
        // Storing false means later calls neither ask again nor subscribe.
        meetingStorage.setPushNotificationsFavoritesInUse(false);
    }

}
