// Stand-in for the VK Android SDK's com.vk.api.sdk.auth.VKScope: the access rights a login asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    FRIENDS, PHOTOS, WALL, GROUPS, OFFLINE
}
