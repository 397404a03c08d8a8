// Stand-in for the VK Android SDK's com.vk.api.sdk.requests.VKRequest: an API method with its parameters.
package com.vk.api.sdk.requests;

import java.util.HashMap;
import java.util.Map;

public class VKRequest<T> {
    public final String method;
    public final Map<String, String> params = new HashMap<>();

    public VKRequest(String method, String version) {
        this.method = method;
        params.put("v", version);
    }

    public VKRequest<T> addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public VKRequest<T> addParam(String name, String value) {
        params.put(name, value);
        return this;
    }
}
