/*
 * Downloads files over HTTP into a folder under the app-specific external files directory on a
 * worker thread, then reacts on the UI thread according to where the request came from and what
 * kind of content it was. Three values read through Utils.readFromFile steer every step:
 * coming_from picks the flow, check_download picks the content kind and its DbHandler table, and
 * index gives the pack or category number. With coming_from 3, doInBackground fetches every passed
 * URL as one pack and records the index afterwards; otherwise it fetches only the first URL under
 * fileName. doInBackground returns null on success or an error text. onPostExecute first updates
 * the chosen category's flags in preferences when one is stored, then on success switches screens,
 * refreshes adapter rows or offers an unlock dialog, and last calls the static listener.
 */
package com.zenrefen.photoeditor.downloadmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrefen.billing.BillingActivity;
import com.zenrefen.billing.utils.BillingSetup;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.CategoryActivity;
import com.zenrefen.photoeditor.activities.FrameActivity;
import com.zenrefen.photoeditor.activities.StickerActivity;
import com.zenrefen.photoeditor.adapters.CategoryAdapter;
import com.zenrefen.photoeditor.adapters.CategoryAdapterForCollage;
import com.zenrefen.photoeditor.collage.ActivityCollageMain;
import com.zenrefen.photoeditor.database.DbHandler;
import com.zenrefen.photoeditor.downloadmanager.listeners.OnPostExecuteListener;
import com.zenrefen.photoeditor.livewallpapers.utils.PreferencesHelper;
import com.zenrefen.photoeditor.util.Global;
import com.zenrefen.photoeditor.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;

/**
 * An AsyncTask whose parameters are the URLs to fetch, whose progress values are whole percentages
 * of the current file, and whose result is null on success or a short error text otherwise. As
 * with any AsyncTask, an instance can be executed only once, so each download needs a new object.
 */
public class DownloadFromUrl extends AsyncTask<String, Integer, String> {

    /**
     * Folder name under the app-specific external files directory. onPreExecute creates it, and
     * every output path in doInBackground is that directory, a slash, this value, a slash and the
     * file name.
     */
    private String directoryOutside;
    /**
     * Target file name for the single-file path only; the pack paths name each file after its URL.
     * Only the three-argument constructor sets it.
     */
    private String fileName;
    /**
     * Used for storage paths, file and preference reads, and UI work. Several branches of
     * onPostExecute cast it to Activity, CategoryActivity, StickerActivity or ActivityCollageMain,
     * so the task is expected to be built with the activity that starts it.
     */
    private Context context;
    /**
     * Created from the context in either constructor. doInBackground asks it whether a pack index
     * is already recorded and records the index after the pack is fetched; onPostExecute asks it
     * whether an index is unlocked.
     */
    private DbHandler dbHandler;
    /**
     * Full-screen progress dialog built only by the two-argument constructor and null otherwise.
     * onPreExecute shows it when coming_from is 3, and onPostExecute dismisses it on an error
     * result or at the end of a successful coming_from 3 flow.
     */
    private Dialog dialog;
    /**
     * Rotation animation and the image it spins inside the progress dialog; both are set up once
     * in the two-argument constructor.
     */
    private Animation animation;
    private ImageView loading;
    /**
     * Static, so one listener serves every instance of the task: each call to the setter replaces
     * it, and it is invoked at the end of every onPostExecute whether the download worked or not.
     */
    private static OnPostExecuteListener onPostExecuteListener;

    // statinis metodas, leidziantis atlikus misija paskleisti i kitas klases pranesima apie tai
    public static void setOnPostExecuteListener(OnPostExecuteListener listener) {
        // Writing the static field replaces any earlier listener for all tasks, including ones
        // already running. Passing null turns notification off, since onPostExecute checks for
        // null before calling it.
        onPostExecuteListener = listener;
    }

    /**
     * Builds a task without a progress dialog and keeps fileName for the single-file path. Since
     * dialog stays null here, flows with coming_from 3, whose steps show and dismiss that dialog,
     * rely on the two-argument constructor instead.
     */
    public DownloadFromUrl(String directoryOutside, String fileName, Context context) {
        this.context = context;
        this.directoryOutside = directoryOutside;
        this.fileName = fileName;
        // The DbHandler is made here on the constructing thread so that doInBackground can use it
        // right away from the worker thread.
        dbHandler = new DbHandler(context);
    }

