/*
 * Wraps SnappiiApiClient.post so that failures come back inside a SyncCallResult instead of being
 * thrown. getAppConfigExt passes through unchanged, while getLocalizations also reads the body
 * into a Map.
 */
package com.solrafen.snappii.network;

import com.google.gson.Gson;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.commands.GetAppConfigCommand;
import com.solrafen.snappii.network.commands.GetLocalizationsCommand;
import com.solrafen.snappii.network.exceptions.SnappiiClientException;

import java.util.Map;

import timber.log.Timber;

/**
 * Blocking processor calls for the app loader; each goes to the current processor URL unless the
 * command names its endpoint.
 */
public class NewSnappiiRequestor {

    public SyncCallResult execute(BaseApiRequest<?> command) {
        // The endpoint is filled only when unset. This changes the command object itself, so a
        // reused command keeps this URL.
        if (command.getApiEndpoint() == null) {
            command.setApiEndpoint(SnappiiApplication.getInstance().getProcessorUrl());
        }
        try {
            return new SyncCallResult(SnappiiApiClient.getInstance().post(command), null);
        } catch (Exception e) {
            // Any exception, API errors included, is wrapped in a SnappiiClientException whose
            // message starts with the command name.
            return new SyncCallResult(null, new SnappiiClientException(command.getCommand() + " failed: " + e.getMessage(), e));
        }
    }

    public SyncCallResult getAppConfigExt(GetAppConfigCommand command) {
        return execute(command);
    }

    /**
     * Returns null when the server can't answer.
     */
    public Map getLocalizations(GetLocalizationsCommand command) {
        SyncCallResult result = execute(command);
        if (result.hasError()) {
            Timber.e(result.exception);
            return null;
        }
        // Gson with a raw Map.class gives nested maps and lists, with JSON numbers as Double.
        return new Gson().fromJson(result.validResponse, Map.class);
    }
}
