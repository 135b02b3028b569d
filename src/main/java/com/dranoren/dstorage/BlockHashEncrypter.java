/*
 * Splits a file stream into fixed-size plaintext blocks and hashes each one with SHA-256 into a
 * multihash cid. Each block is then encrypted as its own libsodium secretstream, under a key
 * derived from the base keys and that cid. encryptFile drives the read loop, limits it with a
 * shared stack of in-flight block indexes, and hands each cipher to the BlockWriter. It then waits
 * on a latch that the writer's concurrency callback counts down. When the latch reaches zero, a
 * CBOR index of the byte count and cid list is encrypted the same way and handed to onCompleted.
 * Decryption is driven by a BlockReader, which calls back into decryptBlock for each block.
 */
package com.dranoren.dstorage;

import android.os.CancellationSignal;
import android.util.Log;

import com.dranoren.dlt.DerivedKeyClient;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.goterl.lazysodium.LazySodiumAndroid;
import com.goterl.lazysodium.SodiumAndroid;
import com.goterl.lazysodium.exceptions.SodiumException;
import com.goterl.lazysodium.interfaces.Hash;
import com.goterl.lazysodium.interfaces.SecretStream;
import com.goterl.lazysodium.utils.Key;
import com.goterl.lazysodium.utils.KeyPair;

import io.ipfs.multihash.Multihash;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * This class provides an implementation for encrypting and hashing streamable files,
 * and processing them into equal block-sized files stored within decentralized storage.
 */
public class BlockHashEncrypter {

    private final String TAG = "BlockHashEncrypter";
    private final LazySodiumAndroid lazySodium;
    private final SecretStream.Native streamNative;
    private final Hash.Native hashNative;
    /**
     * These values match libsodium's secretstream tags; only TAG_FINAL is used, because every
     * block is a one-message stream.
     */
    byte TAG_PUSH = (byte)1, TAG_REKEY = (byte)2, TAG_MESSAGE = (byte)0, TAG_FINAL = (byte)3;
    /**
     * Read only at the top of each full-block iteration, so setting it ends the main loop, but the
     * tail branch can still run.
     */
    public boolean stopped = false;

    /**
     * The derived key client to be used for all processing.
     */
    private DerivedKeyClient keyClient;

    /**
     * The maximum amount of memory to use for concurrent block processing.
     */
    private long maxMemory = 268435456;

    /**
     * Constructs a new instance using the given key client and the maximum amount
     * of memory to use for concurrent block processing.
     */
    public BlockHashEncrypter(DerivedKeyClient keyClient, long maxMemory) {
        lazySodium = new LazySodiumAndroid(new SodiumAndroid());
        streamNative = lazySodium;
        hashNative = (Hash.Native) lazySodium;
        this.maxMemory = maxMemory;
        this.keyClient = keyClient;
    }

    public BlockHashEncrypter(DerivedKeyClient keyClient) {
        this(keyClient, 268435456);
    }

    /**
     * How many blocks may be in flight at once; with the default 268435456 and 1048576-byte blocks
     * this gives 256. A block size larger than maxMemory gives 0, so no block can ever start.
     */
    long concurrentBlockCount(int blockSize) {
        return Math.floorDiv(this.maxMemory, blockSize);
    }

    public void decryptFile(BlockReader fileContents, OutputStream targetFile, Function<BlockHashFile, Void> callback, IProgressHandler progressCallback, CancellationSignal signal) {
        // All download work happens in the reader, which receives this instance so it can call
        // decryptBlock for each block it fetches.
        fileContents.onBegin(this, targetFile, callback, progressCallback, signal);
    }

    /**
     * Polls the stack size every 250 ms until a slot opens or the timeout elapses; the default 180
     * seconds allows up to 720 polls. An interrupted sleep adds no time, so that poll is simply
     * retried. The method returns true or throws IOException.
     */
    boolean canProcessNewBlock(Stack<Integer> concurrentBlocks, int maxConcurrentBlocks, long timeout, TimeUnit unit) throws IOException {
        Log.d(TAG, "Checking process wait time for new concurrent blocks.");
        // convert the timeout into some number of milliseconds for us to check for every 250 milliseconds
        long verifyTmeout = TimeUnit.MILLISECONDS.toMillis(250);
        long totalTime = 0;
        boolean canProcess = false;
        while (totalTime < unit.toMillis(timeout) && !canProcess) {
            if (concurrentBlocks.size() < maxConcurrentBlocks) {
                canProcess = true;
            }
            if (!canProcess) {
                try {
                    Log.d(TAG, "Waiting 250 milliseconds before checking queue space availability.");
                    Thread.sleep(verifyTmeout);
                    totalTime += verifyTmeout;
                } catch(InterruptedException ex) {
                    Log.d(TAG, "Thread interrupted while waiting for an open block.", ex);
                }
            }
        }
        if (!canProcess) {
            throw new IOException("No available space to process concurrent blocks.");
        } else {
            Log.d(TAG, String.format("Space was available on the upload queue after %d milliseconds.", totalTime));
            return true;
        }
    }
    /**
     * This method takes an input file stream, and encrypts it into block-level chunks
     * to be stored as individual files within decentralized storage, and the result will
     * provide the cids of all of the individual blocks, the number of bytes read, and the cid
     * of the root index file describing the collection of blocks.
     */
    public void encryptFile(FileInputStream fileContents, BlockWriter writeTarget, long fileSize, int blockSize, Function<BlockHashFile, Void> doneCallback, IProgressHandler progressHandler, CancellationSignal signal, Object weakRefObject) throws IOException {
        encryptFile(fileContents, writeTarget, fileSize, blockSize, doneCallback, progressHandler, signal, 180, TimeUnit.SECONDS, weakRefObject);
    }

