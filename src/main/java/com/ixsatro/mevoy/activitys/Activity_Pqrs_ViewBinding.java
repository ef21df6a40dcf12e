/*
 * Binds Activity_Pqrs: each form view is looked up by id in the source view and stored in the
 * activity's fields. The send button is wired to EnviarData through a debouncing listener. unbind
 * clears those fields and the listener.
 */
package com.ixsatro.mevoy.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsatro.mevoy.R;

public class Activity_Pqrs_ViewBinding implements Unbinder {
  private Activity_Pqrs target;

  private View view2131296400;

  @UiThread
  public Activity_Pqrs_ViewBinding(Activity_Pqrs target) {
    // Binds against the activity window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Activity_Pqrs_ViewBinding(final Activity_Pqrs target, View source) {
    this.target = target;

    View view;
    target.spinner_tipo_solicitud = Utils.findRequiredViewAsType(source, R.id.tipo_solicitud, "field 'spinner_tipo_solicitud'", AppCompatSpinner.class);
    target.ciudad = Utils.findRequiredViewAsType(source, R.id.ciudad, "field 'ciudad'", TextInputEditText.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextInputEditText.class);
    target.nombre_apellido = Utils.findRequiredViewAsType(source, R.id.nombre_apellido, "field 'nombre_apellido'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.enviar_data, "method 'EnviarData'");
    // The button is kept so unbind can remove its listener.
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is cast to Button before it is passed to EnviarData.
        target.EnviarData(Utils.castParam(p0, "doClick", 0, "EnviarData", 0, Button.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Activity_Pqrs target = this.target;
    // Unbinding works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spinner_tipo_solicitud = null;
    target.ciudad = null;
    target.message = null;
    target.email = null;
    target.nombre_apellido = null;

    view2131296400.setOnClickListener(null);
    view2131296400 = null;
  }
}
