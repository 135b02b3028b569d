/*
 * Implements DsFileDataSource over a DsDao, passing each call through unchanged; the two add
 * methods also log the first element at debug level before delegating. Files, names and
 * cross-reference links are written by separate calls, so a name is tied to a file only once its
 * link row with the name id and cid is inserted as well.
 */
package com.dranoren.storage.db;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.Arrays;
import java.util.List;

/**
 * Concrete implementation of a data source as a db.
 */
public class LocalDsFileDataSource implements DsFileDataSource {
  private final DsDao dao;

  public LocalDsFileDataSource(DsDao dao) {
    this.dao = dao;
  }

  @Override
  public Completable addFiles(DsFile... files) {
    // Logging happens at call time, before the returned Completable is subscribed, so it records
    // requested writes rather than completed ones.
    Log.d("Dao", "Adding DsFile of: " + Arrays.stream(files).iterator().next().toString());
    return dao.addFiles(files);
  }

  @Override
  public Completable addFileNames(DsFileName... filenames) {
    // Only the first name's filename is logged; the DAO skips names whose fileNameId already
    // exists.
    Log.d("Dao", "Adding DsFileName filename: " + Arrays.stream(filenames).iterator().next().filename);
    return dao.addFileNames(filenames);
  }

  @Override
  public Completable updateFileNames(DsFileName... fileNames) {
    return dao.updateFileNames(fileNames);
  }

  @Override
  public Completable addFileCrossRefFileNames(DsFileCrossRefDsFileName... dsFileCrossRefDsFileNames) {
    return dao.addFileCrossRefFileNames(dsFileCrossRefDsFileNames);
  }

  @Override
  public Single<List<DsFileCrossRefDsFileName>> getCrossRefs() {
    return dao.getCrossRefs();
  }

  @Override
  public Single<List<String>> getCids(int forFileNameId) {
    // The id is matched against the cross-reference rowid column.
    return dao.getCids(forFileNameId);
  }

  @Override
  public Single<List<DsFile>> getFiles(List<String> forCids) {
    return dao.getFiles(forCids);
  }

  @Override
  public Single<List<DsFileName>> getSingleFileName(String forPkgName, String named) {
    return dao.getSingleFileName(forPkgName, named);
  }

  @Override
  public Single<List<DsFile>> getSingleFile(String atCid) {
    return dao.getSingleFile(atCid);
  }

  @Override
  public Flowable<List<DsFileNamesWithFiles>> searchFilesbyName(String forPkgName, String withName, int forResults) {
    return dao.searchFilesbyName(forPkgName, withName, forResults);
  }

  @Override
  public Flowable<List<DsFileName>> listFileNamesForCid(String atCid) {
    // Names linked to the cid, newest touched first; the Flowable emits again when either the name
    // or cross-reference table changes.
    return dao.listFileNamesForCid(atCid);
  }

  @Override
  public Flowable<List<DsFileName>> listRecentFiles(String forPkgName, int limit) {
    return dao.listRecentFiles(forPkgName, limit);
  }
}
