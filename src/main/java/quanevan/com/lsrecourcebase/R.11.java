package quanevan.com.lsrecourcebase;

public final class R {

  public static final class string {
    public static final int russian_message_tst_listen_read_homework_had_check_out = 0x7f0f33c0;

    public static final int russian_nodata_message_content_no_homework_to_comment = 0x7f0f33c1;

    public static final int russian_title_bcmedbfscd = 0x7f0f33c2;

    public static final int russian_title_fxdydq = 0x7f0f33c3;

    public static final int russian_title_qkmed = 0x7f0f33c4;

    public static final int russian_title_sfjxtjdmedlb = 0x7f0f33c5;

    public static final int science_button_look = 0x7f0f33c8;

    public static final int science_button_metrial_area = 0x7f0f33c9;

    public static final int science_button_practice = 0x7f0f33ca;

    public static final int science_button_y_du = 0x7f0f33cb;

    public static final int science_button_ydq = 0x7f0f33cc;

    public static final int science_button_ydsq = 0x7f0f33cd;

    public static final int science_description_all_exchange_ng_code_success = 0x7f0f33ce;

    public static final int science_description_all_exchange_ng_code_success_ios = 0x7f0f33cf;

    public static final int science_description_all_level_has_no_active_message = 0x7f0f33d0;

    public static final int science_description_all_level_has_no_active_message_ios = 0x7f0f33d1;

    public static final int science_description_all_level_has_something_active_message = 0x7f0f33d2;

    public static final int science_description_all_level_has_something_active_message_ios = 0x7f0f33d3;

    public static final int science_description_content_all_visible = 0x7f0f33d4;

    public static final int science_description_czzy = 0x7f0f33d5;

    public static final int science_description_do_create_homework_multi_video_step_desc = 0x7f0f33d6;

    public static final int science_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f33d7;

    public static final int science_description_do_create_homework_step_desc = 0x7f0f33d8;

    public static final int science_description_do_create_homework_step_desc_enq_2ios = 0x7f0f33d9;

    public static final int science_description_exchange_ng_code_success = 0x7f0f33da;

    public static final int science_description_exchange_ng_code_success_ios = 0x7f0f33db;

    public static final int science_description_fxkbdydq = 0x7f0f33dc;

    public static final int science_description_have_all_level_ng_code = 0x7f0f33dd;

    public static final int science_description_have_been_exchange_code_ask_for_manager_please = 0x7f0f33de;

    public static final int science_description_have_been_exchange_code_ask_for_manager_please_ios = 0x7f0f33df;

    public static final int science_description_have_been_exchange_code_ask_for_via_code_please = 0x7f0f33e0;

    public static final int science_description_have_been_exchange_code_ask_for_via_code_please_ios = 0x7f0f33e1;

    public static final int science_description_have_ng_code_please_select_input = 0x7f0f33e2;

    public static final int science_description_have_ng_code_please_select_input_ios = 0x7f0f33e3;

    public static final int science_description_have_no_exchange_ng_code = 0x7f0f33e4;

    public static final int science_description_have_one_ng_code_please_input = 0x7f0f33e5;

    public static final int science_description_have_one_ng_code_please_input_ios = 0x7f0f33e6;

    public static final int science_description_hbms_sub = 0x7f0f33e7;

    public static final int science_description_practice = 0x7f0f33e8;

    public static final int science_description_practice_share = 0x7f0f33e9;

    public static final int science_description_qsrzdyzymc = 0x7f0f33ea;

    public static final int science_description_qsrzdyzyms = 0x7f0f33eb;

    public static final int science_description_single_exchange_ng_code_success = 0x7f0f33ec;

    public static final int science_description_single_exchange_ng_code_success_ios = 0x7f0f33ed;

    public static final int science_description_single_level_has_active_message = 0x7f0f33ee;

    public static final int science_description_single_level_has_active_message_ios = 0x7f0f33ef;

    public static final int science_description_single_level_has_no_active_message = 0x7f0f33f0;

    public static final int science_description_single_level_has_no_active_message_ios = 0x7f0f33f1;

    public static final int science_description_study = 0x7f0f33f2;

    public static final int science_description_y_du = 0x7f0f33f3;

    public static final int science_description_ydq = 0x7f0f33f4;

    public static final int science_description_zdylx = 0x7f0f33f5;

