/*
 * Drives the my-comments, praised/liked and study-record screens under Robolectric, each after
 * loggedIn(), and checks what their recycler rows show and which article a tap opens. Each test
 * builds the activity and waits until the adapter reaches its expected count with its last row
 * bound. It then reads row text through helpers imported from MyArticlesJobsTest. Each tap is
 * followed by opensArticle, which reads the next intent the screen started, so the tap must come
 * right before that check. The last test goes offline before building the screen and expects only
 * a toast and an empty list.
 */
package garronex.example.com.activity.home.wode;

import static garronex.example.com.activity.home.wode.MyArticlesJobsTest.list;
import static garronex.example.com.activity.home.wode.MyArticlesJobsTest.rowText;
import static garronex.example.com.activity.home.wode.MyArticlesJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import garronex.example.com.AppTestBase;
import garronex.example.com.R;
import garronex.example.com.activity.home.sanji_detail.SanJI_Detail_Activity;

/** Jobs 18, 19 and 20: my comments, what I praised or liked, and the study record. */
public class MyRecordsJobsTest extends AppTestBase {

    /**
     * Takes the next intent the activity started, so each call uses up one started activity. That
     * intent must target the article detail screen and carry the given article id. Its comment
     * extra must be the string true, not a boolean.
     */
    private static void opensArticle(android.app.Activity from, String articleId) {
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(SanJI_Detail_Activity.class.getName(), open.getComponent().getClassName());
        assertEquals(articleId, open.getStringExtra("articleid"));
        assertEquals("true", open.getStringExtra("comment"));
    }

    @Test
    public void myCommentsListsTheArticlesWithMyCommentsUnderThem() {
        loggedIn();
        WoDePingLun_Activity mine = Robolectric.buildActivity(WoDePingLun_Activity.class).setup().get();
        RecyclerView rows = list(mine, R.id.wdpl_recycler);
        // Requiring a bound holder at position 1 as well as the count means the later
        // findViewHolderForAdapterPosition calls for rows 0 and 1 return views instead of null.
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        assertEquals("我的评论", mine.tv_houlianpi.getText().toString());
        assertEquals("新修订的党员教育管理条例解读", rowText(rows, 0, R.id.tv_wdpl_title));
        assertEquals("发布时间  2024-05-18", rowText(rows, 0, R.id.tv_wdpl_time));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // Each row holds a nested ListView of that article's comments. Calling getView with a null
        // convertView builds the first comment row on its own, so its texts can be read without
        // any layout pass.
        ListView comments = first.findViewById(R.id.listview_pl);
        assertEquals(1, comments.getAdapter().getCount());
        View comment = comments.getAdapter().getView(0, null, comments);
        assertEquals("解读清晰。", ((TextView) comment.findViewById(R.id.tv_pl_content)).getText().toString());
        assertEquals("张伟", ((TextView) comment.findViewById(R.id.tv_pl_username)).getText().toString());
        assertEquals("深入学习贯彻党的二十大精神", rowText(rows, 1, R.id.tv_wdpl_title));

        MyArticlesJobsTest.noDoubleTap();
        // The click goes to the dianji view inside row 1 rather than to the row itself, and row 1
        // holds article 101.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dianji).performClick();
        opensArticle(mine, "101");
    }

    @Test
    public void whatIPraisedAndWhatILikedOpenTheirArticles() {
        loggedIn();
        // One activity class serves both lists: the flag extra, zan or xihuan, selects the title
        // and the rows, as the two halves of this test show.
        WoDianZanDe_Activity praised = Robolectric.buildActivity(WoDianZanDe_Activity.class,
                new Intent().putExtra("flag", "zan")).setup().get();
        assertEquals("我点赞的", praised.tv_houlianpi.getText().toString());
        RecyclerView rows = list(praised, R.id.address_recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 1 && rows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("深入学习贯彻党的二十大精神", rowText(rows, 0, R.id.tv_title));
        assertEquals("最后更新  2024-05-20", rowText(rows, 0, R.id.tv_pubdate));
        tapRow(rows, 0);
        opensArticle(praised, "101");

        // A second instance is built after the first tap's intent was already taken by
        // opensArticle, so the intent read next belongs to this screen.
        WoDianZanDe_Activity liked = Robolectric.buildActivity(WoDianZanDe_Activity.class,
                new Intent().putExtra("flag", "xihuan")).setup().get();
        assertEquals("我喜欢的", liked.tv_houlianpi.getText().toString());
        RecyclerView likedRows = list(liked, R.id.address_recycler);
        waitUntil(() -> likedRows.getAdapter().getItemCount() == 1 && likedRows.findViewHolderForAdapterPosition(0) != null);
        assertEquals("全面从严治党永远在路上", rowText(likedRows, 0, R.id.tv_title));
        tapRow(likedRows, 0);
        opensArticle(liked, "102");
    }

    @Test
    public void studyRecordListsWhatIReadNewestFirst() {
        loggedIn();
        XueXiJiLu_Activity2 record = Robolectric.buildActivity(XueXiJiLu_Activity2.class).setup().get();
        assertEquals("学习记录", record.tv_houlianpi.getText().toString());
        RecyclerView rows = list(record, R.id.xuexijilu_recycler);
        waitUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        // Row 0 is the newest entry. Its timestamp is split across three views: year, month-day
        // and time.
        assertEquals("2024", rowText(rows, 0, R.id.tv_nian));
        assertEquals("05-21", rowText(rows, 0, R.id.tv_day));
        assertEquals("09:00", rowText(rows, 0, R.id.tv_time));
        assertEquals("习近平新时代中国特色社会主义思想专题学习", rowText(rows, 0, R.id.tv_title));
        assertEquals("学习时长：12分钟", rowText(rows, 0, R.id.tv_duration));
        assertEquals("深入学习贯彻党的二十大精神", rowText(rows, 1, R.id.tv_title));
        // Tapping the newest row opens article 122, which is not the article in row 1.
        tapRow(rows, 0);
        opensArticle(record, "122");

        // The older record screen fills a plain ListView with ten entries without waiting. Its
        // last entry, at position 9, is checked by building that view directly.
        XueXiJiLu_Activity sample = Robolectric.buildActivity(XueXiJiLu_Activity.class).setup().get();
        ListView samples = sample.findViewById(R.id.lsss);
        assertEquals(10, samples.getAdapter().getCount());
        assertTrue(shows(samples.getAdapter().getView(9, null, samples), "小明学习记录"));
    }

    @Test
    public void withoutNetworkAListOnlyToasts() {
        loggedIn();
        // Going offline before setup makes the load on creation fail at once, so the toast can be
        // checked right after the build.
        offline();
        XueXiJiLu_Activity2 record = Robolectric.buildActivity(XueXiJiLu_Activity2.class).setup().get();
        assertEquals(record.getString(R.string.z_internet_error), ShadowToast.getTextOfLatestToast());
        settle(300);
        // The count is read only after settle(300), so an empty adapter here is not simply a load
        // still in flight.
        assertEquals(0, list(record, R.id.xuexijilu_recycler).getAdapter().getItemCount());
    }
}
