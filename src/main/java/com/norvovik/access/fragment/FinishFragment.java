/*
 * Shows an exit confirmation step with Exit and Cancel actions, styled from the exit and body
 * sections of SplashActivity.mStyleModel when present and from app resources otherwise. Each
 * styling hook first applies a resource default and then tries the style model inside a try block,
 * so a missing section or an unparsable color leaves the default in place. Choosing Exit returns
 * to the home screen and ends the process; Cancel closes the hosting activity.
 */
package com.norvovik.access.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidanceStylist.Guidance;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.GuidedActionsStylist;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.comman.BackgroundServices;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.model.style.StyleBody;
import com.norvovik.access.model.style.StyleExit;
import com.norvovik.access.preference.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class FinishFragment extends GuidedStepSupportFragment {
  /**
   * Action ids matched in onGuidedActionClicked after the long id is cast to int.
   */
  private static final int ACTION_EXIT = 1;
  private static final int ACTION_CANCEL = 2;
  private Guidance guidance;

  /**
   * Appends a plain action with the given id, title and description; Leanback lists actions in the
   * order added.
   */
  private static void addAction(List<GuidedAction> actions, long id, String title,
                                String desc) {
    actions.add(new GuidedAction.Builder()
            .id(id)
            .title(title)
            .description(desc)
            .build());
  }

  /**
   * Downloads the image at url on the calling thread and wraps it in a BitmapDrawable;
   * BitmapFactory returns null for data it cannot decode, giving a drawable without a bitmap, and
   * I/O errors propagate to the caller.
   */
  public static Drawable drawableFromUrl(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.connect();
    InputStream input = connection.getInputStream();
    Bitmap bitmap = BitmapFactory.decodeStream(input);
    return new BitmapDrawable(bitmap);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The accent color is applied first so it remains if the style model is absent or the exit
    // color fails to parse.
    getGuidedActionsStylist().getActionsGridView().setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
    try {
      if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getExit() != null) {
        StyleExit styleExit = SplashActivity.mStyleModel.getExit();
        if (styleExit != null)
          getGuidedActionsStylist().getActionsGridView().setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleExit.getBackgroundColor(), "#ec7a08")));
        else
          getGuidedActionsStylist().getActionsGridView().setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
      }
    } catch (Exception e) {
      e.printStackTrace();
      ExceptionHandler.recordException(e);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public GuidanceStylist onCreateGuidanceStylist() {
    return new GuidanceStylist() {
      // Swaps in the info_login_guidance layout for the guidance panel.
      public int onProvideLayoutId() {
        return R.layout.info_login_guidance;
      }
    };
  }

  @Override
  public GuidedActionsStylist onCreateActionsStylist() {
    return new GuidedActionsStylist() {
      @Override
      public void onBindViewHolder(ViewHolder vh, GuidedAction action) {
        super.onBindViewHolder(vh, action);
        try {
          if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getExit() != null) {
            StyleExit styleExit = SplashActivity.mStyleModel.getExit();
            if (styleExit != null) {
              ((MasterActivity) getActivity()).getCustomFontColor(vh.getTitleView(), styleExit.getTextColor());
              ((MasterActivity) getActivity()).getCustomFontColor(vh.getDescriptionView(), styleExit.getTextColor());
              ((MasterActivity) getActivity()).getCustomFont(vh.getTitleView(), styleExit.getFontFamily());
              ((MasterActivity) getActivity()).getCustomFont(vh.getDescriptionView(), styleExit.getFontFamily());
              ((MasterActivity) getActivity()).getCustomFontColor(getGuidanceStylist().getTitleView(), styleExit.getConfirmFontColor());
              ((MasterActivity) getActivity()).getCustomFont(getGuidanceStylist().getTitleView(), styleExit.getConfirmFontFamily());
              ((MasterActivity) getActivity()).getCustomFontSize(getGuidanceStylist().getTitleView(), styleExit.getConfirmFontSize());
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          ExceptionHandler.recordException(e);
        }
      }
    };
  }

  @Override
  public View onCreateBackgroundView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Default from R.color.colorBlack_90, kept if there is no body style or anything below throws.
    container.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack_90));
    try {
      if (SplashActivity.mStyleModel != null) {
        if (SplashActivity.mStyleModel.getGlobals().getBody() != null) {
          StyleBody styleBody = SplashActivity.mStyleModel.getGlobals().getBody();
          if (styleBody != null)
            container.setBackgroundColor(Color.parseColor(MasterActivity.checkValueIsNull(styleBody.getBackgroundColor(), "#CC000000")));
          else
            container.setBackgroundColor(getActivity().getResources().getColor(R.color.colorBlack_90));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // super builds the background view itself; only the container color is changed here.
    return super.onCreateBackgroundView(inflater, container, savedInstanceState);
  }

  @Override
  public Guidance onCreateGuidance(Bundle savedInstanceState) {
    try {
      // Icon source order: the cached MyApplication.finishDrawable, else the logo downloaded from
      // the exit style, else the launcher icon if fetching or decoding throws; the confirm message
      // becomes the title with empty description and breadcrumb.
      if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getExit() != null) {
        StyleExit styleExit = SplashActivity.mStyleModel.getExit();
        if (styleExit != null) {
          try {
            if (MyApplication.finishDrawable != null)
              guidance = new Guidance(styleExit.getConfirmMessage(), "", "", MyApplication.finishDrawable);
            else
              guidance = new Guidance(styleExit.getConfirmMessage(), "", "", drawableFromUrl(styleExit.getLogoImage()));

          } catch (Exception e) {
            e.printStackTrace();
            guidance = new Guidance(styleExit.getConfirmMessage(), "", "", getActivity().getResources().getDrawable(R.mipmap.ic_launcher));
          }
          return guidance;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when there is no exit style or the styled path threw; uses the string resource title
    // and the ic_action_logox drawable.
    String title = getResources().getString(R.string.guidance_finish);
    String breadcrumb = "";
    String description = "";
    Drawable icon = getResources().getDrawable(R.drawable.ic_action_logox);

    return new Guidance(title, description, breadcrumb, icon);
  }

  @Override
  public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
    addAction(actions, ACTION_EXIT, "Exit", "Exit from the app");
    addAction(actions, ACTION_CANCEL, "Cancel", "Back to home");
  }

  @Override
  public void onGuidedActionClicked(GuidedAction action) {

    switch ((int) action.getId()) {

      case ACTION_EXIT:
        // Resets the stored FILTER_PREF value to 0 before leaving.
        AppPreferences.saveFilter(getActivity(), "FILTER_PREF", 0);
        // Opens the home screen as a new task, kept out of recents and without animation, so the
        // user lands on the launcher.
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launchIntent);
        // Background services stop and every activity in this task's affinity finishes before
        // System.exit(0) ends the process, so the break is never reached.
        BackgroundServices.stop();
        getActivity().finishAffinity();
        System.exit(0);
        break;

      case ACTION_CANCEL:
        // Closes the hosting activity after its exit transition.
        getActivity().finishAfterTransition();
        break;
    }
  }

}
