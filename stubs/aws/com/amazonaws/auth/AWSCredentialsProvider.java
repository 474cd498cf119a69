// Stand-in for the AWS SDK's com.amazonaws.auth.AWSCredentialsProvider (aws-android-sdk-core).
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    AWSCredentials getCredentials();
}
