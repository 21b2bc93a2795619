/*
 * Holds the integer IDs that the app's layouts assign to individual views, as compile-time int
 * constants looked up by name. Each value follows the 0xPPTTEEEE resource ID layout with type byte
 * 0x0A, so about_view at 2131361792 is 0x7F0A0000. The entry indexes run from 0 (about_view) to
 * 277 (temp_container). Fields are listed alphabetically, but their values follow a different
 * order: neighbouring lines rarely hold neighbouring numbers. Because the fields are static final
 * constants, they can serve as switch case labels and are inlined into every class that uses them.
 */
package app.weather;

/**
 * Look views up by field name, never by line position. For example, middle_layout (2131361793) is
 * entry 1 although it sits far down the listing.
 */
public final class R$id {
    /**
     * Entry 28 (2131361820 minus 2131361792). It heads the listing because the uppercase U sorts
     * before every lowercase name.
     */
    public static final int UV_index = 2131361820;
    public static final int about_view = 2131361792;
    public static final int appIcon = 2131361937;
    /**
     * Distinct from appIcon above: app_icon is entry 85 (2131361877) and appIcon is entry 145
     * (2131361937). A view carrying one ID is not found by the other.
     */
    public static final int app_icon = 2131361877;
    public static final int app_name = 2131361878;
    public static final int app_snippet = 2131361876;
    public static final int bbg_icon = 2131362015;
    public static final int bg_icon = 2131362050;
    public static final int bottom_ad_container = 2131361794;
    public static final int btn_91 = 2131361869;
    public static final int btn_nd_appmorelib_back = 2131361928;
    public static final int btn_nd_appmorelib_refresh = 2131361930;
    public static final int btn_nd_appmorelib_title = 2131361929;
    public static final int btn_nd_appmorelib_waiting = 2131361932;
    public static final int btn_nd_appmorelib_webview = 2131361931;
    public static final int btn_quit = 2131361871;
    public static final int btn_refresh = 2131361796;
    public static final int buttons_spacer_left = 2131361883;
    public static final int cancel_button = 2131361884;
    public static final int car_wash = 2131361904;
    public static final int center_container = 2131361800;
    /**
     * Not an alias of center_container: 2131361856 here against 2131361800.
     */
    public static final int center_containerc = 2131361856;
    public static final int center_text = 2131361887;
    public static final int city = 2131361988;
    public static final int city_name = 2131361806;
    public static final int city_swidget = 2131361969;
    public static final int city_widget = 2131362017;
    public static final int clothes_index = 2131361912;
    public static final int cold_index = 2131361910;
    public static final int color_picker = 2131362041;
    public static final int comfort_index = 2131361914;
    public static final int condition = 2131361807;
    /**
     * The four forecast rows use blocks of five consecutive IDs: weekday_n, condition_n, icon_n,
     * temperature_n_hi, temperature_n_low. For n = 0 these are 2131361990 to 2131361994, and block
     * n starts at 2131361990 + 5n. For example, condition_3 is 2131362006.
     */
    public static final int condition_0 = 2131361991;
    public static final int condition_1 = 2131361996;
    public static final int condition_2 = 2131362001;
    public static final int condition_3 = 2131362006;
    public static final int condition_swidget = 2131361974;
    public static final int condition_widget = 2131362022;
    public static final int container = 2131361985;
    public static final int content_text = 2131361949;
    public static final int cur_weather_icon = 2131362051;
    public static final int curve = 2131361844;
    public static final int curve1 = 2131361845;
    public static final int date = 2131361823;
    /**
     * date1 to date5 alternate with weatherinfoDay1 to weatherinfoDay5: date_n is 2131361831 + 2n
     * and weatherinfoDay_n is 2131361832 + 2n. For n = 1 that gives 2131361833 and 2131361834. The
     * unsuffixed date (2131361823) is outside this run.
     */
    public static final int date1 = 2131361833;
    public static final int date2 = 2131361835;
    public static final int date3 = 2131361837;
    public static final int date4 = 2131361839;
    public static final int date5 = 2131361841;
    public static final int description = 2131361940;
    public static final int done_button = 2131361893;
    public static final int first = 2131361864;
    /**
     * forcast_0 to forcast_3 are consecutive entries 19 to 22 (2131361811 to 2131361814).
     */
    public static final int forcast_0 = 2131361811;
    public static final int forcast_1 = 2131361812;
    public static final int forcast_2 = 2131361813;
    public static final int forcast_3 = 2131361814;
    public static final int forweatherIcon = 2131361826;
    /**
     * forweatherIcon_n is 2131361844 + 2n and alternates with weatherInfo_n at 2131361845 + 2n.
     * For n = 5 that gives 2131361854 and 2131361855. The unsuffixed forweatherIcon and
     * weatherInfo (2131361826 and 2131361827) stand apart from this run.
     */
    public static final int forweatherIcon1 = 2131361846;
    public static final int forweatherIcon2 = 2131361848;
    public static final int forweatherIcon3 = 2131361850;
    public static final int forweatherIcon4 = 2131361852;
    public static final int forweatherIcon5 = 2131361854;
    public static final int future_weather = 2131362052;
    public static final int hint_layout = 2131361875;
    public static final int humidity = 2131361808;
    public static final int icon = 2131361858;
    public static final int icon_0 = 2131361992;
    public static final int icon_1 = 2131361997;
    public static final int icon_2 = 2131362002;
    public static final int icon_3 = 2131362007;
    public static final int image = 2131361795;
    /**
     * image_dot1 to image_dot3 are consecutive (2131361872 to 2131361874), just after image_logo,
     * txt_title, btn_91 and btn_quit.
     */
    public static final int image_dot1 = 2131361872;
    public static final int image_dot2 = 2131361873;
    public static final int image_dot3 = 2131361874;
    public static final int image_logo = 2131361868;
    public static final int inputKeyword = 2131361962;
    public static final int install_confirm = 2131361880;
    public static final int install_done = 2131361891;
    public static final int install_error = 2131361888;
    /**
     * install_frame (entry 87) opens a contiguous run ending at done_button (entry 101). The run
     * also holds ok_button, cancel_button, progress_bar, center_text and launch_button, whose
     * names carry no install prefix.
     */
    public static final int install_frame = 2131361879;
    public static final int install_start = 2131361885;
    public static final int installerror_button = 2131361890;
    public static final int installerror_text = 2131361889;
    public static final int keywordslist = 2131361943;
    public static final int launch_button = 2131361892;
    public static final int layout1 = 2131362068;
    public static final int layout2 = 2131362065;
    /**
     * The left_swidget to swidget_mobee_news group (2131361968 to 2131361975) is mirrored by the
     * left_widget group 48 entries higher, in the same order. For example, left_swidget 2131361968
     * maps to left_widget 2131362016, and condition_swidget 2131361974 maps to condition_widget
     * 2131362022.
     */
    public static final int left_swidget = 2131361968;
    public static final int left_widget = 2131362016;
    public static final int list = 2131361984;
    public static final int ll_background = 2131362040;
    public static final int ll_font = 2131362046;
    public static final int login_btn_activate = 2131361925;
    public static final int login_btn_cancel = 2131361924;
    public static final int login_btn_login = 2131361923;
    public static final int login_btn_register = 2131361926;
    /**
     * The six login view IDs are consecutive from 2131361921, in the order account, password,
     * login, cancel, activate, register. This differs from the alphabetical listing.
     */
    public static final int login_input_account = 2131361921;
    public static final int login_input_password = 2131361922;
    public static final int lunar_calendar = 2131361797;
    public static final int lunar_detail = 2131361815;
    public static final int main_back = 2131361802;
    public static final int main_view = 2131361861;
    public static final int menuGridChange = 2131361976;
    public static final int menu_image = 2131361977;
    public static final int menu_title = 2131361978;
    public static final int middle_layout = 2131361793;
    public static final int mobee_link_ibtn = 2131362010;
    public static final int more_app = 2131361798;
    public static final int nd_appmorelib_cancle_download = 2131361936;
    public static final int nd_appmorelib_progressBarHorizontal = 2131361935;
    public static final int nd_appmorelib_softwareName_txt = 2131361933;
    public static final int nd_appmorelib_softwaredownloadpercent_txt = 2131361934;
    public static final int news = 2131361987;
    public static final int news_click_area = 2131361986;
    public static final int next_city = 2131361810;
    public static final int next_prev = 2131361818;
    public static final int night_life = 2131361908;
    public static final int notify_image = 2131361947;
    public static final int notify_layout = 2131361945;
    public static final int notify_text = 2131361948;
    public static final int ok_button = 2131361882;
    public static final int page_tip_bg = 2131362013;
    public static final int page_tips = 2131362014;
    public static final int paused_text = 2131361941;
    public static final int play_raing_animal = 2131361817;
    public static final int prev_city = 2131361819;
    public static final int preview = 2131362039;
    public static final int progress_bar = 2131361886;
    public static final int progress_cnt = 2131362038;
    public static final int progress_text = 2131361938;
    public static final int progressbar = 2131361920;
    public static final int provinceName = 2131361944;
    public static final int provincelist = 2131361942;
    /**
     * rb_black (2131362049) is one above rb_white (2131362048), and both follow rg_fontcolor at
     * 2131362047.
     */
    public static final int rb_black = 2131362049;
    public static final int rb_white = 2131362048;
    public static final int regactivate_btn_activate = 2131361953;
    public static final int regactivate_btn_login = 2131361954;
    public static final int regactivate_btn_register = 2131361955;
    public static final int regactivate_input_account = 2131361950;
    public static final int regactivate_input_password = 2131361951;
    public static final int regactivate_input_vcode = 2131361952;
    public static final int register_btn_login = 2131361960;
    public static final int register_btn_register = 2131361958;
    public static final int register_input_account = 2131361956;
    public static final int register_input_password = 2131361957;
    public static final int reigster_btn_activate = 2131361959;
    public static final int relative = 2131361946;
    public static final int relativeLayout1 = 2131361805;
    public static final int rg_fontcolor = 2131362047;
    public static final int right_swidget = 2131361972;
    public static final int right_widget = 2131362020;
    /**
     * The four sb_ IDs are consecutive in the order alpha, red, green, blue (2131362042 to
     * 2131362045). Their alphabetical listing reverses the last three.
     */
    public static final int sb_alpha = 2131362042;
    public static final int sb_blue = 2131362045;
    public static final int sb_green = 2131362044;
    public static final int sb_red = 2131362043;
    public static final int sbg_icon = 2131361967;
    public static final int scrollView1 = 2131361799;
    public static final int searchBtn = 2131361963;
    public static final int searchbar = 2131361961;
    public static final int second = 2131361865;
    public static final int security_settings_desc = 2131361881;
    public static final int setpassword_btn_cancel = 2131361966;
    public static final int setpassword_btn_ok = 2131361965;
    public static final int setpassword_input_password = 2131361964;
    public static final int show_content = 2131361918;
    public static final int show_index = 2131361917;
    public static final int sport_index = 2131361906;
    public static final int swidget_mobee_news = 2131361975;
    public static final int switch_city = 2131361801;
    public static final int switch_detail = 2131361857;
    public static final int switch_life = 2131361919;
    /**
     * The three row blocks hold four IDs each: week_day_n, weather_icon_n, unit_n, temp_n. Block n
     * starts at 2131362053 + 4n, so temp_2 is 2131362053 + 8 + 3 = 2131362064.
     */
    public static final int temp_0 = 2131362056;
    public static final int temp_1 = 2131362060;
    public static final int temp_2 = 2131362064;
    /**
     * Highest ID in the class: 2131362069 minus 2131361792 is entry 277.
     */
    public static final int temp_container = 2131362069;
    public static final int temp_h = 2131361860;
    public static final int temp_l = 2131361859;
    public static final int temp_unit = 2131361804;
    public static final int temp_unit2 = 2131361821;
    public static final int temp_unit_swidget = 2131361971;
    public static final int temp_unit_widget = 2131362019;
    public static final int temperature = 2131361803;
    public static final int temperature_0_hi = 2131361993;
    public static final int temperature_0_low = 2131361994;
    public static final int temperature_1_hi = 2131361998;
    public static final int temperature_1_low = 2131361999;
    public static final int temperature_2_hi = 2131362003;
    public static final int temperature_2_low = 2131362004;
    public static final int temperature_3_hi = 2131362008;
    public static final int temperature_3_low = 2131362009;
    public static final int temperature_swidget = 2131361970;
    public static final int temperature_widget = 2131362018;
    public static final int test = 2131361862;
    public static final int textview = 2131361927;
    public static final int third = 2131361866;
    public static final int title = 2131361939;
    public static final int travel_index = 2131361916;
    public static final int txt_title = 2131361870;
    public static final int ultraviolet_index = 2131361902;
    /**
     * The uninstall run starts right after done_button, at 2131361894. It ends with
     * uninstalldone_button at 2131361900, directly before view_ultraviolet.
     */
    public static final int uninstall_confirm = 2131361894;
    public static final int uninstall_confirm_text = 2131361896;
    public static final int uninstall_done = 2131361899;
    public static final int uninstall_question = 2131361895;
    public static final int uninstallcancel_button = 2131361898;
    public static final int uninstalldone_button = 2131361900;
    public static final int uninstallok_button = 2131361897;
    public static final int unit_0 = 2131362055;
    public static final int unit_1 = 2131362059;
    public static final int unit_2 = 2131362063;
    public static final int up_container = 2131361867;
    public static final int update_time = 2131362067;
    public static final int update_time_tv = 2131362011;
    /**
     * upgrade_info, upgrade_msg, upgrade_progress, upgrade_left and upgrade_right are consecutive,
     * 2131361979 to 2131361983.
     */
    public static final int upgrade_info = 2131361979;
    public static final int upgrade_left = 2131361982;
    public static final int upgrade_msg = 2131361980;
    public static final int upgrade_progress = 2131361981;
    public static final int upgrade_right = 2131361983;
    /**
     * Each life-index view ID is followed directly by its text ID: view_ultraviolet 2131361901
     * then ultraviolet_index 2131361902, through view_travel 2131361915 then travel_index
     * 2131361916. The car and nightlife partners are named car_wash and night_life.
     */
    public static final int view_car = 2131361903;
    public static final int view_clothes = 2131361911;
    public static final int view_cold = 2131361909;
    public static final int view_comfort = 2131361913;
    public static final int view_nightlife = 2131361907;
    public static final int view_sport = 2131361905;
    public static final int view_travel = 2131361915;
    public static final int view_ultraviolet = 2131361901;
    public static final int weather = 2131361989;
    public static final int weatherInfo = 2131361827;
    public static final int weatherInfo1 = 2131361847;
    public static final int weatherInfo2 = 2131361849;
    public static final int weatherInfo3 = 2131361851;
    public static final int weatherInfo4 = 2131361853;
    public static final int weatherInfo5 = 2131361855;
    public static final int weather_city_btn = 2131362012;
    /**
     * Shares its name with R$drawable.weather_icon, but the values differ (2131361816 here,
     * 2130837585 there). Passing one in place of the other refers to a different resource.
     */
    public static final int weather_icon = 2131361816;
    public static final int weather_icon_0 = 2131362054;
    public static final int weather_icon_1 = 2131362058;
    public static final int weather_icon_2 = 2131362062;
    public static final int weather_now = 2131362066;
    public static final int weather_swidget = 2131361973;
    public static final int weather_widget = 2131362021;
    public static final int weatherinfoDay = 2131361824;
    public static final int weatherinfoDay1 = 2131361834;
    public static final int weatherinfoDay2 = 2131361836;
    public static final int weatherinfoDay3 = 2131361838;
    public static final int weatherinfoDay4 = 2131361840;
    public static final int weatherinfoDay5 = 2131361842;
    public static final int weathernull = 2131361825;
    public static final int weathernull1 = 2131361843;
    /**
     * Same name as R$layout.web_page, but this view ID (2131362037) is a different value from the
     * layout ID 2130903076.
     */
    public static final int web_page = 2131362037;
    public static final int week_day_0 = 2131362053;
    public static final int week_day_1 = 2131362057;
    public static final int week_day_2 = 2131362061;
    /**
     * The unsuffixed weekday (2131361822) is not adjacent to weekday1 to weekday5, which run
     * consecutively from 2131361828 to 2131361832.
     */
    public static final int weekday = 2131361822;
    public static final int weekday1 = 2131361828;
    public static final int weekday2 = 2131361829;
    public static final int weekday3 = 2131361830;
    public static final int weekday4 = 2131361831;
    public static final int weekday5 = 2131361832;
    public static final int weekday_0 = 2131361990;
    public static final int weekday_1 = 2131361995;
    public static final int weekday_2 = 2131362000;
    public static final int weekday_3 = 2131362005;
    /**
     * The widget columns use blocks of three: widget_weekday_n, widget_icon_n,
     * widget_temperature_n. Block n starts at 2131362020 + 3n, so n = 4 gives 2131362032,
     * 2131362033 and 2131362034.
     */
    public static final int widget_icon_1 = 2131362024;
    public static final int widget_icon_2 = 2131362027;
    public static final int widget_icon_3 = 2131362030;
    public static final int widget_icon_4 = 2131362033;
    public static final int widget_mobee_news = 2131362036;
    public static final int widget_temperature_1 = 2131362025;
    public static final int widget_temperature_2 = 2131362028;
    public static final int widget_temperature_3 = 2131362031;
    public static final int widget_temperature_4 = 2131362034;
    public static final int widget_weekday_1 = 2131362023;
    public static final int widget_weekday_2 = 2131362026;
    public static final int widget_weekday_3 = 2131362029;
    public static final int widget_weekday_4 = 2131362032;
    public static final int wiget_ll_new = 2131362035;
    public static final int wind = 2131361809;
    public static final int workspace1 = 2131361863;
}
