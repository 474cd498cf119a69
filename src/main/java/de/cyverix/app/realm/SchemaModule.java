package de.cyverix.app.realm;

import de.cyverix.app.realm.dom.AppEnvironment;
import de.cyverix.app.realm.dom.AppMeeting;
import de.cyverix.app.realm.dom.AppSettings;
import de.cyverix.app.realm.dom.Favorite;
import de.cyverix.app.realm.dom.Login;
import de.cyverix.app.realm.dom.Position;
import de.cyverix.app.realm.dom.PushNotificationConfig;

import io.realm.annotations.RealmModule;

/**
 * Realm module declaring all model classes of the app's schema.
 */
@RealmModule(classes = {
    Favorite.class,
    Position.class,
    AppSettings.class,
    Login.class,
    AppMeeting.class,
    AppEnvironment.class,
    PushNotificationConfig.class

})
public class SchemaModule {
}
