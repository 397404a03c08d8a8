// Stand-in for the VK Android SDK's com.vk.api.sdk.VKApiCallback: the answer of VK.execute.
package com.vk.api.sdk;

public interface VKApiCallback<T> {
    void success(T result);

    void fail(Exception error);
}
