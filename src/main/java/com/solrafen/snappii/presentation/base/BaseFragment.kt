/*
 * Base fragment that inflates a layout chosen by the subclass and keeps its layout_root view for
 * keyboard and snackbar use. The host activity must implement OnActivityListener. showLoading and
 * hideLoading toggle the host's progress indicator and call enableAll so the subclass can lock or
 * unlock its controls. The presenter loses its view when the fragment's view is destroyed, and it
 * releases its subscriptions when the fragment itself is destroyed.
 */
package com.solrafen.snappii.presentation.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.google.android.material.snackbar.Snackbar
import com.solrafen.snappii.R

abstract class BaseFragment : Fragment() {
    private var callback: OnActivityListener? = null

    protected abstract fun layoutId(): Int

    protected abstract fun presenter(): BasePresenter<*, *>

    internal abstract fun enableAll(enabled: Boolean)

    lateinit var layoutRoot: ViewGroup

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails at attach time, with a message
            // that names the activity.
            callback = activity as OnActivityListener?
        } catch (e: ClassCastException) {
            throw ClassCastException(activity!!.toString() + " must implement OnActivityListener")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(layoutId(), container, false)
        // Every layout returned by layoutId must contain a view with id layout_root, because
        // hideKeyboard and showSnackbar depend on it.
        layoutRoot = rootView.findViewById(R.id.layout_root)
        return rootView
    }


    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    override fun onDestroy() {
        presenter().onDestroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        presenter().onDetach()
        super.onDestroyView()
    }

    fun showLoading() {
        if (callback != null) {
            callback!!.showProgress()
        }
        enableAll(false)
    }

    fun hideLoading() {
        if (callback != null) {
            callback!!.hideProgress()
        }
        enableAll(true)
    }

    fun hideKeyboard() {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(layoutRoot.windowToken, 0)
    }

    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(layoutRoot, message, Snackbar.LENGTH_LONG)
        snackbar.setActionTextColor(resources.getColor(R.color.primary))
        snackbar.setAction("CLOSE") { snackbar.dismiss() }
        val snackView = snackbar.view
        snackView.setBackgroundResource(R.color.snackbar_background)

        // This second call replaces the action colour that was set to the primary colour above.
        snackbar.setActionTextColor(resources.getColor(R.color.snackbar_text))
        snackbar.show()
    }

    companion object {
        val ALPHA_ENABLED = 1.0f
        val ALPHA_DISABLED = 0.42f
    }

    interface OnActivityListener {
        fun showProgress()

        fun hideProgress()
    }
}
