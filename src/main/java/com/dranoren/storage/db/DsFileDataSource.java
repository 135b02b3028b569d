/*
 * Declares the file-metadata operations: inserting files, file names and the cross-reference links
 * between them, and reading them back either once as Single or as Flowable streams that follow
 * database changes.
 */
package com.dranoren.storage.db;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Main entry point for accessing file data.
 */
public interface DsFileDataSource {

  Completable addFiles(DsFile... files);

  Completable addFileNames(DsFileName... filenames);

  Completable updateFileNames(DsFileName... fileNames);

  Completable addFileCrossRefFileNames(DsFileCrossRefDsFileName... dsFileCrossRefDsFileNames);

  Single<List<DsFileCrossRefDsFileName>> getCrossRefs();

  /**
   * The id is matched against the cross-reference rowid column, which holds file name ids.
   */
  Single<List<String>> getCids(int fileNameId);

  Single<List<DsFileName>> getSingleFileName(String forPkgName, String named);

  Single<List<DsFile>> getFiles(List<String> forCids);

  Single<List<DsFile>> getSingleFile(String atCid);

  Flowable<List<DsFileNamesWithFiles>> searchFilesbyName(String pkgName, String fileName, int forResults);

  Flowable<List<DsFileName>> listFileNamesForCid(String forCid);

  Flowable<List<DsFileName>> listRecentFiles(String forPkgName, int limit);
}
