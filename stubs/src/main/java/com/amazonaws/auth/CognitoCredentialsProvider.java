// Stand-in for the AWS Mobile SDK's Cognito credentials provider (com.amazonaws.auth); no sign-in here.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

public class CognitoCredentialsProvider {
    public CognitoCredentialsProvider(String identityPoolId, Regions region) {
    }
}
