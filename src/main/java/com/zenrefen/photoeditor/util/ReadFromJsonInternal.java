/*
 * Reads a JSON file from the app's internal files directory (getFilesDir) and returns its text.
 * For example, folderPath "data" and fileName "items" read <filesDir>/data/items.json. Each line
 * is kept with a trailing "\n", and if the file is missing or cannot be read the stack trace is
 * printed and "" is returned.
 */
package com.zenrefen.photoeditor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReadFromJsonInternal {

    public static String asString(Context mContext, String folderPath, String fileName) {
        File f;

        if(folderPath.equals(""))
        {
            f = new File(mContext.getFilesDir().getAbsolutePath(),fileName+".json");
        }
        else {
            f = new File(mContext.getFilesDir().getAbsolutePath() + "/"+ folderPath , fileName+".json");
        }


        try {
            FileReader fr = new FileReader(f);
            BufferedReader bufferedReader = new BufferedReader(fr);
            StringBuilder stringBuilder = new StringBuilder();
            String line = bufferedReader.readLine();

            while (line != null) {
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
