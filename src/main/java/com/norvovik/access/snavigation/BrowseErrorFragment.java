/*
 * Shows a leanback error screen for an ErrorModel passed in the arguments under "data".
 * setArguments reads the model, and onCreate sets the title and adds a progress-bar fragment to a
 * container chosen by the host activity's type. onStart posts a delayed step that removes the
 * spinner and calls setErrorContent. That step fills in the image, message, optional code and
 * request URL, and wires a "More info" dialog and a "Dismiss" button. onStop cancels the pending
 * step and removes the spinner, and the model must arrive through setArguments before onCreate
 * reads its fields.
 */
package com.norvovik.access.snavigation;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.leanback.app.ErrorSupportFragment;

import com.norvovik.access.R;
import com.norvovik.access.activities.AppActivity;
import com.norvovik.access.activities.LiveTVActivity;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.activities.YFActivity;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.model.ErrorModel;
import com.norvovik.access.model.style.StyleReader;

public class BrowseErrorFragment extends ErrorSupportFragment {
    private static final String TAG = "BrowseErrorFragment";

    /**
     * Time in milliseconds the spinner stays up before the error content replaces it: 5000 ms is
     * five seconds.
     */
    private static final int TIMER_DELAY = 5000;
    /**
     * Because this is true, onStart always paints the colorPrimary background.
     */
    private static final boolean TRANSLUCENT = true;

    /**
     * Runs the delayed content step; onStop clears everything queued on it.
     */
    private final Handler mHandler = new Handler();
    private SpinnerFragment mSpinnerFragment;
    private ErrorModel model = null;

