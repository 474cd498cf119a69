/*
 * Holds a flat set of string values that Gson reads from and writes to JSON, one property per key.
 * Each property's JSON key is fixed by its @SerializedName annotation, so a Kotlin property can be
 * renamed without changing the wire format as long as the annotation string stays the same. Every
 * property is also marked @Expose, which keeps it included when a Gson instance is built to
 * serialize only exposed fields. The class itself holds no logic: callers deserialize it, read the
 * strings they need, and may pass the object on through Java serialization.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Because every constructor parameter has a default, Kotlin also emits a no-argument constructor
 * on the JVM, which Gson can call, so a key missing from the JSON leaves that property as the
 * empty string rather than failing. As a data class, equality, hashCode, toString and copy cover
 * every property, so two instances are equal only if all strings match. Implementing Serializable
 * works here because every property is a String. No serialVersionUID is declared, so the JVM
 * derives one from the class shape, and adding or removing a property makes older serialized forms
 * unreadable.
 */
data class Assets(
        @Expose @SerializedName("imgFavoriteNo")
        val imgFavoriteNo: String = "",
        @Expose @SerializedName("imgBackArrow")
        val imgBackArrow: String = "",
        @Expose @SerializedName("imgBgEventdetailTile")
        val imgBgEventdetailTile: String = "",
        @Expose @SerializedName("imgBgEventdetailTileActive")
        val imgBgEventdetailTileActive: String = "",
        @Expose @SerializedName("imgBgEventdetailTileLoggedIn")
        val imgBgEventdetailTileLoggedIn: String = "",
        @Expose @SerializedName("imgButtonCenterMap")
        val imgButtonCenterMap: String = "",
        @Expose @SerializedName("imgPositionSourceGps")
        val imgPositionSourceGps: String = "",
        @Expose @SerializedName("imgPositionSourceChip")
        val imgPositionSourceChip: String = "",
        @Expose @SerializedName("imgButtonClose")
        val imgButtonClose: String = "",
        @Expose @SerializedName("imgHeaderTutorial")
        val imgHeaderTutorial: String = "",
        @Expose @SerializedName("imgUserLocationAnnotated")
        val imgUserLocationAnnotated: String = "",
        @Expose @SerializedName("imgMe")
        val imgMe: String = "",
        @Expose @SerializedName("imgButtonHome")
        val imgButtonHome: String = "",
        @Expose @SerializedName("imgSearchIconMagnifier")
        val imgSearchIconMagnifier: String = "",
        @Expose @SerializedName("imgButtonLogout")
        val imgButtonLogout: String = "",
        @Expose @SerializedName("imgButtonLogoutActive")
        val imgButtonLogoutActive: String = "",
        @Expose @SerializedName("imgButtonMap")
        val imgButtonMap: String = "",
        @Expose @SerializedName("imgButtonMapActive")
        val imgButtonMapActive: String = "",
        @Expose @SerializedName("imgButtonTracking")
        val imgButtonTracking: String = "",
        @Expose @SerializedName("imgButtonTrackingActive")
        val imgButtonTrackingActive: String = "",
        @Expose @SerializedName("imgMapButtonOverlays")
        val imgMapButtonOverlays: String = "",
        @Expose @SerializedName("imgMapButtonOverlaysActive")
        val imgMapButtonOverlaysActive: String = "",
        @Expose @SerializedName("imgMapButtonCenterMe")
        val imgMapButtonCenterMe: String = "",
        @Expose @SerializedName("imgMapButtonCenterAll")
        val imgMapButtonCenterAll: String = "",
        @Expose @SerializedName("imgMapButtonAddFavorite")
        val imgMapButtonAddFavorite: String = "",
        @Expose @SerializedName("imgTimingsourceGPS")
        val imgTimingsourceGPS: String = "",
        @Expose @SerializedName("imgTimingsourceChip")
        val imgTimingsourceChip: String = "",
        @Expose @SerializedName("imgVideo")
        val imgVideo: String = "",
        @Expose @SerializedName("imgDetailArrowDown")
        val imgDetailArrowDown: String = "",
        @Expose @SerializedName("imgDetailArrowUp")
        val imgDetailArrowUp: String = "",
        @Expose @SerializedName("imgFavoriteActive")
        val imgFavoriteActive: String = "",
        @Expose @SerializedName("imgFavorite")
        val imgFavorite: String = "",
        @Expose @SerializedName("imgCircleList")
        val imgCircleList: String = "",
        @Expose @SerializedName("imgCircleMap")
        val imgCircleMap: String = "",
        @Expose @SerializedName("imgCircleMapActive")
        val imgCircleMapActive: String = "",
        @Expose @SerializedName("imgLabelMap")
        val imgLabelMap: String = "",
        @Expose @SerializedName("imgGpsActive")
        val imgGpsActive: String = "",
        @Expose @SerializedName("imgButtonAdd")
        val imgButtonAdd: String = "",
        @Expose @SerializedName("imgSearchIcon")
        val imgSearchIcon: String = "",
        @Expose @SerializedName("imgArrowRight")
        val imgArrowRight: String = "",
        @Expose @SerializedName("imgFilterSettings")
        val imgFilterSettings: String = "",
        @Expose @SerializedName("imgCheckmark")
        val imgCheckmark: String = "",
        @Expose @SerializedName("imgButtonSharing")
        val imgButtonSharing: String = "",
        @Expose @SerializedName("imgButtonMenu")
        val imgButtonMenu: String = "",
        @Expose @SerializedName("imgMenuIcon")
        val imgMenuIcon: String = "",
        @Expose @SerializedName("imgMenuIconHome")
        val imgMenuIconHome: String = "",
        @Expose @SerializedName("imgMenuIconTrash")
        val imgMenuIconTrash: String = "",
        @Expose @SerializedName("imgMenuIconEarth")
        val imgMenuIconEarth: String = "",
        @Expose @SerializedName("imgForwardArrow")
        val imgForwardArrow: String = "",
        @Expose @SerializedName("imgIconSearch")
        val imgIconSearch: String = "",
        @Expose @SerializedName("imgIconFilter")
        val imgIconFilter: String = "",
        @Expose @SerializedName("imgIconPush")
        val imgIconPush: String = "",
        @Expose @SerializedName("imgIconNoPush")
        val imgIconNoPush: String = "",
        @Expose @SerializedName("imgIconPushBadge")
        val imgIconPushBadge: String = "",
        @Expose @SerializedName("imgIconNoPushBadge")
        val imgIconNoPushBadge: String = "",
        @Expose @SerializedName("imgIconBack")
        val imgIconBack: String = "",
        @Expose @SerializedName("imgIconMenu")
        val imgIconMenu: String = "",
        @Expose @SerializedName("imgHeader")
        val imgHeader: String = "",
        @Expose @SerializedName("imgHeaderX")
        val imgHeaderX: String = "",
        @Expose @SerializedName("imgBackground")
        val imgBackground: String = "",
        @Expose @SerializedName("imgMenuLabelDefault")
        val imgMenuLabelDefault: String = "",
        @Expose @SerializedName("imgMenuLabelLoggedIn")
        val imgMenuLabelLoggedIn: String = "",
        @Expose @SerializedName("imgMenuLabelGPSActive")
        val imgMenuLabelGPSActive: String = "",
        @Expose @SerializedName("imgSwitchMapEvent")
        val imgSwitchMapEvent: String = "",
        @Expose @SerializedName("imgSwitchMapUser")
        val imgSwitchMapUser: String = ""
) : Serializable
