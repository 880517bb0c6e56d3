/*
 * Lets the user browse the sticker packs under the asset folder "sticker", pick stickers from any
 * of them, and return the picks to the calling screen. At start a background task shows a progress
 * dialog while the asset scan fills the shared pack list. Only after that scan is the drawer list
 * of packs built and its first pack opened in a four-column grid. Tapping a pack in the drawer
 * swaps the grid to that pack, and tapping a sticker flips a selected flag stored on its model, so
 * choices survive switching packs. The title count and the done result both come from scanning
 * every pack for selected models.
 */
package com.zenrefen.photoeditor.freestyle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class StrickerListActivity extends AppCompatActivity {

    /**
     * Filled once by loadAssetsDate and shared by both adapters. The selection scan walks this
     * list, so the flags on its models are the only record of which stickers are chosen.
     */
    ArrayList<StickerPack> stickerPackArrayList = new ArrayList<>();
    ImageView drawerToggle,imgBack,imgDone;
    private RecyclerView navRecylerView;
    /**
     * Created only in addDrawerItems after the scan; the done button, the drawer callbacks and the
     * title count read the selection through it.
     */
    private NavigationDrawerAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    TextView txtTitleText;
    RecyclerView stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_list_activity);

        navRecylerView = findViewById(R.id.navRecylerView);
        navRecylerView.setLayoutManager(new LinearLayoutManager(this));

        mDrawerLayout = findViewById(R.id.drawer_layout);

        imgBack = findViewById(R.id.imgBack);
        imgDone = findViewById(R.id.imgDone);
        drawerToggle = findViewById(R.id.drawerToggle);
        txtTitleText = findViewById(R.id.txtTitleText);
        stickerList = findViewById(R.id.stickerList);
        // Four stickers per row; its adapter is replaced whole whenever a different pack is
        // opened.
        stickerList.setLayoutManager(new GridLayoutManager(this,4));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built twice per tap. The caller gets it under "imgSticker" with RESULT_OK.
                if (mAdapter.getSelectedStickerPack().size() > 0) {
                    Intent intent = new Intent();
                    // The extra holds the selected models from every pack, not only the pack on
                    // screen.
                    intent.putExtra("imgSticker",mAdapter.getSelectedStickerPack());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // An empty selection keeps the screen open and sets no result.
                    Toast.makeText(StrickerListActivity.this, "Please select at least one stricker", Toast.LENGTH_SHORT).show();
                }
            }
        });

        drawerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.START, true);
            }
        });

        setupDrawer();

        // The scan is posted back to the main thread from doInBackground, so it is queued ahead of
        // this task's result and has finished by the time onPostExecute builds the drawer from the
        // list.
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
                StrickerListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        loadAssetsDate();
                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                addDrawerItems();
            }

        }.execute(new Void[0]);


    }

    /**
     * Treats each directory under assets/sticker as one pack: a file named icon.png becomes the
     * pack icon and every other file becomes a sticker. Paths are stored relative to the sticker
     * folder. For example, pack "animals" holding icon.png and cat.png gives the icon
     * "animals/icon.png" and one sticker "animals/cat.png", and the adapters prepend the asset
     * URL. Any exception stops the scan and is only printed, leaving the packs added so far.
     */
    public void loadAssetsDate() {
        try {
            String[] dirArr = getAssets().list("sticker");

            for (int i = 0; i < dirArr.length; i++) {
                String[] fileArr = getAssets().list("sticker/" + dirArr[i]);
                StickerPack stickerPack = new StickerPack();
                stickerPack.setPackName(dirArr[i]);

                ArrayList<StickerItemModel> stickerItemModelArrayList = new ArrayList<>();
                for (int j = 0; j < fileArr.length; j++) {
                    if (fileArr[j].equals("icon.png")) {
                        stickerPack.setIconName(dirArr[i] + "/" + fileArr[j]);
                    } else {
                        StickerItemModel stickerItemModel = new StickerItemModel();
                        stickerItemModel.setStickerName(dirArr[i] + "/" + fileArr[j]);
                        stickerItemModelArrayList.add(stickerItemModel);
                    }

                }
                stickerPack.setStickerItemModelArrayList(stickerItemModelArrayList);
                stickerPackArrayList.add(stickerPack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Falls through to the default, which finishes without calling setResult, so the caller
        // gets a cancelled result as with imgBack.
        super.onBackPressed();
    }

    /**
     * Must run only after the scan, since the drawer adapter takes the list as it stands and
     * nothing here notifies it of later additions.
     */
    private void addDrawerItems() {
        mAdapter = new NavigationDrawerAdapter(StrickerListActivity.this, stickerPackArrayList);
        navRecylerView.setAdapter(mAdapter);
        // open the first pack once the list has been laid out
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The 1 ms delay only pushes the click past the current layout pass; if row 0 is
                // not yet bound the first pack is opened directly, and an empty list opens nothing.
                RecyclerView.ViewHolder firstRow = navRecylerView.findViewHolderForAdapterPosition(0);
                if (firstRow != null) {
                    // Clicking goes through the row listener, which closes the drawer and then
                    // sets the grid adapter.
                    firstRow.itemView.performClick();
                } else if (!stickerPackArrayList.isEmpty()) {
                    stickerList.setAdapter(new MyRecyclerViewAdapter(StrickerListActivity.this, stickerPackArrayList.get(0)));
                }
            }
        }, 1);
    }

    /**
     * Refreshes the title's selection count whenever the drawer opens or closes. It also hides the
     * toolbar toggle while the drawer is open, so the toggle shows only when the drawer can be
     * opened.
     */
    private void setupDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerToggle.setVisibility(View.GONE);
                txtTitleText.setText(mAdapter.getSelectedStickerPack().size()+ " Items Selected");
                invalidateOptionsMenu();
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerToggle.setVisibility(View.VISIBLE);
                txtTitleText.setText(mAdapter.getSelectedStickerPack().size()+ " Items Selected");
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Aligns the toggle's indicator with the drawer's current open or closed state once the
        // activity's state has been restored.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Forwarded so the toggle can reload its resources for the new configuration.
        mDrawerToggle.onConfigurationChanged(config);
    }

    /**
     * Drawer list with one row per pack showing its icon and name. Its row click is the usual way
     * the grid gets a pack, with the fallback in addDrawerItems as the other.
     */
    class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {
        private ArrayList<StickerPack> mData;
        private LayoutInflater mInflater;

        NavigationDrawerAdapter(Context context, ArrayList<StickerPack> mData) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = mData;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.navigation_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StickerPack stickerPack = mData.get(position);

            // Icon names are relative to the sticker asset folder, so this URL points at
            // assets/sticker/<pack>/icon.png.
            Picasso.get().load("file:///android_asset/sticker/" + stickerPack.getIconName()).into(holder.imgCategoriIcon);
            holder.textCategoryName.setText(stickerPack.getPackName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.closeDrawer(Gravity.START, true);
                    // A fresh grid adapter is made on each tap; selection lives on the shared
                    // models, so rebinding restores the ticks already made in this pack.
                    stickerList.setAdapter(new MyRecyclerViewAdapter(StrickerListActivity.this, stickerPack));
                }
            });

        }

        /**
         * Builds a new list on each call by walking every pack of the activity's list, pack by
         * pack and then sticker by sticker, keeping the models whose flag is set. Its size feeds
         * the title count, and the list itself is the done result. For example, one sticker ticked
         * in the first pack and two in the second give the first pack's one followed by the second
         * pack's two.
         */
        public ArrayList<StickerItemModel> getSelectedStickerPack()
        {
            ArrayList<StickerItemModel> itemModelArrayList = new ArrayList<>();
            for (int i=0;i<stickerPackArrayList.size();i++)
            {
                for (int j=0;j<stickerPackArrayList.get(i).getStickerItemModelArrayList().size();j++)
                {
                    if (((StickerItemModel) stickerPackArrayList.get(i).getStickerItemModelArrayList().get(j)).isSelected())
                    {
                        itemModelArrayList.add((StickerItemModel) stickerPackArrayList.get(i).getStickerItemModelArrayList().get(j));
                    }
                }
            }

            return  itemModelArrayList;
        }


            @Override
        public int getItemCount() {
            return mData.size();
        }

        StickerPack getItem(int id) {
            return mData.get(id);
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
    }


    /**
     * Grid of one pack's stickers; each cell shows the image and a checkbox mirroring the model's
     * selected flag.
     */
    class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private StickerPack stickerPack;

        MyRecyclerViewAdapter(Context context, StickerPack data) {
            this.mInflater = LayoutInflater.from(context);
            this.stickerPack = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.sticker_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final StickerItemModel stickerItemModel = (StickerItemModel) stickerPack.getStickerItemModelArrayList().get(position);
            Picasso.get().load("file:///android_asset/sticker/" + stickerItemModel.getStickerName()).into(holder.stickerItem);
            // Set on every bind because cells are recycled and would otherwise keep the tick of a
            // sticker shown earlier in the same view.
            holder.checkboxSelect.setChecked(stickerItemModel.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model, updates only this cell's checkbox rather than rebinding,
                    // and then refreshes the title with the total across all packs.
                    stickerItemModel.setSelected(!stickerItemModel.isSelected());
                    holder.checkboxSelect.setChecked(stickerItemModel.isSelected());
                    notifyItemOnAction();
                }
            });
        }
        /**
         * Recounts across every pack, not just this one; skipped while the drawer adapter does not
         * exist yet.
         */
        void notifyItemOnAction(){
            if (mAdapter!=null)
            {
                txtTitleText.setText(mAdapter.getSelectedStickerPack().size()+ " Items Selected");
            }
        }

        @Override
        public int getItemCount() {
            // Read from the pack on each call; an empty pack yields an empty grid.
            return stickerPack.getStickerItemModelArrayList().size();
        }

        StickerItemModel getItem(int id) {
            return (StickerItemModel) stickerPack.getStickerItemModelArrayList().get(id);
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
    }
}
