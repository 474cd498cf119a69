// Stand-in for the AWS SDK's com.amazonaws.services.sns.model.DeleteEndpointRequest
// (aws-android-sdk-sns).
package com.amazonaws.services.sns.model;

public class DeleteEndpointRequest {
    private String endpointArn;

    public String getEndpointArn() {
        return endpointArn;
    }

    public void setEndpointArn(String endpointArn) {
        this.endpointArn = endpointArn;
    }
}
