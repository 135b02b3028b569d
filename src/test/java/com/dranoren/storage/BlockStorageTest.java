/*
 * Round-trip tests of encrypted block storage. Each test writes seeded random bytes to a temp
 * file, and BlockHashEncrypter splits them into blocks that AwsBlockWriter sends through
 * SwtGateway to an in-process StorageGateway. Reads come back through AwsBlockReader into memory.
 * The encrypter reports by callback, so store and read complete a CompletableFuture and wait up to
 * 20 seconds for it; a null BlockHashFile marks a failed write or read. Several tests edit or
 * remove entries in the server's objects map, keyed bucket/did/cid, to check which errors reach
 * the StorageReporter.
 */
package com.dranoren.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.CancellationSignal;

import com.dranoren.dlt.BoundKeyClient;
import com.dranoren.dlt.DerivedKeyClient;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dstorage.AwsBlockReader;
import com.dranoren.dstorage.AwsBlockWriter;
import com.dranoren.dstorage.BlockHashEncrypter;
import com.dranoren.dstorage.BlockHashFile;
import com.dranoren.dstorage.StorageReporter;
import com.google.protobuf.ByteString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import local.StorageGateway;

/**
 * A file encrypted into blocks by BlockHashEncrypter, stored through AwsBlockWriter and the SWT
 * gateway client, and read back through AwsBlockReader; the gateway is a local stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlockStorageTest {
    /**
     * The bucket name is the first segment of every object key the tests look up.
     */
    private static final String BUCKET = "swt-test";
    /**
     * Tests read and edit its objects map directly to check and damage what was stored.
     */
    private StorageGateway swt;
    private SwtGateway gateway;
    private DerivedKeyClient keyClient;
    private BlockHashEncrypter encrypter;
    /**
     * Both writer and reader get these keys, and the did is the middle segment of every object
     * key.
     */
    private DidKeys appKeys;

    @Before
    public void setUp() throws Exception {
        // start returns the server itself, and it is started before the key client and gateway
        // client are built.
        swt = new StorageGateway().start();
        keyClient = BoundKeyClient.bind();
        gateway = new SwtGateway(keyClient);
        appKeys = keyClient.getAppKeys();
        encrypter = new BlockHashEncrypter(keyClient);
    }

    /**
     * Shuts the gateway client down before stopping the server it talks to.
     */
    @After
    public void tearDown() {
        gateway.shutdown();
        swt.stop();
    }

    @Test
    public void aFileStoredAsBlocksReadsBackTheSameBytes() throws Exception {
        // The last of the three blocks is only half full.
        byte[] content = randomBytes(2500);
        RecordingReporter writeReport = new RecordingReporter();
        // 2500 bytes in 1000-byte blocks gives three blocks: 1000, 1000 and 500.
        BlockHashFile stored = store(content, 1000, writeReport);

        assertEquals(3, stored.dag.length);
        assertEquals(2500, stored.size);
        // Four objects: the three blocks plus one index object stored under the file's cid.
        assertEquals(4, swt.objects.size());
        assertTrue(swt.objects.containsKey(objectKey(stored.getCid())));
        assertTrue(writeReport.failures.isEmpty());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        RecordingReporter readReport = new RecordingReporter();
        // Only the cid is passed. The reader finds the block list through the index object.
        BlockHashFile read = read(stored.getCid(), out, readReport);

        assertEquals(stored.getCid(), read.getCid());
        // The block cid list read back must match the one written, in order.
        assertArrayEquals(stored.dag, read.dag);
        assertArrayEquals(content, out.toByteArray());
        assertTrue(readReport.failures.isEmpty());
    }

    @Test
    public void aFileWithMoreBlocksThanDownloadSlotsReadsBack() throws Exception {
        // The reader downloads at most 64 blocks at once with the encrypter's default memory.
        byte[] content = randomBytes(7000);
        // 7000 bytes in 100-byte blocks gives 70 blocks, more than the 64 the reader downloads at
        // once.
        BlockHashFile stored = store(content, 100, new RecordingReporter());
        assertEquals(70, stored.dag.length);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        read(stored.getCid(), out, new RecordingReporter());
        assertArrayEquals(content, out.toByteArray());
    }

    @Test
    public void aBlockWhoseContentDoesNotMatchFailsTheRead() throws Exception {
        BlockHashFile stored = store(randomBytes(3000), 1000, new RecordingReporter());
        // Damages the middle block, dag[1], so the damage is neither at the start nor at the end.
        String blockKey = objectKey(stored.dag[1]);
        byte[] block = swt.objects.get(blockKey).toByteArray();
        // Flipping bits at offset 10 changes the stored bytes without changing their length.
        block[10] ^= 0x55;
        swt.objects.put(blockKey, ByteString.copyFrom(block));

        RecordingReporter readReport = new RecordingReporter();
        // The read completes with null instead of timing out, and the mismatch reaches onFailure.
        assertNull(read(stored.getCid(), new ByteArrayOutputStream(), readReport));
        assertFalse(readReport.failures.isEmpty());

        // The index block is checked the same way.
        block[10] ^= 0x55;
        // Puts the block back unchanged, so the next read fails only on the index.
        swt.objects.put(blockKey, ByteString.copyFrom(block));
        String indexKey = objectKey(stored.getCid());
        byte[] index = swt.objects.get(indexKey).toByteArray();
        index[5] ^= 0x55;
        swt.objects.put(indexKey, ByteString.copyFrom(index));
        RecordingReporter indexReport = new RecordingReporter();
        assertNull(read(stored.getCid(), new ByteArrayOutputStream(), indexReport));
        assertFalse(indexReport.failures.isEmpty());

        // A read without a cancellation signal, as DecentralizedStorage.syncDownload may start, ends too.
        assertNull(read(stored.getCid(), new ByteArrayOutputStream(), new RecordingReporter(), null));
    }

    /**
     * Declares 1500 bytes while the file holds 3000. The write then completes with null instead of
     * producing a file record.
     */
    @Test
    public void aFileLongerThanItsGivenSizeEndsWithNoIndex() throws Exception {
        File file = File.createTempFile("plain", ".bin", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), randomBytes(3000));
        CompletableFuture<BlockHashFile> done = new CompletableFuture<>();
        AwsBlockWriter writer = new AwsBlockWriter(appKeys.getKeys(), null, appKeys.getDid(), BUCKET, gateway, new RecordingReporter());
        // The arguments are the input, the writer, the declared size and the block size, then the
        // completion callback.
        encrypter.encryptFile(new FileInputStream(file), writer, 1500, 1000, bhf -> {
            done.complete(bhf);
            return null;
        }, null, new CancellationSignal(), null);
        assertNull(done.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void aMissingBlockFailsTheRead() throws Exception {
        BlockHashFile stored = store(randomBytes(3000), 1000, new RecordingReporter());
        // Removes the third block, dag[2], while keeping the index.
        swt.objects.remove(objectKey(stored.dag[2]));

        RecordingReporter readReport = new RecordingReporter();
        assertNull(read(stored.getCid(), new ByteArrayOutputStream(), readReport));
        // A load error is keyed by block cid, a slash and the block's position. The third block is
        // 2, and the index uses -1, as below.
        assertTrue(readReport.loadErrors.containsKey(stored.dag[2] + "/2"));

        // With the index gone, only the index load fails, which is why exactly one error is
        // recorded.
        swt.objects.remove(objectKey(stored.getCid()));
        RecordingReporter indexReport = new RecordingReporter();
        assertNull(read(stored.getCid(), new ByteArrayOutputStream(), indexReport));
        assertEquals(1, indexReport.loadErrors.size());
        assertTrue(indexReport.loadErrors.containsKey(stored.getCid() + "/-1"));
    }

    /**
     * Builds bucket/did/cid, for example swt-test/<did>/<cid>, the same key layout the server's
     * map uses.
     */
    private String objectKey(String cid) {
        return String.format("%s/%s/%s", BUCKET, appKeys.getDid(), cid);
    }

    /**
     * The declared size is content.length, so the writer expects exactly the bytes in the file.
     */
    private BlockHashFile store(byte[] content, int blockSize, StorageReporter reporter) throws Exception {
        File file = File.createTempFile("plain", ".bin", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(file.toPath(), content);
        CompletableFuture<BlockHashFile> done = new CompletableFuture<>();
        AwsBlockWriter writer = new AwsBlockWriter(appKeys.getKeys(), null, appKeys.getDid(), BUCKET, gateway, reporter);
        encrypter.encryptFile(new FileInputStream(file), writer, content.length, blockSize, bhf -> {
            done.complete(bhf);
            return null;
        }, null, new CancellationSignal(), null);
        // Throws TimeoutException if the callback never arrives within 20 seconds.
        return done.get(20, TimeUnit.SECONDS);
    }

    /**
     * Most reads pass a fresh cancellation signal; the four-argument form allows null.
     */
    private BlockHashFile read(String cid, ByteArrayOutputStream out, StorageReporter reporter) throws Exception {
        return read(cid, out, reporter, new CancellationSignal());
    }

    private BlockHashFile read(String cid, ByteArrayOutputStream out, StorageReporter reporter, CancellationSignal signal) throws Exception {
        CompletableFuture<BlockHashFile> done = new CompletableFuture<>();
        AwsBlockReader reader = new AwsBlockReader(appKeys.getKeys(), appKeys.getDid(), cid, BUCKET, gateway, reporter);
        encrypter.decryptFile(reader, out, bhf -> {
            done.complete(bhf);
            return null;
        }, null, signal);
        return done.get(20, TimeUnit.SECONDS);
    }

    /**
     * Seeding with the length makes each size produce the same bytes on every run.
     */
    private static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new Random(length).nextBytes(bytes);
        return bytes;
    }

    /**
     * Keeps failures in a list and load errors in a concurrent map, both checked after the future
     * has completed. The other callbacks ignore their arguments.
     */
    private static class RecordingReporter implements StorageReporter {
        final List<Throwable> failures = new ArrayList<>();
        final Map<String, Throwable> loadErrors = new ConcurrentHashMap<>();

        @Override
        public void onFailure(Throwable cause, Set<String> completed) {
            failures.add(cause);
        }

        @Override
        public void onLoadErrors(Map<String, Throwable> errors) {
            loadErrors.putAll(errors);
        }

        @Override
        public void onContentErrors(Map<String, Exception> errors) {
        }

        @Override
        public void onCancelled(Set<String> completed) {
        }

        @Override
        public void onSuccess(BlockHashFile file, Set<String> completed) {
        }
    }
}
