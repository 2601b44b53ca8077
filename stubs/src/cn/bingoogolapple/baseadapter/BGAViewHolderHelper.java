// Stand-in for BGA BaseAdapter's view holder helper (library not served): cached child lookups, text/visibility setters, child click wiring.
package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BGAViewHolderHelper {
    protected final SparseArray<View> mViews = new SparseArray<>();
    protected BGARecyclerViewAdapter<?> mAdapter;
    protected RecyclerView mRecyclerView;
    protected BGARecyclerViewHolder mRecyclerViewHolder;

    public BGAViewHolderHelper(BGARecyclerViewAdapter<?> adapter, RecyclerView recyclerView, BGARecyclerViewHolder holder) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        mRecyclerViewHolder = holder;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mRecyclerViewHolder.itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ImageView getImageView(int viewId) {
        return getView(viewId);
    }

    public TextView getTextView(int viewId) {
        return getView(viewId);
    }

    public void setText(int viewId, CharSequence text) {
        getTextView(viewId).setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }

    public void setItemChildClickListener(int viewId) {
        getView(viewId).setOnClickListener(v -> {
            if (mAdapter.mOnItemChildClickListener != null) {
                mAdapter.mOnItemChildClickListener.onItemChildClick(mRecyclerView, v, mRecyclerViewHolder.getAdapterPosition());
            }
        });
    }

    public void setItemChildLongClickListener(int viewId) {
        getView(viewId).setOnLongClickListener(v -> mAdapter.mOnItemChildLongClickListener != null
                && mAdapter.mOnItemChildLongClickListener.onItemChildLongClick(mRecyclerView, v, mRecyclerViewHolder.getAdapterPosition()));
    }
}
