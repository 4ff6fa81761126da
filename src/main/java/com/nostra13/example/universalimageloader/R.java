package com.nostra13.example.universalimageloader;

public final class R {

    public static final class drawable {
        public static final int ic_empty        = 0x7f02006b;
        public static final int ic_error        = 0x7f02006c;
        public static final int ic_launcher     = 0x7f02006d;
        public static final int ic_stub         = 0x7f02006e;
    }

    public static final class id {
        public static final int gallery         = 0x7f080041;
        public static final int gridview        = 0x7f08003b;
        public static final int image           = 0x7f08019b;
        public static final int image_left      = 0x7f08025d;
        public static final int image_right     = 0x7f08025e;
        public static final int item_clear_disc_cache   = 0x7f080261;
        public static final int item_clear_memory_cache = 0x7f080260;
        public static final int item_pause_on_fling     = 0x7f080263;
        public static final int item_pause_on_scroll    = 0x7f080262;
        public static final int loading         = 0x7f0800a5;
        public static final int pager           = 0x7f080042;
        public static final int text            = 0x7f0801a0;
    }

    public static final class layout {
        public static final int ac_home         = 0x7f030000;
        public static final int ac_image_gallery = 0x7f030001;
        public static final int ac_image_grid   = 0x7f030002;
        public static final int ac_image_list   = 0x7f030003;
        public static final int ac_image_pager  = 0x7f030004;
        public static final int item_gallery_image = 0x7f03004b;
        public static final int item_grid_image = 0x7f03004c;
        public static final int item_list_image = 0x7f03004f;
        public static final int item_pager_image = 0x7f030051;
        public static final int widget          = 0x7f03007e;
    }

    public static final class menu {
        public static final int main_menu       = 0x7f0d001a;
    }

    public static final class string {
        public static final int ac_name_image_gallery = 0x7f070004;
        public static final int ac_name_image_grid = 0x7f070002;
        public static final int ac_name_image_list = 0x7f070001;
        public static final int ac_name_image_pager = 0x7f070003;
        public static final int app_name        = 0x7f070000;
        public static final int button_image_gallery = 0x7f07000d;
        public static final int button_image_grid = 0x7f07000b;
        public static final int button_image_list = 0x7f07000a;
        public static final int button_image_pager = 0x7f07000c;
        public static final int descr_image     = 0x7f07000e;
        public static final int label_activity_examples = 0x7f070005;
        public static final int menu_item_clear_disc_cache = 0x7f070007;
        public static final int menu_item_clear_memory_cache = 0x7f070006;
        public static final int menu_item_pause_on_fling = 0x7f070009;
        public static final int menu_item_pause_on_scroll = 0x7f070008;
    }

    public static final class xml {
        public static final int widget_provider = 0x7f050000;
    }
}
