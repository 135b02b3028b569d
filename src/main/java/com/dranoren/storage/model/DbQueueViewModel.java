/*
 * Gives UI code access to DbQueue queue records by forwarding each call unchanged to a
 * DbQueueDataSource, and holds no other state. Writes return the source's Completable and queries
 * its Flowable of lists. Every method is package-private, so only code in this package can call
 * them.
 */
package com.dranoren.storage.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.storage.db.DbQueue;
import com.dranoren.storage.db.DbQueueDataSource;
import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public class DbQueueViewModel extends ViewModel {
    /**
     * Set once by the constructor; ViewModelFactory supplies the queue source it was built with.
     */
    private final DbQueueDataSource dataSource;

    public DbQueueViewModel(DbQueueDataSource dataSource) {
        this.dataSource = dataSource;
    }

    Completable addQueueFiles(DbQueue... queueFiles){
        return this.dataSource.addQueueFiles(queueFiles);
    }

    Completable updateQueueFiles(DbQueue... queueFiles) {
        return this.dataSource.updateQueueFiles(queueFiles);
    }

    Flowable<List<DbQueue>> getQueueFiles(DecentralizedStoreOperation op, String... filename) {
        return this.dataSource.getQueueFiles(op, filename);
    }

    Flowable<List<DbQueue>> pendingFiles(DecentralizedStoreOperation op, int limit) {
        return this.dataSource.pendingFiles(op, limit);
    }

    /**
     * retry is passed on with op and limit, and the data source decides how it shapes the result.
     */
    Flowable<List<DbQueue>> failedFiles(DecentralizedStoreOperation op, int limit, int retry) {
        return this.dataSource.failedFiles(op, limit, retry);
    }

    Flowable<List<DbQueue>> finishedFiles(DecentralizedStoreOperation op, int limit) {
        return this.dataSource.finishedFiles(op, limit);
    }

    Flowable<List<DbQueue>> runningFiles(DecentralizedStoreOperation op, int limit) {
        return this.dataSource.runningFiles(op, limit);
    }
}
