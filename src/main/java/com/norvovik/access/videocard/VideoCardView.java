/*
 * A leanback card that stacks a PreviewCardView above an optional info area holding title and
 * content text. Its style comes from the style attribute in the layout XML or, without one, from
 * the theme's LeanbackTheme entry, and that style's flags decide which text views are added.
 * startPreview runs a PreviewTask for this card on a new thread, playVideo only hands the URL to
 * the preview card, and stopPreview interrupts that thread, releases the preview player and shows
 * the still image again; a player error reported by the preview card also calls stopPreview.
 */
package com.norvovik.access.videocard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.media3.exoplayer.util.EventLogger;

import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;

import preview.PreviewTask;
import preview.VideoListener;

/** Custom card view to handle rendering for video at Grid Card. */
public class VideoCardView extends BaseCardView {

    private static final int DEFAULT_STYLE = R.attr.videoCardStyle;

    public static final int DEFAULT_FLAGS = 0;

    public final PreviewCardView previewCard;
    public final ViewGroup infoArea;
    public TextView titleView;
    public TextView contentView;

    public boolean attached;
    public final Handler handler;
    public Thread previewThread = null;

    public VideoCardView(Context context, AttributeSet attrs) {
        // The two-argument form falls back to videoCardStyle as the default style attribute.
        this(context, attrs, DEFAULT_STYLE);
    }

