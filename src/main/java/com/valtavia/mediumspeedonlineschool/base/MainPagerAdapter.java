/*
 * Supplies a fixed set of five fragment pages, each built on demand by FragmentFactory from its
 * position and the type string given at construction.
 */
package com.valtavia.mediumspeedonlineschool.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    private String type ;
    public MainPagerAdapter(@NonNull FragmentManager fm, String type) {
        super(fm);
        this.type = type ;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each call creates a new factory and a new fragment; the adapter itself keeps no page
        // references.
        return new FragmentFactory().createForMain(position ,type);
    }

    @Override
    public int getCount() {
        // Because the count is fixed, the pager only asks for positions 0 to 4.
        return 5;
    }

}