    public void encryptFile(FileInputStream fileContents, BlockWriter writeTarget, long fileSize, int blockSize, Function<BlockHashFile, Void> doneCallback, IProgressHandler progressHandler, CancellationSignal signal, long timeout, TimeUnit unit, Object weakRefObject) throws IOException {
        try {
            // The cast assumes maxMemory / blockSize fits in an int.
            int maxConcurrentBlocks = (int)concurrentBlockCount(blockSize);
            Log.d(TAG, String.format("Initializing stack for maximum of %d concurrent blocks.", maxConcurrentBlocks));
            Stack<Integer> concurrentBlocks = new Stack<>();
            // blockCount counts only full blocks. The latch also counts a partial last block, so a
            // 2500-byte file with 1000-byte blocks gives 3 latch counts for the three blocks
            // written.
            int blockCount = (int)Math.floorDiv(fileSize, blockSize);
            int latchCount = (int)Math.floorDiv(fileSize + blockSize - 1, blockSize);
            CountDownLatch blockLatch = new CountDownLatch(latchCount);
            // Called by the writer as blocks finish: it pops an index to free a slot for
            // canProcessNewBlock and counts down the latch that the end of encryptFile waits on.
            // The stack is shared with writer threads, hence the lock.
            Function<ProgressResult, Void> concurrencyCallback = pr -> {
                int blockId = -1;
                synchronized (concurrentBlocks) {
                    if (concurrentBlocks.size() > 0) {
                        blockId = concurrentBlocks.pop();
                    }
                }
                blockLatch.countDown();
                Log.d(TAG, String.format("Percentage complete for upload is %.2f with block %d", pr.getTotalPercentDone(), blockId));
                return null;
            };
            // The writer is told only the number of full blocks; a trailing partial block is not
            // included in this count.
            writeTarget.onBegin(progressHandler, signal, blockCount);
            writeTarget.setConcurrencyCallback(concurrencyCallback);
            // These keys seed the per-block key derivation for every data block and for the index.
            KeyPair baseKeys = writeTarget.getBaseKeys();
            long bytesRead = 0;
            int blockIndex = 0;
            boolean isError = false;
            byte[] currentBatch = new byte[blockSize];
            List<String> cids = new ArrayList<>();
            FileDescriptor fd = fileContents.getFD();
            try {
                // Only runs while more than one block remains, so the last block, full or partial,
                // is always handled by the tail branch. For 2500 bytes in 1000-byte blocks: 0 and
                // 1000 pass, 2000 < 1500 fails, and the tail reads 500; for exactly 2000 bytes the
                // tail reads the second 1000.
                while (fd.valid() && bytesRead < fileSize - blockSize && !stopped) {
                    // Since canProcessNewBlock throws when no slot opens, a timeout reaches the
                    // IOException handler below rather than this break.
                    if (!canProcessNewBlock(concurrentBlocks, maxConcurrentBlocks, timeout, unit)) {
                        break;
                    }
                    // The index is pushed before reading so the slot is held while the block is
                    // encrypted and sent.
                    synchronized (concurrentBlocks) {
                        Log.d(TAG, String.format("Pushing %d block index to concurrent stack.", blockIndex));
                        concurrentBlocks.push(blockIndex);
                    }
                    int read = fileContents.read(currentBatch, 0, blockSize);
                    if (read == -1) {
                        break;
                    }
                    while (read < blockSize) {
                        int more = fileContents.read(currentBatch, read, blockSize - read);
                        if (more == -1) {
                            break;
                        }
                        read += more;
                    }
                    Arrays.fill(currentBatch, read, blockSize, (byte)0);
                    bytesRead += read;
                    Log.d(TAG, String.format("Encrypting block of length %d for block index %d.", blockSize, blockIndex));
                    // The whole buffer is encrypted. Reads are repeated until the block is full,
                    // and a block cut short by end of stream is zero-padded.
                    EncryptionBlock result = this.encryptBlock(baseKeys, currentBatch);
                    if (result.cid != null && result.cipher != null) {
                        cids.add(result.cid.toBase58());
                        writeTarget.onNext(result.cipher, result.cid, blockIndex);
                    }
                    blockIndex += 1;
                    Log.d(TAG, "Starting block processing for block " + blockIndex);
                }
                // available() is taken as the count of unread bytes; more than one block left here
                // is reported as an IOException.
                if (fd.valid() && fileContents.available() > 0) {
                    Log.d(TAG, "Clearing up last few bytes of the file into final block");
                    // A fresh zeroed buffer makes the tail block a full blockSize long, with zeros
                    // after the real bytes.
                    currentBatch = new byte[blockSize];
                    Arrays.fill(currentBatch, (byte)0);
                    int remaining = fileContents.available();
                    if (remaining > blockSize) {
                        throw new IOException("Final block is larger than block size; this is supposed to be impossible!");
                    }
                    int endRead = fileContents.read(currentBatch, 0, remaining);
                    if (endRead > blockSize) {
                        throw new IOException("Final block is larger than block size; this is supposed to be impossible!");
                    }
                    if (endRead > 0) {
                        // bytesRead counts only real bytes, not padding, so the index records the
                        // true file length (2500 in the example above).
                        bytesRead += endRead;
                    }
                    EncryptionBlock result = this.encryptBlock(baseKeys, currentBatch);
                    if (result.cid != null && result.cipher != null) {
                        cids.add(result.cid.toBase58());
                        writeTarget.onNext(result.cipher, result.cid, blockIndex);
                    }
                }
                if (!fd.valid()) {
                    isError = true;
                    Log.w(TAG, "File descriptor is not valid; cannot continue.");
                }
            } catch(IOException ex) {
                isError = true;
                writeTarget.onIOError(ex);
            } catch(SodiumException ex1) {
                isError = true;
                writeTarget.onEncryptionError(ex1);
            } finally {
                Log.d(TAG, "Finishing file scan and closing stream.");
                // The input is closed whether the scan succeeded or failed, before waiting on the
                // latch.
                fileContents.close();
            }
            // Blocks that were never handed to the writer will not be confirmed.
            for (int i = cids.size(); i < latchCount; i++) {
                blockLatch.countDown();
            }
            try {
                Log.d(TAG, "Waiting for all blocks to finish processing.");
                // Waits for every block handed to the writer to be confirmed. With no concurrency callbacks
                // this blocks indefinitely.
                blockLatch.await();
            } catch (InterruptedException ex) {
                isError = true;
                Log.e(TAG, "Thread interrupted while waiting for all blocks to finish being processed.", ex);
            }
            // Stays null when a read or encryption error occurred or the index could not be
            // encrypted, and onCompleted then receives null.
            BlockHashFile blockhashFile = null;
            if (!isError) {
                Log.d(TAG, "Continuing to write index file to decentralized storage.");
                String[] cidArray = cids.toArray(new String[cids.size()]);
                Map<String, Object> contents = new HashMap<>();
                // The index is a CBOR map with the plaintext length under "size" and the block
                // cids, in file order, under "dag".
                contents.put("size", bytesRead);
                contents.put("dag", cidArray);
                byte[] hashFileBytes = toCbor(contents);
                try {
                    // The index is encrypted exactly like a data block, so its cid is the hash of
                    // the plaintext CBOR bytes.
                    EncryptionBlock result = this.encryptBlock(baseKeys, hashFileBytes);
                    blockhashFile = new BlockHashFile(result.cid, cidArray, bytesRead, result.cipher);
                } catch(SodiumException ex) {
                    writeTarget.onEncryptionError(ex);
                }
                writeTarget.onCompleted(blockhashFile, doneCallback);
            } else {
                Log.d(TAG, "Firing callback with null result for failed upload.");
                writeTarget.onCompleted(blockhashFile, doneCallback);
            }
        } catch (Throwable ex) {
            throw ex;
        }
    }

