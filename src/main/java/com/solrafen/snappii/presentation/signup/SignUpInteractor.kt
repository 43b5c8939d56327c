/*
 * Declares the sign-up server call, whose result type is left open, and the Params bundle carrying
 * the four form values it sends.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.presentation.base.MVPInteractor

import io.reactivex.Single

interface SignUpInteractor : MVPInteractor {
    fun doServerApiCall(params: Params): Single<*>

    data class Params(internal val email: String, internal val password: String, internal val userName: String,
                                internal val company: String)
}
