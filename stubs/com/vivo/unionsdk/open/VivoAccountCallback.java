/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
