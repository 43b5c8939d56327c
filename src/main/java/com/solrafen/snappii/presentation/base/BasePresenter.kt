package com.solrafen.snappii.presentation.base

import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenter(
    protected var interactor: MVPInteractor?,
    internal val compositeDisposable: CompositeDisposable
) {
    open var view: MVPView? = null
        protected set

    open fun onAttach(view: MVPView?) {
        this.view = view
    }

    open fun onDetach() {
        view = null
    }

    open fun onDestroy() {
        // clear() disposes current subscriptions but leaves the container usable for new ones.
        compositeDisposable.clear()
        interactor = null
    }
}
