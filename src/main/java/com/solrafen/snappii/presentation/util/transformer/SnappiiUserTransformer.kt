/*
 * Unwraps a login response stream to the user held in its data field and passes upstream errors
 * through. Its output type is the input of UserLoginInfoTransformer, so the two can be chained.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.network.responses.SnappiiUser
import com.solrafen.snappii.network.responses.UserLoginResponse

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class SnappiiUserTransformer : SingleTransformer<UserLoginResponse, SnappiiUser> {
    override fun apply(upstream: Single<UserLoginResponse>): SingleSource<SnappiiUser> {
        return upstream
            .map { userLoginResponse -> userLoginResponse.data }
    }
}
