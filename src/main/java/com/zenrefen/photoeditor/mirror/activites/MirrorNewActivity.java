/*
 * onCreate builds the mirror screen, decodes the picture named in the intent and runs
 * mirrorLeftHalf on it before showing the result. The mirrored bitmap is the only state: save()
 * writes it to a temp file and publishes it through Global and MySingleton before starting
 * ChooseActivity. A failed load, the back key and the exit button all end in goBack, which starts
 * the chosen screen and finishes this one.
 */
package com.zenrefen.photoeditor.mirror.activites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.ChooseEditorActivity;
import com.zenrefen.photoeditor.neweditor.util.EditorSkin;
import com.zenrefen.photoeditor.newshapecollage.collagelib.Utility;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

/**
 * Mirror: the picture of selectedImagePath, loaded with its longest side at most MAX_SIZE, with
 * its left half mirrored onto the right half. Save hands it to the hub; Back returns by
 * Global.getMirrorForm(). isSession is always false, so there is no earlier work to restore.
 */
public class MirrorNewActivity extends AppCompatActivity {
    /**
     * Set once the picture has loaded; save() writes this bitmap out.
     */
    private Bitmap mirrored;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mirror_new);
        TextView title = findViewById(R.id.title);
        title.setText(R.string.mirror_title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf"));
        EditorSkin.apply(this, findViewById(R.id.mirrorRoot), findViewById(R.id.photoEditor_header), title);
        ((TextView) findViewById(R.id.exitText)).setText(R.string.exit);
        ((TextView) findViewById(R.id.saveText)).setText(R.string.save);
        findViewById(R.id.exitEditMode).setOnClickListener(v -> onBackPressed());
        ImageButton save = findViewById(R.id.save);
        save.setImageResource(R.drawable.save_selector);
        save.setOnClickListener(v -> save());

        String path = getIntent().getStringExtra("selectedImagePath");
        // 1500 when the caller passes no MAX_SIZE.
        int maxSize = getIntent().getIntExtra("MAX_SIZE", 1500);
        Bitmap picture = path == null ? null : Utility.decodeFile(path, maxSize, false);
        // A null path or an undecodable file returns here before any image is set.
        if (picture == null) {
            Toast.makeText(this, R.string.error_img_not_found, Toast.LENGTH_SHORT).show();
            goBack();
            return;
        }
        mirrored = mirrorLeftHalf(picture);
        ((ImageView) findViewById(R.id.mirrorImage)).setImageBitmap(mirrored);
    }

    /** The picture with its right half replaced by the left half's reflection. */
    static Bitmap mirrorLeftHalf(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // width * height ints: a 1500x1000 picture takes 1,500,000 ints, about 6 MB, on top of
        // both bitmaps.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        // row grows by width each step, so it is the array index of the first pixel of each row.
        for (int row = 0; row < height * width; row += width) {
            for (int x = 0; x < width / 2; x++) {
                // Pixel x is copied to width-1-x. Width 5: 0 goes to 4 and 1 to 3, then x stops at
                // 5/2 = 2, so the middle column stays. Width 4: 0 goes to 3 and 1 to 2, covering
                // the whole right half.
                pixels[row + width - 1 - x] = pixels[row + x];
            }
        }
        // The result is a new ARGB_8888 bitmap built from the array; the decoded picture itself is
        // not written to.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Hands the mirrored picture to the hub as its newest picture. */
    private void save() {
        String path = Utils.saveTempBitmap(mirrored, this);
        Global global = (Global) getApplicationContext();
        global.setIsSelectedPictureEdited(false);
        global.setSelectedPicturePath("file://" + path);
        // The bitmap itself is also appended to MySingleton.bitmapPhoto, as the photo editor's
        // Save does.
        MySingleton.bitmapPhoto.add(mirrored);
        MySingleton.isSubMenuChoosen = false;
        startActivity(new Intent(this, ChooseActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // Any MirrorForm other than CHOOSE_ACTIVITY returns to ChooseEditorActivity.
        boolean fromHub = Global.getMirrorForm() == Global.MirrorForm.CHOOSE_ACTIVITY;
        startActivity(new Intent(this, fromHub ? ChooseActivity.class : ChooseEditorActivity.class));
        finish();
    }
}
