package com.belbenor.jilianshe;

public final class R {
  private R() {}

  public static final class anim {
    public static final int dialog_slid_down = 2130771996;

    public static final int dialog_slid_up = 2130771997;

    public static final int down = 2130771998;

    public static final int page_in = 2130772003;

    public static final int scale_no = 2130772020;

    public static final int scale_to_big = 2130772021;

    public static final int scale_to_small = 2130772022;

    public static final int up = 2130772027;

    private anim() {}
  }

  public static final class attr {
    public static final int CommonBtnIsActive = 2130903040;

    public static final int CommonBtnRadius = 2130903041;

    public static final int CommonBtnSize = 2130903042;

    public static final int CommonBtnTitle = 2130903043;

    public static final int CommonHeaderShowAdd = 2130903044;

    public static final int CommonHeaderTitle = 2130903045;

    public static final int CommonHeaderTitleColor = 2130903046;

    public static final int CommonTagTitle = 2130903047;

    public static final int CommonWhiteBackHeaderShowAdd = 2130903048;

    public static final int CommonWhiteBackHeaderTitle = 2130903049;

    public static final int CommonWhiteBackHeaderTitleColor = 2130903050;

    public static final int GameTagType = 2130903051;

    public static final int MyTextViewRadius = 2130903052;

    public static final int RoundCornerLinearLayoutBgColor = 2130903053;

    public static final int RoundCornerLinearLayoutCorner = 2130903054;

    public static final int height_to_width_ratio = 2130903531;

    public static final int is_height_fix_drawable_size_ratio = 2130903584;

    public static final int is_width_fix_drawable_size_ratio = 2130903585;

    public static final int width_to_height_ratio = 2130904314;

    private attr() {}
  }

  public static final class color {
    public static final int bg = 2131034145;

    public static final int bg_buy = 2131034146;

    public static final int bg_dark = 2131034147;

    public static final int bg_del_collection = 2131034148;

    public static final int bg_game = 2131034149;

    public static final int bg_gray = 2131034150;

    public static final int bg_gray_dark = 2131034151;

    public static final int bg_gray_dark1 = 2131034152;

    public static final int bg_green_end = 2131034153;

    public static final int bg_green_start = 2131034154;

    public static final int bg_input_comment = 2131034155;

    public static final int bg_login_end = 2131034156;

    public static final int bg_login_input = 2131034157;

    public static final int bg_login_start = 2131034158;

    public static final int bg_my = 2131034159;

    public static final int bg_my_switch = 2131034160;

    public static final int bg_question = 2131034161;

    public static final int bg_question_center = 2131034162;

    public static final int bg_white = 2131034163;

    public static final int black = 2131034164;

    public static final int black_user_cancelbtn_bg = 2131034165;

    public static final int black_user_cancelbtn_color = 2131034166;

    public static final int black_user_title = 2131034167;

    public static final int border = 2131034168;

    public static final int btn_follow_cancel_bg = 2131034175;

    public static final int btn_follow_cancel_color = 2131034176;

    public static final int btn_follow_eachother_bg = 2131034177;

    public static final int btn_follow_eachother_bg_1 = 2131034178;

    public static final int btn_follow_eachother_border = 2131034179;

    public static final int btn_follow_eachother_color = 2131034180;

    public static final int btn_follow_eachother_color_1 = 2131034181;

    public static final int button_blue = 2131034182;

    public static final int button_diabled = 2131034183;

    public static final int button_green = 2131034184;

    public static final int button_orange = 2131034187;

    public static final int button_purple = 2131034188;

    public static final int button_red = 2131034189;

    public static final int button_yellow = 2131034190;

    public static final int card_bg = 2131034191;

    public static final int chat_bg = 2131034196;

    public static final int content = 2131034198;

    public static final int dialog_cancel = 2131034237;

    public static final int dialog_content = 2131034238;

    public static final int dialog_link = 2131034239;

    public static final int dialog_title = 2131034240;

    public static final int disabled = 2131034245;

    public static final int divider = 2131034246;

    public static final int exam_result_score_bg = 2131034249;

    public static final int follow_btn_msg_bg = 2131034250;

    public static final int follow_btn_msg_color = 2131034251;

    public static final int follow_username_color = 2131034252;

    public static final int gray_color = 2131034255;

    public static final int ic_launcher_background = 2131034258;

    public static final int item_game_vip_free = 2131034259;

    public static final int loadingbg = 2131034260;

    public static final int login_swith_text = 2131034261;

    public static final int login_swith_text_active = 2131034262;

    public static final int main_nav_bg = 2131034581;

    public static final int main_nav_color = 2131034582;

    public static final int pub_question = 2131034791;

    public static final int purple_200 = 2131034792;

    public static final int purple_500 = 2131034793;

    public static final int purple_700 = 2131034794;

    public static final int question_cate_bg = 2131034795;

    public static final int question_cate_bg_active = 2131034796;

    public static final int question_cate_text = 2131034797;

    public static final int question_cate_text_active = 2131034798;

    public static final int question_option_bg = 2131034799;

    public static final int question_option_bg_active = 2131034800;

    public static final int question_option_error_text = 2131034801;

    public static final int question_option_text = 2131034802;

    public static final int question_option_text_active = 2131034803;

    public static final int question_title_color = 2131034804;

    public static final int rate_text_color = 2131034806;

    public static final int shape_white = 2131034813;

    public static final int shape_white_border = 2131034814;

    public static final int share_text_color = 2131034815;

    public static final int star_color = 2131034816;

    public static final int sub = 2131034817;

    public static final int switch_nav_bg = 2131034818;

    public static final int switch_tab_bg = 2131034819;

    public static final int tag_active_bg = 2131034826;

    public static final int tag_active_color = 2131034827;

    public static final int tag_bg_active = 2131034828;

    public static final int tag_blue_bg = 2131034829;

    public static final int tag_color = 2131034830;

    public static final int tag_color_active = 2131034831;

    public static final int tag_noactive_color = 2131034832;

    public static final int tag_swith_color = 2131034833;

    public static final int tag_yellow_bg = 2131034834;

    public static final int task_center_text = 2131034835;

    public static final int task_center_text_unable = 2131034836;

    public static final int teal_200 = 2131034837;

    public static final int teal_700 = 2131034838;

    public static final int text_blue = 2131034842;

    public static final int text_color = 2131034843;

    public static final int text_del_collection = 2131034844;

    public static final int text_error = 2131034845;

    public static final int text_my_statistics = 2131034846;

    public static final int text_my_switch_active = 2131034847;

    public static final int text_my_switch_unactive = 2131034848;

