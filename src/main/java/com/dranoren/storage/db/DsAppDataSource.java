package com.dranoren.storage.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Main entry point for accessing registered app data.
 */
public interface DsAppDataSource {

    /**
     * Rows whose package name already exists are skipped, not replaced.
     */
    Completable registerApp(DsApp... registration);

    /**
     * Gets a single registered app by its package name.
     */
    Single<DsApp> getSingleApp(String packageName);

    Flowable<List<DsApp>> getRegisteredApps();

    /**
     * Emits the sum of filesize over DsFile rows whose packageName matches with LIKE.
     */
    Single<Long> getPackageFileSize(String packageName);
}
