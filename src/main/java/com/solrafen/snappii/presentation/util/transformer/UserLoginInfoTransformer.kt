/*
 * Converts each emitted SnappiiUser into a UserLoginInfo through UserLoginInfo.from, the type
 * CommonUtil.updateUser stores; errors pass through unchanged.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.network.responses.SnappiiUser

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class UserLoginInfoTransformer : SingleTransformer<SnappiiUser, UserLoginInfo> {

    override fun apply(upstream: Single<SnappiiUser>): SingleSource<UserLoginInfo> {
        return upstream.map { snappiiUser -> UserLoginInfo.from(snappiiUser) }
    }

}
