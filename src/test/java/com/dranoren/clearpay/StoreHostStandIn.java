package com.dranoren.clearpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.dlt.Utils;
import com.dranoren.storage.provider.DecentralizedStoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * Does the key-holding app's part for the decentralized store: the project's own
 * DecentralizedStoreService runs and binds under the key-holding app's package (ClearLIFE on a
 * Clear device, DigitalLife on others), where a client app's DecentralizedStoreClient binds it,
 * and the key-holding app's file provider (its package's ".fileprovider", paths @xml/file_paths)
 * hands out the files the service loads back. The store's blocks go to the SWT gateway stand-in.
 * Call install() once the application runs, after AppLauncher.startHost().
 */
public final class StoreHostStandIn {

    private StoreHostStandIn() {
    }

    public static void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String holder = Utils.isClearDevice() ? CryptoKeysService.CLEARLIFE_PACKAGE : CryptoKeysService.DIGITALLIFE_PACKAGE;

        PackageInfo keyHolder = new PackageInfo();
        keyHolder.packageName = holder;
        shadowOf(app.getPackageManager()).installPackage(keyHolder);
        // The key-holding app's provider, with its code and resources (its paths) from this project.
        ShadowPackageManager.resources.put(holder, app.getResources());
        ProviderInfo files = new ProviderInfo();
        files.authority = holder + ".fileprovider";
        files.name = FileProvider.class.getName();
        files.packageName = holder;
        files.applicationInfo = app.getApplicationInfo();
        files.grantUriPermissions = true;
        files.metaData = new Bundle();
        files.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(files);
        Robolectric.buildContentProvider(FileProvider.class).create(files);

        Intent intent = new Intent().setClassName(holder, DecentralizedStoreService.class.getName());
        DecentralizedStoreService service = Robolectric.buildService(DecentralizedStoreService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // The service binds the key service and sets up its stores.
        AppLauncher.idleUntil(() -> false, Duration.ofSeconds(3));
    }
}
