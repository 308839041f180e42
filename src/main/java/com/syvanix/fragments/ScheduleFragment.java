/*
 * Loads the match schedule and shows it as a vertical list, with an optional coverflow-styled
 * pager of slider banners. onCreateView binds the views, enables pull-to-refresh and sends the
 * first request; each refresh sends another through loadMatches. showSchedule takes a ResModel and
 * clears the refresh and progress indicators. When the success field matches
 * AppConstants.trueValue, it fills the list and the slider. SliderPagerAdapter turns each slider
 * entry into a SliderFragment page built from that ValueHolder serialized to JSON.
 */
package com.syvanix.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvanix.Models.ReqModel;
import com.syvanix.Models.ResModel;
import com.syvanix.adapters.ScheduleListAdapter;
import com.syvanix.mybase.ApiCaller;
import com.syvanix.mybase.AppConstants;
import com.syvanix.mybase.AppPrefs;
import com.syvanix.mybase.BaseFragment;
import com.syvanix.mybase.ValueHolder;
import com.syvanix.world.R;

import java.util.ArrayList;

import me.crosswall.lib.coverflow.core.PagerContainer;

public class ScheduleFragment extends BaseFragment {

    public Context context;
    TextView titleText;
    private SwipeRefreshLayout swipeLayout;
    private ProgressBar progressBar;
    private RecyclerView matchList;
    private PagerContainer pagerContainer;

    /**
     * Rebuilt by every loadMatches call before it is put into the request.
     */
    private String requestKey = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_schedule, container, false);

        // Set to the host activity on each onCreateView.
        context = getActivity();

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        progressBar = (ProgressBar) view.findViewById(R.id.probr);
        matchList = (RecyclerView) view.findViewById(R.id.rclistmatch);
        titleText = (TextView) view.findViewById(R.id.texttitle);
        titleText.setTypeface(fonts.getMediumTypeface());
        pagerContainer = (PagerContainer) view.findViewById(R.id.pager_container);
        pagerContainer.setOverlapEnabled(true);

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A pull triggers a reload only while swipeLayout.isRefreshing() returns true.
                if (swipeLayout.isRefreshing())
                    loadMatches();
            }
        });

        // The first load runs on every view creation, independent of the refresh gesture.
        loadMatches();
        return view;
    }

    private void loadMatches() {

        //Build Key String from get_String calls
        requestKey = buildMatchName(getResources().getString(R.string.scd) + getResources().getString(R.string.Name1));

        ReqModel model = new ReqModel();
        // set Key as request data
        model.setSame(requestKey);
        // The ApiCaller is not kept; the address is the stored base value plus scheduleEndpoint
        // and a trailing slash, and the host activity, not this fragment, is passed as the first
        // argument.
        new ApiCaller(getActivity(), model, prefs.get(AppConstants.appBaseName)+prefs.scheduleEndpoint + "/", AppConstants.scheduleScreen, getClientId(), prefs.get(AppConstants.selfName));
    }


    public String getClientId() {

        // getActivity() is the context here, so the fragment has to be attached when this runs.
        return prefs.generateRandomCode(getActivity());
    }

    //Giving String to be converted to KEY
    public String buildMatchName(String str) {

        // Same digest scheme as buildTeamName in PlayerFragment: the Name resource plus str, with
        // mre as the second argument.
        return AppPrefs.digest(getResources().getString(R.string.Name) + str, getResources().getString(R.string.mre));
    }

    /**
     * A null model returns before the indicators are cleared, so both stay as they were. Any other
     * exception is printed and swallowed.
     */
    public void showSchedule(Activity activity, ResModel model) {

        if (model == null) return;
        try {

            // The indicators are cleared before the success check, so a response that does not
            // succeed still stops the spinner.
            swipeLayout.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            if (model.getSuccess().equalsIgnoreCase(AppConstants.trueValue)) {


                // The layout manager is replaced on every successful response, but the adapter
                // only when data is non-empty, so an empty result leaves the previous rows on
                // screen.
                matchList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                matchList.setFocusable(false);

                if (model.getData() != null && model.getData().size() > 0) {
                    ScheduleListAdapter adapter = new ScheduleListAdapter(activity, model.getData());
                    matchList.setAdapter(adapter);
                }
                if (model.getSlider() != null && model.getSlider().size() > 0) {
                    ViewPager vp = pagerContainer.getViewPager();
                    if (model.getSlider() != null && model.getSlider().size() > 0) {
                        SliderPagerAdapter mAdapter = new SliderPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), model.getSlider());
                        // The offscreen limit equals the page count, so every slide stays created:
                        // with 4 slides the limit is 4 and no page is destroyed while swiping.
                        vp.setOffscreenPageLimit(mAdapter.getCount());
                        vp.setAdapter(mAdapter);
                        // Applies a scale of 0.3, uses the overlapping_dimension resource as the
                        // page margin and adds no extra space between pages.
                        new me.crosswall.lib.coverflow.CoverFlow.Builder()
                                .with(vp)
                                .scale(0.3f)
                                .pagerMargin(getResources().getDimensionPixelSize(R.dimen.overlapping_dimension))
                                .spaceSize(0.0f)
                                .build();
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static, so it holds no hidden reference to the enclosing fragment; each page comes from
     * getItem by position.
     */
    static class SliderPagerAdapter
            extends FragmentPagerAdapter
    {

        ArrayList<ValueHolder> slides = new ArrayList<>();

        SliderPagerAdapter(FragmentManager fm, ArrayList<ValueHolder> mlist)
        {
            super(fm);
            // The adapter keeps the caller's list itself, not a copy, so getCount() always reflects that
            // list's current size.
            slides = mlist;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Each page receives its slide as a Gson JSON string, which SliderFragment parses back
            // into a ValueHolder.
            return SliderFragment.newInstance(new Gson().toJson(slides.get(position)));
        }

        @Override
        public int getCount()
        {
            return slides.size();
        }

    }
}
