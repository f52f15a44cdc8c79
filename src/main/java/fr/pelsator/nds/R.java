package fr.pelsator.nds;

public final class R {
    private R() {}

    public static final class array {
        public static int listTimeoutOptions = 2130903040;
        public static int listTimeoutValues = 2130903041;
        public static int menu_items_array = 2130903042;

        private array() {}
    }

    public static final class attr {
        public static int text = 2130969723;
        public static int textColor = 2130969767;
        public static int textSize = 2130969785;

        private attr() {}
    }

    public static final class color {
        public static int actionbar_bg = 2131099675;
        public static int black = 2131099682;
        public static int black_overlay = 2131099683;
        public static int dark_gray_overlay = 2131099698;
        public static int feed_bg_bottom = 2131099743;
        public static int feed_bg_top = 2131099744;
        public static int feed_text = 2131099745;
        public static int gray_overlay = 2131099748;
        public static int ic_launcher_nds_background = 2131099751;
        public static int light_gray_overlay = 2131099752;
        public static int transparent = 2131100433;
        public static int white = 2131100434;

        private color() {}
    }

    public static final class dimen {
        public static int dividerHeight = 2131165328;
        public static int drawerViewWidth = 2131165329;

        private dimen() {}
    }

    public static final class drawable {
        public static int battery_bg = 2131230841;
        public static int battery_front = 2131230842;
        public static int battery_without_contact = 2131230843;
        public static int gradient_box = 2131230857;
        public static int ic_action_refresh = 2131230858;
        public static int layers = 2131230879;
        public static int navdrawer_listselector = 2131230938;
        public static int nds_transparent_icon = 2131230940;
        public static int no_signal = 2131230941;
        public static int rssfeed_borders = 2131230956;
        public static int thermometer = 2131230958;
        public static int vumetre2 = 2131230961;

        private drawable() {}
    }

    public static final class font {
        public static int alpine_7558s = 2131296256;
        public static int arial = 2131296257;
        public static int comic_sans_ms = 2131296258;
        public static int elektra = 2131296259;
        public static int lcd2 = 2131296260;
        public static int segment14_deg = 2131296261;
        public static int times = 2131296262;
        public static int transponder_aoe = 2131296263;
        public static int transponder_grid = 2131296264;
        public static int zero_threes = 2131296265;

        private font() {}
    }

