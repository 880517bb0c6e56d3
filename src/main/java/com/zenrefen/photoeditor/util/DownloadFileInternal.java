/*
 * Performs the same download as DownloadFile, but into the app's internal files folder. When an
 * IOException occurs between opening and closing the output file, the partly written file is
 * deleted. The method returns nothing, and errors are only printed.
 */
package com.zenrefen.photoeditor.util;

import android.content.Context;
import android.os.StrictMode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadFileInternal {
    private static final String TAG = "testt";


    public static void download(final Context context,String downloadURL, String folderToSave, String imageName, String extension) {


        File folder;

        // getFilesDir is the app's private internal folder; an empty folderToSave writes to its
        // root, and a null one throws.
        if (folderToSave.equals("")) {
            folder = new File(context.getFilesDir().getAbsolutePath());

        } else {
            folder = new File(context.getFilesDir().getAbsolutePath()+"/"+folderToSave);

        }
        if(!folder.exists()) {
            folder.mkdirs();
        }

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);


        int count;
        // Points at the output file only while that file is open for writing: it is set after
        // FileOutputStream succeeds and cleared once output is closed.
        File partial = null;
        try {
            URL url = new URL(downloadURL);
            URLConnection conection = url.openConnection();
            conection.connect();


            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);


            // Output stream
            String outPath = folder.getAbsolutePath()+"/"+imageName+"."+extension;
            OutputStream output = new FileOutputStream(outPath);
            partial = new File(outPath);


            byte data[] = new byte[1024];


            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();


            // closing streams
            output.close();
            // Cleared before input.close(), so an error while closing the input leaves the
            // finished file in place.
            partial = null;
            // The streams are closed only when no exception is thrown. Errors are only printed, and
            // a partly written file is deleted, so no file is left when the download fails.
            input.close();


        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // partial is still null for errors raised while building the URL or opening either
            // stream, so nothing is deleted in those cases.
            if (partial != null) {
                partial.delete();
            }
        }


    }


}
