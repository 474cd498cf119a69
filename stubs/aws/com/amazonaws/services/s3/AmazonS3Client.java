// Stand-in for the AWS SDK's com.amazonaws.services.s3.AmazonS3Client (aws-android-sdk-s3): S3 is
// out of reach, so an uploaded object is written to <app files dir>/s3/<bucket>/<key>. The files
// dir comes from the CognitoCachingCredentialsProvider the client is made with.
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AmazonS3Client {
    private final File storageRoot;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, Region region) {
        if (!(credentialsProvider instanceof CognitoCachingCredentialsProvider)) {
            throw new IllegalArgumentException("The S3 stand-in needs a CognitoCachingCredentialsProvider");
        }
        this.storageRoot = new File(((CognitoCachingCredentialsProvider) credentialsProvider).getContext().getFilesDir(), "s3");
    }

    /**
     * Copies the file to the bucket under the key (replacing an object there). A missing file or a
     * failed write is an IllegalStateException.
     */
    public PutObjectResult putObject(String bucketName, String key, File file) {
        File target = new File(new File(storageRoot, bucketName), key);
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new PutObjectResult();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to upload " + file + " to " + bucketName + "/" + key + ": " + e, e);
        }
    }
}
