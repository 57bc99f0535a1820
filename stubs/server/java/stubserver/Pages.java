// Stand-in for the app's backend: the HTML pages the app's WebViews load (articles, the article
// editor, previews, forum posts, the quiz, the level page, about, study), built from the Store.
package stubserver;

import stubserver.Store.Article;
import stubserver.Store.Comment;
import stubserver.Store.Forum;
import stubserver.Store.ForumChannel;
import stubserver.Store.Post;
import stubserver.Store.Reply;
import stubserver.Store.User;
import stubserver.StubServer.Req;

public class Pages {

    final Store s;

    Pages(Store s) {
        this.s = s;
    }

    /** The page for this request, or null when the path is not a page. */
    String page(Req q) {
        String p = q.path;
        if (p.equals("abouts")) return abouts();
        if (p.equals("study")) return study();
        if (p.equals("activity")) return activity();
        if (p.equals("dt/grxx/") || p.equals("dt/grxx")) return quiz();
        if (p.startsWith("h5/article/")) return article(p.substring("h5/article/".length()));
        if (p.startsWith("previewH5/")) return preview(p.substring("previewH5/".length()));
        if (p.startsWith("newarticle/")) return editor(null, p.substring("newarticle/".length()));
        if (p.startsWith("updatearticle/")) return editor(s.article(p.substring("updatearticle/".length())), "");
        if (p.startsWith("h5_mylv/")) return level(strip(p.substring("h5_mylv/".length())));
        if (p.startsWith("web/lt/show/")) return post(strip(p.substring("web/lt/show/".length())).replace(".html", ""));
        return null;
    }

    static String strip(String id) {
        return id.endsWith("/") ? id.substring(0, id.length() - 1) : id;
    }

    static String esc(String t) {
        if (t == null) return "";
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** Text with one paragraph per line. */
    static String paras(String t) {
        StringBuilder b = new StringBuilder();
        for (String line : (t == null ? "" : t).split("\n")) if (!line.trim().isEmpty()) b.append("<p>").append(esc(line)).append("</p>");
        return b.toString();
    }

    /** A JS string literal. */
    static String js(String t) {
        return "'" + (t == null ? "" : t).replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c").replace("\n", "\\n").replace("\r", "") + "'";
    }

    static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#222}h1{font-size:20px}.meta{color:#888;font-size:13px}"
                + "img{max-width:100%}li{margin:6px 0}.link{color:#c62828;cursor:pointer}input,textarea{width:100%;box-sizing:border-box;font-size:16px;margin:4px 0}"
                + "textarea{height:240px}</style></head><body>" + body
                + (script == null ? "" : "<script>" + script + "</script>") + "</body></html>";
    }

    String article(String id) {
        Article a = s.article(id);
        if (a == null) return html("文章不存在", "<h1>文章不存在</h1>", "function addcomment(str){}");
        StringBuilder c = new StringBuilder();
        for (int i = s.d.comments.size() - 1; i >= 0; i--) {
            Comment x = s.d.comments.get(i);
            if (!x.article.equals(a.id)) continue;
            User u = s.user(x.user);
            c.append("<li><b>").append(esc(u == null ? "游客" : u.name)).append("</b>：").append(esc(x.content))
                    .append(" <span class=\"meta\">").append(esc(x.addtime)).append("</span></li>");
        }
        String body = "<h1>" + esc(a.title) + "</h1><p class=\"meta\">" + esc(a.author) + " " + esc(Api.date(a.time))
                + " 阅读 " + a.read_num + "</p>" + (a.img.isEmpty() ? "" : "<img src=\"" + esc(Api.abs(a.img)) + "\">")
                + paras(a.content) + "<h3>评论</h3><ul id=\"comments\">" + c + "</ul>";
        String script = "function addcomment(str){var c=typeof str==='string'?JSON.parse(str):str;"
                + "var li=document.createElement('li');var b=document.createElement('b');b.textContent=c.web_user_name;"
                + "li.appendChild(b);li.appendChild(document.createTextNode('：'+c.content+' '+c.addtime));"
                + "var ul=document.getElementById('comments');ul.insertBefore(li,ul.firstChild);}";
        return html(a.title, body, script);
    }

    String preview(String id) {
        Article a = s.article(id);
        if (a == null) return html("文章不存在", "<h1>文章不存在</h1>", null);
        String state = "1".equals(a.status) ? "草稿" : "2".equals(a.status) ? "审核中" : "3".equals(a.status) ? "已发布" : "已退回";
        return html(a.title, "<h1>" + esc(a.title) + "</h1><p class=\"meta\">" + esc(a.author) + " " + esc(a.time)
                + " " + state + "</p>" + paras(a.content), null);
    }

