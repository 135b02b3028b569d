package com.dranoren.storage.provider;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import androidx.core.content.FileProvider;

import com.amazonaws.util.IOUtils;
import com.dranoren.dlt.Utils;
import com.dranoren.storage.DecentralizedStoreClient;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * ApplicationStore provides an abstraction of Android's FileProvider for storing and loading files through the Digital Store.
 * The configured paths of the FileProvider can be read statically via {@link #getConfiguredFilePaths(Context, int)}.
 *
 * ApplicationStore supports callbacks, providing a {@link IApplicationStoreHandler} to provide events from the store.
 * For more advanced usage, please check {@link DecentralizedStoreClient}.
 */
public class ApplicationStore {
    /**
     * Package that is granted read access to shared files on a Clear device.
     */
    private final String SHARE_TARGET = "com.dranoren.clearlife";
    /**
     * Package that is granted read access to shared files on any other device.
     */
    private final String SHARE_TARGET_DIGITAL_LIFE = "com.dranoren.digitallife";
    private final String TAG = "DSFileProvider";


    private DecentralizedStoreClient client;
    private IApplicationStoreHandler oldHandler = null;
    private Context appContext;
    private String fileProviderName;
    private String sharedDirectory;
    private IApplicationStoreHandler handler;
    /**
     * Shared by every instance and filled once by getConfiguredFilePaths; getLocalDirectory reads
     * it without a null check, so it must be loaded before any ApplicationStore is built.
     */
    private static Map<String, String> configuredPaths;

    /**
     * Creates a new access node to the content provider, if the shared directory is not yet existent it will be created
     * @param client Reference to client connection
     * @param fileProvider reference to the fileProvider name, so that it can be accessed from the app context
     * @param sharedDirectory name of the directory that is shared with the DS, this is set in the paths.xml
     * @param handler reference to a class that implements {@link IApplicationStoreHandler} to handle events from the DS store.
     */
    public ApplicationStore(DecentralizedStoreClient client, String fileProvider, String sharedDirectory, IApplicationStoreHandler handler) {
        this.client = client;
        this.appContext = client.getAppContext();
        this.handler = handler;
        this.sharedDirectory = sharedDirectory;
        this.fileProviderName = fileProvider;

        // The directory is resolved from the configured path named by sharedDirectory, so that
        // name must be a key of the files-path entries.
        File localStore = getLocalDirectory();
        if (!localStore.exists()){
            Log.i(TAG, "Creating new local directory for application store: " + sharedDirectory);
            // If the folder does not exist, we create it.
            try {
                Files.createDirectories(localStore.toPath());
            }catch (IOException e){
                // A failed directory creation is passed to the handler, not thrown, so
                // construction still finishes.
                handler.onIOError(e);
            }
        }
    }

    /**
     * Replace the Handler of the application store, remembering the current one
     * @param handler new handler class
     */
    public void replaceHandler(IApplicationStoreHandler handler){
        // Only one previous handler is kept; replacing twice in a row loses the first handler.
        this.oldHandler = this.handler;
        this.handler = handler;
    }

    /**
     * Restores the previously replaced handler
     */
    public void restoreHandler(){
        // Without a prior replaceHandler, this sets the handler to null.
        this.handler = this.oldHandler;
        this.oldHandler = null;
    }

    public void setViewModel(ProgressViewModel viewModel) {
        client.setViewModel(viewModel);
    }

    public ProgressViewModel getViewModel() {
        return client.getViewModel();
    }

    /**
     * Returns the configured file paths.
     * The result is cached statically and only read once.
     * The map has the configured name as key and the file path as value
     * @param appContext reference to the application context, required to gain read access to the resources.
     * @param resource the id of the xml file resource
     * @return the map of configured file paths
     * @throws XmlPullParserException if the resource cannot be parsed
     * @throws IOException if the resource cannot be read
     */
    public static Map<String, String> getConfiguredFilePaths(Context appContext, int resource) throws XmlPullParserException, IOException {
        // Once filled, the cache is returned for any later resource id, so only the first resource
        // passed is ever read.
        if (configuredPaths != null)
            return configuredPaths;

        XmlResourceParser parser = appContext.getResources().getXml(resource);
        // The cache is assigned before parsing, so if parsing throws, later calls get the partly
        // filled map.
        configuredPaths = new HashMap<>();
        int eventType = parser.getEventType();
        while(eventType != XmlPullParser.END_DOCUMENT){
            // Only files-path elements count; each maps its name attribute to its path attribute,
            // and a repeated name keeps the last path.
            if (eventType == XmlPullParser.START_TAG && parser.getName().equals("files-path")){
                configuredPaths.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "path"));
            }
            eventType = parser.next();
        }
        parser.close();
        return configuredPaths;
    }

    /**
     * Saves a list of files to the Digital Store
     * @param files pairs of a name and the File to be saved; the file is stored under its own name
     * @return Map that reports for each file whether storing was started.
     */
    @SafeVarargs
    public final Map<File, Boolean> save(Pair<String, File>... files) {
        Map<File, Boolean> reports = new HashMap<>();

        for (Pair<String, File> filePair : files) {
                final File file = filePair.second;
                // A missing file is reported as false and nothing is shared or stored for it.
                if (!file.exists()){
                    reports.put(file, false);
                    continue;
                }

                // Create URI for file, so that it can be shared to Digital Life
                final Uri fileUri = FileProvider.getUriForFile(appContext, fileProviderName, file);

                // The read grant goes to one of two target packages depending on the device, so
                // the store can open the file through the content URI.
                if (Utils.isClearDevice()) {
                    appContext.grantUriPermission(SHARE_TARGET, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    appContext.grantUriPermission(SHARE_TARGET_DIGITAL_LIFE, fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // The file's own name is used for both name arguments; the pair's first element is
                // never read.
                client.storeFile(file.getName(), file.getName(), fileUri, s -> {
                    handler.onFileSaved(file);
                    return null;
                }, null, null);

                // True means storing was started; completion is reported later through
                // onFileSaved.
                reports.put(file, true);
        }
        return reports;
    }

    /**
     * Returns the file reference to a local file in the local directory.
     * @param filename the name of the file to be read.
     * @return the local reference of the file with the given filename or null if no local directory is configured.
     */
    public File getFile(String filename) {
        File localDirectory = getLocalDirectory();
        if (localDirectory != null)
            return new File(localDirectory, filename);
        return null;
    }

    /**
     * Returns the current configured local directory where additional files can be stored in.
     * @return the local reference of the file path of this File provider
     */
    public File getLocalDirectory() {
        // getOrDefault with null means an unknown shared directory name gives no path and a null
        // directory.
        String localPath = configuredPaths.getOrDefault(sharedDirectory, null);
        if (localPath != null)
            return new File(appContext.getFilesDir(), localPath);
        else return null;
    }

    /**
     * Stores the content of a FileDescriptor locally
     * @param filename that the file will be stored as
     * @param fileDescriptor file descriptor that is to be stored
     * @return the local reference of stored file
     */
    private File saveFile(String filename, FileDescriptor fileDescriptor){
        // If no local directory is configured, the parent is null and the file resolves against
        // the process working directory.
        File newFile = new File(getLocalDirectory(), filename);
        // Both streams are closed after copying; on an IO error the handler is told and the unwritten
        // File is still returned.
        try (FileOutputStream fos = new FileOutputStream(newFile);
             FileInputStream fis = new FileInputStream(fileDescriptor)) {
            IOUtils.copy(fis, fos);
        }catch (IOException e){
            handler.onIOError(e);
        }
        return newFile;
    }

    /**
     * Loads a set of files from the Digital Store into local storage
     * @param files set of filenames that are to be loaded
     * @return Map of all filenames with corresponding flag that loading was started
     * @throws IOException in case an IO error occurred during the operation
     */
    public Map<String, Boolean> load(String... files) throws IOException {
        Map<String, Boolean> reports = new HashMap<>();

        for (String file : files) {
            // The content arrives asynchronously as a file descriptor and is copied into the local
            // directory under the requested name before the handler is notified.
            client.loadFile(file, (fileDescriptor -> {
                File localFile = saveFile(file, fileDescriptor);
                handler.onFileLoaded(localFile);
                return null;
            }), null, null);
            // Always true because it only records that loading was started, not that it succeeded.
            reports.put(file, true);
        }
        return reports;
    }
}
