package com.lorrilio.fishinggame.MegaFish;

public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}
        public static int unity_static_splash = 0x7f070154;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int app_icon = 0x7f0d0000;
    }
    public static final class string {
        private string() {}
        public static int ADMOB_APP_ID = 0x7f100000;
        public static int app_id = 0x7f10001d;
        public static int app_name = 0x7f10001e;
        public static int com_crashlytics_android_build_id = 0x7f10002d;
        public static int default_web_client_id = 0x7f100058;
        public static int facebook_app_id = 0x7f100064;
        public static int facebook_client_token = 0x7f100065;
        public static int fb_login_protocol_scheme = 0x7f100069;
        public static int game_view_content_description = 0x7f10006b;
        public static int gcm_defaultSenderId = 0x7f10006c;
        public static int google_api_key = 0x7f1000dd;
        public static int google_app_id = 0x7f1000de;
        public static int google_crash_reporting_api_key = 0x7f1000df;
        public static int google_storage_bucket = 0x7f1000e0;
        public static int project_id = 0x7f100123;
        public static int server_client_id = 0x7f10012c;
    }
    public static final class style {
        private style() {}
        public static int BaseUnityTheme = 0x7f1100da;
        public static int Theme_Dialog_Custom = 0x7f110209;
        public static int UnityThemeSelector = 0x7f11020a;
        public static int UnityThemeSelector_Translucent = 0x7f11020b;
    }
    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f130002;
        public static int network_security_config = 0x7f130004;
    }
}