    /** The article editor: savecontent(status) posts to savearticle and then calls window.app.saveBack(). */
    String editor(Article a, String webuserid) {
        String body = "<p id=\"msg\" class=\"meta\"></p><input id=\"title\" placeholder=\"标题\" value=\""
                + esc(a == null ? "" : a.title) + "\"><textarea id=\"content\" placeholder=\"正文\">"
                + esc(a == null ? "" : a.content) + "</textarea>";
        String script = "var articleId=" + js(a == null ? "" : a.id) + ",webuserId=" + js(webuserid) + ";"
                + "function enc(v){return encodeURIComponent(v);}"
                + "function savecontent(status){var x=new XMLHttpRequest();x.open('POST','" + StubServer.BASE + "savearticle',true);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onreadystatechange=function(){if(x.readyState!=4)return;var r=null;try{r=JSON.parse(x.responseText);}catch(e){}"
                + "if(r&&r.data&&r.data.status=='1'){articleId=r.data.id;document.getElementById('msg').textContent=r.data.msg;"
                + "if(window.app&&window.app.saveBack){window.app.saveBack();}}"
                + "else{document.getElementById('msg').textContent=r&&r.data?r.data.msg:'保存失败';}};"
                + "x.send('id='+enc(articleId)+'&webuserid='+enc(webuserId)+'&status='+enc(status)"
                + "+'&title='+enc(document.getElementById('title').value)+'&content='+enc(document.getElementById('content').value));}";
        return html(a == null ? "发表文章" : a.title, a == null && s.user(webuserid) == null
                ? "<p>请先登录</p>" + body : body, script);
    }

    String post(String id) {
        Post p = s.post(id);
        if (p == null) return html("帖子不存在", "<h1>帖子不存在</h1>", null);
        Forum f = s.forum(p.user);
        ForumChannel ch = s.forumChannel(p.list);
        StringBuilder b = new StringBuilder();
        b.append("<p><span class=\"link\" onclick=\"grzy(").append(esc(js(p.user))).append(")\">")
                .append(esc(f == null ? "" : f.nick)).append("</span> <span class=\"meta\">").append(esc(p.add_time))
                .append(" ").append(esc(ch == null ? "" : ch.name)).append("</span></p>").append(paras(p.content));
        for (String img : p.images) b.append("<img src=\"").append(esc(Api.abs(img))).append("\">");
        if (!p.url.isEmpty())
            b.append("<p><a href=\"").append(esc(p.url)).append("\">").append(esc(p.url_info.isEmpty() ? p.url : p.url_info)).append("</a></p>");
        b.append("<h3>回复</h3><ul>");
        for (Reply r : s.d.replies) {
            if (!r.post.equals(p.id)) continue;
            Forum rf = s.forum(r.user);
            b.append("<li><span class=\"link\" onclick=\"grzy(").append(esc(js(r.user))).append(")\">")
                    .append(esc(rf == null ? "" : rf.nick)).append("</span>：").append(esc(r.content))
                    .append(" <span class=\"meta\">").append(esc(r.add_time)).append("</span></li>");
        }
        b.append("</ul>");
        return html("帖子详细", b.toString(),
                "function grzy(id){if(window.jsFunction&&window.jsFunction.grzy){window.jsFunction.grzy(id);}}");
    }

    String level(String forumId) {
        Forum f = s.forum(forumId);
        if (f == null) return html("我的等级", "<h1>没有这个论坛用户</h1>", null);
        return html("我的等级", "<h1>" + esc(f.nick) + "</h1><p>当前等级：" + f.dj + " 级</p><p>当前积分：" + s.jf(forumId)
                + "</p><h3>等级说明</h3><p>发帖奖励 5 积分，回帖奖励 1 积分；等级共 9 级。</p>", null);
    }

    String quiz() {
        String body = "<h1>党建答题</h1><div id=\"user\" class=\"meta\">正在读取党员信息…</div>"
                + "<ol><li>中国共产党的根本宗旨是什么？</li><li>党的最高理想和最终目标是什么？</li></ol>";
        String script = "function getidcard(no){var x=new XMLHttpRequest();x.open('GET','" + StubServer.BASE
                + "dt/grxx/info?card='+encodeURIComponent(no),true);x.onreadystatechange=function(){if(x.readyState!=4)return;"
                + "var el=document.getElementById('user');var r=null;try{r=JSON.parse(x.responseText);}catch(e){}"
                + "if(r&&r.data&&r.data.status=='200'){el.textContent=r.data.name+'，'+r.data.zhibu+'，'+r.data.identity+'，身份证号 '+r.data.card+'，学习记录 '+r.data.study+' 条';}"
                + "else{el.textContent=r&&r.data?r.data.msg:'读取失败';}};x.send();}";
        return html("党建答题", body, script);
    }

    String abouts() {
        return html("关于我们", "<h1>关于我们</h1><p>党建学习：新闻频道、阅览室、党建答题、党员论坛和个人学习记录。</p><p class=\"meta\">版本 "
                + esc(s.d.version.version) + "</p>", null);
    }

    String study() {
        StringBuilder b = new StringBuilder("<h1>学习中心</h1><ul>");
        for (Article a : s.d.articles)
            if ("3".equals(a.status))
                b.append("<li><a href=\"").append(StubServer.BASE).append("h5/article/").append(esc(a.id)).append("\">")
                        .append(esc(a.title)).append("</a></li>");
        return html("学习中心", b + "</ul>", null);
    }

    String activity() {
        return html("活动", "<h1>主题党日活动</h1><img src=\"" + Api.abs("img/ad.png") + "\"><p>欢迎参加本月主题党日活动。</p>", null);
    }
}
