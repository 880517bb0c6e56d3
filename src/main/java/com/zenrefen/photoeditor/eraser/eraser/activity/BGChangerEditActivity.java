/*
 * Lets the user rotate and flip a photo before erasing. onCreate decodes the image named by the
 * intent's data URI into originalBitmap. Each rotate or flip button replaces originalBitmap with a
 * transformed bitmap and redisplays it. Next clears EraseActivity's high-resolution output and
 * puts a mutable copy of the photo in the static output field before starting EraseActivity. Back
 * returns to ChooseActivity or BGChangerActivity depending on Global.getEraserFrom(), and the
 * header is styled from the "color" value in the "skin" preferences.
 */
package com.zenrefen.photoeditor.eraser.eraser.activity;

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

import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.ChooseActivity;
import com.zenrefen.photoeditor.eraser.BGChangerActivity;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.processing.BitmapProcessing;

import java.io.FileNotFoundException;

public class BGChangerEditActivity extends AppCompatActivity {
    Context context;
    /**
     * Public and static, so it outlives this activity; nextBtnClicked fills it with a copy of the
     * edited photo just before EraseActivity starts.
     */
    public  static Bitmap output = null;
    ConstraintLayout headerLayout;

    TextView headerTitle;

    ImageButton flipVertical,rotateLeft,rotateRight,flipHorizontal;
    Bitmap originalBitmap;

    ImageButton btn_exit,btn_next;

    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    private String skinColorApp;

    ImageView imageView;
    ImageView sideNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bg_changer_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Views must be bound first: the decoded bitmap goes into imageView below, and setSkin
        // styles headerLayout and headerTitle.
        bindview();
        context = this;
        Intent intent = getIntent();
        // Without a data URI no image is decoded, and originalBitmap stays null.
        if (intent != null && intent.getData() != null) {
            try {
                // If opening or decoding the stream fails, originalBitmap stays null and the
                // activity finishes.
                originalBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(intent.getData()));
                imageView.setImageBitmap(originalBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (originalBitmap == null) {
                // Returning right after finish skips the skin setup on a screen that is already
                // closing.
                finish();
                return;
            }
        }
        TextView textViewNewEditor = findViewById(R.id.more_new_text);
        textViewNewEditor.setVisibility(View.GONE);

        // Mode 0 is Context.MODE_PRIVATE; a missing "color" entry yields "default", which setSkin
        // handles in its fallback branch.
        colorChoice = getSharedPreferences("skin",0);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color","default");
        setSkin(skinColorApp);
    }

    // Rotates the bitmap on a square canvas and crops the result back to the swapped size
    public static Bitmap setRotation(Bitmap source, float angle) {
        int width = 0;
        int height = 0;
        int newWidth = 0;
        int newHeight = 0;
        height = source.getHeight();
        width = source.getWidth();
        Bitmap b1;
        int x = 0;
        int y = 0;
        // The square side is the longer edge, and the shorter edge is centred by an offset: a
        // photo 300 wide and 400 tall gives a 400 by 400 square with x = 50, y = 0, and a 400 by
        // 300 photo gives x = 0, y = 50.
        if (height > width) {
            newHeight = source.getHeight();
            newWidth = source.getHeight();
            x = (source.getHeight() - source.getWidth()) / 2;
            y = 0;
        }
        else {
            newHeight = source.getWidth();
            newWidth = source.getWidth();
            x = 0;
            y = (source.getWidth() - source.getHeight()) / 2;
        }
        b1 = Bitmap.createBitmap(newWidth, newHeight, source.getConfig());
        Canvas canvas = new Canvas(b1);
        Matrix mat = new Matrix();
        canvas.translate(x, y);
        // The pivot is the source centre, which the translate above places at the centre of the
        // square, so the rotated image stays centred.
        mat.setRotate(angle,source.getWidth()/2.0f,source.getHeight()/2.0f);
        canvas.drawBitmap(source, mat, null);
        // After a quarter turn the padding moves to the other axis, so the crop starts at (y, x)
        // with width and height swapped. For 400 by 300 (x = 0, y = 50), the rotated 300 by 400
        // image spans columns 50 to 350, which is a crop at (50, 0) of size 300 by 400. The crop
        // assumes a quarter turn, and the callers here pass only 90 and -90.
        Bitmap b2 = Bitmap.createBitmap(b1, y, x, source.getHeight(), source.getWidth());
        return b2;
    }

    private void bindview(){
        imageView = (ImageView) findViewById(R.id.imageView);
        rotateLeft = findViewById(R.id.rotateLeft);
        rotateRight = findViewById(R.id.rotateRight);
        flipHorizontal = findViewById(R.id.flipHorizontal);
        flipVertical = findViewById(R.id.flipVertical);

        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_orientation_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeface);


        headerLayout = findViewById(R.id.header_option);


        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        sideNew = findViewById(R.id.more_new);


        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);

        // Listeners are attached only after every view above has been looked up.
        handle();
    }

    private void handle(){

        btn_exit.setOnClickListener(view -> {
            onBackPressed();
        });
        btn_next.setOnClickListener(view -> {
            nextBtnClicked();
        });
        sideNew.setVisibility(View.GONE);

        rotateRight.setOnClickListener(view -> {
            // Each tap replaces originalBitmap with a new bitmap, so rotations and flips add up in
            // the order they are tapped.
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
            // The boolean chooses the axis inside BitmapProcessing.flipBitmap: this button passes
            // true, and the horizontal one passes false.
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
        // Clears any high-resolution result that EraseActivity kept from an earlier photo.
        EraseActivity.setHighResolutionOutput(null);
        // A new photo starts a new session, so Reset in EraseActivity keeps this photo.
        MySingleton.isFirstImage = true;
        output = null;
        // The copy is mutable and keeps the same config, so later edits to output do not change
        // originalBitmap.
        output = originalBitmap.copy(originalBitmap.getConfig(), true);

        startActivity(new Intent(BGChangerEditActivity.this, EraseActivity.class));
        // Finishing removes this screen from the back stack, so leaving EraseActivity does not
        // return here.
        finish();
    }

    @Override
    public void onBackPressed() {
        // goBack may start the previous screen and finish this one, and super then runs the
        // default back handling as well.
        goBack();
        super.onBackPressed();
    }

    private void goBack(){
        // Only CHOOSE_ACTIVITY and START start a screen; any other value leaves just the default
        // back behaviour.
        switch (Global.getEraserFrom()){
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
            case START:
                startActivity(new Intent(this, BGChangerActivity.class));
                finish();
                break;
        }
    }

    /**
     * Maps a colour name to a header drawable and a title colour. Yellow, cyan and any unknown
     * name, including "default", get black text, and every other listed colour gets white.
     */
    public void setSkin(String skin_color) {
        switch (skin_color){
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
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
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }
}
