/*
 * Keeps the app config on disk as three files in one directory: the config JSON encrypted with the
 * Encryptor ciphers, a plain Gson-serialised ConfigVersion, and a marker file whose presence
 * records the force-update flag. store writes the config, then the version, then the marker; any
 * IOException deletes all three, so a partial write is not left behind. isEmpty looks only at the
 * config file, restore decrypts it back to a string, and getVersion reads the version file, giving
 * null when it can't be read.
 */
package com.solrafen.snappii.application;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.application.configloader.ConfigCache;
import com.solrafen.snappii.application.configloader.ConfigVersion;
import com.solrafen.snappii.utils.Encryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import org.apache.commons.io.IOUtils;

public class FilesystemConfigCache implements ConfigCache {

    private static final String CONFIG_FILENAME = ".config";
    private static final String FORCE_UPDATE_MARKER_FILENAME = ".force";
    private static final String VERSION_FILENAME = ".version";

    private File storage;
    /**
     * Only assigned by getVersion, which re-reads the file on each call rather than returning this
     * value.
     */
    private ConfigVersion configVersion;

    public FilesystemConfigCache(File dir) {
        storage = dir;
        // Creates the directory and any missing parents up front; an existing directory is left as
        // it is.
        dir.mkdirs();
    }

    @Override
    public void clear() {
        // Results of delete are ignored, so clearing works even when some of the files do not
        // exist.
        getConfigFile().delete();
        getVersionFile().delete();
        getForceUpdateMarkerFile().delete();
    }

    @Override
    public ConfigVersion getVersion() {
        try {
            configVersion = readVersionFromFile(getVersionFile());
        } catch (IOException e) {
            configVersion = null;
        }
        return configVersion;
    }

    @Override
    public boolean isEmpty() {
        return !getConfigFile().exists();
    }

    /**
     * Returns null when reading or decrypting throws an IOException, which is only printed.
     */
    @Override
    public String restore() {
        String configJson = null;
        try {
            configJson = readConfigFromFile(getConfigFile());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return configJson;
    }

    @Override
    public void store(final String configJson, final ConfigVersion version, final boolean forceUpdate) {
        try {
            storeConfig(configJson, getConfigFile());
            storeVersion(version, getVersionFile());
            // Runs last, so the marker is only written after both the config and the version files
            // have succeeded.
            storeForceUpdate(forceUpdate);
        } catch (IOException e) {
            e.printStackTrace();
            clear();
        }
    }

    private File getConfigFile() {
        return new File(getStorageDirFile(), CONFIG_FILENAME);
    }

    private File getForceUpdateMarkerFile() {
        return new File(getStorageDirFile(), FORCE_UPDATE_MARKER_FILENAME);
    }

    private Gson getGson() {
        return new GsonBuilder().serializeNulls().create();
    }

    private File getStorageDirFile() {
        return storage;
    }

    private File getVersionFile() {
        return new File(getStorageDirFile(), VERSION_FILENAME);
    }

    /**
     * @param configFile config file to read from
     * @return string containing config in json
     * @throws IOException if the file can't be read
     */
    private String readConfigFromFile(final File configFile) throws IOException {
        StringWriter configJsonWriter = new StringWriter();
        try (FileInputStream fileInputStream = new FileInputStream(configFile);
             CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, Encryptor.getDecryptingCipher())) {
            IOUtils.copy(cipherInputStream, configJsonWriter);
        }
        return configJsonWriter.toString();
    }

    private ConfigVersion readVersionFromFile(final File versionFile) throws IOException {
        ConfigVersion configVersion;
        Gson gson = getGson();
        try (Reader fileReader = new FileReader(versionFile)) {
            configVersion = gson.fromJson(fileReader, ConfigVersion.class);
        }

        return configVersion;
    }

    private void storeConfig(final String configJson, final File destFile) throws IOException {
        Cipher encryptingCipher = Encryptor.getEncryptingCipher();
        try (FileOutputStream fileOutputStream = new FileOutputStream(destFile);
             CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, encryptingCipher)) {
            cipherOutputStream.write(configJson.getBytes(Charsets.UTF_8));
        }
    }

    private void storeForceUpdate(boolean forceUpdate) throws IOException {
        File file = getForceUpdateMarkerFile();
        if (forceUpdate) {
            // createNewFile returns false when the marker already exists; growing it by one byte
            // and shrinking it back leaves it empty but updates its modification time, much like
            // touch.
            if (!file.createNewFile()) {
                RandomAccessFile raf = new RandomAccessFile(file,"rw");
                long length = raf.length();
                raf.setLength(length + 1);
                raf.setLength(length);
                raf.close();
            }
        } else {
            // An absent marker file is what records a force-update flag of false.
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * getGson enables serializeNulls, so null fields of the version are written as explicit JSON
     * nulls.
     */
    private void storeVersion(final ConfigVersion version, final File destFile) throws IOException {
        final Gson gson = getGson();
        Writer writer = new FileWriter(destFile);
        gson.toJson(version, writer);
        writer.close();
    }
}
