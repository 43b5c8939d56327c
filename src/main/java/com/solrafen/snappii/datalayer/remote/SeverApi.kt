/*
 * Fetches application lists from the remote processor. Each call builds a request command against
 * the application's processor URL, runs it through the shared API client, and unwraps the response
 * envelope to its inner payload.
 */
package com.solrafen.snappii.datalayer.remote

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.datalayer.remote.requests.AppListCommand
import com.solrafen.snappii.datalayer.remote.requests.InvitationsCommand
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponseWrapper
import com.solrafen.snappii.network.SnappiiApiClient

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

import timber.log.Timber

object SeverApi {

    /**
     * Both requests share this transformer, so they unwrap the envelope in the same way and expose
     * the same result type.
     */
    private class ApplicationsResponseTransform : SingleTransformer<ApplicationsResponseWrapper, ApplicationsResponse?> {
        override fun apply(upstream: Single<ApplicationsResponseWrapper>): SingleSource<ApplicationsResponse?> {
            return upstream.map { it.data }
        }
    }

    fun getInvitations(page: Int?, userId: Int?): Single<ApplicationsResponse?> {
        Timber.d("getInvitations")
        // The processor URL is read again on every call rather than kept, so a change on the
        // application instance applies to the next request.
        val processorUrl = SnappiiApplication.getInstance().processorUrl
        val command = InvitationsCommand
            .Builder(processorUrl)
            .setPage(page)
            .setUserId(userId)
            .build()
        return SnappiiApiClient.getInstance().execute(command).compose(ApplicationsResponseTransform())
    }

    fun getUserApps(page: Int?, userId: Int?): Single<ApplicationsResponse?> {
        Timber.d("getUserApps")
        val processorUrl = SnappiiApplication.getInstance().processorUrl
        val command = AppListCommand
            .Builder(processorUrl)
            .setPage(page)
            .setUserId(userId)
            .setNeedDemoApps(false)
            .build()
        return SnappiiApiClient.getInstance().execute(command).compose(ApplicationsResponseTransform())
    }

}
