/*
 * Builds the four storage view models for the lifecycle ViewModelProvider and gives each its data
 * source. Each constructor stores one source and leaves the other three fields null, and create
 * passes the field that matches the requested class. Only the view model that matches the given
 * source is therefore built with a non-null source.
 */
package com.dranoren.storage.model;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.dranoren.storage.db.DbQueueDataSource;
import com.dranoren.storage.db.DsAppDataSource;
import com.dranoren.storage.db.DsFileDataSource;
import com.dranoren.storage.db.DsLogDataSource;

public class ViewModelFactory implements ViewModelProvider.Factory  {
    private DsFileDataSource fileDataSource;
    private DsLogDataSource logDataSource;
    private DsAppDataSource appDataSource;
    private DbQueueDataSource queueDataSource;

    public ViewModelFactory(DsAppDataSource dataSource) {
        appDataSource = dataSource;
    }

    public ViewModelFactory(DbQueueDataSource dataSource) {
        queueDataSource = dataSource;
    }

    public ViewModelFactory(DsFileDataSource dataSource) {
        fileDataSource = dataSource;
    }

    public ViewModelFactory(DsLogDataSource dataSource) {
        logDataSource = dataSource;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true for the class itself or any supertype, so the checks run in
        // order: create(ViewModel.class) matches here first and yields a DsFileViewModel.
        if (modelClass.isAssignableFrom(DsFileViewModel.class)) {
            return (T) new DsFileViewModel(fileDataSource);
        }
        if (modelClass.isAssignableFrom(DsAppViewModel.class)) {
            return (T) new DsAppViewModel(appDataSource);
        }
        if (modelClass.isAssignableFrom((DsLogViewModel.class))) {
            return (T) new DsLogViewModel(logDataSource);
        }
        if (modelClass.isAssignableFrom((DbQueueViewModel.class))) {
            return (T) new DbQueueViewModel(queueDataSource);
        }
        // Reached for any class that is neither one of these four view models nor a supertype of
        // one.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
