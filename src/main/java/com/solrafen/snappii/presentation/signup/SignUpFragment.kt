/*
 * Shows the sign-up form and acts as the view for SignUpPresenter. The button reads and trims the
 * five fields and hands them to the presenter, which answers through showInstructions,
 * showTooltip, enableAll and onSignUp. The presenter must be set with attachPresenter before the
 * view is created, since onViewCreated attaches this fragment to it. A finished sign-up is
 * forwarded to the host activity, which must implement OnFragmentInteractionListener.
 */
package com.solrafen.snappii.presentation.signup

import android.content.Context
import android.os.Bundle
import android.view.View

import com.solrafen.snappii.R
import com.solrafen.snappii.network.exceptions.SnappiiApiErrorCode
import com.solrafen.snappii.presentation.base.BaseFragment
import com.solrafen.snappii.presentation.base.BasePresenter

import kotlinx.android.synthetic.main.preview_sign_up_layout.*

class SignUpFragment : BaseFragment(), SignUpContract.View {

    // Set in onAttach and cleared in onDetach, so an onSignUp after detach does nothing.
    private var mListener: OnFragmentInteractionListener? = null
    private lateinit var presenter: SignUpPresenter

    // Returns this so the presenter can be attached in the same expression that creates the
    // fragment.
    fun attachPresenter(presenter: SignUpPresenter): SignUpFragment {
        this.presenter = presenter
        return this
    }

    override fun layoutId(): Int {
        return R.layout.preview_sign_up_layout
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            // Failing at attach time makes a host without the listener crash at once instead of
            // silently dropping the sign-up result.
            throw RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance across configuration changes also keeps the presenter given through
        // attachPresenter. Only that method sets the lateinit field, so a recreated fragment would
        // have it unset.
        retainInstance = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun presenter(): BasePresenter<*, *> {
        return presenter
    }

    override fun onSignUp() {
        mListener?.onSignUp()
    }

    fun onSignUpButtonClicked() {
        val userName = fragment_signup_edit_text_username.text.toString().trim()
        val company = fragment_signup_edit_text_company.text.toString().trim()
        val email = fragment_signup_edit_text_email.text.toString().trim()
        val password = fragment_signup_edit_text_password.text.toString().trim()
        val confirmPassword = fragment_signup_edit_text_confirm_password.text.toString().trim()
        // Arguments go in the presenter's order (email, password, confirmation, user name,
        // company), not the order the fields are read.
        presenter.onSingUpClicked(email, password, confirmPassword, userName, company)
    }

    override fun showTooltip(messageCode: Int) {
        // Code 1001 and the already-exists API code get their own messages; every other code shows
        // the unknown-error text.
        val message = when (messageCode) {
            1001 -> resources.getString(R.string.noConnection)
            SnappiiApiErrorCode.USER_ALREADY_EXISTS.apiCode ->
                resources.getString(R.string.errorMessageUserRegistration)
            else -> {
                resources.getString(R.string.unknownError)
            }
        }
        showSnackbar(message)
    }

    // instructionsCode is a bit set of validation failures
    override fun showInstructions(instructionsCode: Int) {
        // Each layout keeps only the last message set, so when two bits for one field are both set
        // the later check wins. For example, code 66 (2 and 64) shows the format message for
        // email, 48 shows password too short, and 384 shows passwords do not match.
        if (instructionsCode and 2 == 2) {
            fragment_signup_layout_email.error = resources.getString(R.string.emptyEmail)
        }
        if (instructionsCode and 64 == 64) {
            fragment_signup_layout_email.error = resources.getString(R.string.incorrectEmailFormat)
        }
        if (instructionsCode and 8 == 8) {
            fragment_signup_layout_username.error = resources.getString(R.string.emptyUserName)
        }
        if (instructionsCode and 16 == 16) {
            fragment_signup_layout_password.error = resources.getString(R.string.emptyPassword)
        }
        if (instructionsCode and 32 == 32) {
            fragment_signup_layout_password.error = resources.getString(R.string.passwordTooShort)
        }
        if (instructionsCode and 256 == 256) {
            fragment_signup_layout_confirm_password.error = resources.getString(R.string.confirmPassword)
        }
        if (instructionsCode and 128 == 128) {
            fragment_signup_layout_confirm_password.error = resources.getString(R.string.passwordsDoNotMatch)
        }
        if (instructionsCode and 4 == 4) {
            fragment_signup_layout_company.error = resources.getString(R.string.emptyCompanyName)
        }
    }

    // Turns off error display on all five layouts before the presenter validates again, so
    // messages from the previous attempt do not linger.
    override fun hideInstructions() {
        fragment_signup_layout_company.isErrorEnabled = false
        fragment_signup_layout_email.isErrorEnabled = false
        fragment_signup_layout_confirm_password.isErrorEnabled = false
        fragment_signup_layout_username.isErrorEnabled = false
        fragment_signup_layout_password.isErrorEnabled = false
    }

    override fun enableAll(enable: Boolean) {
        fragment_signup_edit_text_company.isEnabled = enable
        fragment_signup_edit_text_confirm_password.isEnabled = enable
        fragment_signup_edit_text_email.isEnabled = enable
        fragment_signup_edit_text_password.isEnabled = enable
        fragment_signup_edit_text_username.isEnabled = enable
        fragment_signup_button_signup.isEnabled = enable

        // The fields and the button are faded as well as disabled, so the locked state is visible.
        val alpha = if (enable) ALPHA_ENABLED else ALPHA_DISABLED
        fragment_signup_edit_text_company.alpha = alpha
        fragment_signup_edit_text_confirm_password.alpha = alpha
        fragment_signup_edit_text_email.alpha = alpha
        fragment_signup_edit_text_password.alpha = alpha
        fragment_signup_edit_text_username.alpha = alpha
        fragment_signup_button_signup.alpha = alpha
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragment_signup_button_signup.setOnClickListener { onSignUpButtonClicked() }
        // Attaching here means the presenter only reaches the view once its widgets exist.
        presenter.onAttach(this)
    }

    interface OnFragmentInteractionListener {
        fun onSignUp()
    }

    companion object {
        @JvmField
        val TAG: String = SignUpFragment::class.java.simpleName
    }
}
