/*
 * Holds integer resource identifiers for the app, grouped by resource kind into nested classes for
 * colors, drawables, fonts, view ids, layouts, strings and styles. Nothing here is computed;
 * callers pass a field's value to an Android API, which looks up the resource. In the shown code,
 * SearchResultsAdapter reads three view ids in its ViewHolder and inflates
 * layout.item_search_result for each row. The outer class and every nested class have a private
 * constructor, so they serve only as namespaces for their static fields.
 */
package com.drasania.app;

/**
 * Resource identifiers used by the app.
 */
public final class AppResources {
    /**
     * Code reaches every value through a nested class, such as AppResources.id.tvResultName, never
     * through an instance.
     */
    private AppResources() {} // Prevent instantiation

    /**
     * Each value identifies a color resource and is not itself a color, so it must be resolved
     * through a Context or Resources color lookup before use; passing the raw int where an ARGB
     * color is expected would paint an unrelated color.
     */
    public static final class color {
        private color() {}
        /**
         * These fields are public static but not final, so they are not compile-time constants:
         * they cannot be used as switch case labels, and each use reads the current field value at
         * run time.
         */
        public static int accent_cyan = 2131034137;
        public static int accent_pink = 2131034140;
        public static int accent_purple = 2131034141;
        public static int alarm_red = 2131034142;
        public static int bg_primary = 2131034149;
        public static int border_subtle = 2131034150;
        public static int chip_bg_selected = 2131034169;
        public static int chip_bg_unselected = 2131034170;
        public static int chip_text_selected = 2131034171;
        public static int chip_text_selector = 2131034172;
        public static int chip_text_unselected = 2131034173;
        public static int glass_background = 2131034231;
        public static int glass_border = 2131034232;
        public static int glass_text = 2131034233;
        public static int gradient_center = 2131034234;
        public static int gradient_end = 2131034235;
        public static int gradient_start = 2131034236;
        public static int handle_color = 2131034237;
        public static int route_blue = 2131034903;
        public static int scrim_dimmer = 2131034904;
        public static int surface_primary = 2131034909;
        public static int surface_secondary = 2131034910;
        public static int text_primary = 2131034917;
        public static int text_secondary = 2131034918;
    }

    /**
     * Each value identifies a drawable resource and can be given to calls such as setImageResource
     * or setBackgroundResource, which load the drawable behind the id.
     */
    public static final class drawable {
        private drawable() {}
        public static int bg_dismiss_button = 2131165305;
        public static int bg_gradient = 2131165306;
        public static int bg_grid_dark = 2131165307;
        public static int bg_nav_panel = 2131165308;
        public static int bg_step_card = 2131165309;
        public static int bottom_fade = 2131165311;
        public static int btn_start_navigation = 2131165321;
        public static int btn_stop_navigation = 2131165322;
        public static int chip_selector = 2131165324;
        public static int glass_card_bg = 2131165349;
        public static int glass_search_bg = 2131165350;
        public static int ic_alarm = 2131165353;
        public static int ic_ar_arrow = 2131165354;
        public static int ic_ar_view = 2131165355;
        public static int ic_arrow_right = 2131165357;
        public static int ic_back = 2131165358;
        public static int ic_chevron_right = 2131165365;
        public static int ic_close = 2131165368;
        public static int ic_destination = 2131165369;
        public static int ic_destination_nav = 2131165370;
        public static int ic_friend_marker = 2131165371;
        public static int ic_map_view = 2131165376;
        public static int ic_mic = 2131165381;
        public static int ic_more_vert = 2131165382;
        public static int ic_music = 2131165387;
        public static int ic_my_location = 2131165388;
        public static int ic_nav_logo = 2131165389;
        public static int ic_pause = 2131165390;
        public static int ic_phone_android = 2131165391;
        public static int ic_play = 2131165392;
        public static int ic_search = 2131165393;
        public static int ic_share = 2131165395;
        public static int ic_skip_next = 2131165396;
        public static int ic_skip_previous = 2131165397;
        public static int ic_sound = 2131165398;
        public static int ic_sound_off = 2131165399;
        public static int ic_straight = 2131165400;
        public static int ic_turn_left = 2131165401;
        public static int ic_turn_right = 2131165402;
        public static int ic_user_nav = 2131165403;
        public static int ic_uturn = 2131165404;
        public static int ic_vibration = 2131165405;
        public static int progress_bar_style = 2131165490;
        public static int ripple_circle = 2131165491;
        public static int ripple_circle_white = 2131165492;
        public static int ripple_list_item = 2131165493;
        public static int ripple_rect_8dp = 2131165494;
        public static int shape_bottom_sheet = 2131165496;
        public static int shape_button_cyan_rect = 2131165497;
        public static int shape_button_pink_rect = 2131165498;
        public static int shape_circle_cyan_light = 2131165499;
        public static int shape_glass_bg = 2131165500;
        public static int shape_handle = 2131165501;
        public static int shape_icon_bg = 2131165502;
        public static int shape_icon_bg_small = 2131165503;
        public static int shape_pulse_ring = 2131165504;
    }

