/*
 * Supplies a fixed set of four fragment pages, each built on demand by FragmentFactory from its
 * position alone.
 */
package com.valtavia.mediumspeedonlineschool.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class XingPagerAdapter extends FragmentStatePagerAdapter {

    private String type ;
    public XingPagerAdapter(@NonNull FragmentManager fm, String type) {
        super(fm);
        this.type = type ;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The stored type is not passed here; only the position picks the page.
        return new FragmentFactory().createForStar(position);
    }

    @Override
    public int getCount() {
        // Fixed count, so positions 0 to 3 are requested.
        return 4;
    }

}