    public static final int text_psn_active = 2131034849;

    public static final int text_psn_unactive = 2131034850;

    public static final int text_red = 2131034851;

    public static final int text_sub = 2131034852;

    public static final int text_warning = 2131034853;

    public static final int text_white = 2131034854;

    public static final int text_white_sub = 2131034855;

    public static final int text_yellow = 2131034856;

    public static final int titile_color = 2131034857;

    public static final int transe100 = 2131034860;

    public static final int transe60 = 2131034861;

    public static final int transe60_white = 2131034862;

    public static final int user_center_platform_bg = 2131034891;

    public static final int vip_limit = 2131034892;

    public static final int vip_limit_bg = 2131034893;

    public static final int white = 2131034894;

    private color() {}
  }

  public static final class dimen {
    public static final int badge_padding = 2131099731;

    public static final int btn_back = 2131099732;

    public static final int btn_height = 2131099733;

    public static final int btn_text_size = 2131099734;

    public static final int header_height = 2131099805;

    public static final int header_msg = 2131099806;

    public static final int header_title_textsize = 2131099807;

    public static final int login_input_padding_lf = 2131099818;

    public static final int login_input_padding_tb = 2131099819;

    public static final int login_input_radius = 2131099820;

    public static final int main_search_bar_height = 2131099980;

    public static final int setting_btn_height = 2131100230;

    public static final int shape_radius = 2131100231;

    public static final int tag_fontsize = 2131100233;

    public static final int tag_padding_lf = 2131100234;

    public static final int tag_padding_tb = 2131100235;

    public static final int tag_radius = 2131100236;

    public static final int task_center_btn_width = 2131100237;

    public static final int title_size = 2131100251;

    public static final int user_center_task_subtext = 2131100282;

    private dimen() {}
  }

  public static final class drawable {
    public static final int arrow_left_white = 2131165270;

    public static final int bg_money = 2131165273;

    public static final int bg_point = 2131165274;

    public static final int exam_result_bg = 2131165291;

    public static final int ic_launcher_background = 2131165295;

    public static final int ic_launcher_foreground = 2131165296;

    public static final int icon_add = 2131165306;

    public static final int icon_add_attention_white = 2131165307;

    public static final int icon_add_circle = 2131165308;

    public static final int icon_add_gray = 2131165309;

    public static final int icon_album = 2131165310;

    public static final int icon_arrow_down = 2131165311;

    public static final int icon_arrow_right = 2131165312;

    public static final int icon_arrow_up = 2131165313;

    public static final int icon_at = 2131165314;

    public static final int icon_back_gray = 2131165315;

    public static final int icon_bell_black = 2131165316;

    public static final int icon_camera = 2131165317;

    public static final int icon_camera_1 = 2131165318;

    public static final int icon_chat_black = 2131165319;

    public static final int icon_chat_comment = 2131165320;

    public static final int icon_chat_handle = 2131165321;

    public static final int icon_chat_history = 2131165322;

    public static final int icon_chat_zan = 2131165323;

    public static final int icon_comment_blue = 2131165324;

    public static final int icon_commit_black = 2131165325;

    public static final int icon_del_red = 2131165326;

    public static final int icon_down_black = 2131165327;

    public static final int icon_down_gray = 2131165328;

    public static final int icon_emtpy = 2131165329;

    public static final int icon_handle = 2131165330;

    public static final int icon_heart_break = 2131165331;

    public static final int icon_heart_circle = 2131165332;

    public static final int icon_hot_sale = 2131165333;

    public static final int icon_img_gray = 2131165334;

    public static final int icon_location = 2131165335;

    public static final int icon_location_1 = 2131165336;

    public static final int icon_login_qq = 2131165337;

    public static final int icon_login_weixin = 2131165338;

    public static final int icon_more_line = 2131165339;

    public static final int icon_more_white = 2131165340;

    public static final int icon_my_mic = 2131165341;

    public static final int icon_my_modify = 2131165342;

    public static final int icon_my_privacy = 2131165343;

    public static final int icon_my_setting = 2131165344;

    public static final int icon_nav_active = 2131165345;

    public static final int icon_off = 2131165346;

    public static final int icon_off_cercle_black = 2131165347;

    public static final int icon_photo = 2131165348;

    public static final int icon_post_comment = 2131165349;

    public static final int icon_post_heart = 2131165350;

    public static final int icon_post_heart_active = 2131165351;

    public static final int icon_post_share = 2131165352;

    public static final int icon_post_star = 2131165353;

    public static final int icon_post_star_active = 2131165354;

    public static final int icon_qq = 2131165355;

    public static final int icon_qrcode = 2131165356;

    public static final int icon_score_bg = 2131165357;

    public static final int icon_search_gray = 2131165358;

    public static final int icon_selected = 2131165359;

    public static final int icon_sex_female_1 = 2131165360;

    public static final int icon_sex_male_1 = 2131165361;

    public static final int icon_share = 2131165362;

    public static final int icon_smile = 2131165363;

    public static final int icon_sort = 2131165364;

    public static final int icon_sort_blue = 2131165365;

    public static final int icon_sort_white = 2131165366;

    public static final int icon_star = 2131165367;

    public static final int icon_star_gray = 2131165368;

    public static final int icon_star_yellow = 2131165369;

    public static final int icon_tab = 2131165370;

    public static final int icon_test = 2131165371;

    public static final int icon_to_top_blue = 2131165372;

    public static final int icon_trash_gray = 2131165373;

    public static final int icon_unlike = 2131165374;

    public static final int icon_unlike_active = 2131165375;

    public static final int icon_unselected = 2131165376;

    public static final int icon_upload_add = 2131165377;

    public static final int icon_upload_add_1 = 2131165378;

    public static final int icon_vip = 2131165379;

    public static final int icon_warning = 2131165380;

    public static final int icon_weibo = 2131165381;

    public static final int icon_wx = 2131165382;

    public static final int icon_wx_circle = 2131165383;

    public static final int icon_zan = 2131165384;

    public static final int icon_zan_active = 2131165385;

    public static final int icon_zan_no = 2131165386;

    public static final int img = 2131165387;

    public static final int img_point_rule = 2131165388;

    public static final int login_bg = 2131165389;

    public static final int logo = 2131165390;

    public static final int nav_community = 2131165419;

    public static final int nav_community_active = 2131165420;

    public static final int nav_game = 2131165421;

    public static final int nav_game_active = 2131165422;

    public static final int nav_msg = 2131165423;

    public static final int nav_msg_active = 2131165424;

    public static final int nav_my = 2131165425;

