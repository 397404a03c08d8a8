// Stand-in for Yandex Mobile Ads' show error (com.yandex.mobile.ads.common.AdError); the stand-in never fails.
package com.yandex.mobile.ads.common;

public class AdError {
}
