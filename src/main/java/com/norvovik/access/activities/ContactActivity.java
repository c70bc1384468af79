package com.norvovik.access.activities;

import android.os.Bundle;
import android.widget.Button;

import com.norvovik.access.R;

/**
 * Contact screen opened from Settings for an entry (user guide, market place) the account cannot
 * use: it asks the user to contact the provider. OK and Back close it.
 */
public class ContactActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generateScreenOpen("Contact", this.getClass().getSimpleName());
        setContentView(R.layout.activity_contact);

        Button btnOk = findViewById(R.id.btnContactOk);
        setNormalButtonStyle(btnOk);
        btnOk.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                setFocusButtonStyle(btnOk);
            else
                setNormalButtonStyle(btnOk);
        });
        btnOk.setOnClickListener(view -> finish());
        btnOk.requestFocus();
    }
}
