/*
 * Presents tutorial cards with a title, a subtitle and a poster, and reports focus gains to an
 * optional TutorialListener. The card itself is not focusable; the poster container inside it
 * takes focus, shows a border color from the tutorials style and animates. A double click on the
 * container broadcasts a pause action and opens FullPlayerActivity on the item's video.
 * onBindViewHolder also turns the style's border width into poster padding, so the container's
 * focus background shows around the poster. setTutorialListener can be called at any time, since
 * the focus listener reads the field only when focus changes.
 */
package com.norvovik.access.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.FullPlayerActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.DoubleClick;
import com.norvovik.access.comman.DoubleClickListener;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.model.style.StyleTutorials;
import com.norvovik.access.model.tutorials.Item;

public class TutorialPresenter extends Presenter {

    /**
     * The activity passed to this presenter's constructor.
     */
    private MasterActivity mContext;
    /**
     * Optional; while it is null, focus gains are not reported.
     */
    private TutorialListener tutorialListener;

    public TutorialPresenter(MasterActivity context) {
        this.mContext = context;
    }

    public class ViewHolder extends Presenter.ViewHolder {

        private Item tutorialItem;
        private final TextView title;
        private final TextView description;
        private final ImageView poster;
        private LinearLayout posterContainer;

        public ViewHolder(View view) {
            super(view);
            posterContainer = view.findViewById(R.id.posterContainer);
            posterContainer.setFocusable(true);
            posterContainer.setFocusableInTouchMode(true);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            poster = (ImageView) view.findViewById(R.id.poster);
        }

        public Item getItem() {
            return tutorialItem;
        }

        public void setItem(Item mr) {
            tutorialItem = mr;
        }
    }

    @Override
    public TutorialPresenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle);
        cardView.addView(LayoutInflater.from(mContext).inflate(R.layout.item_tutorial, null));
        // Focus is left to the poster container, which the holder makes focusable.
        cardView.setFocusable(false);

        return new ViewHolder(cardView);
    }

    public void setTutorialListener(TutorialListener tutorialListener){
        this.tutorialListener = tutorialListener;
    }

    public interface TutorialListener{
        void itemFocusChanged(Item tutorialItem);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object o) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.setItem((Item) o);
        // The bound item is also stored as the view's tag, so code holding only the view can reach
        // it.
        viewHolder.view.setTag(holder.getItem());

        holder.title.setText(holder.getItem().getTitle());
        holder.description.setText(holder.getItem().getSubtitle());

        holder.posterContainer.setOnClickListener(new DoubleClick(new DoubleClickListener() {
            // Single clicks are ignored; only a double click opens the player.
            @Override
            public void onSingleClick(View v, int state) {

            }

            @Override
            public void onDoubleClick(View v, int adapterPosition) {
                Item item = holder.getItem();
                    // The pause broadcast goes out before the player starts, and
                    // FLAG_ACTIVITY_NO_HISTORY keeps the player out of the back stack once the
                    // user leaves it.
                    mContext.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE"));
                    mContext.startActivity(new Intent(mContext, FullPlayerActivity.class)
                            .putExtra("PLAYBACK_URL", item.getVideo())
                            .putExtra("TITLE", item.getTitle())
                            .putExtra("COMEFROM", "TutorialsActivity")
                            .putExtra("isHideController", false)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            }
        }));

        holder.posterContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // White is the focused color when no tutorials style exists; otherwise the style's
                // color is used, with #ffffff as the fallback passed to checkValueIsNull. An
                // unfocused container turns transparent.
                int color = Color.WHITE;
                if (hasFocus){
                    if (SplashActivity.mStyleModel != null){
                        StyleTutorials styleTutorials = SplashActivity.mStyleModel.getTutorials();
                        if (styleTutorials != null){
                            color = Color.parseColor(MasterActivity.checkValueIsNull(styleTutorials.getPosterFocusBorderColor(), "#ffffff"));
                        }
                    }
                }
                v.setBackgroundColor(hasFocus ? color : Color.TRANSPARENT);

                // Listeners hear only focus gains, and they receive the item bound to the holder
                // at the moment focus changes.
                if (tutorialListener != null && hasFocus){
                    tutorialListener.itemFocusChanged(holder.getItem());
                }

                if (hasFocus){
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
                    v.startAnimation(animation);
                    animation.setFillAfter(true);
                }
            }
        });

        if (SplashActivity.mStyleModel != null){
            StyleTutorials styleTutorials = SplashActivity.mStyleModel.getTutorials();
            if (styleTutorials != null && styleTutorials.getPosterFocusBorderWidth() != null){
                // Only the first space-separated token is kept, with px removed: 4px solid becomes
                // 4, which gives 4 px of padding on each side of the poster, the visible width of
                // the container's focus border. A value like thin fails to parse and leaves the
                // padding as it was.
                String strPosterFocusBorderWidth = styleTutorials.getPosterFocusBorderWidth().split(" ")[0].replace("px","");
                try {
                    int padding = Integer.parseInt(strPosterFocusBorderWidth);
                    holder.poster.setPadding(padding, padding, padding, padding);
                }catch(NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_action_no_poster_vertical)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        try {
            // An empty poster loads the launcher icon instead; a null poster throws inside the try
            // and is recorded, with no load started.
            if (holder.getItem().getPoster().equalsIgnoreCase("")) {
                Glide.with(holder.poster.getContext())
                        .load(R.mipmap.ic_launcher)
                        .apply(options)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(holder.poster);
            } else {
                Glide.with(holder.poster.getContext())
                        .load(holder.getItem().getPoster())
                        .apply(options)
                        .transition(GenericTransitionOptions.with(R.anim.fade_in))
                        .into(holder.poster);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler.recordException(e);
        }
    }

    /**
     * Nothing is released on unbind; the listeners and the tag stay until the next bind replaces
     * them.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
