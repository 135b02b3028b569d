/*
 * Checks that the Room metadata database stores rows and reads them back through its three local
 * data sources: files and their names linked by a cross-reference row, queue rows filtered by
 * operation and path, and put audit logs joined to the file they belong to. Each test gets a fresh
 * in-memory database, built before it and closed after it, so no row outlives a test.
 */
package com.dranoren.storage.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.room.Room;
import org.robolectric.RuntimeEnvironment;

import com.dranoren.storage.provider.DecentralizedStoreOperation;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetaDatabaseTest {
    private MetaDatabase db;

    @Before
    public void open() {
        // Room refuses queries on the main thread unless this is allowed, and the blocking calls
        // below run their queries on the test's own thread.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), MetaDatabase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    @Test
    public void storesAndFindsAFileAQueueRowAndAnAuditLog() {
        LocalDsFileDataSource files = new LocalDsFileDataSource(db.dao());
        DsFile file = new DsFile("QmFileCid");
        // A fixed millisecond value, so the equality check after the round trip shows that the
        // stored date keeps the same instant.
        file.created = new Date(1700000000000L);
        file.size = 3000;
        file.mimeType = "text/plain";
        // Two comma-separated CIDs, which getChildren is expected to give back as an array of
        // length 2.
        file.children = "QmA,QmB";
        files.addFiles(file).blockingAwait();
        DsFileName name = new DsFileName();
        name.filename = "notes.txt";
        name.packageName = "com.example.app";
        name.touched = new Date();
        files.addFileNames(name).blockingAwait();
        // The name row's id is assigned on insert, so it is read back by package and filename
        // before the cross-reference row can point at it through rowid.
        int nameId = files.getSingleFileName("com.example.app", "notes.txt").blockingGet().get(0).fileNameId;
        DsFileCrossRefDsFileName link = new DsFileCrossRefDsFileName();
        link.cid = file.cid;
        link.rowid = nameId;
        files.addFileCrossRefFileNames(link).blockingAwait();

        DsFile found = files.getSingleFile("QmFileCid").blockingGet().get(0);
        assertEquals(3000, found.size);
        assertEquals(file.created, found.created);
        assertEquals(2, found.getChildren().length);
        // The search is capped at 5 results, and blockingFirst takes the first list the stream
        // emits; the file linked above must come back as the name's most recent file.
        List<DsFileNamesWithFiles> named = files.searchFilesbyName("com.example.app", "notes.txt", 5).blockingFirst();
        assertEquals("QmFileCid", named.get(0).getMostRecentFile().cid);

        LocalDbQueueDataSource queue = new LocalDbQueueDataSource(db.dao());
        DbQueue row = new DbQueue();
        row.filepath = "content://com.example.app.fileprovider/files/1";
        row.cid = "notes.txt";
        row.operation = DecentralizedStoreOperation.PUT;
        row.added = new Date();
        queue.addQueueFiles(row).blockingAwait();
        row.progress = 100;
        // The same row object is written back with progress 100, and the read below finds it by
        // operation and path and sees the new value.
        queue.updateQueueFiles(row).blockingAwait();
        DbQueue queued = queue.getQueueFiles(DecentralizedStoreOperation.PUT, row.filepath).blockingFirst().get(0);
        assertEquals(100, queued.progress);
        assertEquals(DecentralizedStoreOperation.PUT, queued.operation);
        // The same path under GET gives an empty list, which shows the query matches on the
        // operation as well as the path.
        assertTrue(queue.getQueueFiles(DecentralizedStoreOperation.GET, row.filepath).blockingFirst().isEmpty());

        LocalDsLogDataSource logs = new LocalDsLogDataSource(db.dao());
        PutAuditLog log = new PutAuditLog();
        log.fileCid = "QmFileCid";
        log.timestamp = 1700000000;
        log.addresses = "gateway";
        logs.addPutLogs(log).blockingAwait();
        // Asks for up to 10 logs for the CID; each entry pairs the file row with its put logs.
        List<DsFilePutLogs> putLogs = logs.listPutAuditLogs("QmFileCid", 10).blockingFirst();
        assertEquals("QmFileCid", putLogs.get(0).file.cid);
        assertEquals("gateway", putLogs.get(0).putLogs.get(0).addresses);
    }
}
