/*
 * Gathers applications across loaded pages and keeps the largest total the server has reported.
 * clear resets both for a fresh load.
 */
package com.solrafen.snappii.presentation.apps

import com.solrafen.snappii.config.Application
import com.solrafen.snappii.datalayer.remote.responses.ApplicationsResponse

class Applications {
    val count: Int
        get() = apps.size
    var total: Int = 0
        private set

    private val apps: MutableList<Application>

    init {
        apps = ArrayList()
    }

    fun add(response: ApplicationsResponse) {
        response.applications?.let {
            apps.addAll(it)
        }
        // A response with a null total throws here.
        if (response.total!! > total) {
            this.total = response.total!!
        }
    }

    fun getItem(position: Int): Application? = apps.getOrNull(position)

    fun clear() {
        apps.clear()
        total = 0
    }
}
