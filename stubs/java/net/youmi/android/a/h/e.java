// Stand-in for the ad SDK (Youmi): the host of an ad page.
package net.youmi.android.a.h;

public class e {
}
