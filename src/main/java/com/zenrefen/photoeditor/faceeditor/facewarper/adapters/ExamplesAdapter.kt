/*
 * Loads each resource id in the list into an image cell with Glide and ties an outside OK button
 * and its label to scrolling. Both views appear when the last item is bound and hide when that
 * item's view leaves the window, so they track whether the end of the list is on screen.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zenrefen.photoeditor.R

class ExamplesAdapter(
    private val context: Context,
    private val exampleItems: List<Int>,
    private val okBtn: ImageView,
    private val examples_ok_text: TextView
) :
    RecyclerView.Adapter<ExamplesAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val exampleItem: ImageView = itemView.findViewById(R.id.example_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.example_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(exampleItems[position]).into(holder.exampleItem)
        // The visibility test only skips repeated work. The label is always shown together with
        // the button.
        if (position == exampleItems.size - 1 && okBtn.visibility != View.VISIBLE) {
            okBtn.visibility = View.VISIBLE
            examples_ok_text.visibility = View.VISIBLE
        }
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        // adapterPosition is NO_POSITION (-1) for a holder no longer in the adapter, which never
        // equals the last index, so that detach leaves both views as they are.
        if (holder.adapterPosition == exampleItems.size - 1) {
            if (okBtn.visibility == View.VISIBLE) {
                okBtn.visibility = View.GONE
            }
            // The label is hidden even when the button was already gone.
            examples_ok_text.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return exampleItems.size
    }
}
