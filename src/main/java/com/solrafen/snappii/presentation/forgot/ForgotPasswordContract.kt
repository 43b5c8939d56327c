/*
 * Groups a view type that adds backToHome to the shared MVPView calls.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.presentation.base.MVPView

interface ForgotPasswordContract {
    interface View : MVPView {
        fun backToHome()
    }
}
