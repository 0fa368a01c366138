/*
 * Robolectric tests of the speech page, each reached the way the user reaches it: the start screen
 * is launched, its permissions granted and start tapped, and the intent it starts builds the page.
 * The tests drive the page through shadow speech recognizers and text-to-speech engines and read
 * the newest recognizer again after each step, since the page makes a new one when it goes back to
 * listening, for instance after speaking or after the language dialog closes. Preferences written
 * by one page are still there for a page opened later in the same test, which the text-size test
 * relies on.
 */
package sylaza.live.transcribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SYLAZA_SpeechPageTest {

    /** Opens the speech page the way the user does: start screen, permissions granted, start. */
    private ActivityController<SYLAZA_SpeechPage> openSpeechPage() {
        SYLAZA_MainActivity main = Robolectric.buildActivity(SYLAZA_MainActivity.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(main.permission);
        main.btnstart.performClick();
        // setup() runs create through resume, so the page is already listening when it is
        // returned.
        return Robolectric.buildActivity(SYLAZA_SpeechPage.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static ShadowSpeechRecognizer recognizer() {
        // Always the most recently created recognizer, which is the one the page is currently
        // using.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static Bundle results(String... hypotheses) {
        Bundle bundle = new Bundle();
        // Hypotheses go in as given, best first; the page takes only the first, as the transcript
        // check below shows.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(hypotheses)));
        return bundle;
    }

    private static boolean musicMuted(Context context) {
        // The page mutes the music stream while it listens and unmutes it when it speaks or stops,
        // so this flag tracks listening.
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isStreamMute(AudioManager.STREAM_MUSIC);
    }

    /**
     * Gives the engine a voice for the language in that country: the shadow engine then reports
     * the plain language_COUNTRY locale as LANG_COUNTRY_AVAILABLE, the language alone as
     * LANG_AVAILABLE.
     */
    private static void addVoice(String language, String country) {
        ShadowTextToSpeech.addLanguageAvailability(new Locale(language, country, "voice"));
    }

    private static int imageOf(ImageView view) {
        // The resource id the view's current drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void transcribesContinuouslyWhileOpen() {
        ActivityController<SYLAZA_SpeechPage> controller = openSpeechPage();
        SYLAZA_SpeechPage page = controller.get();
        assertTrue(musicMuted(page));
        // With nothing saved yet, listening starts in en-US.
        assertEquals("en-US", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        recognizer().triggerOnResults(results("hello", "halo"));
        // Idling 1500 ms lets any task the page queued after the first result run before the
        // second result arrives.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        recognizer().triggerOnResults(results("world"));
        // Each result adds a space and its first hypothesis: " hello" and then " world", with
        // "halo" dropped.
        assertEquals(" hello world", page.setresult.getText().toString());

        recognizer().triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        // A no-match error does not stop the session: the next task on the main looper is due
        // exactly 1500 ms later.
        assertEquals(Duration.ofMillis(SystemClock.uptimeMillis() + 1500),
                shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // The shadow has no trigger for onBeginningOfSpeech, so the listener the page registered
        // is read from the shadow's private state by reflection.
        RecognitionListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.callInstanceMethod(recognizer(), "getState"), "recognitionListener");
        listener.onBeginningOfSpeech();
        // The same animation object is checked after end of speech, to show it was stopped and not
        // only hidden.
        AnimationDrawable voice = (AnimationDrawable) page.gif_voice.getBackground();
        assertEquals(View.VISIBLE, page.gif_voice.getVisibility());
        assertTrue(voice.isRunning());
        recognizer().triggerOnEndOfSpeech();
        assertEquals(View.GONE, page.gif_voice.getVisibility());
        assertFalse(voice.isRunning());

        // Kept before pausing, because the assertion after the pause needs the recognizer that was
        // listening.
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        controller.pause();
        assertTrue(shadowOf(listening).isDestroyed());
        assertFalse(musicMuted(page));
    }

    @Test
    public void textSizeIsSetSavedAndRestored() {
        SYLAZA_SpeechPage page = openSpeechPage().get();
        // From the top down, so that each step moves the bar.
        for (int position = 3; position >= 0; position--) {
            // The seek bar reports a change only when the value differs, which is why the loop
            // starts at 3 and counts down.
            page.seeksize.setProgress(position);
            // The size is 20 * (position + 1): 20, 40, 60 and 80 for positions 0 to 3.
            assertEquals(20 * (position + 1), page.setresult.getTextSize(), 0.01f);
            assertTicks(page, position);
        }
        // The last position set is the one saved; the reopened page must show 60 (20 * 3) and
        // position 2.
        page.seeksize.setProgress(2);

        SYLAZA_SpeechPage reopened = openSpeechPage().get();
        assertEquals(60, reopened.setresult.getTextSize(), 0.01f);
        assertEquals(2, reopened.seeksize.getProgress());
        assertTicks(reopened, 2);
    }

    /** The tick images up to the position are filled, the others empty. */
    private static void assertTicks(SYLAZA_SpeechPage page, int position) {
        ImageView[] ticks = {page.iv_size1, page.iv_size2, page.iv_size3, page.iv_size4};
        int[] filled = {R.drawable.size1_fill, R.drawable.size2_fill, R.drawable.size3_fill, R.drawable.size4_fill};
        int[] empty = {R.drawable.size1, R.drawable.size2, R.drawable.size3, R.drawable.size4};
        // For position 1, ticks 0 and 1 show their filled images and ticks 2 and 3 their empty
        // ones.
        for (int tick = 0; tick < 4; tick++) {
            assertEquals(tick <= position ? filled[tick] : empty[tick], imageOf(ticks[tick]));
        }
    }

    @Test
    public void speakReadsTextThenListensAgain() {
        SYLAZA_SpeechPage page = openSpeechPage().get();
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Read before the taps, because an empty transcript makes the page replace its engine.
        ShadowTextToSpeech engine = shadowOf(page.textToSpeech);

        // With an empty transcript, speak only warns and reads nothing.
        page.btnspeak.performClick();
        assertEquals("Please speak something...", ShadowToast.getTextOfLatestToast());
        assertNull(engine.getLastSpokenText());
        // Nothing to read: listening goes on, muted, on a new engine; the old one is shut down.
        assertTrue(musicMuted(page));
        assertNotSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertFalse(shadowOf(listening).isDestroyed());
        // The old engine is shut down and page.textToSpeech now holds a new one, so its shadow is
        // read again below.
        assertTrue(engine.isShutdown());
        engine = shadowOf(page.textToSpeech);

        page.setresult.setText(" hello world");
        page.btnspeak.performClick();
        // Speaking stops listening and unmutes music so the voice can be heard.
        assertTrue(shadowOf(listening).isDestroyed());
        assertFalse(musicMuted(page));
        assertEquals(View.VISIBLE, page.iv_circle.getVisibility());
        assertEquals(" hello world", engine.getLastSpokenText());
        // QUEUE_FLUSH drops anything still queued, so only this text is read.
        assertEquals(TextToSpeech.QUEUE_FLUSH, engine.getQueueMode());

        // After the main looper runs its queued work, the page listens again, muted, on a new
        // recognizer.
        ShadowLooper.idleMainLooper();
        assertTrue(musicMuted(page));
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
        assertNotSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    @Test
    public void pickedLanguageIsSavedShownAndUsed() {
        // Voices are added before the page opens, so the engine the page creates already reports
        // them.
        addVoice("en", "US");
        addVoice("fr", "FR");
        SYLAZA_SpeechPage page = openSpeechPage().get();

        // Closed without a pick: listening goes on.
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        openLanguageDialog(page);
        ShadowDialog.getLatestDialog().cancel();
        // Idling runs the restart that closing the dialog queues.
        ShadowLooper.idleMainLooper();
        assertNotSame(listening, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertFalse(recognizer().isDestroyed());

        RecyclerView list = openLanguageDialog(page);
        SYLAZA_Ad_Language adapter = (SYLAZA_Ad_Language) list.getAdapter();
        int french = rowOf(adapter, Locale.FRANCE);
        // A pick is made by tapping a row's laymain view; rowOf finds French by language and
        // country alone.
        list.findViewHolderForAdapterPosition(french).itemView.findViewById(R.id.laymain).performClick();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("fr", SYLAZA_MyUtils.pref.getString("lang", null));
        assertEquals("FR", SYLAZA_MyUtils.pref.getString("country", null));
        // Three keys are saved: language code, country code and the name shown on the page.
        assertEquals("French", SYLAZA_MyUtils.pref.getString("dislang", null));
        assertEquals("French", page.setlanguage.getText().toString());
        // The new engine finishes its set-up.
        shadowOf(page.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.FRANCE, shadowOf(page.textToSpeech).getCurrentLanguage());
        // The recognizer's language tag joins the saved language and country: fr and FR give
        // fr-FR.
        assertEquals("fr-FR", recognizer().getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        list = openLanguageDialog(page);
        int color = page.getResources().getColor(R.color.theme_color);
        // The saved language is drawn in the theme colour and the other rows in black; rowOf reads
        // the first dialog's adapter, so this relies on the reopened list keeping the same row
        // order.
        assertEquals(color, rowLanguage(list, french).getCurrentTextColor());
        int english = rowOf(adapter, Locale.US);
        assertEquals(page.getResources().getColor(R.color.black), rowLanguage(list, english).getCurrentTextColor());
    }

    private static RecyclerView openLanguageDialog(SYLAZA_SpeechPage page) {
        page.setlanguage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling lets the list lay out, so the view holders for visible rows exist when they are
        // looked up.
        ShadowLooper.idleMainLooper();
        return dialog.findViewById(R.id.recyclerView);
    }

    /** The row of the language and country of this locale; a row may carry a script or variant too. */
    private static int rowOf(SYLAZA_Ad_Language adapter, Locale locale) {
        // Linear scan that returns the first row whose language and country match; the
        // AssertionError names the missing locale so the failure is readable.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            Locale row = adapter.localeList.get(position);
            if (row.getLanguage().equals(locale.getLanguage()) && row.getCountry().equals(locale.getCountry())) {
                return position;
            }
        }
        throw new AssertionError(locale + " is not listed");
    }

    private static TextView rowLanguage(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.setlanguage);
    }

    @Test
    public void languageListKeepsOneRowPerCountryLevelLocale() {
        addVoice("fr", "FR");
        addVoice("sr", "RS");
        SYLAZA_SpeechPage page = openSpeechPage().get();
        // A second adapter built straight from the page's engine, so its localeList reflects only
        // the two voices added above.
        SYLAZA_Ad_Language adapter = new SYLAZA_Ad_Language(page, page.textToSpeech, null);
        ArrayList<String> rows = new ArrayList<>();
        for (Locale locale : adapter.localeList) {
            rows.add(locale.getLanguage() + "_" + locale.getCountry());
        }
        Collections.sort(rows);
        // Sorting makes the check independent of row order; exactly two rows means each voice
        // gives one row, with no duplicate for a language-country pair and none for a language
        // alone.
        assertEquals(Arrays.asList("fr_FR", "sr_RS"), rows);
    }

    @Test
    public void panelsSwitchAndBackClosesSettingsFirst() {
        SYLAZA_SpeechPage page = openSpeechPage().get();
        page.btnsetting.performClick();
        // Settings and transcript share the screen: opening one hides the other and switches the
        // button's icon.
        assertEquals(View.VISIBLE, page.laysetting.getVisibility());
        assertEquals(View.GONE, page.lay_transcribe.getVisibility());
        assertEquals(R.drawable.textsize_on, imageOf(page.btnsetting));
        page.btnclose.performClick();
        assertEquals(View.VISIBLE, page.lay_transcribe.getVisibility());
        assertEquals(View.GONE, page.laysetting.getVisibility());

        page.btnsetting.performClick();
        // The first back only closes the settings panel.
        page.onBackPressed();
        assertEquals(View.GONE, page.laysetting.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        // The second back closes the page, and music is no longer muted.
        assertTrue(page.isFinishing());
        assertFalse(musicMuted(page));
    }
}
