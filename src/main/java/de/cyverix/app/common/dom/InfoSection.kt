/*
 * Models one info section entry, with a key naming its kind, captions and texts, an image, button
 * options and link templates, and uses the key constants below in boolean checks that classify a
 * section by its key.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class InfoSection(

    @Expose
    @SerializedName("key")
    val key: String = "",

    @Expose
    @SerializedName("caption")
    val caption: String? = null,

    @Expose
    @SerializedName("raceStatus")
    val raceStatus: String? = null,

    @Expose
    @SerializedName("action")
    val action: String? = null,

    @Expose
    @SerializedName("text")
    val text: String? = null,

    @Expose
    @SerializedName("buttonText")
    val buttonText: String? = null,

    @Expose
    @SerializedName("img")
    val img: String = "",

    @Expose
    @SerializedName("buttonOptions")
    val buttonOptions: ButtonOptions? = null,

    @Expose
    @SerializedName("linkTemplates")
    val linkTemplates: List<String> = emptyList()

) : Serializable {

    /**
     * Each check compares key to one constant, with the constant first; key defaults to an empty
     * string, so a section without a key gives false for all three.
     */
    val isRaceTime: Boolean
        get() = RACE_TIME == key

    val isLastSpotted: Boolean
        get() = LAST_SPOTTED == key

    val isSpeed: Boolean
        get() = SPEED == key

    /**
     * Action values are grouped by control kind, with button actions here and the switch action
     * below, apart from the section keys in the companion.
     */
    object ButtonAction : Serializable {
        const val RESULTS_LINK = "_resultslink"
        const val AUDIO_EXPERIENCE = "_audioExperience"
        const val PHOTO_SHARING = "_photosharing"
    }

    object SwitchAction : Serializable {
        const val AUDIO_FEEDBACK = "_audioFeedback"
    }

    companion object {

        const val RACE_COUNTDOWN = "_raceCountdown"
        const val RACE_TIME = "_raceTime"
        const val SWITCH = "_switch"
        const val BUTTON = "_button"
        const val PACE = "_pace"
        const val DISTANCE = "_distance"
        const val IMAGE = "_image"
        const val TEXT = "_text"
        const val LAST_SPOTTED = "_lastspotted"
        const val SPEED = "_speed"
    }
}
