// Stand-in for the VK Android SDK's com.vk.api.sdk.auth.VKAccessToken: the signed-in user's token.
package com.vk.api.sdk.auth;

public class VKAccessToken {
    private final int userId;

    public VKAccessToken(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return userId;
    }
}
