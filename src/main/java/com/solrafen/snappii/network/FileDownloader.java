/*
 * Blocking download of a URL into a file through a given OkHttp client. It copies the response
 * body to the file only when the answer is a success and has a body.
 */
package com.solrafen.snappii.network;

import com.solrafen.snappii.network.exceptions.SnappiiClientException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

    /**
     * Writes the body of a 2xx answer to the file; any other answer is a SnappiiClientException.
     */
    public static void download(HttpUrl url, File file, OkHttpClient client) throws IOException, SnappiiClientException {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            // This check comes before the file is opened, so a failed answer leaves any existing
            // file untouched.
            if (!response.isSuccessful() || response.body() == null) {
                throw new SnappiiClientException("Download of " + url + " failed with " + response.code(), null);
            }
            // FileOutputStream truncates an existing file first, and the copy runs in 8 KB chunks.
            // Try-with-resources closes both streams and the response even if a read or write
            // throws, but a partly written file stays on disk.
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
