/*
 * Animates ViewPager pages by their position. Pages at or left of centre stay full size, a page
 * entering from the right fades and shrinks, and pages more than one width away are hidden.
 */
package com.ixsatro.mevoy.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        //generate image page transformer
        int pageWidth = page.getWidth();

        if(position < -1){
            page.setAlpha(0);
        }else if(position <= 0){
            //[-1,0] , left page in horizontal viewpager
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }else if(position<=1){
            //(0,1] , right page in horizontal viewpager
            page.setAlpha(1 -position);
            page.setTranslationX(pageWidth * -position);
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25 *
            // 0.5 = 0.875, and alpha is 0.5.
            float scaleFactor = MIN_SCALE + (1-MIN_SCALE)*(1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else{
            //position > 1
            page.setAlpha(0);
        }
    }
}
