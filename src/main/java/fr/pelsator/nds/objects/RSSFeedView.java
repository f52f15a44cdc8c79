/*
 * A RelativeLayout widget that shows an RSS feed one item at a time. A FeedUpdater starts a
 * RetrieveFeedTask that fetches the feed off the main thread, and its onPostExecute hands the
 * result to setFeed. setFeed shows an item, posts the next FeedUpdater 30 seconds later and starts
 * a switcher that moves to the next item every 10 seconds. Both timers share one Handler, which
 * pause clears; the isPaused flag makes setFeed drop results that arrive afterwards. resume does
 * nothing until initWithData has run, and the seek bar lets the user jump to any item.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tinymission.rss.Feed;
import com.tinymission.rss.FeedItem;
import com.tinymission.rss.Reader;

import fr.pelsator.nds.R;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class RSSFeedView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener
{
    private static final String TAG = "RSSFeedView";

    private static final int FEED_UPDATE_PERIOD_MS = 30 * 1000; // update the feed every 30 seconds
    /**
     * Kept across refreshes so setFeed can stay on the same item when the new feed is long enough.
     */
    private int currentItemIndex;

    private boolean isInitialized = false;
    private boolean isPaused;
    /**
     * Increased for each fetch and used only to name the worker thread.
     */
    private int taskID = 0;

    /**
     * Created in init, so it is bound to the looper of the thread that constructs the view. Every
     * timed callback of this view goes through it.
     */
    private Handler handler;

    private SeekBar seekBar;
    private ProgressBar pbFetching;
    private TextView tvFeedItemDescription;
    private TextView tvFeedItemPubDate;
    private TextView tvFeedItemTitle;
    private TextView tvFeedTitle;
    private TextView tvFeedProgress;

    private List<FeedItem> feedItems;
    private Feed feed;

    private String url;
    private String username;
    private String password;
    private Runnable feedItemSwitcher;

    public RSSFeedView(Context context)
    {
        super(context);
        init(context);
    }

    public RSSFeedView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public RSSFeedView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // Inflates the layout into this view itself. Each lookup below relies on an id defined in
        // rss_feed_view.
        inflate(context, R.layout.rss_feed_view, this);
        tvFeedTitle = findViewById(R.id.feed_title);
        pbFetching = findViewById(R.id.fetching_indicator);
        tvFeedItemDescription = findViewById(R.id.feed_item_description);
        tvFeedItemPubDate = findViewById(R.id.feed_item_pubdate);
        tvFeedItemTitle = findViewById(R.id.feed_item_title);
        seekBar = findViewById(R.id.feed_seekbar);
        tvFeedProgress = findViewById(R.id.feed_progress);
        seekBar.setOnSeekBarChangeListener(this);
        handler = new Handler();
    }

    public void initWithData(HashMap<String, String> data)
    {
        setBackgroundColor(Color.TRANSPARENT);
        // A missing or non-numeric position or size key throws before any field is set.
        int x = Integer.parseInt(Objects.requireNonNull(data.get("X")));
        int y = Integer.parseInt(Objects.requireNonNull(data.get("Y")));
        int width = Integer.parseInt(Objects.requireNonNull(data.get("WIDTH")));
        int height = Integer.parseInt(Objects.requireNonNull(data.get("HEIGHT")));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
        tvFeedTitle.setText(data.get("TEXT"));
        // A null username later means the Reader is given no credentials at all.
        username = data.get("WIDGETUSERNAME");
        password = data.get("WIDGETPASSWORD");
        setFeedURL(data.get("WIDGETADDRESS"));
        isInitialized = true;
    }

    public void pause()
    {
        Log.d(TAG, "pausing");
        // Passing null removes every pending runnable: the item switcher and the next scheduled
        // FeedUpdater. A fetch already in progress still finishes, and setFeed then discards its
        // result.
        handler.removeCallbacksAndMessages(null);
        isPaused = true;
    }

    public void resume()
    {
        Log.d(TAG, "resuming");
        if (isInitialized)
        {
            isPaused = false;
            FeedUpdater feedUpdater = new FeedUpdater();
            // Called directly rather than posted, so the fetch starts at once on the caller's
            // thread.
            feedUpdater.run();
        }
    }

    private void startSwitchingFeedItem()
    {
        feedItemSwitcher = new Runnable()
        {
            @Override
            public void run()
            {
                Log.d(TAG, "switching to next feed item");
                switchToNextFeedItem();
                // Re-posts itself, so items rotate every 10 seconds until stopSwitchingFeedItem
                // removes it.
                handler.postDelayed(this, 10000);
            }
        };
        // The item setFeed just loaded stays shown for the first period.
        handler.postDelayed(feedItemSwitcher, 10000);
    }

    private void stopSwitchingFeedItem()
    {
        if (feedItemSwitcher == null)
            return;
        handler.removeCallbacks(feedItemSwitcher);
        // Cleared so that a second stop, or a stop before any start, does nothing.
        feedItemSwitcher = null;
    }

    protected void switchToNextFeedItem()
    {
        int nextItemIndex = currentItemIndex + 1;
        // Wraps to the first item; with 5 items, index 4 is followed by 0.
        loadFeedItem(nextItemIndex >= feedItems.size() ? 0 : nextItemIndex);
    }

    public void setFeedURL(String feedURL)
    {
        this.url = feedURL;
        // Placeholder shown until the first fetch result reaches setFeed.
        tvFeedItemDescription.setText(Html.fromHtml("<i>récupération du flux RSS...</i>"));
        resume();
    }

    private void setFeed(Feed newFeed)
    {
        if (isPaused)
        {
            Log.d(TAG, "pause requested");
            return;
        }
        Log.d(TAG, "updating display...");
        // Captured before loadFeedItem changes currentItemIndex.
        int indexToShow = currentItemIndex;
        boolean wasAlreadyDisplayingFeed = false;
        if (feed != null)
        {
            // Stops the old switcher so that only one is running after startSwitchingFeedItem.
            stopSwitchingFeedItem();
            wasAlreadyDisplayingFeed = true;
        }
        feed = newFeed;
        if (newFeed != null)
        {
            feedItems = feed.getItems();
            // Removes the retry listener that a previous failed fetch may have installed.
            tvFeedItemDescription.setOnTouchListener(null);
            tvFeedTitle.setText(newFeed.getTitle());
            if (seekBar.getVisibility() == View.GONE)
            {
                seekBar.setVisibility(View.VISIBLE);
                tvFeedProgress.setVisibility(View.VISIBLE);
            }
            // Progress is the item index, so 8 items give a range of 0 to 7.
            seekBar.setMax(newFeed.getItemCount() - 1);
            // Only a successful fetch schedules the next refresh. After a failure, fetching
            // restarts only through a tap on the message or a call to resume.
            handler.postDelayed(new FeedUpdater(), FEED_UPDATE_PERIOD_MS);
            // Keeps the current position if it still exists. For example, index 6 with a new
            // 5-item feed falls back to 0.
            if (wasAlreadyDisplayingFeed && ( indexToShow < feedItems.size() ))
                loadFeedItem(indexToShow);
            else
                loadFeedItem(0);
            startSwitchingFeedItem();
        }
        else
        {
            stopSwitchingFeedItem();
            tvFeedItemDescription
                    .setText(Html.fromHtml("<i>impossible de lire le flux RSS</i><br/><i>touchez pour réessayer</i>"));
            tvFeedItemDescription.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // One retry per failure, so taps never start fetches side by side
                    v.setOnTouchListener(null);
                    FeedUpdater feedUpdater = new FeedUpdater();
                    feedUpdater.run();
                    return false;
                }
            });
            seekBar.setVisibility(View.GONE);
            tvFeedProgress.setVisibility(View.GONE);
        }
    }

    private void loadFeedItem(int index)
    {
        // Also guards against timer or seek bar events that arrive before any feed is loaded.
        if (feed == null || feedItems.isEmpty())
            return;
        currentItemIndex = index;
        FeedItem currentFeedItem = feedItems.get(index);
        tvFeedItemTitle.setText(currentFeedItem.getTitle());
        String pubDateStr = DateFormat.format("dd MMM, h:mm", currentFeedItem.getPubDate()).toString();
        tvFeedItemPubDate.setText(pubDateStr);
        tvFeedItemDescription.setText(currentFeedItem.getCleanDescription());
        // If the value changes, the listener calls loadFeedItem again with the same index, which
        // only redraws the same item.
        seekBar.setProgress(index);
        tvFeedProgress.setText((index + 1) + " / " + feed.getItemCount());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser is ignored, so both user drags and programmatic changes select the item.
        loadFeedItem(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    private class RetrieveFeedTask extends AsyncTask<FeedSpec, Void, Feed>
    {
        private static final String TAG = "RetrieveFeedTask";
        private Exception exception = null;
        private int id;

        public RetrieveFeedTask(int id)
        {
            this.id = id;
        }

        private void adjustThreadName()
        {
            String name = this.getClass().getSimpleName() + " #" + id;
            Thread.currentThread().setName(name);
        }

        @Override
        protected Feed doInBackground(FeedSpec... specs)
        {
            adjustThreadName();
            URL url;
            // Kept here: the view's feed is only replaced on the main thread, by setFeed
            Feed feed;
            try
            {
                url = new URL(specs[0].url);
                Reader reader = new Reader(url);
                if (specs[0].username != null)
                {
                    reader.setUsername(specs[0].username);
                    reader.setPassword(specs[0].password);
                }
                feed = reader.fetchFeed();
            }
            catch (Exception e)
            {
                exception = e;
                return null;
            }
            return feed;
        }

        @Override
        protected void onPostExecute(Feed result)
        {
            // This url is the view's field, because the local url exists only in doInBackground.
            if (exception != null)
                Log.w(TAG, "impossible de lire le flux '" + url + "'", exception);
            setFeed(result);
            // Hidden even when setFeed returned early because the view is paused.
            pbFetching.setVisibility(View.GONE);
        }
    }

    private final class FeedUpdater implements Runnable
    {
        @Override
        public void run()
        {
            Log.d(TAG, "fetching feed...");
            pbFetching.setVisibility(View.VISIBLE);
            // Takes the current url and credentials at run time, so a later setFeedURL affects the
            // next fetch.
            FeedSpec feedSpec = new FeedSpec(url, username, password);
            RetrieveFeedTask retrieveTask = new RetrieveFeedTask(++taskID);
            retrieveTask.execute(feedSpec);
        }
    }

    private class FeedSpec
    {
        public String url;
        public String username;
        public String password;

        public FeedSpec(String url, String username, String password)
        {
            this.url = url;
            this.username = username;
            this.password = password;
        }
    }
}
