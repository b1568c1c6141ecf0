package util;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * Text to speech for the screens: says a text under an utterance id and hands the utterance's
 * start and end to its SpeechListener.
 */
public class Speaker {
    private static Speaker instance;

    private final TextToSpeech tts;
    /**
     * Not final, because getInstance swaps it in place on the shared speaker.
     */
    private SpeechListener listener;

    private Speaker(Context context, TextToSpeech.OnInitListener initListener, SpeechListener listener) {
        this.listener = listener;
        tts = new TextToSpeech(context, initListener);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Speaker.this.listener.onSpeechStart(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                Speaker.this.listener.onSpeechDone(utteranceId);
            }

            // Errors are passed to no one, so an utterance that fails never reaches onSpeechDone.
            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    /**
     * The shared speaker, made on the first call; later calls hand its utterances to the new
     * listener.
     */
    public static synchronized Speaker getInstance(Context context, TextToSpeech.OnInitListener initListener,
                                                   SpeechListener listener) {
        if (instance == null) {
            instance = new Speaker(context, initListener, listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    /**
     * A speaker of its own, for a screen that shuts it down when it closes.
     */
    public static Speaker create(Context context, TextToSpeech.OnInitListener initListener, SpeechListener listener) {
        // Not stored as the shared instance, so shutting it down leaves the shared speaker
        // untouched.
        return new Speaker(context, initListener, listener);
    }

    public void speak(String text, String utteranceId) {
        // QUEUE_FLUSH drops whatever is speaking or queued, so only the latest text is heard.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    public void stop() {
        tts.stop();
    }

    /**
     * Once the shared speaker is shut down, the next getInstance makes a new one.
     */
    public void shutdown() {
        // After this the engine cannot be used again, so the shared reference is cleared and the
        // next getInstance builds a fresh one.
        tts.shutdown();
        synchronized (Speaker.class) {
            // Only the shared speaker clears the field. A speaker made by create leaves it alone.
            if (instance == this) {
                instance = null;
            }
        }
    }

    public int setLanguage(Locale locale) {
        // Returns TextToSpeech's availability code for the locale, unchanged.
        return tts.setLanguage(locale);
    }

    public void setSpeechRate(float rate) {
        // 1.0 is normal speed; 0.5 is half speed.
        tts.setSpeechRate(rate);
    }
}
