package garronex.example.com.guard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import garronex.example.com.AppTestBase;
import garronex.example.com.config.sourceConfig;
import garronex.example.com.entity.Brick;
import garronex.example.com.server.impl.ZhangZhen_Impl;
import stubserver.Store;
import stubserver.StubServer;

/** The home reply as GuardServerImpl turns it into the Bricks the home page shows. */
public class GuardServerHomeReplyTest extends AppTestBase {

    private final GuardServer guard = new GuardServerImpl();

    @Test
    public void homeReplyBecomesNoticesBannerChannelsAndAd() throws Exception {
        String reply = new ZhangZhen_Impl().sugar_HttpGet(sourceConfig.URLAll_test + sourceConfig.home);
        Brick home = guard.wql_json_home(reply);
        Store store = StubServer.store();

        List<String> inform = new ArrayList<>(), touti = new ArrayList<>();
        for (Brick b : home.getB_a()) inform.add(b.getId());
        for (Brick b : home.getB_b()) touti.add(b.getId());
        assertEquals(java.util.Arrays.asList("102", "103"), inform);
        assertEquals(java.util.Arrays.asList("101", "111", "122"), touti);
        Brick loginOnly = home.getB_b().get(2);
        assertEquals(store.article("122").title, loginOnly.getName());
        assertTrue(loginOnly.is_read());
        assertFalse(home.getB_b().get(0).is_read());

        // channels, each with its sub-channels and their flags
        assertEquals(store.d.channels.size(), home.getB_c().size());
        for (int i = 0; i < store.d.channels.size(); i++) {
            Store.Channel c = store.d.channels.get(i);
            Brick row = home.getB_c().get(i);
            assertEquals(c.id, row.getId());
            assertEquals(c.name, row.getName());
            assertEquals(c.sub.size(), row.getB_b().size());
            for (int k = 0; k < c.sub.size(); k++) {
                Store.Sub s = c.sub.get(k);
                Brick sub = row.getB_b().get(k);
                assertEquals(s.id, sub.getId());
                assertEquals(s.is_read, sub.is_read());
                assertEquals(s.power.comment, sub.isComment());
                assertEquals(s.power.like, sub.isLike());
                assertEquals(s.power.praise, sub.isPraise());
                assertTrue(sub.getImg().startsWith(StubServer.BASE));
            }
        }
        assertEquals("1", home.getIs_show());
        assertEquals(StubServer.BASE + "activity", home.getRount());
        assertEquals(StubServer.BASE + "img/ad.png", home.getImgtoupiao());
    }
}
