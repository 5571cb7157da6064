package com.vk.maps;

public final class R {
    private R() {}

    public static final class attr {
        public static final int vkMaps_isThemeAutoswitchEnabled = 2130904218;
        private attr() {}
    }

    public static final class dimen {
        public static final int button_height = 2131099732;
        public static final int button_width = 2131099733;
        public static final int logo_height = 2131099809;
        public static final int logo_width = 2131099810;
        public static final int view_elevation = 2131100450;
        public static final int view_margin = 2131100451;
        private dimen() {}
    }

    public static final class drawable {
        public static final int ic_background_minus = 2131165341;
        public static final int ic_background_minus_default = 2131165342;
        public static final int ic_background_plus = 2131165343;
        public static final int ic_background_plus_default = 2131165344;
        public static final int ic_comp_arrow_black = 2131165353;
        public static final int ic_comp_arrow_black_default = 2131165354;
        public static final int ic_comp_arrow_blue = 2131165355;
        public static final int ic_comp_arrow_blue_default = 2131165356;
        public static final int ic_compass_background_black = 2131165357;
        public static final int ic_compass_background_black_default = 2131165358;
        public static final int ic_compass_background_blue = 2131165359;
        public static final int ic_compass_background_blue_default = 2131165360;
        public static final int ic_icon_minus = 2131165361;
        public static final int ic_icon_minus_default = 2131165362;
        public static final int ic_icon_minus_pressed = 2131165363;
        public static final int ic_icon_plus = 2131165364;
        public static final int ic_icon_plus_default = 2131165365;
        public static final int ic_icon_plus_pressed = 2131165366;
        public static final int ic_logo = 2131165368;
        public static final int ic_minus_selector = 2131165372;
        public static final int ic_minus_selector_default = 2131165373;
        public static final int ic_my_position_black = 2131165378;
        public static final int ic_my_position_black_default = 2131165379;
        public static final int ic_my_position_blue = 2131165380;
        public static final int ic_my_position_blue_default = 2131165381;
        public static final int ic_my_position_gray = 2131165382;
        public static final int ic_my_position_gray_default = 2131165383;
        public static final int ic_plus_selector = 2131165385;
        public static final int ic_plus_selector_default = 2131165386;
        public static final int ic_transparent_oval = 2131165389;
        public static final int ic_transparent_oval_default = 2131165390;
        private drawable() {}
    }

    public static final class id {
        public static final int arrow = 2131230799;
        public static final int background = 2131230806;
        public static final int compassView = 2131230838;
        public static final int currentLocationButtonView = 2131230849;
        public static final int invisibleScrollView = 2131230933;
        public static final int minus = 2131230982;
        public static final int plus = 2131231063;
        public static final int zoomView = 2131231204;
        private id() {}
    }

    public static final class layout {
        public static final int compass_view_native = 2131427358;
        public static final int map_view_native = 2131427380;
        public static final int markers_overlay = 2131427381;
        public static final int zoom_view_native = 2131427448;
        private layout() {}
    }

    public static final class string {
        public static final int kilometers = 2131755097;
        public static final int meters = 2131755149;
        private string() {}
    }

    public static final class style {
        public static final int Widget_MapTheme_Compass = 2131821377;
        public static final int Widget_MapTheme_CompassArrow = 2131821378;
        public static final int Widget_MapTheme_CompassBackground = 2131821379;
        public static final int Widget_MapTheme_ZoomButton = 2131821380;
        public static final int Widget_MapTheme_ZoomMinusButton = 2131821381;
        public static final int Widget_MapTheme_ZoomPlusButton = 2131821382;
        private style() {}
    }

    public static final class styleable {
        public static final int[] CompassView;
        public static final int CompassView_vkMaps_isThemeAutoswitchEnabled = 0;
        public static final int[] CurrentLocationView;
        public static final int CurrentLocationView_vkMaps_isThemeAutoswitchEnabled = 0;
        public static final int[] MapView;
        public static final int MapView_vkMaps_isThemeAutoswitchEnabled = 0;
        public static final int[] MyLocationButton;
        public static final int MyLocationButton_vkMaps_isThemeAutoswitchEnabled = 0;
        public static final int[] ZoomView;
        public static final int ZoomView_vkMaps_isThemeAutoswitchEnabled = 0;

        static {
            CompassView = new int[] { 2130904218 };
            CurrentLocationView = new int[] { 2130904218 };
            MapView = new int[] { 2130904218 };
            MyLocationButton = new int[] { 2130904218 };
            ZoomView = new int[] { 2130904218 };
        }

        private styleable() {}
    }
}
