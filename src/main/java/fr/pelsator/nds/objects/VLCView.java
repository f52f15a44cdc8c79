/*
 * Plays a media stream on a SurfaceView through LibVLC and keeps the picture at the video's aspect
 * ratio. initWithData must run first: it places the view from network data, registers the surface
 * callback, creates the player and starts reading WIDGETADDRESS. Surface changes and teardown then
 * attach and detach the player. When the player reports a video size through setSurfaceSize, a
 * handler message leads to changeSurfaceSize, which fits the video inside the configured box and
 * recenters it; onMeasure then applies the scale factor to that fitted size.
 */
package fr.pelsator.nds.objects;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import fr.pelsator.nds.vlcwrapper.LibVLC;
import fr.pelsator.nds.vlcwrapper.LibVlcException;
import fr.pelsator.nds.vlcwrapper.Vout_Android_GUI;
import fr.pelsator.nds.vlcwrapper.WeakHandler;

import java.util.HashMap;
import java.util.Objects;

public class VLCView extends SurfaceView implements Vout_Android_GUI {

    /**
     * x, y, width and height are the configured box; actualWidth and actualHeight are the fitted
     * size, which starts equal to the box.
     */
    public int x,y,width,height,actualWidth,actualHeight;

    private LibVLC mLibVLC = null;
    private SurfaceHolder mSurfaceHolder;
    private static final String TAG = "VLCView";
    private int mVideoHeight;
    private int mVideoWidth;
    private int mSarDen;
    private int mSarNum;

    private static final int FADE_OUT = 1;
    private static final int SURFACE_SIZE = 3;
    private static final int SHOW_PROGRESS = 2;
    private static final int FADE_OUT_INFO = 4;

    /**
     * Holds its owner through WeakHandler; when getOwner returns null the message is dropped.
     */
    private static class VideoPlayerHandler extends WeakHandler<VLCView> {
        public VideoPlayerHandler(VLCView owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VLCView player = getOwner();
            if(player == null)
                return;

            switch (msg.what) {
                case SURFACE_SIZE:
                    player.changeSurfaceSize();
                    break;
            }
        }
    };

    private final Handler mHandler = new VideoPlayerHandler(this);

    public VLCView(Context context) {
        super(context);
    }

    public VLCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initWithData(HashMap<String,String> networkData) {
        x = Integer.parseInt(Objects.requireNonNull(networkData.get("X")));
        y = Integer.parseInt(Objects.requireNonNull(networkData.get("Y")));
        width = Integer.parseInt(Objects.requireNonNull(networkData.get("WIDTH")));
        height = Integer.parseInt(Objects.requireNonNull(networkData.get("HEIGHT")));
        String address = networkData.get("WIDGETADDRESS");
        actualWidth = width;
        actualHeight = height;
        scaleFactor = 1.f;
        RelativeLayout.LayoutParams myPos = new RelativeLayout.LayoutParams(width,height);
        myPos.leftMargin = x;
        myPos.topMargin = y;
        setLayoutParams(myPos);

        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        mSurfaceHolder.addCallback(mSurfaceCallback);

        // If LibVLC cannot start, mLibVLC stays null and the method returns before reading media.
        // resume, pause, destroy and the surface callbacks all check for null to cover that case.
        try {
            LibVLC.useIOMX(getContext());
            mLibVLC = LibVLC.getInstance();
        } catch (LibVlcException e) {
            Log.d(TAG, "LibVLC initialisation failed");
            return;
        }
        Log.d(TAG, "LibVLC initialisation succeeded");
        mLibVLC.readMedia(address, false );
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLibVLC.stop();
            }
        });
    }

    public void resume() {

        Log.d(TAG, "resuming");
        if (mLibVLC != null) mLibVLC.play();
    }

    public void pause() {
        Log.d(TAG, "pausing");
        if (mLibVLC != null) mLibVLC.pause();
    }

    public void destroy() {
        Log.d(TAG, "destroying");
        if (mLibVLC != null) mLibVLC.destroy();
    }

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width,
                                   int height) {
            Log.d(TAG, "SurfaceHolder.Callback.surfaceChanged() : w x h=" + width + "x" + height);
            // On every change the surface is handed over with its current size, with this view as
            // the GUI that receives setSurfaceSize.
            if (mLibVLC != null) mLibVLC.attachSurface(surfaceholder.getSurface(), VLCView.this, width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "SurfaceHolder.Callback.surfaceDestroyed()");
            if (mLibVLC != null) mLibVLC.detachSurface();
        }
    };

    private float scaleFactor;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the measured size is the aspect-corrected size times the current scale
        final int w = measureWidth(widthMeasureSpec);
        final int h = measureHeight(heightMeasureSpec);
        setMeasuredDimension(w,h);
    }

    /**
     * The measure spec is ignored: the view always asks for the fitted size times scaleFactor, so
     * 640x360 at scale 0.5 measures 320x180.
     */
    private int measureWidth(int measureSpec) {
        return (int) (actualWidth * scaleFactor);
    }

    private int measureHeight(int measureSpec) {
        return (int) (actualHeight * scaleFactor);
    }

    @Override
    public void setSurfaceSize(int width, int height, int sar_num, int sar_den) {
        mVideoHeight = height;
        mVideoWidth = width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        mHandler.sendMessage(mHandler.obtainMessage(SURFACE_SIZE));
        // change the size of the SurfaceView to provoke the calling of onMeasure() so that it can be automatically modified to keep the aspect ratio
    }

    private void changeSurfaceSize() {
        // No video size yet: nothing to fit
        if (mVideoWidth * mVideoHeight == 0) {
            return;
        }
        // The buffer takes the video's pixel size, while the view's layout size is fitted below.
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // sanity check
        if (width * height == 0) {
            return;
        }

        double aspectRatio;

        // A sample aspect ratio of 1 means square pixels; otherwise it scales the width, so
        // 720x576 with 16/15 gives 768/576, about 1.33.
        if (mSarNum / (double) mSarDen == 1)
            aspectRatio = mVideoWidth / (double) mVideoHeight;
        else
            aspectRatio = mVideoWidth * (mSarNum / (double) mSarDen) / mVideoHeight;

        double dw = width, dh = height;
        // A box wider than the video keeps its width and loses height; a narrower one keeps its
        // height. With a 640x480 box and 1280x720 video, 1.33 < 1.78, so dh becomes 360 and the
        // view is 640x360.
        if (dw / dh < aspectRatio)
            dh = dw / aspectRatio;
        else
            dw = dh * aspectRatio;
        actualWidth = (int) dw;
        actualHeight = (int) dh;
        RelativeLayout.LayoutParams newPos = new RelativeLayout.LayoutParams(actualWidth,actualHeight);
        // Centers the fitted size in the box; in that example topMargin is y + 60.
        newPos.leftMargin = x + (width - actualWidth)/2;
        newPos.topMargin = y + (height - actualHeight)/2;
        setLayoutParams(newPos);
    }

    /**
     * The fit re-runs only when the factor changes, and setLayoutParams then requests a new
     * measure that applies it. With no video size known yet, the fit returns early and the new
     * factor takes effect at the next measure.
     */
    public void setScale(float factor) {
        if (scaleFactor != factor) {
            scaleFactor = factor;
            changeSurfaceSize();
        }
    }
}
