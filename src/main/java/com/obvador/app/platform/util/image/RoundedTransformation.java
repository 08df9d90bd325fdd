/*
 * A Picasso transformation that redraws a bitmap into a new bitmap of the same size, keeping only
 * a rounded rectangle that is inset by margin on every side and has corners of the given radius,
 * with everything outside left transparent. The key encodes both values, so Picasso caches
 * differently configured results separately.
 */
package com.obvador.app.platform.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Class that transforms a bitmap into a rounded transformation
 */
public class RoundedTransformation implements Transformation {

    private final int radius;
    private final int margin;

    /**
     * Default constructor
     *
     * @param radius An @int with the radius
     * @param margin An @int with the margin
     */
    public RoundedTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#BAB399"));
        // The shader fills the drawn shape with the source pixels at their own positions, so the
        // rectangle shows the image rather than a flat colour.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // ARGB_8888 keeps an alpha channel, so the clipped corners and margins stay transparent.
        final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);
        // For a 100x80 source with margin 4 and radius 8, the rectangle spans (4,4) to (96,76)
        // with 8px corners.
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() -
                margin, source.getHeight() - margin), radius, radius, paint);

        // Picasso expects a transformation that returns a new bitmap to recycle the input; the
        // output here is a fresh bitmap.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        // For example, radius 8 and margin 4 give "rounded(8,4)".
        return "rounded(" + radius + "," + margin + ")";
    }
}
