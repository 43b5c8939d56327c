/*
 * Handles a reset request from the view in order: it clears old errors, validates the e-mail,
 * checks connectivity, then calls the interactor and reports the result. A failure at any step
 * stops the flow there, with either inline instructions or a tooltip code. The view is reached
 * only through null-safe calls, so a detached view simply misses the update.
 */
package com.solrafen.snappii.presentation.forgot

import com.solrafen.snappii.presentation.base.BasePresenter
import com.solrafen.snappii.presentation.util.CommonUtil
import com.solrafen.snappii.presentation.util.validation.validateEmail
import com.solrafen.snappii.utils.Utils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class ForgotPasswordPresenter(
    interactor: ForgotPasswordInteractor?,
    compositeDisposable: CompositeDisposable
) : BasePresenter<ForgotPasswordInteractor, ForgotPasswordContract.View>(interactor, compositeDisposable) {
    private fun error(it: Throwable) {
        Timber.e(it, "doServerApiCall")
        view?.hideLoading()
        view?.showTooltip(CommonUtil.getMessageCode(it))
    }

    private fun success() {
        view?.hideLoading()
        view?.backToHome()
    }

    fun onResetPasswordClicked(emailAddress: String) {
        view?.hideKeyboard()
        view?.hideInstructions()
        val code: Int = validateEmail(emailAddress)
        // 1 means the e-mail passed validation
        if (code != 1) {
            view?.showInstructions(code)
            return
        }
        if (!Utils.isConnected()) {
            // 1001: no network connection
            view?.showTooltip(1001)
            return
        }
        // With no interactor nothing happens, not even the loading indicator. The subscription
        // goes into the shared CompositeDisposable, so disposing that drops the pending result.
        interactor?.let {
            view?.showLoading()
            compositeDisposable.add(it.doServerApiCall(emailAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ success() }, { error(it) })
            )
        }
    }
}
