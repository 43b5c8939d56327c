/*
 * Abstract remote configuration source. Subclasses build the server command and the version
 * request. This class runs the fetch, keeps the config text for the object's lifetime and holds
 * the version in a time-limited cache. The version is requested on its own, independently of the
 * config body.
 */
package com.solrafen.snappii.application.configloader;

import com.solrafen.snappii.network.NewSnappiiRequestor;
import com.solrafen.snappii.network.SyncCallResult;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;
import com.solrafen.snappii.network.exceptions.SnappiiClientException;
import com.solrafen.snappii.utils.TimeCachedValue;

import java.io.IOException;

import timber.log.Timber;

public abstract class ServerConfigProvider extends ConfigProvider {
    private final NewSnappiiRequestor requestor;
    private final long appDbId;

    private final String versionName;
    private final boolean isPreview;

    /**
     * Set on the first non-null load. A null response leaves it null, so the next getConfig asks
     * the server again.
     */
    private String configString;

    private TimeCachedValue version = new TimeCachedValue(10L);

    public ServerConfigProvider(NewSnappiiRequestor requestor, long appDbId, String versionName, boolean isPreview) {
        this.requestor = requestor;
        this.appDbId = appDbId;
        this.versionName = versionName;
        this.isPreview = isPreview;
    }

    protected abstract GetAppConfigCommand createServerCommand();

    protected long getAppDbId() {
        return appDbId;
    }

    @Override
    public String getConfig() {
        if (configString == null) {
            configString = loadConfigFromServer();
        }

        return configString;
    }

    protected NewSnappiiRequestor getRequestor() {
        return requestor;
    }

    @Override
    public synchronized ConfigVersion getVersion() {
        // While the cached value reads null, each call queries the server. Synchronized makes
        // concurrent callers wait for one another rather than overlap their requests.
        if (version.get() == null) {
            try {
                ConfigVersion ver = requestAppVersionFromServer();
                // A null answer leaves the cache untouched.
                if (ver != null) {
                    version.update(ver);
                }
            } catch (IOException e) {
                // I/O failures are logged and turn into a null result instead of propagating.
                Timber.e(e);
                version.update(null);
            }
        }

        return (ConfigVersion) version.get();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    protected String loadConfigFromServer() {
        try {
            GetAppConfigCommand command = createServerCommand();
            SyncCallResult result = requestor.getAppConfigExt(command);
            SnappiiClientException exception = result.exception;
            // An error flag without an exception object falls through and returns validResponse as
            // is.
            if (result.hasError() && exception!= null) {
                throw exception;
            } else {
                return result.validResponse;
            }

        } catch (Throwable error) {
            // Any failure, including the checked SnappiiClientException, is rethrown even though
            // getConfig declares no exceptions.
            throw sneakyThrow(error);
        }
    }

    protected abstract ConfigVersion requestAppVersionFromServer() throws IOException;

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable error) throws T {
        throw (T) error;
    }
}
