/*
 * Builds the application's shared object graph from one ApplicationModule and fills fields on
 * activities, async tasks, executors and a messaging service that already exist. A caller goes
 * through builder(), passes the module to applicationModule() and then calls build(); the private
 * constructor runs initialize, which wraps each module factory in a DoubleCheck provider. As a
 * result, each of the six provided types is created at most once per component, on its first
 * get(), and reused afterwards. Each public inject overload forwards to a private helper that
 * hands provider values to the target's members injector. Targets must be constructed by their
 * owners before inject is called, because nothing here creates them.
 */
package de.cyverix.app;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.AppConfigSharedPrefsImpl_MembersInjector;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.common.BaseActivity_MembersInjector;
import de.cyverix.app.common.VersionInfo;
import de.cyverix.app.common.task.api.GeoJsonAsyncTask;
import de.cyverix.app.common.task.api.GeoJsonAsyncTask_MembersInjector;
import de.cyverix.app.common.task.api.I18nTaskExecutor;
import de.cyverix.app.common.task.api.I18nTaskExecutor_MembersInjector;
import de.cyverix.app.common.task.api.MeetingTaskExecutor;
import de.cyverix.app.common.task.api.MeetingTaskExecutor_MembersInjector;
import de.cyverix.app.common.task.api.MeetingsAsyncTask;
import de.cyverix.app.common.task.api.MeetingsAsyncTask_MembersInjector;
import de.cyverix.app.common.task.api.SplitsAsyncTask;
import de.cyverix.app.common.task.api.SplitsAsyncTask_MembersInjector;
import de.cyverix.app.common.task.api.TracksAsyncTask;
import de.cyverix.app.common.task.api.TracksAsyncTask_MembersInjector;
import de.cyverix.app.favorites.FavoritesListActivity;
import de.cyverix.app.favorites.FavoritesSearchActivity;
import de.cyverix.app.favorites.task.api.FavoritesSearchAsyncTask;
import de.cyverix.app.favorites.task.api.FavoritesSearchAsyncTask_MembersInjector;
import de.cyverix.app.home.task.AppInitialisationAsyncTask;
import de.cyverix.app.home.task.AppInitialisationAsyncTask_MembersInjector;
import de.cyverix.app.home.task.AppInitialisationFromDeepLinkAsyncTask;
import de.cyverix.app.home.task.AppInitialisationFromDeepLinkAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask;
import de.cyverix.app.leaderboard.task.api.AgeGroupAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask;
import de.cyverix.app.leaderboard.task.api.EventSplitsAsyncTask_MembersInjector;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask;
import de.cyverix.app.leaderboard.task.api.LeaderAsyncTask_MembersInjector;
import de.cyverix.app.map.MapOverview;
import de.cyverix.app.map.task.api.OverlayAsyncTask;
import de.cyverix.app.map.task.api.OverlayAsyncTask_MembersInjector;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask;
import de.cyverix.app.map.task.api.OverlayCategoriesAsyncTask_MembersInjector;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask;
import de.cyverix.app.news.task.api.NewsRssFeedAsyncTask_MembersInjector;
import de.cyverix.app.push.MikaFirebaseMessagingService;
import de.cyverix.app.push.MikaFirebaseMessagingService_MembersInjector;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.settings.DebugActivity;
import de.cyverix.app.settings.DebugActivity_MembersInjector;
import de.cyverix.app.tracking.TrackingActivity;
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask;
import de.cyverix.app.tracking.task.api.GpsDataUploadAsyncTask_MembersInjector;
import de.cyverix.app.tracking.task.api.LoginAsyncTask;
import de.cyverix.app.tracking.task.api.LoginAsyncTask_MembersInjector;

import javax.inject.Provider;

import java.util.Objects;

import dagger.internal.Preconditions;

import okhttp3.Cache;

