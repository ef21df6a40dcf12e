/*
 * Assigns MenuActivity's annotated fields from views found in the layout and wires the audio
 * button's click to MenuActivity.Audio. unbind undoes all of this and throws if it is called a
 * second time.
 */
package com.ixsatro.mevoy.activitys;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixsatro.mevoy.R;

import me.relex.circleindicator.CircleIndicator;

public class MenuActivity_ViewBinding implements Unbinder {
  private MenuActivity target;

  /**
   * Keeps the audio button so unbind can remove its click listener.
   */
  private View view7f090045;

  @UiThread
  public MenuActivity_ViewBinding(MenuActivity target) {
    // Searches for the views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MenuActivity_ViewBinding(final MenuActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when a view is missing or has another type, so a layout
    // mismatch shows up at bind time.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_data, "field 'viewpager'", ViewPager.class);
    target.circle_indicator = Utils.findRequiredViewAsType(source, R.id.indicador, "field 'circle_indicator'", CircleIndicator.class);
    target.video_promo = Utils.findRequiredViewAsType(source, R.id.video_promo, "field 'video_promo'", VideoView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.audio_tag_2, "field 'audio_tag' and method 'Audio'");
    target.audio_tag = Utils.castView(view, R.id.audio_tag_2, "field 'audio_tag'", FloatingActionButton.class);
    view7f090045 = view;
    // Debounced listener; the clicked view is cast back to FloatingActionButton before it is
    // passed to Audio.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Audio(Utils.castParam(p0, "doClick", 0, "Audio", 0, FloatingActionButton.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.circle_indicator = null;
    target.video_promo = null;
    target.frameLayout = null;
    target.audio_tag = null;

    view7f090045.setOnClickListener(null);
    view7f090045 = null;
  }
}
