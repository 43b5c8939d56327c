/*
 * Shows the login screen and connects it to two parties. The host activity must implement
 * OnFragmentInteractionListener and receives register, forgot-password and successful-login
 * events. The LoginPresenter receives the trimmed e-mail and password and answers through the view
 * methods to disable inputs, set validation messages on the input layouts and show snackbars. The
 * listener is held only between onAttach and onDetach, and attachPresenter must run before
 * onViewCreated, which reads the lateinit presenter.
 */
package com.solrafen.snappii.presentation.login

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.solrafen.snappii.R
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode
import com.solrafen.snappii.presentation.base.BaseFragment
import com.solrafen.snappii.presentation.base.BasePresenter

import kotlinx.android.synthetic.main.preview_log_in_layout.*

class LoginFragment : BaseFragment(), LoginContract.View, TextView.OnEditorActionListener {
    // This is null outside the onAttach to onDetach span. Every call through it uses ?., so events
    // arriving in that gap are dropped.
    private var mListener: OnFragmentInteractionListener? = null

    companion object {
        @JvmField
        val TAG: String = LoginFragment::class.java.simpleName
    }

    // This listener is registered only on the password field, so Done there submits the form just
    // like the login button.
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            onLoginButtonClicked()
            return true
        }
        // Return true if you have consumed the action, else false.
        return false
    }

    private lateinit var presenter: LoginPresenter

    // All seven widgets are enabled or disabled together. Only the e-mail field, the password
    // field and the forgot-password button get the faded alpha.
    override fun enableAll(enable: Boolean) {
        fragment_login_edit_text_email.isEnabled = enable
        fragment_login_edit_text_password.isEnabled = enable
        fragment_login_button_login.isEnabled = enable
        fragment_login_button_forgot_password.isEnabled = enable
        fragment_login_button_registration.isEnabled = enable
        fragment_login_input_layout_login.isEnabled = enable
        fragment_login_input_layout_password.isEnabled = enable


        val fadeValue = when (enable){
            true -> ALPHA_ENABLED
            false -> ALPHA_DISABLED
        }
        fragment_login_edit_text_email.alpha = fadeValue
        fragment_login_edit_text_password.alpha = fadeValue
        fragment_login_button_forgot_password.alpha = fadeValue
    }

    override fun hideInstructions() {
        fragment_login_input_layout_login.isErrorEnabled = false
        fragment_login_input_layout_password.isErrorEnabled = false
    }

    override fun layoutId(): Int = R.layout.preview_log_in_layout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when attached to a context that is not a listener, so a host that lacks the
        // implementation fails at attach time rather than at the first click.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    fun onButtonRegisterClicked() {
        mListener?.onButtonRegisterClicked()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    fun onForgotPasswordButtonClicked() {
        mListener?.onForgotPasswordButtonClicked()
    }

    fun attachPresenter(presenter: LoginPresenter): LoginFragment {
        this.presenter = presenter
        return this
    }

    override fun onLogin() {
        mListener?.onLogin()
    }

    fun onLoginButtonClicked() {
        // Both the Done key and the login button come through here, so the keyboard is hidden
        // before the fields are read on either route.
        hideKeyboard()
        val userName = fragment_login_edit_text_email.text.toString().trim()
        val password = fragment_login_edit_text_password.text.toString().trim()
        presenter.onLoginClicked(userName, password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment_login_edit_text_password.setTypeface(Typeface.SANS_SERIF)
        fragment_login_edit_text_password.setOnEditorActionListener(this)
        fragment_login_button_login.setOnClickListener { onLoginButtonClicked() }
        fragment_login_button_forgot_password.setOnClickListener { onForgotPasswordButtonClicked() }
        fragment_login_button_registration.setOnClickListener { onButtonRegisterClicked() }
        presenter.onAttach(this)
    }

    override fun presenter(): BasePresenter<*, *> = presenter

    // Unlike the forgot-password screen, the code here is a bit set, so several messages can show
    // at once. For example, 18 (2 | 16) marks the e-mail as empty and the password as missing.
    // When both e-mail bits are set, as in 66, the malformed-address message is written last and
    // replaces the empty one.
    override fun showInstructions(errorCode: Int) {
        // empty e-mail
        if (errorCode and 2 == 2) {
            fragment_login_input_layout_login.error = resources.getString(R.string.emptyEmail)
        }
        // malformed e-mail
        if (errorCode and 0x40 == 64) {
            fragment_login_input_layout_login.error = resources.getString(R.string.validEmailAddressMessage)
        }
        // missing password
        if (errorCode and 0x10 == 16) {
            fragment_login_input_layout_password.error = resources.getString(R.string.passwordNeededMessage)
        }
    }

    // Only the no-connection code and the incorrect-credentials API code get their own text. Any
    // other code shows the generic unknown-error snackbar.
    override fun showTooltip(errorCode: Int) {
        val message: String = when (errorCode) {
            // no network connection
            1001 -> resources.getString(R.string.noConnection)
            SnappiiApiErrorCode.USER_INCORRECT_CREDENTIALS.apiCode -> resources.getString(R.string.CommandExceptionCode3)
            else -> resources.getString(R.string.unknownError)
        }
        showSnackbar(message)
    }

    // The host activity implements this, and onAttach enforces it. Each register, forgot-password
    // or login event is forwarded to it.
    interface OnFragmentInteractionListener {
        fun onButtonRegisterClicked()
        fun onForgotPasswordButtonClicked()
        fun onLogin()
    }
}
