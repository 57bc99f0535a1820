/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare, MobTech). ShareSDK is shipped by
 * MobTech from its own repository/site and no registry this build can use serves it, so this
 * small version is compiled into the app. Instead of ShareSDK's platform grid it hands the title,
 * text and link to Android's own share chooser (ACTION_SEND).
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class OnekeyShare {

    private String title;
    private String text;
    private String url;

    /** ShareSDK option (no SSO login for the platforms); the system chooser has no such thing. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Link behind the title on some platforms; the system chooser has no slot for it. */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Picture to share by URL; the system chooser only takes local content, so it is left out. */
    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Comment text for some platforms; the system chooser has no slot for it. */
    public void setComment(String comment) {
    }

    /** Name of the sharing site for some platforms; the system chooser has no slot for it. */
    public void setSite(String site) {
    }

    /** Address of the sharing site for some platforms; the system chooser has no slot for it. */
    public void setSiteUrl(String siteUrl) {
    }

    /**
     * Opens Android's share chooser with the title as subject and the text plus the link as body.
     */
    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            body.append(text);
        }
        if (!TextUtils.isEmpty(url)) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(url);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TITLE, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        Intent chooser = Intent.createChooser(send, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
