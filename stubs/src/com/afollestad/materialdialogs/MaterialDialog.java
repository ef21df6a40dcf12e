/*
 * Stand-in for material-dialogs 0.9.x, whose served build is on the pre-AndroidX support library:
 * a dialog with a title over an AndroidX RecyclerView.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MaterialDialog extends Dialog {
    private final RecyclerView recyclerView;

    /**
     * Lays out a bare title over the list with fixed sizes and pixel padding, whereas the
     * library's builder also offers content text and action buttons and themes its own layout.
     */
    private MaterialDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        title.setTextSize(20);
        title.setPadding(48, 48, 48, 24);
        layout.addView(title);
        recyclerView = new RecyclerView(builder.context);
        recyclerView.setLayoutManager(builder.layoutManager != null ? builder.layoutManager : new LinearLayoutManager(builder.context));
        recyclerView.setAdapter(builder.adapter);
        layout.addView(recyclerView);
        setContentView(layout);
        setCancelable(builder.cancelable);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public static class Builder {
        private final Context context;
        private int title;
        private boolean cancelable = true;
        private RecyclerView.Adapter<?> adapter;
        private RecyclerView.LayoutManager layoutManager;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter, RecyclerView.LayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