    public static final int nav_my_active = 2131165426;

    public static final int nav_news = 2131165427;

    public static final int nav_news_active = 2131165428;

    public static final int ps_image_placeholder = 2131165486;

    public static final int shape_bg_chat_input = 2131165504;

    public static final int shape_bg_dialog = 2131165505;

    public static final int shape_bg_gray = 2131165506;

    public static final int shape_bg_gray_corner = 2131165507;

    public static final int shape_bg_login = 2131165508;

    public static final int shape_bg_news = 2131165509;

    public static final int shape_bg_question_bg = 2131165510;

    public static final int shape_black_user_cancelbutton = 2131165511;

    public static final int shape_btn_blue = 2131165512;

    public static final int shape_btn_blue_1 = 2131165513;

    public static final int shape_btn_blue_ghost = 2131165514;

    public static final int shape_button_blue = 2131165515;

    public static final int shape_button_blue_border = 2131165516;

    public static final int shape_button_blue_radis = 2131165517;

    public static final int shape_button_blue_small = 2131165518;

    public static final int shape_button_rate_blue = 2131165519;

    public static final int shape_chat_left = 2131165520;

    public static final int shape_chat_right = 2131165521;

    public static final int shape_exam_result_box = 2131165522;

    public static final int shape_follow_btn_cancel = 2131165523;

    public static final int shape_follow_eachother = 2131165524;

    public static final int shape_follow_eachother1 = 2131165525;

    public static final int shape_follow_msg = 2131165526;

    public static final int shape_game_top_category = 2131165527;

    public static final int shape_game_top_category_green = 2131165528;

    public static final int shape_game_top_category_orange = 2131165529;

    public static final int shape_game_top_category_purple = 2131165530;

    public static final int shape_game_top_category_yellow = 2131165531;

    public static final int shape_gray_corner = 2131165532;

    public static final int shape_gray_dark_corner = 2131165533;

    public static final int shape_input_comment = 2131165534;

    public static final int shape_login_captcha = 2131165535;

    public static final int shape_login_input = 2131165536;

    public static final int shape_more_tag = 2131165537;

    public static final int shape_news_item = 2131165538;

    public static final int shape_orange_corner = 2131165539;

    public static final int shape_question_center = 2131165540;

    public static final int shape_question_error_input = 2131165541;

    public static final int shape_question_pub_input = 2131165542;

    public static final int shape_radius = 2131165543;

    public static final int shape_red_point = 2131165544;

    public static final int shape_search_bg_white = 2131165545;

    public static final int shape_search_edit = 2131165546;

    public static final int shape_splash_corner = 2131165547;

    public static final int shape_switch_tag = 2131165548;

    public static final int shape_tag_attention = 2131165549;

    public static final int shape_tag_attention_active = 2131165550;

    public static final int shape_tag_blue = 2131165551;

    public static final int shape_tag_blue_1 = 2131165552;

    public static final int shape_tag_ghost = 2131165553;

    public static final int shape_tag_ghost_active = 2131165554;

    public static final int shape_tag_ghost_active_blue = 2131165555;

    public static final int shape_tag_gray = 2131165556;

    public static final int shape_tag_green = 2131165557;

    public static final int shape_tag_orange = 2131165558;

    public static final int shape_tag_purple = 2131165559;

    public static final int shape_tag_red = 2131165560;

    public static final int shape_tag_search_active = 2131165561;

    public static final int shape_tag_yellow_1 = 2131165562;

    public static final int shape_task_center_btn = 2131165563;

    public static final int shape_task_center_btn_unable = 2131165564;

    public static final int shape_taskcenter = 2131165565;

    public static final int shape_trans_corner = 2131165566;

    public static final int shape_un_collection = 2131165567;

    public static final int shape_update_white = 2131165568;

    public static final int shape_user_platform_tag = 2131165569;

    public static final int shape_white = 2131165570;

    public static final int shape_white_corner = 2131165571;

    public static final int shape_white_corner1 = 2131165572;

    public static final int splash = 2131165573;

    public static final int switch_tag_bg = 2131165574;

    public static final int tag_game_discount = 2131165575;

    public static final int tag_game_free_limit = 2131165576;

    public static final int tag_game_hot = 2131165577;

    public static final int tag_game_lowest_price = 2131165578;

    public static final int tag_game_vip = 2131165579;

    public static final int test_ad = 2131165580;

    public static final int test_ad_1 = 2131165581;

    public static final int test_avatar = 2131165582;

    public static final int test_foucs = 2131165584;

    public static final int test_game_1 = 2131165585;

    public static final int test_game_2 = 2131165586;

    public static final int test_game_3 = 2131165587;

    public static final int test_game_detail_img = 2131165588;

    public static final int test_game_item = 2131165589;

    public static final int test_game_left = 2131165590;

    public static final int test_game_nav_0 = 2131165591;

    public static final int test_game_nav_1 = 2131165592;

    public static final int test_game_nav_2 = 2131165593;

    public static final int test_game_nav_3 = 2131165594;

    public static final int test_game_nav_4 = 2131165595;

    public static final int test_game_right = 2131165596;

    public static final int test_post_img0 = 2131165598;

    public static final int test_post_img1 = 2131165599;

    public static final int title_bg = 2131165600;

    public static final int user_bg = 2131165624;

    public static final int user_task_center_img = 2131165625;

    public static final int vip_bg = 2131165626;

    public static final int wx_friend = 2131165628;

    private drawable() {}
  }

  public static final class id {
    public static final int agree_radio = 2131230800;

    public static final int answer_container = 2131230808;

    public static final int answer_textview = 2131230809;

    public static final int appbar = 2131230812;

    public static final int attention_container = 2131230816;

    public static final int attention_textview = 2131230817;

    public static final int avatar_img = 2131230822;

    public static final int avatar_img_1 = 2131230823;

    public static final int avatar_inner = 2131230824;

    public static final int back_box = 2131230825;

    public static final int banner = 2131230826;

    public static final int bar_title_textview = 2131230830;

    public static final int bg_box = 2131230836;

    public static final int bind = 2131230837;

    public static final int bind_wx = 2131230838;

    public static final int bio_edit = 2131230839;

    public static final int bio_textview = 2131230840;

    public static final int bottom_listview = 2131230844;

    public static final int box_0 = 2131230850;

    public static final int box_1 = 2131230851;

    public static final int box_2 = 2131230852;

    public static final int box_3 = 2131230853;

    public static final int box_4 = 2131230854;

    public static final int box_5 = 2131230855;

    public static final int box_6 = 2131230856;

