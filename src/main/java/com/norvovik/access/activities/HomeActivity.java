/*
 * Home screen of the hospitality skin: it shows today's date and the time and offers two buttons,
 * Live TV and Menu. The clock starts in onResume and stops in onPause, and it posts itself on the
 * main looper so that it refreshes at each new minute. When the window attaches, the guide
 * download is queued if the stored preference reads 1. Back does not close Home; it opens
 * FinishActivity over it.
 */
package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.norvovik.access.R;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.hospitality.FreeAccessActivity;
import com.norvovik.access.preference.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Home of the hospitality skin: the current date and time, and the ways on to Live TV and to the
 * hospitality menu (FreeAccessActivity), whose Home entry and Back lead here. Back leaves the app
 * through FinishActivity.
 */
public class HomeActivity extends MasterActivity {

    private TextView txtDate, txtTime;
    private Button btnLiveTV, btnMenu;
    /**
     * Runs on the main looper, so clockTask can update the text views directly.
     */
    private final Handler clockHandler = new Handler(Looper.getMainLooper());

    /**
     * Shows the time now and runs again at the start of the next minute.
     */
    private final Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            Calendar now = Calendar.getInstance();
            updateDateTime(now);
            // The delay lands on the next whole minute. For example, at 10:15:42.300 it is 60000 -
            // (42000 + 300) = 17700 ms, which is 10:16:00.000.
            clockHandler.postDelayed(this, 60000L - (now.get(Calendar.SECOND) * 1000L + now.get(Calendar.MILLISECOND)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Home", this.getClass().getSimpleName());
        setContentView(R.layout.activity_home);

        txtDate = findViewById(R.id.txtHomeDate);
        txtTime = findViewById(R.id.txtHomeTime);
        btnLiveTV = findViewById(R.id.btnHomeLiveTV);
        btnMenu = findViewById(R.id.btnHomeMenu);

        // Both buttons take the wireframe's normal style and switch to the focus style while they
        // hold focus.
        for (Button button : new Button[]{btnLiveTV, btnMenu}) {
            setNormalButtonStyle(button);
            button.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus)
                    setFocusButtonStyle(button);
                else
                    setNormalButtonStyle(button);
            });
        }
        btnLiveTV.setOnClickListener(view -> {
            generateClickEvent("LiveTV", "Home");
            startActivity(new Intent(this, LiveTVActivity.class));
        });
        btnMenu.setOnClickListener(view -> {
            generateClickEvent("Menu", "Home");
            startActivity(new Intent(this, FreeAccessActivity.class));
            // Unlike Live TV, Home closes here, so it does not stay beneath the menu.
            finish();
        });
        // Menu is the first button to take focus when the screen opens.
        btnMenu.requestFocus();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if (AppPreferences.loadPrefs(this) == 1) {
                loadEPG();
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
        }
    }

    public void updateDateTime(Calendar calendar) {
        txtDate.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(calendar.getTime()));
        // The time follows the device's 12- or 24-hour setting.
        txtTime.setText(android.text.format.DateFormat.getTimeFormat(this).format(calendar.getTime()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any queued run first keeps a single chain of clock posts when the screen
        // resumes more than once.
        clockHandler.removeCallbacks(clockTask);
        clockTask.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        clockHandler.removeCallbacks(clockTask);
    }

    @Override
    public void handleOnBackPressed() {
        Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(this).toBundle();
        // Home is not finished, so it stays beneath FinishActivity.
        startActivity(new Intent(this, FinishActivity.class), bundle);
    }
}
