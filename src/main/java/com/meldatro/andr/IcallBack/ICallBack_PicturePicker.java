/*
 * Callback that receives a picked picture file and a reduced bitmap of it.
 */
package com.meldatro.andr.IcallBack;

import android.graphics.Bitmap;

import java.io.File;

public interface ICallBack_PicturePicker {
	void postExec(File pictureFile,Bitmap smallBitmap);
}