    public static final int science_descritpion_read_area_manager = 0x7f0f33f6;

    public static final int science_enum_etasktype_custom = 0x7f0f33f7;

    public static final int science_enum_etasktype_read = 0x7f0f33f8;

    public static final int science_message_dia_clear_all_bookmark = 0x7f0f33f9;

    public static final int science_message_dig_no_content_category_tip = 0x7f0f33fa;

    public static final int science_message_tst_get_read_area = 0x7f0f33fb;

    public static final int science_nodata_message_content_no_homework_to_comment = 0x7f0f33fc;

    public static final int science_title_do_practice_enq_s = 0x7f0f33fd;

    public static final int science_title_do_practice_ios = 0x7f0f33fe;

    public static final int science_title_fxdydq = 0x7f0f33ff;

    public static final int science_title_qkydsq = 0x7f0f3400;

    public static final int science_title_ydsq = 0x7f0f3401;

    public static final int scientific_button_look = 0x7f0f3402;

    public static final int scientific_button_metrial_area = 0x7f0f3403;

    public static final int scientific_button_practice = 0x7f0f3404;

    public static final int scientific_button_y_du = 0x7f0f3405;

    public static final int scientific_button_ydq = 0x7f0f3406;

    public static final int scientific_button_ydsq = 0x7f0f3407;

    public static final int scientific_description_content_all_visible = 0x7f0f3408;

    public static final int scientific_description_czzy = 0x7f0f3409;

    public static final int scientific_description_do_create_homework_multi_video_step_desc = 0x7f0f340a;

    public static final int scientific_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f340b;

    public static final int scientific_description_do_create_homework_step_desc = 0x7f0f340c;

    public static final int scientific_description_do_create_homework_step_desc_enq_2ios = 0x7f0f340d;

    public static final int scientific_description_fxkbdydq = 0x7f0f340e;

    public static final int scientific_description_hbms_sub = 0x7f0f340f;

    public static final int scientific_description_practice = 0x7f0f3410;

    public static final int scientific_description_practice_share = 0x7f0f3411;

    public static final int scientific_description_qsrzdyzymc = 0x7f0f3412;

    public static final int scientific_description_qsrzdyzyms = 0x7f0f3413;

    public static final int scientific_description_study = 0x7f0f3414;

    public static final int scientific_description_y_du = 0x7f0f3415;

    public static final int scientific_description_ydq = 0x7f0f3416;

    public static final int scientific_description_zdylx = 0x7f0f3417;

    public static final int scientific_descritpion_read_area_manager = 0x7f0f3418;

    public static final int scientific_enum_etasktype_custom = 0x7f0f3419;

    public static final int scientific_enum_etasktype_read = 0x7f0f341a;

    public static final int scientific_message_dia_clear_all_bookmark = 0x7f0f341b;

    public static final int scientific_message_dig_no_content_category_tip = 0x7f0f341c;

    public static final int scientific_message_tst_get_read_area = 0x7f0f341d;

    public static final int scientific_nodata_message_content_no_homework_to_comment = 0x7f0f341e;

    public static final int scientific_title_do_practice_enq_s = 0x7f0f341f;

    public static final int scientific_title_do_practice_ios = 0x7f0f3420;

    public static final int scientific_title_fxdydq = 0x7f0f3421;

    public static final int scientific_title_qkydsq = 0x7f0f3422;

    public static final int scientific_title_ydsq = 0x7f0f3423;

    public static final int sinology_button_main_listen_audio = 0x7f0f344b;

    public static final int sinology_button_med = 0x7f0f344c;

    public static final int sinology_button_medzy = 0x7f0f344d;

    public static final int sinology_button_metrial_area = 0x7f0f344e;

    public static final int sinology_button_ydq = 0x7f0f344f;

    public static final int sinology_description_bcmedhd = 0x7f0f3450;

    public static final int sinology_description_bcmedhdkxx_enq_ios = 0x7f0f3451;

    public static final int sinology_description_content_all_visible = 0x7f0f3452;

    public static final int sinology_description_do_create_homework_multi_video_step_desc = 0x7f0f3453;

    public static final int sinology_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f3454;

    public static final int sinology_description_do_create_homework_step_desc = 0x7f0f3455;

