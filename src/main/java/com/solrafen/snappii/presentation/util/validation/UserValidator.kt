/*
 * Validates login and sign-up form fields. Each check returns 1 for valid or a distinct bit for a
 * fault, and the combined validators OR these codes together so one result can report several
 * faults.
 */
package com.solrafen.snappii.presentation.util.validation

import android.util.Patterns

private const val PASSWORD_MIN_LENGTH = 6

// Results are bit flags; 1 means the field is valid.
fun validateEmail(email: String): Int = when {
    email.isEmpty() -> 2
    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> 64
    else -> 1
}

fun validatePasswordLogin(password: String): Int = when {
    password.isEmpty() -> 16
    else -> 1
}

fun validatePasswordSingUp(password: String): Int = when {
    password.isEmpty() -> 16
    password.length < PASSWORD_MIN_LENGTH -> 32
    else -> 1
}

fun validateUserCredentials(
    userName: String,
    company: String,
    email: String,
    password: String,
    repeatPassword: String
): Int {
    // Example: a valid email, a 4-character password and an empty company give 1 | 32 | 4 = 37.
    // The 1 bit stays set, so a form is fully valid only when the result equals 1.
    var ret = 0
    ret = ret or validateEmail(email)
    ret = ret or validatePasswordSingUp(password)

    if (company.isEmpty()) {
        ret = ret or 4
    }
    if (userName.isEmpty()) {
        ret = ret or 8
    }

    if (repeatPassword.isEmpty()) {
        ret = ret or 0x100
    }
    // Because a mismatch is only checked when the repeat field is non-empty, an empty repeat gives
    // 0x100 and never 0x80 as well.
    if (repeatPassword.isNotEmpty() && password != repeatPassword) {
        ret = ret or 0x80
    }
    return ret
}

fun validateUserCredentialsLogin(email: String, password: String): Int {
    var ret = 0
    ret = ret or validateEmail(email)
    ret = ret or validatePasswordLogin(password)

    return ret
}