    public static final class id {
        public static int Onset = 2131361799;
        public static int TET = 2131361805;
        public static int TSACK = 2131361808;
        public static int TextView01 = 2131361809;
        public static int TextView02 = 2131361810;
        public static int TextView03 = 2131361811;
        public static int TextView04 = 2131361812;
        public static int TextView05 = 2131361813;
        public static int clip = 2131361922;
        public static int comment = 2131361928;
        public static int commentET = 2131361929;
        public static int comment_edit_text = 2131361930;
        public static int currentState = 2131361943;
        public static int date_picker = 2131361947;
        public static int detailsWebView = 2131361960;
        public static int downtime_validation__description = 2131361969;
        public static int endDatePicker = 2131361989;
        public static int endTimePicker = 2131361990;
        public static int end_date = 2131361992;
        public static int executionDateTV = 2131361997;
        public static int executionTextTV = 2131361998;
        public static int feed_item_description = 2131362003;
        public static int feed_item_pubdate = 2131362004;
        public static int feed_item_title = 2131362005;
        public static int feed_progress = 2131362006;
        public static int feed_seekbar = 2131362007;
        public static int feed_title = 2131362008;
        public static int fetching_indicator = 2131362009;
        public static int imagesPB = 2131362049;
        public static int imagesText = 2131362050;
        public static int infoConfig = 2131362055;
        public static int linearLayout1 = 2131362070;
        public static int linearLayout2 = 2131362071;
        public static int linearLayout3 = 2131362072;
        public static int linearLayout4 = 2131362073;
        public static int linearLayout5 = 2131362074;
        public static int loadingPB = 2131362077;
        public static int loadingText = 2131362078;
        public static int loading_layout = 2131362079;
        public static int logoAndroid = 2131362081;
        public static int main = 2131362084;
        public static int main_layout = 2131362085;
        public static int navmenuitem_icon = 2131362153;
        public static int navmenuitem_label = 2131362154;
        public static int navmenusection_label = 2131362155;
        public static int passwordET = 2131362193;
        public static int preferences = 2131362202;
        public static int progressBar1 = 2131362207;
        public static int progressBar2 = 2131362208;
        public static int quote_change = 2131362211;
        public static int quote_change_percent = 2131362212;
        public static int quote_currency = 2131362213;
        public static int quote_name = 2131362214;
        public static int quote_value = 2131362215;
        public static int quotes_fetching_indicator = 2131362216;
        public static int quotes_progress = 2131362217;
        public static int quotes_seekbar = 2131362218;
        public static int r = 2131362219;
        public static int reactionTextTV = 2131362222;
        public static int reactivity = 2131362223;
        public static int reactivityPB = 2131362224;
        public static int restart_nhds = 2131362228;
        public static int serverChoice = 2131362262;
        public static int serverIP = 2131362263;
        public static int serverName = 2131362264;
        public static int serverPassword = 2131362265;
        public static int serverPort = 2131362266;
        public static int serverUsername = 2131362267;
        public static int startDatePicker = 2131362297;
        public static int startTimePicker = 2131362299;
        public static int start_date = 2131362302;
        public static int stateTV = 2131362303;
        public static int test_layout = 2131362327;
        public static int textView03 = 2131362335;
        public static int textView7 = 2131362336;
        public static int textView8 = 2131362337;
        public static int textView9 = 2131362338;
        public static int timeAckPB = 2131362349;
        public static int time_picker = 2131362350;
        public static int titleTV = 2131362353;
        public static int totalTimeTV = 2131362358;
        public static int usernameET = 2131362376;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131558428;
        public static int auth = 2131558429;
        public static int comment_editor = 2131558430;
        public static int datetime_picker = 2131558432;
        public static int details = 2131558448;
        public static int downtime = 2131558449;
        public static int downtime_validation = 2131558450;
        public static int drawer_list_item = 2131558451;
        public static int loading = 2131558456;
        public static int main_layout = 2131558462;
        public static int navdrawer_item = 2131558509;
        public static int navdrawer_section = 2131558510;
        public static int quotes_view = 2131558542;
        public static int rss_feed_view = 2131558543;
        public static int serversettings = 2131558547;
        public static int test = 2131558549;

        private layout() {}
    }

    public static final class menu {
        public static int mainmenu = 2131689472;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher_nds = 2131755008;
        public static int ic_launcher_nds_foreground = 2131755009;
        public static int ic_launcher_nds_round = 2131755010;

        private mipmap() {}
    }

    public static final class raw {
        public static int alarm_test = 2131886080;

        private raw() {}
    }

