/*
 * Outer JSON envelope whose apps key carries the applications page.
 */
package com.solrafen.snappii.datalayer.remote.responses

import com.google.gson.annotations.SerializedName

data class ApplicationsResponseWrapper (
    @SerializedName("apps") val data: ApplicationsResponse?
)
