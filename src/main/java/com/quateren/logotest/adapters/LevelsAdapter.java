/*
 * Adapts a list of ILevel items into rows for the levels screen. Each kind maps to its own view
 * type and layout, so a recycled holder is only rebound to items of the same kind, and views a
 * branch leaves untouched keep their layout defaults. Binding fills the title, subtitle and, for
 * open levels, the progress bar, and routes taps to the four LevelsListener callbacks. update
 * swaps in a new list and redraws every row.
 */
package com.quateren.logotest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quateren.logotest.R;
import com.quateren.logotest.interfaces.ILevel;
import com.quateren.logotest.type_obj.FastGameLock;
import com.quateren.logotest.type_obj.FastGameOpen;
import com.quateren.logotest.type_obj.LockLevel;
import com.quateren.logotest.type_obj.OpenLevel;
import com.quateren.logotest.type_obj.SoonLevel;

import java.util.ArrayList;

/**
 * The levels list: one view type per ILevel kind. Taps on every row but a soon level go to the
 * listener.
 */
public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.LevelViewHolder> {
    /**
     * View type ids; getItemViewType and onCreateViewHolder must agree on them, and any item
     * matching none of the first four falls to the soon type.
     */
    private static final int TYPE_FAST_GAME_OPEN = 0;
    private static final int TYPE_FAST_GAME_LOCK = 1;
    private static final int TYPE_OPEN_LEVEL = 2;
    private static final int TYPE_LOCK_LEVEL = 3;
    private static final int TYPE_SOON_LEVEL = 4;

    private LevelsListener mListener;
    /**
     * Held by reference; callers change the rows through update, which redraws them all.
     */
    private ArrayList<ILevel> mData;

    public LevelsAdapter(LevelsListener listener, ArrayList<ILevel> data) {
        mListener = listener;
        mData = data;
    }

    public void update(ArrayList<ILevel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        ILevel item = mData.get(position);
        // The instanceof tests run in a fixed order, so an item matching more than one kind takes
        // the first kind tested.
        if (item instanceof FastGameOpen)
            return TYPE_FAST_GAME_OPEN;
        if (item instanceof FastGameLock)
            return TYPE_FAST_GAME_LOCK;
        if (item instanceof OpenLevel)
            return TYPE_OPEN_LEVEL;
        if (item instanceof LockLevel)
            return TYPE_LOCK_LEVEL;
        // A null item also lands here, since instanceof is false for null; it gets the soon layout
        // and is bound with no text change and no tap.
        return TYPE_SOON_LEVEL;
    }

    @Override
    public LevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // The default branch covers the soon type and any unknown id, so a holder is always
        // created.
        switch (viewType) {
            case TYPE_FAST_GAME_OPEN:
                layout = R.layout.item_level_fast_game_open;
                break;
            case TYPE_FAST_GAME_LOCK:
                layout = R.layout.item_level_fast_game_lock;
                break;
            case TYPE_OPEN_LEVEL:
                layout = R.layout.item_level_open;
                break;
            case TYPE_LOCK_LEVEL:
                layout = R.layout.item_level_lock;
                break;
            default:
                layout = R.layout.item_level_soon;
                break;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new LevelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LevelViewHolder holder, int position) {
        ILevel item = mData.get(position);
        Context context = holder.itemView.getContext();
        // The title is the stage word, a space and the level number, for example "Stage 4" if the
        // resource reads "Stage".
        String stage = context.getString(R.string.stage) + " ";
        // Left null for soon levels and unmatched items, which makes those rows not clickable
        // below.
        View.OnClickListener clickListener = null;

        if (item instanceof FastGameOpen) {
            // Fast-game rows only set the subtitle; their title comes from their own layout.
            holder.mSubtitleTv.setText(context.getString(R.string.levels_record, ((FastGameOpen) item).getRecord()));
            clickListener = v -> mListener.onOpenFastGameClicked();
        } else if (item instanceof FastGameLock) {
            holder.mSubtitleTv.setText(context.getString(R.string.levels_solve_more_to_open, ((FastGameLock) item).getLogosLeft()));
            clickListener = v -> mListener.onLockFastGameClicked();
        } else if (item instanceof OpenLevel) {
            OpenLevel openLevel = (OpenLevel) item;
            holder.mTitleTv.setText(stage + openLevel.getLevelNum());
            holder.mSubtitleTv.setText(context.getString(R.string.levels_progress, openLevel.getSolved(), openLevel.getTotal()));
            // The max is kept at least 1: a level with 0 logos gets max 1 and progress 0, an empty
            // bar, instead of a max of 0.
            holder.mProgressBar.setMax(Math.max(openLevel.getTotal(), 1));
            holder.mProgressBar.setProgress(openLevel.getSolved());
            clickListener = v -> mListener.onOpenLevelClicked(openLevel.getLevelNum());
        } else if (item instanceof LockLevel) {
            LockLevel lockLevel = (LockLevel) item;
            holder.mTitleTv.setText(stage + lockLevel.getLevelNum());
            holder.mSubtitleTv.setText(context.getString(R.string.levels_solve_more_to_open, lockLevel.getLogosToSolve()));
            clickListener = v -> mListener.onLockLevelClick(lockLevel);
        } else if (item instanceof SoonLevel) {
            holder.mTitleTv.setText(stage + ((SoonLevel) item).getLevelNum());
            holder.mSubtitleTv.setText(R.string.levels_coming_soon);
        }

        // Both the listener and the clickable flag are set on every bind, because setting a null
        // listener alone would leave a reused row still clickable.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setClickable(clickListener != null);
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public static class LevelViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTv;
        TextView mSubtitleTv;
        /**
         * Only the open level row has one; null for the other kinds.
         */
        ProgressBar mProgressBar;

        /**
         * Views are looked up once per holder; a layout without one of these ids leaves that field
         * null.
         */
        LevelViewHolder(View itemView) {
            super(itemView);
            mTitleTv = itemView.findViewById(R.id.ItemLevelTitleTextView);
            mSubtitleTv = itemView.findViewById(R.id.ItemLevelSubtitleTextView);
            mProgressBar = itemView.findViewById(R.id.ItemLevelProgressBar);
        }
    }

    /**
     * Implemented by the screen that owns the list; a locked level passes its whole item so the
     * handler can read what it needs to unlock it.
     */
    public interface LevelsListener {
        void onOpenLevelClicked(int level);

        void onLockLevelClick(LockLevel lockLevel);

        void onOpenFastGameClicked();

        void onLockFastGameClicked();
    }
}