    public static final class string {
        public static int action_is_not_implemented = 2131951643;
        public static int add = 2131951644;
        public static int add_new_server_summary = 2131951645;
        public static int add_new_server_title = 2131951646;
        public static int already_connected = 2131951647;
        public static int app_name = 2131951649;
        public static int app_name_commercial = 2131951650;
        public static int app_version = 2131951651;
        public static int authentication = 2131951653;
        public static int authentication_failed = 2131951654;
        public static int authentication_in_progress = 2131951655;
        public static int authentication_succeed = 2131951656;
        public static int back = 2131951657;
        public static int cancel = 2131951671;
        public static int cancel_downtime_message = 2131951672;
        public static int code_version = 2131951677;
        public static int command_sent = 2131951678;
        public static int comment = 2131951679;
        public static int connecting_to = 2131951680;
        public static int current_state = 2131951682;
        public static int default_server_selection_pref_summary = 2131951683;
        public static int default_server_selection_pref_title = 2131951684;
        public static int details = 2131951685;
        public static int details_not_found = 2131951686;
        public static int device_init_failed = 2131951687;
        public static int device_name_not_found = 2131951688;
        public static int device_name_pref_summary = 2131951689;
        public static int device_name_pref_title = 2131951690;
        public static int device_not_set = 2131951691;
        public static int disconnect_timeout_summary = 2131951692;
        public static int disconnect_timeout_title = 2131951693;
        public static int downloading_update_message = 2131951694;
        public static int downtime_validation = 2131951695;
        public static int drawer_close = 2131951696;
        public static int drawer_open = 2131951697;
        public static int edit = 2131951698;
        public static int edit_server = 2131951699;
        public static int elapsed_time = 2131951700;
        public static int end_date = 2131951701;
        public static int end_date_before_start_date_alert = 2131951702;
        public static int error_adding_server = 2131951704;
        public static int error_editing_server = 2131951705;
        public static int error_removing_server = 2131951707;
        public static int first_launch = 2131951712;
        public static int general_information = 2131951713;
        public static int image_fetching = 2131951716;
        public static int impossible_to_connect_to = 2131951717;
        public static int impossible_to_run_application = 2131951718;
        public static int info_config_name = 2131951719;
        public static int internet_connection_not_found = 2131951720;
        public static int loading_text = 2131951722;
        public static int manage_saved_servers_summary = 2131951739;
        public static int manage_saved_servers_title = 2131951740;
        public static int navmenuitem_icon = 2131951825;
        public static int next = 2131951826;
        public static int nhds_settings = 2131951827;
        public static int no_comment = 2131951828;
        public static int no_server_added_message = 2131951829;
        public static int object_fetching = 2131951831;
        public static int onset = 2131951832;
        public static int password = 2131951833;
        public static int password_pref_summary = 2131951834;
        public static int pick_end_date = 2131951840;
        public static int pick_start_date = 2131951841;
        public static int prepared_downtime_comment = 2131951843;
        public static int prepared_downtime_message = 2131951844;
        public static int preparing_display = 2131951845;
        public static int reactivity = 2131951846;
        public static int remove = 2131951847;
        public static int restart = 2131951848;
        public static int restart_message = 2131951849;
        public static int restarting = 2131951850;
        public static int section = 2131951855;
        public static int send = 2131951856;
        public static int send_ack = 2131951857;
        public static int sending_system_information = 2131951858;
        public static int server_added_with_success = 2131951859;
        public static int server_added_with_success_and_set_as_default = 2131951860;
        public static int server_address = 2131951861;
        public static int server_edited_with_success = 2131951862;
        public static int server_management = 2131951863;
        public static int server_name = 2131951864;
        public static int server_not_found = 2131951865;
        public static int server_password = 2131951866;
        public static int server_port = 2131951867;
        public static int server_removed_with_success = 2131951868;
        public static int server_selection = 2131951869;
        public static int server_username = 2131951870;
        public static int settings = 2131951871;
        public static int start_date = 2131951874;
        public static int text_view = 2131951877;
        public static int time_since_ack = 2131951878;
        public static int total_elapsed_time = 2131951879;
        public static int undefined_config_name = 2131951880;
        public static int validate = 2131951883;
        public static int validation = 2131951884;
        public static int welcome_text = 2131951885;
        public static int write_comment = 2131951886;

        private string() {}
    }

    public static final class style {
        public static int AppThemeFullscreen = 2132017163;
        public static int Base_Theme_NDS = 2132017273;
        public static int CustomAlertDialog = 2132017445;
        public static int Divider = 2132017446;
        public static int FeedItemDate = 2132017447;
        public static int FeedItemDescription = 2132017448;
        public static int FeedItemTitle = 2132017449;
        public static int PopupMenu = 2132017484;
        public static int Theme_NDS = 2132017825;

        private style() {}
    }

    public static final class styleable {
        public static int[] TextSeekBar;

        static {
            TextSeekBar = new int[]{R.attr.text, R.attr.textColor, R.attr.textSize};
        }

        public static int TextSeekBar_text = 0;
        public static int TextSeekBar_textColor = 1;
        public static int TextSeekBar_textSize = 2;

        private styleable() {}
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int preferences = 2132148226;

        private xml() {}
    }
}
