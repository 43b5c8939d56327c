/*
 * Turns an e-mail and password into a login command that carries the device id and a fixed app id
 * and app state. The command is sent through the shared API client, and SnappiiUserTransformer
 * passes the response on as a Single<Any>.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.UserLoginCommand
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer
import com.solrafen.snappii.utils.Utils

import io.reactivex.Single

class LoginInteractorImpl : LoginInteractor {

    /**
     * The device id is read and the processor URL looked up each time a command is built. That
     * happens as soon as doServerApiCall is called, on the caller's thread.
     */
    private fun createCommand(email: String, password: String) = Utils.getDeviceId().let { deviceId: String ->
        val appId = "YOUR_APP_ID"
        SnappiiApplication.getInstance().processorUrl.let {
            UserLoginCommand.Builder(it).setAppId(appId)
                                        .setAppState("0")
                                        .setDeviceId(deviceId)
                                        .setEmail(email)
                                        .setPassword(password)
                                        .build()
            }
        }

    override fun doServerApiCall(login: String, password: String): Single<Any> =
            SnappiiApiClient.getInstance().execute(createCommand(login, password))
                                          .compose(SnappiiUserTransformer())
}
