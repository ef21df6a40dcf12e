/*
 * Feeds a RecyclerView from a list of Placas. Each row is the platform's one-line list item, and
 * its text is set to that vehicle's plate.
 */
package com.ixsatro.mevoy.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatro.mevoy.models.Placas;

import java.util.ArrayList;

/**
 * One row per vehicle, showing its plate. Row positions are list positions.
 */
public class Adapter_placas extends RecyclerView.Adapter<Adapter_placas.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. Later changes to it show once the caller
     * notifies this adapter.
     */
    private ArrayList<Placas> array_placas;

    public Adapter_placas(ArrayList<Placas> array_placas) {
        this.array_placas = array_placas;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_1 has a single TextView with id android.R.id.text1, which ViewHolder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount()-1, so get stays in range while
        // the list is unchanged.
        holder.placa.setText(array_placas.get(position).getVehiculo_placa());
    }

    @Override
    public int getItemCount() {
        return array_placas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView placa;

        ViewHolder(View view) {
            super(view);
            placa = view.findViewById(android.R.id.text1);
        }
    }
}