import dagger.internal.DoubleCheck;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field is assigned once in initialize and never reassigned. Every later get()
   * returns the same instance for this component's lifetime, so two injected tasks share one
   * ApiClient and one Gson.
   */
  private Provider<PushNotificationSetupHandler> providePushNotificationSetupHandlerProvider;

  private Provider<ApiClient> provideApiClientProvider;

  private Provider<SharedPreferences> provideSharedPreferencesProvider;

  private Provider<Gson> provideGsonProvider;

  private Provider<VersionInfo> provideVersionInfoProvider;

  private Provider<Cache> provideHttpCacheProvider;

  /**
   * Private, so instances come only from Builder.build, which has already checked that the module
   * is present.
   */
  private DaggerApplicationComponent(ApplicationModule module) {
    initialize(module);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Nothing is built here; each factory only holds the module. The module's provide method for a
   * type first runs on that provider's first get(). For example, the HTTP cache is requested only
   * by injectDebugActivity, so it is created when a DebugActivity is first injected. DoubleCheck
   * locks around that first creation, so two threads asking at once still get one shared instance.
   */
  private void initialize(ApplicationModule module) {
    this.providePushNotificationSetupHandlerProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvidePushNotificationSetupHandlerFactory.create(module));
    this.provideApiClientProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideApiClientFactory.create(module));
    this.provideSharedPreferencesProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideSharedPreferencesFactory.create(module));
    this.provideGsonProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideGsonFactory.create(module));
    this.provideVersionInfoProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideVersionInfoFactory.create(module));
    this.provideHttpCacheProvider =
        DoubleCheck.provider(
            ApplicationModule_ProvideHttpCacheFactory.create(module));
  }

  /**
   * Every helper follows the same pattern: it pulls values from the shared providers, passes them
   * to the target's members injector and returns the same object it received. The order of the
   * calls only decides which value is created first when none exists yet.
   */
  private AgeGroupAsyncTask injectAgeGroupAsyncTask(AgeGroupAsyncTask task) {
    AgeGroupAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    AgeGroupAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * Apart from DebugActivity, this is the only target that receives SharedPreferences, together
   * with ApiClient and Gson.
   */
  private AppConfigSharedPrefsImpl injectAppConfigSharedPrefsImpl(AppConfigSharedPrefsImpl instance) {
    AppConfigSharedPrefsImpl_MembersInjector.injectApiClient(instance, provideApiClientProvider.get());
    AppConfigSharedPrefsImpl_MembersInjector.injectSharedPrefs(instance, provideSharedPreferencesProvider.get());
    AppConfigSharedPrefsImpl_MembersInjector.injectGson(instance, provideGsonProvider.get());
    return instance;
  }

  /**
   * The two app-initialisation tasks are the only targets that receive VersionInfo, and they get
   * the same ApiClient and Gson as the other tasks.
   */
  private AppInitialisationAsyncTask injectAppInitialisationAsyncTask(AppInitialisationAsyncTask task) {
    AppInitialisationAsyncTask_MembersInjector.injectVersionInfo(task, provideVersionInfoProvider.get());
    AppInitialisationAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    AppInitialisationAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private AppInitialisationFromDeepLinkAsyncTask injectAppInitialisationFromDeepLinkAsyncTask(
      AppInitialisationFromDeepLinkAsyncTask task) {
    AppInitialisationFromDeepLinkAsyncTask_MembersInjector.injectVersionInfo(task, provideVersionInfoProvider.get());
    AppInitialisationFromDeepLinkAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    AppInitialisationFromDeepLinkAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * Only the push notification setup handler is set; BaseActivity receives no network or storage
   * objects here.
   */
  private BaseActivity injectBaseActivity(BaseActivity activity) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(
        activity, providePushNotificationSetupHandlerProvider.get());
    return activity;
  }

  /**
   * The call to BaseActivity's injector compiles only because DebugActivity is a BaseActivity, so
   * the inherited handler field is filled as well. Overloads are chosen by the static type, so a
   * DebugActivity passed through a BaseActivity reference would get only the handler and no
   * SharedPreferences or cache.
   */
  private DebugActivity injectDebugActivity(DebugActivity activity) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(
        activity, providePushNotificationSetupHandlerProvider.get());
    DebugActivity_MembersInjector.injectSharedPrefs(activity, provideSharedPreferencesProvider.get());
    DebugActivity_MembersInjector.injectHttpCache(activity, provideHttpCacheProvider.get());
    return activity;
  }

  private EventSplitsAsyncTask injectEventSplitsAsyncTask(EventSplitsAsyncTask task) {
    EventSplitsAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    EventSplitsAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * FavoritesListActivity, FavoritesSearchActivity and TrackingActivity each receive only the
   * handler, through BaseActivity's injector, exactly as injectBaseActivity does.
   */
  private FavoritesListActivity injectFavoritesListActivity(FavoritesListActivity activity) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(
        activity, providePushNotificationSetupHandlerProvider.get());
    return activity;
  }

  private FavoritesSearchActivity injectFavoritesSearchActivity(FavoritesSearchActivity activity) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(
        activity, providePushNotificationSetupHandlerProvider.get());
    return activity;
  }

  private FavoritesSearchAsyncTask injectFavoritesSearchAsyncTask(FavoritesSearchAsyncTask task) {
    FavoritesSearchAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    FavoritesSearchAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private GeoJsonAsyncTask injectGeoJsonAsyncTask(GeoJsonAsyncTask task) {
    GeoJsonAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    GeoJsonAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * The calls run Gson first, then ApiClient, the reverse of the other tasks. Neither factory
   * takes another provider, so the order has no effect on what gets injected.
   */
  private GpsDataUploadAsyncTask injectGpsDataUploadAsyncTask(GpsDataUploadAsyncTask task) {
    GpsDataUploadAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    GpsDataUploadAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    return task;
  }

  private I18nTaskExecutor injectI18nTaskExecutor(I18nTaskExecutor executor) {
    I18nTaskExecutor_MembersInjector.injectApiClient(executor, provideApiClientProvider.get());
    I18nTaskExecutor_MembersInjector.injectGson(executor, provideGsonProvider.get());
    return executor;
  }

  private LeaderAsyncTask injectLeaderAsyncTask(LeaderAsyncTask task) {
    LeaderAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    LeaderAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private LoginAsyncTask injectLoginAsyncTask(LoginAsyncTask task) {
    LoginAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    LoginAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private MeetingTaskExecutor injectMeetingTaskExecutor(MeetingTaskExecutor executor) {
    MeetingTaskExecutor_MembersInjector.injectApiClient(executor, provideApiClientProvider.get());
    MeetingTaskExecutor_MembersInjector.injectGson(executor, provideGsonProvider.get());
    return executor;
  }

  private MeetingsAsyncTask injectMeetingsAsyncTask(MeetingsAsyncTask task) {
    MeetingsAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    MeetingsAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * The service receives the same handler instance as the activities, but through its own injector
   * rather than BaseActivity's.
   */
  private MikaFirebaseMessagingService injectMikaFirebaseMessagingService(MikaFirebaseMessagingService service) {
    MikaFirebaseMessagingService_MembersInjector.injectPushNotificationSetupHandler(
        service, providePushNotificationSetupHandlerProvider.get());
    return service;
  }

  /**
   * This task receives only the ApiClient; it is the one API task here that gets no Gson.
   */
  private NewsRssFeedAsyncTask injectNewsRssFeedAsyncTask(NewsRssFeedAsyncTask task) {
    NewsRssFeedAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    return task;
  }

  private OverlayAsyncTask injectOverlayAsyncTask(OverlayAsyncTask task) {
    OverlayAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    OverlayAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private OverlayCategoriesAsyncTask injectOverlayCategoriesAsyncTask(OverlayCategoriesAsyncTask task) {
    OverlayCategoriesAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    OverlayCategoriesAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private SplitsAsyncTask injectSplitsAsyncTask(SplitsAsyncTask task) {
    SplitsAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    SplitsAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  private TrackingActivity injectTrackingActivity(TrackingActivity activity) {
    BaseActivity_MembersInjector.injectPushNotificationSetupHandler(
        activity, providePushNotificationSetupHandlerProvider.get());
    return activity;
  }

  private TracksAsyncTask injectTracksAsyncTask(TracksAsyncTask task) {
    TracksAsyncTask_MembersInjector.injectApiClient(task, provideApiClientProvider.get());
    TracksAsyncTask_MembersInjector.injectGson(task, provideGsonProvider.get());
    return task;
  }

  /**
   * Each public overload discards the helper's return value; the caller keeps its own reference to
   * the now-filled object.
   */
  @Override
  public void inject(AppInitialisationAsyncTask task) {
    injectAppInitialisationAsyncTask(task);
  }

  @Override
  public void inject(BaseActivity activity) {
    injectBaseActivity(activity);
  }

  @Override
  public void inject(AppInitialisationFromDeepLinkAsyncTask task) {
    injectAppInitialisationFromDeepLinkAsyncTask(task);
  }

  @Override
  public void inject(AppConfigSharedPrefsImpl instance) {
    injectAppConfigSharedPrefsImpl(instance);
  }

  @Override
  public void inject(AgeGroupAsyncTask task) {
    injectAgeGroupAsyncTask(task);
  }

  @Override
  public void inject(EventSplitsAsyncTask task) {
    injectEventSplitsAsyncTask(task);
  }

  @Override
  public void inject(LeaderAsyncTask task) {
    injectLeaderAsyncTask(task);
  }

  @Override
  public void inject(DebugActivity activity) {
    injectDebugActivity(activity);
  }

  @Override
  public void inject(OverlayAsyncTask task) {
    injectOverlayAsyncTask(task);
  }

  /**
   * Sets nothing on the map and pulls no value from any provider.
   */
  @Override
  public void inject(MapOverview map) {}

  @Override
  public void inject(OverlayCategoriesAsyncTask task) {
    injectOverlayCategoriesAsyncTask(task);
  }

  @Override
  public void inject(FavoritesSearchAsyncTask task) {
    injectFavoritesSearchAsyncTask(task);
  }

  @Override
  public void inject(GpsDataUploadAsyncTask task) {
    injectGpsDataUploadAsyncTask(task);
  }

  @Override
  public void inject(LoginAsyncTask task) {
    injectLoginAsyncTask(task);
  }

  @Override
  public void inject(TrackingActivity activity) {
    injectTrackingActivity(activity);
  }

  @Override
  public void inject(FavoritesListActivity activity) {
    injectFavoritesListActivity(activity);
  }

  @Override
  public void inject(GeoJsonAsyncTask task) {
    injectGeoJsonAsyncTask(task);
  }

  @Override
  public void inject(TracksAsyncTask task) {
    injectTracksAsyncTask(task);
  }

  @Override
  public void inject(SplitsAsyncTask task) {
    injectSplitsAsyncTask(task);
  }

  @Override
  public void inject(I18nTaskExecutor executor) {
    injectI18nTaskExecutor(executor);
  }

  @Override
  public void inject(MeetingTaskExecutor executor) {
    injectMeetingTaskExecutor(executor);
  }

  @Override
  public void inject(FavoritesSearchActivity activity) {
    injectFavoritesSearchActivity(activity);
  }

  @Override
  public void inject(NewsRssFeedAsyncTask task) {
    injectNewsRssFeedAsyncTask(task);
  }

  @Override
  public void inject(MeetingsAsyncTask task) {
    injectMeetingsAsyncTask(task);
  }

  @Override
  public void inject(MikaFirebaseMessagingService service) {
    injectMikaFirebaseMessagingService(service);
  }

  /**
   * Holds the single module until build; a builder can be reused, and each build call produces a
   * separate component.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    /**
     * Each call creates a new component with its own providers, so two built components never
     * share instances.
     */
    public ApplicationComponent build() {
      // Throws IllegalStateException if applicationModule was never called, so a missing module
      // surfaces here rather than on a later get().
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationModule.class);
      return new DaggerApplicationComponent(applicationModule);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected with NullPointerException at this call; calling the setter twice
      // keeps the last module.
      Objects.requireNonNull(applicationModule);
      this.applicationModule = applicationModule;
      return this;
    }
  }
}
