package de.cyverix.app.tracking

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import de.cyverix.app.common.AppUtils

/**
 * Restarts GPS tracking after a reboot that interrupted it. TrackingGpsService enables and disables
 * this receiver (enable/disableTimerRestartAfterReboot). Tracking counts as interrupted while the
 * stored "requesting location updates" flag is still set.
 */
class TrackingGpsBootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED != intent.action || !AppUtils.requestingLocationUpdates(context)) {
            return
        }
        // A receiver may not bind itself, so the application context binds the service.
        val appContext = context.applicationContext
        appContext.bindService(Intent(appContext, TrackingGpsService::class.java), object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                val trackingGpsService = (service as TrackingGpsService.LocalBinder).service
                trackingGpsService.requestLocationUpdates()
                trackingGpsService.setFileMarkerStart()
                AppUtils.setTrackingRunning(true)
                // The last unbind makes the service a foreground service (see onUnbind).
                appContext.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
            }
        }, Context.BIND_AUTO_CREATE)
    }
}
