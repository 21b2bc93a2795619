// Stand-in for the ad SDK (Adwo): why no ad was received.
package com.adwo.adsdk;

public class ErrorCode {
}
