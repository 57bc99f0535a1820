/*
 * Holds another user's profile reply as three nested read-only levels: GeRenZhuye wraps DataBean,
 * which wraps one ListBean with the values. Callers walk getData().getList() and must null-check
 * each step, because nothing here sets a field and a level never filled stays null.
 */
package luntan.entity;

/**
 * Another user's profile page (grzy): {"data":{"list":{nick, intro, img, gz, bgz, dj (numbers), if_gz}}}.
 */
public class GeRenZhuye {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private String nick;
            private String intro;
            private String img;
            /**
             * gz, bgz and dj are ints, so a value never set reads as 0, the same as a real zero.
             */
            private int gz;
            private int bgz;
            private int dj;
            private boolean if_gz;

            public String getNick() {
                return nick;
            }

            public String getIntro() {
                return intro;
            }

            public String getImg() {
                return img;
            }

            public int getGz() {
                return gz;
            }

            public int getBgz() {
                return bgz;
            }

            public int getDj() {
                return dj;
            }

            public boolean isIf_gz() {
                return if_gz;
            }
        }
    }
}
