package com.dranoren.storage.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.util.Pair;

import com.dranoren.clearpay.AppLauncher;
import com.dranoren.clearpay.BaseApplication;
import com.dranoren.clearpay.StoreHostStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A client app's file stored through the key-holding app's DecentralizedStoreService comes back the
 * same through the service and through DecentralizedStorageProvider, as the file picker reads it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StoredFileTest {
    private static final String DOCUMENTS = "com.dranoren.clearpay.documents";
    private static final Duration WAIT = Duration.ofSeconds(60);

    @Test
    public void aStoredFileComesBackTheSameThroughTheServiceAndTheDocumentsProvider() throws Exception {
        AppLauncher.startHost();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertTrue(AppLauncher.idleUntil(() -> app.getAppKeys() != null, WAIT));
        StoreHostStandIn.install();

        List<File> saved = new CopyOnWriteArrayList<>();
        List<File> loaded = new CopyOnWriteArrayList<>();
        ApplicationStore store = StoreHostStandIn.clientStore(saved, loaded, error -> { });
        File notes = store.getFile("notes.txt");
        byte[] content = "Meeting at ten, room 4.".getBytes();
        Files.write(notes.toPath(), content);
        store.save(Pair.create("notes", notes));
        assertTrue("stored", AppLauncher.idleUntil(() -> saved.size() == 1, WAIT));

        // The file picker, on a binder thread while the app's main thread runs (the provider sets
        // up its key client there): the root's recent document, opened. Nothing is cached yet, so
        // the provider reads the blocks back from the gateway.
        ContentResolver resolver = app.getContentResolver();
        resolver.acquireContentProviderClient(DOCUMENTS).close();
        Future<String> picked = Executors.newSingleThreadExecutor().submit(() -> {
            String rootId;
            String rootDocument;
            try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(DOCUMENTS), null, (Bundle) null, null)) {
                roots.moveToFirst();
                rootId = roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_ROOT_ID));
                rootDocument = roots.getString(roots.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_DOCUMENT_ID));
            }
            // The root lists the apps that store files, and an app's folder lists its files.
            String appFolder;
            try (Cursor apps = resolver.query(DocumentsContract.buildChildDocumentsUri(DOCUMENTS, rootDocument), null, (Bundle) null, null)) {
                assertEquals(1, apps.getCount());
                apps.moveToFirst();
                appFolder = apps.getString(apps.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
            }
            try (Cursor files = resolver.query(DocumentsContract.buildChildDocumentsUri(DOCUMENTS, appFolder), null, (Bundle) null, null)) {
                assertEquals(1, files.getCount());
                files.moveToFirst();
                assertEquals("notes.txt", files.getString(files.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
            }
            // The picker asks for the roots again each time it lists them.
            try (Cursor roots = resolver.query(DocumentsContract.buildRootsUri(DOCUMENTS), null, (Bundle) null, null)) {
                assertEquals(1, roots.getCount());
            }
            try (Cursor recent = resolver.query(DocumentsContract.buildRecentDocumentsUri(DOCUMENTS, rootId), null, (Bundle) null, null)) {
                assertEquals(1, recent.getCount());
                recent.moveToFirst();
                assertTrue(recent.getLong(recent.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_LAST_MODIFIED)) > 0);
                assertEquals("notes.txt", recent.getString(recent.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
                String id = recent.getString(recent.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DOCUMENT_ID));
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(DocumentsContract.buildDocumentUri(DOCUMENTS, id), "r");
                     FileInputStream in = new FileInputStream(pfd.getFileDescriptor())) {
                    assertArrayEquals(content, in.readAllBytes());
                }
                // A document made in the picker is found under the name it was given.
                Uri made = DocumentsContract.createDocument(resolver, DocumentsContract.buildDocumentUri(DOCUMENTS, rootDocument), "text/plain", "todo.txt");
                try (Cursor document = resolver.query(made, null, (Bundle) null, null)) {
                    document.moveToFirst();
                    assertEquals("todo.txt", document.getString(document.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)));
                }
                return id;
            }
        });
        assertTrue("picked", AppLauncher.idleUntil(picked::isDone, WAIT));
        String cid = picked.get();

        // Back through the service, after the provider's copy is gone.
        assertTrue(new File(app.getCacheDir(), cid).delete());
        Files.delete(notes.toPath());
        store.load("notes.txt");
        assertTrue("loaded", AppLauncher.idleUntil(() -> !loaded.isEmpty(), WAIT));
        assertArrayEquals(content, Files.readAllBytes(loaded.get(0).toPath()));
    }
}
