/*
 * Builds a forgot-password command for the given e-mail and runs it through the shared API client.
 * ResetResponseTransformer reduces the response to a Single<Unit>.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.ForgotPasswordCommand
import com.solrafen.snappii.presentation.util.transformer.ResetResponseTransformer

import io.reactivex.Single

class ForgotPasswordInteractorImpl : ForgotPasswordInteractor {

    private fun createCommand(email: String) = SnappiiApplication.getInstance().processorUrl.let {
        val appId = "YOUR_APP_ID"
        ForgotPasswordCommand.Builder(it).setAppId(appId)
                                         .setEmail(email)
                                         .build()
    }

    /**
     * The command is built as soon as this is called, on the caller's thread, before any scheduler
     * set on the returned Single takes effect.
     */
    override fun doServerApiCall(email: String): Single<Unit> =
            SnappiiApiClient.getInstance().execute(createCommand(email))
                                          .compose(ResetResponseTransformer())
}
