/*
 * Calls a presenter can make on any screen view; instructions and tooltips take an error code.
 */
package com.solrafen.snappii.presentation.base

interface MVPView {
    fun showLoading()
    fun hideLoading()
    fun hideKeyboard()
    fun hideInstructions()
    fun showInstructions(errorCode: Int)
    fun showTooltip(errorCode: Int)
}
