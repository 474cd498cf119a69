/*
 * onCreate runs super first, then the application component's injection of the push setup handler,
 * then opens a Realm on the main thread and builds the settings and push configuration storages on
 * it. onDestroy closes that Realm, so the storages work only between the two calls. Drawer rows
 * need a fixed call order: initNavigationDrawer looks up and empties the container, and only then
 * do the meeting and static entry methods append rows. All three do nothing when the layout lacks
 * the container. The remaining methods are defaults a subclass may override, status bar and cutout
 * helpers, and wrappers that pass push unsubscriptions to the setup handler as Intent extras.
 */
package de.cyverix.app.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.R;
import de.cyverix.app.common.dom.Global;
import de.cyverix.app.common.dom.I18N;
import de.cyverix.app.common.dom.NewsModule;
import de.cyverix.app.common.storage.api.PushNotificationConfigStorage;
import de.cyverix.app.common.storage.api.SettingsStorage;
import de.cyverix.app.meetings.MeetingsActivity;
import de.cyverix.app.navigation.NavDivider;
import de.cyverix.app.navigation.NavItem;
import de.cyverix.app.news.NewsActivity;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.realm.storage.PushNotificationConfigStorageRealmImpl;
import de.cyverix.app.realm.storage.SettingsStorageRealmImpl;
import de.cyverix.app.settings.SettingsActivity;
import io.realm.Realm;

/**
 * Base of every screen: injects itself, holds the main thread Realm with the settings and push
 * storages, and fills the drawer's entries that don't depend on a meeting.
 */
public class BaseActivity extends AppCompatActivity {

    public Realm mainThreadRealm;
    public SettingsStorage settingsStorage;
    public PushNotificationConfigStorage pushNotificationConfigStorage;

    @Inject
    public PushNotificationSetupHandler pushNotificationSetupHandler;

    /** The drawer's item container, looked up again by each initNavigationDrawer. */
    public ViewGroup navLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getMikaApplication().getComponent().inject(this);

        // Each getDefaultInstance has to be balanced by a close on the same thread, and onDestroy
        // does that for this activity's instance.
        mainThreadRealm = Realm.getDefaultInstance();
        settingsStorage = new SettingsStorageRealmImpl(mainThreadRealm);
        pushNotificationConfigStorage = new PushNotificationConfigStorageRealmImpl(mainThreadRealm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check skips a Realm that onCreate never reached and one that is already closed.
        if (mainThreadRealm != null && !mainThreadRealm.isClosed()) {
            mainThreadRealm.close();
        }
    }

    /** The toolbar's up arrow goes back, as the back key does on this screen. */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public MikaApplication getMikaApplication() {
        return (MikaApplication) getApplication();
    }

    public Global getGlobalConfig() {
        return getMikaApplication().getGlobalConfig().getGlobal();
    }

    public SettingsStorage getSettingsStorage() {
        return settingsStorage;
    }

    public PushNotificationSetupHandler getPushNotificationSetupHandler() {
        return pushNotificationSetupHandler;
    }

    /**
     * Gives the runtime class's simple name, so a subclass named SettingsActivity reports
     * "SettingsActivity".
     */
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public boolean hasMeetingContext() {
        return false;
    }

    /**
     * Reads the stored multi-meetings flag. With the Realm storage set up in onCreate, the first
     * read of any setting also creates the settings row.
     */
    public boolean hasMultipleMeetings() {
        return settingsStorage.getMultiMeetingsMode();
    }

    /** Empties the drawer; subclasses add their entries after calling this. */
    public void initNavigationDrawer() {
        // This is null when the current layout has no navigation_layout, and the entry methods
        // then add nothing.
        navLayout = findViewById(R.id.navigation_layout);
        if (navLayout != null) {
            navLayout.removeAllViews();
        }
    }

