/*
 * Binds a Fragment_input_destino to an inflated layout. The constructor stores twelve views in the
 * fragment's fields and attaches seven click listeners that forward to its handlers. unbind nulls
 * those fields and detaches each listener. The hecho button serves both as a field and as a click
 * target. Calls must go constructor first, and unbind throws if it is repeated.
 */
package com.ixsatro.mevoy.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

public class Fragment_input_destino_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which treats null as already unbound.
   */
  private Fragment_input_destino target;

  /**
   * Each of the seven view fields keeps one click target so unbind can remove its listener.
   */
  private View view2131296403;

  private View view2131296416;

  private View view2131296359;

  private View view2131296417;

  private View view2131296382;

  private View view2131296528;

  private View view2131296371;

  /**
   * Must run on the main thread. Every id must be present in source, because each required lookup
   * throws on a missing id or a wrong widget type, and the fields set before the throw remain
   * assigned.
   */
  @UiThread
  public Fragment_input_destino_ViewBinding(final Fragment_input_destino target, View source) {
    this.target = target;

    View view;
    // These four are kept as plain View because no type is requested. The following lookups are
    // checked against the given widget class.
    target.view_simur = Utils.findRequiredView(source, R.id.simur, "field 'view_simur'");
    target.view_buttons_iniciar = Utils.findRequiredView(source, R.id.buttons_iniciar, "field 'view_buttons_iniciar'");
    target.view_buttons_interrumpir = Utils.findRequiredView(source, R.id.buttons_interrumpir, "field 'view_buttons_interrumpir'");
    target.view_buttons_cambiar = Utils.findRequiredView(source, R.id.buttons_cambiar, "field 'view_buttons_cambiar'");
    target.cardview_serach = Utils.findRequiredViewAsType(source, R.id.cardview_serach, "field 'cardview_serach'", CardView.class);
    target.image_qr = Utils.findRequiredViewAsType(source, R.id.image_qr, "field 'image_qr'", ImageView.class);
    // place_text must be an AutoCompleteTextView, or the lookup throws.
    target.place_text = Utils.findRequiredViewAsType(source, R.id.place_text, "field 'place_text'", AutoCompleteTextView.class);
    target.puntero = Utils.findRequiredViewAsType(source, R.id.puntero, "field 'puntero'", ImageView.class);
    target.empresaLogo = Utils.findRequiredViewAsType(source, R.id.empresa_logo, "field 'empresaLogo'", ImageView.class);
    target.empresaFirma = Utils.findRequiredViewAsType(source, R.id.empresa_firma, "field 'empresaFirma'", ImageView.class);
    target.nameLogo = Utils.findRequiredViewAsType(source, R.id.name_logo, "field 'nameLogo'", TextView.class);
    // hecho is looked up once and cast to Button for the field, and the same view is kept for its
    // listener.
    view = Utils.findRequiredView(source, R.id.hecho, "field 'hecho' and method 'Hecho'");
    target.hecho = Utils.castView(view, R.id.hecho, "field 'hecho'", Button.class);
    view2131296403 = view;
    // The debouncing listener drops repeat clicks until clicks are re-enabled on the main thread,
    // so a double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Hecho takes a Button, so the clicked view is cast first. The listener sits only on
        // hecho, which the field cast has already checked is a Button.
        target.Hecho(Utils.castParam(p0, "doClick", 0, "Hecho", 0, Button.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.iniciar_servicio, "method 'IniciarServicio'");
    view2131296416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IniciarServicio(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelar_servicio, "method 'Cancelar'");
    view2131296359 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancelar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finalizar_servicio, "method 'FinalizarServicio'");
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // FinalizarServicio takes no argument, so the clicked view is not passed on.
        target.FinalizarServicio();
      }
    });
    view = Utils.findRequiredView(source, R.id.finalizar_servicio_2, "method 'FinalizarCambiar'");
    view2131296382 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FinalizarCambiar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.interrumpir_servicio, "method 'Interrumpir'");
    view2131296528 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Interrumpir(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cambiar_destino, "method 'CambiarDestino'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.CambiarDestino(p0);
      }
    });
  }

  /**
   * Clearing this.target first makes a second call throw instead of dereferencing views that are
   * already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    Fragment_input_destino target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's view fields are null until it is bound again.
    target.view_simur = null;
    target.view_buttons_iniciar = null;
    target.view_buttons_interrumpir = null;
    target.view_buttons_cambiar = null;
    target.cardview_serach = null;
    target.image_qr = null;
    target.place_text = null;
    target.puntero = null;
    target.empresaLogo = null;
    target.empresaFirma = null;
    target.nameLogo = null;
    target.hecho = null;

    // Each anonymous listener captures target, so detaching them releases the views' references to
    // the fragment.
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
