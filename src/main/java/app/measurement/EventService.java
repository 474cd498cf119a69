/*
 * Remote interface that logs named events with a parameter bundle and a timestamp, and reports a
 * version.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IInterface;

public interface EventService extends IInterface {
    void logEvent(String ownerId, String name, Bundle params, long timestamp);

    int getVersion();
}
