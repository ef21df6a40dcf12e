/*
 * Binds LoginActivity's views by looking up logo_image and button_login under a root view. It
 * assigns the image to the activity field and sends clicks to Iniciar through a debouncing
 * listener. unbind undoes both and may run only once.
 */
package com.ixsatro.mevoy.activitys;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixsatro.mevoy.R;

public class LoginActivity_ViewBinding implements Unbinder {

    private LoginActivity target;

    private View buttonLogin;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Uses the window's decor view as root, so setContentView must already have run or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.logo_image = Utils.findRequiredViewAsType(source, R.id.logo_image, "field 'logo_image'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.button_login, "method 'Iniciar'");
        buttonLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.Iniciar(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {

        LoginActivity target = this.target;
        // Nulling target before the cleanup marks the binding as cleared, so a second unbind call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.logo_image = null;

        buttonLogin.setOnClickListener(null);
        buttonLogin = null;
    }
}
