/*
 * Stand-in for me.crosswall.lib.coverflow.CoverFlow of the coverflow library (not served to this
 * build). Its Builder gives a ViewPager a page margin and a page transformer that shrinks the side
 * pages by scale (a page one position away is drawn at 1 - scale) and moves them by spaceSize.
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class CoverFlow {

    private CoverFlow() {
    }

    public static class Builder {

        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            final float scale = this.scale;
            final float spaceSize = this.spaceSize;
            viewPager.setPageMargin((int) pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    // position is 0 for the current page and -1 / 1 for its neighbours.
                    float offset = Math.min(Math.abs(position), 1f);
                    float pageScale = 1f - scale * offset;
                    page.setScaleX(pageScale);
                    page.setScaleY(pageScale);
                    page.setTranslationX(-spaceSize * position);
                }
            });
            return new CoverFlow();
        }
    }
}
