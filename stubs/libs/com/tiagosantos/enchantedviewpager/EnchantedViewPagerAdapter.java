// Stand-in for EnchantedViewPagerAdapter (com.tiagosantos, not served by any registry here): a
// PagerAdapter over the list it is given; subclasses make the pages and tag them with
// EnchantedViewPager.ENCHANTED_VIEWPAGER_POSITION + position.
package com.tiagosantos.enchantedviewpager;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class EnchantedViewPagerAdapter extends PagerAdapter {

    private final List<?> list;

    public EnchantedViewPagerAdapter(List<?> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
