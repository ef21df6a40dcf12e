/*
 * Connects a Fragment_calculo_tarifa to the views of an inflated layout. The constructor looks up
 * fourteen views by id and stores them in the fragment's fields. It then attaches six click
 * listeners that forward to the fragment's handler methods. unbind reverses both steps, nulling
 * the fields and detaching each listener. The target field records whether bindings are live, so
 * calls must go constructor first and unbind at most once.
 */
package com.ixsatro.mevoy.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

public class Fragment_calculo_tarifa_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which uses a null value to detect an earlier
   * unbind.
   */
  private Fragment_calculo_tarifa target;

  /**
   * Each of the six view fields keeps one click target so unbind can later remove its listener.
   */
  private View view2131296359;

  private View view2131296412;

  private View view2131296528;

  private View view2131296371;

  private View view2131296510;

  private View view2131296382;

  /**
   * Must run on the main thread. Every id below must exist in source, because each required lookup
   * throws when an id is missing or has the wrong widget type, and any fields assigned before the
   * throw stay set.
   */
  @UiThread
  public Fragment_calculo_tarifa_ViewBinding(final Fragment_calculo_tarifa target, View source) {
    this.target = target;

    View view;
    // These two are stored as plain View because no widget class is requested. The lookups that
    // follow are checked against the class given as the last argument.
    target.buttons_interrumpir = Utils.findRequiredView(source, R.id.container_interrumpir, "field 'buttons_interrumpir'");
    target.buttons_cambiar = Utils.findRequiredView(source, R.id.conatiner_buttons, "field 'buttons_cambiar'");
    target.precio_total = Utils.findRequiredViewAsType(source, R.id.precio_total, "field 'precio_total'", TextView.class);
    target.linear_button_iniciar = Utils.findRequiredViewAsType(source, R.id.linear_button_iniciar, "field 'linear_button_iniciar'", LinearLayout.class);
    target.resp_banderazo = Utils.findRequiredViewAsType(source, R.id.resp_banderazo, "field 'resp_banderazo'", TextView.class);
    target.resp_servico_puerta = Utils.findRequiredViewAsType(source, R.id.resp_servicio_puerta, "field 'resp_servico_puerta'", TextView.class);
    target.tiempo_estimado = Utils.findRequiredViewAsType(source, R.id.resp_tiempo_estimado, "field 'tiempo_estimado'", TextView.class);
    target.distancia_calculada = Utils.findRequiredViewAsType(source, R.id.resp_distancia_calculada, "field 'distancia_calculada'", TextView.class);
    target.image_qr = Utils.findRequiredViewAsType(source, R.id.image_qr, "field 'image_qr'", ImageView.class);
    target.empresaLogo = Utils.findRequiredViewAsType(source, R.id.empresa_logo, "field 'empresaLogo'", ImageView.class);
    target.empresaFirma = Utils.findRequiredViewAsType(source, R.id.empresa_firma, "field 'empresaFirma'", ImageView.class);
    target.nameLogo = Utils.findRequiredViewAsType(source, R.id.name_logo, "field 'nameLogo'", TextView.class);
    target.recargo_aeropuerto = Utils.findRequiredViewAsType(source, R.id.recargo_aeropuerto, "field 'recargo_aeropuerto'", TextView.class);
    target.recargo_nocturno = Utils.findRequiredViewAsType(source, R.id.recargo_nocturno, "field 'recargo_nocturno'", TextView.class);
    // The shared local view holds each click target in turn and is copied into its own field
    // before the next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.cancelar_servicio, "method 'Cancelar'");
    view2131296359 = view;
    // The debouncing listener drops further clicks until the main thread re-enables clicks, so a
    // double tap does not run Cancelar twice. Each handler receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Cancelar(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iniciar_servicio, "method 'IniciarServicio'");
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.IniciarServicio(p0);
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
    view = Utils.findRequiredView(source, R.id.finalizar_servicio, "method 'Finalizar'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Finalizar(p0);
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
  }

  /**
   * Clearing this.target before anything else makes a repeated call fail with a clear
   * IllegalStateException instead of hitting view fields that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    Fragment_calculo_tarifa target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields in the fragment sees null, so the fragment must not
    // touch them until it is bound again.
    target.buttons_interrumpir = null;
    target.buttons_cambiar = null;
    target.precio_total = null;
    target.linear_button_iniciar = null;
    target.resp_banderazo = null;
    target.resp_servico_puerta = null;
    target.tiempo_estimado = null;
    target.distancia_calculada = null;
    target.image_qr = null;
    target.empresaLogo = null;
    target.empresaFirma = null;
    target.nameLogo = null;
    target.recargo_aeropuerto = null;
    target.recargo_nocturno = null;

    // The anonymous listeners capture target, so detaching them drops each view's reference to the
    // fragment.
    view2131296359.setOnClickListener(null);
    view2131296359 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
    view2131296528.setOnClickListener(null);
    view2131296528 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
  }
}
