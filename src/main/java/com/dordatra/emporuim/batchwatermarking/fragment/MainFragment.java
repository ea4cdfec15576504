/*
 * Provides an Android editing screen that stamps a text label, and optionally a logo, on a picture
 * and saves the result as PNG files, either for one picture or for a list of picture paths that
 * share one template layout. Every edit (text, size, colour, font, rotation, drag, logo size or
 * opacity) updates fields and then reaches performUpdate, which rebuilds the shown bitmap from the
 * untouched loadImage copy, so earlier drawings never pile up. Each loader replaces loadImage and
 * realBitmap and calls initBitmap, which resets the label and logo to their defaults. saveImage
 * either saves the current composite once, or snapshots the layout into a Holder and applies it to
 * every path at the template's size.
 */
package com.dordatra.emporuim.batchwatermarking.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dordatra.emporuim.batchwatermarking.Adapter.MyFontAdapter;
import com.dordatra.emporuim.batchwatermarking.R;
import com.dordatra.emporuim.batchwatermarking.Utiles.Entry;
import com.dordatra.emporuim.batchwatermarking.Utiles.ScalingUtilities;
import com.dordatra.emporuim.batchwatermarking.Utiles.Utiles;
import com.dordatra.emporuim.batchwatermarking.model.Holder;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;
import com.flask.colorpicker.slider.OnValueChangedListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import in.pelvenor.customtype.CustomType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All editor state lives in fields shared by the listeners and helpers; the views assigned in
 * onCreateView must exist before any helper runs, since initBitmap and performUpdate write to the
 * seek bars, spinner and image view.
 */
public class MainFragment extends Fragment {

    /**
     * Folder name passed to Utiles.saveImageToExternal for every saved picture, in both the single
     * and the batch save.
     */
    private static String FOLDER = "/Batch";

    private Context context;
    private ImageView validate;


    private EditText imageText;
    private List<String> mFontPath;

    private ColorPickerView pickerView;
    private ColorPicker picker;
    private SaturationBar saturationBar;
    private LightnessSlider slider;
    private OpacityBar opacityBar;
    private AlphaSlider alpha;
    /**
     * Current text colour; reset to colorAccent by initBitmap and replaced whenever the colour
     * picker or the alpha or lightness slider changes.
     */
    private int color;

    private Spinner mSpinner;


    /**
     * Size in pixels of the text bitmap: the measured text bounds plus Entry.GAP on each axis,
     * recomputed before every redraw that can change the text metrics.
     */
    private int imageWidth, imageHeight;
    private float textSize = Entry.DEFAULT_TEXT_SIZE;

    private Canvas textCanvas, imgCanvas;
    private ImageView imageEdit;

    /**
     * realBitmap is the composite currently shown and drawn on through imgCanvas; testImageHolder
     * is the bundled sample picture used whenever nothing else is loaded.
     */
    private Bitmap realBitmap = null, testImageHolder;

    private Paint mPaint = null;

    /**
     * Unedited copy of the loaded picture; performUpdate and RotateBitmap copy from it on each
     * redraw, so it must be non-null whenever an edit happens.
     */
    private Bitmap loadImage = null;

    /**
     * Guards the pre-draw listener so the view size is captured on the first pass only.
     */
    private boolean viewSizeKnown = false;

    private String current_text = Entry.DEFAULT_TEXT;

    /**
     * Text rotation in degrees, kept so performUpdate can redraw the rotated text after any other
     * edit.
     */
    private float angle = 0;

    private boolean load = true;


    private Typeface mTypeFace =   Typeface.DEFAULT;

    /**
     * Source paths for the batch save; processImage reads the file at each holder's index.
     */
    private ArrayList<String> paths = new ArrayList<>();


    /**
     * Last width-bar progress, compared with the new progress to decide whether the logo grows or
     * shrinks.
     */
    private int widthStart = 0,heightStart = 0;

    private List<Bitmap> bitmaps = Collections.emptyList();

    private Matrix mMatrix;
    /**
     * Baseline start of the text inside textBitmap; X stays 0 because the paint is left-aligned,
     * and Y is recomputed from the bitmap height on each redraw.
     */
    private float textPosX,textPosY;

    /**
     * Top-left corner of the unrotated text bitmap on the picture, in bitmap pixels; initBitmap
     * centres it and dragging moves it.
     */
    private float textCanvasTop,textCanvasLeft;

