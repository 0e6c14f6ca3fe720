/*
 * Shared front for the bot screens. createBot and updateBot run a TradingBotRepository request on
 * an io thread through run, store each result in the repository and answer on the main thread. The
 * bot to open in the editor and the start flag are plain fields, set by one screen and read by the
 * next. Custom templates are strings in a private SharedPreferences file keyed by name. Registered
 * BotsChangedListeners are told to reload either at once or after a delay posted to the main
 * looper.
 */
package app.bots.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.zalvelio.forbittrex.modules.bots.domain.model.BotTemplateItem;
import com.zalvelio.forbittrex.modules.bots.domain.model.TradingBotItem;
import com.zalvelio.forbittrex.modules.common.domain.model.GenericError;
import com.zalvelio.forbittrex.modules.trading.domain.model.generic.BrokerCreateTradingBotResult;

import java.util.ArrayList;
import java.util.Collections;

import app.bots.listener.BotsChangedListener;
import app.bots.listener.CreateBotListener;
import app.bots.listener.UpdateBotListener;
import app.selretro.TradingBotRepository;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The bots' one entry point for the screens: creates and updates bots through
 * TradingBotRepository, keeps the bot a screen hands to the editor (a signal, or a bot to edit or
 * copy), keeps the user's custom templates and tells the bot lists when to read again.
 */
public class BotsManager {

    private static BotsManager instance;

    private final Context context;
    /**
     * Every key of this file is a template name and its value is the template's text form, so no
     * other keys may be stored here.
     */
    private final SharedPreferences templates;
    private final ArrayList<BotsChangedListener> listeners = new ArrayList<>();
    /**
     * Delayed refreshes run on the main looper, so listeners hear them on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private TradingBotItem signalBot;
    private TradingBotItem templateBot;
    private boolean startPending;

    private BotsManager(Context context) {
        // Keeps only the application context, so the instance holds no activity.
        this.context = context.getApplicationContext();
        this.templates = this.context.getSharedPreferences("bot_templates", Context.MODE_PRIVATE);
    }

    public static synchronized BotsManager getInstance(Context context) {
        if (instance == null) {
            instance = new BotsManager(context);
        }
        return instance;
    }

    private TradingBotRepository repository() {
        // Looked up on each call instead of being stored.
        return TradingBotRepository.getInstance(context);
    }

    // ---------------------------------------------------------------- the editor's bot

    public TradingBotItem getSignalBot() {
        return signalBot;
    }

    public void clearSignalBot() {
        signalBot = null;
    }

    public TradingBotItem getTemplateBot() {
        return templateBot;
    }

    /**
     * The bot the editor opens with, to edit it or to copy it.
     */
    public void setTemplateBot(TradingBotItem bot) {
        templateBot = bot;
    }

    // ---------------------------------------------------------------- custom templates

    public ArrayList<String> getTemplateNames() {
        ArrayList<String> names = new ArrayList<>(templates.getAll().keySet());
        // Natural String order, which is case-sensitive: "Zeta" comes before "alpha".
        Collections.sort(names);
        return names;
    }

    /**
     * A template with trailing operations is for premium users only: null for the others.
     */
    public BotTemplateItem getTemplate(String name, boolean isPremium) {
        String value = templates.getString(name, null);
        // An unknown name gives null, the same answer a premium template gives a non-premium user.
        if (value == null) return null;
        BotTemplateItem template = new BotTemplateItem(name, value);
        return template.isPremium() && !isPremium ? null : template;
    }

    public void saveTemplate(String name, TradingBotItem bot) {
        // Saving under an existing name replaces that template; apply writes to disk in the
        // background.
        templates.edit().putString(name, new BotTemplateItem(name, bot).toString()).apply();
    }

    public void deleteTemplate(String name) {
        templates.edit().remove(name).apply();
    }

    // ---------------------------------------------------------------- create and update

    /**
     * Stores a new bot for the selected account: the result per account, then the end.
     */
    public void createBot(TradingBotItem bot, double askPrice, double bidPrice, final CreateBotListener listener) {
        // newBots is true, so the results are stored as new bots.
        run(repository().buildFirstOrderObservable(bot, askPrice, bidPrice), true, new Answer() {
            @Override
            public void onResult(BrokerCreateTradingBotResult result) {
                listener.onResult(result);
            }

            @Override
            public void onComplete(GenericError error) {
                listener.onComplete(error);
            }
        });
    }

    /**
     * Stores an edited bot over its entry; with copyLinks, the bot is a copy, stored as a new bot.
     */
    public void updateBot(TradingBotItem bot, boolean copyLinks, double askPrice, double bidPrice, final UpdateBotListener listener) {
        // A copy goes through the first-order request and is stored as new bots, as in createBot;
        // an edit goes through the second-order request, and its finished results are saved over
        // the entry.
        Observable observable = copyLinks ? repository().buildFirstOrderObservable(bot, askPrice, bidPrice)
                : repository().buildSecondOrderObservable(bot, askPrice, bidPrice);
        run(observable, copyLinks, new Answer() {
            @Override
            public void onResult(BrokerCreateTradingBotResult result) {
                listener.onResult(result);
            }

            @Override
            public void onComplete(GenericError error) {
                listener.onComplete(error);
            }
        });
    }

    private interface Answer {
        void onResult(BrokerCreateTradingBotResult result);

        void onComplete(GenericError error);
    }

    @SuppressWarnings("unchecked")
    private void run(Observable observable, final boolean newBots, final Answer answer) {
        // Work runs on an io thread and answers on the main thread; the stream must emit only
        // BrokerCreateTradingBotResult, as the unchecked subscribe assumes.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BrokerCreateTradingBotResult>() {
                    // The end is reported after each result instead, so a stream that finishes
                    // without emitting never calls the answer.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure ends the stream with only onComplete, carrying the exception's
                        // message.
                        GenericError error = new GenericError("ERROR_CODE_5000");
                        error.setMessage(e.getMessage());
                        answer.onComplete(error);
                    }

                    @Override
                    public void onNext(BrokerCreateTradingBotResult result) {
                        // The repository is updated before the listener hears the result.
                        if (newBots) {
                            repository().createBotsFromResult(result);
                        } else {
                            repository().saveFinishedResults(result);
                        }
                        answer.onResult(result);
                        answer.onComplete(result.getGenericError());
                    }
                });
    }

    // ---------------------------------------------------------------- lists

    public void addListener(BotsChangedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(BotsChangedListener listener) {
        listeners.remove(listener);
    }

    public void refreshBots() {
        // Iterates over a copy, so a listener may add or remove itself during onBotsChanged.
        for (BotsChangedListener listener : new ArrayList<>(listeners)) {
            listener.onBotsChanged();
        }
    }

    /**
     * Lists are read again after the given number of seconds, when the change has been stored.
     */
    public void requestRefresh(int seconds) {
        // Seconds become milliseconds as a long, so 5 gives 5000; 0 runs at the next turn of the
        // main loop.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshBots();
            }
        }, seconds * 1000L);
    }

    /**
     * Set when the editor was opened to start the bot it stores.
     */
    public void setStartPending(boolean startPending) {
        this.startPending = startPending;
    }
}
