/*
 * Drives HomeScreen under Robolectric. Most tests start the activity, answer the text-to-speech
 * data check it launches, and then work the UI on the main looper. They cover the launcher entry,
 * a voice result starting speech and music, the install-or-close dialog after a failed check, the
 * More dialog's share, rate and more-apps rows with a web fallback, and the close confirmation.
 */
package com.alrinor.kidsabc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.alrinor.kidsabc.learn.LearnScreen;
import com.alrinor.kidsabc.play.PlayScreen;
import com.alrinor.kidsabc.practice.DrawingBoardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import util.Alphabets;
import util.Speaker;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Before
    public void setUp() {
        // Every MediaPlayer source gets a 1000 ms duration and no preparation delay, so players
        // can be created and started without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Speaker keeps a static instance, and clearing it makes each test's activity build a new
        // one over a new TextToSpeech.
        ReflectionHelpers.setStaticField(Speaker.class, "instance", null);
    }

    @Test
    public void startsFromLauncher() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest, so this proves HomeScreen is the
        // launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(HomeScreen.class.getName(), launch.getComponent().getClassName());
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, launch).setup().get();
        assertNotNull(home.findViewById(R.id.btn_more));
    }

    private ActivityController<HomeScreen> c;

    /**
     * setup runs create, start and resume, after which HomeScreen must have started the
     * ACTION_CHECK_TTS_DATA check for a result. Its answer is fed back with RESULT_OK and the
     * given data, and the queue is cleared so that next() sees only later intents.
     */
    private HomeScreen start(Intent data) {
        c = Robolectric.buildActivity(HomeScreen.class).setup();
        HomeScreen a = c.get();
        Intent check = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(a).receiveResult(check, Activity.RESULT_OK, data);
        shadowOf(a).clearNextStartedActivities();
        // Runs the work posted while the result was handled, before any assertion.
        idle();
        return a;
    }

    /**
     * Builds the check result's availableVoices extra, e.g. startWith("eng-USA") gives a list of
     * one voice.
     */
    private HomeScreen startWith(String... voices) {
        return start(new Intent().putStringArrayListExtra("availableVoices", new ArrayList<>(Arrays.asList(voices))));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles after each click so posted work and dialog updates finish first.
     */
    private static void click(View v) {
        v.performClick();
        idle();
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void voicesStartSpeechMusicAndScreens() {
        HomeScreen a = startWith("eng-USA");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        // The init listener is called by hand. SUCCESS without US available gives the
        // missing-language toast, ERROR gives the failure toast with code -1, and SUCCESS once
        // Locale.US is available sets the language and rate with no toast.
        TextToSpeech.OnInitListener init = shadowOf(tts).getOnInitListener();
        init.onInit(TextToSpeech.SUCCESS);
        assertEquals("TTS language missing", ShadowToast.getTextOfLatestToast());
        init.onInit(TextToSpeech.ERROR);
        assertEquals("TTS Initialization failed -1", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowToast.reset();
        init.onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        // setSpeechRate stores the rate times 100 in the private mParams bundle, so 50 means a
        // rate of 0.5.
        assertEquals(50, ReflectionHelpers.<android.os.Bundle>getField(tts, "mParams").getInt("rate"));
        assertEquals(0, ShadowToast.shownToastCount());

        // Reads bgMusicPlayer by reflection: it must play after start, and pausing the activity
        // must release it into state END.
        MediaPlayer player = ReflectionHelpers.getField(a, "bgMusicPlayer");
        assertTrue(player.isPlaying());
        c.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Each home button must start its own screen, checked in order through the
        // started-activity queue.
        int[] ids = {R.id.btn_learn, R.id.btn_play, R.id.btn_practice};
        Class<?>[] screens = {LearnScreen.class, PlayScreen.class, DrawingBoardActivity.class};
        for (int i = 0; i < 3; i++) {
            click(a.findViewById(ids[i]));
            assertEquals(screens[i].getName(), next(a).getComponent().getClassName());
        }
    }

    @Test
    public void failedCheckShowsInstallOrCloseDialog() {
        // Both an empty result and no data at all count as a failed check, and each is tried with
        // both buttons on a new activity. The dialog cannot be cancelled, so a button must be
        // chosen.
        for (Intent data : new Intent[] {new Intent(), null}) {
            for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
                HomeScreen a = start(data);
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                assertFalse(shadowOf(d).isCancelable());
                click(d.getButton(button));
                Intent started = next(a);
                // The positive button asks to install voice data and the negative one starts
                // nothing, but the activity finishes either way.
                if (button == AlertDialog.BUTTON_POSITIVE) {
                    assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", started.getAction());
                } else {
                    assertNull(started);
                }
                assertTrue(a.isFinishing());
            }
        }
    }

    @Test
    public void moreDialogSharesRatesAndFallsBackToWeb() {
        HomeScreen a = startWith("eng-USA");
        click(a.findViewById(R.id.btn_more));
        Dialog d = ShadowDialog.getLatestDialog();
        // Share opens a chooser whose wrapped intent carries the share subject, and the share text
        // joined to the app's web link by one space.
        click(d.findViewById(R.id.rl_share));
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(a.getString(R.string.text_share_sub), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(a.getString(R.string.text_share_text) + " " + Alphabets.APP_WEB_URL,
                share.getStringExtra(Intent.EXTRA_TEXT));
        click(d.findViewById(R.id.rl_rate));
        // With default resolution, the rate row opens the market URI.
        assertEquals(Uri.parse(Alphabets.APP_MARKET_URI), next(a).getData());

        // checkActivities(true) makes starting an unresolved intent fail, so the market URI goes
        // unhandled and the row must fall back to its web URL. A fake browser is registered for
        // each web URL so that the fallback resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String[] web = {Alphabets.APP_WEB_URL, Alphabets.MORE_APPS_WEB_URL};
        int[] rows = {R.id.rl_rate, R.id.rl_moreapps};
        for (int i = 0; i < 2; i++) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "browser";
            info.activityInfo.name = "Browser";
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(web[i]));
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, info);
            click(d.findViewById(rows[i]));
            assertEquals(Uri.parse(web[i]), next(a).getData());
        }
    }

    @Test
    public void closeAsksThenShutsSpeechDown() {
        HomeScreen a = startWith("eng-USA");
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Back alone does not finish, and a negative answer neither finishes nor stops speech.
        // Only a positive answer to the close dialog shuts the engine down and finishes.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.btn_close));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(a.isFinishing());
        assertFalse(shadowOf(tts).isShutdown());
        click(a.findViewById(R.id.btn_close));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(shadowOf(tts).isShutdown());
        assertTrue(a.isFinishing());
    }
}
