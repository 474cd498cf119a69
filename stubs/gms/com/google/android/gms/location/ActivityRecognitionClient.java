// Stand-in for Play services' com.google.android.gms.location.ActivityRecognitionClient
// (play-services-location). The app only declares a field of this type and calls nothing on it.
package com.google.android.gms.location;

public interface ActivityRecognitionClient {
}
