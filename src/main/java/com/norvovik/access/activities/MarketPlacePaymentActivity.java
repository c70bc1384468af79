package com.norvovik.access.activities;

import android.content.Intent;
import android.os.Bundle;

/**
 * Market place entry of Settings (ProfileFragment, "keyMarketPlace") for market place users:
 * opens the market place (MarketPlaceActivity), where an app is ordered, and closes.
 */
public class MarketPlacePaymentActivity extends MasterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MarketPlaceActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }
}
