package util;

/**
 * Receives the start and the end of each utterance that a Speaker says, by utterance id.
 */
public interface SpeechListener {
    /**
     * Called with the utterance id that was given to Speaker.speak.
     */
    void onSpeechStart(String utteranceId);

    /**
     * Not called when an utterance fails.
     */
    void onSpeechDone(String utteranceId);
}
