/*
 * Shows a RecyclerView of selectable mosaic-style thumbnails, holding a single BLUR item whose
 * frame drawable is loaded by Glide. A tap stores the row's position as the selection, passes that
 * row's MosaicItem to the listener and rebinds every row, so only the selected thumbnail carries
 * the accent border.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.mosaic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.github.siyamed.shapeimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.ViewHolder> {

  private Context context;
  private int borderWidth;
  private List<MosaicItem> mosaicItems;
  /**
   * Position of the highlighted row. It starts at 0, so the first item appears selected before any
   * tap.
   */
  private int selectedSquareIndex;
  private MosaicChangeListener mosaicChangeListener;

  public BlurAdapter(Context context, MosaicChangeListener mosaicChangeListener) {
    this.context = context;
    this.mosaicChangeListener = mosaicChangeListener;
    borderWidth = SystemUtil.dpToPx(context, 3);
    Mode mode = Mode.BLUR;
    mosaicItems = new ArrayList<>();
    mosaicItems.add(new MosaicItem(R.drawable.blue_mosoic,0, mode));
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.splash_view, parent, false);
    return new ViewHolder(view);
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    MosaicItem item = mosaicItems.get(position);
    Glide.with(context).load(item.frameId).into(holder.mosaic);
    if (selectedSquareIndex == position) {
      holder.mosaic.setBorderColor(context.getResources().getColor(R.color.colorAccent));
      holder.mosaic.setBorderWidth(borderWidth);
    } else {
      // Color 0 is fully transparent. The width matches the selected case, so selecting a row
      // changes only the border color and never the thumbnail's size.
      holder.mosaic.setBorderColor(0);
      holder.mosaic.setBorderWidth(borderWidth);
    }
  }

  @Override public int getItemCount() {
    return mosaicItems.size();
  }

  interface MosaicChangeListener {
    void onSelected(MosaicItem item);
  }

  enum Mode {
    BLUR, MOSAIC, SHADER
  }

  static class MosaicItem {
    int shaderId;
    int frameId;
    Mode mode;

    /**
     * Arguments come frame first, then shader. In the constructor call above, the drawable is the
     * frameId and 0 is the shaderId.
     */
    MosaicItem(int frameId, int shaderId, Mode mode) {
      this.frameId = frameId;
      this.mode = mode;
      this.shaderId = shaderId;
    }
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RoundedImageView mosaic;

    public ViewHolder(View view) {
      super(view);
      mosaic = (RoundedImageView) view.findViewById(R.id.splash);
      view.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
      selectedSquareIndex = getAdapterPosition();
      mosaicChangeListener.onSelected(mosaicItems.get(selectedSquareIndex));
      // Rebinds all rows so the row that was selected before loses its accent border.
      notifyDataSetChanged();
    }
  }
}
