/*
 * Loads the image named by the launching intent's data URI and shows it so the user can rotate it
 * by quarter turns and flip it; each edit replaces the current bitmap. The next button snapshots
 * the image view, saves it as a temporary file and passes that path to MirrorNewActivity. The
 * header is themed from the "skin" preferences, and going back picks its target screen from
 * Global.getMirrorForm().
 */
package com.zenrefen.photoeditor.mirror.activites;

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
import com.zenrefen.photoeditor.activities.ChooseEditorActivity;
import com.zenrefen.photoeditor.mirror.utils.Utility;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.zenrefen.photoeditor.util.processing.BitmapProcessing;

import java.io.FileNotFoundException;

public class PreparingMirrorActivity extends AppCompatActivity {
    Context context;
    ImageView imageView;
    ConstraintLayout headerLayout;
    TextView headerTitle;
    ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical;
    ImageButton btn_next, btn_exit;
    /**
     * The current working image; rotate and flip handlers reassign it, so edits build on each
     * other.
     */
    Bitmap originalBitmap;
    ImageView sideNew;
    public static Bitmap output;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the window is already fullscreen when the
        // layout is attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_changer_edit);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Must run before setSkin below, which needs headerLayout and headerTitle to be bound.
        bindview();

        context = this;
        Intent intent = getIntent();
        // Without a data URI nothing is decoded and the image view keeps whatever the layout gives
        // it.
        if (intent != null && intent.getData() != null) {
            try {
                originalBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getData()));
                imageView.setImageBitmap(originalBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // finish() only schedules closing, so the rest of onCreate, including setSkin,
                // still runs.
                finish();
            }
        }

        colorChoice = getSharedPreferences("skin", context.MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Falls back to "default" when no colour has been stored; setSkin treats any unknown value
        // the same way.
        skinColorApp = colorChoice.getString("color", "default");
        setSkin(skinColorApp);

    }


    // Rotates the bitmap on a square canvas, then crops it to the swapped width and height.
    public static Bitmap setRotation(Bitmap source, float angle) {

        // Example for a 400x300 source: the canvas becomes a 400x400 square with yTranslate = 50.
        // The image is drawn rotated about its own centre (200,150), so its centre lands at
        // (200,200). The crop then takes x = 50, y = 0, width 300, height 400. The translate
        // offset and the crop offset sit on swapped axes because the rotated image's axes are
        // swapped.
        int widthTemp = source.getHeight();
        int heightTemp = source.getWidth();
        int xTranslate = 0, yTranslate = 0;
        if (widthTemp > heightTemp) {
            widthTemp = source.getHeight();
            heightTemp = source.getHeight();
            xTranslate = (source.getHeight() - source.getWidth()) / 2;
        } else {
            widthTemp = source.getWidth();
            heightTemp = source.getWidth();
            yTranslate = (source.getWidth() - source.getHeight()) / 2;
        }
        Bitmap rotBitmap = Bitmap.createBitmap(widthTemp, heightTemp, source.getConfig());
        Canvas canvas = new Canvas(rotBitmap);
        Matrix matrix = new Matrix();
        canvas.translate(xTranslate, yTranslate);
            // Rotating about the source's centre keeps the drawn result centred in the square once
            // the canvas translation is applied.
            matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
        canvas.drawBitmap(source, matrix, null);
        // The crop size swaps source width and height, so a ±90 turn turns a W×H image into H×W.
        rotBitmap = Bitmap.createBitmap(rotBitmap, yTranslate, xTranslate, source.getHeight(), source.getWidth());
        return rotBitmap;

    }

    private void bindview() {
        imageView = findViewById(R.id.imageView);
        rotateLeft = findViewById(R.id.rotateLeft);
        rotateRight = findViewById(R.id.rotateRight);
        flipHorizontal = findViewById(R.id.flipHorizontal);
        flipVertical = findViewById(R.id.flipVertical);

        headerTitle = findViewById(R.id.title);
        // The header title and font are set here because this screen reuses a shared layout.
        headerTitle.setText(R.string.bg_changer_orientation_title);
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(face);
        headerLayout = findViewById(R.id.header_option);
        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        sideNew = findViewById(R.id.more_new);
        // The header's two buttons get exit and next images for this screen.
        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        handle();
    }

    private void handle() {
        // The exit button goes through onBackPressed so it navigates the same way as the system
        // back key.
        btn_exit.setOnClickListener(v -> onBackPressed());

        btn_next.setOnClickListener(v -> nextBtnClicked());
        sideNew.setVisibility(View.GONE);
        rotateRight.setOnClickListener(view -> {
            // The rotate handlers pass +90 and -90 to setRotation, then reset the view so it shows
            // the replaced bitmap.
            originalBitmap = setRotation(originalBitmap, 90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        rotateLeft.setOnClickListener(view -> {
            originalBitmap = setRotation(originalBitmap, -90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipVertical.setOnClickListener(view -> {
            // The boolean chooses the flip direction; true is wired to the vertical button and
            // false to the horizontal one.
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, true);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipHorizontal.setOnClickListener(view -> {
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, false);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

    }

    public void nextBtnClicked() {
        // The image is captured from the view at its current on-screen size, not taken from
        // originalBitmap, so the saved file matches what the view draws.
        Bitmap tempBitmap = Utils.loadBitmapFromView(imageView, imageView.getWidth(), imageView.getHeight());
        // The size limit is computed here and passed to the next screen as the "MAX_SIZE" extra.
        int maxSize = Utility.maxSizeForDimension(this, 1, 1500F);
        String path = Utils.saveTempBitmap(tempBitmap, (this));
        Intent intent = new Intent(getApplicationContext(), MirrorNewActivity.class);
        // The next screen receives the saved file's path, not the bitmap, along with a false
        // "isSession" flag.
        intent.putExtra("selectedImagePath", path);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        startActivity(intent);

        // Finishing removes this screen from the back stack, so back from MirrorNewActivity does
        // not return here.
        PreparingMirrorActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // goBack may start ChooseActivity or ChooseEditorActivity and finish first; the default
        // back handling still runs afterwards.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // Only the CHOOSE_ACTIVITY and START forms start a screen; any other form leaves
        // navigation to the default back behaviour.
        switch (Global.getMirrorForm()) {
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
            case START:
                startActivity(new Intent(this, ChooseEditorActivity.class));
                finish();
            default:
                break;

        }
    }

    /**
     * Sets the header background drawable and the title text colour for each skin name. For
     * example, "green" gives app_header_4 with white text. Any unmatched name falls to the default
     * header with black text.
     */
    public void setSkin(String color) {

        switch (color) {
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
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
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "default":
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }


}
