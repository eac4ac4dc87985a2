/*
 * Runs the home screen of a live TV player: banner and interstitial ads load at startup, and each
 * channel button turns a page address into a playable stream link. A channel click checks
 * connectivity, then fetches the page on a background thread. LinkFetcher reads the page and
 * passes it to TokenizeLinkAndPlay, which cuts out the quoted ".m3u8" address. VideoLauncher then
 * opens VideoViewActivity on the UI thread. If an interstitial is loaded it is shown first, and
 * MyAdlistener opens the player when it closes, using the videoUrl field that TokenizeLinkAndPlay
 * stores.
 */
package com.et.ebc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.et.ebc.utility.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HomeActivity extends Activity implements View.OnClickListener {

    Button btn_tigray, btn_amhara, btn_addis;
    Button btn_ebc1, btn_ebc2, btn_ebc3;
    RelativeLayout rel_share;
    private AdView mAdView;
    private AdView mAdView1;
    InterstitialAd mInterstitialAd;
    private ProgressDialog mProgressDialog;
    String videoUrl = "";
    int ClickCount = -1;
    int arr[] = {1, 4, 7, 10, 13, 16, 19};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Initializes the ads SDK before any AdView or InterstitialAd in this activity makes a
        // request.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdView = findViewById(R.id.ad_view);
        mAdView1 = findViewById(R.id.ad_view1);

        // initUI looks up the views, wires the click listener and starts loading the first
        // interstitial, so the buttons are live as soon as onCreate returns.
        initUI();
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView1.loadAd(adRequest);
    }

    private void initUI() {
        rel_share = findViewById(R.id.rel_share);
        btn_ebc1 = findViewById(R.id.btn_ebc1);
        btn_ebc2 = findViewById(R.id.btn_ebc2);
        btn_ebc3 = findViewById(R.id.btn_ebc3);
        btn_tigray = findViewById(R.id.btn_tigray);
        btn_amhara = findViewById(R.id.btn_amhara);
        btn_addis = findViewById(R.id.btn_addis);
        getBannerAds();
        getBannerAds1();
        setClickListener();
        getInterstitialads();

    }

    /**
     * The listener is attached before the first load, so MyAdlistener handles every later close
     * and open of this single InterstitialAd instance.
     */
    private void getInterstitialads() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        mInterstitialAd.setAdListener(new MyAdlistener());
        requestNewInterstitial();
    }

    /**
     * Each call builds a fresh request; an InterstitialAd can only be shown once per load, so this
     * runs again after every display.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void getBannerAds() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdView = findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private void getBannerAds1() {
        MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
        mAdView1 = findViewById(R.id.ad_view1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    /**
     * All six channel buttons and the share area report to this activity's single onClick, which
     * tells them apart by reference.
     */
    private void setClickListener() {
        btn_ebc1.setOnClickListener(this);
        btn_ebc2.setOnClickListener(this);
        btn_ebc3.setOnClickListener(this);
        btn_addis.setOnClickListener(this);
        btn_amhara.setOnClickListener(this);
        btn_tigray.setOnClickListener(this);
        rel_share.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        System.out.println(" onClick " + v);
        // The shared counter in Utils goes up on every click, share included, before the view is
        // identified.
        Utils.clickCount++;
        if (v == rel_share) {
            shareApp();
        }
        if (v == btn_addis) {
            // With no network the alert dialog is shown and no thread is started; the same pattern
            // repeats for each channel button below.
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/addis");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
        if (v == btn_amhara) {
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/ebc1");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
        if (v == btn_tigray) {
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/tig");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
        if (v == btn_ebc1) {
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/ebc1");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
        if (v == btn_ebc2) {
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/ebc2");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
        if (v == btn_ebc3) {
            if (Utils.isConnected(HomeActivity.this)) {
                GetFileLink("http://video.vixtream.net/tv/v/ebc3");
            } else {
                Utils.showAlertDialog(HomeActivity.this);
            }
        }
    }

    private String url = "";

    /**
     * A new thread runs per click, because Android refuses network I/O on the main thread; nothing
     * limits how many fetches run at once.
     */
    public void GetFileLink(String streamUrl) {
        new Thread(new LinkFetcher(streamUrl)).start();
    }

    // fetch the link and pass to play video using a seperate intent

    class LinkFetcher implements Runnable {
        final String url;

        LinkFetcher(String streamUrl) {
            url = streamUrl;
        }

        @Override
        public void run() {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpGet getRequest = new HttpGet(url);
                HttpContext localContext = new BasicHttpContext();
                // A new DefaultHttpClient and context are built for each fetch, so no cookies or
                // connections carry over between clicks.
                HttpResponse getResponse = client.execute(getRequest, localContext);

                BufferedReader reader = new BufferedReader(new InputStreamReader(getResponse
                        .getEntity().getContent()));

                String line = "";
                String response = "";

                // readLine drops the line endings, and each line is appended with a newline so the
                // whole body ends up in one string.
                while ((line = reader.readLine()) != null) {
                    response += line + "\n";
                }
                // Every whitespace character is removed, so an address split across lines or
                // padded with spaces becomes one unbroken token before the quote search.
                response = response.replaceAll("\\s+", "");

                TokenizeLinkAndPlay(response);
            } catch (Exception e) {
            }
        }
    }

    // extracts the quoted ".m3u8" link from the page and starts playback
    public String TokenizeLinkAndPlay(String response) {
        // Takes the first ".m3u8" in the page as the stream marker.
        String token = ".m3u8";
        String link = "";
        String beforeLink = "";
        // If the marker is absent, indexOf gives -1, substring(0, -1) throws, and the exception
        // goes back to LinkFetcher.run.
        int i = response.indexOf(token);
        beforeLink = response.substring(0, i);
        // The link starts just after the last double quote before the marker. Example: for
        // src="live/a.m3u8?k=1", beforeLink ends at src="live/a, and quote points at the quote
        // before live.
        int quote = beforeLink.lastIndexOf("\"");
        // The link ends at the first quote after the marker, so query text such as ?k=1 is kept,
        // and the example yields live/a.m3u8?k=1.
        link = response.substring(quote + 1,
                response.indexOf("\"", i));

        // Showing an ad and starting an activity must happen on the main thread, so the launch is
        // posted there from the fetch thread.
        runOnUiThread(new VideoLauncher(link));

        // Stored for MyAdlistener.onAdClosed, which opens the player after an interstitial and has
        // no other way to reach the link.
        videoUrl = link;

        return link;
    }

    class VideoLauncher implements Runnable {
        final String url;

        VideoLauncher(String streamLink) {
            url = streamLink;
        }

        @Override
        public void run() {
            // When an ad is ready only the ad is shown here, and playback waits for onAdClosed;
            // otherwise the player opens at once with the link this runnable holds.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Intent i = new Intent(HomeActivity.this, VideoViewActivity.class);
                i.putExtra("videoUrl", url);
                startActivity(i);
            }

        }

    }

    /**
     * Sends a plain-text message with the store address through the system chooser, so the user
     * picks the app to share with.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Check this App!\nhttps://play.google.com/store/apps/details?id=com.et.ebc");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share using?"));
    }


    class MyAdlistener extends AdListener {

        @Override
        public void onAdClosed() {
            System.out.println(" onAdClosed ");
            // The next interstitial starts loading before the player opens, so one may be ready
            // for the next channel click.
            requestNewInterstitial();
            Intent i = new Intent(HomeActivity.this, VideoViewActivity.class);
            i.putExtra("videoUrl", videoUrl);
            startActivity(i);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            System.out.println(" onAdOpened ");
            // Once an ad is open it is usually no longer loaded, and a new request is then made
            // right away.
            if (mInterstitialAd.isLoaded()) {
            } else {
                requestNewInterstitial();
            }
        }
    }


}
