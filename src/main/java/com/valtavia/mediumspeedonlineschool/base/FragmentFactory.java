/*
 * Maps a tab position to a new fragment instance on each call. Positions 1 to 4 give course,
 * question, shop and user, and any other value, including 0 and out-of-range ones, gives home.
 */
package com.valtavia.mediumspeedonlineschool.base;

import androidx.fragment.app.Fragment;

import com.valtavia.mediumspeedonlineschool.main.fragment.CourseFragment;
import com.valtavia.mediumspeedonlineschool.main.fragment.HomeFragment;
import com.valtavia.mediumspeedonlineschool.main.fragment.QuestionFragment;
import com.valtavia.mediumspeedonlineschool.main.fragment.ShopFragment;
import com.valtavia.mediumspeedonlineschool.main.fragment.UserFragment;

/**
 * Builds the pages of the main pager: home, course, question, shop, me (MainActivity's tab order).
 */
public class FragmentFactory {

    /**
     * type is not used by the mapping.
     */
    public Fragment createForMain(int position, String type) {
        switch (position) {
            case 1:
                return new CourseFragment();
            case 2:
                return new QuestionFragment();
            case 3:
                return new ShopFragment();
            case 4:
                return new UserFragment();
            default:
                return new HomeFragment();
        }
    }

    /** XingPagerAdapter's pages: the same tabs. */
    public Fragment createForStar(int position) {
        // Passes an empty type, so the pages match createForMain's.
        return createForMain(position, "");
    }
}
