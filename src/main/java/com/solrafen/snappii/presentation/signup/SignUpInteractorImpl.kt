/*
 * Builds a UserAddCommand from the form values plus this device's id and the application's
 * processor URL. It runs the command through SnappiiApiClient and maps the reply with
 * SnappiiUserTransformer. SignUpPresenter casts the returned Single to Single of SnappiiUser.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.SnappiiApplication
import com.solrafen.snappii.network.SnappiiApiClient
import com.solrafen.snappii.network.commands.UserAddCommand
import com.solrafen.snappii.presentation.util.transformer.SnappiiUserTransformer
import com.solrafen.snappii.utils.Utils

import io.reactivex.Single

class SignUpInteractorImpl : SignUpInteractor {
    override fun doServerApiCall(params: SignUpInteractor.Params): Single<*> {
        val deviceId = Utils.getDeviceId()
        val processorUrl = SnappiiApplication.getInstance().processorUrl

        val user = UserAddCommand.Builder(processorUrl)
                .setAppId("YOUR_APP_ID")
                .setDeviceId(deviceId)
                .setEmail(params.email)
                .setPassword(params.password)
                .setUserName(params.userName)
                .setCompany(params.company)
                .build()

        return SnappiiApiClient.getInstance().execute(user).compose(SnappiiUserTransformer())
    }
}
