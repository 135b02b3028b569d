/*
 * Supplies AWS credentials built from the app's string resources. The provider returned by
 * provider reads both values again on each getCredentials call, and refresh does nothing because
 * there is no cached state to reset.
 */
package com.dranoren.dstorage;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;

public class AwsStaticCredentials {
    private Context appContext;

    public AwsStaticCredentials(Context ctx) {
        appContext = ctx;
    }

    public AWSCredentialsProvider provider() {
        return new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return credentials();
            }

            @Override
            public void refresh() {

            }
        };
    }

    /**
     * Uses the context passed to the constructor, and each call returns a new credentials object.
     */
    private AWSCredentials credentials() {
        String accessKeyId = appContext.getResources().getString(R.string.AccessKeyId);
        String secretAccessKey = appContext.getResources().getString(R.string.SecretKey);

        AWSCredentials creds = new AWSCredentials() {
            @Override
            public String getAWSAccessKeyId() {
                return accessKeyId;
            }

            @Override
            public String getAWSSecretKey() {
                return secretAccessKey;
            }
        };

        return creds;
    }
}
