/*
 * Runs a TV-style search screen. An on-screen keypad of letters and digits, plus clear, space and
 * backspace buttons, edits one shared StringBuilder, and every edit copies that builder into
 * mEditText, whose text watcher forwards the whole query to SearchFragment. Init must run before
 * setData, which wires the keypad and buttons to the views Init found. The fragment is created
 * last, so text changes before that point reach no search. Right-arrow presses from the keypad's
 * last column, the backspace button or the voice button move focus into the fragment, and pending
 * API requests are cancelled on pause, destroy, clear and the pause broadcast.
 */
package com.norvovik.access.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvovik.access.R;
import com.norvovik.access.adapter.KeypadAdapter;
import com.norvovik.access.comman.ExceptionHandler;
import com.norvovik.access.comman.MyApplication;
import com.norvovik.access.fragment.SearchFragment;
import com.norvovik.access.network.APIClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends MasterActivity implements View.OnFocusChangeListener, View.OnClickListener {

    public View searchContainer;
    public ImageView imgClear, imgSpace, imgBackspace, imgVoice;
    private RecyclerView mRecyclerView;
    public EditText mEditText;

    /**
     * Detail views of the selected result and the suggestion list; SearchFragment hands them to
     * its SearchHelper.
     */
    public TextView movieName, usaRating, movieInfo;
    public ProgressBar mLoading;
    public ImageView imgTomato;
    public VerticalGridView mVerticalGridView;

    private SearchFragment mSearchFragment;

    /**
     * The query itself. Keypad keys, digit keys, space, backspace and clear all change this
     * builder first and then rewrite mEditText from it, so after any key the field shows exactly
     * the builder's content.
     */
    public StringBuilder stringBuilderValue = new StringBuilder();

    /**
     * One instance is registered for two filters in onCreate and unregistered once in onDestroy.
     */
    private PausePlayerReceiver receiver = new PausePlayerReceiver();

    /**
     * Looks up every view the other methods use and sets up the keypad grid; setData and onClick
     * dereference these fields, so this must run first.
     */
    private void Init() {

        mRecyclerView = findViewById(R.id.recyclerViewKP);
        // Six columns per row; dispatchKeyEvent relies on this count when it takes a key's
        // position modulo 6 and treats 5 as the rightmost column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        mEditText = (EditText) findViewById(R.id.editText);

        imgClear = (ImageView) findViewById(R.id.imgClear);
        imgSpace = (ImageView) findViewById(R.id.imgSpace);
        imgBackspace = (ImageView) findViewById(R.id.imgBackspace);
        imgVoice = (ImageView) findViewById(R.id.imgVoice);

        movieName = (TextView) findViewById(R.id.movieName);
        usaRating = (TextView) findViewById(R.id.usaRating);
        movieInfo = (TextView) findViewById(R.id.movieInfo);
        mLoading = (ProgressBar) findViewById(R.id.mLoading);
        imgTomato = (ImageView) findViewById(R.id.imgTomato);
        mVerticalGridView = (VerticalGridView) findViewById(R.id.suggestionGridView);

        // Every change of the query (keypad, clear, space, backspace, suggestion) searches again;
        // an empty query brings back the full list.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until onCreate creates the fragment, which happens after Init and setData.
                if (mSearchFragment != null)
                    mSearchFragment.getSearchResult(s.toString());
            }
        });

        TextView txtTitile = (TextView) findViewById(R.id.title);
        txtTitile.setText(getString(R.string.search_title));

        // Hardware digit keys pressed while one of these buttons has focus also append their
        // digit; the same listener is given to the keypad adapter.
        imgClear.setOnKeyListener(keyListener);
        imgSpace.setOnKeyListener(keyListener);
        imgBackspace.setOnKeyListener(keyListener);
        searchContainer = findViewById(R.id.searchContainer);

    }

    private void runMoveToPermission(View view) {
        moveToPermission();
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * Handles only ACTION_DOWN. Digit keys 0 to 9 become their character and are appended through
     * search, and any other key maps to an empty value and is ignored. For example, KEYCODE_7 down
     * appends "7", while KEYCODE_DPAD_CENTER appends nothing here.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                final String value;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0:
                        value = "0";
                        break;

                    case KeyEvent.KEYCODE_1:
                        value = "1";
                        break;

                    case KeyEvent.KEYCODE_2:
                        value = "2";
                        break;

                    case KeyEvent.KEYCODE_3:
                        value = "3";
                        break;

                    case KeyEvent.KEYCODE_4:
                        value = "4";
                        break;

                    case KeyEvent.KEYCODE_5:
                        value = "5";
                        break;

                    case KeyEvent.KEYCODE_6:
                        value = "6";
                        break;

                    case KeyEvent.KEYCODE_7:
                        value = "7";
                        break;

                    case KeyEvent.KEYCODE_8:
                        value = "8";
                        break;

                    case KeyEvent.KEYCODE_9:
                        value = "9";
                        break;

                    default:
                        value = "";
                        break;
                }
                if (!value.trim().isEmpty()) {
                    search(value);
                }
            }

            // Returning false leaves every key, digits included, to the view's normal handling
            // after this listener runs.
            return false;
        }
    };

    /**
     * Appends to the shared builder and writes the whole builder into the field. setText fires
     * afterTextChanged, so each key press sends one search with the full query; for example, "AB"
     * plus "7" searches "AB7".
     */
    private void search(String value) {
        stringBuilderValue.append(value);
        mEditText.setText(stringBuilderValue.toString());
    }

    /**
     * Looks up View.setAssistBlocked by reflection at run time; if the method is missing or the
     * call fails, the exception is only recorded and the screen carries on.
     */
    private void setAssistBlocked(View view, boolean isBlocked) {
        try {
            Method method = View.class.getMethod("setAssistBlocked", boolean.class);
            method.invoke(view, isBlocked);
        } catch (NoSuchMethodException e) {
            ExceptionHandler.recordException(e);
        } catch (InvocationTargetException e) {
            ExceptionHandler.recordException(e);
        } catch (IllegalAccessException e) {
            ExceptionHandler.recordException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the screen opening before the layout is set.
        generateScreenOpen("Search", this.getClass().getSimpleName());

        setContentView(R.layout.activity_search);

        // The same receiver also gets ACTION_SCREEN_ON, but onReceive acts only on the pause
        // action, so screen-on broadcasts change nothing.
        registerBroadcastReceiver(this, receiver, new IntentFilter("ACTION_EPG_PLAYER_PAUSE"));
        registerBroadcastReceiver(this, receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

        setAssistBlocked(findViewById(android.R.id.content), true);

        Init();
        setData();

        // The fragment is placed into search_container by a committed transaction; from here on
        // the text watcher forwards queries to it.
        mSearchFragment = new SearchFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.search_container, mSearchFragment, null);
        ft.commit();
    }

    /**
     * Builds the 36 key labels as one comma-joined string, A through Z then 0 through 9, splits it
     * into keyList and gives it to the keypad adapter. With six columns the rows are A–F, G–L,
     * M–R, S–X, Y Z 0 1 2 3 and 4–9, so position 11 ("L") sits in the last column.
     */
    private void setData() {

        // A local builder, separate from the query field of the same name, so building labels
        // leaves the query untouched.
        StringBuilder stringBuilderValue = new StringBuilder();

        char alphaCh = 'A';
        // 'Z' + 1 is an int, so the loop includes 'Z' and stops after it; the digit loop below
        // works the same way.
        while (alphaCh < 'Z' + 1) {
            stringBuilderValue.append(alphaCh).append(",");
            alphaCh++;
        }

        char numCh = '0';
        while (numCh < '9' + 1) {
            stringBuilderValue.append(numCh).append(",");
            numCh++;
        }

        // Drops the final comma, so the string ends in "8,9".
        if (stringBuilderValue.length() > 0)
            stringBuilderValue.deleteCharAt(stringBuilderValue.lastIndexOf(","));

        final List<String> keyList = new ArrayList<>(Arrays.asList(stringBuilderValue.toString().split(",")));

        KeypadAdapter searchAdapterKP = new KeypadAdapter(this, keyList, keyListener);

        mRecyclerView.setAdapter(searchAdapterKP);
        searchAdapterKP.notifyDataSetChanged();
        searchAdapterKP.setOnItemClickListener(new KeypadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes keyList, so clicking the cell at position 0 appends "A".
                search(keyList.get(position));
            }
        });

        // onFocusChange and onClick below handle these three buttons.
        imgClear.setOnFocusChangeListener(this);
        imgSpace.setOnFocusChangeListener(this);
        imgBackspace.setOnFocusChangeListener(this);

        imgClear.setOnClickListener(this);
        imgSpace.setOnClickListener(this);
        imgBackspace.setOnClickListener(this);
    }

    public void onItemSelected(Object item) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any pending search request. onDestroy and the pause broadcast repeat the same
        // step.
        APIClient.cancelAPIRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the single receiver object registered twice in onCreate.
        if (this.receiver != null)
            unregisterReceiver(this.receiver);

        APIClient.cancelAPIRequest();
    }

    @Override
    public void handleOnBackPressed() {

        // Back leaves through the launch intent built by MyApplication and then finishes this
        // screen.
        startActivity(MyApplication.buildLaunchIntent(this));

        finish();
    }

    /**
     * A focused button gets a black tint and an unfocused one white; views other than the three
     * buttons are left alone.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        if (id == R.id.imgClear) {
            ImageView mImageView1 = (ImageView) findViewById(R.id.imgClear);
            if (hasFocus) {
                mImageView1.setImageTintList(ColorStateList.valueOf(Color.BLACK));

            } else {
                mImageView1.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (id == R.id.imgSpace) {
            ImageView mImageView2 = (ImageView) findViewById(R.id.imgSpace);
            if (hasFocus) {
                mImageView2.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                mImageView2.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        } else if (id == R.id.imgBackspace) {
            ImageView mImageView3 = (ImageView) findViewById(R.id.imgBackspace);
            if (hasFocus) {
                mImageView3.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            } else {
                mImageView3.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            }
        }
    }

    /**
     * Intercepts only a DPAD_RIGHT key-down. From the keypad's last column, the backspace button
     * or the voice button it moves focus into the fragment's view and consumes the event; every
     * other key, direction or focus goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                View currentFocus = getCurrentFocus();
                if (currentFocus == null)
                    return super.dispatchKeyEvent(event);
                if (currentFocus.getId() == R.id.keypadParent) {
                    // The focused keypad cell's tag is read as its int position. Position 11 gives
                    // 11 % 6 = 5 and jumps to the results, while position 10 gives 4 and moves
                    // right inside the keypad.
                    int pos1 = ((int) currentFocus.getTag()) % 6;
                    int totPos1 = 5;
                    if (pos1 == totPos1) {
                        mSearchFragment.getView().requestFocus();
                        return true;
                    } else
                        return super.dispatchKeyEvent(event);
                } else if (currentFocus.getId() == R.id.imgBackspace) {
                    mSearchFragment.getView().requestFocus();
                    return true;
                } else if (currentFocus.getId() == R.id.imgVoice) {
                    mSearchFragment.getView().requestFocus();
                    return true;
                } else return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear cancels any request in flight, recording rather than propagating a failure, so the
        // builder is still emptied and the empty text still reaches the watcher.
        if (id == R.id.imgClear) {
            try {
                APIClient.cancelAPIRequest();
            } catch (Exception e) {
                ExceptionHandler.recordException(e);
            }
            stringBuilderValue.setLength(0);
            mEditText.setText(stringBuilderValue.toString());
        } else if (id == R.id.imgSpace) {
            // Space appends to the builder and writes the result back, so "AB" becomes "AB " and
            // searches again.
            mEditText.setText(stringBuilderValue.append(" "));
        } else if (id == R.id.imgBackspace) {
            // The length check skips an empty builder, where deleteCharAt(-1) would throw; in that
            // case the text is not reset and no search runs.
            if (stringBuilderValue.length() != 0)
                mEditText.setText(stringBuilderValue.deleteCharAt(stringBuilderValue.length() - 1));
        }
    }

    /**
     * Request code 100 with a granted first result clicks the voice button again. A denial, an
     * empty result array or any other request code shows the microphone permission dialog, whose
     * button calls moveToPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            imgVoice.performClick();
        } else {

            showMessageDialog(getString(R.string.microphone_permission_message),
                    getString(R.string.microphone_permission_tittle),
                    view -> runMoveToPermission(view));
        }
    }

    /**
     * Cancels pending API requests when the pause action arrives; other actions are ignored.
     */
    public class PausePlayerReceiver extends BroadcastReceiver {
        private PausePlayerReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ACTION_EPG_PLAYER_PAUSE")) {
                APIClient.cancelAPIRequest();
            }
        }
    }
}
