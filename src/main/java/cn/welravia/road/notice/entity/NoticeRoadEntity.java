/*
 * Container for road notices; NoticeInfo holds one notice's time, title and HTML body.
 */
package cn.welravia.road.notice.entity;

/**
 * 路况通告
 */
public class NoticeRoadEntity {

    /**
     * 一条路况通告：发生时间("yyyy-MM-dd HH:mm:ss")、标题、内容(HTML)
     */
    public static class NoticeInfo {

        /**
         * The time stays a string in the format given above and is not parsed here.
         */
        private String happenTime;
        private String roadInfoTitle;
        private String roadInfoMsg;

        public String getHappenTime() {
            return happenTime;
        }

        public String getRoadInfoTitle() {
            return roadInfoTitle;
        }

        public String getRoadInfoMsg() {
            return roadInfoMsg;
        }
    }
}
