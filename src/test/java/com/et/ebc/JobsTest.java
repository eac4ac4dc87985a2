/*
 * Runs each app package through its home and player activities under Robolectric and checks the
 * views, intents, dialogs and toasts they produce. The parameterized runner makes one instance per
 * package from apps(), so every test runs once per app and reaches classes through the package
 * name in app. Home tests launch through Start.launch and read started intents from the activity's
 * shadow. Player tests build VideoViewActivity directly with a videoUrl extra and fire the
 * VideoView, MediaPlayer and WebView callbacks by hand through their shadows.
 */
package com.et.ebc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import streamsite.StreamSite;

/** The jobs of ../shared/JOBS.md, run in each app through its activities as the manifest and layouts join them. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class JobsTest {
    /**
     * Playlist link passed as videoUrl; with it the player is expected to show the VideoView and
     * hide the WebView, unlike the bare name in the web-player test.
     */
    private static final String STREAM = "http://video.vixtream.net/hls/ebc1.m3u8";

    @Parameters(name = "{0}")
    public static List<Object[]> apps() {
        // One row per app package; the name pattern {0} puts the package into each reported test
        // name, so a failure shows which app broke.
        return Arrays.asList(new Object[][]{{"com.et.ebc"}, {"com.et.ebc2"}});
    }

    private final String app;

    public JobsTest(String app) {
        this.app = app;
    }

    private Activity openHome() throws Exception {
        return Start.launch(app);
    }

    private Activity openPlayer(String link) throws Exception {
        // Loading by name lets one test class cover both packages, each with its own
        // VideoViewActivity; asSubclass fails at once if the class is not an Activity.
        Class<? extends Activity> player = Class.forName(app + ".VideoViewActivity").asSubclass(Activity.class);
        return Robolectric.buildActivity(player, new Intent().putExtra("videoUrl", link)).setup().get();
    }

    @Test
    public void openShowsChannelsShareAreaAndBanners() throws Exception {
        Activity home = openHome();
        assertEquals(app + ".HomeActivity", home.getClass().getName());
        int[] ids = {R.id.btn_ebc1, R.id.btn_ebc2, R.id.btn_ebc3, R.id.btn_addis, R.id.btn_amhara, R.id.btn_tigray};
        String[] names = {"EBC 1", "EBC 2", "EBC 3", "Addis", "Amhara", "Tigray"};
        for (int i = 0; i < ids.length; i++) {
            Button button = home.findViewById(ids[i]);
            assertEquals(names[i], button.getText().toString());
            assertTrue(button.hasOnClickListeners());
        }
        assertTrue(((RelativeLayout) home.findViewById(R.id.rel_share)).hasOnClickListeners());
        assertTrue(home.findViewById(R.id.ad_view) instanceof AdView);
        assertTrue(home.findViewById(R.id.ad_view1) instanceof AdView);
        // The InterstitialAd stub logs its unit ID under tag Ads whenever loadAd is called, so
        // this checks that home requested an interstitial with that unit.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.contains("ca-app-pub-0000000000000000/1111111111")));
    }

    @Test
    public void tapOnChannelOpensPlayerWithItsStreamLink() throws Exception {
        int[] buttons = {R.id.btn_ebc1, R.id.btn_ebc2, R.id.btn_ebc3, R.id.btn_addis, R.id.btn_amhara, R.id.btn_tigray};
        // Paths pair with buttons by index, so the Amhara tap at index 4 must give link("ebc1")
        // and the Tigray tap at index 5 link("tig").
        String[] channels = {"ebc1", "ebc2", "ebc3", "addis", "ebc1", "tig"};
        // The site binds loopback port 80 and is stopped in finally, so the port is free for the
        // next parameter run even when an assertion fails.
        StreamSite site = new StreamSite(80);
        try {
            Activity home = openHome();
            for (int i = 0; i < buttons.length; i++) {
                home.findViewById(buttons[i]).performClick();
                // nextStarted polls every 20 ms for up to 10 s, idling the main looper between
                // tries; each read removes the intent it returns, so the next tap's intent is read
                // fresh.
                Intent player = Start.nextStarted(home, 10000);
                assertEquals(app + ".VideoViewActivity", player.getComponent().getClassName());
                assertEquals(link(channels[i]), player.getStringExtra("videoUrl"));
            }

            // the interstitial, once closed, opens the player with the last link
            Class<?> adListener = Class.forName(app + ".HomeActivity$MyAdlistener");
            // The constructor is looked up with the enclosing activity as its only parameter, the
            // form a non-static inner class has; setAccessible lets a non-public one be called.
            Constructor<?> constructor = adListener.getDeclaredConstructor(home.getClass());
            constructor.setAccessible(true);
            ((AdListener) constructor.newInstance(home)).onAdClosed();
            // nextStarted already consumed the six earlier intents, so this reads the one started
            // by onAdClosed, which must carry Tigray's link because that was the last tap.
            Intent player = shadowOf(home).getNextStartedActivity();
            assertEquals(app + ".VideoViewActivity", player.getComponent().getClassName());
            assertEquals(link("tig"), player.getStringExtra("videoUrl"));
        } finally {
            site.stop();
        }
    }

    /**
     * Builds a channel's playlist link in the same shape as the links StreamSite's player pages
     * name.
     */
    private static String link(String channel) {
        return "http://video.vixtream.net/hls/" + channel + "/index.m3u8";
    }

    @Test
    public void noNetworkShowsDialogAndFetchesNothing() throws Exception {
        StreamSite site = new StreamSite(80);
        try {
            Activity home = openHome();
            ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
            // A null active network makes the app's connectivity check find no connection.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            home.findViewById(R.id.btn_ebc1).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Turn-On data connection!", shadowOf(dialog).getTitle());
            assertEquals("No Internet Connection Available!", shadowOf(dialog).getMessage());
            // Only 1 s here, since null is the expected result: no player may start.
            assertNull(Start.nextStarted(home, 1000));
        } finally {
            site.stop();
        }
    }

    @Test
    public void shareOpensChooserWithStoreLink() throws Exception {
        Activity home = openHome();
        home.findViewById(R.id.rel_share).performClick();
        // The intent is read once without polling, so the chooser has to be started within the
        // click itself.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using?", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Check this App!\nhttps://play.google.com/store/apps/details?id=" + app,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void streamPlaysWhenPreparedAndRestartsOnSecondBuffering() throws Exception {
        Activity player = openPlayer(STREAM);
        // The newest dialog is the progress dialog the player opens with; it is kept to check
        // later that it closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertTrue(player.findViewById(R.id.ad_view) instanceof AdView);
        VideoView video = player.findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(video);
        assertEquals(STREAM, shadowVideo.getVideoURIString());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.web_view).getVisibility());

        MediaPlayer mediaPlayer = new MediaPlayer();
        // Firing the prepared callback by hand acts as the stream becoming ready; the player must
        // then close the dialog and start playback.
        shadowVideo.getOnPreparedListener().onPrepared(mediaPlayer);
        assertFalse(dialog.isShowing());
        assertTrue(video.isPlaying());

        // The first BUFFERING_START has to be tolerated; only the second makes the player show a
        // toast, finish, and start itself again with the same class and videoUrl.
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertFalse(player.isFinishing());
        shadowOf(mediaPlayer).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        assertEquals("Poor Internet . . . ", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        Intent restart = shadowOf(player).getNextStartedActivity();
        assertEquals(player.getClass().getName(), restart.getComponent().getClassName());
        assertEquals(STREAM, restart.getStringExtra("videoUrl"));
    }

    @Test
    public void playerErrorGoesBack() throws Exception {
        Activity player = openPlayer(STREAM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // onError must return true, marking the error handled, so MediaPlayer does not go on to
        // call its completion listener.
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.video_view)).getOnErrorListener()
                .onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertFalse(dialog.isShowing());
        assertEquals("Something went wrong press PLAY Again", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void backKeyOnProgressDialogGoesBack() throws Exception {
        Activity player = openPlayer(STREAM);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only ACTION_DOWN is sent; that alone must close the dialog and finish the player.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(player.isFinishing());
    }

    @Test
    public void webPlayerLoadsPageAndFollowsLinksInPlace() throws Exception {
        Activity player = openPlayer("amhara");
        WebView web = player.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_view).getVisibility());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // For this name the player is expected to load a page address, not the value it was given.
        assertEquals("http://video.vixtream.net/tv/v/ebc1", shadowOf(web).getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Returning true means the WebViewClient handles the link itself, and the last loaded URL
        // shows it was reloaded in the same WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://video.vixtream.net/tv/v/ebc2"));
        assertEquals("http://video.vixtream.net/tv/v/ebc2", shadowOf(web).getLastLoadedUrl());
    }
}