    public static final int btn = 2131230857;

    public static final int btn_0 = 2131230860;

    public static final int btn_1 = 2131230861;

    public static final int btn_about = 2131230862;

    public static final int btn_add = 2131230863;

    public static final int btn_addoption = 2131230864;

    public static final int btn_album = 2131230865;

    public static final int btn_all = 2131230866;

    public static final int btn_answer = 2131230867;

    public static final int btn_at = 2131230868;

    public static final int btn_attention = 2131230869;

    public static final int btn_avatar = 2131230870;

    public static final int btn_back = 2131230871;

    public static final int btn_bind_phone = 2131230872;

    public static final int btn_buy = 2131230873;

    public static final int btn_buy_item = 2131230874;

    public static final int btn_camera = 2131230875;

    public static final int btn_cancel = 2131230876;

    public static final int btn_cancel_attention = 2131230877;

    public static final int btn_captcha = 2131230878;

    public static final int btn_chat = 2131230879;

    public static final int btn_collection = 2131230880;

    public static final int btn_comment = 2131230881;

    public static final int btn_confirm = 2131230883;

    public static final int btn_del = 2131230884;

    public static final int btn_del_reply_to_reply = 2131230885;

    public static final int btn_emoji = 2131230886;

    public static final int btn_feedback = 2131230887;

    public static final int btn_follow = 2131230888;

    public static final int btn_free = 2131230889;

    public static final int btn_free_text = 2131230890;

    public static final int btn_game_cate = 2131230891;

    public static final int btn_go_comment = 2131230892;

    public static final int btn_go_follow = 2131230893;

    public static final int btn_go_post = 2131230894;

    public static final int btn_go_sift_post = 2131230895;

    public static final int btn_img_toggle = 2131230896;

    public static final int btn_launch = 2131230897;

    public static final int btn_like = 2131230898;

    public static final int btn_login = 2131230899;

    public static final int btn_login_type0 = 2131230900;

    public static final int btn_login_type1 = 2131230901;

    public static final int btn_logoff = 2131230902;

    public static final int btn_logout = 2131230903;

    public static final int btn_lowest = 2131230904;

    public static final int btn_lowest_text = 2131230905;

    public static final int btn_modify_nickname = 2131230906;

    public static final int btn_more = 2131230907;

    public static final int btn_msg = 2131230908;

    public static final int btn_new = 2131230909;

    public static final int btn_off = 2131230910;

    public static final int btn_order = 2131230911;

    public static final int btn_photo = 2131230912;

    public static final int btn_plat_cate = 2131230913;

    public static final int btn_platform_cate = 2131230914;

    public static final int btn_policy = 2131230915;

    public static final int btn_post_user = 2131230916;

    public static final int btn_privacy = 2131230917;

    public static final int btn_psn = 2131230918;

    public static final int btn_publish = 2131230919;

    public static final int btn_pubquestion = 2131230920;

    public static final int btn_qq = 2131230921;

    public static final int btn_question = 2131230922;

    public static final int btn_reg = 2131230923;

    public static final int btn_remove = 2131230924;

    public static final int btn_reply = 2131230925;

    public static final int btn_reply_1 = 2131230926;

    public static final int btn_report_wrong = 2131230927;

    public static final int btn_resetpassword = 2131230928;

    public static final int btn_save = 2131230929;

    public static final int btn_search = 2131230930;

    public static final int btn_search_0 = 2131230931;

    public static final int btn_search_1 = 2131230932;

    public static final int btn_search_2 = 2131230933;

    public static final int btn_select = 2131230934;

    public static final int btn_select_cate = 2131230935;

    public static final int btn_send = 2131230936;

    public static final int btn_sendmsg = 2131230937;

    public static final int btn_setting = 2131230938;

    public static final int btn_share = 2131230939;

    public static final int btn_sign = 2131230940;

    public static final int btn_skip = 2131230941;

    public static final int btn_sort_hot = 2131230942;

    public static final int btn_sort_hot_1 = 2131230943;

    public static final int btn_sort_hot_img = 2131230944;

    public static final int btn_sort_hot_img_1 = 2131230945;

    public static final int btn_sort_hot_text = 2131230946;

    public static final int btn_sort_hot_text_1 = 2131230947;

    public static final int btn_sort_time = 2131230948;

    public static final int btn_sort_time_1 = 2131230949;

    public static final int btn_sort_time_img = 2131230950;

    public static final int btn_sort_time_img_1 = 2131230951;

    public static final int btn_sort_time_text = 2131230952;

    public static final int btn_sort_time_text_1 = 2131230953;

    public static final int btn_steam = 2131230954;

    public static final int btn_submit = 2131230955;

    public static final int btn_suggestion = 2131230956;

    public static final int btn_task = 2131230957;

    public static final int btn_time = 2131230958;

    public static final int btn_totop = 2131230959;

    public static final int btn_unlike = 2131230960;

    public static final int btn_upload = 2131230961;

    public static final int btn_visiable = 2131230962;

    public static final int btn_wexin = 2131230963;

    public static final int btn_wexin_friend = 2131230964;

    public static final int btn_zan = 2131230965;

    public static final int btn_zan_1 = 2131230966;

    public static final int callbackerror = 2131230970;

    public static final int callbackerror_1 = 2131230971;

    public static final int cancel_attention_container = 2131230972;

    public static final int cancel_textview = 2131230974;

    public static final int captcha_edittext = 2131230975;

    public static final int captcha_wrong_textview = 2131230976;

    public static final int cate_container = 2131230978;

    public static final int cate_name_textview = 2131230979;

    public static final int category_recyclerview = 2131230980;

    public static final int check_remark_textview = 2131230992;

    public static final int child_box = 2131230995;

    public static final int collection = 2131231011;

    public static final int collection_active = 2131231012;

    public static final int collection_text = 2131231013;

    public static final int comment_box = 2131231016;

    public static final int comment_container = 2131231017;

    public static final int comment_content_textview = 2131231018;

    public static final int comment_listview = 2131231019;

    public static final int comment_num_textview = 2131231020;

    public static final int comment_pic = 2131231021;

    public static final int comment_recyclerview = 2131231022;

    public static final int comment_tool_box = 2131231023;

    public static final int common_header = 2131231024;

    public static final int confirm_textview = 2131231027;

    public static final int container = 2131231029;

    public static final int container_money = 2131231030;

    public static final int container_point = 2131231031;

    public static final int content = 2131231032;

    public static final int content_box = 2131231034;

    public static final int content_edit = 2131231035;

    public static final int content_textview = 2131231036;

    public static final int content_webview = 2131231037;

