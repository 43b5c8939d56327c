/*
 * Shows the forgot-password screen, with an e-mail field and a reset button. A click on the
 * button, or the keyboard's Done action, sends the trimmed e-mail to the attached
 * ForgotPasswordPresenter. The presenter answers through the view methods here: it disables and
 * fades the inputs, puts validation errors on the e-mail input layout, shows a snackbar for server
 * or network failures, and goes back on success. attachPresenter must be called before the view is
 * created, because onViewCreated reads the lateinit presenter and attaches itself to it.
 */
package com.solrafen.snappii.presentation.forgot

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.solrafen.snappii.R
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode
import com.solrafen.snappii.presentation.base.BaseFragment
import com.solrafen.snappii.presentation.base.BasePresenter

import kotlinx.android.synthetic.main.preview_forgot_password_layout.*

class ForgotPasswordFragment : BaseFragment(), ForgotPasswordContract.View, TextView.OnEditorActionListener {
    companion object {
        @JvmField
        val TAG: String = ForgotPasswordFragment::class.java.simpleName
    }

    override fun backToHome() {
        activity?.onBackPressed()
    }

    // Lets the keyboard's Done key submit the same way as the reset button. Only that action is
    // consumed; any other action id returns false and gets default handling.
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onButtonResetClicked()
            return true
        }
        return false
    }

    // Reading this before attachPresenter throws. Because retainInstance is set, the same
    // fragment, and so the same presenter, is kept across configuration changes.
    private lateinit var presenter: ForgotPasswordPresenter

    fun attachPresenter(presenter: ForgotPasswordPresenter): ForgotPasswordFragment {
        this.presenter = presenter
        return this
    }

    override fun enableAll(enable: Boolean) {
        fragment_forgot_password_edit_text_email.isEnabled = enable
        fragment_forgot_password_button_reset.isEnabled = enable

        // Both widgets get the same alpha, taken from the base class's ALPHA_ENABLED or
        // ALPHA_DISABLED, so their look matches their enabled state.
        val fadeValue = when (enable){
            true -> ALPHA_ENABLED
            false -> ALPHA_DISABLED
        }
        fragment_forgot_password_edit_text_email.alpha = fadeValue
        fragment_forgot_password_button_reset.alpha = fadeValue
    }

    override fun hideInstructions() {
        // Turning error display off clears whatever message showInstructions last set, which is
        // why the presenter calls this before each new validation.
        fragment_forgot_password_layout_email.isErrorEnabled = false
    }

    override fun layoutId(): Int = R.layout.preview_forgot_password_layout

    fun onButtonResetClicked() {
        val email: String = fragment_forgot_password_edit_text_email.text.toString().trim()
        presenter.onResetPasswordClicked(email)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment_forgot_password_edit_text_email.setOnEditorActionListener(this)
        fragment_forgot_password_button_reset.setOnClickListener { onButtonResetClicked() }
        presenter.onAttach(this)
    }

    override fun presenter(): BasePresenter<*, *> = presenter

    override fun showInstructions(errorCode: Int) {
        // Codes are matched exactly, so only the single values below show a message. Any other
        // code, including a combination of them, leaves the field with no error.
        when (errorCode) {
            // empty e-mail
            2 -> {
                fragment_forgot_password_layout_email.error = resources.getString(R.string.emptyEmail)
            }
            // malformed e-mail
            64 -> {
                fragment_forgot_password_layout_email.error = resources.getString(R.string.incorrectEmailFormat)
            }
            else -> return
        }
    }

    override fun showTooltip(errorCode: Int) {
        val message: String = when (errorCode) {
            // no network connection
            1001 -> resources.getString(R.string.noConnection)
            SnappiiApiErrorCode.USER_DOES_NOT_EXIST.apiCode -> resources.getString(R.string.previewUserDoesNotExist)
            else -> resources.getString(R.string.unknownError)
        }
        showSnackbar(message)
    }
}
