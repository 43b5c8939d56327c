package com.solrafen.snappii.presentation.forgot;

import com.solrafen.snappii.presentation.base.MVPInteractor;

import io.reactivex.Single;

public interface ForgotPasswordInteractor extends MVPInteractor {
    /**
     * Callers only learn success or failure; the emitted value carries nothing.
     */
    Single<?> doServerApiCall(String email);
}
