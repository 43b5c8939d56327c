/*
 * Maps a failure to a numeric message code and saves login info through a credentials provider. An
 * id of -1 is logged as an error; any other id records a login analytics event.
 */
package com.solrafen.snappii.presentation.util

import com.solrafen.snappii.application.UserCredentialsProvider
import com.solrafen.snappii.config.UserLoginInfo
import com.solrafen.snappii.logger.Analytics
import com.solrafen.snappii.logger.LoginEvent
import com.solrafen.snappii.network.exceptions.SnappiiApiException

import timber.log.Timber

object CommonUtil {

    fun getMessageCode(e: Throwable): Int {
        // Only SnappiiApiException carries its own code; any other throwable maps to the fixed
        // 1002.
        return when (e) {
            is SnappiiApiException -> e.snappiiCode
            else -> {
                1002
            }
        }
    }

    fun updateUser(provider: UserCredentialsProvider, loginInfo: UserLoginInfo) {
        if (loginInfo.id == -1) {
            Timber.e("UserId == -1, email = %s", loginInfo.email)
        } else {
            Analytics.logEvent(LoginEvent())
        }
        // Runs in both branches, so an id of -1 is logged but still stored.
        provider.storeUserInfo(loginInfo)
    }

}
