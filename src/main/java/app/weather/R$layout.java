/*
 * Holds the integer IDs of the app's layout resources as compile-time constants, one field per
 * layout name. Values use type byte 0x03 and rise by one per field in listing order, from
 * about_dialog at 0x7F030000. Since the fields are static final constants, their numbers are
 * inlined into any class that inflates a layout by them.
 */
package app.weather;

public final class R$layout {
    /**
     * Entry 0: 2130903040 is 0x7F030000. A field's entry is its value minus this number.
     */
    public static final int about_dialog = 2130903040;
    public static final int add_del_city = 2130903041;
    public static final int add_del_list = 2130903042;
    public static final int basic_list = 2130903043;
    public static final int basic_list_item_1 = 2130903044;
    public static final int calender_item = 2130903045;
    public static final int city_detail = 2130903046;
    public static final int cityweather_item = 2130903047;
    public static final int detail_column = 2130903048;
    public static final int detail_param = 2130903049;
    public static final int forcast_item = 2130903050;
    public static final int head_tail = 2130903051;
    public static final int installing_hint = 2130903052;
    public static final int keywords_list_item = 2130903053;
    public static final int life_index = 2130903054;
    /**
     * Differs from R$drawable.login (2130837542) despite the shared name.
     */
    public static final int login = 2130903055;
    public static final int main = 2130903056;
    public static final int nd_appmorelib_activity = 2130903057;
    public static final int nd_appmorelib_progressbar = 2130903058;
    public static final int notify_download = 2130903059;
    public static final int province_basic = 2130903060;
    public static final int province_item = 2130903061;
    public static final int push_layout = 2130903062;
    public static final int regactivate = 2130903063;
    public static final int register = 2130903064;
    public static final int search_bar = 2130903065;
    public static final int setpassword = 2130903066;
    public static final int small_weather_widget_provider = 2130903067;
    public static final int small_widget_provider_oms = 2130903068;
    public static final int small_widget_provider_oms20 = 2130903069;
    public static final int transparentmenulayout = 2130903070;
    public static final int transparetmenu_layout_xml = 2130903071;
    public static final int upgrade = 2130903072;
    public static final int view_city = 2130903073;
    public static final int weather_report = 2130903074;
    public static final int weather_widget_provider = 2130903075;
    public static final int web_page = 2130903076;
    public static final int welcome = 2130903077;
    public static final int wgt_view_setting = 2130903078;
    public static final int wgt_view_setting_oms = 2130903079;
    public static final int widget_provider_4x1 = 2130903080;
    public static final int widget_provider_4x1_oms = 2130903081;
    public static final int widget_provider_4x1_oms20 = 2130903082;
    public static final int widget_provider_oms = 2130903083;
    /**
     * Highest entry: 2130903084 minus 2130903040 is 44, so the 45 fields occupy entries 0 to 44.
     */
    public static final int widget_provider_oms20 = 2130903084;
}
