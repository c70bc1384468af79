package com.norvovik.access.multiplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvovik.access.R;

/**
 * The players of the multi-view screen, laid out by their count: one in the centre, two side by
 * side (of equal size, or the first one larger), three as one large player with two stacked
 * beside it, four in a 2x2 grid. Slot N shows the child indexMap[N-1].
 */
public class MultiPlayerLayout extends RelativeLayout {

    /**
     * Set by the layout buttons: true for two players of equal size, false for a larger first one.
     */
    public boolean firstLayoutSelected = true;
    /**
     * How two players are laid out now (applyLayout sets it).
     */
    public boolean bothPlayersSameHeight = true;
    private int[] indexMap = {0, 1, 2, 3};

    public MultiPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The height of one player, by layout and slot: 1.0 the only player; 2.1 and 2.2 two equal
     * players; 2.3 and 2.4 two players, the first larger; 3.1 the large one of three and 3.2, 3.3
     * the two beside it; 4.1 to 4.4 the grid. The width is the height times the screen's aspect.
     */
    public int getPlayerHeight(float layout) {
        float weight = getResources().getDisplayMetrics().widthPixels / (1.0f * getResources().getDisplayMetrics().heightPixels);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        int info = getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);
        switch (Math.round(layout * 10)) {
            case 10:
                return (int) Math.min((height - info) * 0.9f, width * 0.9f / weight);
            case 21:
            case 22:
                return (int) Math.min(width * 0.48f / weight, height - info);
            case 23:
            case 31:
                return (int) Math.min(width * 0.6f / weight, height - info);
            case 24:
                return (int) Math.min(width * 0.36f / weight, height - info);
            case 32:
            case 33:
                return (int) Math.min((height - 2 * info) / 2f, width * 0.38f / weight);
            default:
                return (int) Math.min(height / 2f, width / 2f / weight);
        }
    }

    /**
     * Lays two players out in the given sizes (2.1 and 2.2, or 2.3 and 2.4).
     */
    public void applyLayout(float left, float right, int[] indexMap) {
        bothPlayersSameHeight = left == 2.1f;
        setIndexMap(indexMap);
    }

    public void setIndexMap(int[] indexMap) {
        this.indexMap = indexMap;
        arrange();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        arrange();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        arrange();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::arrange);
    }

    private void arrange() {
        int count = getChildCount();
        if (count == 0)
            return;
        float weight = getResources().getDisplayMetrics().widthPixels / (1.0f * getResources().getDisplayMetrics().heightPixels);
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        int info = getResources().getDimensionPixelOffset(R.dimen.multiplayer_channel_info_height);
        View[] slot = new View[count];
        for (int i = 0; i < count; i++)
            slot[i] = getChildAt(indexMap[i] < count ? indexMap[i] : i);
        if (count == 1) {
            int h = getPlayerHeight(1.0f);
            LayoutParams params = new LayoutParams((int) (h * weight), h + info);
            params.addRule(CENTER_IN_PARENT, -1);
            slot[0].setLayoutParams(params);
        } else if (count == 2) {
            int left = getPlayerHeight(bothPlayersSameHeight ? 2.1f : 2.3f);
            int right = getPlayerHeight(bothPlayersSameHeight ? 2.2f : 2.4f);
            int padding = Math.abs(width - ((int) (weight * left) + (int) (weight * right))) / 2;
            LayoutParams first = new LayoutParams((int) (weight * left), left + info);
            first.addRule(CENTER_VERTICAL, -1);
            first.setMargins(padding, 0, 0, 0);
            slot[0].setLayoutParams(first);
            LayoutParams second = new LayoutParams((int) (weight * right), right + info);
            second.addRule(RIGHT_OF, slot[0].getId());
            second.addRule(CENTER_VERTICAL, -1);
            slot[1].setLayoutParams(second);
        } else if (count == 3) {
            int large = getPlayerHeight(3.1f), small = getPlayerHeight(3.2f);
            int padding = (height - 2 * small) / 2;
            LayoutParams first = new LayoutParams((int) (weight * large), large + info);
            first.addRule(CENTER_VERTICAL, -1);
            slot[0].setLayoutParams(first);
            LayoutParams top = new LayoutParams((int) (weight * small), small);
            top.setMargins(0, padding - info / 2, 0, 0);
            top.addRule(RIGHT_OF, slot[0].getId());
            top.addRule(ALIGN_PARENT_TOP, -1);
            slot[1].setLayoutParams(top);
            LayoutParams bottom = new LayoutParams((int) (weight * small), small);
            bottom.setMargins(0, 0, 0, padding + info / 2);
            bottom.addRule(RIGHT_OF, slot[0].getId());
            bottom.addRule(ALIGN_PARENT_BOTTOM, -1);
            slot[2].setLayoutParams(bottom);
        } else {
            int h = getPlayerHeight(4.1f);
            for (int i = 0; i < 4 && i < count; i++) {
                LayoutParams params = new LayoutParams((int) (weight * h), h);
                if (i % 2 == 1)
                    params.addRule(RIGHT_OF, slot[i - 1].getId());
                params.addRule(i < 2 ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM, -1);
                slot[i].setLayoutParams(params);
            }
        }
    }
}
