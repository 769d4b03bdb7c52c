/*
 * Carries one native ad's material from an adapter to whatever draws it: text fields, image urls,
 * a logo bitmap, an optional ready-made media view, and download and playback listeners. Apart
 * from context and adParam, every field is left null until its setter is called. YuanAdHandler
 * sets only the render type and media view. The start-up splash sets the title, description and
 * button text, and passes a null adParam.
 */
package com.brilavan.ad.nat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.brilavan.ad.common.ADParam;

import java.util.List;

/**
 * The material of a native ad, as an adapter fills it from its network's ad.
 */
public class NativeAdData extends NativeData {
    /**
     * Callbacks about downloading the advertised app: progress as an int, finish, failure with a
     * code and message, and install.
     */
    public interface DownloadListener {
        void downloadActive(int progress);

        void downloadFinished();

        void downloadFailed(int code, String msg);

        void appInstalled();
    }

    /**
     * Playback events of the ad's video, from load through start, pause, resume and completion,
     * with a code and message on error.
     */
    public interface MediaListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        void onVideoError(int code, String msg);
    }

    private final Context context;
    /**
     * May be null, as it is for the start-up splash, which has no param.
     */
    private final ADParam adParam;
    private Bitmap adLogo;
    private String tittle;
    private String desc;
    private String iconBitmapUrl;
    private String buttonText;
    private List<String> imageList;
    /**
     * A view the network has already rendered. showYuan adds it as it is and reports openFail when
     * it is null.
     */
    private View mediaView;
    /**
     * YuanAdHandler sets "model" for its rendered express views.
     */
    private String renderType;
    private DownloadListener downloadListener;
    private MediaListener mediaListener;

    public NativeAdData(Context context, ADParam adParam) {
        this.context = context;
        this.adParam = adParam;
    }

    public Context getContext() {
        return context;
    }

    public ADParam getAdParam() {
        return adParam;
    }

    public Bitmap getAdLogo() {
        return adLogo;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIconBitmapUrl() {
        return iconBitmapUrl;
    }

    public void setIconBitmapUrl(String iconBitmapUrl) {
        this.iconBitmapUrl = iconBitmapUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public View getMediaView() {
        return mediaView;
    }

    public void setMediaView(View mediaView) {
        // YuanAdHandler.close passes null here, which marks the view as gone for showYuan.
        this.mediaView = mediaView;
    }

    public String getRenderType() {
        return renderType;
    }

    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }
}
