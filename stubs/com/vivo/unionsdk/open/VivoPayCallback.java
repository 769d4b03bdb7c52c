/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo info);
}
