/*
 * Parses an API error body into a SnappiiApiException and turns some error codes into localized
 * messages for the user. fromResponse reads the body with Gson, using BooleanAdapter for boolean
 * fields, and picks AuthenticationTokenExpiredException for one nested code.
 * getLocalizedMessageError swaps the server message for a localized string. The two is...Exception
 * checks let callers test any Throwable for the disabled-app or disabled-user code without
 * casting. The private classes mirror the body shape {"error": {code, message, isConstantError,
 * internalErrorInfo: {code, additionalErrorInfo}}}.
 */
package com.solrafen.snappii.network.exceptions;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solrafen.snappii.R;
import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.json.adapters.primitives.BooleanAdapter;
import com.solrafen.snappii.utils.Utils;

import timber.log.Timber;

public abstract class SnappiiApiExceptionHelper {

    /**
     * httpCode is copied into the exception unchanged. Malformed JSON makes gson.fromJson throw
     * JsonSyntaxException instead of returning an exception.
     */
    public static SnappiiApiException fromResponse(String json, int httpCode) {
        Timber.tag("CALENDAR_DATES_BOOKED").v(json);
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapter(boolean.class, new BooleanAdapter())
                .create();

        ApiErrorContainer apiErrorContainer = gson.fromJson(json, ApiErrorContainer.class);
        // An empty body, or one without an "error" object, gives an error with no code or message.
        ApiError error = apiErrorContainer != null && apiErrorContainer.error != null ? apiErrorContainer.error : new ApiError();
        int apiCode = error.code;
        String message = error.message;
        InternalErrorInfo internalErrorInfo = error.internalErrorInfo;
        SnappiiApiException exception = null;

        // Only a DATA_SOURCE_ERROR whose internal code is -2 becomes
        // AuthenticationTokenExpiredException, and that exception carries the internal code, not
        // apiCode. With the same outer code and an internal code of 5, the method falls through to
        // a plain SnappiiApiException with the outer apiCode.
        if (apiCode == SnappiiApiErrorCode.DATA_SOURCE_ERROR.apiCode && internalErrorInfo != null) {
            int internalApiCode = internalErrorInfo.code;
            if (internalApiCode == -2) {
                exception = new AuthenticationTokenExpiredException(message, httpCode, internalApiCode);
            }
        }

        if (exception == null) {
            exception = new SnappiiApiException(message, httpCode, apiCode);
        }

        return exception;
    }

    public static String getLocalizedMessageError(SnappiiApiException e) {
        String error = e.getMessage();
        // check is true for every user type except "anonymous". equals is called on getUserType(),
        // so that value must not be null.
        boolean check = !SnappiiApplication.getInstance().getUserInfo().getUserType().equals("anonymous");
        String prefix = "CommandExceptionCode";

        Timber.e(e);
        switch (e.getSnappiiApiErrorCode()) {
            case PDF_PASSWORD_PROTECTED:
                // The key is built by string concatenation, for example "CommandExceptionCode" +
                // 31 gives "CommandExceptionCode31". The server message is passed as the second
                // argument.
                error = Utils.getLocalString(prefix + 31, error);
                break;
            case FORM_IS_NOT_FOUND:
                error = Utils.getLocalString(prefix + 36, error);
                break;
            case APP_IS_DISABLED:
                error = Utils.getLocalString(prefix + 22, error);
                break;
            case USER_ID_DISABLED:
                error = Utils.getLocalString(prefix + 21, error);
                break;
            case TRIAL_IS_EXPIRED:
                error = Utils.getLocalString(prefix + 40, error);
                // For anonymous users, an expired trial shows the app's own
                // anonimousSubscriptionError resource instead of the localized server text.
                if (!check) {
                    error = SnappiiApplication.getContext().getString(R.string.anonimousSubscriptionError);
                }
                break;
            // Any other code keeps the raw server message, which is null when the body had none.
            default:
                break;
        }
        return error;
    }

    public static boolean isAppDisabledException(Throwable exception) {
        // Returns false for null and for any other Throwable type. Calling equals on the enum
        // constant avoids a NullPointerException when the exception's code is null.
        return (exception instanceof SnappiiApiException &&
                SnappiiApiErrorCode.APP_IS_DISABLED.equals(((SnappiiApiException) exception).getSnappiiApiErrorCode()));
    }

    public static boolean isUserDisabledException(Throwable exception) {
        return (exception instanceof SnappiiApiException &&
                SnappiiApiErrorCode.USER_ID_DISABLED.equals(((SnappiiApiException) exception).getSnappiiApiErrorCode()));

    }

    @Keep
    private static class ApiErrorContainer {
        ApiError error;
    }

    @Keep
    private static class ApiError {
        int code;
        String message;
        boolean isConstantError;
        InternalErrorInfo internalErrorInfo;
    }

    @Keep
    private static class InternalErrorInfo {
        int code;
        String additionalErrorInfo;
    }
}
