/*
 * Declares the login server call, which returns a raw Single for a login and password.
 */
package com.solrafen.snappii.presentation.login;

import com.solrafen.snappii.presentation.base.MVPInteractor;

import io.reactivex.Single;

public interface LoginInteractor extends MVPInteractor {
    Single doServerApiCall(String login, String password);
}
