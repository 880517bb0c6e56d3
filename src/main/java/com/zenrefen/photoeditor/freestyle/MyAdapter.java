/*
 * Feeds a RecyclerView of Freestyle thumbnails, loading each item's link into its image with
 * Picasso, and tracks one highlighted item. The adapter itself is the click listener on every item
 * view. It finds the clicked position through the RecyclerView captured in
 * onAttachedToRecyclerView, resets the old highlight, reports the position to the
 * CurrentCollageIndexChangedListener and, when setSelectedView is true, highlights the clicked
 * view. onBindViewHolder repaints backgrounds from selectedPosition so recycled views show the
 * right color.
 */
package com.zenrefen.photoeditor.freestyle;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.adapters.Freestyle;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MyAdapter extends MyRecylceAdapterBase<MyAdapter.ViewHolder> implements View.OnClickListener{


    private static final String TAG = "test";
    /**
     * Starts at 0, so the first item is highlighted until a click or setSelectedPositinVoid
     * changes it; -1 matches no item.
     */
    int selectedPosition;
    View selectedListItem;
    int colorDefault;
    int colorSelected;
    public ArrayList<Freestyle> freestyles;
    public interface CurrentCollageIndexChangedListener{
        void onIndexChanged(int collageIndex);
    }
    CurrentCollageIndexChangedListener currentIndexlistener;
    RecyclerView recylceView;
    private String path ;

    public void setData(ArrayList<Freestyle> array) {
        this.freestyles= array;
    }

    public interface PatternResIdChangedListener{
        void onPatternResIdChanged(int resId);
    }
    PatternResIdChangedListener patternResIdListener;
    boolean isPattern=false;
    boolean setSelectedView=true;
    /**
     * asset is kept in path; isPattern switches thumbnails to center-crop, and setSelectedView
     * decides whether clicks move the highlight.
     */
    public MyAdapter(ArrayList<Freestyle> array,String asset,CurrentCollageIndexChangedListener listener,int colorDefault,int colorSelected,boolean isPattern,boolean setSelectedView) {
        this.freestyles = array;
        this.currentIndexlistener =listener;
        this.colorDefault=colorDefault;
        this.colorSelected=colorSelected;
        this.isPattern=isPattern;
        this.setSelectedView=setSelectedView;
        path=asset;


    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_item, null);
        ViewHolder viewHolder = new ViewHolder(view,isPattern);
        view.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setItem(freestyles.get(position).getLink());
        Picasso.get().load(freestyles.get(position).getLink()).into(holder.imageView);
        // The background is set on every bind because a recycled view may still carry the selected
        // color from another position.
        if(selectedPosition ==position)holder.itemView.setBackgroundColor(colorSelected);
        else holder.itemView.setBackgroundColor(colorDefault);
    }

    @Override
    public int getItemCount() {
        return freestyles.size();
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recylceView=recyclerView;
    }


    /**
     * Clears the selection without notifying the adapter, so views already on screen keep their
     * colors until they are rebound.
     */
    @Override
    public void setSelectedPositinVoid() {
        selectedListItem =null;
        selectedPosition=-1;
    }

    @Override
    public void onClick(View view) {
        // Relies on recylceView, which is set only in onAttachedToRecyclerView.
        int position = recylceView.getChildPosition(view);
        //restor previous itemView
        RecyclerView.ViewHolder holder =  recylceView.findViewHolderForPosition(selectedPosition);
        // The holder is null when the old position is -1 or has no laid-out view; onBindViewHolder
        // resets that item's color when it is shown again.
        if(holder!=null){
            if(holder.itemView!=null)holder.itemView.setBackgroundColor(colorDefault);
        }

        if( selectedListItem!=null){
            Log.d(TAG, "selectedListItem " + position);
        }
        if(isPattern){

            currentIndexlistener.onIndexChanged(position);

        }
        else{

            //change collageIndex;
            currentIndexlistener.onIndexChanged(position);
        }

        // With setSelectedView false the listener is still told, but selectedPosition and the
        // highlight stay as they were.
        if(setSelectedView) {
            selectedPosition = position;
            view.setBackgroundColor(colorSelected);
            selectedListItem =view;
        }
    }




    public static class ViewHolder extends RecyclerView.ViewHolder {

        private static final String TAG = "ViewHolder";
        public ImageView imageView;
        private String item;

        public void setItem(String item) {
            this.item = item;
        }

        public ViewHolder(@NonNull View itemView,boolean isPattern) {
            super(itemView);
            imageView=itemView.findViewById(R.id.image_view_collage_icon);
            if(isPattern)imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        }
    }



}
