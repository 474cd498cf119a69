/*
 * Debug screen with buttons to clear the HTTP cache and preferences, the logcat buffer and the
 * Realm database. Other buttons force a crash, turn debug mode off, or open dialogs to edit the
 * API keys and the current environment. onCreate injects sharedPrefs and httpCache through the app
 * component before any button can use them, builds the navigation drawer, and then shows the log
 * once. Settings changes go through getSettingsStorage(). The logcat buttons run the logcat
 * command as a child process and read or clear its buffer.
 */
package de.cyverix.app.settings;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import de.cyverix.app.common.AppConstants.AppEnvironmentEnum;
import de.cyverix.app.common.AppUtils;
import de.cyverix.app.common.BaseActivity;
import de.cyverix.app.databinding.ActivityDebugBinding;
import de.cyverix.app.databinding.EnvironmentDialogBinding;
import de.cyverix.app.databinding.EnvironmentKeyEditBinding;
import de.cyverix.app.settings.task.LogRealmDataTask;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import okhttp3.Cache;

/**
 * Debug menu, unlocked in SettingsActivity. Environment and API key changes are stored at once but
 * are read only when the app starts, so they take effect at the next start.
 */
public class DebugActivity extends BaseActivity {

    private static final String TAG = "MIKA-PRL-713";

    /**
     * Null until the inject call in onCreate assigns it.
     */
    public SharedPreferences sharedPrefs;
    public Cache httpCache;

    private ActivityDebugBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity injects through inject(BaseActivity); this overload also sets the two
        // fields above.
        getMikaApplication().getComponent().inject(this);

        binding = ActivityDebugBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initNavigationDrawer();
        initNavigationDrawerMeetingEntries();
        initNavigationDrawerStaticEntries();

        // Method references fit View.OnClickListener because each handler takes the clicked View.
        binding.debugBtnClearCache.setOnClickListener(this::clearCache);
        binding.debugBtnClrLogcat.setOnClickListener(this::clearLogcat);
        binding.debugBtnRefreshLogcat.setOnClickListener(view -> refreshLogcat());
        binding.debugBtnClrRealm.setOnClickListener(this::clearRealm);
        binding.debugBtnCrash.setOnClickListener(view -> {
            // Not caught anywhere here, so the exception ends the app's process.
            throw new RuntimeException("Crash requested in DebugActivity");
        });
        binding.debugBtnDisable.setOnClickListener(this::disableDebug);
        binding.debugBtnEditEnv.setOnClickListener(this::editEnvironmentKeys);
        binding.debugBtnLogData.setOnClickListener(view -> new LogRealmDataTask(this).execute());
        binding.debugBtnToggleEnv.setOnClickListener(this::switchEnvironment);

        // Fills the log view once on opening; afterwards it changes only through the refresh and
        // clear buttons.
        refreshLogcat();
    }

    /**
     * Empties the HTTP cache and the configs cached in the preferences, so both are fetched again.
     */
    private void clearCache(View view) {
        try {
            // evictAll deletes every cached response; an IOException is only logged and the
            // preferences are cleared anyway.
            httpCache.evictAll();
        } catch (IOException e) {
            Log.w(TAG, "Could not evict httpCache: " + e, e);
        }
        // commit writes synchronously, so every key in the injected preferences file is gone
        // before the snackbar shows.
        sharedPrefs.edit().clear().commit();
        AppUtils.showSnackbar(binding.mainScreen, "Cache cleared");
    }

    private void clearLogcat(View view) {
        try {
            // logcat -c empties the log buffer; waitFor blocks the main thread until the command
            // has exited.
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"}).waitFor();
        } catch (IOException | InterruptedException e) {
            Log.w(TAG, "Could not clear logcat: " + e, e);
        }
        // The view is emptied even when clearing the buffer failed.
        binding.debugLogcat.setText("");
    }

    /**
     * Shows this process's log buffer and scrolls to its end.
     */
    private void refreshLogcat() {
        final StringBuilder log = new StringBuilder();
        try {
            // logcat -d dumps the buffer and exits, so the read loop below reaches end of stream.
            final Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            // try-with-resources closes the reader; on an error the lines read so far stay in log.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    log.append(line).append('\n');
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Could not read logcat: " + e, e);
        }
        // After a failure this shows the lines collected before it, possibly none.
        binding.debugLogcat.setText(log);
        // post waits until the new text is laid out, so fullScroll sees the final height and
        // reaches the last line.
        binding.scrollView2.post(() -> binding.scrollView2.fullScroll(View.FOCUS_DOWN));
    }

    private void clearRealm(View view) {
        // deleteAll removes every object of every model in one transaction on the main-thread
        // Realm.
        mainThreadRealm.executeTransaction(Realm::deleteAll);
        AppUtils.showSnackbar(binding.mainScreen, "Realm cleared");
    }

    private void disableDebug(View view) {
        // Stored at once; finish then closes the screen.
        getSettingsStorage().setDebugEnabled(false);
        finish();
    }

    private void editEnvironmentKeys(View view) {
        final EnvironmentKeyEditBinding keyEdit = EnvironmentKeyEditBinding.inflate(getLayoutInflater());
        // Each field starts with the key stored for its environment.
        keyEdit.editTxtProd.setText(getSettingsStorage().getAppEnvironmentByEnum(AppEnvironmentEnum.PROD).getApiKey());
        keyEdit.editTxtStage.setText(getSettingsStorage().getAppEnvironmentByEnum(AppEnvironmentEnum.STAGE).getApiKey());
        keyEdit.editTxtTest.setText(getSettingsStorage().getAppEnvironmentByEnum(AppEnvironmentEnum.TEST).getApiKey());

        new AlertDialog.Builder(this)
                .setTitle("API keys")
                .setView(keyEdit.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // All three keys are written on OK, changed or not; Cancel writes nothing.
                    getSettingsStorage().setAppEnvironmentApiKey(AppEnvironmentEnum.PROD, keyEdit.editTxtProd.getText().toString());
                    getSettingsStorage().setAppEnvironmentApiKey(AppEnvironmentEnum.STAGE, keyEdit.editTxtStage.getText().toString());
                    getSettingsStorage().setAppEnvironmentApiKey(AppEnvironmentEnum.TEST, keyEdit.editTxtTest.getText().toString());
                    AppUtils.showSnackbar(binding.mainScreen, "API keys are used from the next start");
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void switchEnvironment(View view) {
        final EnvironmentDialogBinding envDialog = EnvironmentDialogBinding.inflate(getLayoutInflater());
        final AppEnvironmentEnum current = getSettingsStorage().getCurrentEnvironment();
        envDialog.radioBtnProd.setChecked(current == AppEnvironmentEnum.PROD);
        envDialog.radioBtnStage.setChecked(current == AppEnvironmentEnum.STAGE);
        envDialog.radioBtnTest.setChecked(current == AppEnvironmentEnum.TEST);

        new AlertDialog.Builder(this)
                .setTitle("Environment")
                .setView(envDialog.getRoot())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stage is tested first, then Test; Prod checked or nothing checked both give
                    // PROD.
                    final AppEnvironmentEnum selected = envDialog.radioBtnStage.isChecked() ? AppEnvironmentEnum.STAGE
                            : envDialog.radioBtnTest.isChecked() ? AppEnvironmentEnum.TEST : AppEnvironmentEnum.PROD;
                    getSettingsStorage().setCurrentEnvironment(selected);
                    AppUtils.showSnackbar(binding.mainScreen, "Environment " + selected + " is used from the next start");
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public String getScreenName() {
        return "Debug";
    }
}
