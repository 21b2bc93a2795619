/*
 * Holds the integer IDs of the app's drawable resources as compile-time constants, one field per
 * drawable name. Each value follows Android's resource ID layout 0xPPTTEEEE: package byte 0x7F,
 * type byte 0x02, then a 16-bit entry index. Values rise by one per field in the order the names
 * are listed. Every field is static final with a constant initializer, so Java copies the number
 * into each class that reads it, and a changed value reaches those classes only when they are
 * recompiled.
 */
package app.weather;

/**
 * Only static constants and no instance state: callers read the fields directly as R$drawable.name
 * wherever an Android drawable resource ID is expected.
 */
public final class R$drawable {
    /**
     * Lowest value in the class: 2130837504 is 0x7F020000, entry 0. Any other field's entry is its
     * value minus 2130837504.
     */
    public static final int added = 2130837504;
    public static final int app_91 = 2130837505;
    public static final int app_91_h = 2130837506;
    public static final int back = 2130837507;
    public static final int back_highlight = 2130837508;
    public static final int back_selector = 2130837509;
    public static final int background_select = 2130837510;
    /**
     * car and car_on take consecutive entries 7 and 8. The same plain/_on pairing with adjacent
     * values repeats for clothes, cold, comfort, nightlife, sport, travel and ultraviolet.
     */
    public static final int car = 2130837511;
    public static final int car_on = 2130837512;
    public static final int city_add = 2130837513;
    public static final int city_del = 2130837514;
    public static final int city_item_bk = 2130837515;
    public static final int city_setting = 2130837516;
    public static final int city_setting_highlight = 2130837517;
    public static final int clothes = 2130837518;
    public static final int clothes_on = 2130837519;
    public static final int cmcc_toolbar_about = 2130837520;
    public static final int cmcc_toolbar_del = 2130837521;
    public static final int cmcc_toolbar_discuss = 2130837522;
    public static final int cmcc_toolbar_help = 2130837523;
    public static final int cmcc_toolbar_moreapp = 2130837524;
    public static final int cmcc_toolbar_new = 2130837525;
    public static final int cmcc_toolbar_refresh = 2130837526;
    public static final int cmcc_toolbar_sendmessage = 2130837527;
    public static final int cold = 2130837528;
    public static final int cold_on = 2130837529;
    public static final int comfort = 2130837530;
    public static final int comfort_on = 2130837531;
    public static final int dot_off = 2130837532;
    public static final int dot_on = 2130837533;
    public static final int info_btn_icon = 2130837534;
    public static final int info_btn_off = 2130837535;
    public static final int info_btn_on = 2130837536;
    public static final int landlogin = 2130837537;
    public static final int line = 2130837538;
    public static final int load_bg = 2130837539;
    public static final int load_prg = 2130837540;
    public static final int location = 2130837541;
    /**
     * Shares its name with R$layout.login but not its value. This one has type byte 0x02
     * (2130837542), the layout one 0x03 (2130903055), so one cannot be passed where the other is
     * expected.
     */
    public static final int login = 2130837542;
    public static final int logo_91 = 2130837543;
    public static final int main_back_bg = 2130837544;
    public static final int mobee = 2130837545;
    public static final int mobee_about = 2130837546;
    public static final int mobee_highlight = 2130837547;
    public static final int nd_appmorelib_button_back_normal = 2130837548;
    public static final int nd_appmorelib_button_back_press = 2130837549;
    public static final int nd_appmorelib_button_back_xml = 2130837550;
    public static final int nd_appmorelib_button_refresh_disable = 2130837551;
    public static final int nd_appmorelib_button_refresh_normal = 2130837552;
    public static final int nd_appmorelib_button_refresh_press = 2130837553;
    public static final int nd_appmorelib_button_refresh_xml = 2130837554;
    public static final int nd_appmorelib_top_bar = 2130837555;
    public static final int night_bg = 2130837556;
    public static final int nightlife = 2130837557;
    public static final int nightlife_on = 2130837558;
    public static final int no_fine = 2130837559;
    public static final int prob_back = 2130837560;
    public static final int raining = 2130837561;
    public static final int refresh_btn_icon = 2130837562;
    public static final int refresh_btn_off = 2130837563;
    public static final int refresh_btn_on = 2130837564;
    public static final int scroll = 2130837565;
    public static final int search = 2130837566;
    public static final int settings = 2130837567;
    public static final int small_widget = 2130837568;
    public static final int small_widget_black = 2130837569;
    public static final int small_widget_oms10_15 = 2130837570;
    public static final int sport = 2130837571;
    public static final int sport_on = 2130837572;
    public static final int sun_bg = 2130837573;
    public static final int sun_on_bg = 2130837574;
    public static final int top_bg = 2130837575;
    public static final int transparentmenu = 2130837576;
    public static final int travel = 2130837577;
    public static final int travel_on = 2130837578;
    public static final int ultraviolet = 2130837579;
    public static final int ultraviolet_on = 2130837580;
    public static final int unknown = 2130837581;
    public static final int untitled = 2130837582;
    public static final int user_auth_1 = 2130837583;
    public static final int user_icon = 2130837584;
    /**
     * Same name as R$id.weather_icon, yet the values differ: 2130837585 here against 2131361816
     * there, type byte 0x02 versus 0x0A.
     */
    public static final int weather_icon = 2130837585;
    public static final int widget4x1 = 2130837586;
    public static final int widget4x1_black = 2130837587;
    public static final int widget_bg = 2130837588;
    public static final int widget_bg_line = 2130837589;
    public static final int widget_black = 2130837590;
    public static final int widget_oms10_15 = 2130837591;
    public static final int wind_arrow = 2130837592;
    public static final int wind_back = 2130837593;
    /**
     * Highest value: 2130837594 minus 2130837504 is 90, so entries 0 to 90 cover the 91 fields
     * with no gap.
     */
    public static final int zg_transparent_bg = 2130837594;
}
