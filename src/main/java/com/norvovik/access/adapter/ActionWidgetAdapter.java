/*
 * Fills a leanback horizontal grid with top-navigation action items and turns a click on an item
 * into navigation. Each item is shown as either a text label or an image. The constructors attach
 * the adapter to the grid, and addActions appends to the list that onBindViewHolder reads. Binding
 * styles each item from the action's own fields and, when present, from the header globals held in
 * SplashActivity.mStyleModel, then wires click and focus listeners. selectedPosition is shared
 * between binding and the click listener: a click repaints the old and new selected items,
 * dispatches on the item's id or title, and ends with pausePlayer.
 */
package com.norvovik.access.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.LiveTVActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SearchActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.WebActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.model.login.LoginUserDatum;
import com.norvovik.access.model.style.ActionModel;
import com.norvovik.access.model.style.StyleHeader;
import com.norvovik.access.preference.AppPreferences;

import java.util.ArrayList;

public class ActionWidgetAdapter extends RecyclerView.Adapter {
    /**
     * The hosting activity, used for inflation, resources, scaling helpers, starting activities
     * and reading which activity is current.
     */
    private MasterActivity mCtx;
    /**
     * Index of the highlighted item; a rebind paints it with white text and every other item with
     * mid gray.
     */
    private int selectedPosition;
    private final ArrayList<ActionModel> mActionsList;

    /**
     * Chains to the two-argument constructor with an empty list, so the grid is set up and the
     * adapter attached before mCtx and selectedPosition are assigned here.
     */
    public ActionWidgetAdapter(MasterActivity ctx, HorizontalGridView inputHorizontalGridView, int selectedPosition) {
        this(inputHorizontalGridView, new ArrayList<>());
        mCtx = ctx;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Attaches this adapter to the grid itself; selectedPosition keeps its default of 0 and mCtx
     * is not set by this constructor. A null input list is skipped.
     */
    public ActionWidgetAdapter(HorizontalGridView inputHorizontalGridView, ArrayList<ActionModel> inputActions) {

        inputHorizontalGridView.setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_BOTH_EDGE);
        inputHorizontalGridView.setAdapter(this);
        mActionsList = new ArrayList<ActionModel>();
        if (inputActions != null) addActions(inputActions);

    }