    public static final int sinology_description_do_create_homework_step_desc_enq_2ios = 0x7f0f3456;

    public static final int sinology_description_dqmymedzy = 0x7f0f3457;

    public static final int sinology_description_fxkbdydq = 0x7f0f3458;

    public static final int sinology_description_hbms_sub = 0x7f0f3459;

    public static final int sinology_description_manage_sppy = 0x7f0f345a;

    public static final int sinology_description_med = 0x7f0f345b;

    public static final int sinology_description_mtmedkws_sub = 0x7f0f345c;

    public static final int sinology_description_musicplayer_placeholder = 0x7f0f345d;

    public static final int sinology_description_qxtjmedyp = 0x7f0f345e;

    public static final int sinology_description_ydq = 0x7f0f345f;

    public static final int sinology_descritpion_read_area_manager = 0x7f0f3460;

    public static final int sinology_enum_etasktype_listen = 0x7f0f3461;

    public static final int sinology_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f3462;

    public static final int sinology_message_alt_clear_listen_list = 0x7f0f3463;

    public static final int sinology_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f3464;

    public static final int sinology_message_alt_not_add_grinding_works = 0x7f0f3465;

    public static final int sinology_message_alt_remove_from_listen_list_enq_ios = 0x7f0f3466;

    public static final int sinology_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f3467;

    public static final int sinology_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f3468;

    public static final int sinology_message_bbhypbntjd = 0x7f0f3469;

    public static final int sinology_message_dia_clear_listener_list = 0x7f0f346a;

    public static final int sinology_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f346b;

    public static final int sinology_message_dig_no_content_category_tip = 0x7f0f346c;

    public static final int sinology_message_tst_add_content_to_ear_fail_please_later = 0x7f0f346d;

    public static final int sinology_message_tst_add_content_to_ear_success = 0x7f0f346e;

    public static final int sinology_message_tst_add_ear_list_first = 0x7f0f346f;

    public static final int sinology_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f3470;

    public static final int sinology_message_tst_add_to_ear_list_success = 0x7f0f3471;

    public static final int sinology_message_tst_audio_can_only_added_for_grinding_ear = 0x7f0f3472;

    public static final int sinology_message_tst_ear_will_play_min = 0x7f0f3473;

    public static final int sinology_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f3474;

    public static final int sinology_message_tst_get_read_area = 0x7f0f3475;

    public static final int sinology_message_tst_gkwbbhypbntjdm = 0x7f0f3476;

    public static final int sinology_message_tst_listen_homework_had_check_out = 0x7f0f3477;

    public static final int sinology_message_tst_listen_read_homework_had_check_out = 0x7f0f3478;

    public static final int sinology_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f3479;

    public static final int sinology_message_tst_share_no_dubbing_book = 0x7f0f347a;

    public static final int sinology_message_tst_share_nodebbing = 0x7f0f347b;

    public static final int sinology_message_tst_the_type_does_not_support_grinding_ears = 0x7f0f347c;

    public static final int sinology_message_tst_ypkjzntjwm = 0x7f0f347d;

    public static final int sinology_title_bcmedbfscd = 0x7f0f347e;

    public static final int sinology_title_fxdydq = 0x7f0f347f;

    public static final int sinology_title_med = 0x7f0f3480;

    public static final int sinology_title_qkmed = 0x7f0f3481;

    public static final int sinology_title_sfjxtjdmedlb = 0x7f0f3482;

    public static final int sinology_title_xgmedcfcs = 0x7f0f3483;

    public static final int skill_button_bjnr = 0x7f0f3484;

    public static final int skill_button_content_category = 0x7f0f3485;

    public static final int skill_button_czkw = 0x7f0f3486;

    public static final int skill_button_dkkw = 0x7f0f3487;

    public static final int skill_button_fxkw = 0x7f0f3488;

    public static final int skill_button_gbkw = 0x7f0f3489;

    public static final int skill_button_htzzjc = 0x7f0f348a;

    public static final int skill_button_k_ben = 0x7f0f348b;

    public static final int skill_button_main_manage_read_area = 0x7f0f348c;

    public static final int skill_button_main_read_area_stu = 0x7f0f348d;

    public static final int skill_button_main_read_area_tea = 0x7f0f348e;

    public static final int skill_button_med = 0x7f0f348f;

    public static final int skill_button_medzy = 0x7f0f3490;

