/*
 * Home screen that shows channel buttons and two banner ads, keeps an interstitial loaded, and
 * turns a button tap into playback. A tap first checks connectivity. A background thread then
 * fetches a page, strips all whitespace and extracts the quoted .m3u8 link, which is posted back
 * to the UI thread. If the interstitial is loaded it is shown, and its close callback opens
 * VideoViewActivity with the link saved in videoUrl; otherwise VideoViewActivity starts at once.
 * Each close requests a fresh interstitial for the next tap.
 */
package com.et.ebc2;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

public class HomeActivity extends Activity implements View.OnClickListener {

	RelativeLayout rel_share;
	/**
	 * In onClick, btn_amhara and btn_ebc1 fetch the same page.
	 */
	Button btn_ebc1, btn_ebc2, btn_ebc3, btn_tigray, btn_amhara, btn_addis;
	/**
	 * Last extracted link, written on the fetch thread by TokenizeLinkAndPlay and read by
	 * MyAdlistener.onAdClosed.
	 */
	String videoUrl = "";
	InterstitialAd mInterstitialAd;
	private ProgressDialog mProgressDialog;
	private AdView mAdView,mAdView1;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		MobileAds.initialize(this, "ca-app-pub-0000000000000000/0000000000");
		 mAdView = findViewById(R.id.ad_view);
		 mAdView1 = findViewById(R.id.ad_view1);
		
		initUI();
		