    public VideoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The resolved style wraps the context as a theme before the superclass sees it, and is
        // resolved again below to read the card's own attributes.
        super(new ContextThemeWrapper(context, resolveStyleAttribute(context, attrs)), attrs, defStyleAttr);
        int styleAttr = resolveStyleAttribute(context, attrs);
        // The no-argument Handler binds to the looper of the thread that builds the view.
        handler = new Handler();
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.lb_video_card, this);
        previewCard = view.findViewById(R.id.videoCardPreview);
        infoArea = view.findViewById(R.id.card_info_area);

        TypedArray styledAttributes =
                getContext().obtainStyledAttributes(styleAttr, R.styleable.lbImageCardView);
        // Index 1 of the lbImageCardView attributes is read as flags and index 0 as the info area
        // background. Flags 1 add the title, 2 the content, 3 both.
        int flags = styledAttributes.getInt(1, DEFAULT_FLAGS);
        boolean onlyShowTitle = (flags == 0);
        boolean showTitle = (flags & 1) == 1;
        boolean showContent = (flags & 2) == 2;
        // With flags 0 the info area is removed and the constructor returns, so titleView and
        // contentView stay null and the code below, including the player error listener, does not
        // run.
        if (onlyShowTitle) {
            removeView(infoArea);
            styledAttributes.recycle();
            return;
        }

        if (showTitle) {
            titleView = (TextView) inflater.inflate(R.layout.lb_video_card_title, infoArea, false);
            infoArea.addView(titleView);
        }

        if (showContent) {
            contentView = (TextView) inflater.inflate(R.layout.lb_video_card_content, infoArea, false);
            infoArea.addView(contentView);
        }

        Drawable drawable = styledAttributes.getDrawable(0);
        if (drawable != null) {
            setInfoAreaBackground(drawable);
        }

        styledAttributes.recycle();

        previewCard.setPlayerErrorListener(() -> {
            stopPreview();
        });
    }

    /**
     * Takes the style attribute from the XML attributes if there is one, otherwise index 31 of the
     * theme's LeanbackTheme attributes; returns Resources.ID_NULL when neither supplies a style.
     */
    private static int resolveStyleAttribute(Context context, AttributeSet attributeSet) {
        int styleId =
                attributeSet == null ? Resources.ID_NULL : attributeSet.getStyleAttribute();
        if (styleId == Resources.ID_NULL) {
            TypedArray tmp = context.obtainStyledAttributes(R.styleable.LeanbackTheme);
            styleId = tmp.getResourceId(31, Resources.ID_NULL);
            tmp.recycle();
        }
        return styleId;
    }

    /**
     * Sets the preview dimensions.
     *
     * @param width The width in pixels
     * @param height The height in pixels
     */
    public final void setPreviewSize(int width, int height) {
        ViewGroup.LayoutParams lp = previewCard.getLayoutParams();
        lp.width = width;
        lp.height = height;
        previewCard.setLayoutParams(lp);
    }

    /**
     * Allows you to edit the content text of the VideoCardView.
     *
     * @param text New text for the content.
     */
    public void setContentText(CharSequence text) {
        // Does nothing when the flags left out the content view.
        if (contentView == null) {
            return;
        }

        contentView.setText(text);
    }

    /**
     * Allows you to edit the title text of the VideoCardView.
     *
     * @param text New text for the title.
     */
    public void setTitleText(CharSequence text) {
        // Does nothing when the flags left out the title view.
        if (titleView == null) {
            return;
        }

        titleView.setText(text);
    }

    /**
     * Allows you to set a video listener to preview card view.
     *
     * @param videoListener VideoListener
     */
    public void setVideoListener(VideoListener videoListener) {
        previewCard.setVideoListener(videoListener);
    }

    /**
     * Returns the image view backing the main image.
     *
     * @return An ImageView object.
     */
    public final ImageView getMainImageView() {
        return previewCard.getImageView();
    }

    /**
     * Sets the drawable for the info region area.
     *
     * @param drawable The drawable to set on the info region.
     */
    public void setInfoAreaBackground(Drawable drawable) {
        if (infoArea != null) {
            infoArea.setBackground(drawable);
        }
    }

    /**
     * Sets the background color of the card and its preview.
     *
     * @param color The color to set.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        previewCard.setBackgroundColor(color);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        final View view = previewCard.getImageView();
        // Only an image left at alpha 0 is faded to 1 over the platform's short animation time;
        // one already visible is left as it is.
        if (view.getAlpha() == 0) {
            view.setAlpha(0);

            // Fade the main image in.
            if (attached) {
                Resources res = view.getResources();
                int duration = res.getInteger(android.R.integer.config_shortAnimTime);
                view.animate().alpha(1).setDuration(duration);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        final View view = previewCard.getImageView();
        attached = false;
        // Stops a fade in progress and restores full alpha, so on the next attach the image is
        // already visible and no fade runs.
        view.animate().cancel();
        view.setAlpha(1);
        super.onDetachedFromWindow();
    }

    /**
     * Stores the URL for a later PreviewCardView.prepare; nothing starts playing here. A failure
     * adding the title-tagged EventLogger is recorded and does not stop the call.
     */
    public void playVideo(String url, String title) {
        previewCard.videoUrl = url;
        try {
            previewCard.player.addAnalyticsListener(new EventLogger(title));
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }


    public void startPreview() {
        if (previewCard != null) {
            // Each call starts a new thread running PreviewTask with this card and 0;
            // previewThread keeps only the latest one.
            previewThread = new Thread(new PreviewTask(this, 0));
            previewThread.start();
        }
    }

    public void stopPreview() {
        try {
            if (previewCard != null) {
                // Interrupting only signals the preview thread; the player is stopped and released
                // below.
                if (previewThread != null) previewThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (previewCard != null) {
            try {
                if(PreviewCardView.pendingHandler != null) {
                    // Callbacks pending on the shared handler are cancelled, but unlike prepare
                    // the handler is kept.
                    PreviewCardView.pendingHandler.removeCallbacksAndMessages(null);
                }
                previewCard.stopped = true;
                previewCard.player.stop();
                // A released ExoPlayer cannot be prepared again, so this card's preview player is
                // finished after this.
                previewCard.player.release();
                previewCard.player.clearVideoSurface();
                previewCard.playerView.setVisibility(INVISIBLE);
                previewCard.imageView.setVisibility(VISIBLE);
                previewCard.overlayView.setVisibility(INVISIBLE);
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
        }
        // Runs outside the try, so the main image is shown even when one of the steps above threw.
        getMainImageView().setVisibility(VISIBLE);
    }

}