    public static byte[] toCbor(Map<String, Object> object) throws JsonProcessingException {
        // A new mapper is built on every call; writeValueAsBytes encodes the map in CBOR rather
        // than JSON.
        ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());
        return cborMapper.writeValueAsBytes(object);
    }

    /**
     * The cid is a sha2-256 multihash of the plaintext block, so identical blocks get identical
     * cids and identical keys.
     */
    Multihash getCid(byte[] block) throws SodiumException {
        byte[] hashData = new byte[32];
        if (!this.hashNative.cryptoHashSha256(hashData, block, block.length)) {
            throw new SodiumException("Unsuccessful sha-256 hash.");
        }
        return new Multihash(Multihash.Type.sha2_256, hashData);
    }

    /**
     * Expects the layout from encryptBlock: ciphertext followed by a 24-byte header. The decrypted
     * bytes are rehashed and compared with cid, so a wrong key or altered block fails here.
     */
    public byte[] decryptBlock(KeyPair baseKeys, byte[] cipher, String cid) throws IOException, SodiumException {
        // get the header data so we can init our stream
        byte[] header = Arrays.copyOfRange(cipher, cipher.length - 24, cipher.length);
        SecretStream.State decrypter = this.getBlockDecrypterState(baseKeys, cid, header);
        byte[] output = this.pullDecryptStream(decrypter, Arrays.copyOfRange(cipher, 0, cipher.length - header.length));
        Multihash expectedCid = getCid(output);
        if (!expectedCid.toString().equals(cid)) {
            throw new IOException("IPFS hash of decrypted block does not match input cid.");
        }
        return output;
    }

    private EncryptionBlock encryptBlock(KeyPair baseKeys, byte[] block, Multihash cid) throws SodiumException {
        byte[] header = new byte[24];
        // this method of initialization assumes a separate stream exists for every block
        SecretStream.State encrypter = this.getBlockEncrypterState(baseKeys, cid.toString(), header);
        // The output buffer is 41 bytes longer than the block, for example 1041 bytes for a
        // 1000-byte block: 17 bytes of stream overhead followed by 24 bytes left for the header.
        byte[] blockCipher = this.pushEncryptStream(encrypter, block, this.TAG_FINAL);
        // the result is stored as the block cipher, with the header in its last 24 bytes
        System.arraycopy(header, 0, blockCipher, blockCipher.length - header.length, header.length);
        return new EncryptionBlock(blockCipher, cid);
    }

    public EncryptionBlock encryptBlock(KeyPair baseKeys, byte[] block) throws SodiumException {
        Multihash cid = getCid(block);
        return encryptBlock(baseKeys, block, cid);
    }

    /**
     * Uses the same derivation as getBlockEncrypterState, so decryption only works when cid is the
     * same string that cid.toString() produced during encryption.
     */
    private SecretStream.State getBlockDecrypterState(KeyPair baseKeys, String cid, byte[] header) throws SodiumException {
        Key deriveKey = this.keyClient.deriveKey(baseKeys, 0, cid.substring(0, 8));
        SecretStream.State.ByReference decrypterState = new SecretStream.State.ByReference();
        if (!this.streamNative.cryptoSecretStreamInitPull(decrypterState, header, deriveKey.getAsBytes())) {
            throw new SodiumException("Unable to initialize stream decryption for block.");
        }
        return decrypterState;
    }

    private byte[] pullDecryptStream(SecretStream.State decrypterState, byte[] messages) throws SodiumException {
        // The plaintext is 17 bytes shorter than the ciphertext, which is the secretstream
        // overhead added by pushEncryptStream.
        byte[] output = new byte[messages.length - (17)];
        byte[] tag = new byte[1];
        if (!this.streamNative.cryptoSecretStreamPull(decrypterState, output, tag ,messages, messages.length)) {
            throw new SodiumException("Error pulling byte block from cipher stream.");
        }
        // A block is accepted only if it ends with the final tag written during encryption; any
        // other tag gives null.
        if (tag[0] == this.TAG_FINAL) {
            return output;
        } else {
            return null;
        }
    }

    private SecretStream.State getBlockEncrypterState(KeyPair baseKeys, String cid, byte[] header) throws SodiumException {
        // The key depends on the base keys, a fixed subkey id 0, and the first 8 characters of the
        // cid string, so each distinct block content gets its own key.
        Key deriveKey = this.keyClient.deriveKey(baseKeys, 0, cid.substring(0, 8));
        SecretStream.State.ByReference encrypterState = new SecretStream.State.ByReference();
        if (!this.streamNative.cryptoSecretStreamInitPush(encrypterState, header, deriveKey.getAsBytes())) {
            throw new SodiumException("Unable to initialize stream encryption for block.");
        }
        return encrypterState;
    }

    private byte[] pushEncryptStream(SecretStream.State encrypterState, byte[] messages, byte tag) throws SodiumException {
        // push fills the first length + 17 bytes; the last 24 stay zero until encryptBlock copies
        // the header into them.
        byte[] output = new byte[messages.length + (17) + 24];
        if (!this.streamNative.cryptoSecretStreamPush(encrypterState, output, messages, messages.length, tag)) {
            throw new SodiumException("Error pushing byte block to cipher stream.");
        }
        return output;
    }
}
