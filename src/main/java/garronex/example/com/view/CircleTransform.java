/*
 * Picasso transformation that crops the center square from the source and draws it as a circle on
 * a transparent bitmap. The source is recycled before returning, whether or not the crop made a
 * copy.
 */
package garronex.example.com.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso变换：把图片裁成居中的正方形，再画成圆形（圆外透明）
 */
public class CircleTransform implements Transformation {

    public CircleTransform() {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        // For a 300x200 source, size is 200, x is 50 and y is 0, so 50 pixels are cut off each
        // side.
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it; in that case
        // the source is recycled later, as squared.
        if (squared != source) {
            source.recycle();
        }

        // ARGB_8888 even for RGB_565 sources: the corners outside the circle must be transparent
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        squared.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso puts this key into its cache key, so every instance shares the same cached
        // results.
        return "circle";
    }
}
