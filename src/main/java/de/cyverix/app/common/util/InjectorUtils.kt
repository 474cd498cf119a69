/*
 * Each provide function builds a new view-model factory around repositories taken from the Room
 * database. The map factory gets the polyline repository, and the tracking factory gets the split
 * result repository and the participant id. The fragment's factory gets both the split result and
 * race info repositories plus that id. The database and repositories come from their getInstance
 * functions, so those functions decide whether repeated provides share instances.
 */
package de.cyverix.app.common.util

import android.content.Context
import androidx.fragment.app.Fragment
import de.cyverix.app.common.data.AppDatabase
import de.cyverix.app.common.data.PolylineRepository
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.map.MapViewModelFactory
import de.cyverix.app.tracking.TrackingViewModelFactory
import de.cyverix.app.tracking.fragment.TrackingFragmentViewModelFactory

/**
 * Builds the view-model factories from the repositories of the app's Room database.
 */
object InjectorUtils {

    private fun getPolylineRepository(context: Context): PolylineRepository =
        PolylineRepository.getInstance(AppDatabase.getInstance(context).polylineDao())

    private fun getSplitResultRepository(context: Context): SplitResultRepository =
        SplitResultRepository.getInstance(AppDatabase.getInstance(context).splitResultDao())

    private fun getRaceInfoRepository(context: Context): RaceInfoRepository =
        RaceInfoRepository.getInstance(AppDatabase.getInstance(context).raceInfoDao())

    fun provideMapViewModelFactory(context: Context): MapViewModelFactory =
        MapViewModelFactory(getPolylineRepository(context))

    fun provideTrackingViewModelFactory(context: Context, loggedInIdParticipant: String): TrackingViewModelFactory =
        TrackingViewModelFactory(getSplitResultRepository(context), loggedInIdParticipant)

    /**
     * The context comes from requireContext, which throws when the fragment is not attached, so
     * call this only once the fragment has a context.
     */
    fun provideTrackingFragmentViewModelFactory(fragment: Fragment, loggedInIdParticipant: String): TrackingFragmentViewModelFactory =
        TrackingFragmentViewModelFactory(
            getSplitResultRepository(fragment.requireContext()),
            getRaceInfoRepository(fragment.requireContext()),
            loggedInIdParticipant
        )
}
