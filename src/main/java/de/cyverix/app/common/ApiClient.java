/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each method returns an unexecuted
 * Call whose raw ResponseBody the caller reads and parses itself, as AppConfigSharedPrefsImpl does
 * with Gson. Paths are relative to the base URL of whichever Retrofit instance builds this
 * interface, and each curly-brace segment is filled from the matching @Path argument. One instance
 * serves meeting listings, configuration resources, localized strings, map and tracking data,
 * results and participant searches. The calls are independent and need no order among them.
 */
package de.cyverix.app.common;

import de.cyverix.app.tracking.dom.GPSUploadData;

import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every method returns Call<ResponseBody> rather than a typed object, so callers check the status
 * code and body themselves and run the call with execute() or enqueue().
 */
public interface ApiClient {

    @GET("meetinginfo/meetings")
    Call<ResponseBody> getMeetingList(
            @Query("q") String query,
            @Query("dateStart") Date dateStart,
            @Query("dateEnd") Date dateEnd
    );

    /**
     * The literal null segment sits in the meeting position, so this reads a resource tied to no
     * meeting; AppConfigSharedPrefsImpl asks it for the key mtappConfigGlobal.
     */
    @GET("meetinginfo/meeting/null/resources/value/{key}")
    Call<ResponseBody> getGlobalConfig(
            @Path("key") String key,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}")
    Call<ResponseBody> getMeeting(@Path("idMeeting") String idMeeting);

    /**
     * Uses the same URL template as getGlobalConfig; AppConfigSharedPrefsImpl calls it with key
     * mtappConfigMeeting when the meeting-specific request answers 404.
     */
    @GET("meetinginfo/meeting/null/resources/value/{key}")
    Call<ResponseBody> getDefaultMeetingConfig(
            @Path("key") String key,
            @Query("lang") String lang
    );

    /**
     * Per-meeting resource lookup; AppConfigSharedPrefsImpl requests mtappConfigMeeting here first
     * and falls back to getDefaultMeetingConfig on a 404.
     */
    @GET("meetinginfo/meeting/{idMeeting}/resources/value/{key}")
    Call<ResponseBody> getMeetingConfig(
            @Path("idMeeting") String idMeeting,
            @Path("key") String key,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}/strings")
    Call<ResponseBody> getInternationalStrings(
            @Path("idMeeting") String idmeeting,
            @Query("idPrefix") String idPrefix,
            @Query("lang") String lang
    );

    @GET("recordlocator/rl/{recordlocator}")
    Call<ResponseBody> getRecordLocator(
            @Path(value = "recordlocator") String recordLocator
    );

    @GET("meetinginfo/meeting/{idMeeting}/geo/overlaycategories")
    Call<ResponseBody> getMapOverlayCategories(
            @Path("idMeeting") String idMeeting,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}/geo/overlays/{idCategory}")
    Call<ResponseBody> getMapOverlays(
            @Path("idMeeting") String idMeeting,
            @Path("idCategory") String id,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}/geo/tracks/{idTrack}")
    Call<ResponseBody> getTracks(
            @Path("idMeeting") String idMeeting,
            @Path(value = "idTrack") String idTrack,
            @Query("lang") String lang
    );

    /**
     * The GPSUploadData body is serialized by the Retrofit instance's converter, while the
     * response is still handed back raw like every other call here.
     */
    @POST("meetinginfo/meeting/{idMeeting}/geo/uploadpos/participant/{idParticipant}")
    Call<ResponseBody> postGPSData(
            @Path("idMeeting") String idMeeting,
            @Path("idParticipant") String idParticipant,
            @Body GPSUploadData gpsData,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}/geo/positions/participant/{idParticipants}")
    Call<ResponseBody> getGeoJsonForParticipants(
            @Path("idMeeting") String idMeeting,
            @Path(value = "idParticipants") String idParticipant,
            @Query("limit") Integer limit,
            @Query("dateTimeFrom") String dateTimeFrom,
            @Query("format") String format
    );

    @GET("meetinginfo/meeting/{idMeeting}/results/splits")
    Call<ResponseBody> getSplits(
            @Path("idMeeting") String idMeeting,
            @Query("idParticipants") String idParticipants,
            @Query("lang") String lang
    );

    /**
     * Requests a URL given at call time instead of a template; Retrofit resolves a relative value
     * against the base URL and uses an absolute one as it is.
     */
    @GET
    Call<ResponseBody> getResponse(
            @Url String url
    );

    /**
     * AppConfigSharedPrefsImpl parses this body as EventDefinitions and merges the definitions
     * into the events of the meeting config.
     */
    @GET("meetinginfo/meeting/{idMeeting}/events")
    Call<ResponseBody> getEventDefinition(
            @Path("idMeeting") String idMeetings
    );

    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}")
    Call<ResponseBody> getEventAgeGroups(
            @Path("idMeeting") String idMeeting,
            @Path("eventKey") String eventKey,
            @Query("lang") String lang
    );

    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/splits")
    Call<ResponseBody> getEventSplits(
            @Path("idMeeting") String idMeeting,
            @Path("eventKey") String eventKey,
            @Query("sex") String sex,
            @Query("ageGroup") String ageGroup,
            @Query("lang") String lang
    );

    /**
     * pageStart and pageMaxCount are primitive ints, so they are always sent, while Retrofit
     * leaves null String query values out of the URL.
     */
    @GET("meetinginfo/meeting/{idMeeting}/event/key/{eventKey}/leaders/{splitKey}")
    Call<ResponseBody> getLeader(
            @Path("idMeeting") String idMeeting,
            @Path("eventKey") String eventKey,
            @Path("splitKey") String splitKey,
            @Query("sex") String sex,
            @Query("ageGroup") String ageGroup,
            @Query("pageStart") int pageStart,
            @Query("pageMaxCount") int pageMaxCount,
            @Query("lang") String lang

    );

    /**
     * Every filter is an optional query, and Retrofit omits a parameter whose value is null, so
     * only the non-null filters narrow the search. Paging travels as Strings here, unlike the int
     * paging of getLeader.
     */
    @GET("meetinginfo/meeting/{idMeeting}/participations")
    Call<ResponseBody> getParticipants(
            @Path("idMeeting") String idMeeting,
            @Query("q") String query,
            @Query("startNos") String startNrs,
            @Query("club") String club,
            @Query("city") String city,
            @Query("team") String team,
            @Query("pageStart") String pageStart,
            @Query("pageMaxCount") String pageMaxCount
    );
}
