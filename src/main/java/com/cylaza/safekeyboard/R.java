package com.cylaza.safekeyboard;

public final class R {
    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int keyboard_background = 2131099948;
        public static final int keyboard_key_normal = 2131099949;
        public static final int keyboard_key_pressed = 2131099950;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int keyboard_letter_horizontal_gap = 2131165394;
        public static final int keyboard_letter_key_height = 2131165395;
        public static final int keyboard_letter_key_width = 2131165396;
        public static final int keyboard_letter_vertical_gap = 2131165397;
        public static final int keyboard_number_horizontal_gap = 2131165398;
        public static final int keyboard_number_key_height = 2131165399;
        public static final int keyboard_number_key_width = 2131165400;
        public static final int keyboard_number_vertical_gap = 2131165401;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int icon_keyboard_delete = 2131231504;
        public static final int icon_keyboard_shift_lowercase = 2131231505;
        public static final int icon_keyboard_shift_uppercase = 2131231506;
        public static final int icon_keyboard_space = 2131231507;
        public static final int keyboard_enlarge = 2131231588;
        public static final int selector_keyboard_key_bg = 2131232550;
    }

    public static final class id {
        private id() {
        }

        public static final int keyboard_header_complete = 2131297853;
        public static final int keyboard_header_title = 2131297854;
    }

    public static final class layout {
        private layout() {
        }

        public static final int layout_keyboard_key_preview = 2131493175;
        public static final int layout_keycoard_header = 2131493176;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755197;
        public static final int char_123 = 2131755272;
        public static final int char_124 = 2131755273;
        public static final int char_125 = 2131755274;
        public static final int char_126 = 2131755275;
        public static final int char_33 = 2131755276;
        public static final int char_34 = 2131755277;
        public static final int char_35 = 2131755278;
        public static final int char_36 = 2131755279;
        public static final int char_37 = 2131755280;
        public static final int char_38 = 2131755281;
        public static final int char_39 = 2131755282;
        public static final int char_40 = 2131755283;
        public static final int char_41 = 2131755284;
        public static final int char_42 = 2131755285;
        public static final int char_43 = 2131755286;
        public static final int char_44 = 2131755287;
        public static final int char_45 = 2131755288;
        public static final int char_46 = 2131755289;
        public static final int char_47 = 2131755290;
        public static final int char_58 = 2131755291;
        public static final int char_59 = 2131755292;
        public static final int char_60 = 2131755293;
        public static final int char_61 = 2131755294;
        public static final int char_62 = 2131755295;
        public static final int char_63 = 2131755296;
        public static final int char_64 = 2131755297;
        public static final int char_91 = 2131755298;
        public static final int char_92 = 2131755299;
        public static final int char_93 = 2131755300;
        public static final int char_94 = 2131755301;
        public static final int char_95 = 2131755302;
        public static final int char_96 = 2131755303;
        public static final int char_cny = 2131755304;
        public static final int char_euro = 2131755305;
        public static final int char_pound = 2131755306;
        public static final int key_abc = 2131755762;
        public static final int key_number = 2131755763;
        public static final int key_point = 2131755764;
        public static final int key_space = 2131755765;
        public static final int key_symbol = 2131755766;
    }

    public static final class xml {
        private xml() {
        }

        public static final int keyboard_letter = 2131951619;
        public static final int keyboard_letter_number = 2131951620;
        public static final int keyboard_number = 2131951621;
        public static final int keyboard_number_abc = 2131951622;
        public static final int keyboard_number_point = 2131951623;
        public static final int keyboard_number_x = 2131951624;
        public static final int keyboard_symbol = 2131951625;
    }
}
