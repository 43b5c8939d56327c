/*
 * Groups a view type that adds onLogin to the shared MVPView calls.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.presentation.base.MVPView

interface LoginContract {
    interface View : MVPView {
        fun onLogin()
    }
}
