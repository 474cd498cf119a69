package de.cyverix.app.common.dialogfragments

import androidx.lifecycle.LiveData

import k1.p_2
import k1.t_2

class PushSettingViewModel : t_2() {
    private val mutableNumberOfActivePushes : p_2<MutableMap<String, Int>> = p_2()

    fun getNumberOfActivePushes(): LiveData<MutableMap<String, Int>> {
        return mutableNumberOfActivePushes
    }

    /**
     * Counts are keyed by meetingId, so a repeated id overwrites its earlier count while other
     * meetings keep theirs.
     */
    fun setNumberOfActivesItems(meetingId : String, numberOfActive : Int) {

        var map : MutableMap<String, Int>? = mutableNumberOfActivePushes.d()
        if(map != null) {
            map[meetingId] = numberOfActive
        } else {
            map = mutableMapOf(Pair(meetingId, numberOfActive))
        }
        mutableNumberOfActivePushes.l(map)
    }
}
