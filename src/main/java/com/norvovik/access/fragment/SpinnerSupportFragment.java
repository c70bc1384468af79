/*
 * Uses a bare ProgressBar as the fragment's whole view, sized from dimension resources and centred
 * when the container is a FrameLayout. In mode 1 the spinner is tinted with the loading body
 * background colour from SplashActivity's style model, passed with "#242424" to
 * MasterActivity.checkValueIsNull. Other modes keep the default tint. The mode is read in
 * setArguments, so the bundle from generateBundle must be set before the view is created.
 */
package com.norvovik.access.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleLoading;

public class SpinnerSupportFragment extends Fragment {

    /**
     * This stays 0 unless setArguments supplies another value; only the value 1 changes the
     * spinner's look.
     */
    int mode = 0;

    public static Bundle generateBundle(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        return args;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // A bundle without a "mode" key yields 0.
        mode = args.getInt("mode");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container must be non-null, since its context is used to build the bar.
        final ProgressBar progressBar = new ProgressBar(container.getContext());

        if (mode == 1) {
            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getGlobals() != null) {
                if (SplashActivity.mStyleModel.getGlobals().getLoading() != null) {
                    StyleLoading loading = SplashActivity.mStyleModel.getGlobals().getLoading();
                    if (loading != null) {
                        // Color.parseColor throws on a malformed string, so the style value must
                        // be a valid colour such as "#RRGGBB".
                        progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(MasterActivity.checkValueIsNull(loading.getBodyBackgroundColor(), "#242424"))));
                    }
                }
            }
        }
        if (container instanceof FrameLayout) {
            final Resources res = getResources();
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.spinner_width),
                    res.getDimensionPixelSize(R.dimen.spinner_height), Gravity.CENTER));
        }
        return progressBar;
    }
}
