/*
 * Callback for handing over a list of image paths, or one image Uri to display.
 */
package com.dordatra.emporuim.batchwatermarking.model;

import android.net.Uri;

import java.util.ArrayList;

public interface NavMainCom {
    void loadImageArray(ArrayList<String> imageList );
    void loadImageToImgView(Uri image);
    void loadImageToImgViewV2(Uri image);
}
