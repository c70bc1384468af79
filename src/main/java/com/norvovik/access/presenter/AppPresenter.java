/*
 * Builds focusable poster cards for app items in a Leanback row and gives each card focus, click,
 * long-press and key handlers. The cards work on shared static state: AppActivity.mSelectedIndex
 * picks the popup variant, row 0 of AppFragment.mRowsAdapter holds the favorites, and
 * SplashActivity.mStyleModel supplies colors and the default poster. A poster's selected flag acts
 * as a reorder mode: Edit in the popup sets it, D-pad left and right then move the item within row
 * 0, and a click clears it and sends the new order. requestAPI sends favorite add, remove or
 * reorder requests, rebuilds row 0 from the response, and calls refreshUI to rebind every row.
 */
package com.norvovik.access.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.norvovik.access.R;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.AppDetailActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.comman.OneShotClickListener;
import com.norvovik.access.fragment.AppFragment;
import com.norvovik.access.model.apps.ApplicationAppModel;
import com.norvovik.access.model.apps.ApplicationDefaultModel;
import com.norvovik.access.model.apps.ApplicationFavoriteModel;
import com.norvovik.access.model.apps.ApplicationModel;
import com.norvovik.access.model.style.StyleApps;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import unnamed.ApiService;

/*
 * Generates app poster card views and binds ApplicationAppModel items to them on demand.
 * Each card contains an ImageView poster.
 */
public class AppPresenter extends Presenter {
    /**
     * The activity passed to this presenter's constructor; the presenters built in requestAPI
     * are given the same one.
     */
    private MasterActivity mContext;
    /**
     * Rebuilt on each successful response that has favorites, holding their app ids in the order
     * the response lists them.
     */
    private List<String> mFavoriteExist;
    /**
     * Optional callback; while it is null, focus changes are not reported to anyone.
     */
    AppListener appListener = null;

    /**
     * Passed unchanged to every presenter that requestAPI creates, so the rebuilt favorites row
     * carries the same value.
     */
    private final int mSelectedRowPosition;
    /**
     * The wobble animation is loaded once per presenter and shared by all its cards; the Edit
     * action starts it on the poster.
     */
    private final Animation animation;

    /**
     * Called with the poster view each time a card gains focus, before the poster is resized and
     * recolored.
     */
    public interface AppListener {
        void itemFocusChanged(View focusedView);
    }

    public void setAppListener(AppListener listener) {
        appListener = listener;
    }