    public static final int contentbox = 2131231038;

    public static final int contribution_box = 2131231041;

    public static final int contribution_textview = 2131231042;

    public static final int controller_box = 2131231043;

    public static final int current_mobile_textview = 2131231050;

    public static final int dark_switch = 2131231054;

    public static final int down_layer = 2131231076;

    public static final int edit_captcha = 2131231092;

    public static final int edit_container = 2131231093;

    public static final int edit_content = 2131231094;

    public static final int edit_password = 2131231095;

    public static final int edit_phone = 2131231096;

    public static final int edit_repassword = 2131231098;

    public static final int edit_text = 2131231099;

    public static final int edit_title = 2131231100;

    public static final int edit_webview = 2131231101;

    public static final int emoji_box = 2131231105;

    public static final int emoji_listview = 2131231106;

    public static final int empty_layout = 2131231107;

    public static final int empty_text_view = 2131231108;

    public static final int exam_result_bg = 2131231113;

    public static final int follow_num_textview = 2131231138;

    public static final int follow_textview = 2131231139;

    public static final int follow_user_list = 2131231140;

    public static final int font_textview = 2131231141;

    public static final int font_view = 2131231142;

    public static final int fragment_box = 2131231144;

    public static final int fragment_container = 2131231145;

    public static final int fresh_box = 2131231147;

    public static final int fresh_footer = 2131231148;

    public static final int fresh_header = 2131231149;

    public static final int game_cate_text = 2131231152;

    public static final int game_cate_textview = 2131231153;

    public static final int game_container = 2131231154;

    public static final int game_name_textview = 2131231155;

    public static final int game_recyclerview = 2131231156;

    public static final int game_tag = 2131231157;

    public static final int game_time_texview = 2131231158;

    public static final int header_box = 2131231169;

    public static final int header_container = 2131231170;

    public static final int header_fix = 2131231171;

    public static final int header_title = 2131231172;

    public static final int heart = 2131231173;

    public static final int heart_active = 2131231174;

    public static final int history_box = 2131231176;

    public static final int history_content_box = 2131231177;

    public static final int hot_recyclerview = 2131231182;

    public static final int hotnews_list = 2131231183;

    public static final int html_textview = 2131231184;

    public static final int icon_arrow_down = 2131231186;

    public static final int icon_arrow_up = 2131231187;

    public static final int icon_bell = 2131231188;

    public static final int icon_img = 2131231190;

    public static final int image_view = 2131231195;

    public static final int image_view_1 = 2131231196;

    public static final int images_container = 2131231202;

    public static final int img_box = 2131231203;

    public static final int img_listview = 2131231204;

    public static final int img_qq = 2131231205;

    public static final int img_select = 2131231206;

    public static final int img_unlike = 2131231207;

    public static final int img_unlike_active = 2131231208;

    public static final int img_wx = 2131231209;

    public static final int img_zan = 2131231210;

    public static final int img_zan_active = 2131231211;

    public static final int index_textview = 2131231214;

    public static final int input_edit = 2131231217;

    public static final int intro_textview = 2131231218;

    public static final int item_box = 2131231226;

    public static final int key_text = 2131231238;

    public static final int launch_textview = 2131231240;

    public static final int left_avatar = 2131231247;

    public static final int left_box = 2131231248;

    public static final int left_container = 2131231249;

    public static final int left_content = 2131231250;

    public static final int left_img = 2131231251;

    public static final int left_text = 2131231252;

    public static final int like_img = 2131231254;

    public static final int like_img_1 = 2131231255;

    public static final int like_num_text = 2131231256;

    public static final int like_text = 2131231257;

    public static final int list_view = 2131231263;

    public static final int loading_progress = 2131231270;

    public static final int login_container = 2131231272;

    public static final int login_type_0_container = 2131231273;

    public static final int login_type_1_container = 2131231274;

    public static final int main = 2131231276;

    public static final int main_bg = 2131231277;

    public static final int middle_view = 2131231305;

    public static final int mobile_edit = 2131231308;

    public static final int mobile_edit_1 = 2131231309;

    public static final int mobile_wrong_textview = 2131231310;

    public static final int mobile_wrong_textview_1 = 2131231311;

    public static final int more_box = 2131231318;

    public static final int more_container = 2131231319;

    public static final int more_flexbox = 2131231320;

    public static final int msg_num_container = 2131231322;

    public static final int msg_num_textview = 2131231323;

    public static final int msg_recyclerview = 2131231324;

    public static final int name_box = 2131231350;

    public static final int name_textview = 2131231351;

    public static final int nav_0 = 2131231352;

    public static final int nav_1 = 2131231353;

    public static final int nav_box = 2131231354;

    public static final int nav_recyclerview = 2131231355;

    public static final int nestedScrollView = 2131231363;

    public static final int news_list = 2131231367;

    public static final int news_textview = 2131231368;

    public static final int nickname_textview = 2131231369;

    public static final int nickname_textview_1 = 2131231370;

    public static final int no_bind_box = 2131231373;

    public static final int nologin_box = 2131231374;

    public static final int nologin_text = 2131231375;

    public static final int num_textview = 2131231385;

    public static final int option_container = 2131231391;

    public static final int option_content_textview = 2131231392;

    public static final int option_listview = 2131231393;

    public static final int option_name_textview = 2131231394;

    public static final int option_textview = 2131231395;

    public static final int order_img = 2131231396;

    public static final int oringin_price_textview = 2131231397;

    public static final int page_list_view = 2131231402;

    public static final int parent_box = 2131231407;

    public static final int passsword_edit = 2131231409;

    public static final int password_edit = 2131231410;

    public static final int password_edit_1 = 2131231411;

    public static final int password_wrong_textview = 2131231413;

    public static final int password_wrong_textview_1 = 2131231414;

    public static final int phone_text = 2131231419;

    public static final int photo_view = 2131231420;

    public static final int pic = 2131231421;

    public static final int plat_cate_textview = 2131231423;

    public static final int platform_avatar = 2131231424;

    public static final int platform_text = 2131231425;

    public static final int platform_user_text = 2131231426;

    public static final int point_group = 2131231427;

    public static final int post_empty = 2131231430;

    public static final int post_item_view = 2131231431;

    public static final int post_num_textview = 2131231432;

    public static final int postitem_box = 2131231433;

    public static final int price_listview = 2131231435;

    public static final int price_textview = 2131231436;

    public static final int progressbar = 2131231441;

    public static final int psn_box = 2131231458;

    public static final int psn_cup_total = 2131231459;

    public static final int psn_game_total = 2131231460;

