package com.jaldevik.usd2krw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SplashScreen  extends Activity {
    private final int SPLASH_DISPLAY_LENGTH = 1000;
    private InterstitialAd mInterstitialAd;

    private ProgressBar mProgCircle;

    private int workCount;

    private Handler handler;


    /*Splash화면에 대한 onCreate동작.*/
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        /*splash 보여줄 화면을 inflate한다.*/
        setContentView(R.layout.splashscreen);

        workCount = 0;

        mProgCircle = findViewById(R.id.progcircle);

        //타이틀에 한글 폰트를 적용하는 부분
        TextView textViewTitle = findViewById(R.id.textViewTitle);
        Typeface typeface = Typeface.createFromAsset(getAssets(),"font/H2GTRE.TTF");
        textViewTitle.setTypeface(typeface);

        // 1초 웨이팅후 애드몹 팝업 작업 처리함.
        handler = new Handler();
        // Delays the ad step by SPLASH_DISPLAY_LENGTH ms so the splash shows first.
        handler.postDelayed(new Runnable() { public void run() {
            ShowInterstitialAd();
        }}, SPLASH_DISPLAY_LENGTH);


    }


    // Leaving the splash before the delay ends cancels the ad step, so nothing opens afterwards.
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*구글애드몹 보여주기와 다음 화면으로 넘어가는 부분에 대한 처리*/
    private void ShowInterstitialAd() {
        // 구글 애드몹
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        // 전면 광고로 사용할 애드몹 코드
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        //광고 로드
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is attached after loadAd is called. Both the failure and close callbacks
        // lead to NextScreen, so the user reaches MainActivity either way.
        mInterstitialAd.setAdListener(new AdListener() {
                                          @Override
                                          public void onAdLoaded() {
                                              Log.d("kkkk", "광고 다 로드함");
                                              // Shown right after loading; if isLoaded is false
                                              // here, neither callback calls NextScreen, and the
                                              // splash stays open.
                                              if (mInterstitialAd.isLoaded()) {
                                                  mInterstitialAd.show();
                                              } else {
                                                  Log.d("TAG", "The interstitial wasn't loaded yet.");
                                              }
                                          }

                                          @Override
                                          public void onAdFailedToLoad(int errorCode) {
                                              // Code to be executed when an ad request fails.
                                              Log.d("kkkk", "광고 로드 실패:" + errorCode);
                                              NextScreen();
                                          }

                                          @Override
                                          public void onAdOpened() {
                                              // Code to be executed when the ad is displayed.
                                          }

                                          @Override
                                          public void onAdLeftApplication() {
                                              // Code to be executed when the user has left the app.
                                          }

                                          @Override
                                          public void onAdClosed() {
                                              // Code to be executed when the interstitial ad is closed.
                                              NextScreen();
                                          }
                                      }
        );
    }

    /*애드몹 팝업화면 처리후 다음 화면으로 넘어가는 부분.*/
    private void NextScreen() {
        Intent mainIntent;
        mainIntent = new Intent(SplashScreen.this, MainActivity.class);
        SplashScreen.this.startActivity(mainIntent);
        // finish removes the splash from the back stack, so Back from MainActivity does not return
        // to it.
        SplashScreen.this.finish();

    }

}