    // Touch coordinates are mapped from the view size to the bitmap size to drag the text or the logo
    View.OnTouchListener onTouch = new View.OnTouchListener() {
        // Returning true for every event keeps the view receiving the MOVE and UP events that
        // follow a DOWN.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch positions are in view pixels, but the text and logo positions are in bitmap
            // pixels, so they are scaled by bitmap size over view size. For example, a 540 px wide
            // view showing a 1080 px wide bitmap doubles X. REAL_IMG_WIDTH and REAL_IMG_HEIGHT are
            // set only in the first pre-draw pass.
            float X = (event.getX() * imgCanvas.getWidth() / REAL_IMG_WIDTH ),Y = (event.getY()* imgCanvas.getHeight() / REAL_IMG_HEIGHT);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The hit test uses the unrotated box of textBitmap at its stored position, so
                    // a drag starts only when the press lands inside that box.
                    if (textCanvasTop <= Y && textCanvasLeft <= X && ((textCanvasTop + textBitmap.getHeight()) > Y) && ( (textCanvasLeft + textBitmap.getWidth()) > X ))
                        mOnTouch = true;
                    // logo is tested first, so mLogo is not read while no logo is loaded.
                    if(logo && logoTop <= Y && logoLeft <= X && ((logoTop + mLogo.getHeight()) > Y) && ( (logoLeft + mLogo.getWidth()) > X ))
                        mLogoTouch = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mOnTouch = false;
                    mLogoTouch = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (mOnTouch) {
                        // Centres the text box on the finger: with a 200 by 60 text bitmap and a
                        // touch at (500, 400), the box moves to left 400, top 370.
                        textCanvasLeft = (X - imageWidth/2);
                        textCanvasTop = (Y - imageHeight/2);
                    }
                    if (mLogoTouch && logo) {
                        logoLeft = (X - mLogo.getWidth()/2);
                        logoTop = (Y - mLogo.getHeight()/2);
                    }

                    // Each move re-measures the text and rebuilds the picture from loadImage at
                    // the new position.
                    updateImg();

                    break;

            }
            return true;
        }
    };

    /**
     * Set on DOWN when the press hits the text or logo box and cleared on UP; both can be true at
     * once when the boxes overlap, and then both follow the finger.
     */
    private  boolean mOnTouch = false,mLogoTouch = false;

    private LinearLayout mLogoLayout;
    private TextView first,second,third;
    private SeekBar firstSeek,secondSeek,thirdSeek;
    /**
     * True while a logo is loaded; each loader, initBitmap and both save branches clear it, and
     * the loaders and saves also hide the logo controls.
     */
    private boolean logo = false;
    private Bitmap mLogo = null;
    private SeekBar widthSeek;
    private SeekBar rotateSeek;
    private SeekBar logoOpacitySeek;
    /**
     * Top-left corner of the logo on the picture in bitmap pixels; the centre of the box it starts
     * is also the logo's rotation pivot.
     */
    private float logoLeft = 0,logoTop = 0;
    private TextView widthText,rotateText;
    private TextView logoOpacityText;
    private float bottom,right,top,left;
    private Paint logoPaint;
    /**
     * Target logo size kept as floats, so repeated percentage steps keep their fractions until
     * they are truncated for resizing.
     */
    private float logoWidth,logoHeight;
    /**
     * Logo as first decoded; each resize starts from a copy of it, so repeated steps do not
     * degrade the image.
     */
    private Bitmap initLogo;
    private Holder masterHolder;
    private TextView heightText;
    private SeekBar heightSeek;
    /**
     * Template picture size read from loadImage just before a batch save; every batch picture is
     * resized to it so the stored positions line up.
     */
    private int tmpH,tmpW;
    /**
     * Set only by loadImgAndPaths; picks the batch branch in saveImage, which clears it again
     * after the batch.
     */
    private boolean isLoad = false;


    public MainFragment() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_fragment_layout,container,false);
        color = getResources().getColor(R.color.colorAccent);

        imageEdit = v.findViewById(R.id.imageEdit);

        imageEdit.setOnTouchListener(onTouch);
        if(realBitmap!=null)
            realBitmap.recycle();
        // The sample picture is copied as a mutable RGB_565 bitmap so a Canvas can draw on it; it
        // becomes both the shown image and the fallback for later resets.
        testImageHolder = BitmapFactory.decodeResource(getResources(), R.drawable.testimages).copy(Bitmap.Config.RGB_565, true);
        realBitmap = testImageHolder;

        imageEdit.setImageBitmap(realBitmap);
                ViewTreeObserver vto = imageEdit.getViewTreeObserver();

        // The on-screen size is known only after layout, so it is read in a pre-draw callback; the
        // touch listener divides by it to map view coordinates to bitmap coordinates.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(!viewSizeKnown){
                    REAL_IMG_HEIGHT = imageEdit.getHeight();
                    REAL_IMG_WIDTH = imageEdit.getWidth();
                    viewSizeKnown = true;
                }
                return true;
            }
        });




        validate = v.findViewById(R.id.validat);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field is ignored and the previous label stays in place.
                if(!imageText.getText().toString().equals("")){

                    current_text = imageText.getText().toString();
                    setEditText(current_text);
                    imageText.clearFocus();
                }

            }
        });

        second = v.findViewById(R.id.second);
        secondSeek = v.findViewById(R.id.secondseekbar);
        // The size bar runs from 0 to 255 and its progress is used directly as the paint's text
        // size; the label shows that number with a percent sign.
        secondSeek.setMax(255);
        secondSeek.setProgress((int) textSize);
        second.setText((int) textSize+"%");




        secondSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                second.setText(i+"%");

                setTextSize(i);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        thirdSeek = v.findViewById(R.id.thirdseekbar);
        thirdSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                third.setText(i+"%");
                // Progress is read as a percentage of a full turn, so 25 becomes 90 degrees; angle
                // is stored so later redraws keep the rotation.
                angle = calculateAngle(i);
                RotateBitmap(calculateAngle(i));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // DECLARATION
        first = v.findViewById(R.id.first);
        second = v.findViewById(R.id.second);
        third = v.findViewById(R.id.third);

        imageText = v.findViewById(R.id.displayText);
        imageText.clearFocus();

        pickerView = v.findViewById(R.id.color_picker_view);
        slider = v.findViewById(R.id.v_lightness_slider);
        alpha = v.findViewById(R.id.v_alpha_slider);

        pickerView.setAlphaSlider(alpha);
        pickerView.setLightnessSlider(slider);


        pickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int i) {
                setTextColor(i);
            }
        });

        alpha.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float v) {
                pickerView.setAlpha(v);
                color = pickerView.getSelectedColor();
                setTextColor(color);

                // The alpha slider reports a fraction, shown as a percentage: 0.5 is displayed as
                // 50%.
                first.setText((int)(v*100)+"%");

            }
        });

        slider.setOnValueChangedListener(new OnValueChangedListener() {
            @Override
            public void onValueChanged(float v) {
                pickerView.setLightness(v);
                color = pickerView.getSelectedColor();
                setTextColor(color);

            }
        });

        mSpinner = v.findViewById(R.id.fontSpin);
        MyFontAdapter mAdapter = new MyFontAdapter(context);
        mSpinner.setAdapter(mAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is used directly as an index into mFontPath, so the adapter
                // must list fonts in the same order as the font_path array.
                mTypeFace =  CustomType.getTypeface(context, mFontPath.get(i));
                setFont(mTypeFace);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        /*
            LOGO LAYOUT INIT
         */
        mLogoLayout = v.findViewById(R.id.LogoLayout);
        widthText = v.findViewById(R.id.widthlogo);
        rotateText = v.findViewById(R.id.rotTextLogo);
        logoOpacityText = v.findViewById(R.id.opacityLogoText);



        widthSeek = v.findViewById(R.id.widthseekbar);
        rotateSeek = v.findViewById(R.id.rotationseekbar);
        logoOpacitySeek = v.findViewById(R.id.opacityLogoSeek);


        // Logo opacity is applied only through this paint; the text bitmap is drawn without one.
        logoPaint = new Paint();
        logoPaint.setAlpha(255);

        widthSeek.setProgress(100);
        widthText.setText("100%");
        widthSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                widthText.setText(i+"%");

                // Each change moves the logo size by Entry.LOGO_PERCENTAGE percent of its current
                // size, up or down by the direction from the last progress and not by how far the
                // bar moved; steps compound, so one step up and one down leaves the logo slightly
                // smaller than before. Progress 0 is skipped.
                if(logo && i!=0)
                {
                    if(i-widthStart >0){
                        logoWidth = logoWidth + ((Entry.LOGO_PERCENTAGE * logoWidth ) / 100f);
                        logoHeight =logoHeight + ((Entry.LOGO_PERCENTAGE * logoHeight ) / 100f);
                    }
                    else{
                        logoWidth = logoWidth - ((Entry.LOGO_PERCENTAGE * logoWidth ) / 100f);
                        logoHeight =logoHeight - ((Entry.LOGO_PERCENTAGE * logoHeight ) / 100f);
                    }

                    // The shown logo is rebuilt from a fresh copy of initLogo at the truncated
                    // target size.
                    mLogo = Utiles.getResizedBitmap(initLogo.copy(Bitmap.Config.ARGB_8888,true),(int)logoWidth,(int)logoHeight);
                    updateImg();
                    // Storing the progress makes the next change compare with this step;
                    // onStartTrackingTouch resets it at the start of each drag.
                    widthStart = i;
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                widthStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        rotateSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                rotateText.setText(i+"%");
                if(logo)
                {
                    // Same mapping as the text rotation: progress 50 gives 180 degrees.
                    logoAngle = calculateAngle(i);
                    RotateLogo(logoAngle);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Full opacity by default; initBitmap restores the same value.
        logoOpacitySeek.setProgress(255);
        logoOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                logoOpacityText.setText(i+"");
                logoPaint.setAlpha(i);
                updateImg();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Immutable copy used as the clean base for redraws before any picture is loaded.
        loadImage = testImageHolder.copy(Bitmap.Config.RGB_565, false);

        // initBitmap runs last because it needs the seek bars, spinner and image view assigned
        // above.
        initBitmap();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        mFontPath = Arrays.asList(getResources().getStringArray(R.array.font_path));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        mFontPath = Arrays.asList(getResources().getStringArray(R.array.font_path));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * View size in pixels captured in the first pre-draw pass; zero until then.
     */
    private int REAL_IMG_WIDTH,REAL_IMG_HEIGHT;

    public void loadImage(Uri image){
        try {
            // Two copies are kept: realBitmap is mutable for drawing and loadImage is immutable as
            // the clean base; the decoded bitmap m is then released.
            Bitmap m = Utiles.decodeSampledBitmap(context,image);
            realBitmap = m.copy(Bitmap.Config.RGB_565,true);
                loadImage = m.copy(Bitmap.Config.RGB_565,false);

            imageEdit.setImageBitmap(m);
            // A loaded logo is dropped together with the old picture and its controls hidden.
            if(logo){
                mLogoLayout.setVisibility(View.GONE);
                logo= false;
            }
            // isLoad is left as it is: a pending batch is saved over this template, otherwise the
            // next save writes this image alone.
            m.recycle();
            initBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadImageV2(Uri image){
        try {
            // Replaces the path list with this one path but leaves isLoad as it is, so saveImage
            // takes whichever branch it already would.
            paths = new ArrayList<>();
            paths.add(image.getPath());
            Bitmap m = Utiles.decodeSampledBitmap(context,image);
            // Turns the decoded bitmap according to the image's orientation before the copies are
            // taken.
            m = Utiles.imageOrientationValidator(m,image.toString());
            // The old bitmaps are recycled only when both exist.
            if(realBitmap!=null && loadImage!=null) {
                realBitmap.recycle();
                loadImage.recycle();
            }
            realBitmap = m.copy(Bitmap.Config.RGB_565,true);
            loadImage = m.copy(Bitmap.Config.RGB_565,false);

            imageEdit.setImageBitmap(m);
            if(logo){
                mLogoLayout.setVisibility(View.GONE);
                logo= false;
            }
            m.recycle();
            initBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadImgAndPaths(ArrayList<String> image){
        this.paths = image;
        try {
            Bitmap m;
            // The first path becomes the on-screen template; an empty list falls back to the
            // sample picture, and a later batch save then loops over no paths.
            if(image.size()>0)
                m = Utiles.decodeSampledBitmap(context,Uri.fromFile(new File(paths.get(0))));
            else
                m = testImageHolder.copy(Bitmap.Config.RGB_565,true);

            if(realBitmap!=null) {
                realBitmap.recycle();
            }
            if (loadImage!=null)
                loadImage.recycle();

            realBitmap = m.copy(Bitmap.Config.RGB_565,true);
            loadImage = m.copy(Bitmap.Config.RGB_565,false);

            imageEdit.setImageBitmap(m);
            // Switches saveImage to the batch branch, which applies the current layout to every
            // path.
            isLoad= true;
            if(logo){
                mLogoLayout.setVisibility(View.GONE);
                logo= false;
            }
            m.recycle();
            initBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private float logoAngle = 0;
    /*
        +==== BITMAP AND PAINT PREPARING
     */

    public void initBitmap(){

        // Both bitmaps are null after a save, so the sample picture is used again.
        if(realBitmap == null)
            realBitmap = testImageHolder.copy(Bitmap.Config.RGB_565, true);
        if(loadImage == null)
            loadImage = testImageHolder.copy(Bitmap.Config.RGB_565, false);


        // Resets opacity, rotations, logo and label; setting the size bar to the default fires its
        // listener only when the bar was elsewhere, and that listener returns textSize to the
        // default through setTextSize.
        logoOpacityText.setText("255");
        logoOpacitySeek.setProgress(255);
        logoRotate = false;
        logo = false;
        rotate = false;
        current_text = Entry.DEFAULT_TEXT;
        secondSeek.setProgress(Entry.DEFAULT_TEXT_SIZE);



        color = getResources().getColor(R.color.colorAccent);

        // A new paint on every reset starts text size, colour and typeface from the defaults; the
        // spinner is moved to the first font to match.
        mPaint = initPaint();
        mPaint.setTextSize(textSize);
        mPaint.setColor(color);
        mTypeFace = CustomType.getTypeface(context, mFontPath.get(0));
        mPaint.setTypeface(mTypeFace);
        mSpinner.setSelection(0);


        // Text bitmap is sized from the text bounds plus a gap, then drawn on the image
        Rect bounds =new Rect();
        mPaint.getTextBounds(current_text, 0, current_text.length(), bounds);

        // The text bitmap is the measured label plus Entry.GAP in each direction, leaving room
        // around the glyphs.
        imageWidth = bounds.width()+Entry.GAP ;
        imageHeight = bounds.height()+Entry.GAP ;
        textBitmap = Bitmap.createBitmap(imageWidth,imageHeight, Bitmap.Config.ARGB_4444);

        imgCanvas = new Canvas(realBitmap);
        textCanvas = new Canvas(textBitmap);

        mPaint.setTextAlign(Paint.Align.LEFT);
        textPosX = 0;
        // textCanvas is as tall as imageHeight, so for a 60 px tall text bitmap the baseline sits
        // at about 45 plus a quarter of Entry.GAP, using integer division.
        textPosY = (textCanvas.getHeight() + imageHeight/2 + Entry.GAP/2)/2;

        // ARRANGE CORRECT LOCATION ON THE IMAGE
        textCanvasTop = (imgCanvas.getHeight() - imageHeight)/2;
        textCanvasLeft = (imgCanvas.getWidth() - imageWidth)/2;

        textCanvas.drawText(current_text,textPosX  , textPosY, mPaint);

        // Drawn with no paint, so the text's transparency comes only from the alpha of its colour.
        imgCanvas.drawBitmap(textBitmap, textCanvasLeft,textCanvasTop, null);

        imageEdit.setImageBitmap(realBitmap);


    }

    private Paint initPaint(){
        return new Paint();

    }

    /*
        + === OPERATIONS
     */

    private void setEditText(String newT){

        Rect bounds =new Rect();
        // Measures the new label with the current paint; the caller has already stored it in
        // current_text, which performUpdate draws.
        mPaint.getTextBounds(newT, 0, newT.length(), bounds);

        imageWidth = bounds.width() + Entry.GAP;
        imageHeight = bounds.height() + Entry.GAP;

        performUpdate();

    }

    private void setTextSize(int prog){
        // The stored size is applied to the paint again by setFont and updateImg, so it has to
        // match what mPaint holds.
        textSize = prog;
        mPaint.setTextSize(prog);
        Rect bounds = new Rect();
        mPaint.getTextBounds(current_text, 0, current_text.length(), bounds);


        imageWidth = bounds.width() + Entry.GAP;
        imageHeight = bounds.height() + Entry.GAP;

        performUpdate();
    }

    private Matrix generateMatrix(Bitmap bit,float ang){
        // The pivot is the centre of the unrotated text box: a 100 by 40 bitmap at left 200, top
        // 300 gives (250, 320); the bitmap is shifted so its centre sits at the origin, rotated,
        // then moved onto that point, so it turns in place.
        Rect rect = new Rect((int)textCanvasLeft, (int)textCanvasTop, textBitmap.getWidth() + (int)textCanvasLeft, textBitmap.getHeight()+(int)textCanvasTop);
        Matrix matrix = new Matrix();
        float px = rect.exactCenterX();
        float py = rect.exactCenterY();
        matrix.postTranslate(-bit.getWidth()/2, -bit.getHeight()/2);
        matrix.postRotate(ang);
        matrix.postTranslate(px, py);
        return matrix;
    }
    private Matrix generateMatrixLogo(Bitmap bit,float ang){
        // Same in-place rotation for the logo, about the centre of its box at logoLeft and
        // logoTop.
        Rect rect = new Rect((int)logoLeft, (int)logoTop,mLogo.getWidth()+(int)logoLeft, mLogo.getHeight()+(int)logoTop);
        Matrix matrix = new Matrix();
        float px = rect.exactCenterX();
        float py = rect.exactCenterY();
        matrix.postTranslate(-bit.getWidth()/2, -bit.getHeight()/2);
        matrix.postRotate(ang);
        matrix.postTranslate(px, py);
        return matrix;
    }

    private boolean rotate = false;
    private boolean logoRotate = false;
    private void RotateBitmap(float ang){

        // Once set, every later redraw draws the text through a rotation matrix, even at 0
        // degrees, until initBitmap clears the flag.
        rotate = true;

        textBitmap =  Utiles.initBitmap(imageWidth,imageHeight);


        // A fresh copy of loadImage discards the earlier drawing; performUpdate then rebuilds the
        // whole picture again, logo included.
        realBitmap = loadImage.copy(Bitmap.Config.RGB_565,true);

        textCanvas = new Canvas(textBitmap);
        imgCanvas = new Canvas(realBitmap);

        Matrix matrix = generateMatrix(textBitmap, ang);
        mMatrix = matrix;
        textCanvas.drawText(current_text,textPosX  , textPosY, mPaint);
        imgCanvas.drawBitmap(textBitmap, matrix, null);

        performUpdate();
    }

    private void RotateLogo(float angl){
        logoRotate = true;
        // The direct draw onto imgCanvas is replaced at once by updateImg, which rebuilds the
        // picture; the lasting effect is logoRotate plus logoAngle, which performUpdate reads.
        Matrix matrix = generateMatrixLogo(mLogo, angl);
        mMatrix = matrix;
        imgCanvas.drawBitmap(mLogo,matrix,null);
        updateImg();
    }


    private float calculateAngle(int prog){
        // The integer arithmetic runs before the cast: 25 gives 90, but 33 gives 118 rather than
        // 118.8.
        return (float)(prog * 360 / 100);


    }

    /*
        !!!!!!!!!!!!!!!!!!!!!!!!!
        CHANGE TEXT COLOR
        !!!!!!!!!!!!!!!!!!!!!!!
     */

    private void setTextColor(int col){
        // Colour does not change the text bounds, but they are measured again, as in the other
        // setters, before the redraw.
        color = col;
        mPaint.setColor(col);

        Rect bounds = new Rect();
        mPaint.getTextBounds(current_text, 0, current_text.length(), bounds);
        imageWidth = bounds.width()+Entry.GAP ;
        imageHeight = bounds.height()+Entry.GAP ;

        performUpdate();
    }

    private void setFont(Typeface type){
        // The typeface changes glyph widths, so the label is measured again with the new font at
        // the stored size.
        mTypeFace = type;

        mPaint.setTypeface(type);
        mPaint.setTextSize(textSize);
        Rect bounds = new Rect();
        mPaint.getTextBounds(current_text, 0, current_text.length(), bounds);


        imageWidth = bounds.width() + Entry.GAP;
        imageHeight = bounds.height() + Entry.GAP;

        performUpdate();

    }

    private void updateImg(){

        // Reapplies the stored size and re-measures, so callers that only moved the text or
        // changed the logo still get a text bitmap that fits the current label.
        mPaint.setTextSize(textSize);
        Rect bounds =new Rect();
        mPaint.getTextBounds(current_text, 0, current_text.length(), bounds);


        imageWidth = bounds.width() + Entry.GAP;
        imageHeight = bounds.height() + Entry.GAP;

       performUpdate();
    }

    public void addLogo(Uri adr){
        // One logo at a time; a second request is refused with a toast.
        if(!logo)
        {
            logo = true;
            try {
                // Decoded as mutable ARGB_8888 so transparency is kept; initLogo keeps an
                // untouched copy for resizing, and the size fields start at the decoded size.
                mLogo = Utiles.decodeSampledBitmap(context,adr).copy(Bitmap.Config.ARGB_8888,true);
                initLogo = mLogo.copy(Bitmap.Config.ARGB_8888,true);
                logoWidth = mLogo.getWidth();
                logoHeight = mLogo.getHeight();
                mLogoLayout.setVisibility(View.VISIBLE);
                updateImg();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed decode clears the flag so another logo can be tried.
                logo = false;
            }
        }else {
            Toast.makeText(context,"You already have logo loaded",Toast.LENGTH_SHORT).show();
        }

    }

    private Bitmap textBitmap;

    /*
        Make a copy of the important component of textual
     */
    private Holder copyCompo(){
        // Builds the snapshot a batch save applies to each picture; most fields copy references,
        // so the bitmaps, canvases, text paint and matrix are the objects in use at this moment,
        // while logoPaint is copied into a new Paint.
        masterHolder = new Holder();
        masterHolder.textSizeV = textSize;
        masterHolder.loadImageV = loadImage;
        masterHolder.mLogoV = mLogo;
        masterHolder.textBitmapV = textBitmap;
        masterHolder.imageHeightV = imageHeight;
        masterHolder.imageWidthV = imageWidth;
        masterHolder.realBitmapV = realBitmap;
        masterHolder.mPaintV = mPaint;
        masterHolder.current_textV = current_text;
        masterHolder.logoV = logo;
        masterHolder.logoRotateV = logoRotate;
        masterHolder.textCanvasV = textCanvas;
        masterHolder.imgCanvasV = imgCanvas;
        masterHolder.textPosXV = textPosX;
        masterHolder.textPosYV = textPosY;
        masterHolder.mMatrixV = mMatrix;
        masterHolder.logoTopV = logoTop;
        masterHolder.logoLeftV = logoLeft;
        masterHolder.textCanvasTopV = textCanvasTop;
        masterHolder.textCanvasLeftV = textCanvasLeft;
        masterHolder.logoAngleV = logoAngle;
        masterHolder.logoPaintV = new Paint(logoPaint);
        masterHolder.rotateV = rotate;
        masterHolder.logoWidthV = logoWidth;
        masterHolder.logoHeightV = logoHeight;
        masterHolder.angleV = angle;
        return masterHolder;
    }

    /*
        PERRFORM UPDATE FOR IMAGE AND TEXT
     */
    private void performUpdate(){
        // ARGB_4444 has an alpha channel, so the area around the glyphs stays transparent over the
        // picture.
        textBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
        // Each redraw starts from a fresh mutable copy of loadImage, so earlier positions of the
        // text or logo leave no trace.
        realBitmap = loadImage.copy(Bitmap.Config.RGB_565,true);
        textCanvas = new Canvas(textBitmap);
        imgCanvas = new Canvas(realBitmap);

        textPosY = (textCanvas.getHeight() + imageHeight/2 + Entry.GAP/2)/2;
        textCanvas.drawText(current_text,textPosX  , textPosY, mPaint);

        // The logo is drawn before the text, so the text lies on top where the two overlap.
        if(logo)
        {
            if(!logoRotate)
                imgCanvas.drawBitmap(mLogo, logoLeft, logoTop, logoPaint);
            else{
                imgCanvas.drawBitmap(mLogo, generateMatrixLogo(mLogo,logoAngle), logoPaint);
            }
        }

        if(!rotate)
            imgCanvas.drawBitmap(textBitmap, textCanvasLeft,textCanvasTop, null);
        else{
            // The matrix is rebuilt from the current text position and angle, so dragging rotated
            // text keeps its rotation.
            mMatrix = generateMatrix(textBitmap, angle);
            imgCanvas.drawBitmap(textBitmap, mMatrix, null);
        }

        imageEdit.setImageBitmap(realBitmap);

    }

    /*
    =====>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
        SHARED PREFERENCE VARIABLE
     */
    private static String PREF_IMG_NAME = "file_img";

    public static void saveToSharedPreference(Context t, String prefName, String prefValue) {
        // All keys share the one preferences file named by PREF_IMG_NAME; prefName picks the
        // string set inside it.
        SharedPreferences shared = t.getSharedPreferences(PREF_IMG_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // The set returned by the preferences must not be modified in place
        Set<String> backup = new HashSet<>(readFromSharedPreference(t, prefName));
        // A set drops duplicates, so saving the same value twice stores it once; apply writes it
        // in the background.
        backup.add(prefValue);
        editor.putStringSet(prefName, backup);
        editor.apply();
    }

    public static Set<String> readFromSharedPreference(Context context, String prefName) {
        SharedPreferences shared = context.getSharedPreferences(PREF_IMG_NAME, Context.MODE_PRIVATE);
        // A missing key yields a new empty set.
        return (shared.getStringSet(prefName, new HashSet<String>()));
    }

    /*
        SAVING ASYNC TASK TO PICTURE
     */

    public void saveImage(){

        /*
            IF AN IMAGE
         */
        if(!isLoad){
            // The composite goes to the task and the field is cleared, so the reset below draws on
            // a new bitmap rather than on the one being saved.
            new saveSingleBitmap().execute(realBitmap);
            Toast.makeText(context,"1 image processing ...",Toast.LENGTH_SHORT).show();
            realBitmap = null;
            loadImage = null;
            if(logo)
                mLogoLayout.setVisibility(View.GONE);

            mLogo = null;
            logo = false;
            logoTop = 0;
            logoLeft = 0;
            counter = 0;
            // initBitmap falls back to the sample picture because both bitmaps are now null.
            initBitmap();
            updateImg();
        }
        /*
            IF THERE IS A LIST
            WORKS EVEN WHEN THERE IS ONE IMAGE
         */
        else{
            // The template size is read before loadImage is cleared; processImage resizes every
            // source picture to it.
            tmpW = loadImage.getWidth();
            tmpH = loadImage.getHeight();
            // copyCompo keeps the snapshot in masterHolder, from which each per-picture Holder is
            // filled.
            copyCompo();
            realBitmap = null;
            loadImage = null;
            if(logo)
                mLogoLayout.setVisibility(View.GONE);
            mLogo = null;
            logo = false;
            logoTop = 0;
            logoLeft = 0;
            counter = 0;
            isLoad = false;

            // The editor is reset to the sample picture before the batch runs.
            initBitmap();
            updateImg();

            counter = -1;
            // processImage is called directly and finishes each picture before the next starts, so
            // the final toast appears only after every path has been tried; each holder carries
            // its path index.
            for (int i = 0; i < paths.size(); i++) {
                Holder holder = new Holder();
                holder.fillObject(masterHolder);
                holder.index = i;
                processImage(holder);
            }


            Toast.makeText(context, paths.size() + " image(s) process finish", Toast.LENGTH_LONG).show();
        }
    }

    private int counter = 0;

    private void processImage(Holder holder){
        WeakReference<Holder> myCustomHolder = new WeakReference<Holder>(holder);
        try{
            // The timestamp goes down to the millisecond, so a later save does not overwrite an
            // earlier one. The index in the name keeps images from the same batch apart.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(new Date());
            // With index 3 the name is MI_3 followed by the timestamp and .png.
            String mImageName = "MI_"+myCustomHolder.get().index+timeStamp+".png";
            /*
                REAL PROCESS
             */

            // 1)Load image from memory card

            Bitmap bitmap = Utiles.decodeSampledBitmap(context,Uri.fromFile(new File(paths.get(myCustomHolder.get().index))));

            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Log.e("IMAGE W BEFORE CROP "+myCustomHolder.get().index,"V = "+w);
            Log.e("IMAGE H BEFORE CROP "+myCustomHolder.get().index,"V = "+h);

            // 3) resized image to the require size
            myCustomHolder.get().loadImageV = Utiles.getResizedBitmap(bitmap,tmpW,tmpH);
            Log.e("IMAGE W AFTER CROP "+myCustomHolder.get().index,"V = "+myCustomHolder.get().loadImageV.getWidth());
            Log.e("IMAGE H AFTER CROP "+myCustomHolder.get().index,"V = "+myCustomHolder.get().loadImageV.getHeight());
            // 4) Update the text if image
            myCustomHolder.get().updateImgV(tmpW,tmpH);
            Log.e("IMAGE W BEFORE FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getWidth());
            Log.e("IMAGE H BEFORE FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getHeight());
            // The rendered result is resized once more to the template size before it is written.
            myCustomHolder.get().realBitmapV = Utiles.getResizedBitmap(myCustomHolder.get().realBitmapV,tmpW,tmpH);
            Log.e("IMAGE W FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getWidth());
            Log.e("IMAGE H FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getHeight());

            Utiles.saveImageToExternal(context,mImageName,FOLDER,myCustomHolder.get().realBitmapV);


            Log.e("IMAGE W FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getWidth());
            Log.e("IMAGE H FINAL "+myCustomHolder.get().index,"V = "+myCustomHolder.get().realBitmapV.getHeight());

        } catch (IOException e) {
            Toast.makeText(context,"Not saved : "+paths.get(myCustomHolder.get().index),Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // Releases the rendered bitmap once this picture is done.
        myCustomHolder.get().realBitmapV.recycle();
        myCustomHolder.clear();

    }

    /**
     * Carries the bitmap through doInBackground unchanged; the file is written in onPostExecute on
     * the main thread.
     */
    class saveSingleBitmap extends AsyncTask<Bitmap,Void,Bitmap>{
@Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
        return bitmaps[0];
        }

@Override
protected void onPostExecute(Bitmap bitmap) {

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmssSSS").format(new Date());
        // Single saves carry no index in their name, only the timestamp.
        String mImageName = "MI_"+timeStamp+".png";
        try {
        Utiles.saveImageToExternal(context, mImageName, FOLDER,bitmap);
        } catch (IOException e) {
        Toast.makeText(context,"Not saved : "+mImageName,Toast.LENGTH_SHORT).show();
        e.printStackTrace();
        }
        }
        }

    private boolean next = true;
    class loadAndSaveBitmap extends AsyncTask<Holder,Void,Bitmap>{
        WeakReference<Holder> myCustomHolder;
        @Override
        protected Bitmap doInBackground(Holder... holders) {

            Bitmap bitmap = null;
            try {
                    myCustomHolder = new WeakReference<Holder>(holders[0]);
                    counter++;
                    Log.e("Path : ====>>>> THREAD " + myCustomHolder.get().index, "Start");
                    // Decodes the source at the holder's index and scales it to the template size
                    // with the CROP logic, then hands it to onPostExecute.
                    bitmap = ScalingUtilities.createScaledBitmap(Utiles.decodeSampledBitmap(context, Uri.fromFile(new File(paths.get(myCustomHolder.get().index)))), tmpW, tmpH, ScalingUtilities.ScalingLogic.CROP);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bit) {
            next = true;
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmm").format(new Date());
            String mImageName = "MI_"+myCustomHolder.get().index+timeStamp+".png";
            Log.e("Path : ====>>>> THREAD " + myCustomHolder.get().index, paths.get(myCustomHolder.get().index));
            try {
                    myCustomHolder.get().loadImageV = bit;
                    Log.e("VARIABLE NULL : ==>", "VALEUR : " + (myCustomHolder.get().loadImageV == null));
                    // The holder renders at the template size, and its realBitmapV is what is
                    // written to FOLDER.
                    myCustomHolder.get().updateImgV(tmpW, tmpH);
                    Utiles.saveImageToExternal(context, mImageName, FOLDER, myCustomHolder.get().realBitmapV);

            } catch (IOException e) {
                Toast.makeText(context,"Saved at : "+paths.get(0),Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            myCustomHolder.get().realBitmapV.recycle();
            bit.recycle();
            myCustomHolder.clear();
        }
    }
}
