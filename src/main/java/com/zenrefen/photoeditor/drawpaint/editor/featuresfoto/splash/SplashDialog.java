/*
 * Hosts the full-screen splash editor as a dialog fragment. show creates the dialog, stores the
 * source picture, the one outside picture that matches the mode, the mode and the listener in
 * fields, then shows it. onCreateView hands the pictures and a first shape to a SplashView, fills
 * a horizontal list of shapes, and wires the cancel and done buttons. A pick in the list comes
 * back through onSelected and replaces the shape in the view.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.drawpaint.editor.sticker.SplashSticker;
import com.zenrefen.photoeditor.drawpaint.util.AssetUtils;

/**
 * Full-screen splash tool. Colorize (isSplash) keeps colour inside the chosen shape and shows the
 * rest in black and white; sharp keeps the shape sharp over a blurred rest. Done hands the
 * flattened picture to the listener. The source is the editor's own picture and is not recycled.
 */
public class SplashDialog extends DialogFragment implements SplashAdapter.SplashChangeListener {
    private static final String TAG = "SplashDialog";

    public interface SplashDialogListener {
        void onSaveSplash(Bitmap bitmap);
    }

    private Bitmap bitmap;
    private Bitmap outsideBitmap;
    private boolean isSplash;
    private SplashDialogListener splashDialogListener;
    private SplashView splashView;

    /** blurBitmap is used when isSplash is false, blackAndWhiteBitmap when it is true. */
    public static SplashDialog show(AppCompatActivity activity, Bitmap bitmap, Bitmap blurBitmap,
                                    Bitmap blackAndWhiteBitmap, SplashDialogListener listener, boolean isSplash) {
        SplashDialog dialog = new SplashDialog();
        dialog.bitmap = bitmap;
        // Only the outside picture for the current mode is kept; the dialog holds no reference to
        // the other one.
        dialog.outsideBitmap = isSplash ? blackAndWhiteBitmap : blurBitmap;
        dialog.isSplash = isSplash;
        dialog.splashDialogListener = listener;
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retention keeps these fields across a configuration change, since they are set directly
        // rather than through arguments; a fragment rebuilt without them would have null bitmaps
        // and a null listener.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set, so this runs at
        // the start of onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.splash_dialog_layout, container, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(isSplash ? R.string.text_colorize : R.string.draw_paint_sharpen_title);
        splashView = view.findViewById(R.id.splashView);
        splashView.setBitmaps(bitmap, outsideBitmap);
        // The list marks its first shape as chosen, so that shape is shown from the start.
        String frame = isSplash ? "splash/icons/photo_colorize_frame_1.png" : "blur/icons/photo_blur_frame_1.png";
        // The mask asset is the same in both modes; only the frame drawn over it depends on
        // isSplash.
        splashView.setSticker(new SplashSticker(
                AssetUtils.loadBitmapFromAssets(getContext(), "splash/icons/photo_colorize_mask_1.png"),
                AssetUtils.loadBitmapFromAssets(getContext(), frame)));
        RecyclerView rvSplash = view.findViewById(R.id.rvSplashView);
        rvSplash.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvSplash.setAdapter(new SplashAdapter(getContext(), this, isSplash));
        ImageButton cancel = view.findViewById(R.id.exitEditMode);
        cancel.setOnClickListener(v -> dismiss());
        ImageButton done = view.findViewById(R.id.save);
        done.setOnClickListener(v -> {
            // getResult composes a new full-size bitmap, and the listener receives it before the
            // dialog closes.
            splashDialogListener.onSaveSplash(splashView.getResult());
            dismiss();
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window is stretched here, after the dialog exists, so that it fills the screen
            // on a black background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onSelected(SplashSticker splashSticker) {
        // The adapter calls this when another shape is tapped; setSticker then centres and resizes
        // the new shape on the picture.
        splashView.setSticker(splashSticker);
    }
}
