package de.cyverix.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.RuntimeEnvironment;

import de.cyverix.app.MikaApplication;
import de.cyverix.app.common.AppConstants;
import de.cyverix.stub.StubServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does the host's part for a run of the app under Robolectric: serves the data file on the port
 * of the app's server setting, starts the launcher activity that the manifest declares, runs the
 * main looper and the app's background work until the next screen is up, and reads what shows.
 */
public final class AppRunner {

    public static final Path DATA_FILE = Paths.get("stubs/server-data.json");

    /** How long a wait for something to arrive, show or be stored runs at most: long enough for a busy machine. */
    public static final long DEADLINE_MS = 60_000;

    private AppRunner() {
    }

    /** (Re)starts the stand-in server with the given data file on the setting's port. */
    public static StubServer serve(Path dataFile) throws IOException {
        // One server for the whole JVM: tests in another Robolectric sandbox have their own AppRunner.
        stopServer();
        StubServer server = new StubServer(dataFile);
        server.start(Uri.parse(AppConstants.SERVER_BASE_URL).getPort());
        System.getProperties().put(StubServer.class.getName(), server);
        return server;
    }

    /** Stops the test's server, so that what its app still sends fails instead of reaching the next test's server. */
    public static void stopServer() {
        ServerHoldListener.call("stop");
    }

    /**
     * Drops the configs that the app's start fetched from the server of the test before: the app
     * keeps them in its preferences and in memory until they expire.
     */
    public static void forgetFetchedConfigs() {
            // The app was created before the test served its data, and its start may already have
            // fetched the last test's configs: the app keeps them in its preferences until they expire.
            runLooper(100);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith("globalConfig") || key.startsWith("meetingConfig")) {
                    editor.remove(key);
                }
            }
            editor.commit();
            ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "globalConfig", null);
    }

    /** Serves a copy of the data file changed by edit, e.g. to take a meeting or a field away. */
    public static StubServer serveEdited(Consumer<JsonObject> edit) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("server-data", ".json");
        file.toFile().deleteOnExit();
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        return serve(file);
    }

    /** Starts the app from its launcher activity, and returns the screen it shows after that. */
    public static Activity start() {
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity of the intent, and follows the app to the next screen it opens. */
    public static Activity start(Intent intent) {
        createProviders();
        forgetFetchedConfigs();
        Activity first = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        Intent next = waitForNextActivity();
        if (next == null) {
            return first;
        }
        Activity shown = Robolectric.buildActivity(activityClass(next), next).setup().get();
        runLooper(1_000);
        return shown;
    }

    /**
     * Creates the content providers that the manifest declares, as Android does when the app's
     * process starts (androidx.startup's provider initialises WorkManager). Robolectric keeps the
     * statics of an earlier test's app, which a new process would not have: its WorkManager, and the snackbar
     * that its screen left current (the snackbar's timeout went with that test's looper). A snackbar queued
     * behind that one is held only weakly, and is lost when it is collected before its turn.
     */
    private static void createProviders() {
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        WorkManagerImpl last = WorkManagerImpl.getInstance();
        if (last == null || last.getApplicationContext() != app) {
            WorkManagerImpl.setDelegate(null);
            ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
            ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        }
        try {
            ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent of the next activity started, running the looper until one is (within the deadline), or null. */
    public static Intent waitForNextActivity() {
        return waitForNextActivity(DEADLINE_MS);
    }

    /** The intent of the next activity started, running the looper until one is, or null; a short timeout checks that none is. */
    public static Intent waitForNextActivity(long timeoutMs) {
        ServerHoldListener.call("release");
        MikaApplication app = (MikaApplication) RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                return null;
            }
            sleep();
        }
        return null;
    }

    /**
     * Runs the main looper, letting background work post its results to it, until the condition holds or the
     * deadline passes; whether it holds. The caller then asserts what it waited for.
     */
    public static boolean runUntil(BooleanSupplier condition) {
        return runUntil(Duration.ZERO, condition);
    }

    /** As runUntil(condition), also moving the looper's clock on by step each round, for work posted with a delay. */
    public static boolean runUntil(Duration step, BooleanSupplier condition) {
        ServerHoldListener.call("release");
        long end = System.currentTimeMillis() + DEADLINE_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            sleep();
        }
    }

    /** Lets background work post its results to the main looper for a while: to see that something does not happen. */
    public static void runLooper(long ms) {
        ServerHoldListener.call("release");
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        } while (System.currentTimeMillis() < end);
    }

    /** The texts that show on the activity's screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the dialog that shows, or an empty list. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** The first TextView in the view's tree (the view itself included) that shows exactly this text, or null. */
    public static TextView findText(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** The first view in the view's tree (the view itself included), in layout order, that matches, or null. */
    public static View find(View view, Predicate<View> matches) {
        if (matches.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
