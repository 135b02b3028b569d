/*
 * Forwards audit-log writes and reads unchanged to a DsLogDataSource, holding no state besides
 * that source. Each of the five add methods takes one audit-log type (get, put, exist, list or
 * delete) as varargs and returns a Completable. Each of the five list methods returns a Flowable
 * of the matching DsFile...Logs type for an app name and limit. All methods are package-private.
 */
package com.dranoren.storage.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.storage.db.DeleteAuditLog;
import com.dranoren.storage.db.DsFileDeleteLogs;
import com.dranoren.storage.db.DsFileExistLogs;
import com.dranoren.storage.db.DsFileGetLogs;
import com.dranoren.storage.db.DsFileListLogs;
import com.dranoren.storage.db.DsFilePutLogs;
import com.dranoren.storage.db.DsLogDataSource;
import com.dranoren.storage.db.ExistAuditLog;
import com.dranoren.storage.db.GetAuditLog;
import com.dranoren.storage.db.ListAuditLog;
import com.dranoren.storage.db.PutAuditLog;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public class DsLogViewModel extends ViewModel {
    private final DsLogDataSource dataSource;

    public DsLogViewModel(DsLogDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The whole varargs array reaches the data source in one call, and the caller learns of
     * completion or error only through the returned Completable.
     */
    Completable addGetLogs(GetAuditLog... getAuditLogs){
        return this.dataSource.addGetLogs(getAuditLogs);
    }

    Completable addPutLogs(PutAuditLog... putAuditLogs) {
        return this.dataSource.addPutLogs(putAuditLogs);
    }

    Completable addExistLogs(ExistAuditLog... existAuditLogs) {
        return this.dataSource.addExistLogs(existAuditLogs);
    }

    Completable addListLogs(ListAuditLog... listAuditLogs) {
        return this.dataSource.addListLogs(listAuditLogs);
    }

    Completable addDeleteLogs(DeleteAuditLog... deleteAuditLogs){
        return this.dataSource.addDeleteLogs(deleteAuditLogs);
    }

    /**
     * The list methods take the same arguments and differ only in the log type they return;
     * aclAppName and limit pass through unchanged.
     */
    Flowable<List<DsFileGetLogs>> listGetAuditLogs(String aclAppName, int limit) {
        return this.dataSource.listGetAuditLogs(aclAppName, limit);
    }

    Flowable<List<DsFilePutLogs>> listPutAuditLogs(String aclAppName, int limit) {
        return this.dataSource.listPutAuditLogs(aclAppName, limit);
    }

    Flowable<List<DsFileExistLogs>> listExistAuditLogs(String aclAppName, int limit) {
        return this.dataSource.listExistAuditLogs(aclAppName, limit);
    }

    Flowable<List<DsFileListLogs>> listListAuditLogs(String aclAppName, int limit) {
        return this.dataSource.listListAuditLogs(aclAppName, limit);
    }

    Flowable<List<DsFileDeleteLogs>> listDeleteAuditLogs(String aclAppName, int limit) {
        return this.dataSource.listDeleteAuditLogs(aclAppName, limit);
    }
}