    /**
     * Each value identifies a font resource, which has to be loaded as a Typeface, for example
     * through ResourcesCompat.getFont, before it can be applied to text.
     */
    public static final class font {
        private font() {}
        public static int space_grotesk = 2131230720;
        public static int space_grotesk_medium = 2131230721;
        public static int space_grotesk_semibold = 2131230722;
        public static int syne_bold = 2131230723;
    }

    /**
     * Each value is a view id. findViewById returns null when the inflated hierarchy has no view
     * with that id, so any code that casts or dereferences the result depends on the layout
     * declaring the id.
     */
    public static final class id {
        private id() {}
        public static int alarmBanner = 2131296329;
        public static int appName = 2131296339;
        public static int arFriendIndicator = 2131296340;
        public static int arGuidanceArrow = 2131296341;
        public static int arOverlay = 2131296342;
        public static int arPreview = 2131296343;
        public static int bottomPanel = 2131296359;
        public static int bottomSheet = 2131296360;
        public static int btnAlarmSettings = 2131296370;
        public static int btnBack = 2131296371;
        public static int btnBackFromPreview = 2131296372;
        public static int btnBackTracking = 2131296373;
        public static int btnClearHistory = 2131296374;
        public static int btnClearSearch = 2131296375;
        public static int btnDismissAlarm = 2131296376;
        public static int btnExitNavigation = 2131296377;
        public static int btnGoogleSignIn = 2131296378;
        public static int btnLogin = 2131296379;
        public static int btnMoreOptions = 2131296380;
        public static int btnMusicNext = 2131296381;
        public static int btnMusicPlayPause = 2131296382;
        public static int btnMusicPrev = 2131296383;
        public static int btnNavMenu = 2131296384;
        public static int btnSave = 2131296385;
        public static int btnSaveReminder = 2131296386;
        public static int btnShareLink = 2131296387;
        public static int btnSignUp = 2131296388;
        public static int btnStartNavigation = 2131296389;
        public static int btnStartSharing = 2131296390;
        public static int btnStartTracking = 2131296391;
        public static int btnStopAlarm = 2131296392;
        public static int btnStopSharing = 2131296393;
        public static int btnTabHost = 2131296394;
        public static int btnTabTrack = 2131296395;
        public static int btnToggleAr = 2131296396;
        public static int btnToggleVoice = 2131296397;
        public static int cardAlarm = 2131296407;
        public static int chipFastest = 2131296419;
        public static int chipRow = 2131296420;
        public static int chipScenic = 2131296421;
        public static int chipTrain = 2131296422;
        public static int cvLogin = 2131296448;
        public static int cvSignUp = 2131296449;
        public static int cvSpeedometer = 2131296450;
        public static int cvStepPreview = 2131296451;
        public static int etEmail = 2131296497;
        public static int etHostPin = 2131296498;
        public static int etName = 2131296499;
        public static int etPassword = 2131296500;
        public static int etReminderNote = 2131296501;
        public static int etTrackId = 2131296502;
        public static int etTrackPin = 2131296503;
        public static int fabMyLocation = 2131296507;
        public static int fabReCenter = 2131296508;
        public static int historyHeader = 2131296541;
        public static int ivDeviceIcon = 2131296562;
        public static int ivDirectionIcon = 2131296563;
        public static int ivLogo = 2131296564;
        public static int ivMapIcon = 2131296565;
        /**
         * SearchResultsAdapter.ViewHolder casts the view with this id to ImageView, so in
         * item_search_result it must be an ImageView or binding throws ClassCastException.
         */
        public static int ivResultIcon = 2131296566;
        public static int ivSearchMic = 2131296567;
        public static int ivThemeIcon = 2131296568;
        public static int loadingBar = 2131296582;
        public static int loadingProgress = 2131296583;
        public static int logoIcon = 2131296584;
        public static int mapView = 2131296587;
        public static int motionCuesView = 2131296622;
        public static int musicCard = 2131296648;
        public static int nextStepCard = 2131296659;
        public static int optionLiveTracking = 2131296685;
        public static int optionLogout = 2131296686;
        public static int optionMotionCues = 2131296687;
        public static int optionThemeToggle = 2131296688;
        public static int progressBar = 2131296709;
        public static int pulseRing1 = 2131296712;
        public static int pulseRing2 = 2131296713;
        public static int recyclerResults = 2131296717;
        public static int routeLoadingIndicator = 2131296727;
        public static int rvPeerDevices = 2131296729;
        public static int searchCard = 2131296740;
        public static int searchInput = 2131296741;
        public static int searchProgress = 2131296742;
        public static int sectionDevices = 2131296753;
        public static int sectionHost = 2131296754;
        public static int sectionSessionActive = 2131296755;
        public static int sectionTrack = 2131296756;
        public static int seekbarDistance = 2131296757;
        public static int slidingMenu = 2131296771;
        public static int splashRoot = 2131296780;
        public static int switchAlarmEnabled = 2131296802;
        public static int switchMotionCues = 2131296803;
        public static int switchSound = 2131296804;
        public static int switchTheme = 2131296805;
        public static int switchVibration = 2131296806;
        public static int tvAlarmMessage = 2131296853;
        public static int tvArFriendName = 2131296854;
        public static int tvArLabel = 2131296855;
        public static int tvCreateAccount = 2131296856;
        public static int tvCurrentInstruction = 2131296857;
        public static int tvDestinationName = 2131296858;
        public static int tvDeviceName = 2131296859;
        public static int tvDistance = 2131296860;
        public static int tvDistanceLabel = 2131296861;
        public static int tvEta = 2131296862;
        public static int tvFirstStep = 2131296863;
        public static int tvFirstStepDistance = 2131296864;
        public static int tvForgotPassword = 2131296865;
        public static int tvLastSeen = 2131296866;
        public static int tvLogin = 2131296867;
        public static int tvMusicArtist = 2131296868;
        public static int tvMusicTitle = 2131296869;
        public static int tvNextStepDistance = 2131296870;
        public static int tvNoResults = 2131296871;
        public static int tvOr = 2131296872;
        /**
         * Looked up and cast to TextView by SearchResultsAdapter.ViewHolder; onBindViewHolder
         * writes the result's display name into it.
         */
        public static int tvResultAddress = 2131296873;
        /**
         * Looked up and cast to TextView by SearchResultsAdapter.ViewHolder; onBindViewHolder
         * writes the result's short name into it.
         */
        public static int tvResultName = 2131296874;
        public static int tvSearchHint = 2131296875;
        public static int tvSessionIdDisplay = 2131296876;
        public static int tvSignUp = 2131296877;
        public static int tvSpeedValue = 2131296878;
        public static int tvThemeTitle = 2131296879;
        public static int tvWelcome = 2131296880;
    }

