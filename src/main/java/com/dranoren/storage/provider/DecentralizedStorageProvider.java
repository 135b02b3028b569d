/*
 * Exposes decentralized storage to the Android Storage Access Framework as a DocumentsProvider.
 * onCreate schedules a delayed key client startup that builds the decentralized layer and then
 * releases a latch; queryRoots waits on that latch before reading the package store, and in doing
 * so records the root DID. A document id is one of three things: that root DID, whose children are
 * the registered apps; a package name, whose children are that app's file names; or a file CID,
 * looked up in the metadata database through a DAO created on first use. Reads serve the local CID
 * file and download it first when it is absent, while writes upload the content on close and
 * rename the local file to its new CID.
 */
package com.dranoren.storage.provider;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Point;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.LoggingRemoteErrorHandler;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.R;
import com.dranoren.storage.DecentralizedLayer;
import com.dranoren.storage.SwtGateway;
import com.dranoren.storage.db.DsApp;
import com.dranoren.storage.db.DsDao;
import com.dranoren.storage.db.DsFile;
import com.dranoren.storage.db.DsFileCrossRefDsFileName;
import com.dranoren.storage.db.DsFileName;
import com.dranoren.storage.db.DsFileNamesWithFiles;
import com.dranoren.storage.db.MetaDatabase;

