/*
 * Adapter over a list of T with a single row layout. The base class keeps the list, inflates rows
 * and gives each bound row a click handler that reports to the OnItemClickListener. Subclasses
 * fill rows in onAchieveHolder. Every list change redraws all rows through notifyDataSetChanged.
 */
package com.sky.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with one row layout: rows are inflated from layoutId and bound in
 * onAchieveHolder; a click on a row reaches the OnItemClickListener.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {
    protected final int layoutId;
    /**
     * The list starts empty, so addDatas and clearDatas work before any setDatas call.
     */
    protected List<T> datas = new ArrayList<>();
    protected Context context;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    public List<T> getDatas() {
        return datas;
    }

    /**
     * Shows the given list (kept, not copied); null shows an empty list.
     */
    public void setDatas(List<T> datas) {
        // Null becomes a fresh empty list, so later addDatas and clearDatas never touch null.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * Appends the rows to the list.
     */
    public void addDatas(List<T> list) {
        if (list != null) {
            datas.addAll(list);
        }
        // This refresh runs even when list is null, redrawing unchanged rows.
        notifyDataSetChanged();
    }

    public void clearDatas() {
        datas.clear();
        notifyDataSetChanged();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is taken from the parent, so it stays null until the first row is created.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read at click time because rows added or removed after
                    // binding shift it. NO_POSITION falls back to the position the row was bound
                    // with.
                    int current = holder.getAdapterPosition();
                    onItemClickListener.onItemClick(v, current == RecyclerView.NO_POSITION ? position : current);
                }
            }
        });
        onAchieveHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Fills the row at the position.
     */
    protected abstract void onAchieveHolder(RecyclerHolder holder, int position);
}
