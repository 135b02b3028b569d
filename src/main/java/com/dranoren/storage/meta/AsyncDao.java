/*
 * Wraps the storage layer's data sources and the meta database DAO in static calls that report
 * back through a java.util.function.Function callback, whose return value is ignored. Each method
 * builds an RxJava source from an Injection data source, or from MetaDatabase for raw SQL,
 * subscribes to it at once and returns before any result exists. Writes are Completables that map
 * completion to true and any error to false. Reads map their result to an array, a list or one
 * row, and any error to null. Read and raw-query subscriptions are handed with a number to
 * Disposer.delayedDispose, while write subscriptions are not kept, and no state beyond the log tag
 * is shared, so calls may come in any order.
 */
package com.dranoren.storage.meta;

import android.content.Context;
import android.util.Log;

import androidx.sqlite.db.SimpleSQLiteQuery;

import com.dranoren.storage.db.DbQueue;
import com.dranoren.storage.db.DeleteAuditLog;
import com.dranoren.storage.db.DsApp;
import com.dranoren.storage.db.DsFile;
import com.dranoren.storage.db.DsFileCrossRefDsFileName;
import com.dranoren.storage.db.DsFileDeleteLogs;
import com.dranoren.storage.db.DsFileExistLogs;
import com.dranoren.storage.db.DsFileGetLogs;
import com.dranoren.storage.db.DsFileListLogs;
import com.dranoren.storage.db.DsFileName;
import com.dranoren.storage.db.DsFileNamesWithFiles;
import com.dranoren.storage.db.DsFilePutLogs;
import com.dranoren.storage.db.DsFileWithNames;
import com.dranoren.storage.db.ExistAuditLog;
import com.dranoren.storage.db.GetAuditLog;
import com.dranoren.storage.db.Injection;
import com.dranoren.storage.db.ListAuditLog;
import com.dranoren.storage.db.MetaDatabase;
import com.dranoren.storage.db.PutAuditLog;
import com.dranoren.storage.provider.DecentralizedStoreOperation;

import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * Async proxies of the meta DAO methods. The database work runs on the io
 * scheduler and results are delivered through the given callbacks, so these
 * methods may be called from the MAIN or UI thread.
 */
public class AsyncDao {
    /**
     * Log tag used by every debug and error line the methods below write, including the ones that
     * log when no callback was given.
     */
    private static final String TAG = "AsyncDao";

