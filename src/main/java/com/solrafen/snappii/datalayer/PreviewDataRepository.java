/*
 * Holds one shared instance that passes paged invitation and user-app queries straight to
 * SeverApi.INSTANCE, with page and userId forwarded as given, null included, and returns the
 * Single that SeverApi gives back.
 */
package com.solrafen.snappii.datalayer;

import com.solrafen.snappii.datalayer.remote.SeverApi;

import io.reactivex.Single;

public final class PreviewDataRepository {

    public static final PreviewDataRepository INSTANCE = new PreviewDataRepository();

    private PreviewDataRepository() {
    }

    public final Single getInvitations(Integer page, Integer userId) {
        return SeverApi.INSTANCE.getInvitations(page, userId);
    }

    public final Single getUserApps(Integer page, Integer userId) {
        return SeverApi.INSTANCE.getUserApps(page, userId);
    }
}
