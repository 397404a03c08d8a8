// Stand-in for the Facebook SDK's com.facebook.share.Sharer: holds the result type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
