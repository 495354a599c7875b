package in.zendavan.achartenginepiechart;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int black=0x7f0a0003;
        /** Color for Cyan region of pie-chart
         */
        public static final int cyan_pie=0x7f0a004d;
        public static final int green=0x7f0a006f;
        public static final int grey=0x7f0a0070;
        public static final int red=0x7f0a00a4;
        public static final int red_pie=0x7f0a00a5;
        public static final int violet_pie=0x7f0a00b8;
        public static final int white=0x7f0a0023;
        public static final int yellow_pie=0x7f0a00c4;
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020124;
        public static final int transparent=0x7f020231;
    }
    public static final class id {
        public static final int menu_settings=0x7f0f04c0;
    }
    public static final class menu {
        public static final int activity_main=0x7f100000;
    }
    public static final class string {
        public static final int app_name=0x7f0802df;
        public static final int hello_world=0x7f0802e5;
        public static final int menu_settings=0x7f0802ec;
        public static final int str_btn_chart=0x7f0802f4;
        public static final int title_activity_main=0x7f0802f9;
    }
    public static final class style {
        public static final int AppTheme=0x7f0c000c;
    }
}
