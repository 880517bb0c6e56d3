/*
 * Lets the user rotate or flip a picture before drawing on it. The image named by the launching
 * intent's data URI is decoded into originalBitmap and shown. Each rotate or flip button replaces
 * that bitmap with a transformed copy and redisplays it, so edits build on one another. The next
 * button snapshots what the ImageView currently shows, saves it to a temporary file and passes the
 * file name to EditDrawImageActivity. The header is tinted from the "color" value in the private
 * "skin" preferences, and going back opens one of two chooser screens depending on
 * Global.getDrawPaintForm().
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.activities.DrawPaintChooseActivity;
import com.zenrefen.photoeditor.drawpaint.main.activity.EditDrawImageActivity;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.zenrefen.photoeditor.util.processing.BitmapProcessing;

import java.io.FileNotFoundException;

public class PreparingDrawActivity extends AppCompatActivity {

    ImageView sideNew, imageView;
    ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical, btn_exit, btn_next;
    /**
     * The working image. It is null when the intent has no data URI or decoding fails, and each
     * rotate or flip replaces it with a new bitmap.
     */
    Bitmap originalBitmap;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    ConstraintLayout headerLayout;
    TextView headerTitle;
    Context context;
    private String skinColorApp;
    public static Bitmap output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_changer_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Views must be bound here, before setSkin runs below, because setSkin writes to
        // headerLayout and headerTitle.
        bindview();
        context = this;
        Intent intent = getIntent();
        // Without a data URI nothing is decoded, and every edit button then returns early on the
        // null bitmap.
        if (intent != null && intent.getData() != null) {
            try {
                // BitmapFactory.decodeStream returns null for data it cannot decode, which also
                // leaves originalBitmap null.
                originalBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(intent.getData()));
                imageView.setImageBitmap(originalBitmap);

            } catch (FileNotFoundException e) {
                // A missing file is only logged; the screen stays open with an empty image.
                e.printStackTrace();
            }
        }
        colorChoice = this.getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no colour has been saved, which setSkin maps to the
        // standard header.
        skinColorApp = colorChoice.getString("color", "default");
        setSkin(skinColorApp);
    }

    // Rotates the bitmap on a square canvas, then crops the result to the swapped dimensions.
    public static Bitmap setRotation(Bitmap myImg, float f) {
        // Worked example for a 400x600 portrait image: width becomes 100 and top 0, and the square
        // canvas is 600x600. After the 90-degree turn the image spans x 0..600 and y 100..500, so
        // the crop (x 0, y 100, 600x400) keeps exactly the rotated picture. For a 600x400
        // landscape image, top becomes 100, and the crop is x 100, y 0, 400x600.
        Matrix matrix = new Matrix();

        int width2;
        int top = 0;
        int width = 0;
        // The canvas side is the longer edge. The image is centred along its shorter axis: width
        // holds the horizontal offset for portrait images, and top holds the vertical offset for
        // landscape and square ones.
        if (myImg.getHeight() > myImg.getWidth()) {
            int h = myImg.getHeight();
            int w = myImg.getWidth();
            width = (h - w) / 2;
            top = 0;
            width2 = h;
        } else {
            int h = myImg.getHeight();
            int w = myImg.getWidth();
            top = (w - h) / 2;
            width2 = w;
        }

        Bitmap bg = Bitmap.createBitmap(width2, width2, myImg.getConfig());
        Canvas canvas = new Canvas(bg);

        matrix.reset();
        canvas.translate(width, top);
        // The pivot is the image's own centre. Combined with the translate above, that centre sits
        // at the canvas centre, so the rotated image stays centred in the square.
        matrix.setRotate(f, myImg.getWidth() / 2.0f, myImg.getHeight() / 2.0f);
        canvas.drawBitmap(myImg, matrix, null);

        int h = myImg.getHeight();
        int w = myImg.getWidth();
        // The offsets swap roles here: top becomes the x and width the y of the crop, matching the
        // rotated image's position, and the output size is height by width.
        Bitmap out = Bitmap.createBitmap(bg, top, width, h, w);
        return out;
    }

    private void bindview() {
        imageView = (ImageView) findViewById(R.id.imageView);
        rotateLeft = (ImageButton) findViewById(R.id.rotateLeft);
        rotateRight = (ImageButton) findViewById(R.id.rotateRight);
        flipHorizontal = (ImageButton) findViewById(R.id.flipHorizontal);
        flipVertical = (ImageButton) findViewById(R.id.flipVertical);
        headerTitle = (TextView) findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_orientation_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeface);
        headerLayout = (ConstraintLayout) findViewById(R.id.header_option);
        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        sideNew = (ImageView) findViewById(R.id.more_new);
        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        handle();
    }

    private void handle() {
        // Exit goes through onBackPressed, so it takes the same routing to a chooser screen as the
        // system back key.
        btn_exit.setOnClickListener(v -> onBackPressed());
        btn_next.setOnClickListener(v -> nextBtnClicked());
        sideNew.setVisibility(View.GONE);
        rotateRight.setOnClickListener(v -> {
            // Each transform needs a decoded image, so these taps do nothing when none was loaded.
            if (originalBitmap == null) return;
            originalBitmap = setRotation(originalBitmap, 90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
        rotateLeft.setOnClickListener(v -> {
            if (originalBitmap == null) return;
            originalBitmap = setRotation(originalBitmap, -90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
        flipVertical.setOnClickListener(v -> {
            if (originalBitmap == null) return;
            // flipVertical passes true and flipHorizontal passes false to the same helper.
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap,true);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
        flipHorizontal.setOnClickListener(v -> {
            if (originalBitmap == null) return;
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap,false);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
    }

    public void nextBtnClicked() {
        // The view is captured at its on-screen size rather than originalBitmap at full
        // resolution, so the view must already be laid out with a non-zero size.
        Bitmap bitmap = Utils.loadBitmapFromView(imageView, imageView.getWidth(), imageView.getHeight());
        Utility.maxSizeForDimension(this, 1, 1500.0f);
        String fileName = Utils.saveTempBitmap(bitmap, this);
        Intent intent = new Intent(this, EditDrawImageActivity.class);
        intent.putExtra("SELECTED_PHOTOS", fileName);
        this.startActivity(intent);
        // Finishing removes this screen from the back stack, so backing out of the editor does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack may start a chooser screen and finish this one before the normal back handling
        // runs.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // For any form other than START or CHOOSE_ACTIVITY no screen is started, and
        // super.onBackPressed alone closes this activity.
        switch (Global.getDrawPaintForm()) {
            case START:
                Intent intent = new Intent(this, DrawPaintChooseActivity.class);
                startActivity(intent);
                finish();
                break;
            case CHOOSE_ACTIVITY:
                Intent intent2 = new Intent(this, ChooseActivity.class);
                startActivity(intent2);
                finish();
                break;
            default:
        }
    }

    public void setSkin(String skinColor) {
        switch (skinColor) {
            // The default label shares the "default" branch, so an unknown or mistyped stored
            // colour gets the standard header instead of leaving it unstyled.
            default:
            case "default":
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
