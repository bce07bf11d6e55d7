/*
 * Shows a full-screen splash with a looping Lottie animation while an AdMob interstitial loads,
 * then opens StartActivity after a fixed delay and finishes. onCreate builds the interstitial with
 * its listener and requests the first ad through loadAdRequest. It then posts a single delayed
 * task on a main-thread Handler; that task launches the next screen, makes the guarded
 * interstitial calls and closes the splash.
 */
package com.valteren.videoplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valteren.videoplayer.R;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds for the posted task; 5000 means the next screen opens after five
     * seconds whether or not an ad has loaded.
     */
    private static int splashDelayMillis = 5000;
    private LottieAnimationView animationView;
    private InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public final void c() {
                loadAdRequest();
            }

            @Override
            public final void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public final void a() {
            }

            @Override
            public final void b() {
            }
        });
        loadAdRequest();
        animationView = (LottieAnimationView) findViewById(R.id.av_from_code);
        animationView.setAnimation("anim1.json");
        animationView.playAnimation();
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent(SplashActivity.this, StartActivity.class);
                SplashActivity.this.startActivity(intent);

                // StartActivity is started before this check, so moving to the next screen never
                // depends on the ad object existing.
                if (SplashActivity.this.interstitialAd != null && SplashActivity.this.interstitialAd.a.a()) {
                    SplashActivity.this.interstitialAd.a.c();
                }
                // Finishing removes the splash from the back stack, so pressing back in
                // StartActivity does not return here.
                SplashActivity.this.finish();
            }
        }, splashDelayMillis);

    }

    final void loadAdRequest() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