    public static final int skill_button_metrial_area = 0x7f0f3491;

    public static final int skill_button_practice = 0x7f0f3492;

    public static final int skill_button_qbnr = 0x7f0f3493;

    public static final int skill_button_sckb = 0x7f0f3494;

    public static final int skill_button_sskw = 0x7f0f3495;

    public static final int skill_button_teaching_material = 0x7f0f3496;

    public static final int skill_button_textbook = 0x7f0f3497;

    public static final int skill_button_xxqk = 0x7f0f3498;

    public static final int skill_button_y_du = 0x7f0f3499;

    public static final int skill_button_ydq = 0x7f0f349a;

    public static final int skill_button_ydsq = 0x7f0f349b;

    public static final int skill_button_zzjc = 0x7f0f349c;

    public static final int skill_button_zznr = 0x7f0f349d;

    public static final int skill_description_agc_content = 0x7f0f349e;

    public static final int skill_description_all_metrial_area = 0x7f0f349f;

    public static final int skill_description_bcmedhd = 0x7f0f34a0;

    public static final int skill_description_bcmedhdkxx_enq_ios = 0x7f0f34a1;

    public static final int skill_description_bczzxxhdss = 0x7f0f34a2;

    public static final int skill_description_c_zuo_chuang_share = 0x7f0f34a3;

    public static final int skill_description_can_only_finish_once_in_a_homework_cycle = 0x7f0f34a4;

    public static final int skill_description_class_metrial_area = 0x7f0f34a5;

    public static final int skill_description_content_all_visible = 0x7f0f34a6;

    public static final int skill_description_create = 0x7f0f34a7;

    public static final int skill_description_create_share = 0x7f0f34a8;

    public static final int skill_description_creation_courseware = 0x7f0f34a9;

    public static final int skill_description_dkkw = 0x7f0f34aa;

    public static final int skill_description_dkkwz = 0x7f0f34ab;

    public static final int skill_description_do_create_homework_multi_video_step_desc = 0x7f0f34ac;

    public static final int skill_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f34ad;

    public static final int skill_description_do_create_homework_step_desc = 0x7f0f34ae;

    public static final int skill_description_do_create_homework_step_desc_enq_2ios = 0x7f0f34af;

    public static final int skill_description_do_practise_step_desc = 0x7f0f34b0;

    public static final int skill_description_do_video_homework_multi_video_step_desc_enq_4ios = 0x7f0f34b1;

    public static final int skill_description_do_video_homework_step_desc = 0x7f0f34b2;

    public static final int skill_description_do_video_homework_step_desc_enq_2ios = 0x7f0f34b3;

    public static final int skill_description_dqmymedzy = 0x7f0f34b4;

    public static final int skill_description_dqxhqsrgkb_enq_ios = 0x7f0f34b5;

    public static final int skill_description_dybxzkb = 0x7f0f34b6;

    public static final int skill_description_fxkbdydq = 0x7f0f34b7;

    public static final int skill_description_gbkw = 0x7f0f34b8;

    public static final int skill_description_hbms_sub = 0x7f0f34b9;

    public static final int skill_description_hdkbxsykw = 0x7f0f34ba;

    public static final int skill_description_hqjc = 0x7f0f34bb;

    public static final int skill_description_hqkw = 0x7f0f34bc;

    public static final int skill_description_hqkwxh = 0x7f0f34bd;

    public static final int skill_description_hqzzjc = 0x7f0f34be;

    public static final int skill_description_jcxxtst_enq_ios = 0x7f0f34bf;

    public static final int skill_description_jcxxtst_enq_s = 0x7f0f34c0;

    public static final int skill_description_jrxxfz_enq_ios = 0x7f0f34c1;

    public static final int skill_description_jrxxfz_enq_s = 0x7f0f34c2;

    public static final int skill_description_k_ben = 0x7f0f34c3;

    public static final int skill_description_k_wen = 0x7f0f34c4;

    public static final int skill_description_kbmc = 0x7f0f34c5;

    public static final int skill_description_kbpx = 0x7f0f34c6;

    public static final int skill_description_kwmc = 0x7f0f34c7;

    public static final int skill_description_ljxxkwp_enq_ios = 0x7f0f34c8;

    public static final int skill_description_ljxxkwp_enq_s = 0x7f0f34c9;

