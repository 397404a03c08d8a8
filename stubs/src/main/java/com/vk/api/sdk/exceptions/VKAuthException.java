// Stand-in for the VK Android SDK's com.vk.api.sdk.exceptions.VKAuthException: a cancelled or failed login.
package com.vk.api.sdk.exceptions;

public class VKAuthException extends Exception {
    public VKAuthException(String message) {
        super(message);
    }
}
