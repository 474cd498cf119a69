/*
 * Declares one inject overload for each receiving type, grouped in comments by the receiver's
 * package: config storage, activities, background tasks, a map view and a messaging service. Each
 * method takes an object that already exists and returns nothing, so any effect is on that object
 * in place. Overloads are chosen at compile time from the argument's static type, so a reference
 * typed as BaseActivity selects inject(BaseActivity) even when the object is of a more specific
 * type listed here.
 */
package de.cyverix.app;

import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.task.api.GeoJsonAsyncTask;
import de.cyverix.app.common.task.api.I18nTaskExecutor;
import de.cyverix.app.common.task.api.MeetingTaskExecutor;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.favorites.FavoritesListActivity;
import de.cyverix.app.favorites.FavoritesSearchActivity;
import de.cyverix.app.favorites.task.api.FavoritesSearchAsyncTask;
import de.cyverix.app.home.task.AppInitialisationAsyncTask;
import de.cyverix.app.home.task.AppInitialisationFromDeepLinkAsyncTask;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;
import de.cyverix.app.map.MapOverview;
import de.cyverix.app.map.task.api.OverlayAsyncTask;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.push.MikaFirebaseMessagingService;
import de.cyverix.app.settings.DebugActivity;
import de.cyverix.app.tracking.TrackingActivity;
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;

public interface ApplicationComponent {

  void inject(AppConfigSharedPrefsImpl mAppConfigSharedPrefs);

  /**
   * Only arguments whose static type is BaseActivity, or a subtype with no overload of its own,
   * land here. A new receiver type needs its own overload, or its calls bind to a supertype's
   * overload or fail to compile.
   */
  void inject(BaseActivity mBaseActivity);

  // de.cyverix.app.common.task
  void inject(GeoJsonAsyncTask geoJsonAsyncTask);
  void inject(I18nTaskExecutor i18nTaskExecutor);
  void inject(MeetingTaskExecutor meetingTaskExecutor);
  void inject(MeetingsAsyncTask meetingsAsyncTask);
  void inject(SplitsAsyncTask splitsAsyncTask);
  void inject(TracksAsyncTask tracksAsyncTask);

  // de.cyverix.app.favorites
  void inject(FavoritesListActivity favoritesListActivity);
  void inject(FavoritesSearchActivity favoritesSearchActivity);
  void inject(FavoritesSearchAsyncTask favoritesSearchAsyncTask);

  // de.cyverix.app.home
  void inject(AppInitialisationAsyncTask appInitialisationAsyncTask);
  void inject(AppInitialisationFromDeepLinkAsyncTask appInitialisationFromDeepLinkAsyncTask);

  // de.cyverix.app.leaderboard
  void inject(AgeGroupAsyncTask ageGroupAsyncTask);
  void inject(EventSplitsAsyncTask eventSplitsAsyncTask);
  void inject(LeaderAsyncTask leaderAsyncTask);

  // de.cyverix.app.map
  void inject(MapOverview mapOverview);
  /**
   * Each task object is a separate instance, so each must be passed to its own inject call;
   * handing in one instance does nothing for another.
   */
  void inject(OverlayAsyncTask overlayAsyncTask);
  void inject(OverlayCategoriesAsyncTask overlayCategoriesAsyncTask);

  // de.cyverix.app.news
  void inject(NewsRssFeedAsyncTask newsRssFeedAsyncTask);

  // de.cyverix.app.push
  void inject(MikaFirebaseMessagingService mikaFirebaseMessagingService);

  /**
   * de.cyverix.app.settings
   */
  void inject(DebugActivity debugActivity);
  /**
   * de.cyverix.app.tracking
   */
  void inject(TrackingActivity trackingActivity);
  void inject(GpsDataUploadAsyncTask gpsDataUploadAsyncTask);
  void inject(LoginAsyncTask loginAsyncTask);
}
