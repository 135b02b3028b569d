package com.dranoren.clearpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.dranoren.dlt.CryptoKeysService;
import com.dranoren.storage.DecentralizedStoreClient;
import com.dranoren.storage.provider.ApplicationStore;
import com.dranoren.storage.provider.IApplicationStoreHandler;
import com.dranoren.dlt.Utils;
import com.dranoren.storage.provider.DecentralizedStoreService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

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
        // The holder package is installed so the package manager knows the package the provider
        // and the service are registered under.
        shadowOf(app.getPackageManager()).installPackage(keyHolder);
        // The key-holding app's provider, with its code and resources (its paths) from this project.
        ShadowPackageManager.resources.put(holder, app.getResources());
        ProviderInfo files = new ProviderInfo();
        files.authority = holder + ".fileprovider";
        files.name = FileProvider.class.getName();
        files.packageName = holder;
        files.applicationInfo = app.getApplicationInfo();
        // FileProvider refuses to start unless it grants URI permissions.
        files.grantUriPermissions = true;
        files.metaData = new Bundle();
        // The meta-data key FileProvider reads its paths from; this project's file_paths stands
        // for the holder's.
        files.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(files);
        Robolectric.buildContentProvider(FileProvider.class).create(files);

        Intent intent = new Intent().setClassName(holder, DecentralizedStoreService.class.getName());
        DecentralizedStoreService service = Robolectric.buildService(DecentralizedStoreService.class, intent).create().get();
        // A client binding the holder's component by this intent gets this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        // The service binds the key service and sets up its stores.
        AppLauncher.idleUntil(() -> false, Duration.ofSeconds(3));
    }

    /**
     * A client app's store of its shared files (this app's, @xml/file_paths), through the
     * key-holding app's store service: the files saved and loaded back are added to the lists.
     */
    public static ApplicationStore clientStore(List<File> saved, List<File> loaded, Consumer<IOException> errors)
            throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        ApplicationStore.getConfiguredFilePaths(app, R.xml.file_paths);
        // Needs the app keys, so call it only once getAppKeys() is set, as StoreExample waits for.
        return new ApplicationStore(new DecentralizedStoreClient(app, app.getAppKeys().getDid()),
                app.getPackageName() + ".fileprovider", "shared", new IApplicationStoreHandler() {
            @Override
            public void onFileSaved(File file) {
                saved.add(file);
            }

            @Override
            public void onFileLoaded(File file) {
                loaded.add(file);
            }

            @Override
            public void onIOError(IOException e) {
                errors.accept(e);
            }
        });
    }
}
