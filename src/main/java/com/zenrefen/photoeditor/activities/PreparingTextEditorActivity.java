package com.zenrefen.photoeditor.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;
import com.zenrefen.photoeditor.util.processing.BitmapProcessing;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class PreparingTextEditorActivity extends AppCompatActivity {
    /**
     * The current working image, decoded in onCreate and replaced by every rotate or flip click.
     */
    Bitmap originalBitmap;

    ConstraintLayout headerLayout;
    Context context;
    ImageView imageView;
    /**
     * Static, so the final mutable copy stays reachable after this activity finishes.
     */
    public static Bitmap output;
    ImageButton flipHorizontal, flipVertical;
    ImageButton btn_exit,btn_next,rotateLeft,rotateRight;
    ImageView sideNew;
    TextView headerTitle;
    private SharedPreferences colorChoice;
    private SharedPreferences.Editor colorChoiceEditor;
    Global m_global;
    private String skinColorApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is built without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_bg_changer_edit);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Binding must come before setSkin below, which needs headerLayout and headerTitle to be
        // set.
        bindview();

        m_global = (Global) getApplicationContext();

        context = this;

        Intent intent = this.getIntent();
        if(intent != null){
            Uri imageUri = intent.getData();
            if(imageUri != null){
                try {
                    InputStream iStream =   getContentResolver().openInputStream(imageUri);
                    // If the stream cannot be opened the activity finishes; if it opens, the
                    // decoded result is shown directly.
                    originalBitmap = BitmapFactory.decodeStream(iStream);
                    imageView.setImageBitmap(originalBitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }

        TextView title = (TextView) findViewById(R.id.more_new_text);
        title.setVisibility(View.GONE);

        colorChoice = getSharedPreferences("skin", MODE_PRIVATE);
        colorChoiceEditor = colorChoice.edit();
        skinColorApp = colorChoice.getString("color", "default");
        // Any stored value that setSkin does not recognise falls back to the default header.
        setSkin(skinColorApp);
    }

    /**
     * Returns a new bitmap, turned about its centre, whose width and height are swapped; the input
     * is left unchanged. For a 400x300 landscape image, biggerSide is 400 and diffHeight is 50.
     * The canvas is shifted down by 50, and a 90-degree turn about (200,150) lands the image at x
     * 50..350, y 0..400. The final crop at (50, 0), sized 300x400, cuts out exactly that area.
     */
    public static Bitmap setRotation(Bitmap bitmap, float rotationInDegrees) {
        int diffWidth = 0;
        int diffHeight = 0;
        int biggerSide = 0;

        // Only one of diffWidth and diffHeight is nonzero: half the difference between the sides,
        // rounded down.
        if (bitmap.getHeight() > bitmap.getWidth()) { // portrait
            biggerSide = bitmap.getHeight();
            diffWidth = (bitmap.getHeight() - bitmap.getWidth()) / 2;
        } else {
            biggerSide = bitmap.getWidth();
            diffHeight = (bitmap.getWidth() - bitmap.getHeight()) / 2; // landscape
        }

        // A square canvas as big as the longer side leaves room for the turned image at any
        // quarter-turn angle.
        Bitmap biggerBitmap = Bitmap.createBitmap(biggerSide, biggerSide,
                bitmap.getConfig());
        Canvas canvas = new Canvas(biggerBitmap);
        Matrix matrix = new Matrix();
        canvas.translate(diffWidth, diffHeight);

        matrix.setRotate(rotationInDegrees, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        canvas.drawBitmap(bitmap, matrix, null);
        // The x and y offsets and the width and height are passed swapped on purpose, because the
        // turned image is transposed.
        return Bitmap.createBitmap(biggerBitmap, diffHeight, diffWidth,
                bitmap.getHeight(), bitmap.getWidth());

    }

    /**
     * Finds the views, sets the header title text and font, and puts exit and next icons on the
     * shared header buttons. It then wires all clicks through handle().
     */
    private void bindview(){
        imageView = findViewById(R.id.imageView);

        rotateLeft = (ImageButton) findViewById(R.id.rotateLeft);
        rotateRight = (ImageButton) findViewById(R.id.rotateRight);
        flipHorizontal = (ImageButton) findViewById(R.id.flipHorizontal);
        flipVertical = (ImageButton) findViewById(R.id.flipVertical);

        headerTitle = (TextView) findViewById(R.id.title);
        headerTitle.setText(R.string.bg_changer_orientation_title);
        Typeface typeFace=Typeface.createFromAsset(getAssets(),"fonts/CenturyGothicItalic.ttf");
        headerTitle.setTypeface(typeFace);

        headerLayout = (ConstraintLayout) findViewById(R.id.header_option);
        btn_exit = (ImageButton)findViewById(R.id.btn_more);
        btn_next  = (ImageButton)findViewById(R.id.btn_save);
        sideNew = (ImageView)findViewById(R.id.more_new);

        btn_exit.setImageResource(R.drawable.exit_selector);
        btn_next.setImageResource(R.drawable.next_selector);
        handle();
    }

    private void handle(){
        // Exit follows the same path as the system back key.
        btn_exit.setOnClickListener(view -> onBackPressed());
        btn_next.setOnClickListener(view->{
            // Saving runs off the UI thread; execute() passes no bitmaps, and the task reads
            // originalBitmap itself.
            new leavePage().execute();
        });
        sideNew.setVisibility(View.GONE);

        rotateRight.setOnClickListener(view -> {
            // A positive angle turns the image clockwise on screen, and -90 below turns it
            // counter-clockwise.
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
            // The boolean picks the flip axis passed to BitmapProcessing.flipBitmap: true for the
            // vertical button, false for the horizontal one.
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap, true);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
        flipHorizontal.setOnClickListener(view -> {
            originalBitmap = BitmapProcessing.flipBitmap(originalBitmap,false);
            imageView.setImageBitmap(originalBitmap);
            imageView.invalidate();
        });
    }
    /**
     * Does the same steps as leavePage, but on the calling thread and with no progress dialog.
     */
    public void nextBtnClicked() {
        // The copy is made mutable (true), so later editing of output does not touch
        // originalBitmap.
        output = originalBitmap.copy(originalBitmap.getConfig(), true);
        String path = Utils.saveTempBitmap(output,PreparingTextEditorActivity.this);
        // The editor is told which image to use only through Global, since the intent carries no
        // extras.
        m_global.setSelectedPicturePath("file://" + path);
        Intent intent = new Intent(PreparingTextEditorActivity.this, TextEditorMain.class); // idemo na edit TextEditor
        Log.d("PreparingState", "Putanja: " + path);
        
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        // goBack starts the source screen and finishes first; super then handles the back press as
        // usual. If the source is neither case, only super runs.
        goBack();
        super.onBackPressed();
    }

    /**
     * Sends the user back to the screen recorded in Global as the one that opened the text editor.
     */
    private void goBack(){
        switch (Global.getTextEditorFrom()){
            case CHOOSE_ACTIVITY_TEXT:
                Intent intent = new Intent(PreparingTextEditorActivity.this, ChooseActivity.class);
                startActivity(intent);
                finish();
                break;
            case START_TEXT:
                Intent i = new Intent(PreparingTextEditorActivity.this, StartActivity.class);
                startActivity(i);
                finish();
                break;
        }

    }

    /* SKIN/TEMA APLIKACIJE
    * Header background and title color for the chosen skin */
    public void setSkin(String value) {
        // Nine named skins each map to their own header drawable. Cyan, yellow and the default use
        // black title text; all the others use white.
        switch (value) {
            case "orange":
                headerLayout.setBackgroundResource(R.drawable.app_header_6);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "red":
                headerLayout.setBackgroundResource(R.drawable.app_header_7);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "pink":
                headerLayout.setBackgroundResource(R.drawable.app_header_8);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "purple":
                headerLayout.setBackgroundResource(R.drawable.app_header_9);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "black":
                headerLayout.setBackgroundResource(R.drawable.app_header_10);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "blue":
                headerLayout.setBackgroundResource(R.drawable.app_header_2);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "cyan":
                headerLayout.setBackgroundResource(R.drawable.app_header_3);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
            case "green":
                headerLayout.setBackgroundResource(R.drawable.app_header_4);
                headerTitle.setTextColor(getResources().getColor( R.color.white));
                break;
            case "yellow":
                headerLayout.setBackgroundResource(R.drawable.app_header_5);
                headerTitle.setTextColor(getResources().getColor( R.color.black));
                break;
            case "default":
            // Both "default" and any unknown string get the base header.
            default:
                headerLayout.setBackgroundResource(R.drawable.app_header);
                headerTitle.setTextColor(getResources().getColor(R.color.black));
                break;
        }
    }


    /**
     * Saves the image in the background while a dialog blocks the screen, then moves on to
     * TextEditorMain when it is done.
     */
    private class leavePage extends AsyncTask<Bitmap, Void, Void>
    {
        ProgressDialog pDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PreparingTextEditorActivity.this);
            pDialog.setTitle(getResources().getString(R.string.saving_image));
            pDialog.setMessage(getResources().getString(R.string.wait_image_saving));
            // The dialog cannot be cancelled, so the user cannot touch the screen until the save
            // ends and onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            output = originalBitmap.copy(originalBitmap.getConfig(), true);
            String path  = Utils.saveTempBitmap(output,PreparingTextEditorActivity.this);
            m_global.setSelectedPicturePath("file://" + path);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // onPostExecute runs on the UI thread, so dismissing the dialog and starting the next
            // activity are done here.
            pDialog.dismiss();
            Intent intent = new Intent(PreparingTextEditorActivity.this, TextEditorMain.class); // idemo na edit TextEditor
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from the editor does not
            // return here.
            finish();

        }
    }
}
