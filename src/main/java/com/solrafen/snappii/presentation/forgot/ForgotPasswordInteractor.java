package com.solrafen.snappii.presentation.forgot;

import com.solrafen.snappii.presentation.base.MVPInteractor;

import io.reactivex.Single;

public interface ForgotPasswordInteractor extends MVPInteractor {
    /**
     * Returns a raw Single. Callers cast the emitted value themselves.
     */
    Single doServerApiCall(String email);
}
