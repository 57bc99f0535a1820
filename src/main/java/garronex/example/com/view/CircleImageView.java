/*
 * Draws the image as a circle. onDraw gets a bitmap from the current drawable, scales it
 * centerCrop-style into the padded content area through a shader matrix, and fills the largest
 * centered circle with it. A drawable that isn't a BitmapDrawable is rendered into an offscreen
 * bitmap, which is reused while the same drawable comes back at the same size.
 */
package garronex.example.com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片按centerCrop缩放后画成内切圆
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /** 非BitmapDrawable（如颜色、shape）时画出的位图，按drawable和尺寸缓存 */
    private Drawable cachedDrawable;
    private Bitmap cachedBitmap;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A view not yet laid out, or whose padding is larger than its size, has no area to draw
        // into.
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap bitmap = getBitmap(drawable, w, h);
        if (bitmap == null) {
            // A BitmapDrawable without a bitmap falls back to the plain ImageView drawing.
            super.onDraw(canvas);
            return;
        }

        // centerCrop: 缩放到铺满内容区，居中
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // Taking the larger ratio makes the bitmap cover both sides. For example, a 100x100 area
        // and a 200x100 bitmap give scale max(0.5, 1) = 1, and the x translation (100 - 200) / 2 =
        // -50 crops equal halves off the left and right.
        float scale = Math.max(w / bw, h / bh);
        shaderMatrix.reset();
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(getPaddingLeft() + (w - bw * scale) / 2f,
                getPaddingTop() + (h - bh * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        paint.setShader(shader);

        // The radius is half the shorter side, so in a non-square area the circle touches only the
        // shorter edges.
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, paint);
    }

    private Bitmap getBitmap(Drawable drawable, int w, int h) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as plain colors, are rendered at the content size
        // instead.
        int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        if (drawable == cachedDrawable && cachedBitmap != null
                && cachedBitmap.getWidth() == dw && cachedBitmap.getHeight() == dh) {
            return cachedBitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        drawable.setBounds(0, 0, dw, dh);
        drawable.draw(c);
        cachedDrawable = drawable;
        cachedBitmap = bitmap;
        return bitmap;
    }
}
