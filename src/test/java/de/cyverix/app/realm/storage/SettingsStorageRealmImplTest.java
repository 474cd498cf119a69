/*
 * Checks that a new settings storage starts with defaults and that edits persist. The defaults are
 * the PROD environment, metric units and per-environment rows seeded from AppConstants. After
 * editing the TEST api key and switching to TEST, a second Realm instance on the same
 * configuration reads back the current environment, the edited key, the untouched PROD key and the
 * same GA UUID. It also finds exactly three environment rows.
 */
package de.cyverix.app.realm.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.cyverix.app.common.AppConstants;
import de.cyverix.app.common.AppConstants.AppEnvironmentEnum;
import de.cyverix.app.realm.SchemaModule;
import de.cyverix.app.realm.dom.AppEnvironment;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import java.util.UUID;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsStorageRealmImplTest {

    @Test
    public void settingsStartWithDefaultsAndOneRowPerEnvironment() {
        Realm.init(RuntimeEnvironment.getApplication());
        // The configuration is kept in a variable so that the second instance opens the same
        // random-named file.
        RealmConfiguration config = new RealmConfiguration.Builder().name(UUID.randomUUID() + ".realm").modules(new SchemaModule()).build();
        Realm realm = Realm.getInstance(config);
        SettingsStorageRealmImpl storage = new SettingsStorageRealmImpl(realm);

        assertEquals(AppEnvironmentEnum.PROD, storage.getCurrentEnvironment());
        assertTrue(storage.getMetricUnits());
        // The STAGE row exists without any call to create it, holding the stage defaults from
        // AppConstants.
        AppEnvironment stage = storage.getAppEnvironmentByEnum(AppEnvironmentEnum.STAGE);
        assertEquals(AppConstants.DEFAULT_BASE_URL_STAGE, stage.getBaseURL());
        assertEquals(AppConstants.DEFAULT_API_KEY_STAGE, stage.getApiKey());
        assertEquals(AppConstants.DEFAULT_BASE_URL_MOVEMENT_STAGE, stage.getBaseUrlMovement());

        storage.setAppEnvironmentApiKey(AppEnvironmentEnum.TEST, "edited-key");
        storage.setCurrentEnvironment(AppEnvironmentEnum.TEST);
        storage.overwriteAppConstants(AppEnvironmentEnum.TEST);
        Realm other = Realm.getInstance(config);
        SettingsStorageRealmImpl reread = new SettingsStorageRealmImpl(other);
        assertEquals(AppEnvironmentEnum.TEST, reread.getCurrentEnvironment());
        assertEquals("edited-key", reread.getAppEnvironmentByEnum(AppEnvironmentEnum.TEST).getApiKey());
        assertEquals(AppConstants.DEFAULT_API_KEY_PROD, reread.getAppEnvironmentByEnum(AppEnvironmentEnum.PROD).getApiKey());
        // Both storages return the same GA UUID, so the value is read from the Realm and is not
        // made per storage object.
        assertEquals(storage.getGaUUID(), reread.getGaUUID());
        // The lookups and edits above added no rows: there is still one row for each of the three
        // environments.
        assertEquals(3, other.where(AppEnvironment.class).count());
        other.close();
        realm.close();
    }
}
