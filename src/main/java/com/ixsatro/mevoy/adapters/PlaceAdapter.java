/*
 * Shows Places autocomplete predictions in a RecyclerView. Each row holds the prediction's primary
 * and secondary text, with the matched parts in bold. The list is copied at construction, so later
 * changes to the caller's list don't reach the adapter. ButterKnife fills each row's two TextViews
 * in the ViewHolder constructor.
 */
package com.ixsatro.mevoy.adapters;

import android.graphics.Typeface;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.ixsatro.mevoy.R;

import java.util.LinkedList;
import java.util.List;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.ViewHolder> {

    /**
     * Applied to the matched ranges of each prediction, so matches stand out in bold.
     */
    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD );

    private List<AutocompletePrediction> array_predicion;

    public PlaceAdapter(List<AutocompletePrediction> array_predicion) {
        // Copies into a new LinkedList; a null list throws here.
        this.array_predicion = new LinkedList<>(array_predicion);
    }

    /**
     * Returns the prediction as Object, so callers cast it back to AutocompletePrediction.
     */
    public Object getItem(int position) {
        return array_predicion.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_placegoogle,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        AutocompletePrediction item = array_predicion.get(position);

        // Passing the style makes the Places API apply it to the ranges that matched the query.
        holder.adress_text.setText(item.getPrimaryText(STYLE_BOLD));
        holder.contenido_data.setText(item.getSecondaryText(STYLE_BOLD));

    }

    @Override
    public int getItemCount() {
        return array_predicion.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

       @BindView(R.id.adress_text) TextView adress_text;
       @BindView(R.id.contenido_data) TextView contenido_data;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }  
}
