/*
 * A text sticker that can be dragged, scaled and rotated on the editor canvas. It inflates its own
 * layout, adds itself to the shared wrapper layout, and wires edit, delete, resize and rotate
 * handles plus dragging of the whole view. Selecting it shows the handles and frame box and
 * deselects the first selected sibling, so the wrapper is meant to hold at most one selected text.
 * The public styling methods act only while this view is selected and return whether they did, so
 * a setting can be sent to every child and only the selected one changes. X, Y, pivX, pivY, S and
 * arrayOfInt are scratch state shared by the touch listeners, so each gesture's ACTION_DOWN must
 * run before its ACTION_MOVE.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.TextEditorMain;
import com.zenrefen.photoeditor.uielements.AppDragRelativeLayout;
import com.zenrefen.photoeditor.uielements.AppTextViewCustom;

public class SingleTextView extends RelativeLayout {

    public View mView;
    public LayoutInflater layoutInflaterAndroid;
    EditText et_notes;
    ShapeDrawable sd;
    private boolean isSelected = false;
    private AppDragRelativeLayout dragLayout;
    private ImageButton edit, delete, resize, rotate;
    /**
     * Touch coordinates or drag offset; their meaning depends on which listener last wrote them.
     */
    private int X = 0, Y = 0;
    /**
     * Centre of this view in the wrapper's coordinates, used as the pivot for resize and rotate.
     */
    private int pivX = 0, pivY = 0;
    /**
     * Scale at the start of a resize, re-read on ACTION_UP; the rotate handle also multiplies its
     * coordinates by it.
     */
    private float S = 1f;
    /**
     * Angle of the touch at rotate ACTION_DOWN and the view's rotation at that moment; isRotate
     * also adds its value to startDegree.
     */
    private float start_alpha = 0, startDegree = 0;
    /**
     * Distance from pivot to finger at resize ACTION_DOWN; later distances are divided by it.
     */
    private float resizeStartDiagonal;
    private int textNumber;

    /**
     * Two-element buffer that getLocationOnScreen fills with this view's screen x and y.
     */
    private int[] arrayOfInt;
    private RelativeLayout mainLayoutTextWrapper;
    public RelativeLayout textWrap;
    public String text;
    public AppTextViewCustom textSet;
    private int statusStyle;
    private String statusTypeface;
    Typeface myTypeface;

    public SingleTextView(Context context) {
        super(context);
    }

    public SingleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The only constructor that builds the view. The wrapper must be stored before init, because
     * init deselects the wrapper's children and then adds this view to it.
     */
    public SingleTextView(Context context, RelativeLayout mainLayoutTextWrapper) {
        super(context);
        this.mainLayoutTextWrapper = mainLayoutTextWrapper;
        init();
    }

    public void setText(String text) {
        this.text = text;
    }

    private void selectText() {
        // Reads and sets the same layout params again, which requests a new layout of the frame.
        android.view.ViewGroup.LayoutParams dragParams = dragLayout.getLayoutParams();

        dragLayout.setLayoutParams(dragParams);

        edit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        resize.setVisibility(View.VISIBLE);
        rotate.setVisibility(View.VISIBLE);
        dragLayout.setBackground(getResources().getDrawable(R.drawable.app_layout_frame_box));

        isSelected = true;
    }

    /**
     * Hides the handles and clears the frame; returns true only if this view was selected, which
     * lets deselectOtherText stop early.
     */
    public boolean deselectIfNeeded() {
        if (isSelected) {
            edit.setVisibility(View.INVISIBLE);
            delete.setVisibility(View.INVISIBLE);
            resize.setVisibility(View.INVISIBLE);
            rotate.setVisibility(View.INVISIBLE);
            dragLayout.setBackground(getResources().getDrawable(R.drawable.app_layout_frame_transparent));

            isSelected = false;

            return true;
        }

        return false;
    }

    private void init() {
        // This view is not yet in the wrapper, so deselectOtherText only touches existing texts;
        // afterwards the new text starts out selected.
        isSelected = false;

        deselectOtherText();
        isSelected = true;

        // Inflates with this view as the root, so the findViewById calls below search the inflated
        // children.
        inflate(getContext(), R.layout.app_dp_item_textview_preview, this);

        edit = (ImageButton) findViewById(R.id.app_fab_edit);
        delete = (ImageButton) findViewById(R.id.app_fab_delete);
        resize = (ImageButton) findViewById(R.id.app_fab_resize);
        rotate = (ImageButton) findViewById(R.id.app_fab_rotate);
        textSet = (AppTextViewCustom) findViewById(R.id.app_textSet);

        textWrap = findViewById(R.id.textWrap);

        dragLayout = (AppDragRelativeLayout) findViewById(R.id.app_backgroundFrameText);
        dragLayout.setBackground(getResources().getDrawable(R.drawable.app_layout_frame_box));

        // Added as the last child, so it is drawn above the other texts.
        mainLayoutTextWrapper.addView(this);
        // Opens a dialog prefilled with the current text. Ok copies the edited text into both the
        // text field and the displayed view. The dialog is not cancelable, so only its buttons
        // close it.
        edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutInflaterAndroid = LayoutInflater.from(getContext());
                mView = layoutInflaterAndroid.inflate(R.layout.app_notesi_input_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                alertDialogBuilder.setView(mView);

                et_notes = (EditText) mView.findViewById(R.id.app_userInputDialogNotes);
                et_notes.setText(text);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        text = et_notes.getText().toString();
                                        textSet.setText(text);
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                AlertDialog alertD = alertDialogBuilder.create();
                alertD.show();
            }
        });

        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the editor's shared text count in step with the number of texts on the
                // canvas.
                TextEditorMain.setCounterText(TextEditorMain.getCounterText() - 1);
                mainLayoutTextWrapper.removeView(SingleTextView.this);
                // After removal, the last child (the topmost text) is selected so that some text
                // stays selected, if any remain.
                textNumber = mainLayoutTextWrapper.getChildCount();
                if (textNumber > 0)
                    ((SingleTextView) mainLayoutTextWrapper.getChildAt(textNumber - 1)).selectText();
            }
        });

        /**
         * textView resize function
         * */
        arrayOfInt = new int[2];

        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Only the margins are used, to locate this view's centre inside the wrapper.
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) dragLayout.getLayoutParams();

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // Starting scale; a new resize continues from the current size instead of
                        // from 1.
                        S = getScaleX();
                        getLocationOnScreen(arrayOfInt);
                        X = (int) (ev.getRawX() - arrayOfInt[0]);
                        Y = (int) (ev.getRawY() - arrayOfInt[1]);

                        pivX = (parms.leftMargin + getWidth() / 2);
                        pivY = (parms.topMargin + getHeight() / 2);

                        // Start distance from the centre to the finger. Example: pivot (100,100)
                        // and touch (160,180) give sqrt(60²+80²) = 100.
                        resizeStartDiagonal =
                                (float) Math.sqrt((pivY - Y) * (pivY - Y) + (X - pivX) * (X - pivX));

                        break;

                    case MotionEvent.ACTION_UP:
                        S = getScaleX();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) (ev.getRawX() - arrayOfInt[0]);
                        int y_cord = (int) (ev.getRawY() - arrayOfInt[1]);
                        X = x_cord;
                        Y = y_cord;

                        // New scale = start scale × current distance / start distance. Example: S
                        // = 1, start 100, finger now 150 away → scale 1.5 on both axes.
                        float resizeCurrentDiagonal = (float) Math.sqrt(
                                (pivY - Y) * (pivY - Y) + (X - pivX) * (X - pivX));

                        float R = ((S * resizeCurrentDiagonal) / resizeStartDiagonal);

                        setScaleX(R);
                        setScaleY(R);
                }

                return true;
            }
        });

        /**
         * textView rotate function
         * */
        rotate.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) dragLayout.getLayoutParams();

                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {

                    case MotionEvent.ACTION_DOWN:

                        getLocationOnScreen(arrayOfInt);
                        // Coordinates and pivot are both multiplied by S, so the angle from pivot
                        // to finger is the same as unscaled.
                        X = (int) ((ev.getRawX() - arrayOfInt[0]) * S);
                        Y = (int) ((ev.getRawY() - arrayOfInt[1]) * S);
                        startDegree = getRotation();
                        pivX = (int) ((parms.leftMargin + getWidth() / 2) * S);
                        pivY = (int) ((parms.topMargin + getHeight() / 2) * S);

                        // Angle in degrees with y flipped (pivY - Y), so counter-clockwise on
                        // screen is positive.
                        start_alpha = (float) Math.toDegrees(Math.atan2((pivY - Y), (X - pivX)));
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int x_cord = (int) ((ev.getRawX() - arrayOfInt[0]) * S);
                        int y_cord = (int) ((ev.getRawY() - arrayOfInt[1]) * S);

                        X = x_cord;
                        Y = y_cord;
                        // Start angle minus current angle, so turning the finger clockwise
                        // increases rotation. Example: start 45°, now 30° → 15; now 60° → -15,
                        // which wraps to 345.
                        int moving_alpha = (int) (start_alpha - Math.toDegrees(Math.atan2((pivY - Y), (X - pivX))));

                        if (moving_alpha < 0) {
                            moving_alpha += 360;
                        }

                        // Adds the turn to the rotation at touch-down and keeps the result below
                        // 360.
                        setRotation((startDegree + moving_alpha) % 360);
                }
                return true;
            }
        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                final int action = ev.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        // Touching an unselected text deselects the other one and removes and
                        // re-adds this view. That brings it to the top and makes it the last
                        // child, which delete relies on.
                        if (!isSelected) {
                            deselectOtherText();

                            mainLayoutTextWrapper.removeView(SingleTextView.this);
                            mainLayoutTextWrapper.addView(SingleTextView.this);

                            android.view.ViewGroup.LayoutParams dragParams = dragLayout.getLayoutParams();

                            dragLayout.setLayoutParams(dragParams);

                            edit.setVisibility(View.VISIBLE);
                            delete.setVisibility(View.VISIBLE);
                            resize.setVisibility(View.VISIBLE);
                            rotate.setVisibility(View.VISIBLE);
                            dragLayout.setBackground(getResources().getDrawable(R.drawable.app_layout_frame_box));

                            isSelected = true;
                        }
                        // Offset between the view's position and the raw finger position. Example:
                        // view x 200, finger 250 → X = -50; finger at 300 moves the view to 250.
                        X = (int) (v.getX() - ev.getRawX());
                        Y = (int) (v.getY() - ev.getRawY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Applying the offset keeps the grab point under the finger instead of
                        // snapping the corner to it.
                        v.setX(ev.getRawX() + X);
                        v.setY(ev.getRawY() + Y);

                }

                return true;
            }
        });


    }


    /**
     * Casts every wrapper child to SingleTextView, so the wrapper must hold only these. The loop
     * stops after the first child that was selected.
     */
    private void deselectOtherText() {
        final int textCount = mainLayoutTextWrapper.getChildCount();

        int counter = 0;
        while (counter < textCount) {
            SingleTextView stickerWrap = (SingleTextView) mainLayoutTextWrapper.getChildAt(counter);

            if (stickerWrap.deselectIfNeeded())
                break;
            counter++;
        }
    }

    // text size code
    public boolean isSize(int value) {
        // The size uses TextView's default unit for setTextSize.
        if (isSelected) {
            textSet.setTextSize(value);
            return true;
        }
        return false;
    }

    // text rotate code
    public boolean isRotate(int value) {
        if (isSelected) {
            // Sets rotation from the last rotate-handle start angle plus value, not from the
            // current rotation.
            setRotation((startDegree + value) % 360);
            return true;
        }
        return false;
    }

    // text opacity code
    public boolean isOpacity(int value) {
        if (isSelected) {
            // Maps a percentage to alpha: 50 gives 0.5, 100 fully opaque.
            textWrap.setAlpha((float) value * 0.01f);
            return true;
        }
        return false;
    }

    // text font face code
    public boolean isFont(int position) {
        if (isSelected) {
            FontAdapter foswipeadapter = new FontAdapter(getContext(), 0, TextEditorMain.fontsArray, text);
            // Builds the font path from the app's external files directory, its fonts folder and
            // the name at position in the editor's name list.
            String name = getContext().getExternalFilesDir(null).getAbsolutePath() + "/fonts/" + TextEditorMain.getNameCheck().get(position);
            Typeface myFontStyle = Typeface.createFromFile(name);
            textSet.setTypeface(myFontStyle);
            // Remembers the typeface that was actually applied.
            myTypeface = textSet.getTypeface();
            foswipeadapter.setSelectedIndex(position);
            foswipeadapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public boolean isMyFont(int position) {
        if (isSelected) {

            String statusFontSet = String.valueOf(textSet);
            FontAdapterMyFont myfosFontswipeadapter = new FontAdapterMyFont(getContext(), 0, TextEditorMain.myFontArray, statusFontSet);
            // The editor's own-font list holds file paths, and each is loaded directly.
            Typeface myCustomFont = Typeface.createFromFile(TextEditorMain.myFontArray.get((position)));
            textSet.setTypeface(myCustomFont);
            myfosFontswipeadapter.setSelectedIndex(position);
            myfosFontswipeadapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    // text background color code
    public boolean setBgColorIfNeeded(int color, boolean b) {
        if (isSelected) {
            textSet.setBackgroundColor(color);
            // When b is true, the colour just set is replaced by transparent.
            if (b == true){
                textSet.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            return true;
        }
        return false;
    }

    // text color code
    public boolean setColorIfNeeded(int textColor) {
        if (isSelected) {
            textSet.setTextColor(textColor);
            return true;
        }
        return false;
    }

    // text alignment code
    public boolean setAlignment(int alignment) {
        if (isSelected) {
            // Values other than 2, 3 and 4 leave the alignment unchanged but still return true.
            if (alignment == 4) {
                textSet.setTextAlignment(4);
            } else if (alignment == 2) {
                textSet.setTextAlignment(2);
            } else if (alignment == 3) {
                textSet.setTextAlignment(3);
            }
            return true;
        }
        return false;
    }

    // text orientation code
    public boolean setOrientation(String orientationStatus) {
        if (isSelected) {
            // "horizontal" negates the Y scale and "vertical" negates the X scale, mirroring only
            // the text view and not the handles. Any other string changes nothing but returns
            // true.
            if (orientationStatus.equals("normal")) {
                textSet.setScaleX(1f);
                textSet.setScaleY(1f);
                textSet.setTranslationX(1f);
            } else if (orientationStatus.equals("horizontal")) {
                textSet.setScaleX(1f);
                textSet.setScaleY(-1f);
                textSet.setTranslationX(1f);
            } else if (orientationStatus.equals("vertical")) {
                textSet.setScaleX(-1f);
                textSet.setScaleY(1f);
                textSet.setTranslationX(1f);

            }
            return true;
        }
        return false;
    }

    // text Style code
    public boolean setStyle(String strStyle) {
        // Reset before the selection check, so an unselected call also clears the recorded style.
        statusStyle = 0;
        if (isSelected) {
            if (strStyle.equals("Normal")) {
                if (statusTypeface != null) {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.NORMAL);
                } else {
                    textSet.setTypeface(Typeface.create(textSet.getTypeface(), Typeface.NORMAL));
                }

            } else if (strStyle.equals("Bold")) {
                statusStyle = 1;
                if (statusTypeface != null) {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.BOLD);
                } else {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.BOLD);
                }

            } else if (strStyle.equals("Italic")) {
                statusStyle = 2;
                if (statusTypeface != null) {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.ITALIC);
                } else {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.ITALIC);
                }

            } else if (strStyle.equals("Bold_Italic")) {
                statusStyle = 3;
                if (statusTypeface != null) {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.BOLD_ITALIC);
                } else {
                    textSet.setTypeface(textSet.getTypeface(), Typeface.BOLD_ITALIC);
                }

            } else if (strStyle.equals("Underline")) {
                statusStyle = 4;

                // ORs the underline flag into the current paint flags, keeping the others.
                textSet.setPaintFlags(textSet.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (strStyle.equals("No_Underline")) {
                statusStyle = 5;
                // Clears all paint flags, not only underline.
                textSet.setPaintFlags(0);

            }
            return true;
        }
        return false;
    }


    // text stroke color code
    public boolean isStroke(int colorBorder, int borderSize) {

        if (isSelected) {
            // The outline is drawn by the custom text view from this size and colour.
            textSet.setOutlineSize(borderSize);
            textSet.setOutlineColor(colorBorder);
            return true;
        }
        return false;
    }

    /**
     * Runs whether or not this view is selected. It replaces the text view's background, including
     * any colour set by setBgColorIfNeeded, with an outline-only rectangle.
     */
    public void colorAndSizeBorderTextView(int colorBorder, float borderSize) {
        sd = new ShapeDrawable();
        sd.setShape(new RectShape());
        sd.getPaint().setColor(colorBorder);// Border Color
        sd.getPaint().setStrokeWidth(borderSize);// Border Size
        sd.getPaint().setStyle(Paint.Style.STROKE);
        textSet.setBackground(sd);
    }

    // text shadow color code
    public boolean setShadow(float value1, float value2, float value3, int color) {
        if (isSelected) {
            // Arguments follow TextView.setShadowLayer: blur radius, x offset, y offset, colour.
            textSet.setShadowLayer(value1, value2, value3, color);
            return true;
        }
        return false;
    }



    public boolean setQuotes() {
        if (isSelected) {
            // Copies the text from the editor's shared quote input field into both the stored
            // text field and the displayed text.
            String strText1 = TextEditorMain.et_notes1.getText().toString();
            text = strText1;
            textSet.setText(strText1);
            // Takes the editor's shared inflater into this view's public field.
            layoutInflaterAndroid = TextEditorMain.layoutInflaterAndroid1;
            return true;
        }
        return false;
    }


}
