package com.zenrefen.photoeditor.downloadmanager;

import android.content.Context;
import android.os.StrictMode;

import com.zenrefen.photoeditor.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Downloads every URL in fonts into the app's external files "fonts" directory, saving
 * fonts.get(i) under the name nameCheck.get(i). All the work runs inside the constructor.
 */
public class DownloadFromUrlFonts {

    Context context;
    ArrayList<String> fonts;
    ArrayList<String> nameCheck;

    public DownloadFromUrlFonts(ArrayList<String> fonts, ArrayList<String> nameCheck, Context context) {
        this.fonts = fonts;
        this.nameCheck = nameCheck;
        this.context = context;
        DownloadFonts();
    }

    private void DownloadFonts() {
        // permitAll lets the network and file I/O below run on the calling thread without a
        // StrictMode policy violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // nameCheck must hold at least as many entries as fonts, because the two lists are read by
        // the same index.
        for (int i = 0; i < fonts.size(); i++) {

            String url = fonts.get(i);

            String fontName = nameCheck.get(i);

            try {
                File fontsDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + "/fonts/");
                File fontFile = new File(fontsDir, fontName);
                // Skips any name that resolves outside the fonts directory, such as "../x.ttf".
                // The trailing separator stops a sibling directory like "fonts2" from passing the
                // prefix check.
                if (!fontFile.getCanonicalPath().startsWith(fontsDir.getCanonicalPath() + File.separator)) {
                    continue;
                }

                URL url2 = new URL(url);
                URLConnection connection = url2.openConnection();
                connection.connect();
                connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url2.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(fontFile);

                byte[] data = new byte[1024];
                int count;
                while ((count = input.read(data)) != -1) {
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (IOException e) {
                // A font that fails is skipped, and the loop goes on with the next one.
                e.printStackTrace();
            }
        }
        // Written once after the loop, whether or not each font downloaded.
        Utils.writeToFile(context,"3","coming_from");
    }

}
