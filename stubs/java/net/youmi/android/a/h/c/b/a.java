// Stand-in for the ad SDK (Youmi): runs script in a named ad page; there is none, so it does nothing.
package net.youmi.android.a.h.c.b;

class a {
    private static final a instance = new a();

    static a a() {
        return instance;
    }

    void a(String target, String script) {
    }
}
