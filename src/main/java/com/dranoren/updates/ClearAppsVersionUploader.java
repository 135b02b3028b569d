/*
 * Records the installed versions of the packages listed in Constants.CLEAR_APPS and uploads them
 * as a JSON file. sendVersionFile asks the PackageManager about each package and builds an
 * AppVersion for each one found. It writes that map, keyed by package name, to version.json in the
 * external cache directory. It then hands the file to an AwsPublicUploader under a key that starts
 * with the device serial number. Credentials come from two string resources through
 * getVersionFileProvider, and the upload callback deletes the local file.
 */
package com.dranoren.updates;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.dranoren.dlt.SystemProperties;
import com.dranoren.dstorage.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

public class ClearAppsVersionUploader {
    private final Context appContext;
    private final String TAG = "ClearAppsVersionUploader";

    public ClearAppsVersionUploader(Context applicationContext) {
        this.appContext = applicationContext;
    }

    public void sendVersionFile() {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("MM/dd/uuuu");
        // SHORT_IDS maps MST to a fixed -07:00 offset with no daylight saving, so the date is that
        // of UTC minus seven hours. For example, 05:00 UTC is 22:00 the previous day, so the
        // earlier date is recorded. The same date stamps every entry.
        ZonedDateTime zdt = Instant.now().atZone(ZoneId.of("MST", ZoneId.SHORT_IDS));
        Map<String, AppVersion> versions = new HashMap<>();
        PackageManager manager = appContext.getPackageManager();

        for (String app : Constants.CLEAR_APPS) {
            AppVersion av = new AppVersion();

            try {
                // A package that is not installed throws NameNotFoundException and is skipped, so
                // the map holds only installed apps.
                PackageInfo ai = manager.getPackageInfo(app, 0);
                if (ai != null) {
                    av.setDate(dtf.format(zdt));
                    av.setPhoneModel(Build.MODEL);
                    av.setPackageName(app);
                    av.setVersionName(ai.versionName);
                    // getLongVersionCode exists only from API 28; older releases fall back to the
                    // int versionCode field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        av.setVersionCode(ai.getLongVersionCode());
                    } else {
                        av.setVersionCode(ai.versionCode);
                    }
                    versions.put(app, av);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, String.format("%s does not exist on this phone", app));
            }
        }
        // When none of the listed apps is installed, no file is written and nothing is uploaded.
        if (versions.isEmpty()) {
            Log.i(TAG, "Version file is empty. Skipping upload.");
            return;
        }
        String versionFile = appContext.getExternalCacheDir() +
                File.separator + "version.json";
        // Gson writes the map pretty-printed, giving a JSON object whose keys are package names
        // and whose values hold each AppVersion's fields.
        try (FileWriter file = new FileWriter(versionFile)) {
            Gson g = new GsonBuilder().setPrettyPrinting().create();
            Log.i(TAG, "Writing json file to " + versionFile);
            g.toJson(versions, file);
            file.flush();
            Log.i(TAG, "Writing version.json completed successfully");
        } catch (IOException e) {
            Log.e(TAG, "Problem writing version.json", e);
            return;
        }
        // The key is the device serial number followed by version.json, so every run from one
        // device targets the same object name.
        String targetLocation = SystemProperties.getSerialNumber() + File.separator + "version.json";
        AWSCredentialsProvider creds = getVersionFileProvider();
        File f = new File(versionFile);
        AwsPublicUploader uploader = new AwsPublicUploader(
                "clearapps-versions",
                targetLocation, creds,
                null, f,
                x -> {
                    // The flag reports whether the upload succeeded. In either case the local JSON
                    // file is removed afterwards.
                    if (x) {
                        Log.i(TAG, "Version file successfully sent to aws.");
                    } else {
                        Log.e(TAG, "Something went wrong sending the version file to aws.");
                    }
                    if (f.exists()) {
                        if (f.delete()) {
                            Log.i(TAG, "file Deleted :" + f.getPath());
                        } else {
                            Log.i(TAG, "file not Deleted :" + f.getPath());
                        }
                    }
                    return null;
                });
        Log.i(TAG,"Sending version.json to aws.");
        // sendVersionFile returns nothing about the outcome; it is reported only through the
        // callback above.
        uploader.execute();
    }

    private AWSCredentialsProvider getVersionFileProvider() {
        // refresh does nothing because the values come from resources. Each getCredentials call
        // builds a new credentials object.
        return new AWSCredentialsProvider() {
            @Override
            public AWSCredentials getCredentials() {
                return getVersionFileCredentials();
            }

            @Override
            public void refresh() {
            }
        };
    }

    private AWSCredentials getVersionFileCredentials() {
        return new AWSCredentials() {
            // Both strings are read from resources when the credentials object is created, which
            // happens on every getCredentials call.
            final String accessKey = appContext.getResources().getString(R.string.AccessKeyVersionFileId);
            final String secretKey = appContext.getResources().getString(R.string.SecretKeyVersionFile);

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
