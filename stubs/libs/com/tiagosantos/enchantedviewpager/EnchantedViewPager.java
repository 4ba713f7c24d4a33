// Stand-in for EnchantedViewPager (com.tiagosantos, not served by any registry here): a ViewPager
// that, once useAlpha()/useScale() are called, fades and shrinks the pages beside the centred one.
// It finds the pages by the tag ENCHANTED_VIEWPAGER_POSITION + position that adapters set.
package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class EnchantedViewPager extends ViewPager {

    public static final String ENCHANTED_VIEWPAGER_POSITION = "ENCHANTED_VIEWPAGER_POSITION";
    private static final float MIN_ALPHA = 0.5f;
    private static final float MIN_SCALE = 0.85f;
    private boolean useAlpha, useScale;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                enchant(position - 1, 0);
                enchant(position, 1 - offset);
                enchant(position + 1, offset);
            }
        });
    }

    public void useAlpha() {
        useAlpha = true;
    }

    public void useScale() {
        useScale = true;
    }

    // nearness: 1 for the centred page, 0 for a page one step away.
    private void enchant(int position, float nearness) {
        View page = findViewWithTag(ENCHANTED_VIEWPAGER_POSITION + position);
        if (page == null) {
            return;
        }
        if (useAlpha) {
            page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * nearness);
        }
        if (useScale) {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * nearness;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