    public static final int publish_container = 2131231461;

    public static final int publish_time = 2131231462;

    public static final int qq_btn = 2131231463;

    public static final int qrcode = 2131231464;

    public static final int qrcode_img = 2131231465;

    public static final int question_cate_listview = 2131231466;

    public static final int question_list_view = 2131231467;

    public static final int question_text = 2131231468;

    public static final int question_textview = 2131231469;

    public static final int question_type_radiogroup = 2131231470;

    public static final int quote_textview = 2131231471;

    public static final int rate_textview = 2131231473;

    public static final int rating_bar = 2131231474;

    public static final int recommend_fix = 2131231476;

    public static final int recommendnews_recyclerview = 2131231477;

    public static final int recyclerView = 2131231480;

    public static final int recycler_view = 2131231482;

    public static final int release_time_textview = 2131231483;

    public static final int repassword_edit = 2131231484;

    public static final int repassword_wrong_textview = 2131231485;

    public static final int reply_img = 2131231487;

    public static final int reply_num_textview = 2131231488;

    public static final int reply_to_reply_box = 2131231489;

    public static final int reply_to_reply_username = 2131231490;

    public static final int reply_view = 2131231491;

    public static final int right_avatar = 2131231495;

    public static final int right_box = 2131231496;

    public static final int right_container = 2131231497;

    public static final int right_content = 2131231498;

    public static final int right_img = 2131231500;

    public static final int right_text = 2131231502;

    public static final int rootView = 2131231504;

    public static final int root_view = 2131231506;

    public static final int rootview = 2131231507;

    public static final int save_answer = 2131231514;

    public static final int score_textview = 2131231520;

    public static final int scrollView = 2131231525;

    public static final int search_edit = 2131231531;

    public static final int search_key_edit = 2131231534;

    public static final int second_top_view = 2131231539;

    public static final int share_group = 2131231544;

    public static final int share_imageview = 2131231545;

    public static final int sift_num_textview = 2131231552;

    public static final int sign_group = 2131231553;

    public static final int sign_textview = 2131231554;

    public static final int sm_free_limit_time = 2131231559;

    public static final int smart_layout = 2131231560;

    public static final int sort_bottom = 2131231565;

    public static final int sort_header = 2131231566;

    public static final int source_textview = 2131231567;

    public static final int splash_container = 2131231574;

    public static final int splash_holder = 2131231575;

    public static final int splash_img = 2131231576;

    public static final int star_img = 2131231593;

    public static final int statistic_listview = 2131231603;

    public static final int statuBar = 2131231604;

    public static final int status_bar = 2131231605;

    public static final int status_view = 2131231606;

    public static final int status_view_upon_nav = 2131231607;

    public static final int statusbar_above_comment = 2131231608;

    public static final int steam_box = 2131231609;

    public static final int steam_game_total = 2131231610;

    public static final int steam_jb_total = 2131231611;

    public static final int steam_total_price = 2131231612;

    public static final int switch_box = 2131231622;

    public static final int switch_tag = 2131231623;

    public static final int tabImg = 2131231624;

    public static final int tabLayout = 2131231625;

    public static final int tabText = 2131231627;

    public static final int tab_under_img = 2131231628;

    public static final int tag_0 = 2131231629;

    public static final int tag_1 = 2131231630;

    public static final int tag_2 = 2131231631;

    public static final int tag_container = 2131231636;

    public static final int tag_group = 2131231637;

    public static final int tag_view = 2131231646;

    public static final int test = 2131231648;

    public static final int text = 2131231653;

    public static final int textView = 2131231660;

    public static final int text_content = 2131231662;

    public static final int text_go_game_bbs = 2131231663;

    public static final int text_go_game_detail = 2131231664;

    public static final int text_memo = 2131231668;

    public static final int text_money = 2131231669;

    public static final int text_textview = 2131231670;

    public static final int text_textview_1 = 2131231671;

    public static final int text_time = 2131231672;

    public static final int text_title = 2131231673;

    public static final int text_unbind = 2131231674;

    public static final int text_username = 2131231675;

    public static final int text_view = 2131231676;

    public static final int textview_money = 2131231686;

    public static final int textview_point = 2131231687;

    public static final int textview_privacy = 2131231688;

    public static final int textview_user = 2131231689;

    public static final int third_login_err = 2131231690;

    public static final int time_texview = 2131231692;

    public static final int time_texview_1 = 2131231693;

    public static final int timer_text = 2131231694;

    public static final int title_box = 2131231700;

    public static final int title_edit = 2131231701;

    public static final int title_textview = 2131231703;

    public static final int top_view = 2131231711;

    public static final int total_price = 2131231712;

    public static final int total_score_bar = 2131231713;

    public static final int unlike_text = 2131231745;

    public static final int upload_container = 2131231747;

    public static final int uploaded_img = 2131231748;

    public static final int user_avatar_img = 2131231750;

    public static final int user_box = 2131231751;

    public static final int user_name = 2131231752;

    public static final int userbg = 2131231753;

    public static final int viewPager2 = 2131231757;

    public static final int view_pager2 = 2131231761;

    public static final int vip_free_limit_time = 2131231766;

    public static final int vip_free_textview = 2131231767;

    public static final int vip_group = 2131231768;

    public static final int vip_level_text = 2131231769;

    public static final int virtual_money_textview = 2131231770;

    public static final int visiable_textview = 2131231771;

    public static final int wexin_btn = 2131231775;

    public static final int wx_circle_btn = 2131231786;

    public static final int zan_num_textview = 2131231789;

    public static final int zan_num_textview_1 = 2131231790;

    public static final int zk_free_limit_time = 2131231792;

    private id() {}
  }

  public static final class layout {
    public static final int activity_bind_news_phone = 2131427356;

    public static final int activity_bind_qq_reg = 2131427357;

    public static final int activity_bind_wx_reg = 2131427358;

    public static final int activity_black_list = 2131427359;

    public static final int activity_chat_detail = 2131427360;

    public static final int activity_collection = 2131427361;

    public static final int activity_exam = 2131427362;

    public static final int activity_exam_result = 2131427363;

    public static final int activity_feedback_detail = 2131427364;

    public static final int activity_follow_list = 2131427365;

    public static final int activity_forget_password = 2131427366;

    public static final int activity_game_all = 2131427367;

    public static final int activity_game_at_list = 2131427368;

    public static final int activity_game_detail = 2131427369;

    public static final int activity_game_detail_bak = 2131427370;

    public static final int activity_game_hot = 2131427371;

    public static final int activity_game_low_price = 2131427372;

