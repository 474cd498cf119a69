// Stand-in for the AWS SDK's com.amazonaws.services.sns.model.CreateTopicResult (aws-android-sdk-sns).
package com.amazonaws.services.sns.model;

public class CreateTopicResult {
    private final String topicArn;

    public CreateTopicResult(String topicArn) {
        this.topicArn = topicArn;
    }

    public String getTopicArn() {
        return topicArn;
    }
}
