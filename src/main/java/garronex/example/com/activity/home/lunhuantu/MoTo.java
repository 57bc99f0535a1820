/*
 * Builds a looping image banner from parallel arrays of image URLs and article data, and turns
 * taps on it into article screens. The constructor only stores the arrays; hello then wraps each
 * URL in an ADInfo, builds the padded view list and hands both, with the tap listener, to the
 * given CycleViewPager. On a tap the listener checks connectivity and login state, then uses the
 * tapped position to pick the article id and its flags from the same index of each array.
 */
package garronex.example.com.activity.home.lunhuantu;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import garronex.example.com.R;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;
import garronex.example.com.config.Get_User_Id;
import garronex.example.com.server.ZhangZhen_;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import garronex.example.com.utils.Utils;
import garronex.example.com.utils.zSugar;

import java.util.ArrayList;
import java.util.List;

// 半屏滚动广告条
public class MoTo {

    private Context context;
    /**
     * Set only by hello. The tap listener reads it, so hello must run before any tap arrives.
     */
    private CycleViewPager cycleViewPager;
    /**
     * Holds n+2 views for n URLs: a copy of the last image, then all images in order, then a copy
     * of the first.
     */
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    private String[] imageUrls;
    /**
     * Runs parallel to loginRequired and the three flag arrays. One tap reads all of them at index
     * position-1, so each needs an entry there.
     */
    private String[] articleIds;
    private String[] loginRequired;
    private String[] likeFlags;
    private String[] praiseFlags;
    private String[] commentFlags;

    private LinearLayout linearLayout_all;
    ZhangZhen_ networkService = new ZhangZhen_Impl();
    public MoTo(Context context, String[] imageUrls, LinearLayout linearLayout_all,String[] articleIds,String[] loginRequired,
                String[] likeFlags,String[] praiseFlags,String[] commentFlags) {
        this.context = context;
        this.imageUrls = imageUrls;
        this.linearLayout_all = linearLayout_all;
        this.articleIds = articleIds;
        this.loginRequired = loginRequired;
        this.likeFlags = likeFlags;
        this.praiseFlags = praiseFlags;
        this.commentFlags = commentFlags;

    }
    /**
     * Requires a non-empty imageUrls: with none, infos.get(infos.size() - 1) becomes get(-1) and
     * throws. A second call appends to infos and views again instead of replacing them.
     */
    public void hello(CycleViewPager cycleViewPager1) {// 传入view

        cycleViewPager = cycleViewPager1;

        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo adInfo = new ADInfo();
            adInfo.setUrl(imageUrls[i]);
            adInfo.setContent("图片-->" + i);
            infos.add(adInfo);
        }


        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageView(context, infos.get(infos.size() - 1).getUrl()));
        // Example with three URLs A, B, C: views ends as C, A, B, C, A, so index 1 holds A, the
        // first real image.
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(context, infos.get(i).getUrl()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageView(context, infos.get(0).getUrl()));

        cycleViewPager1.setCycle(true);

        cycleViewPager1.setData(views, infos, mAdCycleViewListener);
        cycleViewPager1.setWheel(true);

        // 设置轮播时间为5000ms
        cycleViewPager1.setTime(5000);
        // 设置圆点指示图标组居中显示
        cycleViewPager1.setIndicatorCenter();
    }

    /**
     * Does nothing unless the pager is in cycle mode. Each branch ends either in a toast or in
     * starting SanJI_Detail_Activity.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                // A type of -1 from sugar_getAPNType is treated as no network and shows
                // z_internet_error.
                if (networkService.sugar_getAPNType(context)!=-1){
                    // An empty articleIds means no article ids were supplied, so the tap only
                    // shows a toast with the banner's content.
                    if (articleIds.length==0){
                        Toast.makeText(context, "position-->" + info.getContent(), Toast.LENGTH_SHORT).show();
                    }else{
                        // Every array is read at position minus one, so position 1 maps to entry
                        // 0. An empty id string means the banner has no article.
                        if (articleIds[position-1].length()==0){//未关联文章
                            zSugar.toast(context,"未关联文章");
                        }else{
                            if (networkService.sugar_getAPNType(context)!=-1){
                                // This is a further check: even when the type is not -1, Wi-Fi or
                                // mobile data must be connected, otherwise internet_buhaoshi is
                                // shown.
                                if (Utils.isWifiConnected(context) || Utils.isMobileConnected(context)){
                                    // An empty user id counts as logged out. In that case only
                                    // entries whose loginRequired value is exactly "false" open; any
                                    // other value shows the login toast.
                                    if (Get_User_Id.get_User_id(context).equals("")){ //未登录
                                        if (!loginRequired[position-1].equals("false")){
                                            zSugar.toast(context,"去登录");
                                        }else{
                                            Intent intent = new Intent();
                                            intent.setClass(context, SanJI_Detail_Activity.class);
                                            // The detail screen receives the article id and its
                                            // comment, like and praise flags, all taken from the
                                            // same index.
                                            intent.putExtra("articleid",articleIds[position-1]);
                                            intent.putExtra("comment",commentFlags[position-1]);
                                            intent.putExtra("like",likeFlags[position-1]);
                                            intent.putExtra("praise",praiseFlags[position-1]);
                                            context.startActivity(intent);
                                        }

                                    }else{
                                        // A logged-in user opens the article whatever
                                        // loginRequired holds. The extras are the same as in the
                                        // logged-out branch.
                                        Intent intent = new Intent();
                                        intent.setClass(context, SanJI_Detail_Activity.class);
                                        intent.putExtra("articleid",articleIds[position-1]);
                                        intent.putExtra("comment",commentFlags[position-1]);
                                        intent.putExtra("like",likeFlags[position-1]);
                                        intent.putExtra("praise",praiseFlags[position-1]);
                                        context.startActivity(intent);
                                    }
                                }else{
                                    zSugar.toast(context, context.getResources().getString(R.string.internet_buhaoshi));
                                }
                            }else{
                                zSugar.toast(context, context.getResources().getString(R.string.z_internet_error));
                            }
                        }
                    }
                }else{
                    zSugar.toast(context, context.getResources().getString(R.string.z_internet_error));
                }
            }
        }

    };
}