    /**
     * The argument bundle must be non-null and hold the ErrorModel under "data", since later steps
     * read the model's fields directly.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        model = (ErrorModel) args.getSerializable("data");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must already be set by setArguments at this point.
        setTitle(model.title);


        mSpinnerFragment = new SpinnerFragment();

        // The spinner goes into the container id that belongs to the host type, and any host other
        // than these three uses error_framelayout. When a host matches several checks, the first
        // match wins.
        if (getActivity() instanceof YFActivity) {
            getFragmentManager().beginTransaction().add(R.id.yf_container, mSpinnerFragment)
                    .commit();
        } else if(getActivity() instanceof AppActivity) {
            getFragmentManager().beginTransaction().add(R.id.app_container, mSpinnerFragment)
                    .commit();
        } else if(getActivity() instanceof LiveTVActivity) {
            getFragmentManager().beginTransaction().add(R.id.error_framelayouttv, mSpinnerFragment)
                    .commit();
        } else {
            getFragmentManager().beginTransaction().add(R.id.error_framelayout, mSpinnerFragment)
                    .commit();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (TRANSLUCENT) {
            setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        }
        // After a delay, we stop spinning the initial spinner, and set the text
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getFragmentManager().beginTransaction()
                        .remove(mSpinnerFragment)
                        .commit();
                setErrorContent();

            }
        }, TIMER_DELAY);
    }


    @Override
    public void onStop(){

        super.onStop();
        // Passing null drops every pending callback, so the content step cannot run after the
        // fragment has stopped; the next onStart posts a new one.
        mHandler.removeCallbacksAndMessages(null);
        // Any exception from building or committing the removal is printed instead of being thrown
        // out of onStop.
        try {
            getFragmentManager().beginTransaction().remove(mSpinnerFragment).commit();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Runs only from the delayed step in onStart, once the view exists, and looks up txtCode,
     * txtRequestURL and btnMoreInfo in it.
     */
    private void setErrorContent() {

        setImageDrawable(getResources().getDrawable(R.drawable.ic_action_nodatafound, null));
        setMessage(model.errorMsg);
        // A code of -1 hides the code line, while any other value is shown as text, so 404 shows
        // "404".
        if (model.code != -1) {
            getView().findViewById(R.id.txtCode).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txtCode)).setText("" + model.code);
        } else {
            getView().findViewById(R.id.txtCode).setVisibility(View.GONE);
        }
        ((TextView) getView().findViewById(R.id.txtRequestURL)).setText("Request URL" + "\n" + model.requestUrl);


        Button button = getView().findViewById(R.id.btnMoreInfo);
        button.setVisibility(View.VISIBLE);

        // For these three hosts, pressing up from the button moves focus to widget_grid_view.
        if (getActivity() instanceof YFActivity || getActivity() instanceof AppActivity || getActivity() instanceof LiveTVActivity) {

            button.setNextFocusUpId(R.id.widget_grid_view);
        }
        // Each click builds a new dialog that shows the full error message on a translucent black
        // background.
        button.setOnClickListener(view -> {
            Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_text);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
            dialog.show();

            ScrollView linearLayout = dialog.findViewById(R.id.linearContent);
            TextView tvMessage = dialog.findViewById(R.id.description);
            tvMessage.setText(model.errorMsg);
            // The dialog is styled only when the splash style model and its reader both exist.
            if (SplashActivity.mStyleModel != null) {
                if (SplashActivity.mStyleModel.getReader() != null) {
                    StyleReader styleReader = SplashActivity.mStyleModel.getReader();
                    if (styleReader != null) {
                        // The margin is read as "top right bottom left" with px units. "10px 20px
                        // 5px 0px" gives top 10, right 20, bottom 5 and left 0, and setMargins
                        // takes these in the order left, top, right, bottom. The font size uses
                        // only the first token, so "24px" gives 24. Any token that does not parse
                        // as an integer throws inside the click handler.
                        if (styleReader.getMargin().length() > 0 && styleReader.getMargin().split(" ").length >= 4 && styleReader.getFontSize().length() > 0) {
                            String top = styleReader.getMargin().split(" ")[0].replace("px", "");
                            String right = styleReader.getMargin().split(" ")[1].replace("px", "");
                            String bottom = styleReader.getMargin().split(" ")[2].replace("px", "");
                            String left = styleReader.getMargin().split(" ")[3].replace("px", "");
                            String fontSize = styleReader.getFontSize().split(" ")[0].replace("px", "");
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.setMargins(Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom));
                            linearLayout.setLayoutParams(layoutParams);

                            // The text color comes from the reader, and checkValueIsNull supplies
                            // "#eeeeee" as the fallback.
                            tvMessage.setTextColor(Color.parseColor(MasterActivity.checkValueIsNull(styleReader.getTextColor(), "#eeeeee")));
                            tvMessage.setTextSize(Integer.parseInt(fontSize));
                        }
                        // The font family is applied through the host's own getCustomFont, and
                        // other hosts keep the default font.
                        if (getActivity() instanceof SNavigationActivity) {
                            ((SNavigationActivity) getActivity()).getCustomFont(tvMessage, styleReader.getFontFamily());
                        } else if (getActivity() instanceof FreeAccessActivity) {
                            ((FreeAccessActivity) getActivity()).getCustomFont(tvMessage, styleReader.getFontFamily());
                        } else if (getActivity() instanceof YFActivity) {
                            ((YFActivity) getActivity()).getCustomFont(tvMessage, styleReader.getFontFamily());
                        } else if(getActivity() instanceof AppActivity) {
                            ((AppActivity) getActivity()).getCustomFont(tvMessage, styleReader.getFontFamily());
                        } else if(getActivity() instanceof LiveTVActivity) {
                            ((LiveTVActivity) getActivity()).getCustomFont(tvMessage, styleReader.getFontFamily());
                        }
                    }
                }
            }
        });

        // Dismiss asks the host activity to remove the error fragment; for any other host the
        // click does nothing.
        setButtonText("Dismiss");
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() instanceof SNavigationActivity) {
                    ((SNavigationActivity) getActivity()).removeErrorFragment();

                }else if (getActivity() instanceof FreeAccessActivity){
                    ((FreeAccessActivity) getActivity()).removeErrorFragment();
                } else if (getActivity() instanceof YFActivity) {
                    ((YFActivity) getActivity()).removeErrorFragment();
                } else if (getActivity() instanceof AppActivity) {
                    ((AppActivity) getActivity()).removeErrorFragment();
                } else if (getActivity() instanceof LiveTVActivity) {
                    ((LiveTVActivity) getActivity()).removeErrorFragment();
                }
            }
        });
    }

    /**
     * Shows a bare ProgressBar. When the container is a FrameLayout, the bar is centered and sized
     * from spinner_width and spinner_height; otherwise default layout params apply. The container
     * must be non-null, since its context creates the bar.
     */
    public static class SpinnerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            ProgressBar progressBar = new ProgressBar(container.getContext());
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER);
                Resources res = getResources();
                layoutParams.width = res.getDimensionPixelSize(R.dimen.spinner_width);
                layoutParams.height = res.getDimensionPixelSize(R.dimen.spinner_height);
                progressBar.setLayoutParams(layoutParams);
            }
            return progressBar;
        }
    }
}
