/*
 * Shows a translucent placeholder text box that, when tapped, asks Android to open a stored
 * address with whichever app handles it. initWithData must be called first: it reads position,
 * size and the address from a string map, places the view in a RelativeLayout parent and installs
 * the click handler. The lifecycle methods only log.
 */
package fr.pelsator.nds.objects;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Objects;

public class VLCViewProxy extends AppCompatTextView {

    public VLCViewProxy(Context context) {
        super(context);
    }

    public VLCViewProxy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCViewProxy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "VLCViewProxy";
    private static final String TOUCH_TO_LAUNCH = "touchez pour lancer la vid\u00e9o";
    private String url;
    /**
     * X, Y, WIDTH and HEIGHT must be present and integral, or requireNonNull or parseInt throws.
     * WIDGETADDRESS may be missing, and then a tap only logs a warning.
     */
    public void initWithData(HashMap<String, String> data) {
        this.x = Integer.parseInt(Objects.requireNonNull(data.get("X")));
        this.y = Integer.parseInt(Objects.requireNonNull(data.get("Y")));
        this.width = Integer.parseInt(Objects.requireNonNull(data.get("WIDTH")));
        this.height = Integer.parseInt(Objects.requireNonNull(data.get("HEIGHT")));
        this.url = data.get("WIDGETADDRESS");
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( this.width, this.height);
        lp.leftMargin = this.x;
        lp.topMargin = this.y;
        this.setLayoutParams(lp);
        // Alpha 100 of 255 darkens what lies behind the view without hiding it.
        this.setBackgroundColor(Color.argb(100, 0, 0, 0));
        this.setGravity(Gravity.CENTER);
        this.setText(TOUCH_TO_LAUNCH);
        this.setOnClickListener(view -> {
            if (url == null) {
                Log.w(TAG, "no address to open");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no app can handle the address, the failure is caught and logged so the tap does
            // not crash the view.
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "no app to open " + url, e);
            }
        });
    }

    public void resume() {
        Log.d(TAG, "resuming");
    }

    public void pause() {
        Log.d(TAG, "pausing");
    }

    public void destroy() {
        Log.d(TAG, "destroying");
    }

    /**
     * Copies of the parsed geometry, set only by initWithData.
     */
    public int x;
    public int y;
    public int width;
    public int height;
}
