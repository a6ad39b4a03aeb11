package ru.solmetia.tltmap;

public final class R {
    private R() { }

    public static final class color {
        private color() { }

        public static int black = 2131034145;

        public static int ic_launcher_background = 2131034177;

        public static int purple_200 = 2131034200;

        public static int purple_500 = 2131034201;

        public static int purple_700 = 2131034202;

        public static int teal_200 = 2131034215;

        public static int teal_700 = 2131034216;

        public static int white = 2131034221;
    }

    public static final class drawable {
        private drawable() { }

        public static int app_logo = 2131165263;

        public static int ic_building = 2131165296;

        public static int ic_bunker = 2131165297;

        public static int ic_bunker_nearest = 2131165298;

        public static int ic_bunker_selected = 2131165299;

        public static int ic_launcher_background = 2131165306;

        public static int ic_launcher_foreground = 2131165307;

        public static int ic_my_location = 2131165312;

        public static int logo_background = 2131165313;
    }

    public static final class mipmap {
        private mipmap() { }

        public static int ic_launcher = 2131492864;

        public static int ic_launcher_round = 2131492865;

        public static int logo = 2131492866;

        public static int logo_foreground = 2131492867;

        public static int logo_round = 2131492868;
    }

    public static final class string {
        private string() { }

        public static int app_name = 2131558430;

        public static int button_build_route = 2131558438;

        public static int button_building_route = 2131558439;

        public static int button_clear_selection = 2131558440;

        public static int button_close = 2131558441;

        public static int button_onboarding_start = 2131558442;

        public static int button_reset_route = 2131558443;

        public static int button_route_to_nearest = 2131558444;

        public static int button_route_to_selected = 2131558445;

        public static int capacity_format = 2131558463;

        public static int cd_clear = 2131558464;

        public static int cd_my_location = 2131558465;

        public static int cd_search = 2131558466;

        public static int cluster_tap_to_zoom = 2131558469;

        public static int cluster_title_format = 2131558470;

        public static int description_nearest_shelter = 2131558525;

        public static int description_shelter = 2131558526;

        public static int error_gps_unavailable = 2131558529;

        public static int error_no_location_permission = 2131558530;

        public static int gps_location_snippet = 2131558545;

        public static int hint_enter_address_tolyatti = 2131558547;

        public static int offline_dialog_button_download = 2131558561;

        public static int offline_dialog_done = 2131558562;

        public static int offline_dialog_downloading = 2131558563;

        public static int offline_dialog_idle_text = 2131558564;

        public static int offline_dialog_title = 2131558565;

        public static int onboarding_feature_bottom_button_desc = 2131558567;

        public static int onboarding_feature_bottom_button_title = 2131558568;

        public static int onboarding_feature_gps_desc = 2131558569;

        public static int onboarding_feature_gps_title = 2131558570;

        public static int onboarding_feature_markers_desc = 2131558571;

        public static int onboarding_feature_markers_title = 2131558572;

        public static int onboarding_feature_offline_desc = 2131558573;

        public static int onboarding_feature_offline_title = 2131558574;

        public static int onboarding_feature_search_desc = 2131558575;

        public static int onboarding_feature_search_title = 2131558576;

        public static int onboarding_subtitle = 2131558577;

        public static int onboarding_title = 2131558578;

        public static int preview_unavailable = 2131558605;

        public static int prompt_set_location_desc = 2131558606;

        public static int prompt_set_location_title = 2131558607;

        public static int route_label = 2131558612;

        public static int route_mode_car = 2131558613;

        public static int route_mode_foot = 2131558614;

        public static int route_panel_hint = 2131558615;

        public static int route_panel_title = 2131558616;

        public static int selected_location_fallback = 2131558621;

        public static int toast_nearest_found_format = 2131558646;

        public static int toast_no_nearby_shelters = 2131558647;

        public static int toast_route_built = 2131558648;

        public static int toast_route_failed = 2131558649;

        public static int toast_same_building = 2131558650;

        public static int user_location_title = 2131558655;
    }

    public static final class style {
        private style() { }

        public static int Theme_TltMap = 2131624205;
    }

    public static final class xml {
        private xml() { }

        public static int backup_rules = 2131755008;

        public static int data_extraction_rules = 2131755009;
    }
}
