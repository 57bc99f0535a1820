package luntan.util;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示图片框架
 */
public interface IImgFresco {

     int PT = 0; //普通
     int GIF = 1; //Gif
     int YUAN = 2; //圆形
     int YUANJIAO = 3; //圆角Npx

    /**
     * 显示网络图片，按类型处理
     *
     * @param draweeView
     * @param url
     * @param Type
     */
     void LoadURL(Context context, SimpleDraweeView draweeView, String url, int Type);

    /**
     * 显示网络图片，图片有圆角 切图
     *
     * @param draweeView
     * @param url
     * @param radius
     */
     void LoadURL(Context context, SimpleDraweeView draweeView, String url, int Type, int radius);


    /**
     * 显示网络图片
     * @param draweeView
     * @param url
     */
    void LoadURL(SimpleDraweeView draweeView, String url);


    /**
     * 显示网络图片 Boolean是否自动播放动画 boolean是否循环
     * @param draweeView
     * @param url
     * @param autoPlay
     * @param loop
     */
     void LoadURL(SimpleDraweeView draweeView, String url, boolean autoPlay, boolean loop);

    /**
     * 显示本地图片
     * @param draweeView
     * @param resid
     */
    void LoadRES(SimpleDraweeView draweeView, int resid);


    void LoadRESGIF(SimpleDraweeView draweeView, String packageName, int dongh);

}
