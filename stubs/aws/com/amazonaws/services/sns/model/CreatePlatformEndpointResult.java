// Stand-in for the AWS SDK's com.amazonaws.services.sns.model.CreatePlatformEndpointResult
// (aws-android-sdk-sns).
package com.amazonaws.services.sns.model;

public class CreatePlatformEndpointResult {
    private final String endpointArn;

    /**
     * The SDK makes this result empty and sets the ARN by setter.
     */
    public CreatePlatformEndpointResult(String endpointArn) {
        this.endpointArn = endpointArn;
    }

    public String getEndpointArn() {
        return endpointArn;
    }
}