    /** The way back to the meeting list. */
    public void initNavigationDrawerMeetingEntries() {
        if (navLayout == null) return;
        // Adds the meeting list entry with the global config's earth menu icon, followed by a
        // divider.
        navLayout.addView(new NavItem.Builder().context(this)
                .text(getMikaApplication().getDefaultI18Nstring(I18N.Key.GLOBAL_HEADLINE_MYEVENTS))
                .onClickListener(view -> openFromDrawer(MeetingsActivity.class, null))
                .iconUrl(getGlobalConfig().getScreenMenu().getAssets().getImgMenuIconEarth()).build());
        navLayout.addView(new NavDivider(this));
    }

    /** Settings and, when the global config has one, the about screen. */
    public void initNavigationDrawerStaticEntries() {
        if (navLayout == null) return;
        // The about entry and its divider appear only when the global config has an about screen,
        // and the entry's caption comes from that screen's caption tile.
        if (getGlobalConfig().getScreenAbout() != null) {
            navLayout.addView(new NavItem.Builder().context(this)
                    .text(getMikaApplication().getDefaultI18Nstring(getGlobalConfig().getScreenAbout().getCaptionTile(), "*** " + NewsModule.GLOBAL_CONFIG_SCREEN_ABOUT_MODULE))
                    .onClickListener(view -> openFromDrawer(NewsActivity.class, "screenAbout"))
                    .build());
            navLayout.addView(new NavDivider(this));
        }
        navLayout.addView(new NavItem.Builder().context(this)
                .text(getMikaApplication().getDefaultI18Nstring(I18N.Key.SCREENSETTINGS_TITLE))
                .onClickListener(view -> openFromDrawer(SettingsActivity.class, null))
                .build());
        navLayout.addView(new NavDivider(this));
    }

    /**
     * Starts the given screen. Only the about entry passes a module name, "screenAbout", under
     * INTENT_KEY_MODULE_NAME; the other entries send no extra.
     */
    private void openFromDrawer(Class<?> screen, String moduleName) {
        Intent intent = new Intent(this, screen);
        if (moduleName != null) {
            intent.putExtra(AppConstants.INTENT_KEY_MODULE_NAME, moduleName);
        }
        startActivity(intent);
    }

    public void deSubscribePushNotifications(String topicName) {
        // The Intent only carries the topic name to the setup handler as an extra and is never
        // started.
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
        pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.DESUBSCRIPTION, intent);
    }

    public void deSubscribePushNotificationsWithForceConfigDelete(String topicName) {
        Intent intent = new Intent();
        intent.putExtra(PushNotificationSetupHandler.P_TOPIC_NAME, topicName);
        // This is the same as deSubscribePushNotifications, with the force config delete flag also
        // set to true.
        intent.putExtra(PushNotificationSetupHandler.P_FORCE_CONFIG_DELETE, true);
        pushNotificationSetupHandler.setup(PushNotificationSetupHandler.Setup.DESUBSCRIPTION, intent);
    }

    @Nullable
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    public void setStatusBarColor(int color, Boolean light) {
        getWindow().setStatusBarColor(color);
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // A null light counts as false. Only the light status bar bit (0x2000) changes and every
        // other flag stays: flags 0x0400 with light true become 0x2400, and with light false they
        // go back to 0x0400.
        if (Boolean.TRUE.equals(light)) {
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** How far content drawn under the status bar must move down. */
    public int getStatusBarOffset() {
        return calcStatusBarOffset();
    }

    /**
     * Returns 0 here, so getStatusBarOffset is 0 unless a subclass overrides this method.
     */
    public int calcStatusBarOffset() {
        return 0;
    }

    public int calcStatusBarHeightPx() {
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, and the
        // height is then 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public boolean hasTopNotch() {
        // Display cutouts exist from API 28 on. Before that, and while the decor view is not yet
        // attached and has no root insets, the answer is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        return cutout != null && cutout.getSafeInsetTop() > 0;
    }

    public boolean useLightTheme() {
        return true;
    }
}
