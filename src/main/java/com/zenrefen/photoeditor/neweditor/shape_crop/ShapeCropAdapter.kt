/*
 * Shows each drawable id as the background of a square cell and reports taps to the listener by
 * adapter position. The adapter itself keeps no selection state.
 */
package com.zenrefen.photoeditor.neweditor.shape_crop

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenrefen.photoeditor.R

class ShapeCropAdapter(
    private var pictures: List<Int>,
    val listener: OnShapeCropItemClick
) : RecyclerView.Adapter<ShapeCropAdapter.ShapeViewHolder>() {

    interface OnShapeCropItemClick {
        fun onShapeCropItemClick(position: Int)
    }

    /**
     * Inner so the click handler can reach the adapter's listener.
     */
    inner class ShapeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var picture: SquareImageView = itemView.findViewById(R.id.shape_picture)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, not at bind time. It is NO_POSITION (-1)
                // while the holder is out of the adapter, and that value is passed on unchecked.
                listener.onShapeCropItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.shape_crop_item, parent, false)
        return ShapeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        holder.picture.setBackgroundResource(pictures[position])
    }

    override fun getItemCount(): Int {
        return pictures.size
    }
}
