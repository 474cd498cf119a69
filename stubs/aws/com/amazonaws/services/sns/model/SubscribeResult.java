// Stand-in for the AWS SDK's com.amazonaws.services.sns.model.SubscribeResult (aws-android-sdk-sns).
package com.amazonaws.services.sns.model;

public class SubscribeResult {
    private final String subscriptionArn;

    /**
     * The SDK makes this result empty and sets the ARN by setter.
     */
    public SubscribeResult(String subscriptionArn) {
        this.subscriptionArn = subscriptionArn;
    }

    public String getSubscriptionArn() {
        return subscriptionArn;
    }
}