    public static final int skill_description_manage_sppy = 0x7f0f34ca;

    public static final int skill_description_med = 0x7f0f34cb;

    public static final int skill_description_mtkws = 0x7f0f34cc;

    public static final int skill_description_mtlxkws_sub = 0x7f0f34cd;

    public static final int skill_description_mtlykws_sub = 0x7f0f34ce;

    public static final int skill_description_mtmedkws_sub = 0x7f0f34cf;

    public static final int skill_description_mtydkws_sub = 0x7f0f34d0;

    public static final int skill_description_myself_creation = 0x7f0f34d1;

    public static final int skill_description_practice = 0x7f0f34d2;

    public static final int skill_description_practice_share = 0x7f0f34d3;

    public static final int skill_description_qsrkbmc = 0x7f0f34d4;

    public static final int skill_description_qsrkwmc = 0x7f0f34d5;

    public static final int skill_description_qsrkwmcjxs = 0x7f0f34d6;

    public static final int skill_description_qxtjmedyp = 0x7f0f34d7;

    public static final int skill_description_s_pin_share = 0x7f0f34d8;

    public static final int skill_description_sckb_shou = 0x7f0f34d9;

    public static final int skill_description_share_lesson_enq_2s = 0x7f0f34da;

    public static final int skill_description_share_lesson_enq_3s = 0x7f0f34db;

    public static final int skill_description_share_product_enq_2s_tea = 0x7f0f34dc;

    public static final int skill_description_share_product_enq_4s_tea = 0x7f0f34dd;

    public static final int skill_description_srkbmc = 0x7f0f34de;

    public static final int skill_description_sskb = 0x7f0f34df;

    public static final int skill_description_study_auto = 0x7f0f34e0;

    public static final int skill_description_tjkb = 0x7f0f34e1;

    public static final int skill_description_y_du = 0x7f0f34e2;

    public static final int skill_description_ydq = 0x7f0f34e3;

    public static final int skill_description_ydsj = 0x7f0f34e4;

    public static final int skill_description_zzsckb = 0x7f0f34e5;

    public static final int skill_descritpion_read_area_manager = 0x7f0f34e6;

    public static final int skill_do_video_homework_multi_video_step_desc = 0x7f0f34e7;

    public static final int skill_enum_etasktype_listen = 0x7f0f34e8;

    public static final int skill_enum_etasktype_practice = 0x7f0f34e9;

    public static final int skill_enum_etasktype_read = 0x7f0f34ea;

    public static final int skill_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f34eb;

    public static final int skill_message_alt_book_sort_please_enter_book_num = 0x7f0f34ec;

    public static final int skill_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f34ed;

    public static final int skill_message_alt_catagory_sort_please_enter_book_num = 0x7f0f34ee;

    public static final int skill_message_alt_clear_cache = 0x7f0f34ef;

    public static final int skill_message_alt_delete_book_success = 0x7f0f34f0;

    public static final int skill_message_alt_delete_some_book_failed = 0x7f0f34f1;

    public static final int skill_message_alt_finish_and_play_first_lesson = 0x7f0f34f2;

    public static final int skill_message_alt_not_add_grinding_works = 0x7f0f34f3;

    public static final int skill_message_alt_select_lesson_enq_ios = 0x7f0f34f4;

    public static final int skill_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f34f5;

    public static final int skill_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f34f6;

    public static final int skill_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f34f7;

    public static final int skill_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f34f8;

    public static final int skill_message_alt_story_view_load_story_failed = 0x7f0f34f9;

    public static final int skill_message_bbhypbntjd = 0x7f0f34fa;

    public static final int skill_message_dia_clear_all_bookmark = 0x7f0f34fb;

    public static final int skill_message_dia_delete_select_book = 0x7f0f34fc;

    public static final int skill_message_dia_delete_self_book_right = 0x7f0f34fd;

    public static final int skill_message_dia_share_self_book_to = 0x7f0f34fe;

    public static final int skill_message_dia_share_self_book_to_enq_s = 0x7f0f34ff;

    public static final int skill_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f3500;

    public static final int skill_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f3501;

    public static final int skill_message_dia_what_repeat_number = 0x7f0f3502;

    public static final int skill_message_dig_book_content = 0x7f0f3503;

