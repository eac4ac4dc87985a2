/*
 * Plays the stream address it receives in the "videoUrl" extra, either with a native VideoView or,
 * for the value "amhara", by loading a fixed page into a WebView. A progress dialog stays on
 * screen until the player is prepared or fails, and pressing back on it leaves the screen. The
 * first buffering pause is allowed, but any later one restarts the activity with the same intent,
 * which reloads the stream from the start. A playback error closes the screen with a message.
 */
package com.et.ebc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.et.ebc.utility.MyCustomProgressDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class VideoViewActivity extends Activity {
    VideoView videoview;
    MediaController mediacontroller;
    ProgressDialog pDialog;
    String videoURL = "", videoURL1 = "";
    boolean isFirstBuffer;
    private AdView mAdView;
    WebView web_view;

    @SuppressWarnings({"deprecation", "static-access"})
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        // The banner loads before the player is set up, so the ad request does not wait on the
        // video.
        getBannerAds();

        videoview = findViewById(R.id.video_view);
        web_view = findViewById(R.id.web_view);

        // JavaScript, pop-up windows and plugins are enabled for the page path, whose player runs
        // inside the page.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.getSettings().setPluginState(WebSettings.PluginState.ON);
        web_view.setWebViewClient(new MyBrowser());
        web_view.setWebChromeClient(new MyWebChromeClient());
        // A fixed mobile browser user agent is sent with every page request the WebView makes.
        web_view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.0; en-us; Droid Build/ESD20) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17");

        // The key must match the "videoUrl" extra that HomeActivity puts into the intent.
        videoURL = getIntent().getStringExtra("videoUrl");
        // Reset on each creation, so a restart after a buffering pause gets one free buffering
        // pause again.
        isFirstBuffer = true;
        System.out.println("videoURL = " + videoURL);
        pDialog = MyCustomProgressDialog.ctor(this);
        // A back press while the dialog is up is routed to MyKeyListener.
        pDialog.setOnKeyListener(new MyKeyListener());
        pDialog.show();



        // The value "amhara" selects the web page path, and any other value is treated as a direct
        // stream address.
        if(!videoURL.equals("amhara")) {
            try {
                videoview.setVisibility(View.VISIBLE);
                web_view.setVisibility(View.GONE);
                // The false argument builds the controller without rewind and fast-forward
                // buttons, since a live stream has no fixed length to seek in.
                mediacontroller = new MediaController(this, false);
                mediacontroller.setAnchorView(videoview);

                Uri video = Uri.parse(videoURL);
                videoview.setMediaController(mediacontroller);
                videoview.setVideoURI(video);

            } catch (Exception e) {
                pDialog.dismiss();
                Toast.makeText(VideoViewActivity.this, "error : Try Again", Toast.LENGTH_LONG).show();
            }

            // The error and prepared listeners are set even after a failed setup, so a broken
            // address still ends in MPErrorListener.
            videoview.setOnErrorListener(new MPErrorListener());

            videoview.requestFocus();
            videoview.setOnPreparedListener(new MPPreparedListener());

        }else{
            web_view.loadUrl("http://video.vixtream.net/tv/v/ebc1");
            videoview.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);
            // The dialog closes right after the page starts loading, without waiting for the page
            // player.
            pDialog.dismiss();
        }


    }

    class MPPreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Playback starts only here, after the stream is prepared, which is also when the
            // loading dialog goes away.
            pDialog.dismiss();
            videoview.start();
            // The info listener goes on the MediaPlayer itself because buffering start events come
            // through it.
            mp.setOnInfoListener(new MPInfoListener());
        }

        class MPInfoListener implements MediaPlayer.OnInfoListener {
            @Override

            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                System.out.println("what = " + what);
                System.out.println("extra = " + extra);
                // every buffering after the first restarts the activity
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // The first buffering pause is tolerated and only clears the flag.
                    if (isFirstBuffer) {
                        isFirstBuffer = false;
                    } else {
                        Toast.makeText(VideoViewActivity.this, "Poor Internet . . . ", Toast.LENGTH_LONG).show();
                        // finish and startActivity with the same intent reopen this screen with
                        // the same address, and the new instance shows the dialog again.
                        finish();
                        startActivity(getIntent());
                    }
                }
                // Returning false marks the event as not handled, so the player goes on with its
                // normal behavior.
                return false;

            }
        }
    }

    class MPErrorListener implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            pDialog.dismiss();
            Toast.makeText(VideoViewActivity.this, "Something went wrong press PLAY Again", Toast.LENGTH_LONG).show();
            onBackPressed();

            // Returning true marks the error as handled, so VideoView does not also report
            // completion.
            return true;
        }
    }

    private void getBannerAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }

    /**
     * On back, the dialog closes and the activity goes back; false lets the key event continue to
     * the dialog.
     */
    class MyKeyListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                pDialog.dismiss();
                onBackPressed();
            }

            return false;
        }

    }

    /**
     * Every link followed in the page loads in this WebView instead of an external browser.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            // When the page enters full screen with a focused VideoView child, that view is taken
            // out of the frame and started directly.
            if (view instanceof FrameLayout) {
                FrameLayout frame = (FrameLayout) view;
                if (frame.getFocusedChild() instanceof VideoView) {
                    VideoView video = (VideoView) frame.getFocusedChild();
                    frame.removeView(video);

                    video.start();
                }
            }
        }
    }

}
