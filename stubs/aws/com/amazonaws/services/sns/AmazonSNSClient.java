// Stand-in for the AWS SDK's com.amazonaws.services.sns.AmazonSNSClient (aws-android-sdk-sns): SNS
// is out of reach, so topics, platform endpoints and subscriptions are kept in memory for the
// process, shared by every client. ARNs are made from the region and the names (so they come out
// the same in every run); nothing is delivered. Any credentials are taken.
package com.amazonaws.services.sns;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class AmazonSNSClient {
    private static final String ACCOUNT = "000000000000";

    // topic ARNs
    private static final Set<String> TOPICS = new HashSet<>();
    // endpoint ARN -> {device token, custom user data}
    private static final Map<String, String[]> ENDPOINTS = new HashMap<>();
    // subscription ARN -> {topic ARN, protocol, endpoint}
    private static final Map<String, String[]> SUBSCRIPTIONS = new HashMap<>();

    private String regionName = "us-east-1";

    public AmazonSNSClient(AWSCredentials credentials) {
    }

    public void setRegion(Region region) {
        this.regionName = region.getName();
    }

    private String arn(String resource) {
        return "arn:aws:sns:" + regionName + ":" + ACCOUNT + ":" + resource;
    }

    /**
     * Creating an existing topic again gives the same ARN.
     */
    public CreateTopicResult createTopic(String name) {
        if (name == null || name.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameter: Topic Name");
        }
        String topicArn = arn(name);
        synchronized (TOPICS) {
            TOPICS.add(topicArn);
        }
        return new CreateTopicResult(topicArn);
    }

    /**
     * One endpoint per application and token: registering a token again with the same user data
     * gives its endpoint again; with other user data it is refused.
     */
    public CreatePlatformEndpointResult createPlatformEndpoint(CreatePlatformEndpointRequest request) {
        String token = request.getToken();
        String application = request.getPlatformApplicationArn();
        if (token == null || token.isEmpty() || application == null || application.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameter: Token and PlatformApplicationArn are required");
        }
        String appName = application.substring(application.lastIndexOf('/') + 1);
        String id = UUID.nameUUIDFromBytes((application + "\n" + token).getBytes(StandardCharsets.UTF_8)).toString();
        String endpointArn = arn("endpoint/" + appName + "/" + id);
        synchronized (TOPICS) {
            String[] existing = ENDPOINTS.get(endpointArn);
            if (existing != null && !Objects.equals(existing[1], request.getCustomUserData())) {
                throw new IllegalArgumentException("InvalidParameter: Endpoint " + endpointArn
                    + " already exists with the same Token, but different attributes.");
            }
            ENDPOINTS.put(endpointArn, new String[] {token, request.getCustomUserData()});
        }
        return new CreatePlatformEndpointResult(endpointArn);
    }

    /**
     * The topic must exist, and for the "application" protocol the endpoint too. Subscribing the
     * same endpoint to the same topic again gives the same subscription.
     */
    public SubscribeResult subscribe(String topicArn, String protocol, String endpoint) {
        synchronized (TOPICS) {
            if (!TOPICS.contains(topicArn)) {
                throw new IllegalArgumentException("NotFound: Topic does not exist: " + topicArn);
            }
            if ("application".equals(protocol) && !ENDPOINTS.containsKey(endpoint)) {
                throw new IllegalArgumentException("NotFound: Endpoint does not exist: " + endpoint);
            }
            String subscriptionArn = topicArn + ":"
                + UUID.nameUUIDFromBytes((topicArn + "\n" + protocol + "\n" + endpoint).getBytes(StandardCharsets.UTF_8));
            SUBSCRIPTIONS.put(subscriptionArn, new String[] {topicArn, protocol, endpoint});
            return new SubscribeResult(subscriptionArn);
        }
    }

    /**
     * Removing a subscription that is gone already is no error.
     */
    public void unsubscribe(String subscriptionArn) {
        synchronized (TOPICS) {
            SUBSCRIPTIONS.remove(subscriptionArn);
        }
    }

    /**
     * Deleting an endpoint that is gone already is no error.
     */
    public void deleteEndpoint(DeleteEndpointRequest request) {
        synchronized (TOPICS) {
            ENDPOINTS.remove(request.getEndpointArn());
        }
    }

    /**
     * Reader for runs and tests (no SNS call): the topic ARNs created so far.
     */
    public static Set<String> getTopicArns() {
        synchronized (TOPICS) {
            return new HashSet<>(TOPICS);
        }
    }

    /**
     * Reader for runs and tests (no SNS call): the platform endpoint ARNs that exist.
     */
    public static Set<String> getEndpointArns() {
        synchronized (TOPICS) {
            return new HashSet<>(ENDPOINTS.keySet());
        }
    }

    /**
     * Reader for runs and tests (no SNS call): the endpoints subscribed to the topic.
     */
    public static List<String> getSubscribedEndpoints(String topicArn) {
        List<String> endpoints = new ArrayList<>();
        synchronized (TOPICS) {
            for (String[] subscription : SUBSCRIPTIONS.values()) {
                if (subscription[0].equals(topicArn)) {
                    endpoints.add(subscription[2]);
                }
            }
        }
        return endpoints;
    }
}
