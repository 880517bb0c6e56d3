/*
 * Lets the user pick stickers from packs stored under the assets sticker folder and hands the
 * picked items back to the caller. On create, an AsyncTask fills stickerPackArrayList from the
 * assets. It then builds the drawer adapter and clicks its first row, so the first pack appears in
 * the four-column grid. Tapping a drawer row closes the drawer and swaps in a grid adapter for
 * that pack. Tapping a grid cell flips the selected flag on the shared StickerItemModel, so
 * selections survive switching packs. Done gathers the selected items from every pack and returns
 * them as the result extra imgSticker.
 */
package com.zenrefen.photoeditor.freestyle.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.newshapecollage.stickerview.StickerItemModel;
import com.zenrefen.photoeditor.freestyle.stickerview.StickerPack;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

public class StrickerListActivity extends AppCompatActivity {


    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private RecyclerView navRecylerView;
    RecyclerView stickerList;
    private NavigationDrawerAdapter mAdapter;
    /**
     * Filled once by loadAssetsDate and passed by reference to the drawer adapter.
     * getSelectedStickerPack walks this list, so the selection flags on its items are the state
     * Done and the title count read.
     */
    ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
    ImageView imgBack,imgDone;
    ImageView drawerToggle;
    TextView txtTitleText;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window calls come before setContentView, because requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_list_activity);
        navRecylerView = (RecyclerView) findViewById(R.id.navRecylerView);
        navRecylerView.setLayoutManager(new LinearLayoutManager(this));
        mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);
        imgBack=(ImageView)findViewById(R.id.imgBack);
        imgDone=(ImageView)findViewById(R.id.imgDone);
        drawerToggle=(ImageView)findViewById(R.id.drawerToggle);
        txtTitleText=(TextView)findViewById(R.id.txtTitleText);

        stickerList = (RecyclerView) findViewById(R.id.stickerList);
        // Four cells per row; the adapter is replaced each time a drawer row is tapped.
        stickerList.setLayoutManager(new GridLayoutManager(this,4));


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts selected items across all packs, not only the pack on screen. With none
                // selected the activity stays open and shows a toast.
                if(mAdapter.getSelectedStickerPack().size() > 0) {
                    Intent intent = new Intent();
                    // The caller receives RESULT_OK with the picked StickerItemModel list under
                    // imgSticker. imgBack finishes without setting a result, so the caller sees
                    // the default cancelled code.
                    intent.putExtra("imgSticker", mAdapter.getSelectedStickerPack());
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    Toast.makeText(StrickerListActivity.this,"Please select at least one stricker",Toast.LENGTH_SHORT).show();
                }
            }
        });

        drawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.START, true);
            }
        });

        // Must run in onCreate, because onPostCreate calls syncState on the toggle this creates.
        setupDrawer();

        new AsyncTask<Void, Void, Void>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(StrickerListActivity.this);
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // The asset scan is posted to the UI thread instead of running here. That runnable
                // and onPostExecute both run on the main thread in posting order, so the pack list
                // is filled before addDrawerItems reads it.
                StrickerListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        loadAssetsDate();
                    }
                });
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                addDrawerItems();
            }
        }.execute();
    }


    public void loadAssetsDate() {
        try {
            StickerPack stickerPack;
            AssetManager assetManager = getAssets();
            String[] assetAllDate = assetManager.list("sticker");
            String[] vocalAssets;
            for (int m = 0; m < assetAllDate.length; m++) {
                vocalAssets = getAssets().list("sticker/" + assetAllDate[m]);
                stickerPack = new StickerPack();
                stickerPack.setPackName(assetAllDate[m]);
                ArrayList<StickerItemModel> vocalItemsList = new ArrayList<>();
                for (int j = 0; j < vocalAssets.length; j++) {
                    if (vocalAssets[j].equals("icon.png")) {
                        stickerPack.setIconName(assetAllDate[m] + "/" + vocalAssets[j]);
                    } else {
                        StickerItemModel model = new StickerItemModel();
                        model.setStickerName(assetAllDate[m] + "/" + vocalAssets[j]);
                        vocalItemsList.add(model);
                    }
                }
                stickerPack.setStickerItemModelArrayList(vocalItemsList);
                stickerPackArrayList.add(stickerPack);
            }

        } catch (Exception e) {
            // Any failure while listing ends the scan, and packs added before it stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Called from onPostExecute after the scan, so mAdapter is null until this runs.
     */
    private void addDrawerItems() {
        mAdapter = new NavigationDrawerAdapter(this,stickerPackArrayList);
        navRecylerView.setAdapter(mAdapter);

        Handler handler = new Handler();
        // Clicks the first drawer row, which closes the drawer and shows the first pack. The click
        // is posted instead of run now because setAdapter creates no view holders until the
        // RecyclerView lays out. With no packs there is no holder at position 0, and
        // requireNonNull throws.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RecyclerView.ViewHolder holder = navRecylerView.findViewHolderForAdapterPosition(0);
                Objects.requireNonNull(holder).itemView.performClick();
            }
        },1);

    }

    private void setupDrawer() {


        // Refreshes the selection count in the title whenever the drawer settles, and hides the
        // custom toggle icon while the drawer is open.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerToggle.setVisibility(View.GONE);
                txtTitleText.setText(mAdapter.getSelectedStickerPack().size() + " Items Selected");
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerToggle.setVisibility(View.VISIBLE);
                txtTitleText.setText(mAdapter.getSelectedStickerPack().size() + " Items Selected");
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener is what delivers the open and close
        // callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle indicator to the current drawer state; it relies on mDrawerToggle
        // having been set by setupDrawer in onCreate.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Drawer list with one row per pack, showing its icon and name. It also answers the cross-pack
     * selection query used by Done and the title.
     */
    class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private ArrayList<StickerPack> mData;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.navigation_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            final StickerPack stickerPack = mData.get(position);
            Picasso.get().load("file:///android_asset/sticker/"+stickerPack.getIconName()).into(viewHolder.imgCategoriIcon);
            viewHolder.textCategoryName.setText(stickerPack.getPackName());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerLayout.closeDrawer(Gravity.START, true);
                    // Each tap creates a new grid adapter over the same pack object, so items
                    // already selected in that pack show as checked again.
                    stickerList.setAdapter(new MyRecyclerViewAdapter(StrickerListActivity.this,stickerPack));
                }
            });
        }

        /**
         * Walks every pack's items in pack order and collects those flagged selected. It returns a
         * new list on each call, empty when nothing is selected. It reads the activity's list
         * rather than mData; both refer to the same list here.
         */
        public ArrayList<StickerItemModel> getSelectedStickerPack(){
            ArrayList<StickerItemModel> stickerPackArrayList = new ArrayList<>();
            for(int i=0;i<StrickerListActivity.this.stickerPackArrayList.size();i++){
                for(int j=0;j<StrickerListActivity.this.stickerPackArrayList.get(i).getStickerItemModelArrayList().size();j++){
                    if(StrickerListActivity.this.stickerPackArrayList.get(i).getStickerItemModelArrayList().get(j).isSelected()){
                        stickerPackArrayList.add(StrickerListActivity.this.stickerPackArrayList.get(i).getStickerItemModelArrayList().get(j));
                    }
                }
            }
            return stickerPackArrayList;
        }

        NavigationDrawerAdapter(Context context, ArrayList<StickerPack> data) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgCategoriIcon;
            TextView textCategoryName;

            ViewHolder(View itemView) {
                super(itemView);
                imgCategoriIcon = (ImageView) itemView.findViewById(R.id.imgCategoriIcon);
                textCategoryName = (TextView) itemView.findViewById(R.id.textCategoryName);
            }
        }

        /**
         * Returns the pack at an adapter position; an out-of-range position throws from
         * ArrayList.get.
         */
        StickerPack getItem(int id) {
            return mData.get(id);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Grid over one pack's items; selection is kept on each StickerItemModel, not in this adapter.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        private LayoutInflater mInflater;
        private StickerPack stickerPack;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.sticker_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final StickerItemModel stickerItemModel = stickerPack.getStickerItemModelArrayList().get(i);
            Picasso.get().load("file:///android_asset/sticker/"+stickerItemModel.getStickerName()).into(viewHolder.stickerItem);
            // Set on every bind because a recycled holder keeps the checkbox state of the item it
            // showed before.
            viewHolder.checkboxSelect.setChecked(stickerItemModel.isSelected());
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flips the model first, then mirrors it on the checkbox and recounts
                    // selections over all packs.
                    stickerItemModel.setSelected(!stickerItemModel.isSelected());
                    viewHolder.checkboxSelect.setChecked(stickerItemModel.isSelected());
                    notifyItemOnAction();
                }
            });
        }

        void notifyItemOnAction(){
            // mAdapter is null until addDrawerItems runs, and in that case the title is left
            // unchanged.
            if(StrickerListActivity.this.mAdapter != null){
                txtTitleText.setText(StrickerListActivity.this.mAdapter.getSelectedStickerPack().size() + " Items Selected");
            }
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerItem;
            CheckBox checkboxSelect;

            ViewHolder(View itemView) {
                super(itemView);
                stickerItem = itemView.findViewById(R.id.stickerItem);
                checkboxSelect = itemView.findViewById(R.id.checkboxSelect);
            }
        }

        StickerItemModel getItem(int id) {
            return stickerPack.getStickerItemModelArrayList().get(id);
        }

        MyRecyclerViewAdapter(Context context, StickerPack stickerPack) {
            this.mInflater = LayoutInflater.from(context);
            this.stickerPack = stickerPack;
        }

        @Override
        public int getItemCount() {
            return stickerPack.getStickerItemModelArrayList().size();
        }
    }

}
