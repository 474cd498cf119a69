package de.cyverix.app.tracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.location.ActivityRecognitionResult
import m1.LocalBroadcaster
import m5.ParcelUtils

class ActivityUpdateReceiver : BroadcastReceiver() {
    lateinit var mContext: Context

    private fun processUpdateResult(result: ActivityRecognitionResult) {
        Log.d("TRACKER-PRL-713", result.mostProbableActivity.toString())
        Log.d("TRACKER-PRL-713", result.f.toString())

        // Local listeners get only the activity type and confidence.
        val intent = Intent("mostProbableActivity")
        intent.putExtra("mostProbableActivity", result.mostProbableActivity.type)
        intent.putExtra("mostProbableActivityConfidence", result.mostProbableActivity.confidence)

        LocalBroadcaster.getInstance(mContext).sendBroadcast(intent)
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // Set before processUpdateResult runs, because it reads this lateinit field and would
        // throw if it were unset.
        mContext = context
        var result: ActivityRecognitionResult? = null
        // A null intent never counts as a result; otherwise either the extra or a non-empty list
        // from h is enough.
        val hasResult = (intent != null) && (intent.hasExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT") ||
                (ActivityRecognitionResult.h(intent)?.isNotEmpty() == true))

        if (hasResult) {
            // The result comes either as a parcelable or marshalled extra, or else as the last entry of the result list
            result = (intent!!.extras?.get("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT").let { when (it) {
                is ActivityRecognitionResult -> it
                is ByteArray -> ParcelUtils.unmarshall(it, ActivityRecognitionResult.CREATOR)
                else -> null
            } }
                ?: ActivityRecognitionResult.h(intent)?.let { if (it.isNotEmpty()) it[it.size-1] else null })

            // Can still be null if the extra has another type and the list is empty, so nothing is
            // broadcast.
            if (result != null) processUpdateResult(result)
        }
    }
}