    public static final int activity_game_new_arrival = 2131427373;

    public static final int activity_game_vip_limit = 2131427374;

    public static final int activity_hand_pick_posts = 2131427375;

    public static final int activity_live_my_paper_list = 2131427376;

    public static final int activity_login = 2131427377;

    public static final int activity_main = 2131427378;

    public static final int activity_my_follow_platform_cate = 2131427379;

    public static final int activity_my_like = 2131427380;

    public static final int activity_my_page_history = 2131427381;

    public static final int activity_my_profile = 2131427382;

    public static final int activity_my_related_comment = 2131427383;

    public static final int activity_my_view_history = 2131427384;

    public static final int activity_news_all_comment = 2131427385;

    public static final int activity_news_detail = 2131427386;

    public static final int activity_news_detail_bak = 2131427387;

    public static final int activity_news_list_by_cate = 2131427388;

    public static final int activity_post_sheet_detail = 2131427389;

    public static final int activity_profit = 2131427390;

    public static final int activity_profit_money = 2131427391;

    public static final int activity_profit_point = 2131427392;

    public static final int activity_pub_question = 2131427393;

    public static final int activity_publish = 2131427394;

    public static final int activity_publish_game_comment = 2131427395;

    public static final int activity_question = 2131427396;

    public static final int activity_reg = 2131427397;

    public static final int activity_search = 2131427398;

    public static final int activity_search_result = 2131427399;

    public static final int activity_setting = 2131427400;

    public static final int activity_single_page = 2131427401;

    public static final int activity_splash = 2131427402;

    public static final int activity_sub_question_error = 2131427403;

    public static final int activity_sub_report = 2131427404;

    public static final int activity_sub_report_for_user = 2131427405;

    public static final int activity_sub_suggestion = 2131427406;

    public static final int activity_sugguestion_list = 2131427407;

    public static final int activity_system_msg = 2131427408;

    public static final int activity_task_center = 2131427409;

    public static final int activity_test = 2131427410;

    public static final int activity_user_home_page = 2131427411;

    public static final int activity_user_post_sheet_list = 2131427412;

    public static final int activity_wxentry = 2131427413;

    public static final int all_replay_dialog_fragment = 2131427414;

    public static final int dialog_action_sheet = 2131427433;

    public static final int dialog_camera = 2131427434;

    public static final int dialog_cate = 2131427435;

    public static final int dialog_game_cate = 2131427436;

    public static final int dialog_input = 2131427437;

    public static final int dialog_login_cate = 2131427438;

    public static final int dialog_notice = 2131427439;

    public static final int dialog_preview_pic = 2131427440;

    public static final int dialog_share = 2131427441;

    public static final int fragment_bind_new_phone_step1 = 2131427442;

    public static final int fragment_collection_paper = 2131427443;

    public static final int fragment_comment_out = 2131427444;

    public static final int fragment_follow = 2131427445;

    public static final int fragment_follow_platform_cate = 2131427446;

    public static final int fragment_follow_user = 2131427447;

    public static final int fragment_game_detail_community = 2131427448;

    public static final int fragment_game_detail_game = 2131427449;

    public static final int fragment_game_detail_news = 2131427450;

    public static final int fragment_list_nofresh = 2131427451;

    public static final int fragment_list_searchresult = 2131427452;

    public static final int fragment_list_searchresult_game = 2131427453;

    public static final int fragment_list_view = 2131427454;

    public static final int fragment_main_cate_news = 2131427455;

    public static final int fragment_main_community = 2131427456;

    public static final int fragment_main_community_attention = 2131427457;

    public static final int fragment_main_community_attention_page = 2131427458;

    public static final int fragment_main_community_bak = 2131427459;

    public static final int fragment_main_community_other = 2131427460;

    public static final int fragment_main_community_root = 2131427461;

    public static final int fragment_main_game = 2131427462;

    public static final int fragment_main_message = 2131427463;

    public static final int fragment_main_my = 2131427464;

    public static final int fragment_main_news = 2131427465;

    public static final int fragment_main_news_attention = 2131427466;

    public static final int fragment_main_news_bak = 2131427467;

    public static final int fragment_main_news_root = 2131427468;

    public static final int fragment_my_history = 2131427469;

    public static final int fragment_my_post_item = 2131427470;

    public static final int fragment_platform = 2131427471;

    public static final int fragment_psn = 2131427472;

    public static final int fragment_psn_user = 2131427473;

    public static final int fragment_user_post_item = 2131427474;

    public static final int item_action_dialog = 2131427475;

    public static final int item_attention = 2131427476;

    public static final int item_attention_block = 2131427477;

    public static final int item_attention_list_scroll = 2131427478;

    public static final int item_attention_page = 2131427479;

    public static final int item_attention_page2 = 2131427480;

    public static final int item_black_user = 2131427481;

    public static final int item_btn_attention = 2131427482;

    public static final int item_btn_back = 2131427483;

    public static final int item_btn_back_white = 2131427484;

    public static final int item_category = 2131427485;

    public static final int item_category_chat = 2131427486;

    public static final int item_category_tag = 2131427487;

    public static final int item_category_tag_1 = 2131427488;

    public static final int item_chat = 2131427489;

    public static final int item_chat_empty = 2131427490;

    public static final int item_chat_left = 2131427491;

    public static final int item_chat_right = 2131427492;

    public static final int item_chat_time = 2131427493;

    public static final int item_comment = 2131427494;

    public static final int item_comment_1 = 2131427495;

    public static final int item_comment_2 = 2131427496;

    public static final int item_comment_reply = 2131427497;

    public static final int item_emoji = 2131427498;

    public static final int item_feedback = 2131427499;

    public static final int item_feedback_img = 2131427500;

    public static final int item_focus = 2131427501;

    public static final int item_follow_me = 2131427502;

    public static final int item_follow_platform_cate = 2131427503;

    public static final int item_follow_user = 2131427504;

    public static final int item_game_at = 2131427505;

    public static final int item_game_comment = 2131427506;

    public static final int item_geme_big = 2131427507;

    public static final int item_geme_small = 2131427508;

    public static final int item_geme_small_hot = 2131427509;

    public static final int item_geme_small_low_price = 2131427510;

    public static final int item_geme_small_new_arrival = 2131427511;

    public static final int item_geme_small_without_price = 2131427512;

    public static final int item_geme_smaller = 2131427513;

    public static final int item_history_btn_more = 2131427514;

    public static final int item_history_hot = 2131427515;

    public static final int item_history_tag = 2131427516;

    public static final int item_hot_news = 2131427517;

