package com.solrafen.snappii.network;

import com.google.gson.Gson;
import com.solrafen.snappii.network.commands.BaseApiRequest;
import com.solrafen.snappii.network.exceptions.SnappiiApiExceptionHelper;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Single;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a command as a form POST ("cmd" plus its parameters) to the request's endpoint and reads
 * the JSON answer. A non-2xx answer becomes a SnappiiApiException.
 */
public class SnappiiApiClient {
    private static final SnappiiApiClient INSTANCE = new SnappiiApiClient();

    public static SnappiiApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Cold: the call is made on subscribe.
     */
    public <T> Single<T> execute(BaseApiRequest<T> request) {
        return Single.fromCallable(() -> {
            String body = post(request);
            T result = request.getResponseType() == String.class
                    ? request.getResponseType().cast(body)
                    : new Gson().fromJson(body, request.getResponseType());
            if (result == null) {
                throw new IOException("Empty answer to " + request.getCommand());
            }
            return result;
        });
    }

    /**
     * Returns the body of a 2xx answer, throws the API error of any other.
     */
    String post(BaseApiRequest<?> request) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("cmd", request.getCommand());
        for (Map.Entry<?, ?> param : request.getParams().entrySet()) {
            form.add(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
        }
        Request httpRequest = new Request.Builder().url(request.getApiEndpoint()).post(form.build()).build();
        try (Response response = HttpClientFactory.createHttpClient().newCall(httpRequest).execute()) {
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw SnappiiApiExceptionHelper.fromResponse(body, response.code());
            }
            return body;
        }
    }
}
