/*
 * Shows the logos of one level, given as an argument, in a three-column grid of square cells. The
 * fragment loads the level's logos from the database into one list that it shares with its
 * adapter, so reloading clears and refills that same list and then redraws. The first resume is
 * skipped because setup has just loaded the data; later resumes reload so solved states set on the
 * logo screen show up. A tap wraps the stored logo in an AppLogo and opens the logo screen.
 */
package com.quateren.logotest.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quateren.logotest.R;
import com.quateren.logotest.data_obj.ActionBarItem;
import com.quateren.logotest.data_obj.AppLogo;
import com.quateren.logotest.database.Logo;
import com.quateren.logotest.database.MyDatabase;
import com.quateren.logotest.managers.NavigationManager;
import com.quateren.logotest.utils.Logger;
import com.quateren.logotest.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows every logo of one level in a three-column grid; solved logos get a green frame and label.
 */
public class AllLogosFragment extends BaseFragment {
    private static final String LEVEL_PARAMS = "level";
    /**
     * Used both for the grid's span count and for sizing each cell's height.
     */
    private static final int COLUMNS = 3;

    private int mLevel;
    private RecyclerView mRecyclerView;
    private LogosAdapter mAdapter;
    /**
     * The same list object is given to the adapter; it must be refilled in place, since giving the
     * fragment a new list would leave the adapter showing the old one.
     */
    private ArrayList<Logo> mLogos = new ArrayList<>();
    /**
     * Set by the first onResume, so only later resumes (coming back from a logo) reload the list.
     */
    private boolean started = false;

    public static AllLogosFragment newInstance(int level) {
        Bundle args = new Bundle();
        args.putInt(LEVEL_PARAMS, level);
        AllLogosFragment fragment = new AllLogosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_all_logos;
    }

    @Override
    protected ActionBarItem getActionBarItem() {
        // The title is the stage word, a space and the level number read from the arguments, with
        // a missing bundle handled through getNonNullBundle.
        int level = MyUtils.getNonNullBundle(getArguments()).getInt(LEVEL_PARAMS);
        return ActionBarItem.createSimpleActionBar(getString(R.string.stage) + " " + level);
    }

    @Override
    protected void initBundle(Bundle data) {
        mLevel = data.getInt(LEVEL_PARAMS);
    }

    @Override
    protected void initFragmentView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.FragmentAllLogosRecyclerView);
    }

    @Override
    protected void initFragmentContent() {
        // Data is loaded before the adapter is built, so the first layout already has every logo.
        getDataFromDatabase();
        // Glide.with(this) ties the image loads to this fragment's lifecycle.
        mAdapter = new LogosAdapter(Glide.with(this), mLogos, this::openLogo);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataFromDatabase() {
        // Cleared first so a reload replaces the logos instead of adding duplicates.
        mLogos.clear();
        List<Logo> logos = MyDatabase.getInstance().getLogosByLevel(getRealm(), mLevel);
        // A null result from the database leaves the grid empty.
        if (logos != null)
            mLogos.addAll(logos);
    }

    private void openLogo(Logo logo) {
        try {
            // The AppLogo wrapper gives a logo with no stored board a fresh one; any failure is
            // logged and the grid stays open.
            NavigationManager.getInstance().goToLogoFragment(getBaseActivity(), new AppLogo(logo));
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The first resume follows the load in initFragmentContent, so it only marks the
            // fragment started.
            if (started) {
                getDataFromDatabase();
                // A full redraw updates every cell's solved frame after returning from a logo.
                mAdapter.notifyDataSetChanged();
            } else {
                started = true;
            }
        } catch (Exception e) {
            Logger.e("AppDebugger", e.getMessage(), e);
        }
    }

    private interface OnLogoClickListener {
        void onLogoClicked(Logo logo);
    }

    private static class LogosAdapter extends RecyclerView.Adapter<LogosAdapter.LogoViewHolder> {
        private final RequestManager mGlide;
        private final List<Logo> mData;
        private final OnLogoClickListener mListener;

        LogosAdapter(RequestManager glide, List<Logo> data, OnLogoClickListener listener) {
            mGlide = glide;
            mData = data;
            mListener = listener;
        }

        @Override
        public LogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_logo, parent, false);
            // square cells: a column's width, less the cell's own margins
            int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // Before the list is measured its width is 0, so the screen width is used instead.
            if (width <= 0)
                width = MyUtils.getScreenWidth();
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the height is set here; the grid sets each cell's width from its column.
            params.height = width / COLUMNS - params.leftMargin - params.rightMargin;
            view.setLayoutParams(params);
            return new LogoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LogoViewHolder holder, int position) {
            Logo logo = mData.get(position);
            // A status of 2 is treated as solved; any other value shows the plain cell.
            boolean solved = logo.getmStatus() == 2;
            holder.itemView.setBackgroundResource(solved ? R.drawable.levels_logo_cell_solved : R.drawable.levels_logo_cell);
            holder.mSolvedTv.setVisibility(solved ? View.VISIBLE : View.GONE);
            // A placeholder shows while the image loads, and loading into a reused view replaces
            // that view's earlier request.
            mGlide.load(logo.getmImgUrl()).placeholder(R.drawable.levels_logo_placeholder).into(holder.mLogoIv);
            // The click handler is rebuilt on every bind, so a reused cell opens the logo it now
            // shows.
            holder.itemView.setOnClickListener(v -> mListener.onLogoClicked(logo));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        static class LogoViewHolder extends RecyclerView.ViewHolder {
            ImageView mLogoIv;
            TextView mSolvedTv;

            LogoViewHolder(View itemView) {
                super(itemView);
                mLogoIv = itemView.findViewById(R.id.ItemLogoImageView);
                mSolvedTv = itemView.findViewById(R.id.ItemLogoSolvedTextView);
            }
        }
    }
}