    /**
     * Appends rather than replaces, so passing the same list twice shows each action twice;
     * notifyDataSetChanged then rebinds every item.
     */
    public void addActions(ArrayList<ActionModel> inputActions) {
        mActionsList.addAll(inputActions);
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int pos) {
        View rootView = LayoutInflater.from(mCtx).inflate(R.layout.action_item,
                viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder vh, final int position) {
        final ActionModel action = mActionsList.get(position);
        final ViewHolder viewHolder = (ViewHolder) vh;
        viewHolder.actionButton.setText(action.getStyleScreen().getTitle());
        // An empty image string shows the text label only; any other value hides the label and
        // loads the image, which is made visible and sized from dimens only for the item with id
        // "1".
        if (action.getStyleScreen().getImg().equalsIgnoreCase("")) {
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.actionImage.setVisibility(View.GONE);
        } else {

            if (action.getStyleScreen().getId().equals("1")) {
                viewHolder.actionImage.getLayoutParams().width = mCtx.getResources().getDimensionPixelSize(R.dimen.top_naviagation_icon_width);
                viewHolder.actionImage.getLayoutParams().height = mCtx.getResources().getDimensionPixelSize(R.dimen.top_naviagation_icon_height);
                viewHolder.actionImage.setVisibility(View.VISIBLE);
            } else {
                viewHolder.actionImage.setVisibility(View.GONE);
            }
            viewHolder.actionButton.setVisibility(View.GONE);
            RequestOptions mRequestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            // Glide.with throws on an activity that has been destroyed, so the load is skipped
            // when the host reports it is not running.
            if (mCtx.isActivityRunning) {
                Glide.with(mCtx).load(action.getStyleScreen().getImg()).apply(mRequestOptions).into(viewHolder.actionImage);
            }
        }
        // Selection is drawn only from selectedPosition at bind time, so changing it needs
        // notifyItemChanged on both the old and new positions, as the click listener does.
        if (selectedPosition == position) {
            viewHolder.actionButton.setSelected(true);
            viewHolder.actionButton.setTextColor(mCtx.getResources().getColor(R.color.colorWhite));
        } else {
            viewHolder.actionButton.setSelected(false);
            viewHolder.actionButton.setTextColor(mCtx.getResources().getColor(R.color.colorMidGray));
        }

        // Sets where D-pad down moves from the item, per host activity; other hosts get no
        // explicit next-focus id from this code.
        final String cnName = mCtx.getCurrentActivity();
        if (cnName.equals(YFActivity.class.getCanonicalName())) {
            viewHolder.actionLayout.setNextFocusDownId(R.id.btnWatchNow);
        } else {
            if (cnName.equals(LiveTVActivity.class.getCanonicalName())) {
                viewHolder.actionLayout.setNextFocusDownId(R.id.lnrYondoo);
            } else {
                if (cnName.equals(AppActivity.class.getCanonicalName())) {
                    viewHolder.actionLayout.setNextFocusDownId(R.id.btnAppWatchNow);
                }
            }
        }
        viewHolder.actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items at positions 0 and 8 never become selected; for the others, the previously
                // selected item is redrawn unselected before the new one is redrawn selected.
                if (position != 0 && position != 8) {
                    if (selectedPosition >= 0) {
                        notifyItemChanged(selectedPosition);
                    }
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);

                }
                // Branches are tested in order: ids "1" to "3", then a title containing "On
                // Demand", then id "4", then a title containing "toaster". An item with id "4"
                // whose title contains "On Demand" therefore opens WebActivity, and anything
                // unmatched shows a coming-soon message.
                if (action.getStyleScreen().getId().equalsIgnoreCase("1")) {
                    mCtx.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE"));
                    Intent intent = new Intent(mCtx, SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mCtx.startActivityForResult(intent, 2);
                    YFActivity.stopTrailer();
                } else if (action.getStyleScreen().getId().equalsIgnoreCase("2")) {
                    // Returning here when the host already is that activity skips the pause
                    // broadcast, the new activity and pausePlayer, although the selection change
                    // above has already been applied.
                    if (mCtx.getCurrentActivity().equals(YFActivity.class.getCanonicalName()))
                        return;
                    mCtx.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE"));
                    Intent intent;
                    intent = new Intent(mCtx, YFActivity.class);
                    intent.putExtra("MODE", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mCtx.startActivity(intent);

                } else if (action.getStyleScreen().getId().equalsIgnoreCase("3")) {
                    if (mCtx.getCurrentActivity().equals(LiveTVActivity.class.getCanonicalName()))
                        return;
                    mCtx.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE"));
                    Intent intent;
                    intent = new Intent(mCtx, LiveTVActivity.class);
                    intent.putExtra("MODE", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mCtx.startActivity(intent);
                    YFActivity.realeseTrailer();
                } else if (action.getStyleScreen().getTitle().contains("On Demand")) {
                    Intent webViewIntent = new Intent(mCtx, WebActivity.class);
                    webViewIntent.putExtra("URL", String.valueOf(action.getStyleScreen().getUrl()));
                    mCtx.startActivity(webViewIntent);
                    YFActivity.realeseTrailer();
                } else if (action.getStyleScreen().getId().equalsIgnoreCase("4")) {
                    if (mCtx.getCurrentActivity().equals(AppActivity.class.getCanonicalName()))
                        return;
                    mCtx.sendBroadcast(new Intent("ACTION_EPG_PLAYER_PAUSE"));
                    Intent intent;
                    intent = new Intent(mCtx, AppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mCtx.startActivity(intent);
                    YFActivity.realeseTrailer();

                } else if (action.getStyleScreen().getTitle().contains("toaster")) {
                    // Builds an info dialog with no title bar and a transparent window background.
                    // It is filled with the user's name from stored preferences and with version,
                    // date and release-note text styled in resource colors.
                    final Dialog dialog = new Dialog(mCtx);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_info);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    dialog.show();

                    TextView txt_username = dialog.findViewById(R.id.username);
                    TextView txt_version_info = dialog.findViewById(R.id.txt_version_info);
                    final Button btn_buy = dialog.findViewById(R.id.dialogOK);
                    // The dialog's OK button only dismisses it.
                    btn_buy.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View v) {
                            dialog.dismiss();
                        }
                    });
                    LoginUserDatum userData = AppPreferences.getUserData(mCtx);
                    txt_username.setText(userData.getFirstname() + " " + userData.getLastname());
                    txt_version_info.setText(Html.fromHtml("<font color=" + mCtx.getResources().getColor(R.color.colorBlack) + ">Version: </font><font color=" + mCtx.getResources().getColor(R.color.colorDarkGray) + ">"
                            + "1.7.33-yf_pro" + "</font><br><font color=" + mCtx.getResources().getColor(R.color.colorBlack) + "> Date: </font><font color=" + mCtx.getResources().getColor(R.color.colorDarkGray) + ">"
                            + mCtx.getString(R.string.release_date) + "</font><br><font color=" + mCtx.getResources().getColor(R.color.colorBlack) + "> Released Notes: </font><br><font color=" + mCtx.getResources().getColor(R.color.colorDarkGray) + ">"
                            + mCtx.getString(R.string.release_notes_info) + "</font>"));


                    YFActivity.stopTrailer();
                } else {
                    mCtx.showMessageToUser(R.string.coming_soon);
                }
                // Runs after every branch that does not return early, including the coming-soon
                // case.
                pausePlayer();
            }
        });
        // Items whose title contains "Search" get a mid-gray tint on their image; the focus
        // listener below switches it to white and back.
        if (action.getStyleScreen().getTitle().contains("Search")) {
            int color = (mCtx.getResources().getColor(R.color.colorMidGray));
            viewHolder.actionImage.setImageTintList(ColorStateList.valueOf(color));
        }
        // An action value of "0" makes the item unfocusable, so D-pad focus passes over it. The
        // holder enables focus in its constructor, and this branch restores it on a recycled
        // holder for other actions.
        if (action.getStyleScreen().getAction().equalsIgnoreCase("0")) {
            viewHolder.actionLayout.setFocusable(false);
            viewHolder.actionLayout.setFocusableInTouchMode(false);
        } else {
            viewHolder.actionLayout.setFocusable(true);
            viewHolder.actionLayout.setFocusableInTouchMode(true);
        }
        // With no style model, or with globals that have no header, the selector uses the accent
        // color. When the model exists but its globals are null, the selector color is left as it
        // was.
        if (SplashActivity.mStyleModel != null) {
            if (SplashActivity.mStyleModel.getGlobals() != null) {
                StyleHeader demodatum = SplashActivity.mStyleModel.getGlobals().getHeader();
                if (demodatum != null) {
                    // "#ffffff" is passed as the fallback for the header's focus color.
                    viewHolder.actionSelector.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(demodatum.getFocusColor(), "#ffffff")));
                    String textMargin = action.getStyleScreen().getTextMargin();
                    // textMargin must hold four space-separated values with "px" suffixes, and
                    // each number is scaled by getViewHeight. For "10px 20px 30px 40px",
                    // setMargins receives left 40, top 10, right 20 and bottom 30 before scaling,
                    // and the label's padding takes only the top 10 and bottom 30.
                    if (textMargin.length() > 0) {
                        // CSS order: top right bottom left
                        int margin1 = mCtx.getViewHeight(Integer.parseInt(textMargin.split(" ")[0].replace("px", "")));
                        int margin2 = mCtx.getViewHeight(Integer.parseInt(textMargin.split(" ")[1].replace("px", "")));
                        int margin3 = mCtx.getViewHeight(Integer.parseInt(textMargin.split(" ")[2].replace("px", "")));
                        int margin4 = mCtx.getViewHeight(Integer.parseInt(textMargin.split(" ")[3].replace("px", "")));
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        param.setMargins(margin4, margin1, margin2, margin3);
                        viewHolder.actionLayout.setLayoutParams(param);


                        // Keeps the width and height already in the image's layout params (the id
                        // "1" dimens when they were set) while applying the same margins.
                        LinearLayout.LayoutParams imgparam = new LinearLayout.LayoutParams(viewHolder.actionImage.getLayoutParams().width, viewHolder.actionImage.getLayoutParams().height);
                        imgparam.setMargins(margin4, margin1, margin2, margin3);
                        viewHolder.actionImage.setLayoutParams(imgparam);
                        viewHolder.actionButton.setPadding(0, margin1, 0, margin3);



                    }
                    // Only the first space-separated token of the font size is used: "18px"
                    // becomes 18f, which getFontSize converts before setTextSize.
                    String fontSize = demodatum.getFontSize();
                    if (fontSize.length() > 0) {
                        String[] splitRegex = fontSize.split(" ");
                        String firstValue = splitRegex[0].replace("px", "");
                        viewHolder.actionButton.setTextSize(mCtx.getFontSize(Float.parseFloat(firstValue)));

                    }

                    mCtx.getCustomFont(viewHolder.actionButton, demodatum.getFontFamily());
                } else {
                    viewHolder.actionSelector.setBackgroundColor(mCtx.getResources().getColor(R.color.colorAccent));

                }
            }
        } else {
            viewHolder.actionSelector.setBackgroundColor(mCtx.getResources().getColor(R.color.colorAccent));

        }
        // Focus shows the selector, and losing focus hides it with INVISIBLE, which keeps its
        // space so the item does not change size. Search images switch between white and mid gray.
        viewHolder.actionLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    int color = (v.getContext().getResources().getColor(R.color.colorWhite));
                    ((ViewHolder) vh).actionSelector.setVisibility(View.VISIBLE);
                    if (action.getStyleScreen().getTitle().contains("Search")) {
                        ((ViewHolder) vh).actionImage.setImageTintList(ColorStateList.valueOf(color));
                    }

                } else {
                    int color = (v.getContext().getResources().getColor(R.color.colorMidGray));
                    ((ViewHolder) vh).actionSelector.setVisibility(View.INVISIBLE);
                    if (action.getStyleScreen().getTitle().contains("Search")) {
                        ((ViewHolder) vh).actionImage.setImageTintList(ColorStateList.valueOf(color));
                    }

                }
            }
        });


    }

    /**
     * Releases the LiveTVActivity player only when that activity is the current one; otherwise it
     * does nothing.
     */
    public void pausePlayer() {
        final String cnName = mCtx.getCurrentActivity();
        if (cnName.equals(LiveTVActivity.class.getCanonicalName())) {
            LiveTVActivity.release();
        }

    }

    @Override
    public int getItemCount() {
        return mActionsList.size();
    }

    /**
     * Every item view is made focusable here; bind turns focus off for action "0" items and back on for the rest.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        protected View actionSelector;
        protected TextView actionButton;
        protected ImageView actionImage;
        protected LinearLayout actionLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            actionSelector = itemView.findViewById(R.id.action_selector);
            actionButton = (TextView) itemView.findViewById(R.id.action_button);
            actionImage = (ImageView) itemView.findViewById(R.id.action_image);
            actionLayout = (LinearLayout) itemView.findViewById(R.id.action_layout);
            actionLayout.setFocusable(true);
            actionLayout.setFocusableInTouchMode(true);
        }
    }
}
