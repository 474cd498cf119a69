/*
 * Resolves user-facing text by looking up string keys in a map of localized strings, and
 * substitutes a built-in default when the map has no usable value. Each Key constant pairs a
 * lookup key with its default, so getString(Key) reads both from the constant. getString(String?,
 * String) serves callers that supply the key and default themselves. The map is filled through
 * Gson under the JSON name "strings", and NULL_OBJECT is an instance with no entries, so every
 * lookup on it yields the default. Neither method changes state, so lookups need no particular
 * call order.
 */
package de.cyverix.app.common.dom

import org.apache.commons.lang3.StringUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Collections

/**
 * Localized strings looked up by key, falling back to built-in defaults when a key has no text.
 */
class I18N private constructor(
    @Expose
    @SerializedName("strings")
    val strings: Map<String, String>
) : Serializable {

    /**
     * Prefers the server-provided text and falls back to the enum's default whenever StringUtils.isNotBlank rejects
     * the looked-up value, including when the key is absent and the map yields null.
     */
    fun getString(key: Key): String {
        // strings is declared non-null, but Gson assigns fields by reflection and can leave it
        // null when the JSON lacks the property. The safe call sends that case straight to the
        // final return instead of throwing.
        strings?.let {
            // An absent key comes back from the map as null, which the blank check below treats
            // the same as empty text.
            var result = strings[key.key]
            // StringUtils.isNotBlank is false for null, "" and whitespace-only text, so a server
            // value of "   " for mtapp.header.title yields "*** Home" rather than blank text.
            if (StringUtils.isNotBlank(result)) {
                // The non-null assertion cannot fail here, because isNotBlank has just ruled out
                // null.
                return result!!
            }

            // Fall back to built in default constant string
            return key.defaultStr
        }
        // Reached only when strings is null at runtime. The result matches the in-map fallback, so
        // callers cannot tell a missing map from a missing key.
        return key.defaultStr
    }

    /**
     * Variant for keys outside the enum. A null key, a missing entry or a value StringUtils.isNotBlank rejects all
     * return defaultStr unchanged, e.g. getString(null, "x") returns "x".
     */
    fun getString(key: String?, defaultStr: String): String {
        // Starting from the caller's default means any path that finds no usable value leaves
        // result unchanged. The default itself is never checked for blankness, so an empty default
        // comes back empty.
        var result = defaultStr
        // Same runtime null guard as in getString(Key), for a map that Gson left null.
        strings?.let {
            // A null key skips the lookup entirely, so the map is never queried with null.
            key?.let {
                // Unlike the enum variant, the key is whatever string the caller passes. A key
                // absent from the map, for example because of a spelling difference, produces null
                // and therefore the default.
                val str = strings[key]
                if (StringUtils.isNotBlank(str)) {
                    // The assertion is sound because isNotBlank excludes null, so str is non-null
                    // at this point.
                    result = str!!
                }
            }
        }

        // The server value is returned exactly as stored, without trimming, so " Hi " keeps its
        // spaces; only wholly blank values are replaced by the default.
        return result
    }

    /**
     * The constructor is private, so this companion is the only place in the shown code that
     * builds an I18N directly.
     */
    companion object {

        @JvmField
        val NULL_OBJECT = I18N(strings = Collections.unmodifiableMap(emptyMap()))
    }

    /**
     * Localization keys with their built-in default strings.
     */
    enum class Key(val key: String, val defaultStr: String) {

        /**
         * Each constant's first argument is the exact map key that getString(Key) looks up. The
         * second is returned verbatim when that entry is missing or blank, so the fallback here is
         * "*** Home" with the prefix included.
         */
        HEADER_TITLE("mtapp.header.title", "*** Home"),

        /**
         * The dotted prefixes only group keys for readers; the lookup treats each key as one
         * opaque string with no hierarchy or prefix matching.
         */
        FAVORITES_TITLE("mtapp.favorites.title", "*** Track My Favorites"),
        FAVORITES_ADD("mtapp.favorites.add", "*** add"),
        FAVORITES_MAP("mtapp.favorites.map", "*** map"),
        FAVORITES_MESSAGE_HEADLINE_NORESULTS("mtapp.favorites.message_headline_noresults", "*** no results found"),
        FAVORITES_MESSAGE_CONTENT_NORESULTS("mtapp.favorites.message_content_noresults", "*** Try searching by first name, last name or bib number."),
        FAVORITES_MESSAGE_CONTENT_HINT("mtapp.favorites.message_content_hint", "*** Search by first name, last name or bib number."),
        FAVORITES_MESSAGE_HEADLINE_MAX_FAVORITES("mtapp.favorites.message_headline_max_favorites", "*** Favourite limit"),
        FAVORITES_MESSAGE_CONFIRM_MAX_FAVORITES("mtapp.favorites.message_confirm_max_favorites", "*** OK"),
        /**
         * getString leaves the %d placeholder in the text, so the caller formats it with an
         * integer: String.format(text, 5) gives "... more than 5 favorites.". A server value is
         * returned as is, so whether it contains %d depends on that value.
         */
        FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES("mtapp.favorites.message_content_max_favourites", "*** The maximum number of favorites has been reached. You cannot add more than %d favorites."),
        FAVORITES_FILTER_EVENT("mtapp.favorites.filter_event", "*** event"),
        FAVORITES_MESSAGE_HEADLINE_NOSELECTED("mtapp.favorites.message_headline_noselected", "*** You don't have favourites selected yet."),
        /**
         * "\n\n" here is a Kotlin escape, so the default contains two real line breaks before the
         * sentence carrying %d.
         */
        FAVORITES_MESSAGE_CONTENT_NOSELECTED("mtapp.favorites.message_content_noselected", "*** Use + Add below and add your friends you want to follow.\n\nYou can add up to %d favourites."),
        FAVORITES_MESSAGE_CONTENT_NOSELECTED_SEARCHBAR("mtapp.favorites.message_content_noselected_searchbar", "*** Use search above and add your friends you want to follow.\\n\\nYou can add up to %d favorites."),

        /**
         * LEADERBOARD_MEN, WOMEN and MIXED have the same defaults as GENERAL_MEN, WOMEN and MIXED
         * but different keys, so the server can word each set separately.
         */
        LEADERBOARD_TITLE("mtapp.leaderboard.title", "*** Leaderboard"),
        LEADERBOARD_FILTER_EVENT("mtapp.leaderboard.filter_event", "*** event"),
        LEADERBOARD_FILTER_GENDER("mtapp.leaderboard.filter_gender", "*** gender"),
        LEADERBOARD_FILTER_AGEGROUP("mtapp.leaderboard.filter_agegroup", "*** age group"),
        LEADERBOARD_FILTER_SPLIT("mtapp.leaderboard.filter_split", "*** split"),
        LEADERBOARD_MEN("mtapp.leaderboard.men", "*** men"),
        LEADERBOARD_WOMEN("mtapp.leaderboard.women", "*** women"),
        LEADERBOARD_MIXED("mtapp.leaderboard.mixed", "*** mixed"),

        TRACKING_TITLE("mtapp.tracking.title", "*** Track My Race"),
        TRACKING_HOME("mtapp.tracking.home", "*** Home"),
        TRACKING_LIVE("mtapp.tracking.live", "*** Live"),
        TRACKING_SPLITS("mtapp.tracking.splits", "*** splits"),
        TRACKING_DIFF("mtapp.tracking.diff", "*** Diff"),
        TRACKING_PREDICTED("mtapp.tracking.predicted", "*** Estimated"),
        TRACKING_START_TRACKING("mtapp.tracking.start_tracking", "*** Start Tracking"),
        /**
         * "\$" stops Kotlin from reading $@ as a string template, so the stored default is
         * literally "%1$@". java.util.Formatter has no @ conversion, so String.format on this text
         * throws UnknownFormatConversionException; filling the placeholder takes a plain string
         * replacement.
         */
        TRACKING_TUTORIAL_SCREEN0_HEADER("mtapp.tracking.tutorial_screen0_header", "*** Hi, \n%1\$@"),
        /**
         * \' is a Kotlin escape for an ordinary apostrophe, so the text reads 'Start Tracking'
         * with plain single quotes.
         */
        TRACKING_TUTORIAL_SCREEN0_CONTENT("mtapp.tracking.tutorial_screen0_content", "*** Use the My Race feature to share your position along the route by pressing the \'Start Tracking\' button."),
        /**
         * The three tutorial screens use separate header keys with the same default, so the server
         * can vary the greeting per screen while the fallback stays identical.
         */
        TRACKING_TUTORIAL_SCREEN1_HEADER("mtapp.tracking.tutorial_screen1_header", "*** Hi, \n%1\$@"),
        TRACKING_TUTORIAL_SCREEN1_CONTENT("mtapp.tracking.tutorial_screen1_content", "*** You can control who can follow you using your GPS position. Check the GPS setting on the settings page."),
        TRACKING_TUTORIAL_SCREEN2_HEADER("mtapp.tracking.tutorial_screen2_header", "*** Hi, \n%1\$@"),
        TRACKING_TUTORIAL_SCREEN2_CONTENT("mtapp.tracking.tutorial_screen2_content", "*** Remember to press Stop Tracking at the end of the sportive."),
        TRACKING_TUTORIAL_END("mtapp.tracking.tutorial_end", "*** CONTINUE"),
        TRACKING_TUTORIAL_NEXT("mtapp.tracking.tutorial_next", "*** NEXT"),
        /**
         * These title_* keys are separate from TRACKING_HOME, LIVE, DIFF and SPLITS, although most
         * defaults match. TRACKING_TITLE_PREDICTED falls back to "*** Calc", while
         * TRACKING_PREDICTED falls back to "*** Estimated".
         */
        TRACKING_TITLE_HOME("mtapp.tracking.title_home", "*** Home"),
        TRACKING_TITLE_MAIN("mtapp.tracking.title_main", "*** Live"),
        TRACKING_TITLE_PREDICTED("mtapp.tracking.title_predicted", "*** Calc"),
        TRACKING_TITLE_DIFF("mtapp.tracking.title_diff", "*** Diff"),
        TRACKING_TITLE_SPLITS("mtapp.tracking.title_splits", "*** splits"),
        TRACKING_STOP_TRACKING("mtapp.tracking.stop_tracking", "*** Stop Tracking"),
        TRACKING_HELP_REGID("mtapp.tracking.help_regid", "*** Where is my Registration ID?"),
        TRACKING_LOGIN_TEXT("mtapp.tracking.login_text", "*** Login with your RegistrationID and last name."),
        TRACKING_PLACEHOLDER_REGID("mtapp.tracking.placeholder_regid", "*** RegistrationID"),
        TRACKING_PLACEHOLDER_LASTNAME("mtapp.tracking.placeholder_lastname", "*** Last Name"),
        TRACKING_LOGIN_BUTTON("mtapp.tracking.login_button", "*** LOGIN"),
        /**
         * Each dialog has its headline, content and confirm text under separate keys, so a server
         * entry can override one part while the others keep their defaults.
         */
        TRACKING_MESSAGE_HEADLINE_REGID_NOTFOUND("mtapp.tracking.message_headline_regid_notfound", "*** Sorry!"),
        TRACKING_MESSAGE_CONTENT_REGID_NOTFOUND("mtapp.tracking.message_content_regid_notfound", "*** Registration ID not found."),
        TRACKING_MESSAGE_CONFIRM_REGID_NOTFOUND("mtapp.tracking.message_confirm_regid_notfound", "*** OK"),
        TRACKING_MESSAGE_HEADLINE_LOGIN_FAILED("mtapp.tracking.message_headline_login_failed", "*** Sorry!"),
        TRACKING_MESSAGE_CONTENT_LOGIN_FAILED("mtapp.tracking.message_content_login_failed", "*** Login failed."),
        TRACKING_MESSAGE_CONFIRM_LOGIN_FAILED("mtapp.tracking.message_confirm_login_failed", "*** OK"),
        TRACKING_NODATA("mtapp.tracking.nodata", "*** there are currently no results available"),
        TRACKING_CAPTION_NAME("mtapp.tracking.caption_name", "*** name"),
        TRACKING_CAPTION_RACETIME("mtapp.tracking.caption_racetime", "*** racetime"),
        TRACKING_CAPTION_DIFF("mtapp.tracking.caption_diff", "*** last leg"),
        TRACKING_CAPTION_SPLITS("mtapp.tracking.caption_splits", "*** last split time"),
        TRACKING_CAPTION_FINISHTIME("mtapp.tracking.caption_finishtime", "*** finish time"),
        TRACKING_MAP("mtapp.tracking.map", "*** map"),
        TRACKING_LOGOUT("mtapp.tracking.logout", "*** Logout"),
        TRACKING_STOP("mtapp.tracking.stop", "*** Stop Tracking"),
        TRACKING_START("mtapp.tracking.start", "*** Start Tracking"),
        TRACKING_CAPTION_LASTSPOTTED("mtapp.tracking.caption_lastspotted", "*** last spotted"),
        TRACKING_CAPTION_PREDICTED("mtapp.tracking.caption_predicted", "*** predicted finish"),
        TRACKING_CAPTION_MINKM("mtapp.tracking.caption_minkm", "*** min/km"),
        TRACKING_CAPTION_MINMILE("mtapp.tracking.caption_minmile", "*** min/mile"),
        TRACKING_MESSAGE_HEADLINE_LOGOUT("mtapp.tracking.message_headline_logout", "*** Logout"),
        TRACKING_MESSAGE_CONTENT_LOGOUT("mtapp.tracking.message_content_logout", "*** You are about to log out. Tracking of your position data will be stopped when you log out. Do you want to proceed?"),
        TRACKING_MESSAGE_CONFIRM_LOGOUT("mtapp.tracking.message_confirm_logout", "*** Logout"),
        TRACKING_MESSAGE_ABORT_LOGOUT("mtapp.tracking.message_abort_logout", "*** Cancel"),
        TRACKING_MESSAGE_HEADLINE_STOP("mtapp.tracking.message_headline_stop", "*** Stop Tracking"),
        TRACKING_MESSAGE_CONTENT_STOP("mtapp.tracking.message_content_stop", "*** You are about to turn off the tracking of your position data. Do you want to proceed?"),
        TRACKING_MESSAGE_CONFIRM_STOP("mtapp.tracking.message_confirm_stop", "*** Turn off"),
        TRACKING_MESSAGE_ABORT_STOP("mtapp.tracking.message_abort_stop", "*** Cancel"),
        TRACKING_MESSAGE_HEADLINE_NOTACTIVE("mtapp.tracking.message_headline_notactive", "*** Tracking not active"),
        TRACKING_MESSAGE_CONTENT_NOTACTIVE("mtapp.tracking.message_content_notactive", "*** Tracking can be started only on race day. Please don't forget to start tracking here when you are in the start area."),
        TRACKING_MESSAGE_CONFIRM_NOTACTIVE("mtapp.tracking.message_confirm_notactive", "*** OK"),

        /**
         * Some keys mix case, as in screenAthleteDetail. The String keys in a Gson-built map
         * compare case-sensitively, so server data must use the same casing or the default is
         * returned.
         */
        SCREENATHLETEDETAIL_TITLE("mtapp.screenAthleteDetail.title", "*** Athlete Detail"),
        SCREENATHLETEDETAIL_FINISH_TIME("mtapp.screenAthleteDetail.finish_time", "*** Finish time"),
        SCREENATHLETEDETAIL_RACE_TIME("mtapp.screenAthleteDetail.race_time", "*** Race time"),
        SCREENATHLETEDETAIL_CHIP("mtapp.screenAthleteDetail.chip", "*** Chip"),
        SCREENATHLETEDETAIL_VIDEO("mtapp.screenAthleteDetail.video", "*** Video"),
        SCREENATHLETEDETAIL_GPS("mtapp.screenAthleteDetail.gps", "*** GPS"),
        SCREENATHLETEDETAIL_SPLIT("mtapp.screenAthleteDetail.split", "*** Split"),
        SCREENATHLETEDETAIL_DIFF("mtapp.screenAthleteDetail.diff", "*** Diff"),
        SCREENATHLETEDETAIL_TIME("mtapp.screenAthleteDetail.time", "*** Time"),
        SCREENATHLETEDETAIL_AGEGROUP("mtapp.screenAthleteDetail.agegroup", "*** age group"),
        SCREENATHLETEDETAIL_STARTGROUP("mtapp.screenAthleteDetail.startgroup", "*** start group"),
        SCREENATHLETEDETAIL_START_NO("mtapp.screenAthleteDetail.start_no", "*** number"),
        SCREENATHLETEDETAIL_TEAM("mtapp.screenAthleteDetail.team", "*** team"),
        SCREENATHLETEDETAIL_EVENT("mtapp.screenAthleteDetail.event", "*** event"),
        SCREENATHLETEDETAIL_TIMINGSOURCE("mtapp.screenAthleteDetail.timingsource", "*** source"),

        /**
         * Lookup ignores declaration order, but ordinal() and the order of values() follow it, so
         * inserting constants in the middle shifts the ordinals of everything after.
         */
        NEWS_TITLE("mtapp.news.title", "*** Spectator Info"),

        FACEBOOK_TITLE("mtapp.facebook.title", "*** Facebook"),

        INSTAGRAM_TITLE("mtapp.instagram.title", "*** Instagram"),

        SOCIALWALL_TITLE("mtapp.socialwall.title", "*** Social Wall"),

        LIVESTREAM_TITLE("mtapp.livestream.title", "*** Live Stream"),

        SCREENMENU_TITLE("mtapp.screenMenu.title", "*** Menu"),

        SCREENSETTINGS_TITLE("mtapp.screenSettings.title", "*** Settings"),
        SCREENSETTINGS_PRIVATE("mtapp.screenSettings.private", "*** Private"),
        SCREENSETTINGS_PUBLIC("mtapp.screenSettings.public", "*** Public"),
        SCREENSETTINGS_PRIVATE_DESCRIPTION("mtapp.screenSettings.private_description", "*** Your location on the route is predicted based on when you cross a timing point."),
        SCREENSETTINGS_PUBLIC_DESCRIPTION("mtapp.screenSettings.public_description", "*** Your location on the route is predicted based on your GPS position which is visible to friends, family and members of the public online via the website and the app."),
        SCREENSETTINGS_HEADLINE_PRIVACY("mtapp.screenSettings.headline_privacy", "*** GPS Setting"),
        SCREENSETTINGS_HEADLINE_UNITS("mtapp.screenSettings.headline_units", "*** Units"),
        SCREENSETTINGS_HEADLINE_PUSH_NOTIFICATIONS("mtapp.screenSettings.headline_push_notification", "*** Push Notifications"),
        SCREENSETTINGS_PUSH_NOTIFICATIONS_APPLY_BUTTON("mtapp.screenSettings.push_notification.apply", "*** apply"),
        SCREENSETTINGS_PUSH_NOTIFICATIONS_CLOSE_BUTTON("mtapp.screenSettings.push_notification.close", "*** close"),
        SCREENSETTINGS_LABEL_APP_PUSH_NOTIFICATIONS_DISABLED("mtapp.screenSettings.label_app_push_notifications_disabled", "*** Your app push notifications are disabled. Please enable them in Android app settings."),
        SCREENSETTINGS_KM("mtapp.screenSettings.km", "*** Kilometers"),
        SCREENSETTINGS_MILES("mtapp.screenSettings.miles", "*** Miles"),

        /**
         * Event names carry a short code inside the key. The enum holds only these three codes
         * plus _all, so a name for any other code can be resolved only through getString(String?,
         * String) with a key the caller builds.
         */
        EVENTS_KM_NAME("mtapp.events.KM.name", "*** Marathon"),
        EVENTS_HM_NAME("mtapp.events.HM.name", "*** Half Marathon"),
        EVENTS_STA_NAME("mtapp.events.STA.name", "*** Relay Marathon"),

        /**
         * The double underscore in the constant name mirrors the "_all" segment of the key.
         */
        EVENTS__ALL_NAME("mtapp.events._all.name", "*** All"),

        /**
         * The GPS disabled and denied dialogs each get headline, content and confirm keys. The
         * ".android" variants declared further down are independent keys with their own defaults.
         */
        GENERAL_MESSAGE_HEADLINE_GPS_DISABLED("mtapp.general.message_headline_gps_disabled", "*** Location Services disabled"),
        GENERAL_MESSAGE_CONTENT_GPS_DISABLED("mtapp.general.message_content_gps_disabled", "*** Location Services are disabled on this device. To display your current location on the map, please activate the Location Services in the Settings app."),
        GENERAL_MESSAGE_CONFIRM_GPS_DISABLED("mtapp.general.message_confirm_gps_disabled", "*** OK"),
        GENERAL_MESSAGE_HEADLINE_GPS_DENIED("mtapp.general.message_headline_gps_denied", "*** Location Services denied"),
        GENERAL_MESSAGE_CONTENT_GPS_DENIED("mtapp.general.message_content_gps_denied", "*** You have denied the access to GPS data for this app. To display your current location on the map, please allow access to Location Services for this app in the Settings app."),
        GENERAL_MESSAGE_CONFIRM_GPS_DENIED("mtapp.general.message_confirm_gps_denied", "*** OK"),
        GENERAL_MESSAGE_CONTENT_LOADING("mtapp.general.message_content_loading", "*** Loading event data."),
        GENERAL_MESSAGE_CONTENT_OFFLINE("mtapp.general.message_content_offline", "*** This app requires an internet connection."),
        GENERAL_MESSAGE_CONFIRM_RETRY("mtapp.general.message_confirm_retry", "*** RETRY"),

        TRACKING_CAPTION_PARTINFO_CLUB("mtapp.tracking.caption_partinfo_club", "*** club"),
        TRACKING_CAPTION_PARTINFO_AGEGROUP("mtapp.tracking.caption_partinfo_agegroup", "*** age group"),
        TRACKING_CAPTION_PARTINFO_STARTGROUP("mtapp.tracking.caption_partinfo_startgroup", "*** start group"),
        TRACKING_CAPTION_PARTINFO_DISTANCE("mtapp.tracking.caption_partinfo_distance", "*** distance"),

        SCREENSETTINGS_HOME("mtapp.screenSettings.home", "*** Home"),

        SCREENMENU_HOME("mtapp.screenMenu.home", "*** Home"),

        GENERAL_MEN("mtapp.general.men", "*** men"),
        GENERAL_WOMEN("mtapp.general.women", "*** women"),
        GENERAL_MIXED("mtapp.general.mixed", "*** mixed"),

        SCREENSETTINGS_UNIT_DESCRIPTION("mtapp.screenSettings.unit_description", "*** Displayed unit are either metric or imperial"),

        TRACKING_HELP_REGID_URL("mtapp.tracking.help_regid_url", "*** http://en.event-site.example/faq/#anchorsection2"),


        TRACKING_LOGIN_RELAY_HELP_URL("mtapp.tracking.login_relay_help_url", "*** http://en.event-site.example/faq/#anchorsection2"),
        /**
         * %s is a standard Formatter conversion, so String.format(text, name) fills it, and it
         * accepts any argument through its toString.
         */
        TRACKING_LOGIN_RELAY_TEXT("mtapp.tracking.login_relay_text", "*** You are member of '%s'. Please choose your name."),
        TRACKING_LOGIN_RELAY_BUTTON("mtapp.tracking.login_relay_button", "*** apply"),
        TRACKING_LOGIN_RELAY_HELP_TEXT("mtapp.tracking.login_relay_help_text", "*** WHY AM I NOT IN THE LIST?"),
        TRACKING_LOGIN_RELAY_FAILED("mtapp.tracking.login_relay_failed", "*** Select one person first"),

        GENERAL_SHARE_TITLE("mtapp.general.share.title", "*** Share Athlete Details Website"),

        /**
         * Keys ending in ".android" are separate map entries from their unsuffixed counterparts,
         * so this headline can be worded apart from GENERAL_MESSAGE_HEADLINE_GPS_DISABLED.
         */
        GENERAL_MESSAGE_HEADLINE_GPS_DISABLED_ANDROID(
            "mtapp.general.message_headline_gps_disabled.android",
            "*** GPS disabled - tracking not possible"
        ),
        GENERAL_MESSAGE_CONTENT_GPS_DISABLED_ANDROID(
            "mtapp.general.message_content_gps_disabled.android",
            "*** You have to enable GPS if you want to use tracking functionality"
        ),
        TRACKING_MESSAGE_CONTENT_STOP_ANDROID(
            "mtapp.tracking.message_content_stop.android",
            "*** Tracking of your position has been stopped"
        ),
        LEADERBOARD_MESSAGE_CONTENT_NORESULTS("mtapp.leaderboard.message_content_noresults", "*** there are currently no results available"),
        LEADERBOARD_FILTER_BUTTON_APPLY("mtapp.leaderboard.filter_button_apply", "*** Apply"),

        SCREENATHLETEDETAIL_HEADLINE_MISSING_MAP_VIEW_PERMISSIONS(
            "mtapp.screenAthleteDetail.headline_missing_map_view_permissions",
            "*** Missing map view permissions"
        ),
        SCREENATHLETEDETAIL_CONTENT_MISSING_MAP_VIEW_PERMISSIONS(
            "mtapp.screenAthleteDetail.content_missing_map_view_permissions",
            "*** You have to grant all requested permissions if you want to use map view"
        ),

        GLOBAL_HEADLINE("mtapp.global.headline", "*** Events"),
        GLOBAL_PLACEHOLDER_SEARCH("mtapp.global.placeholder_search", "*** Search"),
        GLOBAL_HEADLINE_MYEVENTS("mtapp.global.headline_myevents", "*** My Events"),
        GLOBAL_HEADLINE_UPCOMING("mtapp.global.headline_upcoming", "*** Upcoming Events"),
        GLOBAL_LABEL_MYRACE("mtapp.global.label_myrace", "*** Logged into My Race"),
        GLOBAL_LABEL_RECENTLYVIEWED("mtapp.global.label_recentlyviewed", "*** Recently viewed"),
        /**
         * Singular and plural labels are separate keys, and nothing in this class picks between
         * them by count. Both use the %1$@ placeholder, which String.format cannot fill.
         */
        GLOBAL_LABEL_ONEFAVORITE("mtapp.global.label_onefavorite", "*** %1\$@ favorite"),
        GLOBAL_LABEL_NFAVORITES("mtapp.global.label_nfavorites", "*** %1\$@ favorites"),

        GENERAL_MESSAGE_HEADLINE_LEAVEEVENT("mtapp.general.message_headline_leaveevent", "*** Leave Event"),
        GENERAL_MESSAGE_CONTENT_LEAVEEVENT("mtapp.general.message_content_leaveevent", "*** You are leaving the Event. Your GPS Tracking will be stopped!"),
        GENERAL_MESSAGE_CONFIRM_LEAVEEVENT("mtapp.general.message_confirm_leaveevent", "*** Leave"),
        GENERAL_MESSAGE_ABORT_LEAVEEVENT("mtapp.general.message_abort_leaveevent", "*** Cancel"),

        GENERAL_REMOVE_MYEVENTS("mtapp.general.remove_myevents", "*** Remove from My Events"),
        GENERAL_MESSAGE_HEADLINE_REMOVE_MYEVENTS("mtapp.general.message_headline_remove_myevents", "*** Remove from My Events"),
        /**
         * The two literals are constants joined with +, giving one default string with the space
         * carried at the end of the first piece.
         */
        GENERAL_MESSAGE_CONTENT_REMOVE_MYEVENTS("mtapp.general.message_content_remove_myevents", "*** You are removing all you Event Favorites " +
                "and will be logged out. If GPS Tracking is active, it will be stopped."),
        GENERAL_MESSAGE_CONFIRM_REMOVE_MYEVENTS("mtapp.general.message_confirm_remove_myevents", "*** Leave & Remove"),
        GENERAL_MESSAGE_ABORT_REMOVE_MYEVENTS("mtapp.general.message_abort_remove_myevents", "*** Cancel"),

        GLOBAL_ABOUT_TITLE("mtapp.global.about.title", "*** About the app"),

        GENERAL_MESSAGE_HEADLINE_SWITCHEVENT("mtapp.general.message_headline_switchevent", "*** Switch Event"),
        GENERAL_MESSAGE_CONTENT_SWITCHEVENT("mtapp.general.message_content_switchevent", "*** You have an active GPS Tracking in an other Event. This have to be stopped before switching event. "),
        GENERAL_MESSAGE_CONFIRM_SWITCHEVENT("mtapp.general.message_confirm_switchevent", "*** Switch"),
        GENERAL_MESSAGE_ABORT_SWITCHEVENT("mtapp.general.message_abort_switchevent", "*** Cancel"),

        GENERAL_MESSAGE_HEADLINE_USE_PUSH_FAVORITES("mtapp.general.message_headline_use_push_favorites", "*** Receive Timing Push Notifications"),
        /**
         * Same joining of constant pieces; here the separating space starts the second piece.
         */
        GENERAL_MESSAGE_CONTENT_USE_PUSH_FAVORITES(
            "mtapp.general.message_content_use_push_favorites",
            "*** Would you like to receive push notifications if your" +
                    " favorite passes a timing point?"
        ),
        GENERAL_MESSAGE_CONFIRM_USE_PUSH_FAVORITES("mtapp.general.message_confirm_use_push_favorites", "*** Yes"),
        GENERAL_MESSAGE_ABORT_USE_PUSH_FAVORITES("mtapp.general.message_abort_use_push_favorites", "*** No"),

        GENERAL_MESSAGE_HEADLINE_USE_PUSH_NEWS("mtapp.general.message_headline_use_push_news", "*** Receive Push Notifications"),
        /**
         * This default combines the \' escape and the %1\$@ placeholder, so it reads with plain
         * quotes around the placeholder text.
         */
        GENERAL_MESSAGE_CONTENT_USE_PUSH_NEWS("mtapp.general.message_content_use_push_news", "*** Would you like to receive push notifications for \'%1\$@\'?"),
        GENERAL_MESSAGE_CONFIRM_USE_PUSH_NEWS("mtapp.general.message_confirm_use_push_news", "*** Yes"),
        GENERAL_MESSAGE_ABORT_USE_PUSH_NEWS("mtapp.general.message_abort_use_push_news", "*** No"),

        GLOBAL_LABEL_PUSH_CONFIG_TIMING("mtapp.global.label_push_config_timing", "*** Timing"),

        /**
         * The "*** " prefix is a separate piece joined to the sentences, giving the same kind of
         * prefixed default as the single-literal entries.
         */
        SCREENATHLETEDETAIL_MESSAGE_NOT_TRACKABLE(
            "mtapp.screenAthleteDetail.message.not_trackable",
            "*** " +
                    "The event of this participant does not support tracking. " +
                    "You can not track him on the map."
        ),
        GLOBAL_LABEL_DONATE("mtapp.screenAthleteDetail.donate", "*** Donate"),

        /**
         * A bare "***" default means getString returns only the prefix, with no words, when the
         * server has no usable entry for these keys.
         */
        TRACKING_LOGINFAQ_HEADLINE("mtapp.tracking.loginfaq_headline", "***"),
        TRACKING_LOGINFAQ_CONTENT("mtapp.tracking.loginfaq_content", "***"),

        PHOTOSHARING_TITLE("mtapp.screenAthleteDetail.donate", "*** Selfie"),

        /**
         * The start-tracking dialog shares default wording with TRACKING_START but uses its own
         * keys, so each can be overridden independently.
         */
        TRACKING_MESSAGE_HEADLINE_START("mtapp.tracking.message_headline_start", "*** Start Tracking"),
        TRACKING_MESSAGE_CONTENT_START("mtapp.tracking.message_content_start", "*** Are you ready to start your race? You only have one attempt!"),
        TRACKING_MESSAGE_CONFIRM_START("mtapp.tracking.message_confirm_start", "*** Start Tracking"),
        TRACKING_MESSAGE_ABORT_START("mtapp.tracking.message_abort_start", "*** Cancel"),
        TRACKING_MESSAGE_HEADLINE_STOPNOTFINISHED("mtapp.tracking.message_headline_stopnotfinished", "*** Stop Tracking"),
        TRACKING_MESSAGE_CONTENT_STOPNOTFINISHED(
            "mtapp.tracking.message_content_stopnotfinished",
            "*** " +
                    "Seems like you have not finished yet. Do you really want to end your race here?"
        ),
        TRACKING_MESSAGE_CONFIRM_STOPNOTFINISHED("mtapp.tracking.message_confirm_stopnotfinished", "*** Stop Tracking"),
        TRACKING_MESSAGE_ABORT_STOPNOTFINISHED("mtapp.tracking.message_abort_stopnotfinished", "*** Cancel"),
        TRACKING_MESSAGE_HEADLINE_STARTFINISHED("mtapp.tracking.message_headline_startfinished", "*** Start Tracking"),
        TRACKING_MESSAGE_CONTENT_STARTFINISHED(
            "mtapp.tracking.message_content_startfinished",
            "*** You already have finished your race. Start tracking is not possible."
        ),
        TRACKING_MESSAGE_CONFIRM_STARTFINISHED("mtapp.tracking.message_confirm_startfinished", "*** O.K."),

        /**
         * Like the login FAQ pair, these fall back to the bare "***" prefix alone.
         */
        TRACKING_MESSAGE_HEADLINE_REQUESTALWAYSLOCATION("mtapp.tracking.message_headline_requestalwayslocation", "***"),
        TRACKING_MESSAGE_CONTENT_REQUESTALWAYSLOCATION("mtapp.tracking.message_content_requestalwayslocation", "***"),
        TRACKING_MESSAGE_CONFIRM_REQUESTALWAYSLOCATION("mtapp.tracking.message_confirm_requestalwayslocation", "***"),

        TRACKING_MESSAGE_HEADLINE_EXPLAINALWAYSLOCATION("mtapp.tracking.message_headline_explainalwayslocation", "***"),
        TRACKING_MESSAGE_CONTENT_EXPLAINALWAYSLOCATION("mtapp.tracking.message_content_explainalwayslocation", "***"),
        TRACKING_MESSAGE_CONFIRM_EXPLAINALWAYSLOCATION("mtapp.tracking.message_confirm_explainalwayslocation", "***"),


        /**
         * From here on, many defaults also end with " ***", so the fallback text is marked on both
         * sides.
         */
        PHOTOSHARING_MESSAGE_TAKEPHOTO("mtapp.photosharing.message_takephoto", "*** TAKE PHOTO! ***"),
        PHOTOSHARING_MESSAGE_CONFIRMPHOTO("mtapp.photosharing.message_confirmphoto", "*** CONFIRM PHOTO! ***"),
        PHOTOSHARING_MESSAGE_PHOTOSAVED("mtapp.photosharing.message_photosaved", "*** PHOTO SAVED TO GALLERY! ***"),
        PHOTOSHARING_MESSAGE_PHOTONOTSAVED("mtapp.photosharing.message_photonotsaved", "*** SHARE YOUR PHOTO! ***"),
        PHOTOSHARING_BUTTON_CONFIRMPHOTO("mtapp.photosharing.button_confirmphoto", "*** TAKE THIS! ***"),
        PHOTOSHARING_BUTTON_SHARE("mtapp.photosharing.button_share", "*** SHARE ***"),
        PHOTOSHARING_BUTTON_DONE("mtapp.photosharing.button_done", "*** DONE ***"),
        GLOBAL_HEADLINE_CAMERA_DENIED("mtapp.global.headline_camera_denied", "*** Camera access ***"),
        GLOBAL_MESSAGE_CAMERA_DENIED("mtapp.global.message_camera_denied", "*** You have disabled Camera access for this app. Please allow Camera access in Setting to use the Photo Feature. ***"),
        GLOBAL_ABORT_CAMERA_DENIED("mtapp.global.abort_camera_denied", "*** Cancel ***"),
        GLOBAL_SETTINGS_CAMERA_DENIED("mtapp.global.settings_camera_denied", "*** Settings ***"),

        GLOBAL_HEADLINE_PHOTOSTORAGE_DENIED("mtapp.global.headline_photostorage_denied", "*** Storage access ***"),
        GLOBAL_MESSAGE_PHOTOSTORAGE_DENIED("mtapp.global.message_photostorage_denied", "*** You have disabled Storage access for this app. Please allow Storage access in Setting to save Photos to your gallery. ***"),
        GLOBAL_ABORT_PHOTOSTORAGE_DENIED("mtapp.global.abort_photostorage_denied", "*** Cancel ***"),
        GLOBAL_SETTINGS_PHOTOSTORAGE_DENIED("mtapp.global.settings_photostorage_denied", "*** Settings ***"),

        PHOTOSHARING_MESSAGE_CONSENT_UPLOAD("mtapp.photosharing.message_consent_upload", "*** Consent upload ***"),
        PHOTOSHARING_BUTTON_RETAKE("mtapp.photosharing.button_retake", "*** Retake ***"),
        PHOTOSHARING_TEXT_SHARING("mtapp.photosharing.text_sharing", "*** #geilerhasthag ***"),
        PHOTOSHARING_BUTTON_FLIP("mtapp.photosharing.button_flip", "*** Flip Image ***"),

        TRACKING_AUDIOEXP_SETTINGS_TITLE("mtapp.tracking.audioExp.settings_title", "*** Audio Experience ***"),
        TRACKING_AUDIOEXP_SETTINGS_TEXT("mtapp.tracking.audioExp.settings_text", "*** This feature gives... ***"),
        TRACKING_AUDIOEXP_LABEL_SWITCH("mtapp.tracking.audioExp.label_switch", "*** Enable Audio Experience ***"),
        /**
         * "%@" without an index is not a java.util.Formatter conversion either, so, like %1$@, it
         * needs substitution outside String.format.
         */
        TRACKING_AUDIOEXP_BUTTON_DOWNLOAD("mtapp.tracking.audioExp.button_download", "*** Download Audio(%@) ***"),
        TRACKING_AUDIOEXP_BUTTON_CANCEL("mtapp.tracking.audioExp.button_cancel", "*** Cancel Download ***"),
        /**
         * The default repeats the key, so a missing or blank server value makes getString return
         * the key string itself, "mtapp.tracking.audioExp.button_in_progress".
         */
        TRACKING_AUDIOEXP_BUTTON_IN_PROGRESS("mtapp.tracking.audioExp.button_in_progress", "mtapp.tracking.audioExp.button_in_progress"),
        TRACKING_AUDIOEXP_BUTTON_FINISHED("mtapp.tracking.audioExp.button_finished", "*** Download finished ***"),
        TRACKING_AUDIOEXP_CLOSE("mtapp.tracking.audioExp.close", "*** Close ***"),
        SCREENSETTINGS_HEADLINE_AUDIOEXP("mtapp.screenSettings.headline_audioExp", "*** Audio Experience ***"),

        /**
         * Same key-as-default pattern, so the fallback here is "mtapp.tracking.title_welcome".
         */
        TRACKING_TITLE_WELCOME("mtapp.tracking.title_welcome", "mtapp.tracking.title_welcome"),

        /**
         * These defaults are empty, and getString never tests the default for blankness, so a
         * missing or blank server value yields "" for these captions.
         */
        TRACKING_CAPTION_COUNTDOWN_BEFORE("mtapp.tracking.caption_countdown_before", ""),
        TRACKING_CAPTION_COUNTDOWN_DURING("mtapp.tracking.caption_countdown_during", ""),
        TRACKING_CAPTION_COUNTDOWN_AFTER("mtapp.tracking.caption_countdown_after", ""),

        TRACKING_CONTENT_RACEOVER("mtapp.tracking.content_raceover", "mtapp.tracking.content_raceover"),
        TRACKING_CONTENT_GETREADY("mtapp.tracking.content_getready", "mtapp.tracking.content_getready"),

        /**
         * Key strings need not match constant names letter for letter: FORCE_DNF looks up
         * "racetime_forceddnf". Searching server data must therefore use the key argument, not the
         * constant name.
         */
        GLOBAL_RACETIME_FORCE_DNF("mtapp.global.racetime_forceddnf", "mtapp.global.racetime_forceddnf"),
        GLOBAL_RACETIME_FORCE_DNS("mtapp.global.racetime_forceddns", "mtapp.global.racetime_forceddns"),

        TRACKING_MESSAGE_HEADLINE_STARTFORCEDNF("mtapp.tracking.message_headline_startforceddnf", "mtapp.tracking.message_headline_startforceddnf"),
        TRACKING_MESSAGE_CONTENT_STARTFORCEDNF("mtapp.tracking.message_content_startforceddnf", "mtapp.tracking.message_content_startforceddnf"),
        TRACKING_MESSAGE_CONFIRM_STARTFORCEDNF("mtapp.tracking.message_confirm_startforceddnf", "mtapp.tracking.message_confirm_startforceddnf"),

        PHOTOSHARING_MESSAGE_SHARE("mtapp.photosharing.message_share", "mtapp.photosharing.message_share"),

        /**
         * The key says "audioFdb" where the constant says AUDIOFEEDBACK. The default again equals
         * the key, so the fallback is that key text.
         */
        TRACKING_HEADLINE_AUDIOFEEDBACK("mtapp.tracking.headline_audioFdb", "mtapp.tracking.headline_audioFdb"),
        TRACKING_CONTENT_AUDIOFEEDBACK("mtapp.tracking.content_audioFdb", "mtapp.tracking.content_audioFdb"),
        TRACKING_CONTENT_AUDIOFEEDBACK_TESTSENTENCE("mtapp.tracking.content_audioFdb_testsentence", "mtapp.tracking.content_audioFdb_testsentence"),

        PHOTOSHARING_BUTTON_UPLOAD("mtapp.photosharing.button_upload", "mtapp.photosharing.button_upload"),

        /**
         * These four reuse the exact keys of TRACKING_MESSAGE_HEADLINE_LOGOUT through
         * TRACKING_MESSAGE_ABORT_LOGOUT, so one server entry supplies both constants. They differ
         * only in what is returned when that entry is absent or blank.
         */
        TRACKING_HEADLINE_LOGOUT("mtapp.tracking.message_headline_logout", "mtapp.tracking.message_headline_logout"),
        TRACKING_CONTENT_LOGOUT("mtapp.tracking.message_content_logout", "mtapp.tracking.message_content_logout"),
        TRACKING_CONFIRM_LOGOUT("mtapp.tracking.message_confirm_logout", "mtapp.tracking.message_confirm_logout"),
        TRACKING_ABORT_LOGOUT("mtapp.tracking.message_abort_logout", "mtapp.tracking.message_abort_logout"),

        TRACKING_MESSAGE_HEADLINE_STARTDNF_DENY("mtapp.tracking.message_headline_startdnf_deny", "mtapp.tracking.message_headline_startdnf_deny"),
        TRACKING_MESSAGE_CONTENT_STARTDNF_DENY("mtapp.tracking.message_content_startdnf_deny", "mtapp.tracking.message_content_startdnf_deny"),
        TRACKING_MESSAGE_CONFIRM_STARTDNF_DENY("mtapp.tracking.message_confirm_startdnf_deny", "mtapp.tracking.message_confirm_startdnf_deny"),

        /**
         * Unlike most entries, these defaults have no "***" prefix, so the fallback is plain unit
         * text such as "km/h" or "mph".
         */
        TRACKING_CAPTION_KM_H("mtapp.tracking.caption_km_h", "km/h"),
        TRACKING_CAPTION_MILES_H("mtapp.tracking.caption_miles_h", "mph"),

        /**
         * The status keys use a dotted segment after "tracking.status". Each default equals its
         * key, so a missing entry returns the full key path.
         */
        TRACKING_STATUS_GPS_ACTIVE("mtapp.tracking.status.gps_active", "mtapp.tracking.status.gps_active"),
        TRACKING_STATUS_BLE_ACTIVE("mtapp.tracking.status.ble_active", "mtapp.tracking.status.ble_active"),
        TRACKING_STATUS_GPS_BLE_ACTIVE("mtapp.tracking.status.gps_ble_active", "mtapp.tracking.status.gps_ble_active"),
        TRACKING_STATUS_LOCAL_GPS_ACTIVE("mtapp.tracking.status.local_gps_active", "mtapp.tracking.status.local_gps_active"),
        /**
         * The trailing comma after this last constant is valid Kotlin before the closing brace, so
         * new constants can be appended without editing this entry.
         */
        TRACKING_STATUS_LOCAL_GPS_BLE_ACTIVE(
            "mtapp.tracking.status.local_gps_ble_active",
            "mtapp.tracking.status.local_gps_ble_active"
        ),
    }
}
