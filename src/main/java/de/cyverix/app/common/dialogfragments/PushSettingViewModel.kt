/*
 * Holds one active-push count per meeting id in LiveData, so observers get the whole map again
 * each time one meeting's count is set.
 */
package de.cyverix.app.common.dialogfragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PushSettingViewModel : ViewModel() {
    private val mutableNumberOfActivePushes : MutableLiveData<MutableMap<String, Int>> = MutableLiveData()

    fun getNumberOfActivePushes(): LiveData<MutableMap<String, Int>> {
        return mutableNumberOfActivePushes
    }

    fun setNumberOfActivesItems(meetingId : String, numberOfActive : Int) {

        // An existing map is changed in place and then assigned back, which still notifies
        // observers; a repeated meetingId overwrites its earlier count.
        var map : MutableMap<String, Int>? = mutableNumberOfActivePushes.value
        if(map != null) {
            map[meetingId] = numberOfActive
        } else {
            // Only the first call creates the map, holding just this one entry.
            map = mutableMapOf(Pair(meetingId, numberOfActive))
        }
        mutableNumberOfActivePushes.value = map
    }
}
