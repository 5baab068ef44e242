package com.example.buildWin;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f120009;
        public static final int AppTheme = 0x7f12000a;
        public static final int VideoPlayer_Text = 0x7f120209;

        private style() {
        }
    }

    public static final class string {
        public static final int action_settings = 0x7f110033;
        public static final int app_name = 0x7f110034;
        public static final int hello_world = 0x7f11007c;
        public static final int sdl_exit_warning = 0x7f11013e;

        private string() {
        }
    }

    public static final class menu {
        public static final int main = 0x7f0d0000;

        private menu() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c001e;
        public static final int layout_video_player = 0x7f0c005a;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_settings = 0x7f090051;
        public static final int share_button = 0x7f090202;
        public static final int video_player_backButton = 0x7f09029f;
        public static final int video_player_controller_layout = 0x7f0902a0;
        public static final int video_player_current_time_TextView = 0x7f0902a1;
        public static final int video_player_filename_TextView = 0x7f0902a2;
        public static final int video_player_play_button = 0x7f0902a3;
        public static final int video_player_scale_button = 0x7f0902a4;
        public static final int video_player_seekbar = 0x7f0902a5;
        public static final int video_player_total_time_TextView = 0x7f0902a6;
        public static final int vr_mode_button = 0x7f0902b0;

        private id() {
        }
    }

    public static final class drawable {
        public static final int back = 0x7f080076;
        public static final int bw_replay_two_screen = 0x7f0800ab;
        public static final int bw_replay_two_screenen = 0x7f0800ac;
        public static final int ic_launcher = 0x7f0801a6;
        public static final int share_button = 0x7f08026e;
        public static final int vp_pause = 0x7f0802dc;
        public static final int vp_play = 0x7f0802dd;
        public static final int vp_scale_fill = 0x7f0802de;
        public static final int vp_scale_fit = 0x7f0802df;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004f;
        public static final int activity_vertical_margin = 0x7f070050;

        private dimen() {
        }
    }
}