    public static final int skill_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f3504;

    public static final int skill_message_dig_fxkbg = 0x7f0f3505;

    public static final int skill_message_dig_no_content_category_tip = 0x7f0f3506;

    public static final int skill_message_dig_share_book_to_enq_s = 0x7f0f3507;

    public static final int skill_message_dig_share_lesson_enq_2s = 0x7f0f3508;

    public static final int skill_message_dig_share_selected_content_to_user_enq_s = 0x7f0f3509;

    public static final int skill_message_dig_study_clock_note_way = 0x7f0f350a;

    public static final int skill_message_dig_study_clock_start_time_note = 0x7f0f350b;

    public static final int skill_message_dig_xzkw = 0x7f0f350c;

    public static final int skill_message_lesson_unsupport_record = 0x7f0f350d;

    public static final int skill_message_nocanscreen_one_more = 0x7f0f350e;

    public static final int skill_message_nocanscreen_one_one = 0x7f0f350f;

    public static final int skill_message_sxkwzyxkw = 0x7f0f3510;

    public static final int skill_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f3511;

    public static final int skill_message_tst_add_textbook = 0x7f0f3512;

    public static final int skill_message_tst_audio_can_only_added_for_grinding_ear = 0x7f0f3513;

    public static final int skill_message_tst_book_nonexistence_text_enq_s = 0x7f0f3514;

    public static final int skill_message_tst_book_open_fail_try_later = 0x7f0f3515;

    public static final int skill_message_tst_book_unsupport_evaluating = 0x7f0f3516;

    public static final int skill_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f3517;

    public static final int skill_message_tst_choose_textbook_failed = 0x7f0f3518;

    public static final int skill_message_tst_download_book_fail = 0x7f0f3519;

    public static final int skill_message_tst_download_book_fail_again = 0x7f0f351a;

    public static final int skill_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f351b;

    public static final int skill_message_tst_exam_deleted_warning = 0x7f0f351c;

    public static final int skill_message_tst_get_book = 0x7f0f351d;

    public static final int skill_message_tst_get_read_area = 0x7f0f351e;

    public static final int skill_message_tst_gkwbbhypbntjdb = 0x7f0f351f;

    public static final int skill_message_tst_gkwbbhypbntjdm = 0x7f0f3520;

    public static final int skill_message_tst_hqkbxsykw = 0x7f0f3521;

    public static final int skill_message_tst_hqkwxx = 0x7f0f3522;

    public static final int skill_message_tst_hqzpszkb = 0x7f0f3523;

    public static final int skill_message_tst_hqzznr = 0x7f0f3524;

    public static final int skill_message_tst_input_bookName = 0x7f0f3525;

    public static final int skill_message_tst_input_right_book_num = 0x7f0f3526;

    public static final int skill_message_tst_lesson_has_not_exam = 0x7f0f3527;

    public static final int skill_message_tst_listen_homework_had_check_out = 0x7f0f3528;

    public static final int skill_message_tst_listen_read_homework_had_check_out = 0x7f0f3529;

    public static final int skill_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f352a;

    public static final int skill_message_tst_not_contain_images_not_added_recording_job = 0x7f0f352b;

    public static final int skill_message_tst_not_selecte_lesson = 0x7f0f352c;

    public static final int skill_message_tst_please_choose_textbook = 0x7f0f352d;

    public static final int skill_message_tst_please_choose_textbook_first = 0x7f0f352e;

    public static final int skill_message_tst_record_screen_device_invalid = 0x7f0f352f;

    public static final int skill_message_tst_record_screen_device_not_support = 0x7f0f3530;

    public static final int skill_message_tst_record_screen_device_not_support_one = 0x7f0f3531;

    public static final int skill_message_tst_record_screen_device_not_support_one_ios = 0x7f0f3532;

    public static final int skill_message_tst_record_screen_sys_not_support = 0x7f0f3533;

    public static final int skill_message_tst_record_screen_version_low = 0x7f0f3534;

    public static final int skill_message_tst_record_screen_version_low_one = 0x7f0f3535;

    public static final int skill_message_tst_select_at_least_one_lesson = 0x7f0f3536;

    public static final int skill_message_tst_select_end_book = 0x7f0f3537;

    public static final int skill_message_tst_select_start_book = 0x7f0f3538;
  }
}
