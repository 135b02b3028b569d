/*
 * Builds data sources and view-model factories from the shared MetaDatabase: each provide method
 * fetches the singleton database for the context and wraps its one DsDao in the matching Local
 * implementation, and provideViewModelFactory chooses which source to give a ViewModelFactory
 * based on the requested view-model class.
 */
package com.dranoren.storage.db;

import android.content.Context;
import android.util.Log;

import com.dranoren.storage.model.DbQueueViewModel;
import com.dranoren.storage.model.DsAppViewModel;
import com.dranoren.storage.model.DsFileViewModel;
import com.dranoren.storage.model.DsLogViewModel;
import com.dranoren.storage.model.ViewModelFactory;

public class Injection {
  private final static String TAG = "Injection";

  public static DsFileDataSource provideDsFileDataSource(Context context) {
    MetaDatabase database = MetaDatabase.getInstance(context);
    return new LocalDsFileDataSource(database.dao());
  }

  public static DbQueueDataSource provideDbQueueDataSource(Context context) {
    MetaDatabase database = MetaDatabase.getInstance(context);
    return new LocalDbQueueDataSource(database.dao());
  }

  public static DsAppDataSource provideDsAppDataSource(Context context) {
    MetaDatabase database = MetaDatabase.getInstance(context);
    return new LocalDsAppDataSource(database.dao());
  }

  public static DsLogDataSource provideDsLogDataSource(Context context) {
    MetaDatabase database = MetaDatabase.getInstance(context);
    return new LocalDsLogDataSource(database.dao());
  }

  /**
   * Checks run in order and the first that holds wins; isAssignableFrom is true when the given
   * class equals the view-model class or is a supertype of it, so passing Object.class takes the
   * DsFileViewModel branch.
   */
  public static ViewModelFactory provideViewModelFactory(Context context, Class<?> viewModelClass) {
    if (viewModelClass.isAssignableFrom(DsFileViewModel.class)) {
      DsFileDataSource dataSource = provideDsFileDataSource(context);
      return new ViewModelFactory(dataSource);
    }
    if (viewModelClass.isAssignableFrom(DbQueueViewModel.class)) {
      DbQueueDataSource queueDataSource = provideDbQueueDataSource(context);
      return new ViewModelFactory(queueDataSource);
    }
    if (viewModelClass.isAssignableFrom(DsAppViewModel.class)) {
      DsAppDataSource appDataSource = provideDsAppDataSource(context);
      return new ViewModelFactory(appDataSource);
    }
    if (viewModelClass.isAssignableFrom(DsLogViewModel.class)) {
      DsLogDataSource logDataSource = provideDsLogDataSource(context);
      return new ViewModelFactory(logDataSource);
    }

    // Any other class gets a logged warning and a null factory, which callers must handle.
    Log.w(TAG, "Unassignable model class for the view model factory: " + viewModelClass.getCanonicalName());
    return null;
  }
}
