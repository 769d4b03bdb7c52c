/*
 * Holds no state; constructing it only logs its creation, since msg ads go through GdtNativeAgent.
 */
package app.ads.agent;

import android.util.Log;

/**
 * GDT's message ads. Msg ads are loaded and opened by GdtNativeAgent; this agent is only created.
 */
public class GdtMessageAgent {
    public GdtMessageAgent() {
        Log.i("ad-gdt", "GdtMessageAgent created");
    }
}
