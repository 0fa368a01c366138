/*
 * Transcribes speech continuously into a text view, reads the transcript aloud on request, and
 * lets the user choose the recognition language and the text size. start() builds a new
 * TextToSpeech engine and a new SpeechRecognizer from the language saved in shared preferences.
 * Its listener re-arms listening after each result or error through a delayed Runnable, but only
 * while isspeech is true. stop() clears that flag, drops any pending restart and destroys the
 * recognizer, so the two are called in pairs around the language dialog, speaking, pausing and
 * going back. The music stream is muted while listening and unmuted for speaking or leaving, and
 * view sizes are scaled from a 1080 by 1920 design.
 */
package sylaza.live.transcribe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.tickseekbar.OnSeekChangeListener;
import com.warkiz.tickseekbar.SeekParams;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

public class SYLAZA_SpeechPage extends AppCompatActivity {
    private SpeechRecognizer mSpeechRecognizer;
    ImageView iv_size1, iv_size2, iv_size3, iv_size4, iv_circle;
    private Intent mSpeechRecognizerIntent;
    /**
     * True from start() until stop(); it decides whether restartListening re-arms the recognizer
     * and which branch onError takes.
     */
    Boolean isspeech = false;

    TextView setlanguage;
    RelativeLayout lay_transcribe;
    LinearLayout layout_text_box;
    LinearLayout layout_footer_box;
    ImageView btnspeak, btnsetting, btnclose;
    TickSeekBar seeksize;
    TextToSpeech textToSpeech;
    int width, height;
    ImageView gif_voice;
    AnimationDrawable animationDrawable;
    TextView setresult, tv_ready;
    ImageView seek_empty;

    LinearLayout laysetting;
    GifImageView gif_recorder;
    /**
     * Text size in sp. The seek bar only produces 20, 40, 60 or 80, and the value is persisted
     * under the key "size".
     */
    float textsize;

