/*
 * Keeps one shared instance, and translate emits the given text unchanged, ignoring from and to.
 */
package translation;

import android.content.Context;

import rx.Observable;

/**
 * Stand-in for the online translation service that turns the exchange's English order messages
 * into the user's language. The service can't be had here: the message is handed back as it came.
 */
public class TranslationService {
    private static TranslationService instance;

    public static synchronized TranslationService getInstance(Context context) {
        if (instance == null) {
            instance = new TranslationService();
        }
        return instance;
    }

    public Observable<String> translate(String text, String from, String to) {
        return Observable.just(text);
    }
}