    /**
     * Generic non-parametric SQLite language query against table. This method
     * is useful for administrator tasks such as Vacuum, Optimize, etc.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param callback
     *                with the result in an integer, or <code>null</code> on error
     * @param query
     *                generic SQLite query with no parameters
     */    
    public static void genericQuery(Context context, Function<Integer, Void> callback, SimpleSQLiteQuery query) {
        // The raw statement runs through the DAO on the io scheduler. The result is then delayed
        // by 500 ms and observed on the Android main-thread scheduler, so this is the only
        // callback in the class that this chain moves to the main thread. The subscription goes to
        // Disposer.delayedDispose with 10000L rather than the 2000L every reader below uses.
        Disposer.delayedDispose(
            MetaDatabase.getInstance(context).dao().genericQuery(query)
            .subscribeOn(Schedulers.io())
            .delay(500l, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(
                result -> {
                    // Logged before the callback check, so a null callback still leaves a trace of
                    // the result and the call works as fire-and-forget.
                    Log.d(TAG,"SQLite query result is : "+result);
                    if(callback!=null) {
                            // The Integer is passed on unchanged. The Function's Void return is
                            // discarded.
                            callback.apply(result);
                    }
                },
                throwable -> {
                    // Any failure of the statement ends here. The Throwable is logged with its
                    // stack trace but never reaches the caller.
                    Log.e(TAG, "On generic SQLite query", throwable);
                    if(callback!=null) {
                            // null is the only error signal, so a caller that unboxes the Integer
                            // to int without a null check gets a NullPointerException on any
                            // failed statement.
                            callback.apply(null);
                    }
                }),
            10000L
        );
    }

    /**
     * Runs a full WAL checkpoint.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param callback
     *                with the query result, or <code>null</code> on error
     */
    public static void checkpoint(Context context, Function<Integer, Void> callback)  {
        // FULL is SQLite's checkpoint mode that waits on other connections and copies every
        // write-ahead-log frame back into the main database file. Since it goes through
        // genericQuery, the answer arrives on the main thread after the 500 ms delay, or as null
        // on failure.
        genericQuery(context, callback, new SimpleSQLiteQuery("pragma wal_checkpoint(full)"));
    }

    /**
     * Just a proxy of the DAO @see {@link DsFileDataSource}
     *
     * @param context
     * @param callback
     * @param files 
     *                list of {@link DsFile}
     */
    public static void addFiles(Context context, Function<Boolean, Void> callback, DsFile... files) {
        // No scheduler is set in this chain, so the thread that performs the insert and runs the
        // callback is whatever the data source's Completable uses. The subscription is neither
        // kept nor handed to Disposer, so nothing in this class can cancel the write once it has
        // started.
        Injection.provideDsFileDataSource(context).addFiles(files).subscribe(new CompletableObserver() {
            // The Disposable is dropped here, which is why the caller gets no handle to cancel
            // with.
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Arrays.toString renders every file through its own toString, so a large batch
                // produces one long debug line.
                Log.d(TAG, String.format("File %s was saved successfully to local db.", Arrays.toString(files)));
                if(callback!=null) {
                    // true only says the whole Completable completed. It carries no row count or
                    // per-file status.
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every error maps to false and the Throwable is only logged, so a caller cannot
                // tell one cause of failure from another.
                Log.e(TAG, "Error saving files to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the DAO @see {@link DsFileDataSource}
     *
     * @param context
     * @param callback
     * @param filenames 
     */
    public static void addFileNames(Context context, Function<Boolean, Void> callback, DsFileName... filenames) {
        // Same contract as addFiles, applied to filename rows: true on completion, false on any
        // error, no subscription kept and no scheduler chosen here.
        Injection.provideDsFileDataSource(context).addFileNames(filenames).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // The whole varargs array is printed, so for a batch of two names both appear in
                // one line.
                Log.d(TAG, String.format("Filename %s was saved successfully to local db.", Arrays.toString(filenames)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error path: the Throwable is logged, and the callback below is told false.
                Log.e(TAG, "Error saving filenames to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the DAO @see {@link DsFileDataSource}
     *
     * @param context
     * @param callback
     * @param filenames
     */
    public static void updateFileNames(Context context, Function<Boolean, Void> callback, DsFileName... filenames) {
        // Update Completable for filename rows. Which rows are matched and changed is left to the
        // data source; this method only maps completion to true and error to false.
        Injection.provideDsFileDataSource(context).updateFileNames(filenames).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Reached only after the data source completes the update for the whole array.
                Log.d(TAG, String.format("Filename %s was updated successfully to local db.", Arrays.toString(filenames)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Same false-on-any-error rule as the insert methods.
                Log.e(TAG, "Error updating filenames to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the DAO @see {@link DsFileDataSource}
     *
     * @param context
     * @param callback
     * @param fileCrossRefFileNames 
     */
    public static void addFileCrossRefFileNames(Context context, Function<Boolean, Void> callback, DsFileCrossRefDsFileName... fileCrossRefFileNames) {
        // Links filename rows to cid rows through cross-reference entities. The callback contract
        // is the same true/false mapping as the other writes.
        Injection.provideDsFileDataSource(context).addFileCrossRefFileNames(fileCrossRefFileNames).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Each Arrays.stream(...).iterator().next() starts a fresh stream and returns
                // element 0. For a batch of three links, the line shows the rowid and cid of the
                // first link only.
                Log.d(TAG, "Reference between cid and filename created of fileNameId "+Arrays.stream(fileCrossRefFileNames).iterator().next().rowid + " and cid of "+Arrays.stream(fileCrossRefFileNames).iterator().next().cid);
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "Error creating reference link");
                // false is the only failure signal the caller receives for a link that was not
                // stored.
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the log DAO data source.
     *
     * @param context
     * @param callback
     * @param getLogs 
     */
    public static void addGetLogs(Context context, Function<Boolean, Void> callback, GetAuditLog... getLogs) {
        // Audit-log writes go through the log data source rather than the file one. GET entries
        // follow the same true-on-complete, false-on-error contract, with no scheduler set here.
        Injection.provideDsLogDataSource(context).addGetLogs(getLogs).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Prints every GET entry in the batch via Arrays.toString.
                Log.d(TAG, String.format("Get logs %s was saved successfully to local db.", Arrays.toString(getLogs)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The Throwable stays in the log, and the caller only learns false.
                Log.e(TAG, "Error saving get logs to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the log DAO data source.
     *
     * @param context
     * @param callback
     * @param putLogs 
     */
    public static void addPutLogs(Context context, Function<Boolean, Void> callback, PutAuditLog... putLogs) {
        // PUT audit entries take the same path as addGetLogs, through the log data source's
        // Completable.
        Injection.provideDsLogDataSource(context).addPutLogs(putLogs).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, String.format("Put logs %s was saved successfully to local db.", Arrays.toString(putLogs)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error path shared in shape with the other log writes: log, then false.
                Log.e(TAG, "Error saving put logs to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the log DAO data source.
     *
     * @param context
     * @param callback
     * @param existLogs 
     */
    public static void addExistLogs(Context context, Function<Boolean, Void> callback, ExistAuditLog... existLogs) {
        // EXIST audit entries, same true/false mapping and no kept subscription.
        Injection.provideDsLogDataSource(context).addExistLogs(existLogs).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, String.format("Exist logs %s was saved successfully to local db.", Arrays.toString(existLogs)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any error saving EXIST entries becomes false for the caller.
                Log.e(TAG, "Error saving exist logs to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the log DAO data source.
     *
     * @param context
     * @param callback
     * @param listLogs 
     */
    public static void addListLogs(Context context, Function<Boolean, Void> callback, ListAuditLog... listLogs) {
        // LIST audit entries, written through the log data source with the same callback contract.
        Injection.provideDsLogDataSource(context).addListLogs(listLogs).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, String.format("List logs %s was saved successfully to local db.", Arrays.toString(listLogs)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failure of the LIST batch is logged and reported as false.
                Log.e(TAG, "Error saving list logs to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the log DAO data source.
     *
     * @param context
     * @param callback
     * @param deleteLogs 
     */
    public static void addDeleteLogs(Context context, Function<Boolean, Void> callback, DeleteAuditLog... deleteLogs) {
        // DELETE audit entries, the last of the five log writes that share this pattern.
        Injection.provideDsLogDataSource(context).addDeleteLogs(deleteLogs).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                Log.d(TAG, String.format("Delete logs %s was saved successfully to local db.", Arrays.toString(deleteLogs)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Error path for DELETE entries: log the Throwable and tell the caller false.
                Log.e(TAG, "Error saving delete logs to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the queue DAO data source.
     *
     * @param context
     * @param callback
     * @param queueFiles 
     */
    public static void addQueueFiles(Context context, Function<Boolean, Void> callback, DbQueue... queueFiles) {
        // Queue rows are inserted through the queue data source. As with the other writes,
        // completion gives true, error gives false, and nothing keeps the subscription.
        Injection.provideDbQueueDataSource(context).addQueueFiles(queueFiles).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Logs every queued row in the batch, tagged as ADD to tell it apart from the
                // update path below.
                Log.d(TAG, String.format("Queue files for ADD %s were saved successfully to local db.", Arrays.toString(queueFiles)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any failure to insert queue rows reaches the caller only as false.
                Log.e(TAG, "Error saving queue files for ADD to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the queue DAO data source.
     * 
     * @param context
     *                of the caller (Service,Activity)
     * @param callback
     * @param queueFiles
     *                queue files to update
     */
    public static void updateQueueFiles(Context context, Function<Boolean, Void> callback, DbQueue... queueFiles) {
        // Updates existing queue rows. Which columns change is decided by the data source; this
        // method only reports completion as true and error as false.
        Injection.provideDbQueueDataSource(context).updateQueueFiles(queueFiles).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // The success log is tagged UPDATE so it can be told apart from addQueueFiles in
                // the log.
                Log.d(TAG, String.format("Queue files for UPDATE %s were saved successfully to local db.", Arrays.toString(queueFiles)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Update failures are reported as false, with the Throwable kept in the log only.
                Log.e(TAG, "Error saving queue files for UPDATE to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }

    /**
     * Just a proxy of the app DAO data source.
     *
     * @param context
     * @param callback
     * @param apps 
     */
    public static void registerApp(Context context, Function<Boolean, Void> callback, DsApp... apps) {
        // Registers one or more app rows through the app data source, using the same true/false
        // callback contract as the other writes.
        Injection.provideDsAppDataSource(context).registerApp(apps).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onComplete() {
                // Every app in the batch is printed through its toString.
                Log.d(TAG, String.format("Apps %s were registered successfully to local db.", Arrays.toString(apps)));
                if(callback!=null) {
                    callback.apply(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed registration reaches the caller as false.
                Log.e(TAG, "Error registering apps to local database.", e);
                if(callback!=null) {
                    callback.apply(false);
                }
            }
        });
    }
    
    public static void deleteQueueFiles(Context context, Function<Void, Void> callback, DbQueue... queueFiles) {}

    /**
     * 
     * Queries the file aliases {@link DsFileName} database table by package name
     * and file name and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param packageName
     *                package the file name belongs to
     * @param fileName
     *                name that might be associated with a file that is stored in
     *                the DRANOREN cloud network
     * @param callback
     *                with the first matching {@link DsFileName}, or <code>null</code>
     */
    public static void getSingleFileName(Context context, String packageName, String fileName, Function<DsFileName, Void> callback) {
        // The source yields a list of filename rows for the package and name pair, and only its
        // first element is reported. For example, two matching rows give the callback
        // result.get(0) and drop the other, while zero rows give null.
        Disposer.delayedDispose(
            Injection.provideDsFileDataSource(context).getSingleFileName(packageName, fileName)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    result -> {
                        // A null callback skips the whole success branch, including the debug log,
                        // because the log line sits inside this check.
                        if(callback!=null) {
                            // toArray(...).length > 0 is a non-empty test on the list. It builds a
                            // throwaway array just to count the rows.
                            if(result.toArray(new DsFileName[0]).length>0) {
                                Log.d(TAG, "Found filename with reference "+fileName+" that is "+result.get(0).filename);
                                callback.apply(result.get(0));
                            } else {
                                // null here means no row matched. The error path also sends null,
                                // so a caller cannot tell an empty result from a failed query.
                                callback.apply(null);
                            }
                        }
                    },
                    throwable -> {
                        // Query failures are logged with their stack trace, and the caller sees
                        // the same null as for "not found".
                        Log.e(TAG, "While searching filenames in database.", throwable);
                        if(callback!=null) {
                            callback.apply(null);
                        }
                    }),
            2000L
        );
    }

    /**
     * 
     * Queries the cids referenced by a file name and return immediately.
     * @param context
     *                of the caller(Service,Activity)
     * @param fileNameId
     *                to find the cids referenced by this fileNameId.
     * @param callback
     *                with the list of referenced cids
     */
    public static void getCids(Context context, int fileNameId, Function<List<String>, Void> callback) {
        // Reads the cids linked to one filename row by its int id and passes the list on as given.
        // An empty list means no links, while null means the query failed.
        Disposer.delayedDispose(
            Injection.provideDsFileDataSource(context).getCids(fileNameId)
                .subscribeOn(Schedulers.io())
                .subscribe(
                    result -> {
                        // Logged before the callback check, unlike getSingleFileName, so the cids
                        // are recorded even without a callback.
                        Log.d(TAG, "Found cid references of " + Arrays.toString(result.toArray(new String[0])));
                        if(callback!=null) {
                            callback.apply(result);
                        }
                    },
                    throwable -> {
                        // The error branch sends null, never an empty list.
                        Log.e(TAG, "While searching files and aliases in database.", throwable);
                        if(callback!=null) {
                            callback.apply(null);
                        }
                    }),
            2000L
        );
    }

    /**
     * 
     * Queries the file {@link DsFile} database table by cid and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param cid
     *                string that might be associated with a file that is stored in
     *                the DRANOREN cloud network
     * @param callback
     *                with the first matching {@link DsFile}, or <code>null</code>
     */
    public static void getSingleFile(Context context, String cid, Function<DsFile, Void> callback) {
                        // Same first-match rule as getSingleFileName, keyed by cid. One or more
                        // rows give result.get(0), none gives null, and an error also gives null.
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).getSingleFile(cid)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    result -> {
                                        if(callback!=null) {
                                            if(result.toArray(new DsFile[0]).length>0) {
                                                // The requested cid and the cid of the row found are
                                                // logged side by side.
                                                Log.d(TAG, "Found file with cid reference "+cid+" that is "+result.get(0).cid);
                                                callback.apply(result.get(0));
                                            } else {
                                                // Empty result: callback gets null, exactly as on
                                                // error.
                                                callback.apply(null);
                                            }
                                        }
                                    },
                                    throwable -> {
                                        // Failure path: logged, then null to the caller.
                                        Log.e(TAG, "While searching files in database.", throwable);
                                        if(callback!=null) {
                                            callback.apply(null);
                                        }
                                    }), 2000L);
    }

    /**
     * 
     * Queries the file {@link DsFile} database table and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param callback
     *                with the result that is a {@link DsFile} of list of any
     *                possible elements of the file database table
     */
    public static void getFiles(Context context, Function<DsFile[], Void> callback, List<String> cids) {
                        // Looks up file rows for the given cids and hands them over as an array.
                        // An empty array means no cid matched, while null only comes from the
                        // error branch below.
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).getFiles(cids)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    result -> {
                                        // Each toArray call builds a new array, so the array the
                                        // callback receives is separate from the one used for this
                                        // log line and from the source's list.
                                        Log.d(TAG, "Got files of: "+Arrays.toString(result.toArray(new DsFile[0])));
                                        if(callback!=null) {
                                            callback.apply(result.toArray(new DsFile[0]));
                                        }
                                    },
                                    throwable -> {
                                        // Read failures reach the caller as a null array.
                                        Log.e(TAG, "While getting files from database.", throwable);
                                        if(callback!=null) {
                                            callback.apply(null);
                                        }
                                    }), 2000L);
    }

    /**
     * 
     * Queries the app {@link DsApp} database table by packageName and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param packageName
     *                string that is an App package name to look for
     * @param callback
     *                with the result that is a single app in the database registered entries
     *                by packageName
     */
    public static void getSingleApp(Context context, String packageName, Function<DsApp, Void> callback) {
                        // The success branch passes whatever single app the source emits,
                        // unchanged. Only the error branch sends null here, so what happens for an
                        // unknown package name depends on the data source.
                        Disposer.delayedDispose(Injection.provideDsAppDataSource(context).getSingleApp(packageName)
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                    result -> {
                                        if(callback!=null) {
                                            callback.apply(result);
                                        }
                                    },
                                    throwable -> {
                                        // Errors are logged and the caller gets null in place of
                                        // an app.
                                        Log.e(TAG, "While getting single app from database.", throwable);
                                        if(callback!=null) {
                                            callback.apply(null);
                                        }
                                    }), 2000L);
    }

    /**
     * 
     * Queries all registered apps {@link DsApp} and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param callback
     *                with the registered apps in the database
     */
    public static void getRegisteredApps(Context context, Function<DsApp[], Void> callback) {
                        // Converts the registered-app list to an array for the callback. Zero
                        // registered apps give an empty array, and null only comes from the error
                        // branch.
                        Disposer.delayedDispose(Injection.provideDsAppDataSource(context).getRegisteredApps()
                            .subscribeOn(Schedulers.io())
                            // One answer: the query emits again on every later change of its table.
                            .take(1)
                                    .subscribe(
                                            result -> {
                                                // Runs once per emission that passes take(1), that
                                                // is, at most once.
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsApp[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Failure to read the app table reaches the caller
                                                // as null.
                                                Log.e(TAG, "While getting registered apps from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * 
     * Queries the total size of the files of a package and return immediately.
     * 
     * @param context
     *                of the caller(Service,Activity)
     * @param packageName
     *                string that is an App package name to look for
     * @param callback
     *                with the file size of the package
     */
    public static void getPackageFileSize(Context context, String packageName, Function<Long, Void> callback) {
                        // The Long size is produced by the data source and forwarded unchanged.
                        // Errors arrive as null, so callers must null-check before unboxing to
                        // long.
                        Disposer.delayedDispose(Injection.provideDsAppDataSource(context).getPackageFileSize(packageName)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                // No log on success; only the value goes to the
                                                // callback.
                                                if(callback!=null) {
                                                    callback.apply(result);
                                                }
                                            },
                                            throwable -> {
                                                Log.e(TAG, "While getting registered apps from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * Passes op and the file-path varargs straight to the queue data source. Calling with no paths
     * passes an empty array, and the matching rows reach the callback as a DbQueue array, or null
     * on error.
     */
    public static void getQueueFiles(Context context, DecentralizedStoreOperation op, Function<DbQueue[], Void> callback, String... filepaths) {
        Disposer.delayedDispose(Injection.provideDbQueueDataSource(context).getQueueFiles(op, filepaths)
            .subscribeOn(Schedulers.io())
            // One answer: the query emits again on every later change of its table.
            .take(1)
                    .subscribe(
                            result -> {
                                // Converts the first emitted list to an array; an empty queue
                                // selection gives a zero-length array.
                                if(callback!=null) {
                                    callback.apply(result.toArray(new DbQueue[0]));
                                }
                            },
                            throwable -> {
                                // Error path: logged, and the caller gets null rather than an
                                // empty array.
                                Log.e(TAG, "While getting DbQueue from database.", throwable);
                                if(callback!=null) {
                                    callback.apply(null);
                                }
                            }), 2000L);
    }

    /**
     * op and limit are forwarded unchanged. How zero or a negative limit is treated is up to the
     * data source's query.
     */
    public static void pendingFiles(Context context, DecentralizedStoreOperation op, int limit, Function<DbQueue[], Void> callback) {
        Disposer.delayedDispose(Injection.provideDbQueueDataSource(context).pendingFiles(op, limit)
            .subscribeOn(Schedulers.io())
            // One answer: the query emits again on every later change of its table.
            .take(1)
                    .subscribe(
                            result -> {
                                // Called at most once because of take(1).
                                if(callback!=null) {
                                    callback.apply(result.toArray(new DbQueue[0]));
                                }
                            },
                            throwable -> {
                                // A failed pending-rows read reaches the caller as null.
                                Log.e(TAG, "While getting pending DbQueue from database.", throwable);
                                if(callback!=null) {
                                    callback.apply(null);
                                }
                            }), 2000L);
    }

    /**
     * maxRetries travels with op and limit to the data source, which decides which rows count as
     * failed. No take(1) is applied here, unlike pendingFiles, so if the source emits more than
     * once the callback runs once per emission.
     */
    public static void failedFiles(Context context, DecentralizedStoreOperation op, int limit, int maxRetries, Function<DbQueue[], Void> callback) {
        Disposer.delayedDispose(Injection.provideDbQueueDataSource(context).failedFiles(op, limit, maxRetries)
            .subscribeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                if(callback!=null) {
                                    // Each emission is converted to a fresh array before the
                                    // callback sees it.
                                    callback.apply(result.toArray(new DbQueue[0]));
                                }
                            },
                            throwable -> {
                                Log.e(TAG, "While getting failed DbQueue from database.", throwable);
                                if(callback!=null) {
                                    callback.apply(null);
                                }
                            }), 2000L);
    }

    /**
     * Finished queue rows for op, up to the limit the data source applies. Like failedFiles, this
     * chain has no take(1).
     */
    public static void finishedFiles(Context context, DecentralizedStoreOperation op, int limit, Function<DbQueue[], Void> callback) {
        Disposer.delayedDispose(Injection.provideDbQueueDataSource(context).finishedFiles(op, limit)
            .subscribeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                if(callback!=null) {
                                    callback.apply(result.toArray(new DbQueue[0]));
                                }
                            },
                            throwable -> {
                                // Errors are logged and reported as null.
                                Log.e(TAG, "While getting finished DbQueue from database.", throwable);
                                if(callback!=null) {
                                    callback.apply(null);
                                }
                            }), 2000L);
    }

    /**
     * Running queue rows for op, with the same array-or-null contract as the other queue readers.
     */
    public static void runningFiles(Context context, DecentralizedStoreOperation op, int limit, Function<DbQueue[], Void> callback) {
        Disposer.delayedDispose(Injection.provideDbQueueDataSource(context).runningFiles(op, limit)
            .subscribeOn(Schedulers.io())
                    .subscribe(
                            result -> {
                                if(callback!=null) {
                                    callback.apply(result.toArray(new DbQueue[0]));
                                }
                            },
                            throwable -> {
                                // Failure path for the running-rows read: log, then null.
                                Log.e(TAG, "While getting running DbQueue from database.", throwable);
                                if(callback!=null) {
                                    callback.apply(null);
                                }
                            }), 2000L);
    }

    /**
     * packageName, fileName and limit are passed as given to the data source's search. The
     * callback gets the filename-with-files groups as an array, or null on error.
     */
    public static void searchFilesbyName(Context context, String packageName, String fileName, int limit, Function<DsFileNamesWithFiles[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).searchFilesbyName(packageName, fileName, limit)
                            .subscribeOn(Schedulers.io())
                            // One answer: the query emits again on every later change of its tables.
                            .take(1)
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    // An empty search result gives a zero-length array,
                                                    // not null.
                                                    callback.apply(result.toArray(new DsFileNamesWithFiles[0]));
                                                }
                                            },
                                            throwable -> {
                                                Log.e(TAG, "While getting a filename from the database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    //For debugging purposes:
    public static void getCrossRefs(Context context) {
                        // Reads all cross references for logging only. There is no callback, so
                        // nothing reaches the caller, and the subscription still goes through
                        // Disposer.
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).getCrossRefs()
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                // Only element 0 of the result is printed.
                                                Log.d(TAG, "The Current Cross References are: "+ result.get(0).toString());
                                            },
                                            throwable -> {
                                                // The Throwable is appended as text, so the log
                                                // shows its toString without a stack trace.
                                                Log.e(TAG, "While getting Cross References from the database." + throwable);
                                            }), 2000L);
    }

    /**
     * Forwards the alias rows for one cid as the List the source emitted. No array conversion is
     * done, unlike most readers here.
     */
    public static void listFileNamesForCid(Context context, String cid, Function<List<DsFileName>, Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).listFileNamesForCid(cid)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    // The callback receives the source's list object
                                                    // itself.
                                                    callback.apply(result);
                                                }
                                            },
                                            throwable -> {
                                                Log.e(TAG, "While listing file aliases in database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * Recent files of one package, up to limit, each with its names. They are handed over as an
     * array, or as null on error.
     */
    public static void listRecentFiles(Context context, String packageName, int limit, Function<DsFileWithNames[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsFileDataSource(context).listRecentFiles(packageName, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFileWithNames[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Read failures of the recent-file query are
                                                // reported as null.
                                                Log.e(TAG, "While searching files and aliases in database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * cid and limit are forwarded unchanged to the log data source. The GET audit rows come back
     * as an array, empty when none exist and null when the query fails.
     */
    public static void listGetAuditLogs(Context context, String cid, int limit, Function<DsFileGetLogs[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsLogDataSource(context).listGetAuditLogs(cid, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFileGetLogs[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Logged with stack trace, then null to the caller.
                                                Log.e(TAG, "While retrieving GET logs from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * PUT audit rows for one cid, following the same array-or-null contract as listGetAuditLogs.
     */
    public static void listPutAuditLogs(Context context, String cid, int limit, Function<DsFilePutLogs[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsLogDataSource(context).listPutAuditLogs(cid, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFilePutLogs[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Failure path: null to the caller.
                                                Log.e(TAG, "While retrieving PUT logs from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * EXIST audit rows for one cid, up to limit as applied by the data source.
     */
    public static void listExistAuditLogs(Context context, String cid, int limit, Function<DsFileExistLogs[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsLogDataSource(context).listExistAuditLogs(cid, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFileExistLogs[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Errors in the EXIST read are reported as null.
                                                Log.e(TAG, "While retrieving EXIST logs from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * LIST audit rows for one cid, with the same conversion to an array.
     */
    public static void listListAuditLogs(Context context, String cid, int limit, Function<DsFileListLogs[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsLogDataSource(context).listListAuditLogs(cid, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFileListLogs[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Failure to read LIST logs reaches the caller as
                                                // null.
                                                Log.e(TAG, "While retrieving LIST logs from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }

    /**
     * DELETE audit rows for one cid, the last of the five audit readers that share this pattern.
     */
    public static void listDeleteAuditLogs(Context context, String cid, int limit, Function<DsFileDeleteLogs[], Void> callback) {
                        Disposer.delayedDispose(Injection.provideDsLogDataSource(context).listDeleteAuditLogs(cid, limit)
                            .subscribeOn(Schedulers.io())
                                    .subscribe(
                                            result -> {
                                                if(callback!=null) {
                                                    callback.apply(result.toArray(new DsFileDeleteLogs[0]));
                                                }
                                            },
                                            throwable -> {
                                                // Errors are logged, and the caller gets null rather
                                                // than an empty array.
                                                Log.e(TAG, "While retrieving DELETE logs from database.", throwable);
                                                if(callback!=null) {
                                                    callback.apply(null);
                                                }
                                            }), 2000L);
    }
}
