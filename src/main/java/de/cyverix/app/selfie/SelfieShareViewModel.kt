/*
 * Keeps the upload-consent toggle state across configuration changes; the LiveData starts empty
 * until first set.
 */
package de.cyverix.app.selfie

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SelfieShareViewModel : ViewModel() {

    private val uploadActivated by lazy { MutableLiveData<Boolean>() }

    fun isUploadActivated() : MutableLiveData<Boolean> {
        return uploadActivated
    }


}
