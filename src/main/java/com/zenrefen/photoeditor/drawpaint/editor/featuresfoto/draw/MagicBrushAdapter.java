/*
 * RecyclerView adapter that shows the magic brushes as circular icons and reports the one the user
 * taps. The brush list is a static field built once by lstDrawBitmapModel and shared by every
 * adapter instance and by any other code that reads it. A tap stores the item's position in
 * selectedColorIndex, passes that position's model to the BrushMagicListener, then rebinds every
 * row so that only the selected row draws a border.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.draw;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.SystemUtil;
import com.zenrefen.photoeditor.drawpaint.view.DrawBitmapModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MagicBrushAdapter extends RecyclerView.Adapter<MagicBrushAdapter.ViewHolder> {
    private Context context;
    private BrushMagicListener brushMagicListener;
    /**
     * Border width in pixels for the selected item, converted from 2 dp in the constructor by
     * SystemUtil.dpToPx.
     */
    private int borderSize = 0;
    private boolean addNoneColor;
    /**
     * Adapter position of the bordered item. It starts at 0, the int default, so the first brush
     * shows as selected before any tap or setter call.
     */
    private int selectedColorIndex;
    /**
     * Static and public, so every adapter and the static builder share one list object. It is
     * filled at most once, on first use while it is empty.
     */
    public static List<DrawBitmapModel> drawBitmapModels = new ArrayList<>();



    public MagicBrushAdapter(Context context, BrushMagicListener brushMagicListener) {
        this.context = context;
        this.borderSize = SystemUtil.dpToPx(context, 2);
        this.brushMagicListener = brushMagicListener;
        // lstDrawBitmapModel returns this same list object, so this line reassigns the static
        // field to itself. After the first build, later constructions reuse the cached models,
        // which keep the Context they were first built with.
        this.drawBitmapModels = lstDrawBitmapModel(context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.magic_brush_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The icon comes from the model at the same position, so row order matches the order of
        // the list.
        holder.magicBrush.setImageResource(drawBitmapModels.get(position).getMainIcon());

        // Both branches are needed because holders are recycled. Without the reset to 0, a reused
        // view could keep the border of an earlier selected row.
        if (selectedColorIndex == position) {
            holder.magicBrush.setBorderWidth(borderSize);
        } else {
            holder.magicBrush.setBorderWidth(0);
        }
    }

    /**
     * Only stores the index and does not refresh any rows, so the caller must notify the adapter
     * for the border to move. There is no range check, so an index outside 0..size-1 leaves no row
     * bordered.
     */
    public void setSelectedColorIndex(int selectedColorIndex) {
        this.selectedColorIndex = selectedColorIndex;
    }

    @Override
    public int getItemCount() {
        // Always the size of the shared static list, which is 20 once lstDrawBitmapModel has built
        // it.
        return drawBitmapModels.size();
    }

    /**
     * A non-static inner class, so its click handler can write the adapter's selectedColorIndex
     * and call notifyDataSetChanged.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView magicBrush;

        ViewHolder(View itemView) {
            super(itemView);
            magicBrush = itemView.findViewById(R.id.magicBrush);

            // selects the brush and notifies the listener
            magicBrush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row's current place in the layout, and that
                    // place is used as the index into drawBitmapModels.
                    selectedColorIndex = getLayoutPosition();
                    brushMagicListener.onMagicChanged(drawBitmapModels.get(selectedColorIndex));
                    // A full rebind clears the border on the previous row and draws it on the new
                    // one in a single pass.
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Returns the cached list whenever it already has models, so the context argument matters only
     * on the first call. Otherwise it appends 20 models in a fixed order. Each model gets an icon
     * drawable, a list of frame drawables, true and the context. Calling it again after an
     * external clear appends a fresh set.
     */
    public static List<DrawBitmapModel> lstDrawBitmapModel(Context context){
        if (drawBitmapModels != null && !drawBitmapModels.isEmpty()){
            return drawBitmapModels;
        }
        // Each group builds its own new list of frame drawable IDs in ascending order and hands it
        // to one model. Most groups have five frames.
        List<Integer> u1d = new ArrayList<>();
        u1d.add(R.drawable.magic_1_1);
        u1d.add(R.drawable.magic_1_2);
        u1d.add(R.drawable.magic_1_3);
        u1d.add(R.drawable.magic_1_4);
        u1d.add(R.drawable.magic_1_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_1_icon, u1d, true, context));
        // This group has only three frames, where most groups have five.
        List<Integer> u2d = new ArrayList<>();
        u2d.add(R.drawable.magic_2_1);
        u2d.add(R.drawable.magic_2_2);
        u2d.add(R.drawable.magic_2_3);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_2_icon, u2d, true, context));
        List<Integer> u3d = new ArrayList<>();
        u3d.add(R.drawable.magic_3_1);
        u3d.add(R.drawable.magic_3_2);
        u3d.add(R.drawable.magic_3_3);
        u3d.add(R.drawable.magic_3_4);
        u3d.add(R.drawable.magic_3_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_3_icon, u3d, true, context));
        // This is the only other three-frame group. Every remaining group has five frames.
        List<Integer> u4d = new ArrayList<>();
        u4d.add(R.drawable.magic_4_1);
        u4d.add(R.drawable.magic_4_2);
        u4d.add(R.drawable.magic_4_3);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_4_icon, u4d, true, context));
        List<Integer> u5d = new ArrayList<>();
        u5d.add(R.drawable.magic_5_1);
        u5d.add(R.drawable.magic_5_2);
        u5d.add(R.drawable.magic_5_3);
        u5d.add(R.drawable.magic_5_4);
        u5d.add(R.drawable.magic_5_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_5_icon, u5d, true, context));
        List<Integer> u6d = new ArrayList<>();
        u6d.add(R.drawable.magic_6_1);
        u6d.add(R.drawable.magic_6_2);
        u6d.add(R.drawable.magic_6_3);
        u6d.add(R.drawable.magic_6_4);
        u6d.add(R.drawable.magic_6_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_6_icon, u6d, true, context));
        List<Integer> u7d = new ArrayList<>();
        u7d.add(R.drawable.magic_7_1);
        u7d.add(R.drawable.magic_7_2);
        u7d.add(R.drawable.magic_7_3);
        u7d.add(R.drawable.magic_7_4);
        u7d.add(R.drawable.magic_7_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_7_icon, u7d, true, context));
        List<Integer> u8d = new ArrayList<>();
        u8d.add(R.drawable.magic_8_1);
        u8d.add(R.drawable.magic_8_2);
        u8d.add(R.drawable.magic_8_3);
        u8d.add(R.drawable.magic_8_4);
        u8d.add(R.drawable.magic_8_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_8_icon, u8d, true, context));
        List<Integer> u9d = new ArrayList<>();
        u9d.add(R.drawable.magic_9_1);
        u9d.add(R.drawable.magic_9_2);
        u9d.add(R.drawable.magic_9_3);
        u9d.add(R.drawable.magic_9_4);
        u9d.add(R.drawable.magic_9_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_9_icon, u9d, true, context));
        List<Integer> u10d = new ArrayList<>();
        u10d.add(R.drawable.magic_10_1);
        u10d.add(R.drawable.magic_10_2);
        u10d.add(R.drawable.magic_10_3);
        u10d.add(R.drawable.magic_10_4);
        u10d.add(R.drawable.magic_10_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_10_icon, u10d, true, context));
        List<Integer> u11d = new ArrayList<>();
        u11d.add(R.drawable.magic_11_1);
        u11d.add(R.drawable.magic_11_2);
        u11d.add(R.drawable.magic_11_3);
        u11d.add(R.drawable.magic_11_4);
        u11d.add(R.drawable.magic_11_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_11_icon, u11d, true, context));
        List<Integer> u12d = new ArrayList<>();
        u12d.add(R.drawable.magic_12_1);
        u12d.add(R.drawable.magic_12_2);
        u12d.add(R.drawable.magic_12_3);
        u12d.add(R.drawable.magic_12_4);
        u12d.add(R.drawable.magic_12_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_12_icon, u12d, true, context));
        List<Integer> u13d = new ArrayList<>();
        u13d.add(R.drawable.magic_13_1);
        u13d.add(R.drawable.magic_13_2);
        u13d.add(R.drawable.magic_13_3);
        u13d.add(R.drawable.magic_13_4);
        u13d.add(R.drawable.magic_13_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_13_icon, u13d, true, context));
        List<Integer> u14d = new ArrayList<>();
        u14d.add(R.drawable.magic_14_1);
        u14d.add(R.drawable.magic_14_2);
        u14d.add(R.drawable.magic_14_3);
        u14d.add(R.drawable.magic_14_4);
        u14d.add(R.drawable.magic_14_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_14_icon, u14d, true, context));
        List<Integer> u15d = new ArrayList<>();
        u15d.add(R.drawable.magic_15_1);
        u15d.add(R.drawable.magic_15_2);
        u15d.add(R.drawable.magic_15_3);
        u15d.add(R.drawable.magic_15_4);
        u15d.add(R.drawable.magic_15_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_15_icon, u15d, true, context));
        List<Integer> u16d = new ArrayList<>();
        u16d.add(R.drawable.magic_16_1);
        u16d.add(R.drawable.magic_16_2);
        u16d.add(R.drawable.magic_16_3);
        u16d.add(R.drawable.magic_16_4);
        u16d.add(R.drawable.magic_16_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_16_icon, u16d, true, context));
        List<Integer> u17d = new ArrayList<>();
        u17d.add(R.drawable.magic_17_1);
        u17d.add(R.drawable.magic_17_2);
        u17d.add(R.drawable.magic_17_3);
        u17d.add(R.drawable.magic_17_4);
        u17d.add(R.drawable.magic_17_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_17_icon, u17d, true, context));
        List<Integer> u18d = new ArrayList<>();
        u18d.add(R.drawable.magic_18_1);
        u18d.add(R.drawable.magic_18_2);
        u18d.add(R.drawable.magic_18_3);
        u18d.add(R.drawable.magic_18_4);
        u18d.add(R.drawable.magic_18_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_18_icon, u18d, true, context));
        List<Integer> u19d = new ArrayList<>();
        u19d.add(R.drawable.magic_19_1);
        u19d.add(R.drawable.magic_19_2);
        u19d.add(R.drawable.magic_19_3);
        u19d.add(R.drawable.magic_19_4);
        u19d.add(R.drawable.magic_19_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_19_icon, u19d, true, context));
        List<Integer> u20d = new ArrayList<>();
        u20d.add(R.drawable.magic_20_1);
        u20d.add(R.drawable.magic_20_2);
        u20d.add(R.drawable.magic_20_3);
        u20d.add(R.drawable.magic_20_4);
        u20d.add(R.drawable.magic_20_5);
        drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_20_icon, u20d, true, context));
        // Returns the static list itself, not a copy, so changes made by a caller show up in every
        // adapter.
        return drawBitmapModels;
    }


}
