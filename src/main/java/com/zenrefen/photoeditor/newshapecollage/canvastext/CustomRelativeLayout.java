/*
 * Draws each TextData through the view matrix and then its own matrix, and maps taps back through
 * the inverse to find the text under the finger. The list and matrix are kept by reference, so
 * changes by the owner show on the next redraw and Done returns that same list; until
 * setApplyTextListener is called the buttons do nothing.
 */
package com.zenrefen.photoeditor.newshapecollage.canvastext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Overlay over a collage that shows its texts for editing: a tap on a text hands it to SingleTap,
 * and Done/Cancel at the top hand the list to the ApplyTextInterface.
 */
public class CustomRelativeLayout extends RelativeLayout {
    private final ArrayList<TextData> textDataList;
    private final Matrix viewMatrix;
    private final SingleTap singleTap;
    private ApplyTextInterface applyTextListener;

    public CustomRelativeLayout(Context context, ArrayList<TextData> textDataList, Matrix matrix, SingleTap singleTap) {
        super(context);
        this.textDataList = textDataList;
        this.viewMatrix = matrix;
        this.singleTap = singleTap;
        // ViewGroups skip onDraw by default; without this the texts would not be drawn.
        setWillNotDraw(false);
        addButton(context, "Cancel", ALIGN_PARENT_LEFT).setOnClickListener(v -> {
            if (applyTextListener != null) {
                applyTextListener.onCancel();
            }
        });
        addButton(context, "Done", ALIGN_PARENT_RIGHT).setOnClickListener(v -> {
            if (applyTextListener != null) {
                applyTextListener.onOk(this.textDataList);
            }
        });
    }

    public void setApplyTextListener(ApplyTextInterface applyTextListener) {
        this.applyTextListener = applyTextListener;
    }

    /**
     * Adds a padded white-on-gray label in the top corner chosen by alignRule.
     */
    private TextView addButton(Context context, String text, int alignRule) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.DKGRAY);
        button.setPadding(24, 16, 24, 16);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        params.addRule(ALIGN_PARENT_TOP);
        addView(button, params);
        return button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TextData textData : textDataList) {
            canvas.save();
            // View matrix first, then the text matrix, so the text matrix acts on text coordinates
            // before the view matrix does.
            canvas.concat(viewMatrix);
            canvas.concat(textData.imageSaveMatrix);
            canvas.drawText(textData.message, textData.xPos, textData.yPos, textData.textPaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && singleTap != null) {
            // Walks backwards because later texts are drawn on top, so the topmost hit wins.
            for (int i = textDataList.size() - 1; i >= 0; i--) {
                TextData textData = textDataList.get(i);
                Matrix toText = new Matrix(viewMatrix);
                toText.preConcat(textData.imageSaveMatrix);
                // A singular matrix, such as a zero scale, has no inverse, so that text cannot be
                // hit.
                if (!toText.invert(toText)) {
                    continue;
                }
                float[] p = {event.getX(), event.getY()};
                toText.mapPoints(p);
                // The box spans the measured text width and one text size above the baseline at
                // yPos; anything below the baseline misses.
                RectF box = new RectF(textData.xPos, textData.yPos - textData.textPaint.getTextSize(),
                        textData.xPos + textData.textPaint.measureText(textData.message), textData.yPos);
                if (box.contains(p[0], p[1])) {
                    singleTap.onSingleTap(textData);
                    break;
                }
            }
        }
        // Returning true keeps the gesture coming; a view that refuses ACTION_DOWN gets no
        // ACTION_UP.
        return true;
    }
}
