// Plain stand-in for cn.jzvd (the app's customised JiaoZi video player): the standard player view, its controls
// built in code. It shows the thumbnail, title, times and progress, but draws no video.
package cn.jzvd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

public class JzvdStd extends Jzvd {
    public ImageView thumbImageView, backButton;
    public TextView titleTextView, totalTimeTextView;
    public SeekBar progressBar;
    private ImageView startButton, fullscreenButton;
    private TextView currentTimeTextView;
    private ProgressBar loadingProgressBar;
    /** The live chat input, shown in full screen. */
    public EditText eContent;
    private int backVisibility, titleVisibility;
    private boolean shownForFullscreen;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (currentState != CURRENT_STATE_PLAYING) return;
            long pos = mediaInterface.getCurrentPosition(), duration = mediaInterface.getDuration();
            currentTimeTextView.setText(time(pos));
            totalTimeTextView.setText(time(duration));
            if (duration > 0) progressBar.setProgress((int) (pos * 100 / duration));
            postDelayed(this, 300);
        }
    };

    public JzvdStd(Context context) {
        super(context);
        build(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    /** State of the playing player; NORMAL when none plays. */
    public static int getCurrentStatus() {
        return JzvdMgr.current == null ? CURRENT_STATE_NORMAL : JzvdMgr.current.currentState;
    }

    private void build(Context context) {
        int dp = (int) context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.BLACK);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageDrawable(new Glyph("‹"));
        top.addView(backButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setSingleLine();
        top.addView(titleTextView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClick();
            }
        });
        addView(startButton, new LayoutParams(48 * dp, 48 * dp, Gravity.CENTER));
        loadingProgressBar = new ProgressBar(context);
        addView(loadingProgressBar, new LayoutParams(40 * dp, 40 * dp, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        currentTimeTextView = timeText(context);
        bottom.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                    mediaInterface.seekTo(mediaInterface.getDuration() * seekBar.getProgress() / 100);
                }
            }
        });
        bottom.addView(progressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = timeText(context);
        bottom.addView(totalTimeTextView);
        eContent = new EditText(context);
        eContent.setHint("说点什么…");
        eContent.setTextColor(Color.WHITE);
        eContent.setFocusable(false);
        bottom.addView(eContent, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageDrawable(new Glyph("⛶"));
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) exitFullscreen();
                else enterFullscreen();
            }
        });
        bottom.addView(fullscreenButton, new LinearLayout.LayoutParams(40 * dp, 40 * dp));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        onStateChanged();
    }

    private static TextView timeText(Context context) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setText(time(0));
        return t;
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void setUp(String url, String title, int screen, boolean isLive) {
        super.setUp(url, title, screen, isLive);
        titleTextView.setText(title);
    }

    @Override
    void onStateChanged() {
        boolean playing = currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE;
        thumbImageView.setVisibility(playing ? GONE : VISIBLE);
        loadingProgressBar.setVisibility(currentState == CURRENT_STATE_PREPARING ? VISIBLE : GONE);
        startButton.setVisibility(currentState == CURRENT_STATE_PREPARING ? GONE : VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        boolean full = currentScreen == SCREEN_WINDOW_FULLSCREEN;
        eContent.setVisibility(full && isLive ? VISIBLE : GONE);
        if (full && !shownForFullscreen) {
            // shown in full screen; their own visibility comes back on leaving it
            backVisibility = backButton.getVisibility();
            titleVisibility = titleTextView.getVisibility();
            shownForFullscreen = true;
            backButton.setVisibility(VISIBLE);
            titleTextView.setVisibility(VISIBLE);
        } else if (!full && shownForFullscreen) {
            shownForFullscreen = false;
            backButton.setVisibility(backVisibility);
            titleTextView.setVisibility(titleVisibility);
        }
        removeCallbacks(tick);
        if (currentState == CURRENT_STATE_PLAYING) post(tick);
        if (currentState == CURRENT_STATE_NORMAL) {
            progressBar.setProgress(0);
            currentTimeTextView.setText(time(0));
        }
    }

    /** A white character as an icon. */
    private static class Glyph extends Drawable {
        private final String text;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Glyph(String text) {
            this.text = text;
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            paint.setTextSize(getBounds().height() * 0.7f);
            canvas.drawText(text, getBounds().exactCenterX(), getBounds().exactCenterY() + paint.getTextSize() / 3, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
