/*
 * Draws the header above each row, in mode 0 with a radio group of genre filters and a service
 * button that deep links to a provider app. A genre click stores its index in static
 * mSelectedIndex and reports the header name, id, index and row to the activity through
 * OnHeaderRowListener. After the first click, a global focus listener posts setFocus when focus
 * leaves a radio button, which leaves only the selected button focusable, so moving back into the
 * group lands on it. When a button gains focus, resetFocus makes all six focusable again so the
 * user can move along the group. Fonts and colors come from SplashActivity.mStyleModel, and each
 * styling step is skipped when its part of the model is null.
 */
package com.norvovik.access.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleCastMoreInfo;
import com.norvovik.access.model.style.StyleMovieMoreInfo;
import com.norvovik.access.model.style.StyleTutorials;
import com.norvovik.access.model.yondoo.YondooResultModel;

import java.util.Locale;

/**
 * Header presenter. Mode 0 shows the genre radio group, 1 a plain white title, 2 and 3 black
 * detail headings with style fonts, 4 hides the whole header, and 99 a tutorial divider.
 * isLoadDefault, mSelectedIndex and isUpKeyPressed are static, so they are shared by every instance
 * and every row.
 */
public class CustomRowHeaderPresenter extends RowHeaderPresenter {
    /**
     * Holds only the most recently created listener; each header view keeps its own in its tag
     * under R.id.rootContainer, and bind and unbind use that tag.
     */
    ViewTreeObserver.OnGlobalFocusChangeListener globalFocusChangeListener;
    /**
     * Starts true and is set false by any radio click or the up-key handler; no code in this class
     * sets it back to true, so the focus restriction stays on for the rest of the process.
     */
    public static boolean isLoadDefault = true;
    private final Handler handler = new Handler();
    /**
     * Values 0 to 5 match the order of the buttons in setFocus; a service click resets it to 0.
     */
    private static int mSelectedIndex;
    private final int mMode;
    /**
     * Read from resources in onCreateViewHolder and used as the floor in onSelectLevelChanged.
     */
    private float mUnselectedAlpha;
    private final MasterActivity mCtx;
    private final OnHeaderRowListener mCallback;
    private static boolean isUpKeyPressed;
    private boolean setFocus;
    private final boolean resetFocus;

    public CustomRowHeaderPresenter(MasterActivity ctx,int mode) {
        this.resetFocus = false;
        this.setFocus = false;
        mCtx = ctx;
        this.mMode = mode;
        try {
            // The activity itself is the click callback; if it does not implement the interface,
            // construction fails with a ClassCastException carrying this presenter and the
            // original exception.
            mCallback = (OnHeaderRowListener)ctx;
        } catch (ClassCastException e) {

            throw new ClassCastException(this + " must implement OnBrowseRowListener: " + e);
        }
    }

    public interface OnHeaderRowListener {
        /**
         * tag receives the header name, id the header id, and position the selected filter index.
         */
        void onItemClick(String tag, long id, int position, Row row);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // With base and pbase both 1, the result is the plain fraction, e.g. a 50% resource gives
        // 0.5.
        mUnselectedAlpha = viewGroup.getResources()
                .getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);
        LayoutInflater inflater =
                (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.row_header_item,null);
        // Headers start dimmed, and onSelectLevelChanged raises the alpha as the row is selected.
        view.setAlpha(mUnselectedAlpha);

        // Fires on every focus change in the window, but acts only when focus leaves a radio
        // button for a view that is not one; posting runs setFocus after the current focus change
        // finishes.
        globalFocusChangeListener = (oldFocus, newFocus) -> {

            boolean isNewFocusRadioButton = newFocus instanceof RadioButton;
            boolean isOldFocusRadioButton = oldFocus instanceof RadioButton;

            if (!isNewFocusRadioButton && !isNewFocusRadioButton && isOldFocusRadioButton) {
                try {
                    if (!isLoadDefault) {
                        setFocus = true;
                        view.post(() -> setFocus(view));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Storing the listener on the view lets bind and unbind add and remove the exact instance
        // that belongs to this view.
        view.setTag(R.id.rootContainer, globalFocusChangeListener);
        return new ViewHolder(view);
    }
    /**
     * Removes itself on the first key event, so only one key is ever handled; returning false lets
     * the key continue to default handling.
     */
    private final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            view.setOnKeyListener(null);
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                isLoadDefault = false;
                isUpKeyPressed = true;
            }

            return false;
        }
    };


