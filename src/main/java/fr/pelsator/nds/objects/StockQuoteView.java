/*
 * Shows stock quotes one at a time in an inflated layout, cycling every 4 seconds and fetching the
 * list again from a URL every minute. initWithData positions the view and sets the URL, which
 * starts a background fetch whose result returns on the UI thread to setQuotesList. That method
 * fills the display, arms the next fetch and starts the cycling. Cycling and scheduled fetches
 * share one Handler, so pause cancels both, and isPaused drops results that arrive meanwhile. A
 * seek bar jumps to any quote, and a failed fetch makes the name field a retry button.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import fr.pelsator.nds.R;
import fr.pelsator.nds.model.Quote;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StockQuoteView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "StockQuoteView";
    private static final int QUOTE_SWITCHING_PERIOD_MS = 4000;
    private static final int FETCHING_QUOTES_PERIOD_MS = 60000;

    private final QuotesUpdater quotesUpdater = new QuotesUpdater();
    private String url;
    private int taskID = 0, currentQuoteIndex;
    private boolean isInitialized = false, switchingQuotes, isPaused;
    private List<Quote> quotes;
    private Handler handler;
    private Runnable itemSwitcher;

    // Eléments affichés
    private ProgressBar pbFetching;
    private TextView tvQuoteName, tvQuoteValue, tvQuoteCurrency, tvQuoteChange, tvQuoteChangePercent, tvProgress;
    private SeekBar seekBar;


    public StockQuoteView(Context context) {
        super(context);
        init(context);
    }

    public StockQuoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockQuoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.quotes_view, this);
        pbFetching = findViewById(R.id.quotes_fetching_indicator);
        tvQuoteName = findViewById(R.id.quote_name);

        tvQuoteValue = findViewById(R.id.quote_value);
        tvQuoteCurrency = findViewById(R.id.quote_currency);
        tvQuoteChange = findViewById(R.id.quote_change);
        tvQuoteChangePercent = findViewById(R.id.quote_change_percent);

        tvProgress = findViewById(R.id.quotes_progress);
        seekBar = findViewById(R.id.quotes_seekbar);
        seekBar.setOnSeekBarChangeListener(this);

        // With no argument the Handler posts to the looper of the thread building the view, where
        // every delayed callback here then runs.
        handler = new Handler();
    }

    public void initWithData(HashMap<String, String> data) {

        this.setBackgroundColor(Color.TRANSPARENT);
        // X, Y, WIDTH and HEIGHT must be present integers; a missing key throws
        // NullPointerException and bad text NumberFormatException.
        int x = Integer.parseInt(Objects.requireNonNull(data.get("X")));
        int y = Integer.parseInt(Objects.requireNonNull(data.get("Y")));
        int width = Integer.parseInt(Objects.requireNonNull(data.get("WIDTH")));
        int height = Integer.parseInt(Objects.requireNonNull(data.get("HEIGHT")));

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            this.setLayoutParams(layoutParams);

        // Reposts itself after each switch, so once started it runs every 4 seconds until its
        // callbacks are removed.
        itemSwitcher = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "switching to next quote");
                switchToNextQuote();
                handler.postDelayed(this, QUOTE_SWITCHING_PERIOD_MS);
            }
        };
        switchingQuotes = false;
        // Set before setURL, because setURL calls resume, which does nothing on an uninitialised
        // view.
        isInitialized = true;
        setURL(data.get("WIDGETADDRESS"));
    }

    public void pause() {
        Log.d(TAG, "pausing");
        switchingQuotes = false;
        // Clears every pending callback on the handler, cancelling both the next switch and the
        // next scheduled fetch; a fetch already running still completes.
        handler.removeCallbacksAndMessages(null);
        isPaused = true;
    }

    public void resume() {
        if (isInitialized) {
            Log.d(TAG, "resuming");
            isPaused = false;
            if (quotes != null) startSwitchingQuotes();
            // Always asks for a fetch, but QuotesUpdater starts one only when none is in flight.
            quotesUpdater.run();
        }
    }

    private void startSwitchingQuotes() {
        if (!switchingQuotes) {
            switchingQuotes = true;
            handler.postDelayed(itemSwitcher, QUOTE_SWITCHING_PERIOD_MS);
        }
    }

    private void stopSwitchingQuotes() {
        if (switchingQuotes) {
            switchingQuotes = false;
            handler.removeCallbacks(itemSwitcher);
        }
    }

    protected void switchToNextQuote() {
        int i = currentQuoteIndex + 1;
        // Wraps to the first quote: with 3 quotes, index 2 goes to 0; this also covers a list that
        // shrank.
        if (i >= quotes.size()) i = 0;

        loadQuote(i);
    }

    public void setURL(String url) {
        this.url = url;
        tvQuoteName.setText(Html.fromHtml("<i>récupération des cotations...</i>"));
        resume();
    }

    private void setQuotesList(List<Quote> quotes) {
        if (isPaused) {
            Log.d(TAG, "pause requested");
            return;
        }
        Log.d(TAG, "updating display...");
        // A non-null current list means the display is running, so a new list only replaces the
        // data and arms the next fetch; the screen changes at the next switch.
        if (this.quotes != null) {
            // Récupération normale
            this.quotes = quotes;
            if (quotes != null) {
                // The list may have shrunk: the seek bar reaches only existing quotes
                seekBar.setMax(quotes.size() - 1);
                quotesUpdater.schedule();
            } else { // Echec de récupération
                stopSwitchingQuotes();
                // A failed refresh leaves quotes null, so the next successful fetch takes the
                // first-fetch branch, restoring the seek bar and the cycle. No fetch is scheduled
                // here; only a touch or resume starts one.
                reportFetchError();
            }
        } else {
            // Première récupération
            this.quotes = quotes;
            if (quotes != null) {
                tvQuoteName.setOnTouchListener(null);

                if (seekBar.getVisibility() == GONE) {
                    seekBar.setVisibility(View.VISIBLE);
                    tvProgress.setVisibility(View.VISIBLE);
                }
                seekBar.setMax(quotes.size() - 1);
                loadQuote(0);

                quotesUpdater.schedule();
                startSwitchingQuotes();
            } else { // Echec de récupération
                stopSwitchingQuotes();
                reportFetchError();
            }
        }
    }

    private void reportFetchError() {
        tvQuoteName.setText(Html.fromHtml("<i>impossible de récupérer les cotations</i><br/><i>touchez pour réessayer</i>"));
        tvQuoteName.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Returning false leaves the touch unconsumed; touches during a fetch start
                // nothing new because run checks idle.
                quotesUpdater.run();
                return false;
            }
        });
        seekBar.setVisibility(GONE);
        tvProgress.setVisibility(GONE);
    }

    private void loadQuote(int index) {
        if (quotes == null) return;
        currentQuoteIndex = index;
        Quote quote = quotes.get(index);
        tvQuoteName.setText(quote.getName());
        tvQuoteValue.setText("" + quote.getLastTradePrice());
        tvQuoteCurrency.setText(quote.getCurrency());
        String change = "" + quote.getChange(),
                changePercent = String.format("%.2g%%", quote.getChangePercent() * 100);
        // The sign of the absolute change picks the colour and the added plus; negative values
        // print their own minus.
        if (quote.getChange() > 0) {
            change = "+" + change;
            changePercent = "+" + changePercent;
            tvQuoteChange.setTextColor(Color.GREEN);
            tvQuoteChangePercent.setTextColor(Color.GREEN);
        } else if (quote.getChange() < 0) {
            tvQuoteChange.setTextColor(Color.RED);
            tvQuoteChangePercent.setTextColor(Color.RED);
        } else {
            tvQuoteChange.setTextColor(Color.GRAY);
            tvQuoteChangePercent.setTextColor(Color.GRAY);
        }
        tvQuoteChange.setText(change);
        tvQuoteChangePercent.setText(changePercent);
        // Moving the bar here also fires onProgressChanged, which loads the same index again.
        seekBar.setProgress(index);
        tvProgress.setText((index + 1) + " / " + quotes.size());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        loadQuote(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private final class QuotesUpdater implements Runnable {
        /**
         * Cleared when a fetch starts and restored in onPostExecute, so at most one fetch task
         * runs at a time.
         */
        private boolean idle = true;

        @Override
        public void run() {
            if (idle) {
                Log.d(TAG, "fetching quotes...");
                idle = false;
                pbFetching.setVisibility(View.VISIBLE);
                (new RetrieveQuotesTask(++taskID)).execute(url);
            }
        }

        public void schedule() {
            // setQuotesList calls this after each successful fetch, giving one fetch about every
            // minute.
            handler.postDelayed(this, FETCHING_QUOTES_PERIOD_MS);
        }

        public boolean isIdle() {
            return idle;
        }

        public void setIdle(boolean idle) {
            this.idle = idle;
        }
    }

    private class RetrieveQuotesTask extends AsyncTask<String, Void, List<Quote>> {
        private static final String TAG = "RetrieveQuotesTask";
        private Exception exception = null;
        private int id;

        public RetrieveQuotesTask(int id) {
            this.id = id;
        }

        private void adjustThreadName() {
            String name = getClass().getSimpleName() + " #" + id;
            Thread.currentThread().setName(name);
        }

        @Override
        protected List<Quote> doInBackground(String... strings) {
            adjustThreadName();
            try {
                // Any exception is kept for logging and becomes a null result, which setQuotesList
                // treats as a failure.
                return Quote.fetchQuotes(strings[0]);
            } catch (Exception ex) {
                exception = ex;
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Quote> quotes) {
            if (exception != null)
                Log.w(TAG, "Impossible de récupérer les cotations boursières", exception);
            // idle is restored on every outcome, including a paused view, so later fetches are
            // never blocked.
            quotesUpdater.setIdle(true);
            setQuotesList(quotes);
            pbFetching.setVisibility(View.GONE);
        }
    }
}
