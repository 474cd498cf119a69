// Stand-in for the AWS SDK's com.amazonaws.auth.CognitoCredentialsProvider (aws-android-sdk-core):
// Cognito is out of reach, so the identity is made here, once per provider: "<region>:<random
// uuid>", and the credentials name that identity. The stand-in services take any credentials.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

import java.util.UUID;

public class CognitoCredentialsProvider implements AWSCredentialsProvider {
    private final String identityPoolId;
    private final Regions region;
    private String identityId;

    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
        this.identityPoolId = identityPoolId;
        this.region = region;
    }

    public String getIdentityPoolId() {
        return identityPoolId;
    }

    public synchronized String getIdentityId() {
        if (identityId == null) {
            identityId = loadIdentityId();
            if (identityId == null) {
                identityId = region.getName() + ":" + UUID.randomUUID();
                saveIdentityId(identityId);
            }
        }
        return identityId;
    }

    /**
     * An identity kept from an earlier run; none here.
     */
    protected String loadIdentityId() {
        return null;
    }

    protected void saveIdentityId(String identityId) {
    }

    @Override
    public AWSCredentials getCredentials() {
        final String identity = getIdentityId();
        return new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return identity;
            }

            @Override
            public String getAWSSecretKey() {
                return "";
            }
        };
    }
}
