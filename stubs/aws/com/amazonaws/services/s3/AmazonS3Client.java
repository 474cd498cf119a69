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
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AmazonS3Client {
    private final File storageRoot;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider, Region region) {
        if (!(credentialsProvider instanceof CognitoCachingCredentialsProvider)) {
            throw new IllegalArgumentException("The S3 stand-in needs a CognitoCachingCredentialsProvider");
        }
        this.storageRoot = new File(((CognitoCachingCredentialsProvider) credentialsProvider).getContext().getFilesDir(), "s3");
    }

    /**
     * Copies the file to the bucket under the key (replacing an object there). The ETag is the
     * hex MD5 of the content. A missing file or a failed write is an IllegalStateException.
     */
    public PutObjectResult putObject(String bucketName, String key, File file) {
        File target = new File(new File(storageRoot, bucketName), key);
        try {
            Files.createDirectories(target.getParentFile().toPath());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            try (InputStream in = new DigestInputStream(Files.newInputStream(file.toPath()), md5);
                 OutputStream out = Files.newOutputStream(target.toPath())) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            StringBuilder eTag = new StringBuilder();
            for (byte b : md5.digest()) {
                eTag.append(String.format("%02x", b));
            }
            return new PutObjectResult(eTag.toString());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("Unable to upload " + file + " to " + bucketName + "/" + key + ": " + e, e);
        }
    }
}
