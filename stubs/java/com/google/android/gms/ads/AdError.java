/* Stand-in for Google Mobile Ads' error type. */
package com.google.android.gms.ads;

/**
 * Unlike the SDK's, this holds no code, message or domain.
 */
public class AdError {
}
