/*
 * Binds a Fragment_calificar_servicio to its layout. The constructor fills the rating bar, card,
 * fare text, logo and name fields and routes clicks on the card to Pqrs, and unbind clears them
 * again, at most once.
 */
package com.ixsatro.mevoy.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

public class Fragment_calificar_servicio_ViewBinding implements Unbinder {
  private Fragment_calificar_servicio target;

  private View view2131296541;

  @UiThread
  public Fragment_calificar_servicio_ViewBinding(final Fragment_calificar_servicio target,
      View source) {
    this.target = target;

    View view;
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_starts, "field 'ratingBar'", RatingBar.class);
    // The card is both a field and a click target, so it is looked up once and cast to CardView
    // for the field, while the uncast view is kept for the listener.
    view = Utils.findRequiredView(source, R.id.pqrs_data, "field 'cardView' and method 'Pqrs'");
    target.cardView = Utils.castView(view, R.id.pqrs_data, "field 'cardView'", CardView.class);
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Pqrs(p0);
      }
    });
    target.tarifa = Utils.findRequiredViewAsType(source, R.id.tarifaa, "field 'tarifa'", TextView.class);
    target.empresaLogo = Utils.findRequiredViewAsType(source, R.id.empresa_logo, "field 'empresaLogo'", ImageView.class);
    target.nameLogo = Utils.findRequiredViewAsType(source, R.id.name_logo, "field 'nameLogo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_calificar_servicio target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.cardView = null;
    target.tarifa = null;
    target.empresaLogo = null;
    target.nameLogo = null;

    // Removing the listener drops the card's captured reference to the fragment.
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
  }
}
