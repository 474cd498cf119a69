// Stand-in for the AWS SDK's com.amazonaws.auth.CognitoCachingCredentialsProvider
// (aws-android-sdk-core): a CognitoCredentialsProvider that keeps its identity id in the app's
// SharedPreferences, so it survives restarts. It also gives the stand-in S3 client the app's files
// dir (getContext).
package com.amazonaws.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider extends CognitoCredentialsProvider {
    private static final String PREFS_NAME = "com.amazonaws.standin.cognito";

    private final Context context;

    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        super(identityPoolId, region);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    protected String loadIdentityId() {
        return prefs().getString(getIdentityPoolId() + ".identityId", null);
    }

    @Override
    protected void saveIdentityId(String identityId) {
        prefs().edit().putString(getIdentityPoolId() + ".identityId", identityId).apply();
    }
}
