/*
 * Holds one page of forum posts as nested read-only beans reached by getData().getList(), one
 * ListBean per post with its author, text, counters, the current user's flags and picture
 * addresses. Nothing sets a field, so an absent value keeps the Java default, and data, list and
 * images need null checks.
 */
package luntan.entity;

import java.util.List;

/**
 * A page of forum posts (hot_list, new_list, list_ab): {"data":{"list":[{id, nickname, headimg, dj, add_time,
 * content, list (channel name), up_click, down_click, pl_click, sc_click, if_up_click, if_down_click, if_sc,
 * images[]}]}}.
 */
public class PinDaoLieBiao {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String nickname;
            private String headimg;
            private int dj;
            private String add_time;
            private String content;
            /**
             * This list is a String naming the post's channel, not a collection; only DataBean's
             * list is a List.
             */
            private String list;
            /**
             * The four counters are ints, so a missing counter reads as 0 and cannot be told from
             * a real zero.
             */
            private int up_click;
            private int down_click;
            private int pl_click;
            private int sc_click;
            /**
             * The three if_ flags read false when never set, the same as a reply saying false.
             */
            private boolean if_up_click;
            private boolean if_down_click;
            private boolean if_sc;
            /**
             * images stays null if never filled; getImages returns this same list object, so a
             * change made through it changes the bean.
             */
            private List<String> images;

            public String getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimg() {
                return headimg;
            }

            public int getDj() {
                return dj;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public String getList() {
                return list;
            }

            public int getUp_click() {
                return up_click;
            }

            public int getDown_click() {
                return down_click;
            }

            public int getPl_click() {
                return pl_click;
            }

            public int getSc_click() {
                return sc_click;
            }

            public boolean isIf_up_click() {
                return if_up_click;
            }

            public boolean isIf_down_click() {
                return if_down_click;
            }

            public boolean isIf_sc() {
                return if_sc;
            }

            public List<String> getImages() {
                return images;
            }
        }
    }
}
