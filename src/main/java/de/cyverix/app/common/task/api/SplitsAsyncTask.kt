/*
 * Fetches split results for a participant id in the background, saves them to the local database
 * and passes them to either single-result or multi-result listeners. Each constructor fixes one
 * delivery mode. The single-loader constructors keep a list of SingleSplitResultLoader, and the
 * multi-loader constructor keeps a MultiSplitResultsLoader plus a flag that decides whether
 * repeated participants are dropped. All constructors inject apiClient and gson from the
 * application component. doInBackground returns the parsed results, an empty list when the id or
 * meeting id is empty, or null on any error, and onPostExecute acts only on a non-null list.
 */
package de.cyverix.app.common.task.api

import android.app.Activity
import android.os.AsyncTask
import android.util.Log

import org.apache.commons.lang3.StringUtils

import com.google.gson.Gson

import de.cyverix.app.MikaApplication
import de.cyverix.app.common.ApiClient
import de.cyverix.app.common.AppConstants
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.dom.Splits

import java.util.Arrays

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class SplitsAsyncTask : AsyncTask<String?, Void?, List<SplitResult>?> {
    /**
     * Filled by the component injection in every constructor; doInBackground relies on this
     * through !!.
     */
    @JvmField
    @Inject
    var apiClient: ApiClient? = null

    @JvmField
    @Inject
    var gson: Gson? = null
    /**
     * After construction exactly one of singleResultLoaders and multiResultsLoader is non-null,
     * and that choice selects the branch taken in onPostExecute.
     */
    private val singleResultLoaders: List<SingleSplitResultLoader>?
    private val multiResultsLoader: MultiSplitResultsLoader?
    private val prepareResponse: Boolean
    private val mikaApplication: MikaApplication

    /**
     * Takes the application directly, for callers that have no Activity.
     */
    constructor(activity: MikaApplication, vararg singleSplitResultLoaders: SingleSplitResultLoader) {
        singleResultLoaders = Arrays.asList(*singleSplitResultLoaders)
        multiResultsLoader = null
        prepareResponse = true
        mikaApplication = activity
        mikaApplication.component.inject(this)
    }

    constructor(activity: Activity, vararg singleSplitResultLoaders: SingleSplitResultLoader) {
        singleResultLoaders = Arrays.asList(*singleSplitResultLoaders)
        multiResultsLoader = null
        prepareResponse = true
        mikaApplication = activity.application as MikaApplication
        mikaApplication.component.inject(this)
    }

    constructor(
        activity: Activity,
        multiSplitResultsLoader: MultiSplitResultsLoader,
        filterRelayRaceData: Boolean
    ) {
        singleResultLoaders = null
        multiResultsLoader = multiSplitResultsLoader
        prepareResponse = filterRelayRaceData
        mikaApplication = activity.application as MikaApplication
        mikaApplication.component.inject(this)
    }

    /**
     * Listener which is registered before the async task is started. When finished the task triggers this listener.
     */
    interface MultiSplitResultsLoader {
        /**
         * Listener which is informed when the process is finished.
         */
        fun onSplitResultsLoaded(result: List<SplitResult?>?)
    }

    interface SingleSplitResultLoader {
        fun onSplitResultLoaded(result: SplitResult?)
    }

    /**
     * Keeps only the first result per idParticipant and removes later ones in place through the
     * iterator: ids A, B, A leave A, B with the first A kept. A null idParticipant counts as one
     * id too, so only the first such result remains.
     */
    private fun prepareResponse(results: MutableList<SplitResult>) {
        val participantIdSet = HashSet<String?>()
        val iterator = results.iterator()
        while (iterator.hasNext()) {
            val actResult = iterator.next()
            if (!participantIdSet.contains(actResult.idParticipant)) {
                participantIdSet.add(actResult.idParticipant)
            } else {
                // We are ignoring an existing participantId
                iterator.remove()
                Log.v(
                    "MIKA-PRL-713",
                    String.format(
                        "Relay case: ignoring split data for participantId '%s' with event key '%s' : %s",
                        actResult.idParticipant, actResult.eventKey, actResult.displayName
                    )
                )
            }
        }
    }

    /**
     * An empty id or meeting id yields an empty list, which onPostExecute still saves and
     * delivers. Non-200 responses and exceptions yield null, which onPostExecute skips.
     */
    override fun doInBackground(vararg params: String?): List<SplitResult>? {
        val id = params[0]
        val meetingId = mikaApplication.meetingId
        if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(meetingId)) {
            val msgStartLoading = String.format("Load Splits for participantId: %s", id)
            Log.d("MIKA-PRL-713", msgStartLoading)

            try {
                val response =
                    apiClient!!.getSplits(meetingId, id, AppConstants.PARAM_USER_LANG).execute()
                // Only a 200 response with a body is parsed; any other code falls through to the
                // warning and then to null.
                if (response != null && response.body() != null && response.raw().code == 200) {
                    val jSON = response.body()!!.string()
                    val splitContainer = gson!!.fromJson(jSON, Splits::class.java)
                    // Gson returns null for an empty body, and that case is reported as having no
                    // split data.
                    return if (splitContainer != null) {
                        splitContainer.results
                    } else {
                        Log.i("MIKA-PRL-713", "Splits Response contains no split data")
                        null
                    }
                }
                // Handle here all other possible server response codes
                val msgResponseCodeNotNull = String.format(
                    "Could not process Get-Splits for participantId: %s and meetingId: %s ; Response code: %s",
                    id,
                    meetingId,
                    if (response != null) "" + response.raw().code else "null"
                )
                Log.w("MIKA-PRL-713", msgResponseCodeNotNull)
            } catch (e: Exception) {
                val msgWithException = String.format(
                    "Could not process Get-Splits for participantId: %s and meetingId: %s; ExceptionMsg: %s",
                    id,
                    meetingId,
                    e
                )
                Log.e("MIKA-PRL-713", msgWithException, e)
            }
        } else {
            return emptyList()
        }
        // Reached after a non-200 response or an exception.
        return null
    }

    override fun onPostExecute(results: List<SplitResult>?) {
        if (results != null) {
            val data =
                SplitResultRepository.getInstance(AppDatabase.getInstance(mikaApplication.applicationContext).splitResultDao())
            // A new main-thread scope is created for each run and is never cancelled here. Because
            // launch dispatches, the save starts only after this method returns, so the listeners
            // below receive the results before they are stored.
            val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
            mainScope.launch {
                data.createSplitResultsData(results)
            }
            if (singleResultLoaders != null) {
                // An empty list notifies no single loader. More than one result only logs a
                // warning, and every loader still receives the first result.
                if (!results.isEmpty()) {
                    if (results.size != 1) {
                        Log.w(
                            "MIKA-PRL-713",
                            "Splits Response contains unexpected number of split results: " + results.size
                        )
                    }
                    for (actLoader in singleResultLoaders) {
                        actLoader.onSplitResultLoaded(results[0])
                    }
                }
            } else if (multiResultsLoader != null) {
                // If somebody asks for multiple results we are filtering pseudo-split races
                var loadedResults = results
                // Filtering works on a copy, so the list already captured by the database save
                // keeps all of its entries.
                if (prepareResponse) {
                    val filteredResults = results.toMutableList()
                    prepareResponse(filteredResults)
                    loadedResults = filteredResults
                }
                multiResultsLoader.onSplitResultsLoaded(loadedResults)
            } else {
                Log.e("MIKA-PRL-713", "onPostExecute: Could not pass results to callback interface")
            }
        }
    }

    companion object {
        /**
         * A single-loader overload that delegates to the Activity constructor, which turns on
         * duplicate filtering.
         */
        @JvmStatic
        fun createForSingleLoader(
            activity: Activity,
            singleSplitResultLoader: SingleSplitResultLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(
                activity,
                singleSplitResultLoader
            )
        }

        /**
         * We are restricting the application to a single {@link SplitResult}. Actually the rest interface provides a
         * list, but is restricted to a single entry.
         *
         * @param activity calling activity which holds the application instance.
         * @param singleSplitResultLoaders you can provide multiple {@link SingleSplitResultLoader} listeners for processing
         * @return AsyncTask which can be started.
         */
        @JvmStatic
        fun createForSingleLoader(
            activity: Activity?,
            vararg singleSplitResultLoaders: SingleSplitResultLoader
        ): SplitsAsyncTask {
            // A null activity throws here through !!.
            return SplitsAsyncTask(activity!!, *singleSplitResultLoaders)
        }

        @JvmStatic
        fun createForSingleLoader(
            activity: MikaApplication,
            vararg singleSplitResultLoaders: SingleSplitResultLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(activity, *singleSplitResultLoaders)
        }

        /**
         * Passes true, so repeated participant ids are removed before delivery.
         */
        @JvmStatic
        fun createForMultiLoader(
            activity: Activity,
            multiSplitResultsLoader: MultiSplitResultsLoader
        ): SplitsAsyncTask {
            return SplitsAsyncTask(
                activity,
                multiSplitResultsLoader,
                true
            )
        }

        /**
         * Here you dont get any information about filtering relay split races!
         */
        @JvmStatic
        fun createForMultiLoaderWithNoFilter(
            activity: Activity,
            multiSplitResultsLoader: MultiSplitResultsLoader
        ): SplitsAsyncTask {
            // Passes false, so prepareResponse is skipped and results with repeated participant
            // ids reach the loader.
            return SplitsAsyncTask(
                activity,
                multiSplitResultsLoader,
                false
            )
        }
    }
}
