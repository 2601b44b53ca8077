/*
 * Gives every item of a RecyclerView the same fixed pixel offsets on all four sides.
 */
package com.valtavia.mediumspeedonlineschool.utils.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing in px around each row of a linear list: left, right, top, bottom.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public LinearSpacingItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Offsets are the same for every item, including the first and last, so two neighbours are
        // separated by bottom plus top; for example, 8 and 8 give 16 px between them.
        outRect.set(left, top, right, bottom);
    }
}
