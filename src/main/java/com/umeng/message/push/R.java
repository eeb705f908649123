package com.umeng.message.push;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public final static int notification_bar_image = 2131363434;
        public final static int u_push_notification_banner_image= 2131364331;
        public final static int u_push_notification_content= 2131364332;
        public final static int u_push_notification_icon = 2131364333;
        public final static int u_push_notification_title = 2131364334;
        public final static int u_push_notification_top = 2131364335;
    }

    public static final class layout {
        private layout() {
        }

        public final static int upush_bar_image_notification = 2131558983;
        public final static int upush_notification_banner = 2131558984;
    }

    public static final class string {
        private string() {
        }

        public final static int app_name = 2131886108;
    }
}
