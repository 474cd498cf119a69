/*
 * Runs as a WorkManager job that uploads one file to an S3 bucket. It uses credentials from a
 * Cognito identity pool. doWork reads three input strings and stops with a failure when any is
 * missing or the file no longer exists. Otherwise it makes one blocking putObject call.
 */
package de.cyverix.app.selfie

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.regions.Region
import com.amazonaws.services.s3.AmazonS3Client
import de.cyverix.app.push.AWSUtils
import java.io.File

/**
 * Uploads one photo to S3: the file at "filePath" goes into the bucket "bucketName" under the key
 * "fileKey", all three given by SelfieShareActivity.
 */
class SelfieUploadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        private const val TAG = "SelfieUploadWorker"
        // The photosharing identity pool, the one SelfieShareActivity names.
        private const val IDENTITY_POOL_ID = "eu-central-1:IDENTITY_POOL_ID_PLACEHOLDER"
    }

    override fun doWork(): Result {
        val filePath = inputData.getString("filePath")
        val bucketName = inputData.getString("bucketName")
        val fileKey = inputData.getString("fileKey")
        // Result.failure ends the work for good; WorkManager would only run it again after
        // Result.retry.
        if (filePath == null || bucketName == null || fileKey == null || !File(filePath).exists()) {
            Log.w(TAG, "Nothing to upload: $filePath to $bucketName/$fileKey")
            return Result.failure()
        }

        // The caching provider obtains temporary Cognito credentials and keeps them between runs;
        // provider and client use the same region.
        val credentialsProvider = CognitoCachingCredentialsProvider(applicationContext, IDENTITY_POOL_ID, AWSUtils.REGION)
        val s3Client = AmazonS3Client(credentialsProvider, Region.getRegion(AWSUtils.REGION))
        return try {
            s3Client.putObject(bucketName, fileKey, File(filePath))
            Log.d(TAG, "Uploaded $filePath to $bucketName/$fileKey")
            Result.success()
        } catch (e: RuntimeException) {
            Log.e(TAG, "Upload of $filePath failed", e)
            Result.failure()
        }
    }
}
