/*
 * Handles a sign-up tap the same way LoginPresenter handles login. It hides the keyboard and old
 * errors, validates all five fields with validateUserCredentials, checks connectivity, then sends
 * Params through the interactor and maps the SnappiiUser reply into a UserLoginInfo. On success
 * the info is stored through CommonUtil.updateUser and the view's onSignUp is called. On failure
 * the error is logged and turned into a tooltip code by CommonUtil.getMessageCode.
 */
package com.solrafen.snappii.presentation.signup

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer
import com.solrafen.snappii.presentation.util.validation.validateUserCredentials
import com.solrafen.snappii.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SignUpPresenter(interactor: SignUpInteractor?, compositeDisposable: CompositeDisposable,
                      private val provider: UserCredentialsProvider)
        : BasePresenter<SignUpInteractor, SignUpContract.View>(interactor, compositeDisposable) {

    fun onSingUpClicked(email: String, password: String, repeatPassword: String,
                        userName: String, company: String) {
        view?.hideKeyboard()
        view?.hideInstructions()
        val instructionMessageCode = validateUserCredentials(userName, company, email, password, repeatPassword)
        // 1 means the credentials passed validation
        if (instructionMessageCode != 1) {
            // Any other result is a bit set of failed checks, which
            // SignUpFragment.showInstructions splits per field so that several errors show at
            // once.
            view?.showInstructions(instructionMessageCode)
            return
        }
        if (!Utils.isConnected()) {
            // 1001 is the "no connection" tooltip code
            view?.showTooltip(1001)
            return
        }

        // Without an interactor the tap ends silently after validation.
        interactor?.let {
            view?.showLoading()
            // repeatPassword is only used for validation and is not sent to the server.
            val params = SignUpInteractor.Params(email, password, userName, company)
            compositeDisposable.add((it.doServerApiCall(params) as io.reactivex.Single<com.solrafen.snappii.network.responses.SnappiiUser>)
                    .compose(UserLoginInfoTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::login, this::error))
        }
    }

    private fun login(userLoginInfo: UserLoginInfo) {
        CommonUtil.updateUser(provider, userLoginInfo)
        view?.hideLoading()
        view?.onSignUp()
    }

    private fun error(throwable: Throwable) {
        Timber.e(throwable, "doServerApiCall")
        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(throwable))
    }
}