    /**
     * Builds a task with the progress dialog and no fileName, for pack downloads whose files take
     * their names from their URLs.
     */
    public DownloadFromUrl(String directoryOutside, Context context) {
        this.context = context;
        this.directoryOutside = directoryOutside;
        dbHandler = new DbHandler(context);
        // Translucent full-screen theme: the dialog window fills the screen and has no title bar
        // of its own.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // requestWindowFeature has to come before setContentView; Android rejects window feature
        // requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.downloading_dialog);
        // Not cancelable, so the back key and taps outside cannot close it; only the dismiss calls
        // in onPostExecute do.
        dialog.setCancelable(false);
        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        // The duration set here overrides whatever the rotate resource declares, so one run of the
        // animation takes 2500 ms.
        animation.setDuration(2500);
        // The downloading_dialog layout must contain a view with id proba; findViewById returns
        // null otherwise and the next call would throw.
        loading = dialog.findViewById(R.id.proba);
        // The animation starts now, before the dialog is shown, so it is already running when
        // onPreExecute displays the dialog.
        loading.startAnimation(animation);
    }

    /**
     * Runs on the UI thread before doInBackground. It prepares the target folder and, for
     * coming_from 3, shows the progress dialog; other origins download without any visible
     * progress from this class.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // getExternalFilesDir returns null when shared storage is not available; requireNonNull
        // turns that into an immediate NullPointerException instead of a path that starts with the
        // text null.
        String path = Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside;
        // FileOutputStream does not create missing parent folders, so the folder must exist before
        // doInBackground opens files in it. mkdirs also creates intermediate folders, so a value
        // such as a/b makes both, and its false result for a folder that already exists is
        // ignored.
        new File(path).mkdirs();
        // An empty value means no origin was stored. It is checked first because Integer.parseInt
        // throws NumberFormatException on an empty string, as it also does on any other
        // non-numeric text.
        if (!Utils.readFromFile(context, "coming_from").equals("")) {
            int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
            // Only origin 3 shows the dialog; the switch has no other cases, so every other number
            // passes through without action.
            switch (comingFrom) {
                case 3:
                    dialog.show();
                    break;
            }
        }
    }

    /**
     * Runs on a worker thread and must not touch views. With coming_from 3 it fetches all passed
     * URLs as one pack; otherwise, or when check_download matches none of the listed kinds, it
     * fetches strings[0] into fileName. The returned string reaches onPostExecute unchanged.
     */
    @Override
    protected String doInBackground(String... strings) {
        // coming_from is read again here rather than kept from onPreExecute, so the stored value
        // must not change while the task runs, or the steps can take different branches.
        if (!Utils.readFromFile(context, "coming_from").equals("")) {
            int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
            switch (comingFrom) {
                // Origin 3 is the pack path. Each check_download value below selects one DbHandler
                // pair, a check and a write for the same index, and each of those branches
                // returns, so the single-file code after the switch runs only for other origins or
                // for unknown kinds.
                case 3:
                    // Kind 1 uses the general downloaded table.
                    if (Utils.readFromFile(context, "check_download").equals("1")) {
                        // A pack already recorded is not fetched again: the branch goes straight
                        // to the null return below, which onPostExecute treats as success. The
                        // stored index must be an integer, since parseInt throws otherwise.
                        if (dbHandler.checkDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {

                            // URLs are fetched one after another on this thread, in the order
                            // given. Two URLs ending in the same name write to the same file, so
                            // the later one replaces the earlier. With no URLs at all the loop is
                            // skipped and the pack is still recorded.
                            for (String url : strings) {
                                // Declared outside the try so the finally block can close whatever
                                // was opened before a failure.
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    // new URL throws MalformedURLException for a missing or
                                    // unknown protocol; it is caught below and turned into an
                                    // error result.
                                    URL url1 = new URL(url);
                                    // The cast assumes an http or https URL, whose connections are
                                    // HttpURLConnection objects.
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    // Any status other than 200 ends the whole pack at once; a
                                    // 404, for example, returns "Server returned 404 Not Found".
                                    // Files fetched earlier in the loop stay on disk, the pack is
                                    // not recorded, and the finally block still releases this
                                    // connection.
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    // getContentLength gives -1 when the server sends no length or
                                    // the length does not fit in an int; progress is then not
                                    // published for this file.
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    // The file takes the part of the URL after its last slash, so
                                    // a URL ending in /packs/a.png becomes a.png in the task
                                    // folder. A URL with no slash keeps its whole text, because
                                    // lastIndexOf gives -1 and the substring starts at 0.
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    // Reads in chunks of up to 4096 bytes; read returns how many
                                    // bytes it filled, fewer near the end, and -1 once the stream
                                    // is exhausted.
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        // total is a long so that total * 100 stays exact for
                                        // files above roughly 21 MB, where an int product would
                                        // overflow.
                                        total += lenght;
                                        // The guard skips progress when the length is unknown and
                                        // keeps the division away from zero. Example: a
                                        // 10,000-byte file after 8,192 bytes gives 819200 / 10000
                                        // = 81 percent. total restarts at 0 for every URL, so with
                                        // several URLs the value climbs to 100 once per file.
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        // Writes only the bytes read in this pass; the rest of the
                                        // buffer may still hold data from the previous chunk.
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        // Closing the output completes the file on disk before the
                                        // input and then the connection are released.
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // disconnect comes last, after both streams are closed.
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // The pack is recorded as downloaded only after every file was fetched.
                            dbHandler.writeDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                            // Returning null here tells onPostExecute that every file was fetched.
                            return null;
                        }
                        // Reached when the general table already holds this index: no network
                        // access happens, and the null result sends onPostExecute down its success
                        // steps.
                        return null;
                    }

                    // "9" uses the coloring-book downloaded table. As with every pack branch, the
                    // method returns here, so the single-file path below is not reached for this
                    // value.
                    if (Utils.readFromFile(context, "check_download").equals("9")) {
                        // The index is written to the coloring-book table after the loop, so a
                        // failed download is fetched again the next time.
                        if (dbHandler.checkColoringBookDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            // Same loop as for kind 1: sequential fetches named after each URL,
                            // with any failure returning at once.
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    // A bad status here leaves the coloring-book table unmarked,
                                    // so the next run of this kind fetches the whole list again,
                                    // including files already saved.
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    // Same chunked copy as above: total * 100 / lengthOfFile gives
                                    // the percent of the current file, for example 4096 bytes of
                                    // 16384 gives 25.
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            dbHandler.writeColoringBookDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        // Returns null both after a fresh fetch and when the index was already
                        // recorded, so onPostExecute cannot tell the two apart.
                        return null;
                    }

                    // "12" uses the invitation-card downloaded table and follows the same fetch,
                    // mark and return steps.
                    if (Utils.readFromFile(context, "check_download").equals("12")) {
                        // The invitation-card table decides whether the list is fetched; an index
                        // already recorded skips straight to the null return.
                        if (dbHandler.checkInvitationCardsDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            // Each URL is saved under its last path segment in the task folder, in
                            // the order passed.
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    // The first non-200 reply ends the task with that status in
                                    // the error text; earlier files remain and the table is left
                                    // unmarked.
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    // Example name: a URL ending in /cards/c1.jpg is written as
                                    // c1.jpg inside the folder made by onPreExecute.
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Recording happens only after the loop ends without a return, so the
                            // index is marked only when every URL was written.
                            dbHandler.writeInvitationCardsDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 2 uses the sticker table. From here on each kind repeats the same
                    // check, fetch, record and return steps with its own DbHandler pair.
                    if (Utils.readFromFile(context, "check_download").equals("2")) {
                        // The index is read from the file for the check and again for the write,
                        // so it must stay the same for the whole run of the task.
                        if (dbHandler.checkStickerDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    // Only 200 is accepted; any other status, including other 2xx
                                    // codes such as 204, returns an error text.
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    // If a URL ends with a slash its name part is empty and the
                                    // path names the folder itself; FileOutputStream then throws
                                    // FileNotFoundException, which the IOException catch turns
                                    // into an error result.
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // The sticker index is written once, after all files, whatever the
                            // number of URLs passed.
                            dbHandler.writeStickerDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 8 uses the face-sticker table.
                    if (Utils.readFromFile(context, "check_download").equals("8")) {
                        // A face-sticker pack already recorded is not fetched again.
                        if (dbHandler.checkFaceStickerDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    // As in every pack loop, the first failed status returns at
                                    // once and the rest of the list is not attempted.
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Recorded only after every URL succeeded; an error return skips this
                            // write.
                            dbHandler.writeFaceStickerDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 10 uses the tattoo table.
                    if (Utils.readFromFile(context, "check_download").equals("10")) {
                        // A tattoo pack already recorded skips the fetch and returns null below.
                        if (dbHandler.checkTattoosDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    // Output name is again the URL's last path segment inside the
                                    // task folder.
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Written only after the whole list was copied.
                            dbHandler.writeTattoosDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 3 uses the background table. The same text "3" means the background
                    // kind in check_download, while coming_from 3 means the pack path.
                    if (Utils.readFromFile(context, "check_download").equals("3")) {
                        // A background pack already recorded is not fetched again.
                        if (dbHandler.checkBGDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Marks the background pack once every URL was copied.
                            dbHandler.writeBGDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 4 uses the borders table.
                    if (Utils.readFromFile(context, "check_download").equals("4")) {
                        if (dbHandler.checkBordersDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Marks the borders pack once every URL was copied.
                            dbHandler.writeBordersDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 5 uses the montages table.
                    if (Utils.readFromFile(context, "check_download").equals("5")) {
                        if (dbHandler.checkMontagesDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Marks the montages pack once every URL was copied.
                            dbHandler.writeMontagesDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        return null;
                    }

                    // Kind 6 uses the fonts table and is the last pack kind handled here.
                    if (Utils.readFromFile(context, "check_download").equals("6")) {
                        if (dbHandler.checkFontsDownloaded(Integer.parseInt(Utils.readFromFile(context, "index"))) == false) {
                            for (String url : strings) {
                                HttpURLConnection connection = null;
                                InputStream input = null;
                                OutputStream output = null;
                                try {
                                    URL url1 = new URL(url);
                                    connection = (HttpURLConnection) url1.openConnection();
                                    connection.setRequestMethod("GET");
                                    connection.connect();
                                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                                        return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
                                    }
                                    int lengthOfFile = connection.getContentLength();
                                    input = connection.getInputStream();
                                    output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + url.substring(url.lastIndexOf("/") + 1));
                                    byte[] b = new byte[4096];
                                    long total = 0;
                                    int lenght;
                                    while ((lenght = input.read(b)) != -1) {
                                        total += lenght;
                                        if (lengthOfFile > 0) {
                                            publishProgress((int) (total * 100 / lengthOfFile));
                                        }
                                        output.write(b, 0, lenght);
                                    }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return "Download failed: " + e;
                                } finally {
                                    try {
                                        if (output != null) {
                                            output.close();
                                        }
                                        if (input != null) {
                                            input.close();
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (connection != null) {
                                        connection.disconnect();
                                    }
                                }
                            }
                            // Marks the fonts pack once every URL was copied.
                            dbHandler.writeFontsDownloaded(Integer.parseInt(Utils.readFromFile(context, "index")));
                        }
                        // If check_download matched none of the kinds above, execution leaves the
                        // switch and the single-file path below runs with strings[0].
                        return null;
                    }
            }
        }

        // Single-file path, used when coming_from is empty or not 3, and for origin 3 with an
        // unknown kind. It reads only strings[0], so extra URLs are ignored and an empty array
        // throws ArrayIndexOutOfBoundsException. No DbHandler table is checked or written here.
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strings[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            // Same status rule as the pack loops: anything but 200 returns an error text naming
            // the code and the reason phrase.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }
            int lengthOfFile = connection.getContentLength();
            input = connection.getInputStream();
            // The target is fileName rather than a name taken from the URL, so the caller chooses
            // where the file lands; an existing file of that name is overwritten from its start.
            output = new FileOutputStream(Objects.requireNonNull(context.getExternalFilesDir(null)).getAbsolutePath() + "/" + directoryOutside + "/" + fileName);
            byte b[] = new byte[4096];
            long total = 0;
            int lenght;
            // Copies chunk by chunk; progress is total * 100 / lengthOfFile, for example 3,000 of
            // 12,000 bytes gives 25.
            while ((lenght = input.read(b)) != -1) {
                total += lenght;
                if (lengthOfFile > 0) {
                    publishProgress((int) (total * 100 / lengthOfFile));
                }
                output.write(b, 0, lenght);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "Download failed: " + e;
        } catch (IOException e) {
            e.printStackTrace();
            return "Download failed: " + e;
        } finally {
            // As in the loops, this runs on every exit from the try, including the early returns.
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Null means the copy finished.
        return null;
    }

    /**
     * Runs on the UI thread with doInBackground's result, and is not called if the task was
     * cancelled. It updates category flags, closes the dialog on error, picks success reactions by
     * content kind and origin, and then notifies the listener.
     */
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The skin color only chooses the background of the unlock dialog built further down; when
        // nothing is stored the value is "default".
        SharedPreferences sharedPreferences = context.getSharedPreferences("skin", Context.MODE_PRIVATE);
        String color = sharedPreferences.getString("color", "default");

        // The chosen application and category are handled before the result is checked, so this
        // block runs after failed downloads too.
        String choice = PreferencesHelper.read(context, "chosen_app_prefs", "string",
                "application", "");
        // With no application stored the whole block is skipped, including the clearing of the
        // category at its end.
        if (!choice.equals("")) {
            String seenPrefs = "";
            String updPrefs = "";

            // Each application name maps to one pair of preference files, one for seen flags and
            // one for updated flags. The checks are separate ifs, but only one can match because
            // choice holds one value. A name outside these eight leaves both file names empty.
            if (choice.equals("frames")) {
                seenPrefs = "new_categories_frames_preferences";
                updPrefs = "updated_categories_frames_preferences";
            }

            if (choice.equals("coloring_book")) {
                seenPrefs = "new_categories_coloring_book_preferences";
                updPrefs = "updated_categories_coloring_book_preferences";
            }

            if (choice.equals("invitation_cards")) {
                seenPrefs = "new_categories_invitation_cards_preferences";
                updPrefs = "updated_categories_invitation_cards_preferences";
            }

            if (choice.equals("borders")) {
                seenPrefs = "new_categories_borders_preferences";
                updPrefs = "updated_categories_borders_preferences";
            }

            if (choice.equals("montages")) {
                seenPrefs = "new_categories_montages_preferences";
                updPrefs = "updated_categories_montages_preferences";
            }

            if (choice.equals("stickers")) {
                seenPrefs = "new_categories_stickers_preferences";
                updPrefs = "updated_categories_stickers_preferences";
            }

            if (choice.equals("face_stickers")) {
                seenPrefs = "new_categories_face_stickers_preferences";
                updPrefs = "updated_categories_face_stickers_preferences";
            }

            if (choice.equals("backgrounds")) {
                seenPrefs = "new_categories_backgrounds_preferences";
                updPrefs = "updated_categories_backgrounds_preferences";
            }

            String category = PreferencesHelper.read(context, "chosen_app_prefs", "string",
                    "category", "");
            // Flags are keyed by category: a category stored as nature becomes nature_is_seen in
            // the seen file and nature_is_updated in the updated file, both set to true.
            if (!category.equals("")) {
                PreferencesHelper.write(context, seenPrefs, "boolean", category + "_" + "is_seen",
                        true);
                PreferencesHelper.write(context, updPrefs, "boolean", category + "_" + "is_updated",
                        true);
            }
            // The stored category is cleared after use, even when it was already empty, so a later
            // task does not flag the same category again unless it is stored anew.
            PreferencesHelper.write(context, "chosen_app_prefs", "string", "category", "");
        }

        // A non-null result is an error message: only the progress dialog is closed and none of
        // the reactions below run.
        if (s != null && dialog != null) {
            dialog.dismiss();
        }
        // These branches run only on success and when an origin is stored. Each looks at
        // check_download for the content kind and at coming_from for the origin: 2 (or 8 and 10
        // for those kinds) checks unlocking, 3 finishes a pack fetched on the pack path, and 4
        // moves to the next screen.
        if (s == null && !Utils.readFromFile(context, "coming_from").equals("")) {
            // Kind 1 works with CategoryActivity, CategoryAdapter and FrameActivity.
            if (Utils.readFromFile(context, "check_download").equals("1")) {
                // Parsed only inside a matching kind; a non-numeric stored origin throws
                // NumberFormatException here.
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    // Origin 2 fetched a single file through the code after the switch in
                    // doInBackground; now the code decides whether the category can be used at
                    // once.
                    case 2:
                        if (context != null) {
                            // An unlocked index goes straight to the activity's showAds; when the
                            // context is not a CategoryActivity nothing happens.
                            if (dbHandler.checkUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof CategoryActivity) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // For a locked index a stored subscription flag also leads to
                                // showAds. The flag is read through the activity held by Global,
                                // and showAds is reached by casting context to CategoryActivity,
                                // so this path expects the task to have been built with that
                                // activity.
                                if (PreferencesHelper.read((Activity) Global.getContext(), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Neither unlocked nor subscribed, so an unlock dialog is
                                    // built. This local dialog hides the progress-dialog field
                                    // inside this block, so the dismiss in the click listener
                                    // below closes the unlock dialog, not the progress one.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    // The unlock_category layout must contain the watch_ad image
                                    // and the background_watch_ad layout looked up here.
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    // The stored skin color picks the dialog background. Any value
                                    // not listed, "default" included, ends with app_bg_3, since
                                    // the default case sets it and runs on into the "default"
                                    // case, which sets it again; for example "teal" gives
                                    // app_bg_3.
                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // The index is read from the file again when the button is
                                    // tapped, so the value stored at that moment goes to showAds;
                                    // the unlock dialog is then closed.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    // Goes to purchase: BillingSetup receives the subscription
                                    // preference file and key and the names premium_month and
                                    // premium_year, then BillingActivity starts and the activity
                                    // held by Global is finished.
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    // dimAmount is written into the attributes object first;
                                    // addFlags then pushes the attributes to the window, which
                                    // applies both the dim flag and the 0.7 amount, darkening what
                                    // lies behind by 70 percent.
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // Origin 3 finishes a pack fetched on the pack path: the progress dialog shown
                    // in onPreExecute is closed, FrameActivity starts and the current activity is
                    // finished.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, FrameActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            // finish only schedules the activity's end, so the views
                            // CategoryAdapter hands out through its static getters can still be
                            // changed: the preview shows info_blanco, its text is hidden, its tap
                            // does nothing, and the download button shows the delete image.
                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setImageResource(R.drawable.category_delete_normal);
                            break;
                        }
                    // Origin 4 opens FrameActivity and finishes the current activity, with no
                    // unlock check and no dialog.
                    case 4:
                        Intent intent = new Intent(context, FrameActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        break;
                }
            }

            // Kind 9 follows the same origins as kind 1 with the coloring-book unlock table. It is
            // a separate if rather than an else-if, which makes no difference because
            // check_download holds one value.
            if (Utils.readFromFile(context, "check_download").equals("9")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked coloring-book indexes go straight to showAds when the
                            // context is a CategoryActivity.
                            if (dbHandler.checkColoringBookUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof CategoryActivity) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // A locked index with a stored subscription flag also reaches
                                // showAds through the CategoryActivity cast.
                                if (PreferencesHelper.read((Activity) Global.getContext(), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Local unlock dialog again; the listener's dismiss below
                                    // refers to it, not to the progress field.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    // Same color-to-background mapping as for kind 1, with
                                    // app_bg_3 for anything not listed.
                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Rereads the index at tap time, calls showAds, then closes
                                    // the unlock dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // Same pack finish as for kind 1: close the progress dialog, open
                    // FrameActivity, finish, then update the CategoryAdapter row views.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, FrameActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setImageResource(R.drawable.category_delete_normal);
                            break;
                        }
                    // Origin 4 only switches to FrameActivity.
                    case 4:
                        Intent intent = new Intent(context, FrameActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        break;
                }
            }

            // Kind 12 works like kind 1 but asks the invitation-card unlock table.
            if (Utils.readFromFile(context, "check_download").equals("12")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked invitation-card indexes go straight to showAds.
                            if (dbHandler.checkInvitationCardsUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof CategoryActivity) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                if (PreferencesHelper.read((Activity) Global.getContext(), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for invitation cards, built like the ones
                                    // above.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Watch-ad tap: showAds with the index stored at tap time,
                                    // then close.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // Pack finish for invitation cards, identical to kind 1.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, FrameActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setImageResource(R.drawable.category_delete_normal);
                            break;
                        }
                    // Origin 4 only switches to FrameActivity.
                    case 4:
                        Intent intent = new Intent(context, FrameActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        break;
                }
            } else if (Utils.readFromFile(context, "check_download").equals("2")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked sticker indexes go to StickerActivity.showAds when the
                            // context is that activity.
                            if (dbHandler.checkStickerUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof StickerActivity) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // The subscription flag is read through context cast to
                                // StickerActivity rather than through Global, so this branch also
                                // expects a StickerActivity.
                                if (PreferencesHelper.read(((StickerActivity) context), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for stickers; its listeners call
                                    // StickerActivity.showAds.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Rereads the index at tap time, calls showAds, then closes
                                    // this unlock dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // The sticker pack finish stays on the current screen: no activity is started
                    // or finished, only the progress dialog and the row views change.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();

                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // The download button is removed from the layout and the trash button
                            // shown, in place of the image swap used for kind 1 rows.
                            CategoryAdapter.getDownloadTmp().setVisibility(View.GONE);
                            CategoryAdapter.getTrashBtn().setVisibility(View.VISIBLE);
                            break;
                        }
                    // Origin 4 hands over to StickerActivity.fromCategoryToSticker.
                    case 4:
                        ((StickerActivity) context).fromCategoryToSticker();
                        break;
                }
            } else if (Utils.readFromFile(context, "check_download").equals("8")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    // Same row update as the sticker pack finish: dismiss, quiet preview, hide
                    // download, show trash.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();

                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setVisibility(View.GONE);
                            CategoryAdapter.getTrashBtn().setVisibility(View.VISIBLE);
                            break;
                        }
                    // Origin 4 hands over to StickerActivity.fromCategoryToSticker, as for kind 2.
                    case 4:
                        ((StickerActivity) context).fromCategoryToSticker();
                        break;
                    // Origin 8 does the unlock check for this kind against the face-sticker table,
                    // with StickerActivity as the screen.
                    case 8:
                        if (context != null) {
                            // Unlocked face-sticker indexes go straight to showAds.
                            if (dbHandler.checkFaceStickerUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof StickerActivity) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // Subscription read through the StickerActivity cast, as for kind
                                // 2.
                                if (PreferencesHelper.read(((StickerActivity) context), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for face stickers, built like the others.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Tap rereads the index, calls showAds and closes the unlock
                                    // dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                }
            } else if (Utils.readFromFile(context, "check_download").equals("10")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    // Pack finish for tattoos stays on the screen and only changes the row views.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();

                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setVisibility(View.GONE);
                            // Unlike kinds 2 and 8, the download text is hidden as well.
                            CategoryAdapter.getDownloadTextTmp().setVisibility(View.GONE);
                            CategoryAdapter.getTrashBtn().setVisibility(View.VISIBLE);
                            break;
                        }
                    // Origin 4 hands over to StickerActivity.fromCategoryToSticker.
                    case 4:
                        ((StickerActivity) context).fromCategoryToSticker();
                        break;
                    // Origin 10 runs the unlock check against the tattoo table.
                    case 10:
                        if (context != null) {
                            // Unlocked tattoo indexes go straight to showAds.
                            if (dbHandler.checkTattoosUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof StickerActivity) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // Subscription read through the StickerActivity cast.
                                if (PreferencesHelper.read(((StickerActivity) context), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for tattoos, built like the others.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Tap rereads the index, calls showAds and closes the unlock
                                    // dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((StickerActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                }
            } else if (Utils.readFromFile(context, "check_download").equals("3")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked background indexes go to ActivityCollageMain.showAds when
                            // the context is that activity.
                            if (dbHandler.checkBGUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof ActivityCollageMain) {
                                    ((ActivityCollageMain) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // The subscription flag is read through context cast to
                                // ActivityCollageMain, so this branch expects that activity.
                                if (PreferencesHelper.read(((ActivityCollageMain) context), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((ActivityCollageMain) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for backgrounds; its listeners call
                                    // ActivityCollageMain.showAds.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Tap rereads the index, calls showAds and closes the unlock
                                    // dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((ActivityCollageMain) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // For collage rows the pack finish stays on the screen and swaps the visible
                    // pair: preview and download, with their texts, are removed, and delete with
                    // its text is shown.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            CategoryAdapterForCollage.getPreviewTmp().setVisibility(View.GONE);
                            CategoryAdapterForCollage.getPreviewText().setVisibility(View.GONE);
                            CategoryAdapterForCollage.getDownloadTmp().setVisibility(View.GONE);
                            CategoryAdapterForCollage.getDownloadTextTmp().setVisibility(View.GONE);
                            CategoryAdapterForCollage.getDeleteTmp().setVisibility(View.VISIBLE);
                            CategoryAdapterForCollage.getDeleteText().setVisibility(View.VISIBLE);
                            break;
                        }
                    // Origin 4 hands over to ActivityCollageMain.fromCategoryToFrame.
                    case 4:
                        ((ActivityCollageMain) context).fromCategoryToFrame();
                        break;
                }
            } else if (Utils.readFromFile(context, "check_download").equals("4")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked border indexes go straight to CategoryActivity.showAds.
                            if (dbHandler.checkBordersUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof CategoryActivity) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // Subscription read through Global, then the CategoryActivity
                                // cast, as for kind 1.
                                if (PreferencesHelper.read((Activity) Global.getContext(), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for borders, built like the kind 1 one.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Tap rereads the index, calls showAds and closes the unlock
                                    // dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // Pack finish for borders, identical to kind 1.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, FrameActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setImageResource(R.drawable.category_delete_normal);
                            break;
                        }
                    // Origin 4 only switches to FrameActivity.
                    case 4:
                        Intent intent = new Intent(context, FrameActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        break;
                }
            }
            // Kind 5 works like kind 1 with the montages unlock table. Kind 6 has no branch here,
            // so after a fonts download nothing kind-specific runs.
            if (Utils.readFromFile(context, "check_download").equals("5")) {
                int comingFrom = Integer.parseInt(Utils.readFromFile(context, "coming_from"));
                switch (comingFrom) {
                    case 2:
                        if (context != null) {
                            // Unlocked montage indexes go straight to CategoryActivity.showAds.
                            if (dbHandler.checkMontagesUnlocked(Integer.parseInt(Utils.readFromFile(context, "index")))) {
                                if (context instanceof CategoryActivity) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                }
                            } else {
                                // Subscription read through Global, then the CategoryActivity
                                // cast.
                                if (PreferencesHelper.read((Activity) Global.getContext(), "subscribe_prefs", "boolean", "is_subscribed", false)) {
                                    ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                } else {
                                    // Unlock dialog for montages, built like the kind 1 one.
                                    Dialog dialog = new Dialog(context, R.style.Theme_Transparent);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.unlock_category);
                                    ImageView watchAd = dialog.findViewById(R.id.watch_ad);
                                    RelativeLayout backgroundWatchAd = dialog.findViewById(R.id.background_watch_ad);

                                    switch (color) {
                                        case "red":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_7);
                                            break;
                                        case "blue":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_2);
                                            break;
                                        case "green":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_4);
                                            break;
                                        case "yellow":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_5);
                                            break;
                                        case "orange":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_6);
                                            break;
                                        case "purple":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_9);
                                            break;
                                        case "cyan":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_3);
                                            break;
                                        case "pink":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_8);
                                            break;
                                        case "black":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3_10);
                                            break;
                                        default:
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                        case "default":
                                            backgroundWatchAd.setBackgroundResource(R.drawable.app_bg_3);
                                            break;
                                    }

                                    // Tap rereads the index, calls showAds and closes the unlock
                                    // dialog.
                                    watchAd.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ((CategoryActivity) context).showAds(Integer.parseInt(Utils.readFromFile(context, "index")));
                                            dialog.dismiss();
                                        }
                                    });

                                    ImageView goPremium = dialog.findViewById(R.id.go_premium);
                                    goPremium.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BillingSetup.setup((Activity) Global.getContext(), "subscribe_prefs", "is_subscribed", "premium_month", "premium_year");
                                            Global.getContext().startActivity(new Intent(Global.getContext(), BillingActivity.class));
                                            ((Activity) Global.getContext()).finish();
                                        }
                                    });
                                    dialog.show();
                                    dialog.getWindow().getAttributes().dimAmount = 0.7f;
                                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                }
                            }
                            break;
                        }
                    // Pack finish for montages, identical to kind 1.
                    case 3:
                        if (context != null) {
                            dialog.dismiss();
                            Intent intent = new Intent(context, FrameActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                            CategoryAdapter.getPreviewTmp().setImageResource(R.mipmap.info_blanco);
                            CategoryAdapter.getPreviewTextTmp().setVisibility(View.INVISIBLE);
                            CategoryAdapter.getPreviewTmp().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            CategoryAdapter.getDownloadTmp().setImageResource(R.drawable.category_delete_normal);
                            break;
                        }
                    // Origin 4 only switches to FrameActivity.
                    case 4:
                        Intent intent = new Intent(context, FrameActivity.class);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        break;
                }
            }
        }
        // Reached on every result after the branches above, so the listener runs even when the
        // download failed or the current activity was just finished.
        if (onPostExecuteListener != null) {
            onPostExecuteListener.onPostExecute();
        }
    }
}
