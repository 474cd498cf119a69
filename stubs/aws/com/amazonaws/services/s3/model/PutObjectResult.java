// Stand-in for the AWS SDK's com.amazonaws.services.s3.model.PutObjectResult (aws-android-sdk-s3).
package com.amazonaws.services.s3.model;

public class PutObjectResult {
}
