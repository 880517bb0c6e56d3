/*
 * Displays gallery image paths in a RecyclerView grid and runs a multi-selection mode for sharing
 * and deleting them. The selection lives in MySingleton.indexOfSelectedImages, which holds
 * positions into pathArray, and in MySingleton.isAllSelected. The static flags isLongPressed and
 * isOptionsVisible are shared by all instances, and DbHandler's renderGallery and checkGallery
 * draw the checkbox images. A long press or select-all turns on selection mode and rebinds the
 * grid. After that, taps toggle selection instead of opening PreviewActivity. Share sends
 * FileProvider URIs with ACTION_SEND_MULTIPLE, and delete asks for confirmation, removes the files
 * and their MediaStore rows, then restarts GalleryActivity.
 */
package com.zenrefen.photoeditor.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenrefen.MySingleton;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.GalleryActivity;
import com.zenrefen.photoeditor.activities.PreviewActivity;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.util.Global;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Static and reassigned by every constructor; the delete handler installs freshly built
     * adapters on it.
     */
    private static RecyclerView gridView;
    /**
     * Holds indices into pathArray that are read when sharing or deleting; it is copied from the
     * selection (MySingleton.indexOfSelectedImages) when share or delete is pressed.
     */
    static ArrayList<Integer> myList = new ArrayList<>();
    /**
     * Static, so each new adapter replaces the handler seen through getDbHandler by all other
     * code.
     */
    private static DbHandler dbHandler;
    /**
     * Recomputed on every bind from isLongPressed; it decides which tap handler the image gets
     * further down.
     */
    private static boolean isOptionsVisible = false;
    /**
     * True while the grid is in selection mode. It is set by a long press, by select-all and by a
     * tap that cancels select-all. In this class it goes back to false only after a confirmed
     * delete, and setIsLongPressed lets other code clear it.
     */
    private static boolean isLongPressed = false;
    private static ConstraintLayout options;
    LayoutInflater inflater = null;
    /**
     * Positions stored in MySingleton.indexOfSelectedImages and myList are indices into this list.
     */
    ArrayList<String> pathArray = new ArrayList<>();
    private Context context;
    private boolean selectedAll;
    private Global global;

    String sharePath;
    Uri bmpUris;
    Uri myUris;

    private static ImageView menuDiv;
    boolean isDeleted;

    ImageView share;
    ImageView delete;
    ImageView select_all;
    TextView tvSelectAll;

    /**
     * URIs for the share intent; cleared at the start of each share so earlier selections do not
     * carry over.
     */
    ArrayList<Uri> files = new ArrayList<>();

    GalleryAdapter adapter;

    /**
     * Besides instance fields, this writes the static options, gridView, menuDiv and dbHandler, so
     * constructing any GalleryAdapter rebinds those for every instance.
     */
    public GalleryAdapter(Context context, ArrayList<String> pathArray, ConstraintLayout options, ImageView share, ImageView delete, TextView tvSelectAll, ImageView select_all, RecyclerView gridView, Global global, ImageView menuDiv) {
        this.context = context;
        this.pathArray = pathArray;
        GalleryAdapter.options = options;
        this.inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        this.share = share;
        this.delete = delete;
        this.tvSelectAll = tvSelectAll;
        this.select_all = select_all;
        this.gridView = gridView;
        this.global = global;

        this.menuDiv = menuDiv;

        this.dbHandler = new DbHandler(context);
        this.selectedAll = false;
    }
    public static DbHandler getDbHandler() {
        return dbHandler;
    }

    public static ArrayList<Integer> getMyList() {
        return myList;
    }

    public static ConstraintLayout getOptions() {
        return options;
    }

    public static ImageView getMenuDiv() {
        return menuDiv;
    }

    public static boolean isIsLongPressed() {
        return isLongPressed;
    }

    public static void setIsLongPressed(boolean isLongPressed) {
        GalleryAdapter.isLongPressed = isLongPressed;
    }

    @Override
    public int getItemCount() {
        return pathArray.size();
    }

    @NonNull
    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_gallery_grid_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryAdapter.ViewHolder holder, final int position) {

        final ImageView imageView = holder.imageView;
        final ImageView checkBox = holder.checkBox;

        // Called again below, after the default checkbox image is set, so whatever image it
        // applies for this position is not overwritten.
        dbHandler.renderGallery(checkBox, position);

        checkBox.setImageResource(R.drawable.gallery_check_box_normal);

        if (selectedAll) {
            checkBox.setImageResource(R.drawable.gallery_check_box_pressed);
        } else {
            checkBox.setImageResource(R.drawable.gallery_check_box_normal);
        }

        dbHandler.renderGallery(checkBox, position);
        // In selection mode every bound item shows its checkbox and the action bar; outside it,
        // nothing here changes the checkbox visibility.
        if (isLongPressed) {
            checkBox.setVisibility(View.VISIBLE);
            // Selection mode shows the share / delete / select-all bar.
            options.setVisibility(View.VISIBLE);
            menuDiv.setVisibility(View.VISIBLE);
            // Being static and set on each bind, the value left by the most recent bind is what
            // the tap-handler choice below reads.
            isOptionsVisible = true;
        } else {
            isOptionsVisible = false;
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are boxed with Integer.valueOf so remove(Object) drops the value
                // rather than the element at that index; e.g. removing 3 from [7, 3] gives [7],
                // while remove(int 3) would throw IndexOutOfBoundsException.
                if (MySingleton.indexOfSelectedImages.contains(position)) {
                    MySingleton.indexOfSelectedImages.remove(Integer.valueOf(position));
                } else {
                    MySingleton.indexOfSelectedImages.add(Integer.valueOf(position));
                }
                dbHandler.checkGallery(position, checkBox);
            }
        });

        // The share, delete and select-all buttons are shared by all items, so each bind replaces
        // their listeners; these handlers use adapter fields rather than this item's position.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the selection so the list being shared does not change if MySingleton's
                // list is edited meanwhile.
                myList = new ArrayList<>(MySingleton.indexOfSelectedImages);
                files.clear();
                for(int i = 0;i < myList.size(); i++){

                    sharePath = pathArray.get(myList.get(i));
                    File file;

                    bmpUris = Uri.parse("file://"+sharePath);
                    file = new File(bmpUris.getPath());
                    // The authority is the package name plus ".provider" and must match the
                    // FileProvider declared in the manifest; a file outside its configured paths
                    // makes getUriForFile throw IllegalArgumentException.
                    myUris = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    files.add(myUris);
                }

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);

                // The data URI is the last one built in the loop; the whole list travels in
                // EXTRA_STREAM.
                intent.setDataAndType(myUris,"image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,files);

                context.startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the exit dialog layout, swapping its main text for the gallery delete
                // message.
                final Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.exit_dialog);
                TextView no = dialog.findViewById(R.id.no);
                TextView yes = dialog.findViewById(R.id.yes);
                TextView text = dialog.findViewById(R.id.main_text);
                text.setText(R.string.gallery_delete);
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("GalleryAdapter", "Clicked delete yes in dialog ");
                        // Snapshot taken before the shared selection is cleared just below; the
                        // delete loops walk this copy.
                        myList = new ArrayList<>(MySingleton.indexOfSelectedImages);

                        // Selection mode is switched off first, so adapters created during the
                        // loop bind outside selection mode.
                        isLongPressed = false;
                        isOptionsVisible = false;
                        MySingleton.isAllSelected = false;
                        MySingleton.indexOfSelectedImages.clear();

                        // On API levels above 29, the MediaStore row is found by TITLE and deleted
                        // through its content URI. Older levels delete the row whose DATA column
                        // matches the file path.
                        if(Build.VERSION.SDK_INT > 29){

                            for(int i = 0; i< myList.size(); i++){
                                File file;
                                String imagePath = pathArray.get(myList.get(i));

                                pathArray.remove(myList.get(i));
                                URI uri = null;
                                try{
                                    // new URL throws MalformedURLException for a plain path
                                    // without a scheme, such as /storage/a.jpg. The URI.create
                                    // line is then skipped and uri stays null.
                                    String urldecoder = Uri.parse(new URL(imagePath).toString()).toString();
                                    uri = URI.create(imagePath.replace(" ", "%20"));

                                }catch(Exception e){
                                    Log.d("testTag", "test: " + e.getLocalizedMessage());
                                }

                                // new File(URI) accepts only an absolute, hierarchical file: URI
                                // and throws IllegalArgumentException for any other, outside the
                                // try; when uri is null the raw path is used.
                                file = (uri != null) ? new File(uri) : new File(imagePath);

                                String path = file.getPath();
                                // MediaStore cleanup runs only when the file itself was removed;
                                // otherwise a toast is shown and the row is left alone.
                                if (file.delete()) {
                                    String[] mediaColumn = {MediaStore.MediaColumns._ID};
                                    // Matches rows whose TITLE equals the file name with its
                                    // extension, e.g. "photo.jpg"; only the first matching row is
                                    // deleted.
                                    String selection = MediaStore.MediaColumns.TITLE + " = ?";
                                    String[] selectionArgs = { file.getName() };

                                    // Uri in which to query the table
                                    Uri colorsUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                    ContentResolver contentResolver = context.getContentResolver();

                                    // Query the table
                                    Cursor cursor = contentResolver.query(colorsUri, mediaColumn, selection, selectionArgs, null);
                                    Log.d("testTag",cursor.getCount() + "");

                                    // Move to the first matching row
                                    if(cursor.moveToFirst()){
                                        // Get the _id value of the row
                                        long columnIndex = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));

                                        // Create the content uri
                                        Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columnIndex);

                                        // Delete the content
                                        contentResolver.delete(contentUri, null, null);
                                    }
                                    cursor.close();

                                    checkBox.setImageResource(R.drawable.gallery_check_box_normal);
                                    // After each successful deletion a new adapter over pathArray
                                    // is installed; its constructor also reassigns the shared
                                    // static views.
                                    adapter = new GalleryAdapter(context, pathArray, options, share, delete, tvSelectAll, select_all, gridView, global,menuDiv);
                                    adapter.notifyDataSetChanged();
                                    gridView.setAdapter(adapter);

                                    isDeleted = true;

                                    // Closes the dialog on the first successful delete; later
                                    // dismiss calls do nothing once it is closed.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.remove_unsuccessful), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Once every selected item is handled, a new GalleryActivity is
                            // started and this one finished, so the grid returns from that
                            // activity rather than from this adapter's list; context must be a
                            // GalleryActivity for the cast.
                            Intent intent = new Intent(context.getApplicationContext(), GalleryActivity.class);
                            context.startActivity(intent);
                            ((GalleryActivity) context).finish();
                            notifyDataSetChanged();

                        }else{
                            for(int i = 0; i< myList.size(); i++){
                                File file;
                                String imagePath = pathArray.get(myList.get(i));

                                pathArray.remove(myList.get(i));
                                URI uri = null;
                                try{
                                    String urldecoder = Uri.parse(new URL(imagePath).toString()).toString();
                                    uri = URI.create(imagePath.replace(" ", "%20"));

                                }catch(MalformedURLException e) {
                                    e.printStackTrace();
                                }

                                file = (uri != null) ? new File(uri) : new File(imagePath);

                                String path = file.getPath();
                                if (file.delete()) {

                                    // Deletes the MediaStore row whose DATA column equals the
                                    // deleted file's path.
                                    context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                                            MediaStore.MediaColumns.DATA + "=?",new String[]{path});

                                    checkBox.setImageResource(R.drawable.gallery_check_box_normal);
                                    adapter = new GalleryAdapter(context, pathArray, options, share, delete, tvSelectAll, select_all, gridView, global,menuDiv);
                                    adapter.notifyDataSetChanged();
                                    gridView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(context, context.getResources().getString(R.string.remove_unsuccessful), Toast.LENGTH_SHORT).show();
                                }

                                // In this branch the flag is set and the dialog dismissed for
                                // every item, whether or not its file was deleted.
                                isDeleted = true;

                                dialog.dismiss();
                            }

                            Intent intent = new Intent(context.getApplicationContext(), GalleryActivity.class);
                            context.startActivity(intent);
                            ((GalleryActivity) context).finish();
                            notifyDataSetChanged();

                        }
                    }
                });
                dialog.show();
                // Dim settings are applied after show, once the dialog window exists.
                dialog.getWindow().getAttributes().dimAmount = 0.7f;
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        });

        // centerCrop fills the grid cell. DiskCacheStrategy.ALL with skipMemoryCache keeps
        // thumbnails only on disk, so scrolling back reloads them from the disk cache.
        Glide.with(context)
                .load(pathArray.get(position))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.drawable.frames_loading)
                .into(imageView);

        // The handler is chosen at bind time, so a mode change only takes effect once the item is
        // rebound, which the long-press handler forces with notifyDataSetChanged.
        if(isOptionsVisible == false){
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        Log.d("GalleryAdapter","Image condition one clicked");

                    // The position and path go both into Global and into the intent extras for
                    // PreviewActivity; the current activity is then finished, which needs an
                    // Activity context.
                    global.setGalleryPicturePathPosition(position);

                    global.setGalleryPicturePath(pathArray.get(position));

                    Intent i = new Intent(context , PreviewActivity.class);

                    i.putExtra("activity","gallery");

                    i.putExtra("position",position);

                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            });
        } else{
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap while everything is selected first clears the all-selected flag and
                    // resets the select-all button, then toggles this image like any other
                    // selection.
                    if(MySingleton.isAllSelected){
                        MySingleton.isAllSelected = false;
                        isLongPressed = true;
                        select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);

                        tvSelectAll.setVisibility(View.VISIBLE);
                    }

                    Log.d("GalleryAdapter","Image condition two clicked");

                    if(MySingleton.indexOfSelectedImages.contains(position)){
                        Log.d("GalleryAdapter","Slika je deslected i item je obrisna iz niza");

                        MySingleton.indexOfSelectedImages.remove(Integer.valueOf(position));
                    } else{
                        Log.d("GalleryAdapter","Dodata slika u niz. Nije postojala pre toga");

                        MySingleton.indexOfSelectedImages.add(Integer.valueOf(position));
                    }
                    dbHandler.checkGallery(position,checkBox);

                }
            });
        }

        // Works in both modes. It enters selection mode, toggles this position and rebinds every
        // item, so the others show checkboxes and switch to the selection tap handler.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("GalleryAdapter","Image condition three clicked");

                if(MySingleton.isAllSelected){
                    MySingleton.isAllSelected = false;
                    isLongPressed = true;
                    select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);

                    tvSelectAll.setVisibility(View.VISIBLE);
                }

                isLongPressed = true;

                if(MySingleton.indexOfSelectedImages.contains(position)){
                    Log.d("GalleryAdapter","Slika je deselected i item je obrisan iz niza kliknutih");

                    MySingleton.indexOfSelectedImages.remove(Integer.valueOf(position));

                } else{
                    Log.d("GalleryAdapter","Dodata slika u niz. Nije postojala pre toga.");

                    MySingleton.indexOfSelectedImages.add(Integer.valueOf(position));

                }

                dbHandler.checkGallery(position,checkBox);

                checkBox.setVisibility(View.VISIBLE);

                notifyDataSetChanged();

                return true;
            }
        });

        // The checkBox captured here belongs to the item bound most recently, so the checkGallery
        // calls in both loops receive that one view for every index.
        select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isLongPressed = true;

                Log.d("GalleryAdapter","Select all clicked");

                // A press while all are selected runs checkGallery for each selected index, then
                // empties the whole selection.
                if(MySingleton.isAllSelected){
                    MySingleton.isAllSelected = false;
                    select_all.setBackgroundResource(R.drawable.my_work_select_all_normal);
                    tvSelectAll.setVisibility(View.VISIBLE);

                    for(int i = 0; i< pathArray.size(); i++){
                        if(MySingleton.indexOfSelectedImages.contains(i)){
                            dbHandler.checkGallery(i,checkBox);
                            checkBox.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    }

                    MySingleton.indexOfSelectedImages.clear();

                }else{
                    // Otherwise every index missing from the selection is added; e.g. with 5
                    // images and [1, 3] selected, indices 0, 2 and 4 are added and checkGallery
                    // runs for those three only.
                    MySingleton.isAllSelected = true;
                    select_all.setBackgroundResource(R.drawable.my_work_select_all_pressed);
                    tvSelectAll.setVisibility(View.GONE);

                    for(int i = 0; i < pathArray.size(); i++) {
                        Log.d("GalleryAdapter", "Indeks: 1");

                        if (!MySingleton.indexOfSelectedImages.contains(i)) {
                            dbHandler.checkGallery(i, checkBox);
                            checkBox.setVisibility(View.VISIBLE);

                            MySingleton.indexOfSelectedImages.add(i);

                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are the positions themselves; RecyclerView uses them only when stable IDs are
        // enabled.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        ImageView checkBox;

        /**
         * Looks up the thumbnail and checkbox once per holder so binds do not repeat findViewById.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.grid_picture);
            checkBox = itemView.findViewById(R.id.itemCheckBox);
        }
    }
}
