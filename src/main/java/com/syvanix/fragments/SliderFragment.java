/*
 * Displays one slider banner image loaded with Glide, with a progress bar shown until the load
 * succeeds or fails. newInstance stores the banner's JSON in the fragment arguments, onCreate
 * reads it back, and onCreateView parses it into a ValueHolder whose getValue() is the image
 * source.
 */
package com.syvanix.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.google.gson.Gson;
import com.syvanix.mybase.ValueHolder;
import com.syvanix.world.R;

public class SliderFragment extends Fragment {

    /**
     * Raw JSON from the arguments, kept so that each onCreateView can parse it again.
     */
    String bannerJson;

    private ValueHolder banner;

    /**
     * The JSON is stored under "ARG_RES_ID", which is the same key onCreate(Bundle) reads back. Build
     * pages through this method so that key is always present.
     */
    public static SliderFragment newInstance(String value) {
        SliderFragment frag = new SliderFragment();
        Bundle b = new Bundle();
        b.putString("ARG_RES_ID", value);
        frag.setArguments(b);
        return frag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation of the fragment by the framework, so the JSON is still
        // there after a restore.
        bannerJson = getArguments().getString("ARG_RES_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View layout = inflater.inflate(R.layout.homeslider_item_view, container, false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.imgBanner);


        // bannerJson must parse as a ValueHolder, because getValue() is called on the result.
        banner = new Gson().fromJson(bannerJson, ValueHolder.class);


        final ProgressBar imageProgressBar = (ProgressBar) layout.findViewById(R.id.progress_bar);
        // Shown before the load starts; only the two listener callbacks hide it.
        imageProgressBar.setVisibility(View.VISIBLE);

        // If the host activity is finishing, no load starts and the progress bar stays visible.
        if ( !getActivity().isFinishing()) {
            //load the image

            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_warning);


            // The image is fitted inside the view, both source and transformed data are cached on
            // disk, and ic_warning shows while loading.
            Glide.with(getActivity())
                    .load(banner.getValue())
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide carry on with its default failure
                            // handling for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageProgressBar.setVisibility(View.GONE);
                            // Returning false lets Glide set the loaded drawable on imageView as
                            // usual.
                            return false;
                        }
                    })
                    .into(imageView);
        }



        return layout;
    }

}
