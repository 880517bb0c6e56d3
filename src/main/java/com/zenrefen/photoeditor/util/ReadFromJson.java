/*
 * Reads a JSON file from the app's external files directory and returns its text. The file is
 * <externalFilesDir>/<folderPath>/<fileName>.json, or <externalFilesDir>/<fileName>.json when
 * folderPath is "". Each line is kept with a "\n" after it. If the file is missing or cannot be
 * read, the stack trace is printed and "" is returned.
 */
package com.zenrefen.photoeditor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReadFromJson {

    public static String asString(Context mContext, String folderPath, String fileName) {
        File f;

        if(folderPath.equals(""))
        {
            f = new File(mContext.getExternalFilesDir(null).getAbsolutePath(),fileName+".json");
        }
        else {
            f = new File(mContext.getExternalFilesDir(null).getAbsolutePath() + "/" + folderPath , fileName+".json");
        }


        try {
            FileReader fr = new FileReader(f);
            BufferedReader bufferedReader = new BufferedReader(fr);
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();

            while (line != null) {
                // A newline is added after every line, even the last, so "a" read from a file with
                // no final newline comes back as "a\n".
                stringBuilder.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            String response = stringBuilder.toString();

            return response;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }
}