    @Override
    public void onBindViewHolder(Presenter.ViewHolder vh, final Object item) {
        final View rootView = vh.view;
        final ListRow listRow = ((ListRow) item);
        final Row row = (Row) listRow;
        HeaderItem headerItem = listRow.getHeaderItem();
        TextView headerTitle = rootView.findViewById(R.id.header_label);
        ImageView separator = rootView.findViewById(R.id.separator);

        RadioGroup actionGroup = rootView.findViewById(R.id.actionGroup);
        RadioButton rdoAll = rootView.findViewById(R.id.rdoAll);
        RadioButton rdoAction = rootView.findViewById(R.id.rdoAction);
        RadioButton rdoComedy = rootView.findViewById(R.id.rdoComedy);
        RadioButton rdoDrama = rootView.findViewById(R.id.rdoDrama);
        RadioButton rdoFamily = rootView.findViewById(R.id.rdoFamily);
        RadioButton rdoService = rootView.findViewById(R.id.rdoService);

        // On a rebind after a choice, only the selected button can take focus, e.g. mSelectedIndex
        // 2 leaves only rdoComedy focusable.
        if (!isLoadDefault) {
            rdoAll.setFocusable(mSelectedIndex == 0);
            rdoAction.setFocusable(mSelectedIndex == 1);
            rdoComedy.setFocusable(mSelectedIndex == 2);
            rdoDrama.setFocusable(mSelectedIndex == 3);
            rdoFamily.setFocusable(mSelectedIndex == 4);
            rdoService.setFocusable(mSelectedIndex == 5);
        }

        if (mMode == 0) {

            headerTitle.setTextColor(Color.WHITE);
            separator.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.VISIBLE);

        } else if (mMode == 1) {
            headerTitle.setTextColor(Color.WHITE);
            separator.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.GONE);

        } else if (mMode == 2) {

            if (null != SplashActivity.mStyleModel && null != SplashActivity.mStyleModel.getMovieMoreInfo()) {

                StyleMovieMoreInfo style = SplashActivity.mStyleModel.getMovieMoreInfo();

                if (style != null) {
                    mCtx.getCustomFont(headerTitle, style.getBottomHeadingsFontFamily());
                    mCtx.getCustomFontSize(headerTitle, style.getBottomHeadingsFontSize());
                }
            }
            // In modes 2 and 3 the title is padded 43 px from the left and drawn black, with the
            // separator and filters hidden.
            headerTitle.setPadding(43,0,0,0);
            headerTitle.setTextColor(Color.BLACK);
            separator.setVisibility(View.GONE);
            actionGroup.setVisibility(View.GONE);

        } else if (mMode == 3) {

            if (null != SplashActivity.mStyleModel && null != SplashActivity.mStyleModel.getCastMoreInfo()) {

                StyleCastMoreInfo style = SplashActivity.mStyleModel.getCastMoreInfo();

                if (style != null) {
                    mCtx.getCustomFont(headerTitle, style.getBottomHeadingsFontFamily());
                    mCtx.getCustomFontSize(headerTitle, style.getBottomHeadingsFontSize());
                }

            }

            headerTitle.setPadding(43,0,0,0);
            headerTitle.setTextColor(Color.BLACK);
            separator.setVisibility(View.GONE);
            actionGroup.setVisibility(View.GONE);
        } else if (mMode == 4) {
            // Mode 4 hides the root container, but the rest of the bind still runs on the hidden
            // views.
            rootView.findViewById(R.id.rootContainer).setVisibility(View.GONE);
        }else if (mMode == 99) {

            headerTitle.setTextColor(Color.WHITE);
            separator.setVisibility(View.VISIBLE);
            actionGroup.setVisibility(View.GONE);

            if (null != SplashActivity.mStyleModel && null != SplashActivity.mStyleModel.getTutorials()) {

                StyleTutorials style = SplashActivity.mStyleModel.getTutorials();
                // The title is set from the header name before the style calls, so it stays the
                // header name if any style call throws.
                mCtx.stringDecode(headerTitle, headerItem.getName());

                try {
                    mCtx.getCustomFont(headerTitle, style.getDividerFontFamily());
                    mCtx.getCustomFontSize(headerTitle, style.getDividerFontSize());
                    mCtx.getCustomFontColor(headerTitle, style.getDividerFontColor());
                    // A non-empty divider message from the tutorial style replaces the header name
                    // as the title.
                    if (style.getDividerTextMessage() != null && style.getDividerTextMessage().length() > 0) {
                        mCtx.stringDecode(headerTitle, style.getDividerTextMessage());
                    } else {
                        mCtx.stringDecode(headerTitle, headerItem.getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // The global body font is applied after the per-mode fonts, so when it is present its font
        // family replaces the one set for modes 2, 3 and 99.
        if (null != SplashActivity.mStyleModel && null != SplashActivity.mStyleModel.getGlobals() && null != SplashActivity.mStyleModel.getGlobals().getBody()) {

            StyleBody styleMovieDataDesc = SplashActivity.mStyleModel.getGlobals().getBody();

            mCtx.getCustomFont(headerTitle, styleMovieDataDesc.getFontFamily());

            mCtx.getCustomFont(rdoAll, styleMovieDataDesc.getFontFamily());
            mCtx.getCustomFont(rdoAction, styleMovieDataDesc.getFontFamily());
            mCtx.getCustomFont(rdoComedy, styleMovieDataDesc.getFontFamily());
            mCtx.getCustomFont(rdoDrama, styleMovieDataDesc.getFontFamily());
            mCtx.getCustomFont(rdoFamily, styleMovieDataDesc.getFontFamily());
            mCtx.getCustomFont(rdoService, styleMovieDataDesc.getFontFamily());
        }

        // rdoService is not in this array and gets its own click and focus handlers below.
        final RadioButton[] radioButtons = new RadioButton[]{
                rdoAll, rdoAction, rdoComedy, rdoDrama, rdoFamily
        };


        for (final RadioButton radio : radioButtons) {

            radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isLoadDefault = false;
                         // Each button's tag must parse as an integer, or parseInt throws
                         // NumberFormatException.
                         mSelectedIndex=Integer.parseInt(view.getTag().toString());
                        mCallback.onItemClick(headerItem.getName(), headerItem.getId(), mSelectedIndex,row);

                }
            });
            radio.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {

                        if (!isLoadDefault) {
                            // Once a button has focus, every button becomes focusable again so the
                            // D-pad can move along the group.
                            view.post(() -> resetFocus(rootView));

                        }
                    }
                }
            });
        }
        ViewTreeObserver.OnGlobalFocusChangeListener rowFocusListener =
                (ViewTreeObserver.OnGlobalFocusChangeListener) rootView.getTag(R.id.rootContainer);
        // Removing before adding keeps a single registration of this view's listener when a
        // recycled holder is bound again.
        rootView.getViewTreeObserver().removeOnGlobalFocusChangeListener(rowFocusListener);
        rootView.getViewTreeObserver().addOnGlobalFocusChangeListener(rowFocusListener);
        rdoService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting the index to 0 makes rdoAll the button that keeps focus when the user
                // returns to the group.
                mSelectedIndex = 0;
                isLoadDefault = false;

                Object obj = YFActivity.selectedObj;
                if(obj!=null && obj instanceof YondooResultModel){

                    YondooResultModel movieDetail = (YondooResultModel) obj;
                    try {
                        MyApplication.mAppPause =true;
                        String mMessage = "CustomRowHeader btnDWatchNow is clicked => Movie Detail{ title:"+movieDetail.getTitle()+", id:"+movieDetail.getId()+", provider: "+movieDetail.getServiceTitle()+"}\n";
                        String provider = movieDetail.getServiceTitle();
                        // The provider name is the service title with its prefix removed, e.g.
                        // "Featured On: X" becomes "X".
                        if(provider.contains("Featured On")){
                            provider = provider.replace("Featured On: ","");
                        }

                        ApplicationAppModel model = mCtx.fetchAppModel(provider);

                        mMessage = mMessage+  "AppModel ="+model+"\n";

                        String data = movieDetail.getVideo();
                        mMessage = mMessage+ " Data ="+data+"\n";
                        // Deep linking needs both an app model and a non-empty video value;
                        // otherwise a message is shown for each missing part, the pause flag is
                        // cleared and an exception is recorded.
                        if(model!=null && data.length()>0){
                            MyApplication.mAppPause =true;
                            mCtx.deepLinking(model,data,false,mMessage);

                        }else{
                            MyApplication.mAppPause =false;
                            if(model==null)
                                mCtx.showMessageToUser(String.format(Locale.ENGLISH, mCtx.getString(R.string.provider_not_found),provider));

                            if(data.length()==0)
                                mCtx.showMessageToUser(R.string.deep_linking_blank_url);

                            ExceptionHandler.recordException(new Exception("CustomRowHeader is clicked Provider="+provider+" model="+model+" data:"+data+" -- "+mMessage+ " YFActivity.mAppList.size="+YFActivity.mAppList.size()));
                        }

                    }catch (Exception e){
                        // Any exception above, including a null title or video value, clears the
                        // pause flag so the failed launch does not leave the app marked paused.
                        MyApplication.mAppPause =false;
                        e.printStackTrace();
                        ExceptionHandler.recordException(new Exception("CustomRowHeader is clicked ="+obj));
                    }
                }
            }
        });
        rdoService.setOnFocusChangeListener((view, b) -> {

            try {
                if (b) {

                    if (!isLoadDefault) {
                        view.post(() -> resetFocus(rootView));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        if (headerItem != null) {
            // In mode 99 the title was already set from the tutorial style when that style is
            // present, so it is not overwritten.
            if(mMode!=99 || null == SplashActivity.mStyleModel || null == SplashActivity.mStyleModel.getTutorials())
                headerTitle.setText(headerItem.getName());

            // When headerItem is null the title is hidden and the service button's text is left
            // unchanged.
            rdoService.setText(headerItem.getDescription());

        } else {
            headerTitle.setVisibility(View.GONE);
        }

        if (null != SplashActivity.mStyleModel && null != SplashActivity.mStyleModel.getGlobals()) {

            StyleBody styleMovieDataDesc = SplashActivity.mStyleModel.getGlobals().getBody();

            if (styleMovieDataDesc != null) {

                String focusColor = MasterActivity.checkValueIsNull(styleMovieDataDesc.getFocusColor(), "#ffffff");
                String textColor = MasterActivity.checkValueIsNull(styleMovieDataDesc.getTextColor(), "#eeeeee");

                // The first matching state wins, so selected, pressed, checked and focused buttons
                // use focusColor and every other state falls through to textColor;
                // Color.parseColor throws IllegalArgumentException on a malformed string.
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{android.R.attr.state_selected},
                                new int[]{android.R.attr.state_pressed},
                                new int[]{android.R.attr.state_checked},
                                new int[]{android.R.attr.state_focused},
                                new int[]{}
                        },
                        new int[]{
                                Color.parseColor(focusColor),
                                Color.parseColor(focusColor),
                                Color.parseColor(focusColor),
                                Color.parseColor(focusColor),
                                Color.parseColor(textColor)
                        }
                );

                rdoAll.setTextColor(colorStateList);
                rdoAction.setTextColor(colorStateList);
                rdoComedy.setTextColor(colorStateList);
                rdoDrama.setTextColor(colorStateList);
                rdoFamily.setTextColor(colorStateList);
                rdoService.setTextColor(colorStateList);

                Drawable drawable = rdoAll.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                // mutate() gives each button its own drawable state, so the tint does not spread
                // to other views sharing the same background.
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));

                drawable = rdoAction.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));

                drawable = rdoComedy.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));

                drawable = rdoDrama.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));

                drawable = rdoFamily.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));

                drawable = rdoService.getBackground();
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable.mutate(), Color.parseColor(focusColor));
            }
        }
    }

    /**
     * Runs after focus has left the group; it checks isLoadDefault again because the post runs
     * later, and it prints any exception instead of throwing.
     */
    private void setFocus(View rootView) {

        try {
            if (!isLoadDefault) {
                View rdoAll = rootView.findViewById(R.id.rdoAll);
                View rdoAction = rootView.findViewById(R.id.rdoAction);
                View rdoComedy = rootView.findViewById(R.id.rdoComedy);
                View rdoDrama = rootView.findViewById(R.id.rdoDrama);
                View rdoFamily = rootView.findViewById(R.id.rdoFamily);
                View rdoService = rootView.findViewById(R.id.rdoService);

                rdoAll.setFocusable(mSelectedIndex == 0);
                rdoAction.setFocusable(mSelectedIndex == 1);
                rdoComedy.setFocusable(mSelectedIndex == 2);
                rdoDrama.setFocusable(mSelectedIndex == 3);
                rdoFamily.setFocusable(mSelectedIndex == 4);
                rdoService.setFocusable(mSelectedIndex == 5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike setFocus, this runs without checking isLoadDefault, but it is only posted from
     * handlers that have already checked it.
     */
    private void resetFocus(View rootView) {

        View rdoAll = rootView.findViewById(R.id.rdoAll);
        View rdoAction = rootView.findViewById(R.id.rdoAction);
        View rdoComedy = rootView.findViewById(R.id.rdoComedy);
        View rdoDrama = rootView.findViewById(R.id.rdoDrama);
        View rdoFamily = rootView.findViewById(R.id.rdoFamily);
        View rdoService = rootView.findViewById(R.id.rdoService);

        rdoAll.setFocusable(true);
        rdoAction.setFocusable(true);
        rdoComedy.setFocusable(true);
        rdoDrama.setFocusable(true);
        rdoFamily.setFocusable(true);
        rdoService.setFocusable(true);
    }
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder vh) {

       // Removes the listener stored on this view holder's view.
       vh.view.getViewTreeObserver().removeOnGlobalFocusChangeListener(
               (ViewTreeObserver.OnGlobalFocusChangeListener) vh.view.getTag(R.id.rootContainer));
    }

    @Override
    protected void onSelectLevelChanged(ViewHolder holder) {
        // Alpha rises linearly with the select level, e.g. an unselected alpha of 0.5 at level 0.5
        // gives 0.5 + 0.5 × 0.5 = 0.75, and level 1 gives full opacity.
        holder.view.setAlpha(mUnselectedAlpha + holder.getSelectLevel() *
                (1.0f - mUnselectedAlpha));
    }

}
