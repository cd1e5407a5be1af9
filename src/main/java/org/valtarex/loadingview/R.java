package org.valtarex.loadingview;

public final class R {
    public static final class attr {
        public static final int lv_color=0x7f010162;
        public static final int lv_loading=0x7f010161;
        public static final int lv_title=0x7f010160;
    }
    public static final class id {
        public static final int LoadingView_text=0x7f0c0124;
    }
    public static final class layout {
        public static final int loadingview_layout=0x7f030044;
    }
    public static final class styleable {
        public static final int LoadingView_lv_color = 2;
        public static final int LoadingView_lv_loading = 1;
        public static final int LoadingView_lv_title = 0;
        public static final int[] LoadingView = {
            0x7f010160, 0x7f010161, 0x7f010162
        };
    }
}
