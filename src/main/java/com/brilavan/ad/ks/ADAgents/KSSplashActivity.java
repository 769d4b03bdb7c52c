/*
 * Hosts a splash ad that was loaded beforehand and stored in the static KsSplashLoader.splashAd,
 * showing it as a fragment. Its lifecycle is reported back through the ADParam passed in the
 * launching intent under "AD_PARAM". onCreate sets the container layout, asks the ad for a
 * fragment with an interaction listener, and puts that fragment into the splash container. Every
 * error, end or skip path finishes the activity. When no ADParam arrives, show and click events
 * are still recorded through the static ADParam.splashTrack, keyed by KsSplashLoader.adId.
 */
package com.brilavan.ad.ks.ADAgents;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.ads.agent.KuaiShouHolder;
import app.ads.agent.LayoutIds;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.ks.adapter.KuaiShouAdapter;

public class KSSplashActivity extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.kuaishou_splash_container);
            // This is null if the extra is missing. Every use below is guarded, and the null case
            // only changes how events are reported.
            ADParam adParam = (ADParam) getIntent().getSerializableExtra("AD_PARAM");

            KsSplashScreenAd ksSplashScreenAd = KsSplashLoader.splashAd;
            // Without a loaded ad there is nothing to show, so the open fails (when a param
            // exists) and the activity closes at once; the return skips the fragment setup.
            if (ksSplashScreenAd==null){
                if (adParam!=null){
                    adParam.openFail("","adparam is null");
                }
                finish();
                return;
            }
            Fragment fragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    Log.i(KuaiShouAdapter.TAG,"KSSplashActivity  开屏\u2f34onAdClicked");
                    Toast.makeText(KSSplashActivity.this, "正在下载...", Toast.LENGTH_SHORT).show();

                    if (adParam!=null){
                        adParam.onClicked();
                    }else {
                        // A click with no param is still tracked directly by source name and ad
                        // id.
                        ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.CLICKED, KsSplashLoader.adId);
                    }
                }

                @Override
                public void onAdShowError(int errorCode, String extra) {
                    Log.i(KuaiShouAdapter.TAG,"KSSplashActivity  onAdShowError "+errorCode+" extra "+extra);
                    // The numeric error code is turned into a string so it fits openFail's code
                    // argument.
                    if (adParam!=null){
                        adParam.openFail(errorCode+"",extra);
                    }
                    finish();
                }

                @Override
                public void onAdShowEnd() {
                    Log.i(KuaiShouAdapter.TAG,"KSSplashActivity  onAdShowEnd");

                    if (adParam!=null){
                        adParam.setStatusClosed();
                    }
                    finish();
                }

                @Override
                public void onAdShowStart() {
                    Log.i(KuaiShouAdapter.TAG,"KSSplashActivity  onAdShowStart");
                    if (adParam!=null){
                        adParam.openSuccess();
                        adParam.onADShow();
                    }else {
                        ADParam.splashTrack("kuaishou", ADParam.EVENTStatus.SHOW, KsSplashLoader.adId);
                    }
                }

                @Override
                public void onSkippedAd() {
                    // Skipping is handled the same way as reaching the end: the param is marked
                    // closed and the activity finishes.
                    Log.i(KuaiShouAdapter.TAG,"KSSplashActivity  onSkippedAd");
                    if (adParam!=null){
                        adParam.setStatusClosed();
                    }
                    finish();
                }
            });
            if (fragment!=null){
                // commitAllowingStateLoss lets the replace go ahead even after the activity state
                // has been saved, where a plain commit would throw IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(KuaiShouHolder.splash_fragment_container, fragment).commitAllowingStateLoss();
            }else {
                if (adParam!=null){
                    adParam.openFail("","fragment is null");
                }
                finish();
            }
        }
        @Override
        public void onBackPressed() {
            return;
        }

}
