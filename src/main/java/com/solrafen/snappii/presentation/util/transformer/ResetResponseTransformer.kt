/*
 * Turns a password-reset response stream into a Unit stream, dropping the body so callers see only
 * success or the upstream error.
 */
package com.solrafen.snappii.presentation.util.transformer

import com.solrafen.snappii.network.responses.ResetPasswordResponse

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class ResetResponseTransformer : SingleTransformer<ResetPasswordResponse, Unit> {

    override fun apply(upstream: Single<ResetPasswordResponse>): SingleSource<Unit> {
        return upstream.map {}
    }

}
