/*
 * A focusable toggle built from an inflated layout holding an icon button, a description text and
 * a click counter. A click flips the checked flag, and updateCheckedState then swaps the icon
 * between the on and off drawables and notifies the registered listeners. When the toggle turns
 * on, it also switches off the toggle whose id the groupWith attribute names. Gaining focus shows
 * the description and counter and applies the focused player style; losing focus restores the
 * normal style. Both styles read the video player style from SplashActivity.mStyleModel and cast
 * the context to MasterActivity to style the description text.
 */
package com.norvovik.access.comman;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norvovik.access.R;
import com.norvovik.access.activities.MasterActivity;
import com.norvovik.access.activities.SplashActivity;
import com.norvovik.access.model.style.StyleVideoPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class ToggleButtonBase extends LinearLayout {

    /** A listener for the checked state; the app:onCheckedChanged attribute registers one. */
    public interface CheckedChangeListener {
    }

    /**
     * Calls the public method named by the app:onCheckedChanged attribute, with the signature
     * (ToggleButtonBase, boolean), on the first context (or fragment) in the view's context
     * chain that declares it. The method is looked up on the first notification.
     */
    public static final class AttributeCheckedChangeListener implements CheckedChangeListener {
        public final View view;
        public final String methodName;
        /**
         * Filled in together with target on the first notification that finds the method. While it
         * stays null, the context search runs again on every notification.
         */
        public Method method;
        public Object target;

        public AttributeCheckedChangeListener(View view, String methodName) {
            this.view = view;
            this.methodName = methodName;
        }
    }

    public static final int STYLE_CHECKED;
    /**
     * Holds CheckedChangeListener objects, and notifyCheckedChanged skips null entries. Once this
     * list is non-empty, setOnClickListener ignores new click listeners.
     */
    public final ArrayList checkedChangeListeners = new ArrayList();
    public TextView mDescView;
    public TextView clickCounterView;
    public ImageButton mImageButton;
    public Drawable onStateImage;
    public Drawable offStateImage;
    public String descriptionText;
    /**
     * Flipped by the click handler or assigned by setChecked and by a grouped toggle, and read
     * through getChecked in updateCheckedState.
     */
    public boolean checked;
    /**
     * Set by disable and cleared by enable. While it is true, notifyCheckedChanged calls no
     * listener and the state icons are drawn at alpha 80 instead of 255, but clicks still flip
     * checked.
     */
    public boolean disabled;
    /**
     * updateCount shows this value only when it is above zero and showClickCountWhenNotFocused is
     * set.
     */
    public int clickCount = 0;
    public boolean showClickCountWhenNotFocused;
    /**
     * Resource id of the toggle to switch off when this one turns on. It is 0 when the attribute
     * is absent.
     */
    public int groupWithId;
    /**
     * A size in pixels that init applies as left and right padding of the wrapper, but only when
     * it is above zero.
     */
    public int customHorMargin;

    static {
        STYLE_CHECKED = 0;
    }

    public ToggleButtonBase(Context context) {
        super(context);
        this.init();
    }

    public ToggleButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);


        // The attributes have to be read before init, because init pads the wrapper with
        // customHorMargin.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ToggleButtonBase, 0, 0);
        try {
            onStateImage = a.getDrawable(R.styleable.ToggleButtonBase_onStateImage);
            offStateImage = a.getDrawable(R.styleable.ToggleButtonBase_offStateImage);
            descriptionText = a.getString(R.styleable.ToggleButtonBase_descriptionText);
            showClickCountWhenNotFocused = a.getBoolean(R.styleable.ToggleButtonBase_showClickCountWhenNotFocused, false);
            groupWithId = a.getResourceId(R.styleable.ToggleButtonBase_groupWith, 0);
            customHorMargin = a.getDimensionPixelSize(R.styleable.ToggleButtonBase_customHorMargin, 0);

            String methodName = a.getString(R.styleable.ToggleButtonBase_onCheckedChanged);
            if (methodName != null) {
                ToggleButtonBase.this.setOnCheckedChangeListener(new AttributeCheckedChangeListener(ToggleButtonBase.this, methodName));
            }
        } finally {
            // Recycling in finally releases the TypedArray even when one of the reads throws.
            a.recycle();
        }


        init();
    }

    public ToggleButtonBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ToggleButtonBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Sets the player_focus background first. When the style is active ("1"), it then recolors the
     * inner and outer circle layers, sets the border stroke, tints the icon and styles the
     * description. If anything throws, the exception is recorded and the default focus background
     * is set again.
     */
    public void setFocusPlayerStyle(ImageButton imageButton) {
        try {

            imageButton.setBackgroundResource(R.drawable.player_focus);

            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getVideo_player() != null) {
                StyleVideoPlayer style = SplashActivity.mStyleModel.getVideo_player();

                if (style.getActive().equals("1")) {

                    // The casts require the player_focus background to be a LayerDrawable with
                    // GradientDrawable layers whose ids are innerCircle and outerCircle.
                    LayerDrawable originalDrawable = (LayerDrawable) imageButton.getBackground();
                    GradientDrawable inner = (GradientDrawable) originalDrawable.findDrawableByLayerId(R.id.innerCircle);
                    GradientDrawable outer = (GradientDrawable) originalDrawable.findDrawableByLayerId(R.id.outerCircle);
                    inner.setColor(Color.parseColor(MasterActivity.checkValueIsNull(style.getFocusBackgroundColor(), "#ffffff")));
                    outer.setColor(Color.parseColor(MasterActivity.checkValueIsNull(style.getButtonBorderColor(), "#ffffff")));

                    try {
                        // A width such as "2.5px solid" becomes "2.5", which is parsed and
                        // truncated to a 2 pixel stroke. A parse failure is recorded here, so the
                        // icon tint and text styling below still run.
                        String borderWidth = style.getButtonBorderWidth().split(" ")[0].replace("px", "");
                        outer.setStroke((int) Float.parseFloat(borderWidth), Color.parseColor(MasterActivity.checkValueIsNull(style.getButtonBorderColor(), "#ffffff")));
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }

                    imageButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(MasterActivity.checkValueIsNull(style.getButtonIconFocusColor(), "#03111a"))));

                    ((MasterActivity) getContext()).getCustomFont(mDescView, style.getFontFamily());
                    ((MasterActivity) getContext()).getCustomFontColor(mDescView, style.getTextColor());
                    ((MasterActivity) getContext()).getCustomFontSize(mDescView, style.getFontSize());
                }
            }

        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            imageButton.setBackgroundResource(R.drawable.player_focus);
            ExceptionHandler.recordException(e);
        }


    }

    /**
     * Follows the same pattern as the focused style, but only the icon tint and the description
     * text are styled. The background stays the plain player_normal drawable.
     */
    public void setNormalPlayerStyle(ImageButton imageButton) {
        try {
            imageButton.setBackgroundResource(R.drawable.player_normal);

            if (SplashActivity.mStyleModel != null && SplashActivity.mStyleModel.getVideo_player() != null) {
                StyleVideoPlayer style = SplashActivity.mStyleModel.getVideo_player();

                if (style.getActive().equals("1")) {
                    imageButton.setImageTintList(ColorStateList.valueOf(Color.parseColor(MasterActivity.checkValueIsNull(style.getButtonIconColor(), "#03111a"))));

                    ((MasterActivity) getContext()).getCustomFont(mDescView, style.getFontFamily());
                    ((MasterActivity) getContext()).getCustomFontColor(mDescView, style.getTextColor());
                    ((MasterActivity) getContext()).getCustomFontSize(mDescView, style.getFontSize());
                }
            }
        } catch (Exception e) {
            ExceptionHandler.recordException(e);
            ExceptionHandler.recordException(e);
            imageButton.setBackgroundResource(R.drawable.player_normal);
        }
    }

    // Resolves the handler named by the onCheckedChanged attribute in the context chain
    // (or in an activity's fragments) and invokes it with the new state.
    public final void notifyCheckedChanged(boolean isChecked) {
        // While disabled, no listener runs, yet updateCheckedState still swaps the icon.
        if (!this.disabled) {
            Iterator iterator = this.checkedChangeListeners.iterator();

            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item != null) {
                    CheckedChangeListener listener = (CheckedChangeListener) item;
                    AttributeCheckedChangeListener attributeListener = (AttributeCheckedChangeListener) listener;
                    View view = attributeListener.view;
                    // The search runs only until a method is found; after that the cached method
                    // and target are reused.
                    if (attributeListener.method == null) {
                        String methodName = attributeListener.methodName;
                        Context context = view.getContext();

                        // Walks the context chain. Each context is checked for a matching public
                        // method (getMethod also finds inherited ones), then each fragment of a
                        // FragmentActivity, then the wrapper's base context. The first match wins.
                        search:
                        while (true) {
                            if (context != null) {
                                // A restricted context is not searched itself, but its fragments
                                // and base context still are.
                                if (!context.isRestricted()) {
                                    Class[] parameterTypes = new Class[]{ToggleButtonBase.class, Boolean.TYPE};
                                    Method found;
                                    try {
                                        found = context.getClass().getMethod(methodName, parameterTypes);
                                    } catch (NoSuchMethodException e) {
                                        found = null;
                                    }

                                    if (found != null) {
                                        attributeListener.method = found;
                                        attributeListener.target = context;
                                        break;
                                    }
                                }

                                if (context instanceof FragmentActivity) {
                                    Iterator fragments = ((FragmentActivity) context).getSupportFragmentManager().getFragments().iterator();

                                    while (fragments.hasNext()) {
                                        Fragment fragment = (Fragment) fragments.next();
                                        Class fragmentClass = fragment.getClass();
                                        Class[] parameterTypes = new Class[]{ToggleButtonBase.class, Boolean.TYPE};

                                        Method found;
                                        try {
                                            found = fragmentClass.getMethod(methodName, parameterTypes);
                                        } catch (NoSuchMethodException e) {
                                            found = null;
                                        }

                                        if (found != null) {
                                            attributeListener.method = found;
                                            attributeListener.target = fragment;
                                            break search;
                                        }
                                    }
                                }

                                // A context that is not a ContextWrapper ends the chain. Setting
                                // it to null sends the loop to the failure branch below.
                                if (!(context instanceof ContextWrapper)) {
                                    context = null;
                                    continue;
                                }

                                context = ((ContextWrapper) context).getBaseContext();
                                continue;
                            }

                            // Reached when the chain is exhausted. The failure is recorded rather
                            // than thrown, and this listener is skipped until the next
                            // notification searches again.
                            int id = view.getId();
                            String idSuffix;
                            // -1 is View.NO_ID, so a view without an id gets no suffix in the
                            // message.
                            if (id == -1) {
                                idSuffix = "";
                            } else {
                                Resources resources = view.getContext().getResources();
                                StringBuilder builder = new StringBuilder();
                                idSuffix = builder.append(" with id '").append(resources.getResourceEntryName(id)).append("'").toString();
                            }

                            ExceptionHandler.recordException(new IllegalStateException("Could not find method " + methodName + "(ToggleButtonBase, boolean) in a parent or ancestor Context for app:onCheckedChanged attribute defined on view " + view.getClass() + idSuffix));
                            return;
                        }
                    }

                    // Exceptions from the handler arrive wrapped by Method.invoke. They are
                    // recorded here, so the remaining listeners still run.
                    try {
                        Method method = attributeListener.method;
                        Object[] arguments = new Object[]{ToggleButtonBase.this, isChecked};
                        method.invoke(attributeListener.target, arguments);
                    } catch (Exception e) {
                        ExceptionHandler.recordException(e);
                    }
                }
            }
        }
    }

    /**
     * Only dims the current icon and sets the flag. Focusability and clickability are left as they
     * are, whereas enable sets both explicitly.
     */
    public final void disable() {
        if (mImageButton != null) {
            Drawable mIcon = mImageButton.getDrawable();
            if (mIcon != null)
                mIcon.setAlpha(80);
        }
        disabled = true;
    }

    public final void enable() {
        setFocusable(true);
        setClickable(true);
        if (mImageButton != null) {
            Drawable mIcon = mImageButton.getDrawable();
            if (mIcon != null)
                mIcon.setAlpha(255);
        }
        disabled = false;
    }

    /**
     * Inflates the layout into this view, collects its children and wires the focus and click
     * handling. It then shows the starting checked state and the normal style. Blocking descendant
     * focus keeps focus on this layout, so its focus listener, not the inner ImageButton, drives
     * the styling.
     */
    public final void init() {
        inflate(this.getContext(), R.layout.toggle_button, this);
        this.mDescView = this.findViewById(R.id.description);
        this.clickCounterView = this.findViewById(R.id.clickCounter);
        mImageButton = findViewById(R.id.exo_icon);
        ViewGroup toggleButtonWrapper = findViewById(R.id.toggle_button_wrapper);
        if (customHorMargin > 0) {
            toggleButtonWrapper.setPadding(customHorMargin, 0, customHorMargin, 0);
        }
        this.setOrientation(VERTICAL);
        this.setClickable(true);
        this.setFocusable(true);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setBackgroundDrawable(this.getResources().getDrawable(R.color.colorTransparent));

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mDescView.setText(descriptionText);
                    mDescView.setVisibility(View.VISIBLE);
                    // Focus may reveal the click counter, and showNormalState hides it again.
                    updateCount();
                    if (mImageButton != null) {
                        mImageButton.setBackgroundResource(R.drawable.player_focus);
                        setFocusPlayerStyle(mImageButton);
                    }
                } else {
                    showNormalState();
                }
            }
        });
        // Calls super directly because the override below drops listeners once a checked-change
        // listener exists. Clicks must always reach the toggle.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped first so that updateCheckedState sees the new value.
                checked = !checked;
                updateCheckedState();
            }
        });
        // Because this runs at construction, a listener registered from the onCheckedChanged
        // attribute is already called once here, with false unless checked was set earlier.
        this.updateCheckedState();
        this.showNormalState();
    }

    public final void updateCheckedState() {
        if (this.getChecked()) {
            if (mImageButton != null) {
                mImageButton.setImageDrawable(this.onStateImage);
                if (this.onStateImage != null)
                    this.onStateImage.setAlpha(disabled ? 80 : 255);
            }
            // Listeners hear true before the grouped toggle is switched off, so that toggle's own
            // notification with false comes afterwards.
            this.notifyCheckedChanged(true);
            // The grouped toggle is switched off when this one turns on
            View groupedView = this.getRootView().findViewById(this.groupWithId);
            if (groupedView != null) {
                ToggleButtonBase groupedButton = (ToggleButtonBase) groupedView;
                groupedButton.checked = false;
                groupedButton.updateCheckedState();
            }
        } else {
            if (mImageButton != null) {
                mImageButton.setImageDrawable(this.offStateImage);
                if (this.offStateImage != null)
                    this.offStateImage.setAlpha(disabled ? 80 : 255);
            }
            this.notifyCheckedChanged(false);
        }

    }

    public final void showNormalState() {
        // This also runs from init, so the description is set before the first focus and stays
        // invisible (INVISIBLE keeps its space) until focus arrives.
        this.mDescView.setText(this.descriptionText);
        if (mDescView != null)
            mDescView.setVisibility(View.INVISIBLE);
        if (clickCounterView != null)
            clickCounterView.setVisibility(View.INVISIBLE);
        if (mImageButton != null) {
            mImageButton.setBackgroundResource(R.drawable.player_normal);
            setNormalPlayerStyle(mImageButton);
        }
    }

    public final void updateCount() {
        // The counter appears only after at least one click, and only when the attribute allows
        // it. A count reset to 0 hides it again.
        if (clickCounterView != null) {
            if (this.clickCount > 0 && this.showClickCountWhenNotFocused) {
                clickCounterView.setVisibility(View.VISIBLE);
                clickCounterView.setText(String.valueOf(this.clickCount));
            } else {
                clickCounterView.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean getChecked() {
        return this.checked;
    }

    public CharSequence getText() {
        return this.mDescView.getText();
    }

    /**
     * Unlike the click path, this notifies listeners even when the value does not change, for
     * example setChecked(false) on an unchecked toggle.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        this.updateCheckedState();
    }

    /**
     * Adds rather than replaces, so each call registers one more listener that is notified on
     * every change.
     */
    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListeners.add(listener);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Once any checked-change listener exists, an outside click listener is ignored, so the
        // toggle's own click handler from init stays in place.
        if (this.checkedChangeListeners.size() <= 0) {
            super.setOnClickListener(listener);
        }

    }

    public void setText(int resId) {
    }

}
