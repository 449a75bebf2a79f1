/*
 * TextView that loads its typeface from an asset path given in layout XML. The constructors that
 * receive attributes read the first entry of the TextViewFont styleable and pass it to
 * setCustomFont. The code-only constructor keeps the default typeface. setCustomFont can also be
 * called directly to switch fonts at runtime.
 */
package com.lanvoria.snappycab.passenger.Utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvoria.snappycab.passenger.R;

@SuppressLint("AppCompatCustomView")
public class SnappyCabFont extends TextView {

    public static final String TAG = "TextView";

    public SnappyCabFont(Context context) {
        super(context);
    }

    public SnappyCabFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public SnappyCabFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewFont);
        // Index 0 is the first attribute declared in TextViewFont; it can be null when a layout
        // doesn't set it.
        String customFont = typedArray.getString(0);
        setCustomFont(context, customFont);
        // Recycling returns the TypedArray for reuse by the framework, so it must come after the
        // last read.
        typedArray.recycle();
    }

    public boolean setCustomFont(Context context, String customFont) {
        Typeface typeface = null;

        try {
            typeface = Typeface.createFromAsset(context.getAssets(), customFont);
        } catch (Exception e) {

            // Any failure, such as a path with no matching asset, leaves the current typeface in
            // place and reports false.
            return false;
        }
        setTypeface(typeface);
        return true;
    }

}
