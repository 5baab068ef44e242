package tv.danmaku.ijk.media.player_gx_armv7a;

public final class R {

    private R() {
    }

    public static final class string {
        private string() {
        }

        public final static int ijkplayer_dummy = 2131820672;
    }
}
