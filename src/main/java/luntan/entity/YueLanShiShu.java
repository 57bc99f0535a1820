/*
 * Holds the reading room's book list as read-only nested beans: each ListBean gives a book's id,
 * cover address, title and author, all as Strings, so an id such as "7" stays text. A list never
 * filled reads as null.
 */
package luntan.entity;

import java.util.List;

/**
 * The reading room's books (list_yls): {"data":{"list":[{"id":"7","img":"...","title":"...","author":"..."}]}}.
 */
public class YueLanShiShu {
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
            private String img;
            private String title;
            private String author;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }
        }
    }
}
