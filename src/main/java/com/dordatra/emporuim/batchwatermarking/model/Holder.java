/*
 * Draws a text watermark, and optionally a logo, onto a mutable copy of a source image. The caller
 * first sets mPaintV, textSizeV, current_textV, loadImageV and the position and angle fields, then
 * calls updateImgV. updateImgV measures the text and passes control to performUpdateV, which
 * renders the text into textBitmapV, draws the logo and text onto realBitmapV, and recycles both
 * the text bitmap and loadImageV. fillObject copies field references from another Holder, so both
 * holders then share the same bitmaps, paints, canvases and matrix.
 */
package com.dordatra.emporuim.batchwatermarking.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.dordatra.emporuim.batchwatermarking.Utiles.Entry;

public class Holder {
    public float textSizeV;
    public Bitmap loadImageV;
    public Bitmap mLogoV;
    public Bitmap textBitmapV;
    public float imageHeightV;
    public float imageWidthV;
    public Bitmap realBitmapV;
    public Paint mPaintV;
    public String current_textV;
    public  boolean logoV;
    public boolean logoRotateV;
    public Canvas textCanvasV;
    public Canvas imgCanvasV;
    public float textPosXV;
    public float textPosYV;
    public Matrix mMatrixV;
    public float logoTopV;
    public float logoLeftV;
    public float textCanvasTopV;
    public float textCanvasLeftV;
    public float logoAngleV;
    public Paint logoPaintV;
    public boolean rotateV;
    public float logoWidthV;
    public float logoHeightV;
    public float angleV;
    public int index;
    /**
     * Assigns every field except index, so the copy keeps its own index.
     */
    public void fillObject(Holder object){
        this.textSizeV       = object.textSizeV;
        this.loadImageV      = object.loadImageV;
        this.mLogoV          = object.mLogoV;
        this.textBitmapV     = object.textBitmapV;
        this.imageHeightV    = object.imageHeightV;
        this.imageWidthV     = object.imageWidthV;
        this.realBitmapV     = object.realBitmapV;
        this.mPaintV         = object.mPaintV;
        this.current_textV   = object.current_textV;
        this.logoV           = object.logoV;
        this.logoRotateV     = object.logoRotateV;
        this.textCanvasV     = object.textCanvasV;
        this.imgCanvasV      = object.imgCanvasV;
        this.textPosXV       = object.textPosXV;
        this.textPosYV       = object.textPosYV;
        this.mMatrixV        = object.mMatrixV;
        this.logoTopV        = object.logoTopV;
        this.logoLeftV       = object.logoLeftV;
        this.textCanvasTopV  = object.textCanvasTopV;
        this.textCanvasLeftV = object.textCanvasLeftV;
        this.logoAngleV      = object.logoAngleV;
        this.logoPaintV      = object.logoPaintV;
        this.rotateV         = object.rotateV;
        this.logoWidthV      = object.logoWidthV;
        this.logoHeightV     = object.logoHeightV;
        this.angleV          = object.angleV;
    }
    /**
     * The measured text bounds plus Entry.GAP become the text bitmap size. tmpW and tmpH are not
     * used here; they are passed on to performUpdateV for rescaling.
     */
    public void updateImgV(float tmpW, float tmpH){
        mPaintV.setTextSize(textSizeV);
        Rect bounds = new Rect();
        mPaintV.getTextBounds(current_textV, 0, current_textV.length(), bounds);
        imageWidthV = bounds.width() + Entry.GAP;
        imageHeightV = bounds.height() + Entry.GAP;
        Log.e("IMAGE : ====>> WIDTH ","V = " + imageWidthV);
        Log.e("IMAGE : ====>> HEIGHT ","V = " + imageHeightV);
        performUpdateV(tmpW, tmpH);
    }
    /**
     * After this call realBitmapV holds the result and loadImageV is recycled, so a further call
     * needs a fresh loadImageV. imageWidthV and imageHeightV must be at least 1 after the int
     * cast, or createBitmap throws.
     */
    public void performUpdateV(float tmpW, float tmpH){
        //Superimposing the textBitmap above the background image
        textBitmapV = Bitmap.createBitmap((int) imageWidthV, (int) imageHeightV, Bitmap.Config.ARGB_4444);
        realBitmapV = loadImageV.copy(Bitmap.Config.RGB_565, true);
        textCanvasV = new Canvas(textBitmapV);
        imgCanvasV = new Canvas(realBitmapV);
        // The canvas height equals (int) imageHeightV. With a height of 40 this gives (40 + 20 +
        // GAP) / 2 = 30 + GAP / 2 as the baseline.
        textPosYV = ((textCanvasV.getHeight() + imageHeightV / 2) + Entry.GAP) / 2;
        textCanvasV.drawText(current_textV, textPosXV, textPosYV, mPaintV);
        // Scales the text box from the tmpW×tmpH reference size to the loaded image size. For
        // example, width 100 at tmpW 500 on a 2000-pixel image gives 400 + GAP. The results are
        // only stored in the fields; they are not used for drawing in this method.
        imageWidthV = ((loadImageV.getWidth()) * imageWidthV)/tmpW + Entry.GAP ;
        imageHeightV = ((loadImageV.getHeight()) * imageHeightV)/tmpH + Entry.GAP ;
        if(logoV) {
            if(!logoRotateV)
                imgCanvasV.drawBitmap(mLogoV, logoLeftV, logoTopV, logoPaintV);
            else{
                // The logo is drawn before the text, so the text lies on top where the two
                // overlap.
                imgCanvasV.drawBitmap(mLogoV, generateMatrixLogoV(mLogoV, logoAngleV), logoPaintV);
            }
        }
        if(!rotateV)
            imgCanvasV.drawBitmap(textBitmapV, textCanvasLeftV, textCanvasTopV, null);
        else{
            // The rotation matrix is kept in mMatrixV.
            mMatrixV = generateMatrixV(textBitmapV,angleV);
            imgCanvasV.drawBitmap(textBitmapV, mMatrixV, null);
        }
        // Both source bitmaps are recycled here. realBitmapV is not recycled and holds the output.
        textBitmapV.recycle();
        loadImageV.recycle();

    }
    /**
     * Moves the bitmap's centre to the origin, rotates it, then moves it to the centre of the
     * unrotated logo box. A 100×50 logo at (10,20) turns about (60,45). The integer halving drops
     * the remainder for odd sizes.
     */
    private Matrix generateMatrixLogoV(Bitmap bit, float ang) {
        Rect rect = new Rect(
                (int) logoLeftV,
                (int) logoTopV,
                mLogoV.getWidth() + (int) logoLeftV,
                mLogoV.getHeight() + (int) logoTopV
        );
        Matrix matrix = new Matrix();
        float px = rect.exactCenterX();
        float py = rect.exactCenterY();
        matrix.postTranslate(-bit.getWidth() / 2, -bit.getHeight() / 2);
        matrix.postRotate(ang);
        matrix.postTranslate(px, py);
        return matrix;
    }
    /**
     * Works the same way as the logo matrix, but uses the text bitmap's box at textCanvasLeftV and
     * textCanvasTopV.
     */
    private Matrix generateMatrixV(Bitmap bit, float ang) {
        Rect rect = new Rect(
                (int) textCanvasLeftV,
                (int) textCanvasTopV,
                textBitmapV.getWidth() + (int) textCanvasLeftV,
                textBitmapV.getHeight() + (int) textCanvasTopV
        );
        Matrix matrix = new Matrix();
        float px = rect.exactCenterX();
        float py = rect.exactCenterY();
        matrix.postTranslate(-bit.getWidth() / 2, -bit.getHeight() / 2);
        matrix.postRotate(ang);
        matrix.postTranslate(px, py);
        return matrix;
    }
}
