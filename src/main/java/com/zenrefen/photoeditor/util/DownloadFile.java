/*
 * Downloads a URL on the calling thread into the app's external files folder, optionally inside a
 * subfolder, saving it as imageName.extension. It returns nothing, and failures are only printed.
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

public class DownloadFile {

    public static void download(final Context context,String downloadURL, String folderToSave, String imageName, String extension) {


        File folder;

        // folderToSave must not be null; an empty string saves straight into the external files
        // root. With "frames", "a" and "png", the file becomes <external files>/frames/a.png.
        if (folderToSave.equals("")) {
            folder = new File(context.getExternalFilesDir(null).getAbsolutePath());

        } else {
            folder = new File(context.getExternalFilesDir(null).getAbsolutePath()+"/"+folderToSave);

        }
        if(!folder.exists()) {
            folder.mkdirs();

        }

        // Lets this thread do network and disk work without StrictMode complaints; the policy
        // stays set on the thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);


        int count;
        File outFile = new File(folder.getAbsolutePath()+"/"+imageName+"."+extension);
        try {
            URL url = new URL(downloadURL);
            URLConnection conection = url.openConnection();
            conection.connect();


            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);


            // Output stream
            OutputStream output = new FileOutputStream(outFile);


            byte data[] = new byte[1024];


            // Each read yields up to 1024 bytes and only that count is written, so the final short
            // chunk is copied exactly.
            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();


            // closing streams
            output.close();
            // The streams are closed only on success. Failures are printed and not rethrown; any
            // partial file is deleted, so the caller can check whether the file exists.
            input.close();


        } catch (MalformedURLException e) {
            // MalformedURLException and FileNotFoundException both extend IOException, so they
            // must be caught before it or the code does not compile.
            e.printStackTrace();
            outFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            outFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
            outFile.delete();
        }


    }


}
