package com.dranoren.clearpay;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.SystemProperties;
import com.dranoren.updates.AppVersion;
import com.dranoren.updates.ClearAppsVersionUploader;
import com.dranoren.updates.InAppBetaUpdatesService;
import com.dranoren.updates.InAppUpdateActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Map;

import local.Servers;

/**
 * Puts the project's own updates.InAppBetaUpdatesService where the update services are: ClearLIFE's
 * com.dranoren.updates.InAppUpdatesService, which the app asks by default, and the beta one of the
 * ClearAPPS marketplace, which it asks when enrolled in beta updates (both answer IBetaAppUpdates);
 * the marketplace is installed, with its service, so that the app finds it. The version list the
 * service reads is on the S3 stand-in: as the service is first bound, the start puts there, under
 * the release and the beta key, the list that the project's own ClearAppsVersionUploader writes of
 * the installed apps, with this app at its own version or at the version code that
 * -Dapp.listedVersion gives.
 * Call install() before the application starts, as KeyHolderStandIn.install().
 */
public final class UpdatesStandIn {
    /**
     * Read once, as the service is first bound. Unset or empty lists the installed version code;
     * any other value must parse as a long, or that first bind fails.
     */
    static final String LISTED_VERSION_PROPERTY = "app.listedVersion";
    private static final String RELEASE_SERVICE = "com.dranoren.updates.InAppUpdatesService";
    /**
     * The uploader's list is read from here under "<serial>/version.json". The edited list goes
     * back here under the release and the beta key.
     */
    private static final String BUCKET = "clearapps-versions";
    private static final Gson GSON = new Gson();

    /** The list as ClearAppsVersionUploader uploaded it. */
    private static String uploadedList;

    private UpdatesStandIn() {
    }

    public static void install() throws Exception {
        Intent release = new Intent().setClassName(CryptoKeysService.CLEARLIFE_PACKAGE, RELEASE_SERVICE);
        Intent beta = new Intent().setClassName(InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME,
                InAppBetaUpdatesService.class.getName());
        // Both intents share this one binder. Whichever one the app binds, the service is built
        // with the beta intent.
        IBinder binder = new KeyHolderStandIn.LazyBinder(() -> startUpdates(beta));
        KeyHolderStandIn.bindBeforeStart(release, binder);
        KeyHolderStandIn.bindBeforeStart(beta, binder);

        PackageInfo marketplace = new PackageInfo();
        marketplace.packageName = InAppUpdateActivity.CLEAR_APPS_PACKAGE_NAME;
        marketplace.versionName = "1.0";
        ServiceInfo service = new ServiceInfo();
        service.packageName = marketplace.packageName;
        service.name = InAppBetaUpdatesService.class.getName();
        marketplace.services = new ServiceInfo[] {service};
        // The package manager's state is the process's; this installs the package before the
        // application (and its package manager) exists.
        new ShadowPackageManager().installPackage(marketplace);
    }

    /**
     * Lists this app at the version code in the version list, under the release and the beta key.
     */
    public static synchronized void listVersion(long versionCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Servers servers = Servers.start();
        // The uploaded list is kept in a static field, so only the first call uploads. Later calls
        // reuse it and change only this app's version code.
        if (uploadedList == null) {
            String uploadKey = SystemProperties.getSerialNumber() + "/version.json";
            new ClearAppsVersionUploader(app).sendVersionFile();
            // Polls up to 300 times at 100 ms, about 30 seconds, for the uploader's file to land.
            for (int i = 0; i < 300 && (uploadedList = servers.s3.get(BUCKET, uploadKey)) == null; i++) {
                Thread.sleep(100);
            }
            if (uploadedList == null) {
                throw new IllegalStateException("ClearAppsVersionUploader uploaded no version list.");
            }
        }
        Map<String, AppVersion> versions = GSON.fromJson(uploadedList, new TypeToken<Map<String, AppVersion>>() { }.getType());
        // The list must hold an entry for this app's package, or this throws a
        // NullPointerException.
        versions.get(app.getPackageName()).setVersionCode(versionCode);
        // The same list goes under both keys, so the release and the beta service offer the same
        // version.
        servers.s3.put(BUCKET, "version.json", GSON.toJson(versions));
        servers.s3.put(BUCKET, "beta/version.json", GSON.toJson(versions));
    }

    /**
     * Starts the update service as the app first binds it (once the application is running): the
     * version list is put in place, then the service is created and its own binder answers.
     */
    private static IBinder startUpdates(Intent intent) {
        try {
            Application app = RuntimeEnvironment.getApplication();
            // An empty default lets an unset property and an empty one take the same branch.
            String listed = System.getProperty(LISTED_VERSION_PROPERTY, "");
            listVersion(listed.isEmpty()
                    ? app.getPackageManager().getPackageInfo(app.getPackageName(), 0).getLongVersionCode()
                    : Long.parseLong(listed));
        } catch (Exception e) {
            // listVersion throws checked exceptions, which the binder's supplier cannot pass on.
            throw new IllegalStateException("Unable to put the version list in place.", e);
        }
        // The service is created only after the list is in place, so its first read finds it.
        return Robolectric.buildService(InAppBetaUpdatesService.class, intent).create().get().onBind(intent);
    }
}
