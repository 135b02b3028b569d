/*
 * Supplies AWS credentials read from Android string resources, through a provider whose refresh
 * does nothing.
 */
package com.dranoren.storage;

import android.content.Context;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.dranoren.dstorage.R;

public class SwtStaticCredentials {
  private Context appContext;

  public SwtStaticCredentials(Context ctx) {
    this.appContext = ctx;
  }

  public AWSCredentialsProvider provider() {
    return new AWSCredentialsProvider() {
      @Override
      public AWSCredentials getCredentials() {
        // Each getCredentials call reads both resources again and returns a new credentials
        // object.
        return credentials();
      }

      @Override
      public void refresh() {

      }
    };
  }

  private AWSCredentials credentials() {
    // The access key and secret key come from the SwtUsername and SwtPassword resources of the
    // context given to the constructor.
    final String accessKey = appContext.getResources().getString(R.string.SwtUsername);
    final String secretKey = appContext.getResources().getString(R.string.SwtPassword);
    return new AWSCredentials() {
      @Override
      public String getAWSAccessKeyId() {
        return accessKey;
      }

      @Override
      public String getAWSSecretKey() {
        return secretKey;
      }
    };
  }
}
