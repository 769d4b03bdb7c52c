/* Stand-in for vivo's account and payment SDK (com.vivo.unionsdk.open): not the vendor's code; called members only. */
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List list);
}
