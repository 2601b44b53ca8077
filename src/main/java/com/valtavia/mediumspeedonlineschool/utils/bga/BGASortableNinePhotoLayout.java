/*
 * Shows a list of photo paths as a grid of square cells and reports taps, delete taps and drag
 * reorders to a Delegate, which decides what to do with them. mData is shared by the adapter, the
 * drag callback and the public setters. Every change to the list or to a display flag is followed
 * by an adapter notify so the cells match mData. The optional add cell is not stored in mData: the
 * adapter appends it after the last photo, so photo positions and list indexes stay equal.
 */
package com.valtavia.mediumspeedonlineschool.utils.bga;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * A three-column grid of photo paths with a "+" cell while below the maximum; editable grids show
 * a delete mark on each photo, sortable ones reorder by long-press drag.
 */
public class BGASortableNinePhotoLayout extends RecyclerView {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_PLUS = 1;

    /**
     * Adapter positions 0 to size-1 index this list directly, and the add cell, when shown, sits
     * at position size.
     */
    private ArrayList<String> mData = new ArrayList<>();
    /**
     * Only decides whether the add cell is shown; nothing here stops the list itself from growing
     * past it.
     */
    private int mMaxItemCount = 9;
    private boolean mEditable;
    private boolean mPlusEnable;
    private boolean mSortable;
    private Delegate mDelegate;
    private final PhotoAdapter mAdapter = new PhotoAdapter();

    public BGASortableNinePhotoLayout(Context context) {
        this(context, null);
    }

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns, so with the square cells below, nine photos form a 3 by 3 block.
        setLayoutManager(new GridLayoutManager(context, 3));
        // With nested scrolling off, the grid does not take part in nested scrolls, which suits a
        // grid placed inside another scrolling view.
        setNestedScrollingEnabled(false);
        setAdapter(mAdapter);
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                int flags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // Drag in all four directions and no swipe directions. Zero flags means no drag at
                // all unless the grid is both sortable and editable and the cell is a photo, so
                // the add cell can never be picked up.
                return mSortable && mEditable && viewHolder.getItemViewType() == TYPE_PHOTO ? makeMovementFlags(flags, 0) : 0;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder from, ViewHolder to) {
                // Refusing a drop onto the add cell keeps it after every photo.
                if (to.getItemViewType() != TYPE_PHOTO) {
                    return false;
                }
                int fromPosition = from.getAdapterPosition();
                int toPosition = to.getAdapterPosition();
                // Removing first and then inserting moves a single entry; for example, [a, b, c]
                // moved from 0 to 2 becomes [b, c, a].
                mData.add(toPosition, mData.remove(fromPosition));
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                if (mDelegate != null) {
                    // The delegate gets the already reordered list, the same object that getData
                    // returns.
                    mDelegate.onNinePhotoItemExchanged(BGASortableNinePhotoLayout.this, fromPosition, toPosition, mData);
                }
                return true;
            }

            // Never reached, because the movement flags grant no swipe directions.
            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(this);
    }

    public void setMaxItemCount(int maxItemCount) {
        mMaxItemCount = maxItemCount;
        // Rebinding everything lets getItemCount add or drop the add cell under the new limit.
        mAdapter.notifyDataSetChanged();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        // Editable changes both the add cell's presence and each delete mark's visibility, so all
        // cells are rebound.
        mAdapter.notifyDataSetChanged();
    }

    public void setPlusEnable(boolean plusEnable) {
        mPlusEnable = plusEnable;
        mAdapter.notifyDataSetChanged();
    }

    public void setSortable(boolean sortable) {
        // No notify is needed, because getMovementFlags reads this flag each time a drag starts.
        mSortable = sortable;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setData(ArrayList<String> data) {
        // Null becomes an empty list; otherwise the grid keeps its own copy, so later changes to
        // the caller's list do not reach it.
        mData = data == null ? new ArrayList<>() : new ArrayList<>(data);
        mAdapter.notifyDataSetChanged();
    }

    public ArrayList<String> getData() {
        // Returns the live list, not a copy.
        return mData;
    }

    public void addMoreData(ArrayList<String> data) {
        if (data != null) {
            // Appends without checking mMaxItemCount; once the size reaches it, getItemCount
            // simply shows no add cell.
            mData.addAll(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    public void removeItem(int position) {
        // The delete mark only reports the tap, so the delegate has to call this to actually
        // remove a photo; ArrayList throws on a position outside 0 to size-1.
        mData.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        // Counts photos only, never the add cell.
        return mData.size();
    }

    private class PhotoAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // One extra cell for adding, only when editable, add is enabled and there is room; for
            // example, 5 photos with a limit of 9 gives 6 cells, while 9 photos gives 9.
            return mData.size() + (mEditable && mPlusEnable && mData.size() < mMaxItemCount ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return position < mData.size() ? TYPE_PHOTO : TYPE_PLUS;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Four density-independent pixels converted to pixels, for example 12 px at density 3.
            int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
            FrameLayout cell = new FrameLayout(context) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Passing the width spec as the height spec makes every cell square, whatever
                    // height its layout params ask for.
                    super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                }
            };
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(margin, margin, margin, margin);
            if (viewType == TYPE_PLUS) {
                TextView plus = new TextView(context);
                plus.setText("+");
                plus.setTextSize(32);
                plus.setTextColor(0xFF999999);
                plus.setGravity(Gravity.CENTER);
                plus.setBackgroundColor(0xFFF0F0F0);
                // Child 0 of an add cell is this text; the click wiring below relies on that
                // index.
                cell.addView(plus, lp);
            } else {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // In a photo cell, child 0 is the image and child 1 is the delete mark that
                // follows, sized 20 dp and pinned to the top end corner.
                cell.addView(image, lp);
                TextView delete = new TextView(context);
                delete.setText("×");
                delete.setTextColor(Color.WHITE);
                delete.setGravity(Gravity.CENTER);
                delete.setBackgroundColor(0x99000000);
                int size = (int) (20 * context.getResources().getDisplayMetrics().density);
                cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            }
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            ViewHolder holder = new ViewHolder(cell) {
            };
            // Listeners use the holder's current position at click time rather than the creation
            // position, which moves and recycling change.
            cell.getChildAt(0).setOnClickListener(v -> onCellClick(holder, v, false));
            if (viewType == TYPE_PHOTO) {
                cell.getChildAt(1).setOnClickListener(v -> onCellClick(holder, v, true));
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (holder.getItemViewType() == TYPE_PHOTO) {
                ViewGroup cell = (ViewGroup) holder.itemView;
                Glide.with(cell).load(mData.get(position)).into((ImageView) cell.getChildAt(0));
                // The delete mark is bound on every call, so a recycled cell follows the current
                // editable flag.
                cell.getChildAt(1).setVisibility(mEditable ? VISIBLE : GONE);
            }
        }

        private void onCellClick(ViewHolder holder, View view, boolean delete) {
            int position = holder.getAdapterPosition();
            // NO_POSITION occurs while the adapter has pending changes for this holder; such a
            // click is dropped.
            if (mDelegate == null || position == NO_POSITION) {
                return;
            }
            if (holder.getItemViewType() == TYPE_PLUS) {
                mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData);
            } else if (delete) {
                mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData.get(position), mData);
            } else {
                mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, view, position, mData.get(position), mData);
            }
        }
    }

    public interface Delegate {
        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models);

        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models);
    }
}
