/*
 * Groups a view type that adds onSignUp to the shared MVPView calls.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.presentation.base.MVPView

interface SignUpContract {
    interface View : MVPView {
        fun onSignUp()
    }
}
