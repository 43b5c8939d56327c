/*
 * Drives the login screen: a tap is checked by validateUserCredentialsLogin and by a connectivity
 * test, and then the interactor's server call is mapped by UserLoginInfoTransformer into a
 * UserLoginInfo. On success the info is stored through CommonUtil.updateUser with the provider,
 * and the view is told the login is done. On failure the error is logged and shown as a tooltip
 * code. The subscription is kept in the CompositeDisposable given to the constructor, and every
 * view call is null-safe, so a detached view simply skips them.
 */
package com.solrafen.snappii.presentation.login

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.transformer.UserLoginInfoTransformer
import com.solrafen.snappii.presentation.util.validation.validateUserCredentialsLogin
import com.solrafen.snappii.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class LoginPresenter(interactor: LoginInteractor?, compositeDisposable: CompositeDisposable,
                     private val provider: UserCredentialsProvider)
        : BasePresenter<LoginInteractor, LoginContract.View>(interactor, compositeDisposable) {

    fun onLoginClicked(email: String, password: String) {
        view?.hideKeyboard()
        view?.hideInstructions()
        val instructionMessageCode = validateUserCredentialsLogin(email, password)
        // 1 means the credentials passed validation
        if (instructionMessageCode != 1) {
            view?.showInstructions(instructionMessageCode)
            return
        }
        if (!Utils.isConnected()) {
            // 1001 is the "no connection" tooltip code
            view?.showTooltip(1001)
            return
        }

        // With no interactor nothing runs after validation, and no loading indicator is shown.
        interactor?.let {
            view?.showLoading()
            // subscribeOn acts on the source wherever it sits in the chain, so the call runs on
            // the io scheduler while login and error run on the main thread.
            compositeDisposable.add((it.doServerApiCall(email, password) as io.reactivex.Single<com.solrafen.snappii.network.responses.SnappiiUser>)
                    .compose(UserLoginInfoTransformer())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::login, this::error))
        }
    }

    private fun login(userLoginInfo: UserLoginInfo) {
        CommonUtil.updateUser(provider, userLoginInfo)
        view?.hideLoading()
        view?.onLogin()
    }

    private fun error(throwable: Throwable) {
        Timber.e(throwable, "doServerApiCall")
        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(throwable))
    }
}
