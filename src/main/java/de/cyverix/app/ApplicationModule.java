/*
 * Builds the app's shared services from one MikaApplication: a Retrofit API client on a cached
 * OkHttp stack, a Gson set up for the API's JSON, preferences, configuration, push setup and
 * version info. The constructor computes the cache, API key, base URL and header values once and
 * installs a global Picasso instance. provideApiClient, provideAppConfig, provideGson and
 * providePushNotificationSetupHandler build a new object on every call, while provideApplication
 * and provideHttpCache return the stored fields.
 */
package de.cyverix.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import de.cyverix.app.common.ApiClient;
import de.cyverix.app.common.AppConfig;
import de.cyverix.app.common.AppConfigSharedPrefsImpl;
import de.cyverix.app.common.VersionInfo;
import de.cyverix.app.common.util.DateTimeTypeConverter;
import de.cyverix.app.push.PushNotificationSetupHandler;
import de.cyverix.app.push.PushNotificationSetupHandlerImpl;

import com.jakewharton.picasso.OkHttp3Downloader;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.joda.time.DateTime;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ApplicationModule {
    private final MikaApplication application;
    private final Cache httpCache;
    private final String apiKey;
    private final String baseURL;
    private final String userAgent;
    private final String authorizationHeader;

    public ApplicationModule(MikaApplication application) {
        this.application = application;
        // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app cache directory, shared
        // by every client that provideApiClient builds.
        this.httpCache = new Cache(application.getCacheDir(), 10 * 1024 * 1024);
        apiKey = application.getApiKey();
        baseURL = application.getBaseURL();
        userAgent = getUserAgentHeader();
        // getAuthorizationHeader reads the apiKey field, so this line must stay after apiKey is
        // assigned, or null would be formatted into the header.
        authorizationHeader = getAuthorizationHeader();

        initPicasso();
    }

    private String getAuthorizationHeader() {
        int apiVersion = 1;
        final String username = "";
        final String password = "";
        // Formats version, key, username and password as
        // apiVersion=1;apiKey=...;username:password. It Base64-encodes the default-charset bytes
        // with NO_WRAP so the header stays on one line, then prefixes the Basic scheme.
        return
                "Basic " +
                        Base64.encodeToString
                                (
                                        String.format(Locale.US, "apiVersion=%d;apiKey=%s;%s:%s", apiVersion, apiKey, username, password).getBytes(),
                                        Base64.NO_WRAP
                                );
    }

    private String getUserAgentHeader() {
        PackageManager pm = application.getPackageManager();
        String packageName = application.getPackageName();
        String versionName;

        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            final String TAG = "MIKA-PRL-713";
            Log.e(TAG, e.getMessage());
            versionName = "";
        }

        final String TAG = "MIKA-PRL-713";
        Log.v(TAG, String.format(Locale.US, "Using HTTP User-Agent: '%s'", versionName));
        // Only the version name is returned; the interceptor sends it as User-Agent, and
        // provideVersionInfo exposes the same value.
        return versionName;
    }

    private void initPicasso() {
        OkHttp3Downloader downloader = new OkHttp3Downloader(application);

        // global Picasso instance using the custom downloader
        Picasso picasso = new Picasso.Builder(application)
                .downloader(downloader)
                .build();

        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);

        // setSingletonInstance throws once a singleton already exists, so constructing a second
        // ApplicationModule in the same process fails here.
        Picasso.setSingletonInstance(picasso);
    }

    public ApiClient provideApiClient() {
        final Interceptor interceptor = chain -> {
            // The request is rebuilt with header(), which replaces any value already set for
            // User-Agent, Authorization or Content-Type.
            Request request = chain.request();

            // add "User-Agent:", "Authorization:" and "Content-Type:" header to request
            Request newRequest = request.newBuilder()
                    .header("User-Agent", userAgent)
                    .header("Authorization", authorizationHeader)
                    .header("Content-Type", "application/json")
                    .build();

            String url = newRequest.url().toString();
            final String TAG = "MIKA-PRL-713";
            Log.d(TAG, String.format("API Call [%s]: %s", newRequest.method(), url));

            // The interceptor is added with addInterceptor, so it runs before the cache; when
            // analytics is on, every call, even one served from cache, sends one event labelled
            // with the full URL.
            if (application.getUseGA()) {
                Tracker tracker = application.getDefaultTracker();
                tracker.send(
                        new HitBuilders.EventBuilder()
                                .set("&ec", "Action")
                                .set("&ea", "API Call")
                                .set("&el", url)
                                .build()
                );
            }

            return chain.proceed(newRequest);
        };

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(interceptor);

        // Connecting, writing and reading may each take up to 60 seconds before OkHttp fails the
        // call with a timeout.
        httpClient.connectTimeout(60L, TimeUnit.SECONDS);
        httpClient.writeTimeout(60L, TimeUnit.SECONDS);
        httpClient.readTimeout(60L, TimeUnit.SECONDS);

        httpClient.cache(httpCache);

        OkHttpClient client = httpClient.build();
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseURL)
                .addConverterFactory(GsonConverterFactory.create(provideGson()))
                .client(client);

        // Every call builds a new OkHttpClient and Retrofit instance; only the cache and the
        // precomputed headers are shared between them.
        return builder.build().create(ApiClient.class);
    }

    public AppConfig provideAppConfig() {
        return new AppConfigSharedPrefsImpl(application);
    }

    public Application provideApplication() {
        return application;
    }

    public Gson provideGson() {
        // Only fields marked @Expose are read or written, and names map to lower case with
        // underscores, so startTime matches start_time. DateTime values go through
        // DateTimeTypeConverter instead of the date format.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeTypeConverter())
                .excludeFieldsWithoutExposeAnnotation()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    public Cache provideHttpCache() {
        return httpCache;
    }

    /**
     * Injects {@link MikaApplication} into a new {@link PushNotificationSetupHandlerImpl}.
     */
    public PushNotificationSetupHandler providePushNotificationSetupHandler() {
        return new PushNotificationSetupHandlerImpl(application);
    }

    public SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this.application);
    }

    public VersionInfo provideVersionInfo() {
        // VersionInfo is supplied as a lambda that returns the version name also sent as
        // User-Agent.
        return () -> userAgent;
    }
}
