// Stand-in for the AWS SDK's com.amazonaws.services.sns.model.CreatePlatformEndpointRequest
// (aws-android-sdk-sns).
package com.amazonaws.services.sns.model;

/**
 * There is no attributes map and no fluent with-setters, unlike the SDK request.
 */
public class CreatePlatformEndpointRequest {
    private String platformApplicationArn;
    private String token;
    private String customUserData;

    public String getPlatformApplicationArn() {
        return platformApplicationArn;
    }

    public void setPlatformApplicationArn(String platformApplicationArn) {
        this.platformApplicationArn = platformApplicationArn;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomUserData() {
        return customUserData;
    }

    public void setCustomUserData(String customUserData) {
        this.customUserData = customUserData;
    }
}
