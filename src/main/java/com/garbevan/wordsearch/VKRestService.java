/*
 * Builds one Retrofit adapter over an OkHttp client for the given endpoint and creates the
 * VKService proxy once; getService returns that same proxy on every call.
 */
package com.garbevan.wordsearch;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class VKRestService
{
    private VKService apiService;
    private RestAdapter restAdapter;

    public VKRestService(String endpoint)
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Reads and connection attempts each wait up to 45 seconds before failing.
        okHttpClient.setReadTimeout(45, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(45, TimeUnit.SECONDS);
        restAdapter = new RestAdapter.Builder().setEndpoint(endpoint).setClient(new OkClient(okHttpClient)).setLogLevel(RestAdapter.LogLevel.FULL).build();
        apiService = restAdapter.create(VKService.class);
    }
    public VKService getService() {
        return apiService;
    }
}