    /**
     * Each value identifies a layout resource, used with LayoutInflater.inflate or setContentView.
     */
    public static final class layout {
        private layout() {}
        public static int activity_login = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_navigation = 2131492894;
        public static int activity_search = 2131492895;
        public static int activity_signup = 2131492896;
        public static int activity_splash = 2131492897;
        public static int dialog_add_reminder = 2131492917;
        public static int dialog_alarm_settings = 2131492918;
        public static int dialog_more_options = 2131492919;
        public static int dialog_track_friend = 2131492920;
        public static int item_peer_device = 2131492923;
        /**
         * Inflated once per created row by SearchResultsAdapter.onCreateViewHolder, so this layout
         * must contain tvResultName, tvResultAddress and ivResultIcon with the view types that
         * ViewHolder casts them to.
         */
        public static int item_search_result = 2131492924;
        public static int layout_alarm_overlay = 2131492925;
    }

    /**
     * Each value identifies a string resource. getString(id), or a setText overload that takes an
     * int, returns the text, while String.valueOf on the field would only give the number.
     */
    public static final class string {
        private string() {}
        public static int alarm_title = 2131755037;
        public static int already_have_account = 2131755038;
        public static int app_name = 2131755040;
        public static int create_account = 2131755092;
        /**
         * This and the other configuration entries in this class are only ids; the configured text
         * is read at run time through getString and is not held here.
         */
        public static int default_web_client_id = 2131755094;
        public static int dont_have_account = 2131755095;
        public static int email = 2131755096;
        public static int enter_email_reset = 2131755097;
        public static int firebase_database_url = 2131755107;
        public static int forgot_password = 2131755109;
        public static int full_name = 2131755121;
        public static int gcm_defaultSenderId = 2131755122;
        public static int google_api_key = 2131755123;
        public static int google_app_id = 2131755124;
        public static int google_crash_reporting_api_key = 2131755125;
        public static int google_storage_bucket = 2131755126;
        public static int last_seen = 2131755131;
        public static int login = 2131755132;
        public static int or = 2131755240;
        public static int password = 2131755241;
        public static int permission_location_rationale = 2131755247;
        public static int project_id = 2131755248;
        public static int reset_password_sent = 2131755250;
        public static int search_hint = 2131755253;
        public static int sign_up = 2131755264;
        public static int start_navigation = 2131755266;
        public static int stop_navigation = 2131755269;
        public static int welcome_back = 2131755272;
    }

    /**
     * Each value identifies a style or theme resource, usable with setTheme or with components
     * that accept a style or theme id.
     */
    public static final class style {
        private style() {}
        public static int DrasaNia_BottomSheetStyle = 2131820854;
        public static int Theme_DrasaNia = 2131821170;
        public static int Theme_DrasaNia_BottomSheet = 2131821171;
        public static int Theme_DrasaNia_Splash = 2131821172;
    }
}
