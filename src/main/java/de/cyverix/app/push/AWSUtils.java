/*
 * Static wrapper around the SNS client for push registration. init stores Cognito-backed
 * credentials and the environment name, and every later call builds an SNS client in the fixed
 * region from those credentials. Topic names are composed from a prefix, the environment, and
 * meeting, participant or module identifiers. Each remote operation logs and swallows runtime
 * exceptions and reports failure as null or false, so callers must check the return value.
 */
package de.cyverix.app.push;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.auth.CognitoCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.CreateTopicResult;
import com.amazonaws.services.sns.model.DeleteEndpointRequest;
import com.amazonaws.services.sns.model.SubscribeResult;

import de.cyverix.app.common.AppConstants;

import org.apache.commons.lang3.StringUtils;

public class AWSUtils {
  public static final Regions REGION = Regions.EU_CENTRAL_1;
  public static final String COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";
  private static final String TAG = "APP-AWSUtils";
  private static final String PLATFORM_APPLICATION_ARN = "YOUR_PLATFORM_APPLICATION_ARN";
  /**
   * Both fields are set only by init; createSNSClient refuses to run while the credentials
   * provider is null.
   */
  private static CognitoCredentialsProvider credentialsProvider;
  /**
   * Read by the topic name builders; before init it is null, and String.format renders it as the
   * text null inside names.
   */
  private static String environmentName;

  private AWSUtils() {
  }

  /**
   * A new client is built for every operation, using whatever credentials the provider currently
   * holds.
   */
  private static AmazonSNSClient createSNSClient() {
    if (credentialsProvider == null) {
      throw new IllegalStateException("Call AWSUtils.init() first");
    }
    AmazonSNSClient client = new AmazonSNSClient(credentialsProvider.getCredentials());
    client.setRegion(Region.getRegion(REGION));
    return client;
  }

  public static String createTopic(String topicName) {
    Log.v(TAG, String.format("CreateTopic('%s')", topicName));
    try {
      CreateTopicResult result = createSNSClient().createTopic(topicName);
      return result != null ? result.getTopicArn() : null;
    } catch (RuntimeException e) {
      Log.w(TAG, String.format("CreateTopic('%s') failed: %s", topicName, e.getMessage()), e);
    }
    return null;
  }

  /**
   * Maps the three known environments to the name used in topic names; any other value throws.
   */
  private static String getEnvName(AppConstants.AppEnvironmentEnum appEnvironmentEnum) {
    switch (appEnvironmentEnum) {
      case PROD:
        return "production";
      case TEST:
        return "testing";
      case STAGE:
        return "staging";
      default:
        throw new UnsupportedOperationException("Could not identify environment:" + appEnvironmentEnum);
    }
  }

  /**
   * Example: environment production, meeting m1 and participant p7 give the prefix followed by
   * production-favorite-m1-p7.
   */
  public static String getTopicNameForFavorite(String meetingId, String participantId) {
    return String.format("%s%s-favorite-%s-%s",
        AppConstants.AWS_TOPIC_PREFIX, environmentName, meetingId, participantId);
  }

  /**
   * Unlike the favorite and participant names, the module label comes before the meeting id: label
   * L and meeting m1 give the prefix, the environment, then -news-L-m1.
   */
  public static String getTopicNameForNews(String meetingId, String newsModuleLabel) {
    return String.format("%s%s-news-%s-%s",
        AppConstants.AWS_TOPIC_PREFIX, environmentName, newsModuleLabel, meetingId);
  }

  public static String getTopicNameForParticipant(String meetingId, String participantId) {
    return String.format("%s%s-participant-%s-%s",
        AppConstants.AWS_TOPIC_PREFIX, environmentName, meetingId, participantId);
  }

  /**
   * The participant id precedes the meeting id in this name.
   */
  public static String getTopicNameForParticipantNews(String meetingId, String participantId) {
    return String.format("%s%s-participantnews-%s-%s",
        AppConstants.AWS_TOPIC_PREFIX, environmentName, participantId, meetingId);
  }

  /**
   * Initialize the AWS CredentialsProvider for later SNS access.
   */
  public static void init(Context context, AppConstants.AppEnvironmentEnum appEnvironmentEnum) {
    // Must run before any other SNS call; calling it again replaces both the provider and the
    // environment name.
    credentialsProvider = new CognitoCachingCredentialsProvider(
        context,
        COGNITO_IDENTITY_POOL_ID,
        REGION);
        environmentName = getEnvName(appEnvironmentEnum);
  }

  public static String registerDeviceEndpoint(String deviceToken, String userData) {
    // Only the first 50 characters of the token are logged, and commons-lang substring also
    // tolerates a null token.
    Log.v(TAG, String.format("RegisterDeviceEndpoint('%s', '%s')", StringUtils.substring(deviceToken,0,50), userData));
    try {
      AmazonSNSClient snsClient = createSNSClient();
      CreatePlatformEndpointRequest req = new CreatePlatformEndpointRequest();
      req.setToken(deviceToken);
      req.setPlatformApplicationArn(PLATFORM_APPLICATION_ARN);
      // Custom user data always starts with manufacturer and model, e.g. M:X, or M:X:data when
      // userData is non-blank.
      if(StringUtils.isBlank(userData)) {
        req.setCustomUserData(String.format("%s:%s", Build.MANUFACTURER, Build.MODEL));
      } else {
        req.setCustomUserData(String.format("%s:%s:%s", Build.MANUFACTURER, Build.MODEL, userData));
      }

      CreatePlatformEndpointResult result = snsClient.createPlatformEndpoint(req);
      return result != null ? result.getEndpointArn() : null;
    } catch (RuntimeException e) {
      Log.w(TAG, String.format("RegisterDeviceEndpoint('%s', '%s') failed: %s", StringUtils.substring(deviceToken, 0, 50), userData, e.getMessage()), e);
    }
    return null;
  }

  public static String subscribeTopic(String topicName, String snsEndpointArn) {
    Log.v(TAG, String.format("SubscribeTopic('%s', '%s')", topicName, snsEndpointArn));
    try {
      // Subscribes with the application protocol, so messages on the topic are delivered to the
      // given platform endpoint.
      SubscribeResult result = createSNSClient().subscribe(topicName, "application", snsEndpointArn);
      return result != null ? result.getSubscriptionArn() : null;
    } catch (RuntimeException e) {
      Log.w(TAG, String.format("SubscribeTopic('%s', '%s') failed: %s", topicName, snsEndpointArn, e.getMessage()), e);
    }
    return null;
  }

  public static void unRegisterDeviceEndpoint(String snsEndpointArn) {
    Log.v(TAG, String.format("UnRegisterDeviceEndpoint('%s')", snsEndpointArn));
    try {
      AmazonSNSClient snsClient = createSNSClient();
      DeleteEndpointRequest req = new DeleteEndpointRequest();
      req.setEndpointArn(snsEndpointArn);
      snsClient.deleteEndpoint(req);
    } catch (RuntimeException e) {
      Log.w(TAG, String.format("UnRegisterDeviceEndpoint('%s') failed: %s", snsEndpointArn, e.getMessage()), e);
    }
  }

  public static boolean unSubscribeTopic(String subscriptionArn) {
    Log.v(TAG, String.format("UnSubscribeTopic('%s')", subscriptionArn));
    try {
      createSNSClient().unsubscribe(subscriptionArn);
      // Returns true only when the call completed without a runtime exception.
      return true;
    } catch (RuntimeException e) {
      Log.w(TAG, String.format("UnSubscribeTopic('%s') failed: %s", subscriptionArn, e.getMessage()), e);
    }
    return false;
  }
}
