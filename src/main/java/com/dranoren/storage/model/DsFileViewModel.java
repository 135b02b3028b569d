/*
 * Forwards writes and queries for files and file names unchanged to a DsFileDataSource, holding no
 * state besides that source. Its package-private methods return the source's Completable or a
 * Flowable of DsFileName lists.
 */
package com.dranoren.storage.model;

import androidx.lifecycle.ViewModel;

import com.dranoren.storage.db.DsFile;
import com.dranoren.storage.db.DsFileDataSource;
import com.dranoren.storage.db.DsFileName;

import io.reactivex.Completable;
import io.reactivex.Flowable;

import java.util.List;

public class DsFileViewModel extends ViewModel {
    private final DsFileDataSource dataSource;

    public DsFileViewModel(DsFileDataSource dataSource) {
        this.dataSource = dataSource;
    }

    Completable addFiles(DsFile... files) {
        return this.dataSource.addFiles(files);
    }

    Completable addFileNames(DsFileName... filenames) {
        return this.dataSource.addFileNames(filenames);
    }

    Flowable<List<DsFileName>> listFileNamesForCid(String cid) {
        return this.dataSource.listFileNamesForCid(cid);
    }

    /**
     * aclAppName and limit pass straight through, and the data source decides the ordering and
     * what counts as recent.
     */
    Flowable<List<DsFileName>> listRecentFiles(String aclAppName, int limit) {
        return this.dataSource.listRecentFiles(aclAppName, limit);
    }
}