		//show an ad as soon as user comes to home page.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView1.loadAd(adRequest);
	}

	private void initUI() {
		
		rel_share= findViewById(R.id.rel_share);
		
		btn_ebc1 = findViewById(R.id.btn_ebc1);
		btn_ebc2 = findViewById(R.id.btn_ebc2);
		btn_ebc3 = findViewById(R.id.btn_ebc3);

		btn_tigray = findViewById(R.id.btn_tigray);
		btn_amhara = findViewById(R.id.btn_amhara);
		btn_addis = findViewById(R.id.btn_addis);
		
		getBannerAds();
		getBannerAds1();
		setClickListener();
		
		// Must run before any tap, since PlayVideoRunnable and MyAdlistener both use
		// mInterstitialAd.
		getInterstitialads();

	}

	private void getInterstitialads() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		mInterstitialAd.setAdListener(new MyAdlistener());		  
		// Only the first interstitial is requested here; later ones are requested from
		// MyAdlistener.
		requestNewInterstitial();
	}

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
	
	private void setClickListener() {
	
		btn_ebc1.setOnClickListener(this);
		btn_ebc2.setOnClickListener(this);
		btn_ebc3.setOnClickListener(this);
		
		btn_addis.setOnClickListener(this);
		btn_amhara.setOnClickListener(this);
		btn_tigray.setOnClickListener(this);
		
		rel_share.setOnClickListener(this);
	}

	int ClickCount = -1;
	int arr[] = { 1, 4, 7, 10, 13, 16, 19 };

	@Override
	public void onClick(View v) {
		System.out.println(" onClick "+v);
		// Every tap increments the static Utils counter, share included, so the count lives for
		// the process rather than for this activity.
		Utils.clickCount = Utils.clickCount + 1;
		// These are separate ifs rather than else-ifs, but v equals at most one view, so at most
		// one branch runs.
		if(v==rel_share){shareApp();}
		
		if (v == btn_addis) {
			// When offline, the tap only shows the alert and starts no thread.
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/addis");
			}
			else{Utils.showAlertDialog(this);}
		}
		if (v == btn_amhara) {
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/ebc1");}
			else{Utils.showAlertDialog(this);}
		}
		if (v == btn_tigray) {
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/tig");}
			else{Utils.showAlertDialog(this);}
		}

		if (v == btn_ebc1) {
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/ebc1");}
			else{Utils.showAlertDialog(this);}
		}
		if (v == btn_ebc2) {
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/ebc2");}
			else{Utils.showAlertDialog(this);}
		}
		if (v == btn_ebc3) {
			if(Utils.isConnected(this)){
			GetFileLink("http://video.vixtream.net/tv/v/ebc3");}
			else{Utils.showAlertDialog(this);}
		}

	}

	public void GetFileLink(String url) {
		// Each call starts its own thread, so several quick taps run several fetches, and each one
		// that succeeds posts its own playback.
		new Thread(new FetchLinkRunnable(url)).start();
	}

	private String url = "";

	class FetchLinkRunnable implements Runnable {
		final String fileUrl;

		FetchLinkRunnable(String url) {
			fileUrl = url;
		}

		@Override
		public void run() {
			// Reads the whole body line by line, then removes every whitespace character, so a
			// link broken across lines or spaces in the page is joined before parsing.
			try {
				String result = "";
				String line = null;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpGet httpRequest = new HttpGet(fileUrl);
				BasicHttpContext localContext = new BasicHttpContext();
				// get response from server
				HttpResponse response = httpClient.execute(httpRequest,
						localContext);
				// Get the content of the page
				BufferedReader readbuffer = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				while ((line = readbuffer.readLine()) != null) {
					result += line + '\n';
				}

				// Any failure, network or parsing, is caught below and ends this fetch with no
				// message and no playback.
				TokenizeLinkAndPlay(result.replaceAll("\\s+", ""));
			} catch (Exception e) {
			}
		}

	}

	// Picks the quoted .m3u8 link out of the page and starts playback
	public String TokenizeLinkAndPlay(String fullString) {
		// Example: with the text ...src="abc.m3u8?k=1"..., index points at .m3u8, and the last
		// quote before it marks the link's start. The next quote after index marks its end, giving
		// abc.m3u8?k=1. With no .m3u8, index is -1 and substring(0, -1) throws into run's catch.
		int index = fullString.indexOf(".m3u8");
		String substring = fullString.substring(0, index);
		int quote = substring.lastIndexOf("\"");
		// If no quote follows the match, indexOf returns -1 and substring throws, which also ends
		// in run's catch.
		substring = fullString.substring(quote + 1, fullString.indexOf("\"",
				index));
		
		// This runs on the fetch thread, so playback is posted to the UI thread. videoUrl keeps
		// the same link for the ad-close path.
		runOnUiThread(new PlayVideoRunnable(substring));
		
		videoUrl = substring;
		return substring;
	}
	
	class PlayVideoRunnable implements Runnable{
		final String playUrl;
		
		
		PlayVideoRunnable(String url){
			playUrl=url;
		}

		@Override
		public void run() {
			// When an ad is ready, showing it takes the place of direct playback;
			// VideoViewActivity is started later from onAdClosed using videoUrl.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Intent i = new Intent(HomeActivity.this,
						VideoViewActivity.class);
				i.putExtra("videoUrl", playUrl);
				startActivity(i);
			}
			
		}
		
		
	}

	class MyAdlistener extends AdListener {
		@Override
		public void onAdClosed() {
			System.out.println(" onAdClosed ");
			// Requests the next interstitial before leaving, so a later tap can show one.
			requestNewInterstitial();
			Intent i = new Intent(HomeActivity.this, VideoViewActivity.class);
			i.putExtra("videoUrl", videoUrl);
			startActivity(i);
		}

		@Override
		public void onAdOpened() {
			super.onAdOpened();
			System.out.println(" onAdOpened ");
			// If the shown ad no longer reports loaded, a replacement is requested at once;
			// onAdClosed requests another as well.
			if (!mInterstitialAd.isLoaded()) {
				requestNewInterstitial();
			}
		}
	}
	
	/**
	 * Opens the system chooser with one plain-text body holding both ShareSub and the store page
	 * address. No separate subject extra is set.
	 */
	private void shareApp(){
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain"); 
        String ShareSub="Check this App!";
        String ShareBody="https://play.google.com/store/apps/details?id=com.et.ebc2";
        share.putExtra(android.content.Intent.EXTRA_TEXT, ShareSub+"\n"+ShareBody);
        startActivity(Intent.createChooser(share, "Share using?"));
	}

}
