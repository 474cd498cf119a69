// Stand-in for the AWS SDK's com.amazonaws.auth.AWSCredentials (aws-android-sdk-core).
package com.amazonaws.auth;

public interface AWSCredentials {
    String getAWSAccessKeyId();

    String getAWSSecretKey();
}
