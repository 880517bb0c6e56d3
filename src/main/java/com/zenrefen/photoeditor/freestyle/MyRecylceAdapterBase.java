/*
 * Supplies do-nothing defaults for a RecyclerView adapter: no holders, no binding and zero items,
 * plus a selection-clearing hook that subclasses such as MyAdapter override.
 */
package com.zenrefen.photoeditor.freestyle;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecylceAdapterBase<MyViewHolder extends RecyclerView.ViewHolder>  extends RecyclerView.Adapter<MyViewHolder>{
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void setSelectedPositinVoid(){

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
