package jp.eldeza.apli.correlationanalysis;

public final class R {
    private R() {
    }

    public static final class color {
        public static int black = 0x7f050021;
        public static int white = 0x7f050301;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 0x7f07008b;
        public static int ic_launcher_foreground = 0x7f07008c;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnDel = 0x7f080062;
        public static int btnFileDel = 0x7f080063;
        public static int btnFileMake = 0x7f080064;
        public static int btnRet = 0x7f080065;
        public static int checkbox = 0x7f080073;
        public static int tv = 0x7f0801db;
        public static int tvBr = 0x7f0801dc;
        public static int tvFileName = 0x7f0801dd;
        public static int webview = 0x7f0801ec;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int content_main = 0x7f0b001d;
        public static int listview = 0x7f0b002e;
        public static int listview2 = 0x7f0b002f;
        public static int listview_f = 0x7f0b0030;
        public static int main = 0x7f0b0036;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0f001c;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_CorrelationAnalysis = 0x7f100059;
        public static int Theme_CorrelationAnalysis = 0x7f100222;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;

        private xml() {
        }
    }
}
