/*
 * Builds a Retrofit REST client for AppsService pointed at Constant.ServerLink, using an OkHttp
 * client with 45-second connect and read timeouts. The FULL log level logs each request and
 * response with its headers and body. getService returns the one proxy created in the constructor.
 */
package com.garbevan.wordsearch;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

//BUILD REST CLIENT
public class RestService {
    private AppsService apiService;
    private RestAdapter restAdapter;

    public RestService(){

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(45, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(45, TimeUnit.SECONDS);

        restAdapter = new RestAdapter.Builder()
                .setEndpoint(Constant.ServerLink)
                .setClient(new OkClient(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();
        apiService = restAdapter.create(AppsService.class);
    }

    //GET LINK TO REST CLIENT
    public AppsService getService() {
        return apiService;
    }
}
