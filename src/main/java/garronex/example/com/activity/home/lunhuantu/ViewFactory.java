/*
 * Creates one banner ImageView per URL, sized from the first value returned by
 * sugar_get_width_height_zz1, with its image filled in by Picasso.
 */
package garronex.example.com.activity.home.lunhuantu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import garronex.example.com.R;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;

public class ViewFactory {
    static ZhangZhen_ networkService = new ZhangZhen_Impl();

    public static ImageView getImageView(Context context, String url) {

        ImageView banner = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
        int[] sizes = networkService.sugar_get_width_height_zz1(context);
        // Height is width times 9, then divided by 50 in integer arithmetic. For example, a width
        // of 1080 gives 9720 / 50 = 194.
        int cc = sizes[0] * 9/50;
        banner.setLayoutParams(new LinearLayout.LayoutParams(sizes[0], cc));
        // The same image serves as placeholder and error image. The bitmap is resized to 250 by
        // 250 before being shown.
        Picasso.with(banner.getContext())
                .load(url)
                .placeholder(R.mipmap.zwt_lb)
                .error(R.mipmap.zwt_lb)
                .resize(250, 250)
                .into(banner);
        return banner;
    }

}