    Context cn = this;
    /**
     * Created while the activity is constructed on the main thread, so the delayed restarts it
     * posts run on that thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Rebuilt from the saved preferences on every start(), and also set directly when a language
     * is picked in the dialog.
     */
    Locale selectedLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sylaza_speech_page);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        resize();
        click();
        // Defaults to 20 when no size has been saved yet.
        textsize = SYLAZA_MyUtils.pref.getFloat("size", 20);
        setresult.setTextSize(textsize);
        // Inverts the seek mapping 20 * (tick + 1): 20 gives tick 0, 40 gives 1, 60 gives 2 and 80
        // gives 3. A stored value outside these, such as 100 giving 4, matches no branch below,
        // and the icons stay as the layout draws them.
        int size = (int) (textsize / 20) - 1;
        seeksize.setProgress(size);

        // The filled icons run from the first one up to the selected tick, so tick 2 fills the
        // first three icons.
        if (size == 0) {

            iv_size1.setImageResource(R.drawable.size1_fill);
            iv_size2.setImageResource(R.drawable.size2);
            iv_size3.setImageResource(R.drawable.size3);
            iv_size4.setImageResource(R.drawable.size4);


        } else if (size == 1) {

            iv_size1.setImageResource(R.drawable.size1_fill);
            iv_size2.setImageResource(R.drawable.size2_fill);
            iv_size3.setImageResource(R.drawable.size3);
            iv_size4.setImageResource(R.drawable.size4);

        } else if (size == 2) {
            iv_size1.setImageResource(R.drawable.size1_fill);
            iv_size2.setImageResource(R.drawable.size2_fill);
            iv_size3.setImageResource(R.drawable.size3_fill);
            iv_size4.setImageResource(R.drawable.size4);
        } else if (size == 3) {

            iv_size1.setImageResource(R.drawable.size1_fill);
            iv_size2.setImageResource(R.drawable.size2_fill);
            iv_size3.setImageResource(R.drawable.size3_fill);
            iv_size4.setImageResource(R.drawable.size4_fill);


        }

        seeksize.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onStartTrackingTouch(TickSeekBar tickSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(TickSeekBar tickSeekBar) {

            }

            @Override
            public void onSeeking(SeekParams seekParams) {

                Log.e("PPP", String.valueOf(seekParams.progress));

                // Both branches give the same result, tick + 1, which is a multiplier from 1 to 4.
                // For example, tick 2 becomes 3, and the text size becomes 60.
                int progress = seekParams.progress;
                if (progress == 0)
                    progress = 1;
                else {
                    progress = progress + 1;
                }

                textsize = 20 * progress;
                setresult.setTextSize(textsize);

                // The size is saved on every seek movement, not only on release, so onCreate can
                // restore the last position.
                SYLAZA_MyUtils.editor.putFloat("size", textsize);
                SYLAZA_MyUtils.editor.commit();


                // The icons follow the raw tick, not the adjusted multiplier.
                if (seekParams.progress == 0) {

                    iv_size1.setImageResource(R.drawable.size1_fill);
                    iv_size2.setImageResource(R.drawable.size2);
                    iv_size3.setImageResource(R.drawable.size3);
                    iv_size4.setImageResource(R.drawable.size4);


                } else if (seekParams.progress == 1) {

                    iv_size1.setImageResource(R.drawable.size1_fill);
                    iv_size2.setImageResource(R.drawable.size2_fill);
                    iv_size3.setImageResource(R.drawable.size3);
                    iv_size4.setImageResource(R.drawable.size4);

                } else if (seekParams.progress == 2) {

                    iv_size1.setImageResource(R.drawable.size1_fill);
                    iv_size2.setImageResource(R.drawable.size2_fill);
                    iv_size3.setImageResource(R.drawable.size3_fill);
                    iv_size4.setImageResource(R.drawable.size4);


                } else if (seekParams.progress == 3) {

                    iv_size1.setImageResource(R.drawable.size1_fill);
                    iv_size2.setImageResource(R.drawable.size2_fill);
                    iv_size3.setImageResource(R.drawable.size3_fill);
                    iv_size4.setImageResource(R.drawable.size4_fill);

                }
            }
        });
    }


    private void click() {

        setlanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Listening is stopped while the dialog is open and restarted when a language is
                // picked or the dialog is cancelled.
                stop();
                final Dialog dialog = new Dialog(cn);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        start();
                    }
                });
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sylaza_dialog_language);
                RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                LinearLayout laymain = dialog.findViewById(R.id.laymain);
                // The dialog's content view is given fixed design dimensions through the shared
                // helper, the same way resize() does for this screen.
                laymain.setLayoutParams(SYLAZA_MyUtils.getParamsL(cn, 725, 885));

                recyclerView.setLayoutManager(new LinearLayoutManager(cn, LinearLayoutManager.VERTICAL, false));
                recyclerView.setAdapter(new SYLAZA_Ad_Language(cn, textToSpeech, new SYLAZA_Ad_Language.OnLanguageItem() {
                    @Override
                    public void onClick(int position, Locale locale) {

                        String language = locale.getDisplayLanguage();
                        String lang = locale.getLanguage();
                        String country = locale.getCountry();

                        // These three keys are the ones start() reads back, so the chosen language
                        // survives restarts and is applied when start() rebuilds the recognizer.
                        SYLAZA_MyUtils.editor.putString("dislang", language);
                        SYLAZA_MyUtils.editor.putString("lang", lang);
                        SYLAZA_MyUtils.editor.putString("country", country);
                        SYLAZA_MyUtils.editor.commit();

                        selectedLocale = locale;
                        setlanguage.setText(locale.getDisplayLanguage());


                        // start() below replaces this engine and applies the same locale again in
                        // onInit, once the new engine is ready.
                        int result = textToSpeech.setLanguage(selectedLocale);

                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            Log.e("AAA", result + " is not supported");
                        }

                        // Dismissing the dialog does not fire the cancel listener, so start() runs
                        // only once on this path.
                        start();
                        dialog.dismiss();
                    }
                }));
                dialog.show();
            }
        });
        btnspeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Listening stops before speaking, and the media stream is unmuted so the spoken
                // text is audible.
                stop();
                unmute();

                lay_transcribe.setVisibility(View.GONE);
                gif_voice.setVisibility(View.GONE);
                iv_circle.setVisibility(View.VISIBLE);
                laysetting.setVisibility(View.GONE);
                btnsetting.setImageResource(R.drawable.textsize_press_unpress);
                btnspeak.setImageResource(R.drawable.speak_on);


                // The listener is set on every tap because start() creates a new engine each time,
                // and the new engine carries no listener.
                textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                        Log.e("AAA", "onStart");
                    }

                    @Override
                    public void onDone(String utteranceId) {

                        Log.e("AAA", "onDone");
                        mute();
                        // Utterance callbacks arrive off the main thread, and start() updates
                        // views and creates a recognizer, so it is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                start();
                            }
                        });

                    }

                    @Override
                    public void onError(String utteranceId) {

                        Log.e("AAA", "onError : " + utteranceId);
                        // An error ends the utterance as onDone does: muted and listening again.
                        onDone(utteranceId);
                    }
                });


                HashMap<String, String> params = new HashMap<String, String>();
                // With the HashMap form of speak(), the progress listener is only told about
                // utterances that carry an utterance ID.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "0");

                // With no transcribed text, nothing is spoken and onDone never fires, so listening
                // is restarted here.
                if (setresult.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(cn, "Please speak something...", Toast.LENGTH_SHORT).show();
                    mute();
                    start();
                } else {
                    // QUEUE_FLUSH drops anything still queued, so each tap reads the whole current
                    // transcript from the beginning.
                    textToSpeech.speak(setresult.getText().toString(), TextToSpeech.QUEUE_FLUSH, params);

                }

            }


        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns to the idle transcription view. It hides the settings panel and the
                // listening circle and resets both footer icons, but it does not stop listening.
                lay_transcribe.setVisibility(View.VISIBLE);
                laysetting.setVisibility(View.GONE);
                btnsetting.setImageResource(R.drawable.textsize_press_unpress);
                btnspeak.setImageResource(R.drawable.speak_press_unpress);
                iv_circle.setVisibility(View.GONE);

            }
        });


        btnsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the text-size panel in place of the transcription view and marks the
                // settings icon as active.
                laysetting.setVisibility(View.VISIBLE);
                lay_transcribe.setVisibility(View.GONE);
                gif_voice.setVisibility(View.GONE);

                btnsetting.setImageResource(R.drawable.textsize_on);
                btnspeak.setImageResource(R.drawable.speak_press_unpress);
                iv_circle.setVisibility(View.GONE);

            }
        });
    }


    private void init() {

        setresult = findViewById(R.id.setresult);
        seeksize = findViewById(R.id.seeksize);
        laysetting = findViewById(R.id.laysetting);
        layout_text_box = findViewById(R.id.layout_text_box);
        layout_footer_box = findViewById(R.id.layout__footer_box);
        btnspeak = findViewById(R.id.btnspeak);
        btnsetting = findViewById(R.id.btnsetting);
        setlanguage = findViewById(R.id.setlanguage);
        btnclose = findViewById(R.id.btnclose);
        iv_size1 = findViewById(R.id.iv_size1);
        iv_size2 = findViewById(R.id.iv_size2);
        iv_size3 = findViewById(R.id.iv_size3);
        iv_size4 = findViewById(R.id.iv_size4);
        iv_circle = findViewById(R.id.iv_circle);
        gif_recorder = findViewById(R.id.gif_recorder);
        tv_ready = findViewById(R.id.tv_ready);
        lay_transcribe = findViewById(R.id.lay_transcribe);


        gif_voice = findViewById(R.id.gif_voice);
        gif_voice.setBackgroundResource(R.drawable.voice_animation);

        // The cast requires voice_animation to be an animation-list drawable. The instance is kept
        // so startAnimation and stopAnimation act on the same object.
        animationDrawable = (AnimationDrawable) gif_voice.getBackground();


    }

    private void resize() {
        // These must be read before any getWidth or getHeight call, because both helpers scale by
        // these fields. That is why onCreate calls init() and then resize().
        width = getResources().getDisplayMetrics().widthPixels;
        height = getResources().getDisplayMetrics().heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getWidth(1080), getHeight(1708));
        layout_text_box.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getWidth(1080), getHeight(214));
        layout_footer_box.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(getWidth(98), getHeight(98));
        params2.setMargins(getWidth(90), getHeight(60), 0, 0);
        btnspeak.setLayoutParams(params2);

        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(getWidth(98), getHeight(98));
        params3.setMargins(getWidth(65), getHeight(60), 0, 0);
        btnsetting.setLayoutParams(params3);

        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params4.setMargins(getWidth(300), getHeight(75), getWidth(20), 0);
        setlanguage.setLayoutParams(params4);

        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(getWidth(123), getHeight(88));
        params6.setMargins(getWidth(100), 0, 0, getHeight(100));
        iv_size1.setLayoutParams(params6);

        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(getWidth(123), getHeight(88));
        params7.setMargins(getWidth(90), 0, 0, getHeight(100));
        iv_size2.setLayoutParams(params7);

        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(getWidth(123), getHeight(88));
        params8.setMargins(getWidth(80), 0, 0, getHeight(100));
        iv_size3.setLayoutParams(params8);

        LinearLayout.LayoutParams params9 = new LinearLayout.LayoutParams(getWidth(123), getHeight(88));
        params9.setMargins(getWidth(70), 0, 0, getHeight(100));
        iv_size4.setLayoutParams(params9);

        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(getWidth(578), getHeight(578));
        // The negative bottom margin pushes the voice animation partly below the parent's bottom
        // edge.
        params10.setMargins(0, 0, 0, getHeight(-90));
        params10.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gif_voice.setLayoutParams(params10);

        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(getWidth(174), getHeight(174));
        params11.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params11.setMargins(0, 0, 0, getHeight(125));
        iv_circle.setLayoutParams(params11);

        RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(getWidth(680), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params12.setMargins(getWidth(100), 0, 0, getHeight(55));
        seeksize.setLayoutParams(params12);

        RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(getWidth(65), getHeight(65));
        params13.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        btnclose.setLayoutParams(params13);

        RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(getWidth(521), getHeight(521));
        params14.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params14.setMargins(0, getHeight(620), 0, 0);
        gif_recorder.setLayoutParams(params14);

        RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params15.setMargins(0, getHeight(520), 0, 0);
        params15.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_ready.setLayoutParams(params15);


    }


    public int getWidth(int designWidth) {
        // Integer arithmetic that multiplies before dividing. On a 720-pixel-wide screen, a design
        // width of 98 gives 98 * 720 / 1080 = 65.33, which is truncated to 65.
        return (designWidth * width) / 1080;
    }

    public int getHeight(int designHeight) {
        // Scales against a 1920 design height. On a 1280-pixel-tall screen, 1708 gives 1708 * 1280
        // / 1920 = 1138.67, which is truncated to 1138.
        return (designHeight * height) / 1920;
    }

    public void startAnimation() {
        animationDrawable.start();
    }

    public void stopAnimation() {
        // The running check makes repeated calls harmless, for example when onEndOfSpeech fires
        // after the animation has already stopped.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }


    void mute() {
        AudioManager amanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Mutes the media stream. unmute() reverses this, and the two are called on opposite sides
        // of every listen and speak switch.
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    void unmute() {
        AudioManager amanager = (AudioManager) getSystemService(AUDIO_SERVICE);
        amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    @Override
    protected void onResume() {
        // The stream is muted first, so listening begins with media silenced. onPause does the
        // reverse: it stops listening, then unmutes.
        mute();
        start();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Destroys the recognizer before the activity leaves the foreground; onResume builds a new
        // one.
        stop();
        unmute();
        super.onPause();
    }

    Runnable restartListening;

    void start() {

        try {
            // Each key falls back to the device's default locale when nothing has been saved yet.
            String dislang = SYLAZA_MyUtils.pref.getString("dislang", Locale.getDefault().getDisplayLanguage());
            String lang = SYLAZA_MyUtils.pref.getString("lang", Locale.getDefault().getLanguage());
            String country = SYLAZA_MyUtils.pref.getString("country", Locale.getDefault().getCountry());
            // A stored empty country gives a language-only locale.
            selectedLocale = new Locale(lang, country);
            setlanguage.setText(dislang);
        } catch (Exception e) {
            Log.e("AAA", "");
        }

        String language = selectedLocale.getLanguage();
        // The display country is only logged; recognition uses the language tag built further
        // down.
        String country = selectedLocale.getDisplayCountry();
        Log.e("AAA", "Language : " + language);
        Log.e("AAA", "Country : " + country);
        // onInit may arrive after start() returns. The language is applied there because
        // setLanguage is only meaningful once the engine has initialised. The previous engine is
        // shut down first, so engines do not pile up.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(cn, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Any status other than ERROR is treated as success, and only then is the language
                // applied.
                if (status != TextToSpeech.ERROR) {

                    int result = textToSpeech.setLanguage(selectedLocale);

                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("AAA", result + " is not supported");
                    }
                }
            }
        });


        // A new recognizer is created on every call, because stop() destroys the previous one.
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);


        // The recognition language is passed as a language tag, such as language-COUNTRY.
        String languageTag = selectedLocale.toLanguageTag();
        Log.e("AAA", "MY Lang : " + languageTag);
        // For example, a locale of language "en" and country "US" gives the tag "en-US".
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageTag);


        // Restarts listening while recognition is still active
        restartListening = new Runnable() {
            @Override
            public void run() {
                if (isspeech) {
                    mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
                }
            }
        };

        // The flag is raised before listening begins, so an error in the first session already
        // schedules a retry.
        isspeech = true;
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {


                Log.e("AAA", "onReadyForSpeech");

            }

            @Override
            public void onBeginningOfSpeech() {


                Log.e("AAA", "onBeginningOfSpeech");
                // While speech is being heard, the idle and circle views are hidden and the
                // animated voice view is shown.
                lay_transcribe.setVisibility(View.GONE);
                gif_voice.setVisibility(View.VISIBLE);
                startAnimation();
                iv_circle.setVisibility(View.GONE);

            }

            @Override
            public void onRmsChanged(float v) {

                Log.e("rms", "onRmsChanged : " + v);


            }

            @Override
            public void onBufferReceived(byte[] bytes) {

                Log.e("AAA", "onBufferReceived");


            }

            @Override
            public void onEndOfSpeech() {


                Log.e("AAA", "onEndOfSpeech");
                // Stops the animation and hides the voice view as soon as the recognizer detects
                // the end of speech, before results arrive.
                stopAnimation();
                gif_voice.setVisibility(View.GONE);

            }

            @Override
            public void onError(int i) {

                // While listening is wanted, any error, such as a timeout or no match, schedules a
                // new session after TIME_DELAY.
                if (isspeech) {

                    Log.e("AAA", "onError : " + i);
                    handler.postDelayed(restartListening, TIME_DELAY);


                } else {
                    // Once stop() has cleared the flag, a late error cancels any pending restart
                    // instead of re-arming the recognizer.
                    handler.removeCallbacks(restartListening);

                    mSpeechRecognizer.stopListening();
                }

            }

            @Override
            public void onResults(Bundle bundle) {

                Log.e("AAA", "onResults");
                // The next session is scheduled before the text is handled, so listening resumes
                // after TIME_DELAY whether or not there was a result.
                handler.postDelayed(restartListening, TIME_DELAY);
                ArrayList<String> result = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (result != null) {

                    // Only the top hypothesis is appended, with a leading space, so the transcript
                    // grows across sessions. For example, "hello" followed by "world" gives "
                    // hello world".
                    setresult.setText(setresult.getText().toString() + " " + result.get(0));
                }
            }

            @Override
            public void onPartialResults(Bundle bundle) {


                Log.e("AAA", "onPartialResults");

            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });


        mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
    }

    /**
     * The pause, in milliseconds, between the end of one recognition session and the next
     * startListening call.
     */
    private static final long TIME_DELAY = 1500;

    void stop() {
        // The flag is cleared first, so any error raised by stopping or cancelling takes onError's
        // non-restart branch.
        isspeech = false;
        handler.removeCallbacks(restartListening);
        mSpeechRecognizer.stopListening();
        mSpeechRecognizer.cancel();
        // After destroy(), this recognizer cannot be used again, so the next start() creates a new
        // one.
        mSpeechRecognizer.destroy();


    }

    @Override
    public void onBackPressed() {
        // The first back press only closes the text-size panel and leaves listening running. The
        // next one stops listening, restores sound and leaves.
        if (laysetting.getVisibility() == View.VISIBLE) {
            laysetting.setVisibility(View.GONE);
        } else {
            stop();
            unmute();
            super.onBackPressed();
        }

    }
}
