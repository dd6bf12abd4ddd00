/* Stand-in for Google Mobile Ads' reward. */
package com.google.android.gms.ads.rewarded;

/**
 * No amount or type, unlike the SDK's.
 */
public interface RewardItem {
}
