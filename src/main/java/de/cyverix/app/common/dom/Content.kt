/*
 * Groups the content sections read from JSON: tutorial screens, tutorials, myrace entries, login
 * FAQ, myrace feedback, audio experiences and audio feedback. Each section defaults to null when
 * its key is missing, so readers must handle absent sections.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Content(

  @SerializedName("tutorialScreens")
  @Expose
  val tutorialScreens : List<TutorialScreen>? = null,

  @SerializedName("tutorial")
  @Expose
  val tutorial: List<Tutorial>? = null,

  @SerializedName("myrace")
  @Expose
  val myRaces: List<MyRace>? = null,

  @SerializedName("loginfaq")
  @Expose
  val loginFaq: LoginFaq? = null,

  @SerializedName("myraceFeedback")
  @Expose
  val myRaceFeedback: MyRaceFeedback? = null,

  @SerializedName("audioExperience")
  @Expose
  val audioExperience: List<AudioExperience>? = null,

  @SerializedName("audioFeedback")
  @Expose
  val audioFeedback: List<AudioFeedback>? = null

) : Serializable
