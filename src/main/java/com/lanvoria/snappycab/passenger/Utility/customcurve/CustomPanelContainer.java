package com.lanvoria.snappycab.passenger.Utility.customcurve;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * Frame layout whose content is drawn offscreen, then masked before being copied to the screen.
 */
public class CustomPanelContainer extends FrameLayout {
    public float cornerRadius;
    public static final float CORNER_RADIUS = 120;

    //This bitmap defines the area that gets cleared from the layer
    public Bitmap maskBitmap;

    //This is the Paint used to draw the composited layer onto the canvas
    public Paint paint;

    //This is the Paint that clears the masked area of the layer
    public Paint maskPaint;

    public CustomPanelContainer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CustomPanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CustomPanelContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only alpha, one byte per pixel, so the paint colour has no effect.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // Fill the whole mask first, so that only the rounded rectangle cleared next stays
        // transparent.
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        System.out.println("Maskbitmap 1 "+cornerRadius);
        System.out.println("Maskbitmap "+height);
        System.out.println("Maskbitmap "+width);
        // The rounded rectangle follows the view size, with the density-scaled corner radius.
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
        return mask;
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Convert the 120 dp constant to pixels for this screen; at density 2.0 this gives 240 px.
        cornerRadius = TypedValue
                .applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        CORNER_RADIUS,
                        context.getResources().getDisplayMetrics()
                );

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clear the skip-draw flag a FrameLayout sets by default, so the overridden draw() runs;
        // otherwise children could be drawn directly and bypass the mask.
        setWillNotDraw(false);
    }
    @Override
    public void draw(Canvas canvas) {
        // We create a new bitmap, which lets us composite our layered bitmap into the canvas without worrying about destination pixels.
        Bitmap layerBitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas layerCanvas = new Canvas(layerBitmap);

        // Background and children are rendered into the offscreen layer rather than the real
        // canvas.
        super.draw(layerCanvas);

        // The mask is built once on the first draw and reused, so it keeps the size of that first
        // canvas.
        if (maskBitmap == null) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());
        }

        //draw the mask here
        layerCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        // Only the layer pixels left after masking reach the screen.
        canvas.drawBitmap(layerBitmap, 0f, 0f, paint);
    }
}
