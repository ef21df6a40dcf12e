/*
 * Connects Fragment_tarjeta_control to its inflated layout. The constructor looks up every bound
 * view by id and stores it in the fragment's field, and it routes clicks on the logout icon to
 * Cerrar_sesion(View). unbind nulls all those fields and removes the click listener. A second call
 * to unbind throws instead of clearing again.
 */
package com.ixsatro.mevoy.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.ixsatro.mevoy.R;

public class Fragment_tarjeta_control_ViewBinding implements Unbinder {
  private Fragment_tarjeta_control target;

  /**
   * Holds the logout icon so that unbind can detach its listener.
   */
  private View view7f090065;

  @UiThread
  public Fragment_tarjeta_control_ViewBinding(final Fragment_tarjeta_control target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when an id is missing from the layout or the view is of
    // another type. The fragment layout must therefore contain every id bound here.
    target.name_conductor = Utils.findRequiredViewAsType(source, R.id.name_conductor, "field 'name_conductor'", TextView.class);
    target.lastname_conductor = Utils.findRequiredViewAsType(source, R.id.lastname_conductor, "field 'lastname_conductor'", TextView.class);
    target.text_rh = Utils.findRequiredViewAsType(source, R.id.text_rh, "field 'text_rh'", TextView.class);
    target.text_eps = Utils.findRequiredViewAsType(source, R.id.text_c_eps, "field 'text_eps'", TextView.class);
    target.text_arl = Utils.findRequiredViewAsType(source, R.id.text_c_arl, "field 'text_arl'", TextView.class);
    target.placa = Utils.findRequiredViewAsType(source, R.id.placa, "field 'placa'", TextView.class);
    target.num_orden = Utils.findRequiredViewAsType(source, R.id.text_num_orden, "field 'num_orden'", TextView.class);
    target.fecha_vencimiento = Utils.findRequiredViewAsType(source, R.id.text_c_fecha_vencimiento, "field 'fecha_vencimiento'", TextView.class);
    target.razopn_social = Utils.findRequiredViewAsType(source, R.id.text_razon_social, "field 'razopn_social'", TextView.class);
    target.num_nit = Utils.findRequiredViewAsType(source, R.id.text_c_nit, "field 'num_nit'", TextView.class);
    target.num_tarjeta_control = Utils.findRequiredViewAsType(source, R.id.num_tarjeta_control, "field 'num_tarjeta_control'", TextView.class);
    target.rating_text = Utils.findRequiredViewAsType(source, R.id.c_rating, "field 'rating_text'", TextView.class);
    target.rating = Utils.findRequiredViewAsType(source, R.id.rating_starts, "field 'rating'", RatingBar.class);
    target.image_perfil = Utils.findRequiredViewAsType(source, R.id.id_circular, "field 'image_perfil'", CircularImageView.class);
    // One lookup serves both the cerrar_sesion field and the click handler. castView then checks
    // that the view really is an ImageView before storing it.
    view = Utils.findRequiredView(source, R.id.cerrar_sesion, "field 'cerrar_sesion' and method 'Cerrar_sesion'");
    target.cerrar_sesion = Utils.castView(view, R.id.cerrar_sesion, "field 'cerrar_sesion'", ImageView.class);
    view7f090065 = view;
    // The debouncing listener drops extra taps in quick succession, so a double tap opens only one
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on as-is, and Cerrar_sesion(View) ignores it and shows the
        // dialog.
        target.Cerrar_sesion(p0);
      }
    });
    // These three views are bound after the listener, but still before the constructor returns.
    // onCreateView can therefore use them right after ButterKnife.bind.
    target.empresaLogo = Utils.findRequiredViewAsType(source, R.id.empresa_logo, "field 'empresaLogo'", ImageView.class);
    target.empresaFirma = Utils.findRequiredViewAsType(source, R.id.empresa_firma, "field 'empresaFirma'", ImageView.class);
    target.nameLogo = Utils.findRequiredViewAsType(source, R.id.name_logo, "field 'nameLogo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_tarjeta_control target = this.target;
    // Prevents a second unbind from running on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the views, so the views can be
    // released once the layout is gone.
    target.name_conductor = null;
    target.lastname_conductor = null;
    target.text_rh = null;
    target.text_eps = null;
    target.text_arl = null;
    target.placa = null;
    target.num_orden = null;
    target.fecha_vencimiento = null;
    target.razopn_social = null;
    target.num_nit = null;
    target.num_tarjeta_control = null;
    target.rating_text = null;
    target.rating = null;
    target.image_perfil = null;
    target.cerrar_sesion = null;
    target.empresaLogo = null;
    target.empresaFirma = null;
    target.nameLogo = null;

    // Removing the listener breaks the link from the view back to the fragment held by the click
    // handler.
    view7f090065.setOnClickListener(null);
    view7f090065 = null;
  }
}
