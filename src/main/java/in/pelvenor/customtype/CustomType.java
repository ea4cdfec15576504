package in.pelvenor.customtype;

import android.content.Context;
import android.graphics.Typeface;

public class CustomType {

    // The typeface of the font file at assetPath in the app's assets
    public static Typeface getTypeface(Context context, String assetPath) {
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }
}
