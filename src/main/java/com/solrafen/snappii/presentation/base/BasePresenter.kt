/*
 * Holds a presenter's view and interactor. onAttach and onDetach bind and clear the view, while
 * onDestroy clears the subscriptions and drops the interactor.
 */
package com.solrafen.snappii.presentation.base

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter<I : MVPInteractor, V : MVPView>(
    protected var interactor: I?,
    internal val compositeDisposable: CompositeDisposable
) {
    open var view: V? = null
        protected set

    open fun onAttach(view: V?) {
        this.view = view
    }

    open fun onDetach() {
        view = null
    }

    open fun onDestroy() {
        compositeDisposable.clear()
        interactor = null
    }
}
