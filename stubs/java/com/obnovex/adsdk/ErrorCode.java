// Stand-in for the ad SDK: why an ad failed.
package com.obnovex.adsdk;

import java.io.Serializable;

class ErrorCode implements Serializable {
}
