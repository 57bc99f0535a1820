/*
 * Loads images into Fresco SimpleDraweeView instances according to a type code. The type-based
 * overloads either call the plain LoadURL, which sets a controller with animation autoplay off, or
 * first replace the view's hierarchy with circle or corner rounding. GIF loads instead set an
 * autoplaying controller. Local resources are loaded by resource id through res URIs.
 */
package luntan.util;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImgFresco_v1 implements IImgFresco {

    @Override
    public void LoadURL(SimpleDraweeView draweeView, String url) {
        draweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(false) //不自动播放gif动画
                        .setUri(url)
                        .build());
    }

    /**
     * 显示网络图片
     *
     * @param draweeView
     * @param url
     * @param type       0普通 1Gif 2圆形
     */
    @Override
    public void LoadURL(Context context, SimpleDraweeView draweeView, String url, int type) {

        switch (type) {
            case PT://普通
                LoadURL(draweeView, url);
                break;
            case YUAN://圆形
                // A new hierarchy replaces the view's current one.
                draweeView.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                        .setRoundingParams(RoundingParams.asCircle())
                        .build());
                LoadURL(draweeView,url);
                break;
            case GIF://GIF
                // Keeps the current hierarchy and only swaps in an autoplaying controller.
                draweeView.setController(
                        Fresco.newDraweeControllerBuilder()
                                .setAutoPlayAnimations(true) //自动播放gif动画
                                .setUri(url)
                                .build());
                break;
            // YUANJIAO also lands here in this overload, so this overload applies no corner
            // rounding.
            default:
                LoadURL(draweeView, url);
                break;
        }
    }

    /**
     * 显示网络图片，图片有圆角
     *
     * @param draweeView
     * @param url
     * @param type       1Gif 2圆形 3圆角
     * @param radius
     */
    @Override
    public void LoadURL(Context context, SimpleDraweeView draweeView, String url, int type, int radius) {

        switch (type) {
            case YUAN://圆形
                // Sets the circle hierarchy and a plain controller. The GIF case then replaces
                // that controller with an autoplaying one, leaving a circular animated image.
                LoadURL(context, draweeView, url, YUAN);
                // 无break：圆形之后继续按GIF加载
            case GIF://GIF
                LoadURL(context, draweeView, url, GIF);
                break;
            case YUANJIAO://圆角
                // The int radius is applied to all four corners, so radius 8 gives
                // fromCornersRadii(8f, 8f, 8f, 8f). Other types ignore radius.
                float r = radius;
                draweeView.setHierarchy(
                        GenericDraweeHierarchyBuilder.newInstance(context.getResources())
                                .setRoundingParams(RoundingParams.fromCornersRadii(r, r, r, r))
                                .build());
                LoadURL(draweeView, url);
                break;
            default:
                LoadURL(draweeView, url);
                break;
        }
    }



    /**
     * 显示本地图片
     *
     * @param draweeView
     * @param resid
     */
    @Override
    public void LoadRES(SimpleDraweeView draweeView, int resid) {
        // Builds a res-scheme URI from the resource id alone, with no package part, unlike
        // LoadRESGIF.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resid))
                .build();
        draweeView.setImageURI(uri);
    }

    @Override
    public void LoadRESGIF(SimpleDraweeView draweeView, String packageName, int dongh) {
        draweeView.setController(
                Fresco.newDraweeControllerBuilder()
                        .setAutoPlayAnimations(true) //自动播放gif动画
                        .setUri(Uri.parse("res://" + packageName + "/" + dongh))
                        .build());
    }


    @Override
    public void LoadURL(SimpleDraweeView draweeView, String url, boolean autoPlay, boolean loop) {

    }
}
