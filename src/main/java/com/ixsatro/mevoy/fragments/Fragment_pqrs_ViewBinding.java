/*
 * Connects Fragment_pqrs to its inflated layout. The constructor looks up each bound view by id,
 * stores it in the fragment's field, and routes clicks on the send button to EnviarData. unbind
 * reverses this by clearing the fields and the listener, and it may run only once.
 */
package com.ixsatro.mevoy.fragments;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsatro.mevoy.R;

public class Fragment_pqrs_ViewBinding implements Unbinder {
  private Fragment_pqrs target;

  /**
   * Holds the send button so that unbind can remove its click listener.
   */
  private View view7f090090;

  @UiThread
  public Fragment_pqrs_ViewBinding(final Fragment_pqrs target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, so the
    // layout must contain all five views.
    target.spinner_tipo_solicitud = Utils.findRequiredViewAsType(source, R.id.tipo_solicitud, "field 'spinner_tipo_solicitud'", AppCompatSpinner.class);
    target.ciudad = Utils.findRequiredViewAsType(source, R.id.ciudad, "field 'ciudad'", TextInputEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextInputEditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.nombre_apellido = Utils.findRequiredViewAsType(source, R.id.nombre_apellido, "field 'nombre_apellido'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.enviar_data, "method 'EnviarData'");
    view7f090090 = view;
    // The debouncing listener drops extra clicks that come in quick succession, which keeps a
    // double tap from starting two sends.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to Button to match the parameter of EnviarData.
        target.EnviarData(Utils.castParam(p0, "doClick", 0, "EnviarData", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Fragment_pqrs target = this.target;
    // A second call throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner_tipo_solicitud = null;
    target.ciudad = null;
    target.message = null;
    target.email = null;
    target.nombre_apellido = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
  }
}