    public AppPresenter(MasterActivity context, int selectedRow) {

        mContext = context;
        mSelectedRowPosition = selectedRow;
        // loadAnimation needs a Context, so the animation is loaded here and not in the field
        // initializer.
        animation = AnimationUtils.loadAnimation(context, R.anim.wobble);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The card wraps the inflated item_app layout, and ViewHolder looks up R.id.appPoster
        // inside it, so that layout must contain a view with that id.
        BaseCardView cardView = new BaseCardView(mContext, null, R.style.SideInfoCardStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_app, null);
        cardView.addView(view);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder baseViewHolder, Object item) {
        // Every bound item must be an ApplicationAppModel; any other type throws
        // ClassCastException here.
        final ViewHolder viewHolder = (ViewHolder) baseViewHolder;
        viewHolder.setMovie((ApplicationAppModel) item);
        ApplicationAppModel appResult = viewHolder.getMovie();

        // These sizes define the unfocused poster; on focus both are scaled by 1.1 and truncated
        // to int, so a width of 205 px becomes 225 px.
        int width = mContext.getResources().getDimensionPixelSize(R.dimen.app_item_poster_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.app_item_poster_height);

        viewHolder.appPoster.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Dark gray is the unfocused background, and the focus-loss branch restores it.
        viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));

        viewHolder.appPoster.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {

                    if (appListener != null)
                        appListener.itemFocusChanged(view);

                    viewHolder.appPoster.setLayoutParams(new RelativeLayout.LayoutParams((int) (width * 1.1), (int) (height * 1.1)));
                    // A poster in reorder mode keeps a transparent background on focus, the same
                    // one the Edit action sets, instead of taking the focus color.
                    if (viewHolder.appPoster.isSelected()) {
                        viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
                    } else {
                        if (SplashActivity.mStyleModel != null) {
                            if (SplashActivity.mStyleModel.getGlobals() != null) {
                                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                                if (body != null) {
                                    // The style's focus color and a fallback hex string both go
                                    // through MasterActivity.checkValueIsNull; Color.parseColor
                                    // throws IllegalArgumentException on a string it cannot parse.
                                    viewHolder.appPoster.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(), "#ec7a08")));
                                } else
                                    viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            } else
                                viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            // This local animation hides the wobble field and plays only when a
                            // style model exists; with fill-after set, the poster keeps its final
                            // frame.
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.list_item);
                            viewHolder.appPoster.startAnimation(animation);
                            animation.setFillAfter(true);
                        } else
                            viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                    }
                } else {
                    // Losing focus restores the size and background but leaves the selected flag
                    // and any running animation unchanged.
                    viewHolder.appPoster.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
                    viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorDarkGray));
                }
            }
        });
        viewHolder.appPoster.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // When AppActivity.mSelectedIndex is 0, the popup offers Open, Edit and
                // remove-from-favorites. For any other index, Edit is hidden and the third entry
                // toggles between adding and removing the favorite.
                if (AppActivity.mSelectedIndex == 0) {
                    //Inflate the Layout
                    View layout = mContext.getLayoutInflater().inflate(R.layout.pop_layout, null);
                    //Popup Window
                    final PopupWindow popupWindow = new PopupWindow(layout, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView open = layout.findViewById(R.id.txt1);
                    TextView edit = layout.findViewById(R.id.txt2);
                    TextView remove = layout.findViewById(R.id.txt3);
                    remove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favorite, 0, 0, 0);
                    open.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View view) {
                            openApplication(appResult);
                            popupWindow.dismiss();
                        }
                    });
                    edit.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View view) {
                            // Edit toggles reorder mode. The key listener moves a selected poster
                            // with left and right, and the click listener ends the mode and sends
                            // the order.
                            viewHolder.appPoster.setSelected(!viewHolder.appPoster.isSelected());
                            popupWindow.dismiss();
                            viewHolder.appPoster.startAnimation(animation);
                            viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorTransparent));
                        }
                    });
                    remove.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View view) {
                            // In this variant the third entry always removes; its label comes from
                            // the layout and only its icon is set here.
                            requestAPI(appResult, "fav_remove", "");
                            popupWindow.dismiss();
                        }
                    });
                    //Allow popup to dismiss if anywhere is clicked on screen
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable());

                    //Show popup right under the selected item.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The popup's top edge goes at the poster's bottom edge: a poster at y 300 and
                    // 200 px tall puts the popup at y 500.
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
                    //Dimming Background of whole screen.
                    View container = popupWindow.getContentView().getRootView();
                    // This runs after showAtLocation, because the popup's root view has window
                    // layout params only once it is shown. Assigning flags leaves FLAG_DIM_BEHIND
                    // as the only flag, and dimAmount 0.7 darkens what lies behind.
                    if (container != null) {
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        p.dimAmount = 0.7f;
                        if (wm != null) {
                            wm.updateViewLayout(container, p);
                        }
                    }
                } else {
                    // Row 0 must be a ListRow backed by an ArrayObjectAdapter of
                    // ApplicationAppModel. The ids are captured when the popup opens, so the label
                    // and the later click both use this snapshot, not the row as it stands at
                    // click time.
                    ArrayObjectAdapter adapterData = (ArrayObjectAdapter) ((ListRow) AppFragment.mRowsAdapter.get(0)).getAdapter();
                    final List<String> newListIds = new ArrayList<>();
                    for (int i = 0; i < adapterData.size(); i++) {
                        newListIds.add(((ApplicationAppModel) adapterData.get(i)).getAppId());
                    }
                    View layout = mContext.getLayoutInflater().inflate(R.layout.pop_layout, null);
                    final PopupWindow popupWindow = new PopupWindow(layout, (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.5), WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView open = layout.findViewById(R.id.txt1);
                    TextView edit = layout.findViewById(R.id.txt2);
                    final TextView appRemove = layout.findViewById(R.id.txt3);
                    edit.setVisibility(View.GONE);
                    open.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View view) {
                            openApplication(appResult);
                            popupWindow.dismiss();
                        }
                    });
                    // An app whose id is already in row 0 gets the filled icon and the remove
                    // text; any other app gets the outline icon and the add text.
                    if (newListIds.contains(appResult.getAppId())) {
                        appRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favorite, 0, 0, 0);
                        appRemove.setText(R.string.remove_from_favorites);
                    } else {
                        appRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favorite_off, 0, 0, 0);
                        appRemove.setText(R.string.add_to_favorites);
                    }
                    appRemove.setOnClickListener(new OneShotClickListener() {
                        @Override
                        public void onClicked(View view) {
                            // The icon is flipped before the request is sent. The request type
                            // comes from the snapshot taken when the popup opened.
                            if (newListIds.contains(appResult.getAppId())) {
                                appRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favorite_off, 0, 0, 0);
                                requestAPI(appResult, "fav_remove", "");
                            } else {
                                appRemove.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_favorite, 0, 0, 0);
                                requestAPI(appResult, "fav_add", "");
                            }
                            popupWindow.dismiss();
                        }
                    });
                    //Allow popup to dismiss if anywhere is clicked on screen
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                    //Show popup right under the selected item.
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
                    //Dimming Background of whole screen.
                    View container = popupWindow.getContentView().getRootView();
                    if (container != null) {
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                        p.dimAmount = 0.7f;
                        if (wm != null) {
                            wm.updateViewLayout(container, p);
                        }
                    }
                }
                return true;
            }
        });

        // When AppActivity.mSelectedIndex is 0, clicking a poster in reorder mode ends the mode
        // and saves the order of row 0; in every other case a click opens the app.
        viewHolder.appPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (AppActivity.mSelectedIndex == 0) {
                    if (viewHolder.appPoster.isSelected()) {
                        viewHolder.appPoster.setSelected(!viewHolder.appPoster.isSelected());
                        viewHolder.appPoster.clearAnimation();
                        // If a style model exists but its globals are null, this chain leaves the
                        // background unchanged.
                        if (SplashActivity.mStyleModel != null) {
                            if (SplashActivity.mStyleModel.getGlobals() != null) {
                                StyleBody body = SplashActivity.mStyleModel.getGlobals().getBody();
                                if (body != null) {
                                    viewHolder.appPoster.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(body.getFocusColor(), "#ec7a08")));
                                } else
                                    viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            }
                        } else
                            viewHolder.appPoster.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                        // The order sent is the current order of row 0 after any moves made with
                        // D-pad left and right.
                        ArrayObjectAdapter adapterData = (ArrayObjectAdapter) ((ListRow) AppFragment.mRowsAdapter.get(0)).getAdapter();
                        List<String> newList = new ArrayList<>();
                        for (int i = 0; i < adapterData.size(); i++) {
                            newList.add(((ApplicationAppModel) adapterData.get(i)).getAppId());
                        }
                        // Example: ids [a1, b2, c3] give "[a1, b2, c3]", then "[a1,b2,c3]"; the
                        // character class then removes '[', ']' and also every '.', giving
                        // "a1,b2,c3", so "com.x" would be sent as "comx".
                        String newListIds = newList.toString().replace(", ", ",").replaceAll("[\\[.\\]]", "");
                        requestAPI(appResult, "fav_reorder", newListIds);
                    } else {
                        openApplication(appResult);
                    }
                } else {
                    openApplication(appResult);
                }
            }
        });
        // Only ACTION_DOWN events are handled. The listener always returns false, so each key
        // still goes on to the normal focus handling after these actions.
        viewHolder.appPoster.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_MENU) {
                        // MENU opens the detail screen for this app and passes the string "0" to
                        // AppDetailActivity.createIntent.
                        mContext.startActivity(AppDetailActivity.createIntent(mContext, appResult, "0"));
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // While selected for reordering, left/right move the app within the first row
                        if (viewHolder.appPoster.isSelected()) {
                            ArrayObjectAdapter adapterData = (ArrayObjectAdapter) ((ListRow) AppFragment.mRowsAdapter.get(0)).getAdapter();
                            // item is the object this card was bound with, and indexOf finds its
                            // current position in row 0. Left stops at index 0, so the first item
                            // never moves.
                            int currentPos = adapterData.indexOf(item);
                            if (currentPos != 0) {
                                adapterData.move(currentPos, currentPos - 1);
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (viewHolder.appPoster.isSelected()) {
                            ArrayObjectAdapter adapterData = (ArrayObjectAdapter) ((ListRow) AppFragment.mRowsAdapter.get(0)).getAdapter();
                            int currentPos = adapterData.indexOf(item);
                            // Right stops at the last index: in a row of 5, an item at position 4
                            // stays because 5 < 5 is false.
                            if ((currentPos + 1) < adapterData.size()) {
                                adapterData.move(currentPos, currentPos + 1);
                            }
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // Up and down clear the selected flag without stopping the wobble or
                        // sending the order.
                        if (viewHolder.appPoster.isSelected()) {
                            viewHolder.appPoster.setSelected(false);
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        if (viewHolder.appPoster.isSelected()) {
                            viewHolder.appPoster.setSelected(false);
                        }
                    }
                }
                return false;
            }
        });

        // The placeholder shows until Glide loads the poster, and the load fades the image in.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_action_bird_no_image);
        try {
            // An empty app button URL falls back to the style's default poster. A null URL or a
            // null SplashActivity.mStyleModel throws inside this try, and the exception is printed
            // and recorded instead of being thrown on.
            if (appResult.getAppButton().equalsIgnoreCase("")) {
                StyleApps styleApps = SplashActivity.mStyleModel.getApps();
                if (styleApps != null) {
                    // Glide is called only while the activity reports itself as running; otherwise
                    // the poster keeps the placeholder.
                    if (mContext.isActivityRunning) {
                        Glide.with(mContext).load(styleApps.getDefault_poster()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(viewHolder.appPoster);
                    }
                }
            } else {
                if (mContext.isActivityRunning) {
                    Glide.with(mContext).load(appResult.getAppButton()).apply(options).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(viewHolder.appPoster);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ExceptionHandler.recordException(ex);
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // nothing to do here
    }

    @Override
    public void onViewAttachedToWindow(Presenter.ViewHolder holder) {
        // nothing to do here
    }

    private void openApplication(ApplicationAppModel appResult) {
        if (appResult != null) {
            // MyApplication.mAppPause is set before the deep link starts the app.
            MyApplication.mAppPause = true;
            mContext.deepLinking(appResult, null, true);
        } else if (appResult == null) {
            // A null model shows a message to the user and records an exception instead of
            // attempting the launch.
            mContext.showMessageToUser(R.string.application_not_found);
            ExceptionHandler.recordException(new Exception("OpenApplication - AppResult is null"));
        }
    }

    /**
     * The two branches differ in the call they make: fav_reorder sends the id list through
     * getAppsByIds, and fav_add or fav_remove sends the single app id through getLandingApps. Both
     * parse the response as an ApplicationModel whose defaults hold favorites at index 0,
     * categories at index 1 and apps at index 2. Failures are passed to onFailure, which takes no
     * action.
     */
    private void requestAPI(final ApplicationAppModel applicationAppModel, final String appType, final String appReorder) {
        if (appType.equalsIgnoreCase("fav_reorder")) {
            ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(mContext).getControl()).create(ApiService.class);
            //Note : appType is fav_add, fav_remove or fav_reorder; appReorder is a comma separated list of app ids and is only sent for fav_reorder
            Call<String> call = apiInterface.getAppsByIds(AppPreferences.loadToken(mContext), AppPreferences.getUserData(mContext).getUserId(), MasterActivity.getDeviceID(), appReorder, appType, AppPreferences.loadProvision(mContext).getRegionId(), MasterActivity.getDeviceType());
            APIClient.callAPI(mContext.activity, call, new APIClient.APICallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        // defaults needs at least three entries; a shorter list throws
                        // IndexOutOfBoundsException, which the catch below records.
                        ApplicationModel model = new Gson().fromJson(new StringReader(response), ApplicationModel.class);
                        if (model.getDefaults().get(1).getCategories().size() > 0) {
                            AppPresenter appPresenter = new AppPresenter(mContext, mSelectedRowPosition);
                            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(appPresenter);
                            if (model.getDefaults().get(0).getFavorites().size() > 0) {
                                mFavoriteExist = new ArrayList<>();
                                // For each favorite, in order, every app whose id matches
                                // case-insensitively is appended. Favorites [b, a] against apps
                                // [a, b, c] give the row [b, a], and a favorite with no matching
                                // app adds nothing.
                                for (ApplicationFavoriteModel favoriteModel : model.getDefaults().get(0).getFavorites()) {
                                    mFavoriteExist.add(favoriteModel.getAppId());
                                    for (ApplicationAppModel appModel : model.getDefaults().get(2).getApps()) {
                                        if (appModel.getAppId().equalsIgnoreCase(favoriteModel.getAppId())) {
                                            listRowAdapter.add(appModel);
                                        }
                                    }
                                }
                                // After a reorder, row 0 is replaced only when at least one
                                // favorite matched an app; otherwise the existing row stays.
                                if (listRowAdapter.size() > 0) {
                                    HeaderItem headerItem = new HeaderItem(0, "My Favorites - Apps");
                                    AppFragment.mRowsAdapter.replace(0, new ListRow(headerItem, listRowAdapter));
                                    refreshUI();
                                }
                            }
                        }
                        // An empty row list after a reorder response leads to the no-data message.
                        if (AppFragment.mRowsAdapter.size() == 0) {
                            mContext.showMessageToUser(R.string.no_data_found);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ExceptionHandler.recordException(ex);
                        // The exception is recorded twice: first alone, then combined with the raw
                        // response text.
                        ExceptionHandler.recordException(new Exception(ex + " Response:\n" + response));
                    }
                }

                @Override
                public void onFailure(String message, int errorCode, String url) {
                }
            });
        } else {
            ApiService apiInterface = APIClient.getClient(AppPreferences.loadProvision(mContext).getControl()).create(ApiService.class);
            //Note : appType is fav_add, fav_remove or fav_reorder; appReorder is a comma separated list of app ids and is only sent for fav_reorder
            Call<String> call = apiInterface.getLandingApps(AppPreferences.loadToken(mContext), AppPreferences.getUserData(mContext).getUserId(), MasterActivity.getDeviceID(), applicationAppModel.getAppId(), appType, AppPreferences.loadProvision(mContext).getRegionId(), MasterActivity.getDeviceType());
            APIClient.callAPI(mContext.activity, call, new APIClient.APICallback() {
                @Override
                public void onSuccess(String response) {
                    try {
                        ApplicationModel model = new Gson().fromJson(new StringReader(response), ApplicationModel.class);
                        if (model.getDefaults().get(1).getCategories().size() > 0) {
                            AppPresenter appPresenter = new AppPresenter(mContext, mSelectedRowPosition);
                            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(appPresenter);
                            if (model.getDefaults().get(0).getFavorites().size() > 0) {
                                mFavoriteExist = new ArrayList<>();
                                for (ApplicationFavoriteModel favoriteModel : model.getDefaults().get(0).getFavorites()) {
                                    mFavoriteExist.add(favoriteModel.getAppId());
                                    for (ApplicationAppModel appModel : model.getDefaults().get(2).getApps()) {
                                        if (appModel.getAppId().equalsIgnoreCase(favoriteModel.getAppId())) {
                                            listRowAdapter.add(appModel);
                                        }
                                    }
                                }
                                if (listRowAdapter.size() > 0) {
                                    HeaderItem headerItem = new HeaderItem(0, "My Favorites - Apps");
                                    AppFragment.mRowsAdapter.replace(0, new ListRow(headerItem, listRowAdapter));
                                    try {
                                        // The full rebind runs only while row 0 is the selected
                                        // row. Failures in this lookup are printed but not
                                        // recorded, so the row swap above still stands.
                                        if (AppActivity.mAppFragment.getRowsSupportFragment().getSelectedPosition() == 0) {
                                            refreshUI();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                // With no favorites left, row 0 becomes an empty favorites row.
                                // The reorder branch does not make this replacement.
                                HeaderItem headerItem = new HeaderItem(0, "My Favorites - Apps");
                                AppFragment.mRowsAdapter.replace(0, new ListRow(headerItem, listRowAdapter));
                            }
                            // The confirmation appears only when the categories check passed, and
                            // the app name is formatted with the English locale.
                            if (appType.equalsIgnoreCase("fav_add")) {
                                mContext.showMessageToUser(String.format(Locale.ENGLISH, mContext.getString(R.string.application_added_to_favorites), applicationAppModel.getAppName()));
                            } else if (appType.equalsIgnoreCase("fav_remove")) {
                                mContext.showMessageToUser(String.format(Locale.ENGLISH, mContext.getString(R.string.application_removed_from_favorites), applicationAppModel.getAppName()));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ExceptionHandler.recordException(ex);
                        ExceptionHandler.recordException(new Exception(ex + " Response:\n" + response));
                    }
                }

                @Override
                public void onFailure(String message, int errorCode, String url) {
                }
            });
        }
    }

    /**
     * Each non-empty row has its whole range notified, for example (0, 8) for 8 items, so every
     * visible card is bound again. Every row must be a ListRow backed by an ArrayObjectAdapter, or
     * the cast throws.
     */
    private void refreshUI() {
        for (int j = 0; j < AppFragment.mRowsAdapter.size(); j++) {
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) ((ListRow) AppFragment.mRowsAdapter.get(j)).getAdapter();
            if (adapter.size() > 0) {
                adapter.notifyArrayItemRangeChanged(0, adapter.size());
            }
        }
        if (AppFragment.mRowsAdapter.size() == 0) {
            mContext.showMessageToUser(R.string.no_data_found);
        }
    }

    /**
     * Holds the poster view and the ApplicationAppModel bound to it. getMovie and setMovie read
     * and write that model, and the listeners use it through appResult.
     */
    public class ViewHolder extends Presenter.ViewHolder {
        private final ImageView appPoster;
        private ApplicationAppModel appResult;

        public ViewHolder(View view) {
            super(view);
            appPoster = view.findViewById(R.id.appPoster);
            // Making the poster itself focusable lets the focus, key and click listeners attach to
            // it rather than to the card.
            appPoster.setFocusable(true);
            appPoster.setFocusableInTouchMode(true);
        }

        public ApplicationAppModel getMovie() {
            return appResult;
        }

        public void setMovie(ApplicationAppModel r) {
            appResult = r;
        }
    }
}
