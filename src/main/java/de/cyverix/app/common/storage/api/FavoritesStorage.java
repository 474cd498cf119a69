/*
 * Declares storage for Favorite records keyed by a string: store, load and delete by key, counts
 * overall or per meeting id, listing all records or ids, and a push notification topic name per
 * key.
 */
package de.cyverix.app.common.storage.api;

import de.cyverix.app.realm.dom.Favorite;

import java.util.List;
import java.util.Set;

public interface FavoritesStorage {

    void store(Favorite favorite);

    void delete(String key);

    Favorite load(String key);

    int count();

    int countForMeetingId(String meetingId);

    void deleteAll();

    List<Favorite> findAll();

    Set<String> findAllIds();

    boolean isStored(String pfkey);

    String getPushNotificationTopicName(String pfkey);

    void setPushNotificationTopicName(String pfkey, String value);

}
