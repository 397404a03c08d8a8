// Stand-in for Appodeal's consent error (com.appodeal.consent.ConsentManagerError); the stand-in never fails.
package com.appodeal.consent;

public class ConsentManagerError extends Exception {
}
