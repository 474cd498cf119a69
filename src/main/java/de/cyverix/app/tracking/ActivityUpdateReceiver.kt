/*
 * Turns activity recognition broadcasts into local app broadcasts. onReceive extracts the result,
 * then processUpdateResult logs it and resends the most probable activity's type and confidence.
 * onReceive must set mContext first, because the rebroadcast needs it.
 */
package de.cyverix.app.tracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.ActivityRecognitionResult
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ActivityUpdateReceiver : BroadcastReceiver() {
    /**
     * Reading this before it is set throws, so processUpdateResult only works once onReceive has
     * run.
     */
    lateinit var mContext: Context

    private fun processUpdateResult(result: ActivityRecognitionResult) {
        Log.d("TRACKER-PRL-713", result.mostProbableActivity.toString())
        Log.d("TRACKER-PRL-713", result.probableActivities.toString())

        // Listeners must register for this action. The extras carry the activity type and its
        // confidence as ints.
        val intent = Intent("mostProbableActivity")
        intent.putExtra("mostProbableActivity", result.mostProbableActivity.type)
        intent.putExtra("mostProbableActivityConfidence", result.mostProbableActivity.confidence)

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        mContext = context
        var result: ActivityRecognitionResult? = null
        // A null intent never counts as a result.
        val hasResult = ActivityRecognitionResult.hasResult(intent)

        if (hasResult) {
            result = ActivityRecognitionResult.extractResult(intent)

            // Can still be null, so nothing is broadcast.
            if (result != null) processUpdateResult(result)
        }
    }
}
