package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public final static int umeng_socialize_back_icon = 2131232054;
        public final static int umeng_socialize_btn_bg = 2131232055;
        public final static int umeng_socialize_copy = 2131232056;
        public final static int umeng_socialize_copyurl = 2131232057;
        public final static int umeng_socialize_delete = 2131232058;
        public final static int umeng_socialize_edit_bg = 2131232059;
        public final static int umeng_socialize_menu_default = 2131232061;
        public final static int umeng_socialize_more = 2131232062;
        public final static int umeng_socialize_share_music = 2131232065;
        public final static int umeng_socialize_share_video = 2131232066;
        public final static int umeng_socialize_share_web = 2131232067;
    }

    public static final class id {
        private id() {
        }

        public final static int progress_bar_parent= 2131363485;
        public final static int root = 2131363616;
        public final static int socialize_image_view= 2131363691;
        public final static int socialize_text_view= 2131363692;
        public final static int umeng_back = 2131364374;
        public final static int umeng_del = 2131364375;
        public final static int umeng_image_edge = 2131364381;
        public final static int umeng_share_btn = 2131364382;
        public final static int umeng_share_icon = 2131364383;
        public final static int umeng_socialize_follow = 2131364384;
        public final static int umeng_socialize_follow_check = 2131364385;
        public final static int umeng_socialize_share_bottom_area = 2131364386;
        public final static int umeng_socialize_share_edittext = 2131364387;
        public final static int umeng_socialize_share_titlebar = 2131364388;
        public final static int umeng_socialize_share_word_num = 2131364389;
        public final static int umeng_socialize_titlebar = 2131364390;
        public final static int umeng_title = 2131364397;
        public final static int umeng_web_title = 2131364398;
        public final static int webView = 2131364525;
    }

    public static final class layout {
        private layout() {
        }

        public final static int socialize_share_menu_item = 2131558952;
        public final static int umeng_socialize_oauth_dialog = 2131558978;
        public final static int umeng_socialize_share = 2131558979;
    }

    public static final class string {
        private string() {
        }

        public final static int app_name = 2131886108;

        public final static int umeng_socialize_sharetodouban = 2131886834;
        public final static int umeng_socialize_sharetolinkin = 2131886835;
        public final static int umeng_socialize_sharetorenren = 2131886836;
        public final static int umeng_socialize_sharetosina = 2131886837;
        public final static int umeng_socialize_sharetotencent = 2131886838;
        public final static int umeng_socialize_sharetotwitter = 2131886839;
    }

    public static final class style {
        private style() {
        }

        public final static int Theme_UMDefault = 2131952265;
        public final static int umeng_socialize_popup_dialog = 2131952552;
    }
}
