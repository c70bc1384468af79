/*
 * Takes the EPG response for one channel and, on the UI thread, finds the first program of that
 * channel that is on air now. It shows that program's details in SubscriptionActivity: the time
 * range with duration and year, the title, the description, an availability label, the channel
 * logo, genre and cast. Nothing is done while SubscriptionActivity.isPause is set, when
 * status_code is not "200", or when no program of the channel is on air. Only errors while reading
 * the response or scanning its entries reach handleAPIFailure; errors on the chosen entry are just
 * recorded.
 */
package com.norvovik.access.activities;

import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.network.APIClient;
import com.norvovik.access.preference.AppPreferences;
import unnamed.ImageLoader;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvovik.access.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChannelEpgCallback implements APIClient.APICallback {
    final SubscriptionActivity subscriptionActivity;
    final Integer channelId;

    public ChannelEpgCallback(SubscriptionActivity subscriptionActivity, Integer channelId) {
        this.subscriptionActivity = subscriptionActivity;
        this.channelId = channelId;
    }

    /**
     * A failed request is ignored here, so the EPG views keep whatever they showed before.
     */
    @Override
    public void onFailure(String error, int code, String errorBody) {
    }

    @Override
    public void onSuccess(String response) {
        Integer finalChannelID = channelId;
        // All JSON handling and all view updates run inside the posted runnable, so views are only
        // touched on the UI thread.
        subscriptionActivity.runOnUiThread(() -> updateEpgInfo(response, finalChannelID));
    }

    private void updateEpgInfo(String response, Integer finalChannelID) {
        // A response that arrives while SubscriptionActivity.isPause is set is dropped without
        // touching any view.
        if (SubscriptionActivity.isPause) {
            return;
        }
        try {
            int programIndex;
            JSONObject jsonObj = new JSONObject(response);
            String result = jsonObj.getString("status_code");
            // Any status other than "200", compared as a string in any case, ends processing
            // quietly and does not call handleAPIFailure.
            if (!result.equalsIgnoreCase("200")) {
                return;
            }
            JSONArray jsonArray = jsonObj.getJSONArray("response_object");
            // Scans response_object for the first entry whose channel_id equals the requested
            // channel and whose start and end enclose the current time. programIndex is left at
            // that entry, or at the array length when no entry matches.
            for (programIndex = 0; programIndex < jsonArray.length(); programIndex++) {
                JSONObject JO = jsonArray.getJSONObject(programIndex);
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                if (JO.getInt("channel_id") == finalChannelID) {
                    try {
                        Date startDate = formatter.parse(JO.getString("programstart"));
                        Date endDate = formatter.parse(JO.getString("programend"));
                        if (MasterActivity.isNowInBetween(startDate, endDate)) {
                            break;
                        }
                    } catch (ParseException e) {
                        // An entry with an unparsable time is skipped, and the scan goes on to the
                        // next entry.
                        ExceptionHandler.recordException(e);
                        ExceptionHandler.recordException(e);
                    }
                }
            }
            try {
                // No program of this channel is on air now, so every view is left as it was.
                if (programIndex >= jsonArray.length()) {
                    return;
                }
                JSONObject JO = jsonArray.getJSONObject(programIndex);
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                SimpleDateFormat displayFormat = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat displayYearFormat = new SimpleDateFormat("yyyy");
                Date startDate = formatter.parse(JO.getString("programstart"));
                Date endDate = formatter.parse(JO.getString("programend"));
                // The duration is split into whole hours and leftover minutes. For example,
                // 10:00:00 to 11:30:00 gives 5,400,000 ms, which is 1 hour and 30 minutes.
                long differenceFeet = endDate.getTime() - startDate.getTime();
                long duration_hours = differenceFeet / 3600000L;
                long duration_mins = differenceFeet % 3600000L / 60000L;
                try {
                    // %2d pads each number to two characters, so that example prints " 1h 30m".
                    // The line then reads start - end | duration | the four-digit year of the end
                    // time, with each time shown as 12-hour hh:mm plus AM/PM.
                    String duration = String.format("%2dh %2dm", duration_hours, duration_mins);
                    TextView epgDuration = (TextView) subscriptionActivity.findViewById(R.id.epg_duration);
                    StringBuilder temp = new StringBuilder(displayFormat.format(startDate));
                    temp.append(" - ").append(displayFormat.format(endDate)).append(" | ").append(duration).append(" | ").append(displayYearFormat.format(endDate));
                    epgDuration.setText(temp.toString());
                    subscriptionActivity.stringDecode((TextView) subscriptionActivity.findViewById(R.id.main_epg_name), JO.getString("title"));
                    subscriptionActivity.stringDecode((TextView) subscriptionActivity.findViewById(R.id.txtShowDesc), JO.getString("description"));
                    // The WTVE label shows only when the program's shortname is contained in
                    // YFActivity.mAppChannelID and subscribed is the string "true" in any case.
                    // Otherwise the label is hidden.
                    if (YFActivity.mAppChannelID.contains(JO.getString("shortname")) && JO.getString("subscribed").equalsIgnoreCase("true")) {
                        subscriptionActivity.txtChannelWTVE.setText(R.string.label_available_wtve);
                        subscriptionActivity.txtChannelWTVE.setVisibility(View.VISIBLE);
                    } else {
                        subscriptionActivity.txtChannelWTVE.setVisibility(View.GONE);
                    }
                    RequestOptions requestOptions = new RequestOptions().fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate();
                    String shortName = JO.optString("shortname");
                    String channelImageUrl = "";
                    // The logo URL is taken from shortname first. icon_url is used only when
                    // shortname is empty. If both are missing, no URL is set.
                    if (shortName != null && !shortName.isEmpty()) {
                        channelImageUrl = subscriptionActivity.getChannelLogoUrl(shortName);
                    } else if (!JO.optString("icon_url").isEmpty()) {
                        if (!JO.getString("icon_url").startsWith("http://") && !JO.getString("icon_url").startsWith("https://")) {
                            // A relative icon_url is appended to the image_cdn preference. A full
                            // http or https URL is used unchanged.
                            channelImageUrl = AppPreferences.getPrefs(subscriptionActivity.activity, "image_cdn") + JO.getString("icon_url");
                        } else {
                            channelImageUrl = JO.getString("icon_url");
                        }
                    }
                    if (!channelImageUrl.isEmpty()) {
                        ImageLoader.load(subscriptionActivity.imgChannelLogo.getContext(), channelImageUrl, GenericTransitionOptions.withNoTransition(), requestOptions, subscriptionActivity.imgChannelLogo);
                    }
                    // Genre and cast are hidden first, so a program without them does not keep the
                    // previous program's values.
                    subscriptionActivity.findViewById(R.id.tvGenre).setVisibility(View.GONE);
                    List<String> genre = new ArrayList<>();
                    // optJSONArray returns null when event_category is missing, so genre stays
                    // hidden and cast is still updated.
                    if (JO.optJSONArray("event_category") != null && JO.getJSONArray("event_category").length() > 0) {
                        // programIndex is reused as the loop counter. The chosen program was
                        // already read into JO, so its index is no longer needed.
                        for (programIndex = 0; programIndex < JO.getJSONArray("event_category").length(); ++programIndex) {
                            genre.add(String.valueOf(JO.getJSONArray("event_category").get(programIndex)));
                        }
                        if (genre.size() > 0) {
                            String genre1 = genre.toString();
                            // The character class removes '[' and ']'. For
                            // example, [Drama, St. Elsewhere] becomes "Drama, St. Elsewhere".
                            genre1 = genre1.replace(", ", ", ").replaceAll("[\\[\\]]", "");
                            subscriptionActivity.stringDecode((TextView) subscriptionActivity.findViewById(R.id.tvGenre), "Genre: " + genre1);
                            subscriptionActivity.findViewById(R.id.tvGenre).setVisibility(View.VISIBLE);
                        }
                    }
                    List<String> cast = new ArrayList<>();
                    subscriptionActivity.findViewById(R.id.tvCast).setVisibility(View.GONE);
                    // If event_credits is missing, getJSONArray throws. The catch below records it
                    // and tvCast stays hidden, while genre and the earlier views are already set.
                    if (JO.getJSONArray("event_credits") != null && JO.getJSONArray("event_credits").length() > 0) {
                        for (programIndex = 0; programIndex < JO.getJSONArray("event_credits").length(); ++programIndex) {
                            // Each credit object carries a name array, and the names from all
                            // credits are collected into one flat cast list.
                            JSONArray jsonArray1 = JO.getJSONArray("event_credits").getJSONObject(programIndex).getJSONArray("name");
                            for (int jjj = 0; jjj < jsonArray1.length(); ++jjj) {
                                cast.add(String.valueOf(jsonArray1.get(jjj)));
                            }
                        }
                        if (cast.size() > 0) {
                            String cast1 = cast.toString();
                            cast1 = cast1.replace(", ", ", ").replaceAll("[\\[\\]]", "");
                            subscriptionActivity.stringDecode((TextView) subscriptionActivity.findViewById(R.id.tvCast), "Cast: " + cast1);
                            subscriptionActivity.findViewById(R.id.tvCast).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // A failure while filling views is only recorded. Views set before the failure
                    // keep their new values, and handleAPIFailure is not called.
                    ExceptionHandler.recordException(e);
                }
            } catch (Exception e) {
                // An error while reading the chosen entry or its times, such as a missing field or
                // an unparsable date, ends here before any view is updated.
                ExceptionHandler.recordException(e);
                ExceptionHandler.recordException(e);
            }
        } catch (Exception ae) {
            // This catch takes errors from reading the response or scanning its entries, such as
            // invalid JSON or a missing status_code, response_object, channel_id or time field. It
            // then posts handleAPIFailure to the UI thread.
            ExceptionHandler.recordException(ae);
            ExceptionHandler.recordException(ae);
            subscriptionActivity.runOnUiThread(() -> subscriptionActivity.handleAPIFailure());
        }
    }
}
