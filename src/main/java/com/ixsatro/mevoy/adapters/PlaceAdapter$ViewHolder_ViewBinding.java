/*
 * Fills the two TextView fields of a PlaceAdapter.ViewHolder from its row view and nulls them
 * again in unbind. findRequiredViewAsType throws when an id is missing from the layout or has
 * another view type.
 */
package com.ixsatro.mevoy.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

public class PlaceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaceAdapter.ViewHolder target;

  @UiThread
  public PlaceAdapter$ViewHolder_ViewBinding(PlaceAdapter.ViewHolder target, View source) {
    this.target = target;

    target.adress_text = Utils.findRequiredViewAsType(source, R.id.adress_text, "field 'adress_text'", TextView.class);
    target.contenido_data = Utils.findRequiredViewAsType(source, R.id.contenido_data, "field 'contenido_data'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaceAdapter.ViewHolder target = this.target;
    // unbind may run only once; target is cleared on the first call, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adress_text = null;
    target.contenido_data = null;
  }
}
