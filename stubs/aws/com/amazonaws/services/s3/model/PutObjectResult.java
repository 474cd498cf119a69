// Stand-in for the AWS SDK's com.amazonaws.services.s3.model.PutObjectResult (aws-android-sdk-s3).
package com.amazonaws.services.s3.model;

public class PutObjectResult {
    private final String eTag;

    public PutObjectResult(String eTag) {
        this.eTag = eTag;
    }
}
