/*
 * Forwards app registration and lookup calls unchanged to a DsAppDataSource and keeps no state of
 * its own; its package-private methods return that source's Completable, Single or Flowable.
 */
package com.dranoren.storage.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.storage.db.DsApp;
import com.dranoren.storage.db.DsAppDataSource;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

public class DsAppViewModel extends ViewModel {
    private final DsAppDataSource dataSource;

    public DsAppViewModel(DsAppDataSource dataSource) {
        this.dataSource = dataSource;
    }

    Completable registerApp(DsApp... app){
        return this.dataSource.registerApp(app);
    }

    Single<DsApp> getSingleApp(String aclAppName){
        return this.dataSource.getSingleApp(aclAppName);
    }

    Flowable<List<DsApp>> getRegisteredApps(){
        return this.dataSource.getRegisteredApps();
    }

    /**
     * Returns the source's Single as is, so the caller must subscribe to get the size or an error.
     */
    Single<Long> getPackageFileSize(String aclAppName){
        return this.dataSource.getPackageFileSize(aclAppName);
    }
}
