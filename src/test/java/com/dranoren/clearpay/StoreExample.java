package com.dranoren.clearpay;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Pair;

import com.dranoren.storage.provider.ApplicationStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Example: the decentralized store service and the documents provider, run as their hosts run
 * them. The key-holding app's part is StoreHostStandIn; this app is the client app: its
 * ApplicationStore binds DecentralizedStoreService through DecentralizedStoreClient, which
 * registers the package, stores two of its shared files and loads one back. Then, as the system
 * file picker does, it asks DecentralizedStorageProvider for its roots and the recent documents and
 * opens one. The blocks go to the SWT gateway stand-in. Prints each result.
 * Not a test: RunApp runs it (mvn test-compile exec:exec@store-example).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoreExample {
    static final String DOCUMENTS = "com.dranoren.clearpay.documents";
    private static final Duration WAIT = Duration.ofSeconds(60);

    @Test
    public void run() throws Exception {
        PrintStream out = System.out;
        // The host runs first, and clientStore needs the app keys, so the test waits for them
        // before the store host is installed.
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        AppLauncher.idleUntil(() -> app.getAppKeys() != null, WAIT);
        StoreHostStandIn.install();

        // Copy-on-write lists, since the store's callbacks may add while this thread reads the
        // sizes.
        List<File> saved = new CopyOnWriteArrayList<>();
        List<File> loaded = new CopyOnWriteArrayList<>();
        ApplicationStore store = StoreHostStandIn.clientStore(saved, loaded, error -> out.println("I/O error: " + error));
        File notes = store.getFile("notes.txt");
        File receipt = store.getFile("receipt.txt");
        Files.writeString(notes.toPath(), "Meeting at ten, room 4.");
        Files.writeString(receipt.toPath(), "1 coffee, 3.50");
        // The bytes are read before saving, to compare them with the copy loaded back.
        byte[] notesBytes = Files.readAllBytes(notes.toPath());

        Map<File, Boolean> started = store.save(Pair.create("notes", notes), Pair.create("receipt", receipt));
        out.println("Store started: " + started);
        // Both files must be stored before the load, which asks for one of them back.
        AppLauncher.idleUntil(() -> saved.size() == 2, WAIT);
        out.println("Stored: " + saved);

        store.load("notes.txt");
        AppLauncher.idleUntil(() -> !loaded.isEmpty(), WAIT);
        // The isEmpty check makes a load that never came give false instead of an index error.
        boolean same = !loaded.isEmpty() && Arrays.equals(notesBytes, Files.readAllBytes(loaded.get(0).toPath()));
        out.println("Loaded back: " + loaded + ", the same bytes: " + same);

        // The documents provider starts (and sets up its key client a moment later, on the main
        // thread). The picker is another process: its calls come on the provider's binder threads.
        ContentResolver resolver = app.getContentResolver();
        // Acquiring and closing the client is only there to make the provider start now.
        resolver.acquireContentProviderClient(DOCUMENTS).close();
        // The picker's calls run on another thread while this thread keeps idling, so the
        // provider's main-thread setup and replies can run; get() rethrows any failure from
        // browse.
        Future<Void> browsed = Executors.newSingleThreadExecutor().submit(() -> browse(resolver, out));
        AppLauncher.idleUntil(browsed::isDone, WAIT);
        browsed.get();
    }

    /**
     * What the system file picker asks: the roots, the root's document (the registered apps), the
     * root's recent documents, and the receipt opened.
     */
    private static Void browse(ContentResolver resolver, PrintStream out) throws IOException {
        String rootId = null;
        String rootDocument = null;
        try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(DOCUMENTS), null, (Bundle) null, null)) {
            while (roots.moveToNext()) {
                out.println("Root: " + row(roots));
                // With several roots, the last one listed is browsed.
                rootId = roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_ROOT_ID));
                rootDocument = roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
            }
        }
        try (Cursor apps = resolver.query(DocumentsContract.buildDocumentUri(DOCUMENTS, rootDocument), null, (Bundle) null, null)) {
            while (apps.moveToNext()) {
                out.println("In the root: " + row(apps));
            }
        }
        String receiptId = null;
        try (Cursor recent = resolver.query(DocumentsContract.buildRecentDocumentsUri(DOCUMENTS, rootId), null, (Bundle) null, null)) {
            while (recent.moveToNext()) {
                out.println("Document: " + row(recent));
                // The receipt is found by its display name; receiptId stays null if it is not
                // among the recent documents.
                if ("receipt.txt".equals(recent.getString(recent.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)))) {
                    receiptId = recent.getString(recent.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                }
            }
        }
        out.println("Opened receipt.txt: \"" + read(resolver, DocumentsContract.buildDocumentUri(DOCUMENTS, receiptId)) + "\"");
        return null;
    }

    static String read(ContentResolver resolver, Uri document) throws IOException {
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(document, "r");
             FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
            // Decoded as UTF-8, the charset Files.writeString wrote it in.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String row(Cursor cursor) {
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            row.append(i == 0 ? "" : ", ").append(cursor.getColumnName(i)).append('=')
                    .append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "(blob)" : cursor.getString(i));
        }
        return row.toString();
    }
}
