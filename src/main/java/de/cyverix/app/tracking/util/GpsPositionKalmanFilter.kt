package de.cyverix.app.tracking.util

import android.location.Location

import java.util.concurrent.TimeUnit

import org.apache.commons.math3.linear.ArrayRealVector
import org.apache.commons.math3.linear.Array2DRowRealMatrix
import org.apache.commons.math3.linear.MatrixUtils
import org.apache.commons.math3.linear.RealMatrix
import org.apache.commons.math3.linear.RealVector

/**
 * Simple kalman filter implementation that allows to filter out gps data errors/glitches.
 */
class GpsPositionKalmanFilter(location: Location, var accNoiseVariance: Double = 0.063, var sensorNoiseVariance: Double = 30.0) {

    var previousLocation: Location = location
    /**
     * Timestamps are kept in whole seconds, so two fixes within the same second give dt = 0 in
     * process().
     */
    var previousDateTime: Long = TimeUnit.MILLISECONDS.toSeconds(location.time)

    // state estimate (latitude, latitude velocity, longitude, longitude velocity)
    lateinit var x: RealVector
    // state transition matrix
    lateinit var A: RealMatrix
    // error covariance
    lateinit var P: RealMatrix

    // state noise = 1/4*dt^4 * sigma_a^2
    lateinit var Q: RealMatrix
    // measurement noise = sigma_s^2
    lateinit var R: RealMatrix
    // measurement
    lateinit var z: RealVector
    // measurement matrix
    lateinit var H: RealMatrix
    // control matrix
    var B: RealMatrix? = null


    init {

        // P starts at zero, so the first prediction's covariance is exactly Q.
        P = Array2DRowRealMatrix(arrayOf(
                doubleArrayOf(.0, .0, .0, .0),
                doubleArrayOf(.0, .0, .0, .0),
                doubleArrayOf(.0, .0, .0, .0),
                doubleArrayOf(.0, .0, .0, .0)))


        x = ArrayRealVector(doubleArrayOf(
                location.latitude,
                .0,                  // latitude velocity
                location.longitude,
                .0))                  // longitude velocity

        // The same variance is applied to positions and to the derived velocities; it must be
        // non-zero for the inversion below when P is still zero.
        R = Array2DRowRealMatrix(arrayOf(
                doubleArrayOf(sensorNoiseVariance, .0, .0, .0),
                doubleArrayOf(.0, sensorNoiseVariance, .0, .0),
                doubleArrayOf(.0, .0, sensorNoiseVariance, .0),
                doubleArrayOf(.0, .0, .0, sensorNoiseVariance)
        ))

        // H is the identity, which is why the update below skips the multiplications by H.
        H = Array2DRowRealMatrix(arrayOf(
                doubleArrayOf(1.0, .0, .0, .0),
                doubleArrayOf(.0, 1.0, .0, .0),
                doubleArrayOf(.0, .0, 1.0, .0),
                doubleArrayOf(.0, .0, .0, 1.0)))
    }

    fun process(location: Location): Location {

        val currentDateTime = TimeUnit.MILLISECONDS.toSeconds(location.time)
        // dt = change in time between this and last measurement
        val dt = (currentDateTime - previousDateTime).toDouble()
        // state transitional matrix A
        A = Array2DRowRealMatrix(arrayOf(
                doubleArrayOf(1.0, dt, .0, .0),
                doubleArrayOf(.0, 1.0, .0, .0),
                doubleArrayOf(.0, .0, 1.0, dt),
                doubleArrayOf(.0, .0, .0, 1.0)))


        // state noise = 1/4*dt^4 * sigma_a^2
        val dt4 = Math.pow(dt, 4.0) / 4 * accNoiseVariance
        // state noise = 1/2*dt^3 * sigma_a^2
        val dt3 = Math.pow(dt, 3.0) / 2 * accNoiseVariance
        // state noise = dt^2 * sigma_a^2
        val dt2 = Math.pow(dt, 2.0) * accNoiseVariance
        // Example with the default accNoiseVariance 0.063: dt = 1 gives 0.01575, 0.0315 and 0.063;
        // dt = 2 gives 0.252 for all three terms.
        Q = Array2DRowRealMatrix(arrayOf(
                doubleArrayOf(dt4, dt3, .0, .0),
                doubleArrayOf(dt3, dt2, .0, .0),
                doubleArrayOf(.0, .0, dt4, dt3),
                doubleArrayOf(.0, .0, dt3, dt2)))


        // just the rate measured by gps (e.g. position - last position / dt)
        val lat_vel = (location.latitude - previousLocation.latitude) / dt
        val long_vel = (location.longitude - previousLocation.longitude) / dt

        z = ArrayRealVector(doubleArrayOf(
                // latitude
                location.latitude,
                // m1_vel = delta lat and time
                lat_vel,
                // longitude
                location.longitude,
                // m2_vel = delta long and time
                long_vel))


        // z already holds this fix, so the previous values can be replaced before predicting.
        previousLocation = location
        previousDateTime = currentDateTime


        // predict = A * x
        val predictedState = A.operate(x)


        // predictedStateCovariance = A * P * A.transpose() +  Q
        var predictedStateCovariance = A.multiply(P)
        predictedStateCovariance = predictedStateCovariance.multiply(A.transpose())
        predictedStateCovariance = predictedStateCovariance.add(Q)


        // innovationCovariance = predictedStateCovariance + R (H is the identity)
        var innovationCovariance = predictedStateCovariance
        innovationCovariance = innovationCovariance.add(R)


        // invert innovationCovariance
        val invertedInnovationCovariance = MatrixUtils.inverse(innovationCovariance)

        // gain = predictedStateCovariance * invertedInnovationCovariance
        var gain = predictedStateCovariance
        gain = gain.multiply(invertedInnovationCovariance)


        // update estimate with measurement
        // x = predictedState + gain * (z - predictedState)
        x = predictedState.add(gain.operate(z.subtract(predictedState)))


        // update the error covariance
        // P = predictedStateCovariance * (H - gain)
        P = predictedStateCovariance.multiply(H.subtract(gain))


        // The passed Location is modified in place and returned; only latitude and longitude
        // change, time and other fields stay as received.
        location.latitude = x.getEntry(0)
        location.longitude = x.getEntry(2)

        return location
    }
}