    public static final int item_hot_news_collection = 2131427518;

    public static final int item_img = 2131427519;

    public static final int item_img_swiper = 2131427520;

    public static final int item_like_my_paper = 2131427521;

    public static final int item_main_nav = 2131427522;

    public static final int item_main_news = 2131427523;

    public static final int item_message = 2131427524;

    public static final int item_my_money = 2131427525;

    public static final int item_news = 2131427526;

    public static final int item_platformcate = 2131427527;

    public static final int item_post_item = 2131427528;

    public static final int item_post_item_my = 2131427529;

    public static final int item_post_sheet = 2131427530;

    public static final int item_post_sheet_collection = 2131427531;

    public static final int item_post_sheet_imgs = 2131427532;

    public static final int item_post_sheet_imgs_wight_height_rate_1 = 2131427533;

    public static final int item_post_sheet_uninteractive = 2131427534;

    public static final int item_price = 2131427535;

    public static final int item_question_cate = 2131427536;

    public static final int item_question_example = 2131427537;

    public static final int item_question_img = 2131427538;

    public static final int item_question_option = 2131427539;

    public static final int item_question_option_add = 2131427540;

    public static final int item_related_comment = 2131427541;

    public static final int item_search = 2131427542;

    public static final int item_search_community = 2131427543;

    public static final int item_search_game = 2131427544;

    public static final int item_search_news = 2131427545;

    public static final int item_system_msg = 2131427546;

    public static final int item_tab = 2131427547;

    public static final int item_tag = 2131427548;

    public static final int item_top_tabitem = 2131427549;

    public static final int item_user_follow_me = 2131427550;

    public static final int item_user_follow_user = 2131427551;

    public static final int item_user_statistics = 2131427552;

    public static final int item_view_any = 2131427553;

    public static final int layout_all_category = 2131427554;

    public static final int layout_allreplay = 2131427555;

    public static final int layout_btn = 2131427556;

    public static final int layout_common_header = 2131427557;

    public static final int layout_common_tag = 2131427558;

    public static final int layout_common_white_back_header = 2131427559;

    public static final int layout_custom_input = 2131427560;

    public static final int layout_dialog = 2131427561;

    public static final int layout_empty = 2131427562;

    public static final int layout_empty_list = 2131427563;

    public static final int layout_game_tag = 2131427564;

    public static final int layout_header_attention = 2131427565;

    public static final int layout_loading = 2131427566;

    public static final int layout_login = 2131427567;

    public static final int layout_m_recyclerview = 2131427568;

    public static final int layout_m_recyclerview_empty = 2131427569;

    public static final int layout_main_news_content = 2131427570;

    public static final int layout_main_news_focus = 2131427571;

    public static final int layout_main_news_moregame = 2131427572;

    public static final int layout_main_news_nav = 2131427573;

    public static final int layout_main_news_recommendgame = 2131427574;

    public static final int layout_main_tablayout = 2131427575;

    public static final int layout_notice_dialog = 2131427576;

    public static final int layout_privacy_dialog = 2131427577;

    public static final int layout_recyclerview = 2131427578;

    public static final int layout_status_bar = 2131427579;

    public static final int layout_switch_tag = 2131427580;

    public static final int layout_tag = 2131427581;

    public static final int layout_top_nav = 2131427582;

    public static final int my_img_swiper = 2131427631;

    public static final int news_all_replay_dialog_fragment = 2131427632;

    public static final int test = 2131427667;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 2131558400;

    public static final int ic_launcher_foreground = 2131558401;

    public static final int ic_launcher_round = 2131558402;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131755036;

    public static final int main_news_title = 2131755082;

    public static final int main_tab_community = 2131755083;

    public static final int main_tab_game = 2131755084;

    public static final int main_tab_message = 2131755085;

    public static final int main_tab_my = 2131755086;

    public static final int main_tab_news = 2131755087;

    private string() {}
  }

  public static final class style {
    public static final int BottomDialogAnimation = 2131820814;

    public static final int CardViewCorner = 2131820818;

    public static final int DialogFragmentNoPaddingStyle = 2131820819;

    public static final int MySearchViewTheme = 2131820840;

    public static final int Theme_Belbenor = 2131821089;

    public static final int TopDialogAnimation = 2131821263;

    private style() {}
  }

  public static final class styleable {
    public static final int[] CommonBtn = { 2130903041, 2130903042, 2130903043 };

    public static final int CommonBtn_CommonBtnRadius = 0;

    public static final int CommonBtn_CommonBtnSize = 1;

    public static final int CommonBtn_CommonBtnTitle = 2;

    public static final int[] CommonHeader = { 2130903044, 2130903045, 2130903046 };

    public static final int CommonHeader_CommonHeaderShowAdd = 0;

    public static final int CommonHeader_CommonHeaderTitle = 1;

    public static final int CommonHeader_CommonHeaderTitleColor = 2;

    public static final int[] CommonTag = { 2130903040, 2130903047 };

    public static final int CommonTag_CommonBtnIsActive = 0;

    public static final int CommonTag_CommonTagTitle = 1;

    public static final int[] CommonWhiteBackHeader = { 2130903048, 2130903049, 2130903050 };

    public static final int CommonWhiteBackHeader_CommonWhiteBackHeaderShowAdd = 0;

    public static final int CommonWhiteBackHeader_CommonWhiteBackHeaderTitle = 1;

    public static final int CommonWhiteBackHeader_CommonWhiteBackHeaderTitleColor = 2;

    public static final int[] GameTag = { 2130903051 };

    public static final int GameTag_GameTagType = 0;

    public static final int[] MyTextView = { 2130903052 };

    public static final int MyTextView_MyTextViewRadius = 0;

    public static final int[] RatioImageView = { 2130903531, 2130903584, 2130903585, 2130904314 };

    public static final int RatioImageView_height_to_width_ratio = 0;

    public static final int RatioImageView_is_height_fix_drawable_size_ratio = 1;

    public static final int RatioImageView_is_width_fix_drawable_size_ratio = 2;

    public static final int RatioImageView_width_to_height_ratio = 3;

    public static final int[] RoundCornerLinearLayout = { 2130903053, 2130903054 };

    public static final int RoundCornerLinearLayout_RoundCornerLinearLayoutBgColor = 0;

    public static final int RoundCornerLinearLayout_RoundCornerLinearLayoutCorner = 1;

    private styleable() {}
  }

  public static final class xml {
    public static final int backup_rules = 2131951616;

    public static final int data_extraction_rules = 2131951617;

    public static final int gdt_file_path = 2131951618;

    private xml() {}
  }
}
