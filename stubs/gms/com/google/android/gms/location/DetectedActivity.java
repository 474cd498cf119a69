// Stand-in for Play services' com.google.android.gms.location.DetectedActivity
// (play-services-location): one recognised activity type with its confidence (0-100).
package com.google.android.gms.location;

import java.io.Serializable;

/**
 * Serializable here, whereas the Play services class is Parcelable.
 */
public class DetectedActivity implements Serializable {
    private final int type;
    private final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "DetectedActivity [type=" + type + ", confidence=" + confidence + "]";
    }
}
