/*
 * Holds one page of applications and the overall total count from the server. Either value may be
 * absent.
 */
package com.solrafen.snappii.datalayer.remote.responses

import com.google.gson.annotations.SerializedName
import com.solrafen.snappii.config.Application

data class ApplicationsResponse(
    @field:SerializedName("total") val total: Int?,
    @SerializedName("Application") val applications: List<Application>?
)