import io.ipfs.multibase.Base58;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class DecentralizedStorageProvider extends DocumentsProvider {

    static private final String TAG ="ClearCLOUD";
    /**
     * Limit passed to the name search; each matching name can bring several file versions and each
     * version becomes a row, so a search may return more than 20 rows.
     */
    private static final int MAX_SEARCH_RESULTS = 20;
    /**
     * Number of recent names queryRecentDocuments lists, each shown as one row.
     */
    private static final int MAX_LAST_MODIFIED = 5;

    /**
     * Columns queryRoots returns when the caller passes a null projection; the icon that
     * addPackageRoot adds is dropped under this default, because RowBuilder ignores columns
     * outside the projection.
     */
    private static final String[] DEFAULT_ROOT_PROJECTION = new String[] { Root.COLUMN_ROOT_ID,
            Root.COLUMN_MIME_TYPES,
            Root.COLUMN_FLAGS, Root.COLUMN_ICON, Root.COLUMN_TITLE, Root.COLUMN_SUMMARY,
            Root.COLUMN_DOCUMENT_ID, Root.COLUMN_AVAILABLE_BYTES };

    /**
     * Columns for document queries under a null projection; the icon values from includeApp and
     * includeFile are dropped here for the same reason.
     */
    private static final String[] DEFAULT_DOCUMENT_PROJECTION = new String[] {
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_FLAGS, Document.COLUMN_SIZE };

    private CountDownLatch startupLatch;                       // Released once key client startup has finished.
    private DerivedKeyClient keyClient;                        // Key client used to start the SWT gateway.
    private Context appContext;                                // The application context for the provider.
    private String rootDid;                                    // DID of this app's package store; lists registered apps when queried.
    private DsDao dao = null;                                  // Data access object for metadata database.

    @Override
    public boolean onCreate()   {
        this.appContext = getContext();
        // Single count, released once the startup callback finishes whether or not a key client
        // was produced.
        startupLatch = new CountDownLatch(1);

        // The Handler binds to the looper of the thread running onCreate, so the startup lambda
        // runs there 2500 ms later and onCreate returns at once.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            /* This code executes a delay after so as to wait for the configured key client. */
            this.keyClient = new DerivedKeyClient(getContext(), new LoggingRemoteErrorHandler());
            // The callback receives the created client or null; with null only a warning is logged
            // and no layer is built.
            this.keyClient.create(appContext, 2000, kc -> {
                if (kc == null)
                    Log.w(TAG, "Document provider could not initialize key client.");
                else {
                    try {
                        // The new layer object is not stored in a field; the provider reaches the
                        // layer later only through DecentralizedLayer.getInstance().
                        new DecentralizedLayer(appContext, new SwtGateway(keyClient), kc);
                    }   catch (Exception e) {
                        Log.e("SWT", "Failure creating & starting SWT gateway.", e);
                    }
                    Log.i(TAG, "Key client for storage provider initialized and decentralized layer.");
                }
                // Reached on both branches and after a caught gateway failure, so queryRoots is
                // released even when the layer was not built.
                startupLatch.countDown();
                return null;
            });
        }, 2500);
        Log.v(TAG, "onCreate for document provider.");
        // Reports success while startup is still pending in the posted lambda.
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        Log.v(TAG, "queryRoots");
        try {
            // Waits up to 5 seconds; the boolean result is ignored, so after a timeout or an
            // interrupt the method still goes on to read the layer.
            startupLatch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException ie) {
            Log.d(TAG, "Thread interrupted waiting for startup latch to trigger.");
        }
        final MatrixCursor result =
                new MatrixCursor(resolveRootProjection(projection));
        // The dao is created on the first call, and every queryRoots adds the package root row.
        if(this.dao == null)
            this.dao = MetaDatabase.getInstance(getContext()).dao();
        // Exactly one root row is produced, for this app's own package.
        MatrixCursor.RowBuilder row = result.newRow();
        String appName = appContext.getString(R.string.app_name);
        addPackageRoot(row, appContext.getPackageName(), appName); // Should pull long label from app.
        return result;
    }

    /**
     * Fills one root row from the package store; the root document id is the storage root key, and
     * for this app's own package the store's DID is saved as rootDid, which queryDocument and
     * queryChildDocuments compare ids against.
     */
    private void addPackageRoot(MatrixCursor.RowBuilder row, String packageName, String displayName) {
        DecentralizedStorage decentralizedStorage =
                DecentralizedLayer.getInstance().getPackageStore(packageName);

        if(packageName.equals(appContext.getPackageName()))
            rootDid = decentralizedStorage.getDid();

        StorageClassRoot storageClassRoot = decentralizedStorage.getRoot();

        row.add(Root.COLUMN_ROOT_ID, packageName);
        row.add(Root.COLUMN_SUMMARY, "Decentralized");
        // These flags let the system picker call createDocument, queryRecentDocuments and
        // querySearchDocuments, passing this root id, which is the package name.
        row.add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE |
                    Root.FLAG_SUPPORTS_RECENTS |
                    Root.FLAG_SUPPORTS_SEARCH);
        row.add(Root.COLUMN_TITLE, displayName);
        row.add(Root.COLUMN_DOCUMENT_ID, storageClassRoot.getRootKey());
        // The allowed child types are sent as one newline-separated string.
        row.add(Root.COLUMN_MIME_TYPES, getChildMimeTypes());
        row.add(Root.COLUMN_AVAILABLE_BYTES, storageClassRoot.getFreeSpace());
        PackageInfo packageInfo = getPackageInfo(packageName);
        // No icon column is added when the package lookup fails.
        if(packageInfo != null)
            row.add(Root.COLUMN_ICON, packageInfo.applicationInfo.icon);
    }

    /**
     * Returns the installed package's info with metadata, or null when the package manager does
     * not know the name; callers treat null as having no icon.
     */
    PackageInfo getPackageInfo(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = appContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error finding package icon.", e);
            return null;
        }
        return packageInfo;
    }

    @Override
    public Cursor queryRecentDocuments(String packageName, String[] projection) throws FileNotFoundException {
        Log.v(TAG, "queryRecentDocuments");
        final MatrixCursor result = new MatrixCursor(resolveDocumentProjection(projection));
        // Takes at most MAX_LAST_MODIFIED (5) recent names, then looks up one match per name and
        // shows its most recent file version. The queries are live (they never complete), so each
        // takes the first answer.
        if(dao == null)
            dao = MetaDatabase.getInstance(getContext()).dao();
        List<DsFileName> dsFileNames = dao.listRecentFiles(packageName, MAX_LAST_MODIFIED).blockingFirst();
        for(DsFileName fileName : dsFileNames) {
            // Searching with the exact stored filename and a limit of 1 yields that name's group;
            // get(0) relies on the search finding the name it just listed.
            List<DsFileNamesWithFiles> fileNamesWithFiles = dao.searchFilesbyName(packageName, fileName.filename, 1).blockingFirst();
            DsFileNamesWithFiles fileNameWithFile = fileNamesWithFiles.get(0);
            // The package name is passed so that includeFile shows this package's name for the CID
            // rather than the first name from any package.
            includeFile(result, fileNameWithFile.getMostRecentFile(), packageName);
        }
        return result;
    }


    @Override
    public Cursor querySearchDocuments(String packageName, String query, String[] projection) {
        Log.v(TAG, "querySearchDocuments");
        final MatrixCursor result = new MatrixCursor(resolveDocumentProjection(projection));
        if(dao == null)
            dao = MetaDatabase.getInstance(getContext()).dao();
        // Each matching name comes with all of its file versions.
        List<DsFileNamesWithFiles> dsFileNames = dao.searchFilesbyName(packageName, query, MAX_SEARCH_RESULTS).blockingFirst();
        for(DsFileNamesWithFiles fileNames : dsFileNames) {
            for(DsFile file : fileNames.files) {
                // The name's own package is used, so the display name comes from that package's
                // entry.
                includeFile(result, file, fileNames.fileName.packageName);
            }
        }
        return result;
    }

    /**
     * Turns a missing store into FileNotFoundException, which the framework passes on to the
     * client as a failed lookup.
     */
    private DecentralizedStorage getPackageStore(String packageName) throws FileNotFoundException {
        DecentralizedStorage decentralizedStorage = DecentralizedLayer.getInstance().getPackageStore(packageName);
        if(decentralizedStorage == null)
            throw new FileNotFoundException(String.format("Could not find decentralized storage manager for %s", packageName));
        return decentralizedStorage;
    }


    @Override
    public AssetFileDescriptor openDocumentThumbnail(String documentId, Point sizeHint, CancellationSignal signal) throws FileNotFoundException {
        Log.v(TAG, "openDocumentThumbnail");
        // getFileForDocId creates the DAO if needed, so dao is already set on the next line.
        DsFile dsFile = getFileForDocId(documentId);
        List<DsFileName> dsFileNames = dao.listFileNamesForCid(dsFile.cid).blockingFirst();
        // The file's first registered name decides which package store holds the CID file.
        DecentralizedStorage decentralizedStorage = getPackageStore(dsFileNames.get(0).packageName);
        ParcelFileDescriptor pfd = ParcelFileDescriptor
                .open(dsFile.getCidFile(decentralizedStorage), ParcelFileDescriptor.MODE_READ_ONLY);
        // The whole local CID file is returned, from offset 0 with an unknown length.
        return new AssetFileDescriptor(pfd, 0, AssetFileDescriptor.UNKNOWN_LENGTH);

    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        Log.v(TAG, "queryDocument with id = " + documentId);
        final MatrixCursor result = new MatrixCursor(resolveDocumentProjection(projection));
        // rootDid is null until queryRoots has run, so before that every id takes the file branch.
        if(documentId.equals(this.rootDid)) {
            if(dao == null)
                dao = MetaDatabase.getInstance(getContext()).dao();
            // Each registered app becomes a directory row, so querying the root document returns
            // the app list rather than a single row for the root.
            List<DsApp> dsApps = dao.getRegisteredApps().blockingFirst();
            if (dsApps != null) {
                for (DsApp app : dsApps) {
                    includeApp(result, app);
                }
            }
        }
        else {
            // An unknown id yields an empty cursor rather than an exception.
            DsFile dsFile = getFileForDocId(documentId);
            if (dsFile != null) {
                includeFile(result, dsFile, null);
            }
        }
        return result;
    }

    /**
     * Builds a directory row whose document id is the package name; queryChildDocuments later
     * receives that id as an app folder.
     */
    private void includeApp(MatrixCursor result, DsApp app) {
        final String displayName = app.displayName;
        final Date added = app.added;
        // The size shown is the package total reported by getPackageFileSize.
        long packageTotalSize = dao.getPackageFileSize(app.packageName).blockingGet();

        final MatrixCursor.RowBuilder row = result.newRow();

        row.add(Document.COLUMN_DOCUMENT_ID, app.packageName);
        row.add(Document.COLUMN_DISPLAY_NAME, displayName);
        row.add(Document.COLUMN_SIZE, packageTotalSize);
        row.add(Document.COLUMN_MIME_TYPE, Document.MIME_TYPE_DIR);
        // The folder's last-modified time is the date the app was registered.
        row.add(Document.COLUMN_LAST_MODIFIED, added.getTime());
        row.add(Document.COLUMN_FLAGS, Document.FLAG_SUPPORTS_WRITE);
        PackageInfo packageInfo = getPackageInfo(app.packageName);
        if(packageInfo != null)
            row.add(Document.COLUMN_ICON, packageInfo.applicationInfo.icon);
    }

    /** Generate a row that represents a file */
    private void includeFile(MatrixCursor result, DsFile dsFile, String packageName) {

        String displayName;
        if(packageName == null) {
            // Pick first entry if package name is not set.
            List<DsFileName> dsFileNames = dao.listFileNamesForCid(dsFile.cid).blockingFirst();
            displayName = dsFileNames.get(0).filename;
        } else {
            // With a package given, the name is that package's entry for this CID, so a CID shared
            // by several packages shows each package's own name.
            DsFileName dsFileName = dao.lookupFileName(packageName, dsFile.cid).blockingFirst();
            displayName = dsFileName.filename;
        }

        final Date added = dsFile.created;
        final String mimeType = getTypeForFile(dsFile);
        // Every file row is writable and deletable; for example image/png also gains
        // FLAG_SUPPORTS_THUMBNAIL, while text/plain does not.
        int flags = Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;

        // If image, then supports thumbnail.
        if (mimeType.startsWith("image/")) {
            flags |= Document.FLAG_SUPPORTS_THUMBNAIL;
        }

        final MatrixCursor.RowBuilder row = result.newRow();

        // The CID is the document id, so openDocument, getDocumentType and queryDocument can find
        // the row again by it.
        row.add(Document.COLUMN_DOCUMENT_ID, dsFile.cid);
        row.add(Document.COLUMN_DISPLAY_NAME, displayName);
        row.add(Document.COLUMN_SIZE, dsFile.size);
        row.add(Document.COLUMN_MIME_TYPE, mimeType);
        row.add(Document.COLUMN_LAST_MODIFIED, added.getTime());
        row.add(Document.COLUMN_FLAGS, flags);
        int icon = getFileIcon(displayName);
        // getFileIcon's result is added only when positive.
        if(icon > 0)
            row.add(Document.COLUMN_ICON, icon);
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        Log.v(TAG, "queryChildDocuments, parentDocumentId: " + parentDocumentId + " sortOrder: " + sortOrder);
        // The root DID lists the registered apps, as queryDocument does.
        if(parentDocumentId.equals(this.rootDid))
            return queryDocument(parentDocumentId, projection);
        final MatrixCursor result = new MatrixCursor(resolveDocumentProjection(projection));
        DsFile file = getFileForDocId(parentDocumentId);
        // An app folder's id is its package name: it holds every name of that package, each
        // shown as its most recent file, as in queryRecentDocuments (a LIMIT of -1 is none).
        if(file == null) {
            for(DsFileName fileName : dao.listRecentFiles(parentDocumentId, -1).blockingFirst())
                includeFile(result, dao.searchFilesbyName(parentDocumentId, fileName.filename, 1).blockingFirst().get(0).getMostRecentFile(), parentDocumentId);
            return result;
        }
        // Any other id is a known file whose children are CIDs; each child is shown under its
        // first registered name.
        String[] children = file.getChildren();
        for(String cid : children) {
            includeFile(result, getFileForDocId(cid), null);
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openDocument(final String documentId, final String mode, CancellationSignal signal) throws FileNotFoundException {
        Log.v(TAG, "openDocument, mode: " + mode);

        // Retrieve DsFile from database.
        DsFile dsFile = getFileForDocId(documentId);
        // The DAO was created by getFileForDocId just above.
        List<DsFileName> dsFileNames = dao.listFileNamesForCid(dsFile.cid).blockingFirst();
        DsFileName dsFileName = dsFileNames.get(0);            // If multiple names, the first one is used.
        DecentralizedStorage decentralizedStorage;

        // Determine what type of file descriptor is required based on mode.
        int pfdMode = ParcelFileDescriptor.parseMode(mode);

        decentralizedStorage = getPackageStore(dsFileName.packageName);

        File file = dsFile.getCidFile(decentralizedStorage);
        // An id whose Base58 decoding is 32 bytes long is treated as is3Block: it is not
        // downloaded here and gets no backup copy before a write.
        byte hash[] = Base58.decode(documentId);
        boolean is3Block = hash.length == 32;

        // First if CID file does not exist, then download it as part of prepopulating.
        if(!file.exists() && !is3Block) {
            // Opening the output stream creates the CID file and syncDownload writes the content
            // into it; the check after the download throws if the file is not there.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            decentralizedStorage.syncDownload(dsFile.cid, fileOutputStream, signal);
            if(!file.exists())
                throw new FileNotFoundException(String.format("Could not download %s from decentralized storage.", documentId));
        }

        // Any mode containing 'w', such as "w", "wt" or "rw", takes the write path; "r" opens
        // read-only with no close listener.
        boolean isWrite = (mode.indexOf('w') != -1);
        if (isWrite) {
            File randomFile = null;
            if(!is3Block) {
                // On write to the local file, it's likely that the file hash changes and if it does then we need to rename file that was
                // used to back the file (e.g. CID). To resolve this, copy the existing file so just in case the client writes before
                // handler closes file.
                String randomFileName = DecentralizedStorage.randomHash();
                // The backup copy sits next to the CID file under a fresh random name.
                randomFile = new File(file.getParentFile(), randomFileName);
                Path path = randomFile.toPath();
                try {
                    Files.copy(file.toPath(), path);
                } catch (IOException e) {
                    throw new FileNotFoundException(String.format("Error copying file from %s to %s preempting write that changes file hash.",
                            dsFile.cid, randomFileName));
                }
            }
            // Open file I/O handler, which uploads files on finish/close.
            final File randomForHandlerReference = randomFile;
            try {
                // The close listener is posted to a Handler on the main looper, so the upload and
                // the renames run on the main thread after the client closes the descriptor.
                return ParcelFileDescriptor.open(file, pfdMode,
                        new Handler(getContext().getMainLooper()),
                        new ParcelFileDescriptor.OnCloseListener() {
                            @Override
                            public void onClose(IOException e) {
                                try {
                                    // Upload file to change CID and rename local file to new CID.
                                    FileInputStream is = new FileInputStream(file);
                                    // Uploads the whole written file and gets its new CID; for
                                    // example a file stored as CID A and then edited becomes a
                                    // local file named with the new CID, and the backup copy is
                                    // renamed back to A so the old version stays on disk.
                                    BlockHashFile blockHashFile = decentralizedStorage.syncUpload(file.length(), is, signal, null);
                                    File newCidFile = new File(file.getParentFile(), blockHashFile.cid.toBase58());
                                    if(!file.renameTo(newCidFile))
                                        Log.e(TAG, "Error renaming uploaded file to new CID.");

                                    // Rename random file to old CID.
                                    if(randomForHandlerReference != null) {
                                        File oldCidFile = new File(file.getParentFile(), dsFile.cid);
                                        if(!randomForHandlerReference.renameTo(oldCidFile))
                                            Log.e(TAG, "Error renaming random file to old CID.");
                                    }

                                } catch (FileNotFoundException e1) {
                                    // Only the opening of the input stream can raise this; it is
                                    // logged and the renames are skipped.
                                    Log.i(TAG, "File not found exception while uploading modified file. Should be impossible.", e1);
                                }
                            }
                        });
            } catch (IOException e) {
                throw new FileNotFoundException("Failed to open document with id " + documentId + " and mode "
                        + mode);
            }
        } else {
            // Reads open the local CID file with the parsed mode and no listener.
            return ParcelFileDescriptor.open(file, pfdMode);
        }

    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) {
        Log.v(TAG, "createDocument");
        // The new document gets a random hash as its id, since it has no content yet; it starts as
        // an empty, non-directory file of size 0.
        DsFile dsFile = new DsFile(DecentralizedStorage.randomHash());
        dsFile.isDirectory = false;
        dsFile.created = new Date();
        dsFile.children = null;
        dsFile.mimeType = mimeType;
        dsFile.size = 0;
        if(dao == null)
            dao = MetaDatabase.getInstance(getContext()).dao();
        dao.addFiles(dsFile).blockingAwait();

        // Build the file name entry, in this app's own package store as deleteDocument uses.
        DsFileName dsFileName = new DsFileName();
        dsFileName.touched = dsFile.created;
        dsFileName.filename = displayName;
        dsFileName.packageName = appContext.getPackageName();
        dsFileName.source = null;
        dao.addFileNames(dsFileName).blockingAwait();

        // The new name's row id only exists after the insert; the newest row of that name is it.
        DsFileCrossRefDsFileName dsFile2Name = new DsFileCrossRefDsFileName();
        dsFile2Name.cid = dsFile.cid;
        // If the package already holds names with this text, for example with ids 4 and 9, the max
        // picks 9, the row just inserted, and links the new CID to it.
        dsFile2Name.rowid = dao.getSingleFileName(dsFileName.packageName, displayName).blockingGet()
                .stream().mapToInt(name -> name.fileNameId).max().getAsInt();
        dao.addFileCrossRefFileNames(dsFile2Name).blockingAwait();

        // The returned CID is the document id the framework uses in later calls.
        return dsFile.cid;
    }

    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        Log.v(TAG, "deleteDocument");

        // Deletion always goes through this app's own package store, whichever package registered
        // the name.
        DecentralizedStorage decentralizedStorage = getPackageStore(appContext.getPackageName());
        decentralizedStorage.syncDelete(documentId);
    }

    @Override
    public String getDocumentType(String documentId) {
        DsFile file = getFileForDocId(documentId);
        return getTypeForFile(file);
    }

    private static String[] resolveRootProjection(String[] projection) {
        return projection != null ? projection : DEFAULT_ROOT_PROJECTION;
    }

    private static String[] resolveDocumentProjection(String[] projection) {
        return projection != null ? projection : DEFAULT_DOCUMENT_PROJECTION;
    }

    /**
     * Directories report the SAF directory type; other files report the MIME type stored when they
     * were created.
     */
    private static String getTypeForFile(DsFile file) {
        if (file.isDirectory) {
            return Document.MIME_TYPE_DIR;
        } else {
            return file.mimeType;
        }
    }

    /* Get the MIME type for a file name. */
    public static String getTypeForName(String name) {
        // For "report.final.pdf" the last dot gives the extension "pdf", which is looked up in
        // MimeTypeMap; a name with no dot, or an extension MimeTypeMap does not know, gets
        // application/octet-stream.
        final int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) {
            final String extension = name.substring(lastDot + 1);
            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }

        return "application/octet-stream";
    }

    private String getChildMimeTypes() {

        // A set of top-level wildcards, joined below with newlines, which is the form
        // COLUMN_MIME_TYPES takes for several types; the set's order is unspecified, and every
        // entry, the last one included, ends with a newline.
        Set<String> childMimeTypes = new HashSet<String>();

        // Supported child MIME types.
        childMimeTypes.add("image/*");
        childMimeTypes.add("text/*");
        childMimeTypes.add("application/*");
        childMimeTypes.add("audio/*");
        childMimeTypes.add("video/*");
        childMimeTypes.add("font/*");

        final StringBuilder mimeTypes = new StringBuilder();
        for (String mimeType : childMimeTypes) {
            mimeTypes.append(mimeType).append("\n");
        }

        return mimeTypes.toString();
    }


    /**
     * A file's document id is its CID, which matches what includeFile writes.
     */
    private String getDocIdForFile(DsFile file) {
        return file.cid;
    }

    int getFileIcon(String filename)    {
        // Returns the same drawable whatever the filename.
        return R.drawable.ic_clearcloud_icon;
    }

    /**
     * Creates the DAO on first use, so callers that run this first can use dao afterwards without
     * their own check.
     */
    private DsFile getFileForDocId(String cid) {
        if(dao == null)
            dao = MetaDatabase.getInstance(getContext()).dao();
        // The CID is queried once with blockingGet, and only the first of any matching rows is
        // used.
        List<DsFile> dsFiles = dao.getSingleFile(cid).blockingGet();
        // Returns null for an unknown CID, so callers can check the result.
        return dsFiles.isEmpty() ? null : dsFiles.get(0);
    }
}
