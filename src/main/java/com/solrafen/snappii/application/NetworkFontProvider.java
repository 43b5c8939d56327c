/*
 * Downloads fonts over HTTP into the disk cache of AbstractFontProvider. For each requested name
 * it creates a cache file and fetches fontsUrl with the name plus .ttf appended as a path segment,
 * using one OkHttpClient for the whole batch. A failed download is only logged, and the loop moves
 * on to the next font.
 */
package com.solrafen.snappii.application;

import com.solrafen.snappii.network.FileDownloader;
import com.solrafen.snappii.network.HttpClientFactory;
import com.solrafen.snappii.network.exceptions.SnappiiClientException;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import timber.log.Timber;

public abstract class NetworkFontProvider extends AbstractFontProvider {
    protected String fontsUrl;

    public NetworkFontProvider(FontsMemoryCache memoryCache, FontsDiskCache diskCache, String fontsUrl) {
        super(memoryCache, diskCache);
        this.fontsUrl = fontsUrl;
    }


    @Override
    protected void loadFonts(Collection fonts, FontsMemoryCache memoryCache, FontsDiskCache diskCache) {
        OkHttpClient httpClient = HttpClientFactory.createHttpClient();
        Iterator<String> iterator = fonts.iterator();
        while (iterator.hasNext()) {
            String fontName = iterator.next();
            File fontFile = diskCache.createFileForFont(fontName);
            loadFontFromNetwork(fontName, httpClient, fontFile);
        }
    }

    /**
     * Example: a base ending in /fonts and the name Roboto give a URL ending in /fonts/Roboto.ttf;
     * addPathSegment percent-encodes characters such as spaces or slashes in the name.
     */
    private HttpUrl createFontUrl(String fontName) {
        return HttpUrl.parse(fontsUrl).newBuilder().addPathSegment(fontName + ".ttf").build();
    }

    private void loadFontFromNetwork(String fontName, OkHttpClient client, File file) {
        HttpUrl fontUrl = createFontUrl(fontName);
        try {
            FileDownloader.download(fontUrl, file, client);
        } catch (IOException | SnappiiClientException e) {
            Timber.e(e, "Error download font " + fontName);
        }
    }
}
