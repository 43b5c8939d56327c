/*
 * Fetches an app's info through the subclass's requestor and command, and caches each good answer
 * as JSON in the "appInfo" preferences under the app key. When the call fails, an API error
 * carried as the cause is rethrown. Any other failure falls back to the cached copy, or throws a
 * new SnappiiApiException if there is none.
 */
package com.solrafen.snappii.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.GetAppInfoCommand;
import com.solrafen.snappii.network.exceptions.SnappiiApiException;

/**
 * Fetches the app info and keeps its last copy, which stands in while the server can't be reached.
 * An error answer from the server is thrown.
 */
public abstract class AbstractAppInfoLoader implements AppInfoLoader {

    public abstract GetAppInfoCommand createAppInfoCommand();

    protected abstract NewSnappiiRequestor getRequestor();

    protected abstract AppInfo fromJson(String data);

    protected abstract String toJson(AppInfo appInfo);

    protected abstract String getAppKey();

    protected AppInfo getAppInfo() throws SnappiiApiException {
        SharedPreferences cache = SnappiiApplication.getContext().getSharedPreferences("appInfo", Context.MODE_PRIVATE);
        SyncCallResult result = getRequestor().execute(createAppInfoCommand());
        if (!result.hasError()) {
            AppInfo info = fromJson(result.validResponse);
            // apply writes asynchronously, so the parsed info is returned without waiting for the
            // disk.
            cache.edit().putString(getAppKey(), toJson(info)).apply();
            return info;
        }
        if (result.exception.getCause() instanceof SnappiiApiException) {
            throw (SnappiiApiException) result.exception.getCause();
        }
        String cached = cache.getString(getAppKey(), null);
        if (cached == null) {
            // The exception carries HTTP code 0 and API code -1, because there is neither a server
            // answer nor a cached copy.
            throw new SnappiiApiException(result.exception.getMessage(), 0, -1);
        }
        return fromJson(cached);
    }
}
