/*
 * RecyclerView adapter over a mutable ArrayList: subclasses create holders in onCreateView and
 * bind them in the two-argument onBindViewHolder, while payload binds go to onUpdateHolder. Every
 * holder gets click and long-click handlers that report the row's current position to the listener
 * stored by getListener. updateDataClear and updateData change the list in place and then refresh
 * all rows.
 */
package com.valtavia.mediumspeedonlineschool.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bagua.forum.ui.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses build holders in onCreateView and bind them; a tap
 * or long press on a row reaches the listener set with getListener.
 */
public abstract class ProBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> list;
    private ItemClickListener listener;

    public ProBaseAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void onUpdateHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = onCreateView(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so it may be set after holders exist;
            // getAdapterPosition can be RecyclerView.NO_POSITION while rows are changing.
            if (listener != null) listener.onItemClick(holder.getAdapterPosition());
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener == null) return false;
            listener.onLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press so no click follows; without a listener the
            // press is left unhandled.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) onBindViewHolder(holder, position);
        else onUpdateHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public ArrayList<T> getList() {
        return list;
    }

    public void getListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the rows (first page). */
    public void updateDataClear(List<T> data) {
        // Passing the adapter's own list would clear it before copying, so in that case the method
        // only refreshes.
        if (data != list) {
            list.clear();
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Appends the rows (later pages). */
    public void updateData(List<T> data) {
        // Skipping the adapter's own list avoids appending a list to itself.
        if (data != list) list.addAll(data);
        notifyDataSetChanged();
    }
}
