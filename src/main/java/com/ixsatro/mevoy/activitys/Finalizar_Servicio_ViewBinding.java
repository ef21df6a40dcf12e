/*
 * Binds Finalizar_Servicio's pager and circle indicator by id from the source view. unbind clears
 * both fields and fails if called twice.
 */
package com.ixsatro.mevoy.activitys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

import me.relex.circleindicator.CircleIndicator;

public class Finalizar_Servicio_ViewBinding implements Unbinder {
  private Finalizar_Servicio target;

  @UiThread
  public Finalizar_Servicio_ViewBinding(Finalizar_Servicio target) {
    // Binds against the window's decor view, which needs the content view already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Finalizar_Servicio_ViewBinding(Finalizar_Servicio target, View source) {
    this.target = target;

    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager_data, "field 'viewpager'", ViewPager.class);
    target.circle_indicator = Utils.findRequiredViewAsType(source, R.id.indicador, "field 'circle_indicator'", CircleIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Finalizar_Servicio target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
    target.circle_indicator = null;
  }
}
