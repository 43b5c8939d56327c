/*
 * Requests paged loading as a RecyclerView with a LinearLayoutManager scrolls to its end. A
 * request is made once, and the loading flag blocks further requests until the subclass calls
 * onLoadCompleted.
 */
package com.solrafen.snappii.presentation

import android.os.Handler

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class EndlessRecyclerOnScrollListener : RecyclerView.OnScrollListener() {
    private var loading: Boolean = false
    private var currentPage: Int = 0

    abstract fun onLoadMore(page: Int)

    protected abstract fun canLoadMore(): Boolean

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = when (recyclerView.layoutManager) {
            is LinearLayoutManager -> recyclerView.layoutManager as LinearLayoutManager
            else -> return
        }

        val visibleItemCount = recyclerView.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // This fires when the last item is on screen and the list is not empty. For example, with
        // 20 items, the first visible at position 15 and 5 children, the check is 20 <= 20.
        if (!loading && totalItemCount <= firstVisibleItemPosition + visibleItemCount && totalItemCount != 0) {
            if (canLoadMore()) {
                // The page is incremented first, so the first request is page 1. Setting loading
                // at once stops later scroll events from requesting again before the posted
                // onLoadMore runs.
                currentPage++
                Handler().post { onLoadMore(currentPage) }
                loading = true
            }
        }
    }

    fun onLoadCompleted(reset: Boolean) {
        if (loading) {
            loading = false
        }
        if (reset) {
            currentPage = 0
        }
    }
}
