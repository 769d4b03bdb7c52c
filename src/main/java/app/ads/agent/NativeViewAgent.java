/*
 * Holds loaded native data and shown views per param.getId() for subclasses. open needs data and a
 * container with an activity; it shows a NativeMsgView and reports success. close removes that
 * view.
 */
package app.ads.agent;

import android.util.SparseArray;

import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeMsgView;
import com.brilavan.core.common.ui.UIConmentUtil;

/**
 * What the native agents share: the loaded NativeAdData and the NativeMsgView that shows it, kept
 * by param.getId(); opening renders the data in a form (msg, banner, plaque or splash).
 */
public class NativeViewAgent {
    protected SparseArray<NativeAdData> nativeDatas = new SparseArray<>();
    /**
     * Holds only views from a successful open; close acts only when one is here.
     */
    private SparseArray<NativeMsgView> nativeViews = new SparseArray<>();

    protected void open(final ADParam param, ADContainer container, String form) {
        NativeAdData data = nativeDatas.get(param.getId());
        if (data == null || container == null || container.getActivity() == null) {
            param.openFail("", "native data is null or container is null");
            return;
        }
        // The view's close callback goes through close, so view and status are cleared the same
        // way; the data stays, so the id can be opened again.
        nativeViews.put(param.getId(), NativeMsgView.show(data, param, container, form, () -> close(param)));
        param.openSuccess();
    }

    protected void close(ADParam param) {
        NativeMsgView view = nativeViews.get(param.getId());
        if (view != null) {
            nativeViews.remove(param.getId());
            UIConmentUtil.removeView(view);
            param.setStatusClosed();
        }
    }
}
