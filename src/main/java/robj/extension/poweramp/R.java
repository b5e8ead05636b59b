package robj.extension.poweramp;

public final class R {
    public static final class animator {
        public static final int slide_in_left = 0x7f040000;
        public static final int slide_in_right = 0x7f040001;
        public static final int slide_out_left = 0x7f040002;
        public static final int slide_out_right = 0x7f040003;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;
        public static final int activity_vertical_margin = 0x7f060001;
    }
    public static final class drawable {
        public static final int call = 0x7f020000;
        public static final int calltwo = 0x7f020001;
        public static final int card_bg = 0x7f020002;
        public static final int chat = 0x7f020003;
        public static final int contact = 0x7f020004;
        public static final int content_read = 0x7f020005;
        public static final int delete = 0x7f020006;
        public static final int ic_launcher = 0x7f020007;
        public static final int ic_launcher_400px = 0x7f020008;
        public static final int next = 0x7f020009;
        public static final int pause = 0x7f02000a;
        public static final int play = 0x7f02000b;
        public static final int previous = 0x7f02000c;
        public static final int reply = 0x7f02000d;
        public static final int underline_grey = 0x7f02000e;
    }
    public static final class id {
        public static final int cbPersistent = 0x7f080003;
        public static final int tableLayout1 = 0x7f080000;
        public static final int tableRow2 = 0x7f080002;
        public static final int textView1 = 0x7f080001;
    }
    public static final class layout {
        public static final int activity_settings = 0x7f030000;
    }
    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int unknown = 0x7f050001;
        public static final int unknown_artist_name = 0x7f050002;
        public static final int unknown_album_name = 0x7f050003;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
    }
}
