package com.meldatro.andr.lib.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件管理类
 */
public class FileUtil {

    public FileUtil(){

    }

    //保存图片到应用私有目录
    public File save(Context content,Bitmap bp){
        // Writes the bitmap as JPEG quality 100 under a random UUID name in the private files
        // directory and returns a File for that path, or null when the file cannot be written.
        Boolean b=true;


        FileOutputStream fOut = null;
        String imagePath="previewTempFile-"+UUID.randomUUID()+".jpg";

        try {
            fOut = content.openFileOutput(imagePath, Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return null;
        }
        bp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            b=false;
        }

        String fp = content.getFilesDir()+"//"+imagePath;

        File file=new File(fp);
        return b ? file : null;

    }
}
