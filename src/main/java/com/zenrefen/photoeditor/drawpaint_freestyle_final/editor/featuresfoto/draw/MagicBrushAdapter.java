/*
 * Feeds a RecyclerView with round brush icons, one row per DrawBitmapModel held in a static list
 * shared by every adapter instance. The constructor fills that list through lstDrawBitmapModel,
 * which builds the twenty models only while the list is empty and otherwise hands back the same
 * list. Binding draws each icon and puts a border only on the row whose position equals
 * selectedColorIndex. A tap records the tapped position, passes that model to the
 * BrushMagicListener and rebinds every row so the border moves to the new choice.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.draw;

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

    /**
     * Static, so all adapters and any outside reader see one list, and its contents survive after
     * an adapter is gone; its order is the order of rows on screen.
     */
    public static List<DrawBitmapModel> drawBitmapModels = new ArrayList<>();
    private BrushMagicListener brushMagicListener;
    private Context context;
    /**
     * Starts at 0, so before any tap or setter call the first row (the magic_1 group) is drawn
     * with the border.
     */
    private int selectedColorIndex;
    /**
     * Border width in pixels for the selected row, set once in the constructor from
     * SystemUtil.dpToPx for 2; unselected rows use 0.
     */
    private int borderSize = 0;
    private boolean addNoneColor;

    public MagicBrushAdapter(Context context, BrushMagicListener brushMagicListener) {
        this.context = context;
        // Needs the context, so the border width can only be known here and not at field
        // initialisation.
        borderSize = SystemUtil.dpToPx(context, 2);

        this.brushMagicListener = brushMagicListener;
        // On the first adapter this fills the shared list with twenty models; on later ones the
        // list is already non-empty and the same instance comes back, so nothing is rebuilt or
        // duplicated.
        drawBitmapModels = lstDrawBitmapModel(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.magic_brush_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Only the group's main icon is shown here; the frame list stored in the model is not used
        // by this adapter.
        viewHolder.magicBrush.setImageResource(drawBitmapModels.get(i).getMainIcon());
        // Every bind sets the border width either way, because recycled holders keep the width
        // from whatever row they showed before.
        if (selectedColorIndex == i) {
            viewHolder.magicBrush.setBorderWidth(borderSize);
        } else {
            viewHolder.magicBrush.setBorderWidth(0);
        }
    }

    /**
     * Only stores the index; rows on screen keep their old border until they are bound again, for
     * example after the caller calls notifyDataSetChanged.
     */
    public void setSelectedColorIndex(int index) {
        selectedColorIndex = index;
    }

    @Override
    public int getItemCount() {
        // Twenty once the shared list has been filled by lstDrawBitmapModel.
        return drawBitmapModels.size();
    }

    /**
     * Non-static inner class, so the click handler can write the adapter's selectedColorIndex and
     * reach its listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView magicBrush;

        ViewHolder(View itemView) {
            super(itemView);
            magicBrush = itemView.findViewById(R.id.magicBrush);
            magicBrush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read when the click happens, not when the holder is
                    // created, because a holder is reused for different rows as the list scrolls.
                    selectedColorIndex = getLayoutPosition();
                    // The listener receives the model itself, taken from the shared list at the
                    // tapped position, e.g. tapping the third icon passes the magic_3 group.
                    brushMagicListener.onMagicChanged(drawBitmapModels.get(selectedColorIndex));
                    // A full refresh is needed because two rows change: the old selection loses
                    // its border and the new one gains it.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fills the list only while it is empty, so repeated calls, and every adapter after the first,
     * get back the same list with exactly twenty entries.
     */
    public static List<DrawBitmapModel> lstDrawBitmapModel(Context mContext){
        if(drawBitmapModels != null && !drawBitmapModels.isEmpty()){
            return drawBitmapModels;
        }else{
            // Each block pairs one icon drawable with an ordered list of frame drawables, and the
            // model built from it is appended, so group n ends up at position n minus 1.
            List<Integer> lst1 = new ArrayList<>();
            lst1.add(R.drawable.magic_1_1);
            lst1.add(R.drawable.magic_1_2);
            lst1.add(R.drawable.magic_1_3);
            lst1.add(R.drawable.magic_1_4);
            lst1.add(R.drawable.magic_1_5);
            // Every model is built with true and with the context from the first call that found
            // the list empty; later contexts are ignored because the list is never rebuilt.
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_1_icon, lst1, true, mContext));

            // Groups 2 and 4 carry three frames; all the other groups carry five.
            List<Integer> lst2 = new ArrayList<>();
            lst2.add(R.drawable.magic_2_1);
            lst2.add(R.drawable.magic_2_2);
            lst2.add(R.drawable.magic_2_3);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_2_icon, lst2, true, mContext));

            List<Integer> lst3 = new ArrayList<>();
            lst3.add(R.drawable.magic_3_1);
            lst3.add(R.drawable.magic_3_2);
            lst3.add(R.drawable.magic_3_3);
            lst3.add(R.drawable.magic_3_4);
            lst3.add(R.drawable.magic_3_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_3_icon, lst3, true, mContext));

            List<Integer> lst4 = new ArrayList<>();
            lst4.add(R.drawable.magic_4_1);
            lst4.add(R.drawable.magic_4_2);
            lst4.add(R.drawable.magic_4_3);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_4_icon, lst4, true, mContext));

            // From here on every group follows the same five-frame pattern, magic_n_1 through
            // magic_n_5 with icon magic_n_icon.
            List<Integer> lst5 = new ArrayList<>();
            lst5.add(R.drawable.magic_5_1);
            lst5.add(R.drawable.magic_5_2);
            lst5.add(R.drawable.magic_5_3);
            lst5.add(R.drawable.magic_5_4);
            lst5.add(R.drawable.magic_5_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_5_icon, lst5, true, mContext));

            List<Integer> lst6 = new ArrayList<>();
            lst6.add(R.drawable.magic_6_1);
            lst6.add(R.drawable.magic_6_2);
            lst6.add(R.drawable.magic_6_3);
            lst6.add(R.drawable.magic_6_4);
            lst6.add(R.drawable.magic_6_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_6_icon, lst6, true, mContext));

            List<Integer> lst7 = new ArrayList<>();
            lst7.add(R.drawable.magic_7_1);
            lst7.add(R.drawable.magic_7_2);
            lst7.add(R.drawable.magic_7_3);
            lst7.add(R.drawable.magic_7_4);
            lst7.add(R.drawable.magic_7_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_7_icon, lst7, true, mContext));

            List<Integer> lst8 = new ArrayList<>();
            lst8.add(R.drawable.magic_8_1);
            lst8.add(R.drawable.magic_8_2);
            lst8.add(R.drawable.magic_8_3);
            lst8.add(R.drawable.magic_8_4);
            lst8.add(R.drawable.magic_8_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_8_icon, lst8, true, mContext));

            List<Integer> lst9 = new ArrayList<>();
            lst9.add(R.drawable.magic_9_1);
            lst9.add(R.drawable.magic_9_2);
            lst9.add(R.drawable.magic_9_3);
            lst9.add(R.drawable.magic_9_4);
            lst9.add(R.drawable.magic_9_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_9_icon, lst9, true, mContext));

            List<Integer> lst10 = new ArrayList<>();
            lst10.add(R.drawable.magic_10_1);
            lst10.add(R.drawable.magic_10_2);
            lst10.add(R.drawable.magic_10_3);
            lst10.add(R.drawable.magic_10_4);
            lst10.add(R.drawable.magic_10_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_10_icon, lst10, true, mContext));

            List<Integer> lst11 = new ArrayList<>();
            lst11.add(R.drawable.magic_11_1);
            lst11.add(R.drawable.magic_11_2);
            lst11.add(R.drawable.magic_11_3);
            lst11.add(R.drawable.magic_11_4);
            lst11.add(R.drawable.magic_11_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_11_icon, lst11, true, mContext));

            List<Integer> lst12 = new ArrayList<>();
            lst12.add(R.drawable.magic_12_1);
            lst12.add(R.drawable.magic_12_2);
            lst12.add(R.drawable.magic_12_3);
            lst12.add(R.drawable.magic_12_4);
            lst12.add(R.drawable.magic_12_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_12_icon, lst12, true, mContext));

            List<Integer> lst13 = new ArrayList<>();
            lst13.add(R.drawable.magic_13_1);
            lst13.add(R.drawable.magic_13_2);
            lst13.add(R.drawable.magic_13_3);
            lst13.add(R.drawable.magic_13_4);
            lst13.add(R.drawable.magic_13_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_13_icon, lst13, true, mContext));

            List<Integer> lst14 = new ArrayList<>();
            lst14.add(R.drawable.magic_14_1);
            lst14.add(R.drawable.magic_14_2);
            lst14.add(R.drawable.magic_14_3);
            lst14.add(R.drawable.magic_14_4);
            lst14.add(R.drawable.magic_14_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_14_icon, lst14, true, mContext));

            List<Integer> lst15 = new ArrayList<>();
            lst15.add(R.drawable.magic_15_1);
            lst15.add(R.drawable.magic_15_2);
            lst15.add(R.drawable.magic_15_3);
            lst15.add(R.drawable.magic_15_4);
            lst15.add(R.drawable.magic_15_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_15_icon, lst15, true, mContext));

            List<Integer> lst16 = new ArrayList<>();
            lst16.add(R.drawable.magic_16_1);
            lst16.add(R.drawable.magic_16_2);
            lst16.add(R.drawable.magic_16_3);
            lst16.add(R.drawable.magic_16_4);
            lst16.add(R.drawable.magic_16_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_16_icon, lst16, true, mContext));

            List<Integer> lst17 = new ArrayList<>();
            lst17.add(R.drawable.magic_17_1);
            lst17.add(R.drawable.magic_17_2);
            lst17.add(R.drawable.magic_17_3);
            lst17.add(R.drawable.magic_17_4);
            lst17.add(R.drawable.magic_17_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_17_icon, lst17, true, mContext));

            List<Integer> lst18 = new ArrayList<>();
            lst18.add(R.drawable.magic_18_1);
            lst18.add(R.drawable.magic_18_2);
            lst18.add(R.drawable.magic_18_3);
            lst18.add(R.drawable.magic_18_4);
            lst18.add(R.drawable.magic_18_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_18_icon, lst18, true, mContext));

            List<Integer> lst19 = new ArrayList<>();
            lst19.add(R.drawable.magic_19_1);
            lst19.add(R.drawable.magic_19_2);
            lst19.add(R.drawable.magic_19_3);
            lst19.add(R.drawable.magic_19_4);
            lst19.add(R.drawable.magic_19_5);
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_19_icon, lst19, true, mContext));

            List<Integer> lst20 = new ArrayList<>();
            lst20.add(R.drawable.magic_20_1);
            lst20.add(R.drawable.magic_20_2);
            lst20.add(R.drawable.magic_20_3);
            lst20.add(R.drawable.magic_20_4);
            lst20.add(R.drawable.magic_20_5);
            // Twentieth and final model, which lands at position 19 and is the last row shown.
            drawBitmapModels.add(new DrawBitmapModel(R.drawable.magic_20_icon, lst20, true, mContext));

            // The static list itself is returned, so a caller that edits it also changes what
            // every adapter displays.
            return drawBitmapModels;
        }
    }
}
