/*
 * Shows an image picked by Uri on a fullscreen portrait screen, where the user can turn it by
 * quarter turns or flip it before drawing. Each rotate or flip button replaces originalBitmap with
 * the transformed copy and shows it again, so the edits stack in the order they are made. The next
 * button takes a snapshot of the image view, saves it as a temporary file and passes its path to
 * EditDrawImageActivity. Back and exit both go through goBack, which picks the previous screen
 * from a global form value. The header is themed from a stored skin color once the views are
 * bound.
 */
package com.zenrefen.photoeditor.drawpaint.activities;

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

    ImageView imageView, sideNew;
    ImageButton rotateLeft, rotateRight, flipHorizontal, flipVertical;
    TextView headerTitle;
    ImageButton btn_exit, btn_next;
    /**
     * This is the current working image, and every rotate and flip replaces it. It is null if the
     * intent carried no data Uri.
     */
    Bitmap originalBitmap;
    Context context;
    public static Bitmap output;
    private String skinColorApp;
    ConstraintLayout headerLayout;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be set before bindview looks up views, and bindview must run before
        // setSkin because setSkin styles the header views that bindview binds.
        setContentView(R.layout.activity_bg_changer_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        bindview();
        context = PreparingDrawActivity.this;
        Intent intent = getIntent();
        // If there is no data Uri, originalBitmap stays null and the image view stays empty; if
        // the stream cannot be opened, the screen closes.
        if (intent != null && intent.getData() != null) {
            try {
                originalBitmap = BitmapFactory.decodeStream(this.getContentResolver().openInputStream(intent.getData()));
                imageView.setImageBitmap(originalBitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                finish();
            }
        }
        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        // Reads the saved skin name from the private "skin" preferences; with no stored value the
        // "default" header theme is used.
        skinColorApp = colorChoice.getString("color", "default");
        setSkin(skinColorApp);
    }

    // Rotates the bitmap on a centered square canvas, then crops it to the swapped dimensions.
    public static Bitmap setRotation(Bitmap source, float angle) {
        // Example: a 400 wide by 600 tall source gives size 600, x 100 and y 0. Translating by 100
        // centers it in the 600 square, and a 90 degree turn about its center gives a 600 by 400
        // image spanning y 100 to 500. The crop at (0, 100) with width 600 and height 400 extracts
        // exactly that.
        int h = source.getHeight();
        int w = source.getWidth();
        int size;
        int x, y;
        // The square's side is the longer edge so the image fits whether upright or turned, and
        // the offset along the shorter edge centers it.
        if (h > w) {
            size = source.getHeight();
            x = (source.getHeight() - source.getWidth()) / 2;
            y = 0;
        } else {
            size = source.getWidth();
            x = 0;
            y = (source.getWidth() - source.getHeight()) / 2;
        }
        Bitmap object = Bitmap.createBitmap(size, size, source.getConfig());
        Canvas canvas = new Canvas(object);
        Matrix matrix = new Matrix();
        canvas.translate(x, y);
        // The rotation pivots on the source center, which the translate has moved to the square's
        // center, so the turned image stays centered.
        matrix.setRotate(angle, (float) source.getWidth() / 2, (float) source.getHeight() / 2);
        canvas.drawBitmap(source, matrix, null);
        // The offsets and the output width and height are exchanged on purpose because a quarter
        // turn swaps the axes. The crop matches the drawn result for quarter turns such as the 90
        // and -90 used here.
        return Bitmap.createBitmap(object, y, x, source.getHeight(), source.getWidth());

    }

    private void bindview() {
        imageView = (ImageView) findViewById(R.id.imageView);
        rotateLeft = (ImageButton) findViewById(R.id.rotateLeft);
        rotateRight = (ImageButton) findViewById(R.id.rotateRight);
        flipHorizontal = findViewById(R.id.flipHorizontal);
        flipVertical = findViewById(R.id.flipVertical);
        headerTitle = findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_orientation_title);
        // The typeface is loaded from the app's assets each time the views are bound.
        Typeface font_style1 = Typeface.createFromAsset(getAssets(), "fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(font_style1);
        headerLayout = findViewById(R.id.header_option);
        btn_exit = findViewById(R.id.btn_more);
        btn_next = findViewById(R.id.btn_save);
        sideNew = findViewById(R.id.more_new);
        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        // Click listeners are attached only after every view above has been looked up.
        handle();

    }

    private void handle() {
        // Exit goes through onBackPressed so it follows the same routing as the system back key.
        btn_exit.setOnClickListener(view -> onBackPressed());

        btn_next.setOnClickListener(view -> nextBtnClicked());

        // The extra header button is hidden on this screen.
        sideNew.setVisibility(View.GONE);

        rotateRight.setOnClickListener(v -> {
            originalBitmap = setRotation(originalBitmap, 90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        rotateLeft.setOnClickListener(v -> {
            originalBitmap = setRotation(originalBitmap, -90);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipVertical.setOnClickListener(v -> {
            // flipBitmap is called with true for the vertical flip and false for the horizontal
            // one, as the two listeners here use it.
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, true);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });

        flipHorizontal.setOnClickListener(v -> {
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, false);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
    }

    public void nextBtnClicked() {
        // Captures what the image view currently draws at its on-screen size, rather than
        // originalBitmap itself, so the saved image is the rendered view.
        Bitmap imageBitmap = Utils.loadBitmapFromView(imageView, imageView.getWidth(), imageView.getHeight());
        Utility.maxSizeForDimension(this, 1, 1500.0F);
        // saveTempBitmap returns a file path, which the next screen receives under the
        // "SELECTED_PHOTOS" extra.
        String pathDraw = Utils.saveTempBitmap(imageBitmap, this);
        Intent intent = new Intent(this, EditDrawImageActivity.class);
        intent.putExtra("SELECTED_PHOTOS", pathDraw);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so returning from the editor does not
        // land here.
        finish();

    }

    @Override
    public void onBackPressed() {
        // goBack launches the previous screen for the two known forms. After that the default back
        // handling still runs and closes this activity.
        goBack();
        super.onBackPressed();
    }

    private void goBack() {
        // For any other form value no screen is started, and only the default back behavior
        // applies.
        switch (Global.getDrawPaintForm()) {
            case CHOOSE_ACTIVITY:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
            case START:
                startActivity(new Intent(this, DrawPaintChooseActivity.class));
                finish();
                break;
        }
    }

    public void setSkin(String color) {
        // Unknown names fall through to the default header. Only yellow and cyan use black title
        // text; every other theme uses white.
        switch (color) {
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
