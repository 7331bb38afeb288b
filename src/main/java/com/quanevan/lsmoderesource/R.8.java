package com.quanevan.lsmoderesource;

public final class R {

    public static final class string {
		public static final int tennis_title_ydsq = 0x7f0f3a83;

		public static final int thai_language_button_main_listen_audio = 0x7f0f3a89;
		public static final int thai_language_button_med = 0x7f0f3a8a;
		public static final int thai_language_button_metrial_area = 0x7f0f3a8b;
		public static final int thai_language_button_ydq = 0x7f0f3a8c;
		public static final int thai_language_description_content_all_visible = 0x7f0f3a8d;
		public static final int thai_language_description_do_create_homework_multi_video_step_desc = 0x7f0f3a8e;
		public static final int thai_language_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f3a8f;
		public static final int thai_language_description_do_create_homework_step_desc = 0x7f0f3a90;
		public static final int thai_language_description_do_create_homework_step_desc_enq_2ios = 0x7f0f3a91;
		public static final int thai_language_description_fxkbdydq = 0x7f0f3a92;
		public static final int thai_language_description_hbms_sub = 0x7f0f3a93;
		public static final int thai_language_description_manage_sppy = 0x7f0f3a94;
		public static final int thai_language_description_mtmedkws_sub = 0x7f0f3a95;
		public static final int thai_language_description_musicplayer_placeholder = 0x7f0f3a96;
		public static final int thai_language_description_ydq = 0x7f0f3a97;
		public static final int thai_language_descritpion_read_area_manager = 0x7f0f3a98;

		public static final int thai_language_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f3a99;
		public static final int thai_language_message_alt_clear_listen_list = 0x7f0f3a9a;
		public static final int thai_language_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f3a9b;
		public static final int thai_language_message_alt_remove_from_listen_list_enq_ios = 0x7f0f3a9c;
		public static final int thai_language_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f3a9d;
		public static final int thai_language_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f3a9e;
		public static final int thai_language_message_dia_clear_listener_list = 0x7f0f3a9f;
		public static final int thai_language_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f3aa0;
		public static final int thai_language_message_dig_no_content_category_tip = 0x7f0f3aa1;
		public static final int thai_language_message_tst_add_content_to_ear_fail_please_later = 0x7f0f3aa2;
		public static final int thai_language_message_tst_add_content_to_ear_success = 0x7f0f3aa3;
		public static final int thai_language_message_tst_add_ear_list_first = 0x7f0f3aa4;
		public static final int thai_language_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f3aa5;
		public static final int thai_language_message_tst_add_to_ear_list_success = 0x7f0f3aa6;
		public static final int thai_language_message_tst_ear_will_play_min = 0x7f0f3aa7;
		public static final int thai_language_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f3aa8;
		public static final int thai_language_message_tst_get_read_area = 0x7f0f3aa9;
		public static final int thai_language_message_tst_listen_homework_had_check_out = 0x7f0f3aaa;
		public static final int thai_language_message_tst_listen_read_homework_had_check_out = 0x7f0f3aab;

		public static final int thai_language_nodata_message_content_no_homework_to_comment = 0x7f0f3aac;

		public static final int thai_language_title_bcmedbfscd = 0x7f0f3aad;
		public static final int thai_language_title_fxdydq = 0x7f0f3aae;
		public static final int thai_language_title_qkmed = 0x7f0f3aaf;
		public static final int thai_language_title_sfjxtjdmedlb = 0x7f0f3ab0;

		public static final int usa_chinese_button_gljc = 0x7f0f3dea;
		public static final int usa_chinese_description_hqgljc = 0x7f0f3deb;
		public static final int usa_chinese_description_public_metrial_area = 0x7f0f3dec;
		public static final int usa_chinese_message_dig_public_content_manage_explain = 0x7f0f3ded;
		public static final int usa_chinese_title_cgljcktj = 0x7f0f3dee;
		public static final int usa_chinese_title_cgljcktjnr = 0x7f0f3def;
		public static final int usa_chinese_title_gljc = 0x7f0f3df0;

		public static final int wdirector_button_bjnr = 0x7f0f3dfc;
		public static final int wdirector_button_content_category = 0x7f0f3dfd;
		public static final int wdirector_button_czkw = 0x7f0f3dfe;
		public static final int wdirector_button_dkkw = 0x7f0f3dff;
		public static final int wdirector_button_gbkw = 0x7f0f3e00;
		public static final int wdirector_button_htzzjc = 0x7f0f3e01;
		public static final int wdirector_button_k_ben = 0x7f0f3e02;
		public static final int wdirector_button_look = 0x7f0f3e03;
		public static final int wdirector_button_main_manage_read_area = 0x7f0f3e04;
		public static final int wdirector_button_main_read_area_stu = 0x7f0f3e05;
		public static final int wdirector_button_main_read_area_tea = 0x7f0f3e06;
		public static final int wdirector_button_metrial_area = 0x7f0f3e07;
		public static final int wdirector_button_practice = 0x7f0f3e08;
		public static final int wdirector_button_qbnr = 0x7f0f3e09;
		public static final int wdirector_button_sckb = 0x7f0f3e0a;
		public static final int wdirector_button_teaching_material = 0x7f0f3e0b;
		public static final int wdirector_button_textbook = 0x7f0f3e0c;
		public static final int wdirector_button_xxqk = 0x7f0f3e0d;
		public static final int wdirector_button_y_du = 0x7f0f3e0e;
		public static final int wdirector_button_ydq = 0x7f0f3e0f;
		public static final int wdirector_button_ydsq = 0x7f0f3e10;
		public static final int wdirector_button_zzjc = 0x7f0f3e11;
		public static final int wdirector_button_zznr = 0x7f0f3e12;
		public static final int wdirector_description_agc_content = 0x7f0f3e13;
		public static final int wdirector_description_all_metrial_area = 0x7f0f3e14;
		public static final int wdirector_description_bczzxxhdss = 0x7f0f3e15;
		public static final int wdirector_description_c_zuo_chuang = 0x7f0f3e16;
		public static final int wdirector_description_class_metrial_area = 0x7f0f3e17;
		public static final int wdirector_description_content_all_visible = 0x7f0f3e18;
		public static final int wdirector_description_creation_courseware = 0x7f0f3e19;
		public static final int wdirector_description_czzy = 0x7f0f3e1a;
		public static final int wdirector_description_dkkw = 0x7f0f3e1b;
		public static final int wdirector_description_dkkwz = 0x7f0f3e1c;

		public static final int wdirector_description_do_create_homework_multi_video_step_desc = 0x7f0f3e1d;
		public static final int wdirector_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f3e1e;

		public static final int wdirector_description_do_create_homework_step_desc = 0x7f0f3e1f;
		public static final int wdirector_description_do_create_homework_step_desc_enq_2ios = 0x7f0f3e20;

		public static final int wdirector_description_do_practise_step_desc = 0x7f0f3e21;

		public static final int wdirector_description_dqxhqsrgkb_enq_ios = 0x7f0f3e22;
		public static final int wdirector_description_dybxzkb = 0x7f0f3e23;

		public static final int wdirector_description_fxkbdydq = 0x7f0f3e24;

		public static final int wdirector_description_gbkw = 0x7f0f3e25;
		public static final int wdirector_description_hbms_sub = 0x7f0f3e26;
		public static final int wdirector_description_hdkbxsykw = 0x7f0f3e27;
		public static final int wdirector_description_hqjc = 0x7f0f3e28;
		public static final int wdirector_description_hqkw = 0x7f0f3e29;
		public static final int wdirector_description_hqkwxh = 0x7f0f3e2a;
		public static final int wdirector_description_hqzzjc = 0x7f0f3e2b;
		public static final int wdirector_description_jcxxtst_enq_ios = 0x7f0f3e2c;
		public static final int wdirector_description_jcxxtst_enq_s = 0x7f0f3e2d;
		public static final int wdirector_description_jrxxfz_enq_ios = 0x7f0f3e2e;
		public static final int wdirector_description_jrxxfz_enq_s = 0x7f0f3e2f;
		public static final int wdirector_description_k_ben = 0x7f0f3e30;
		public static final int wdirector_description_k_wen = 0x7f0f3e31;

		public static final int wdirector_description_kbmc = 0x7f0f3e32;
		public static final int wdirector_description_kbpx = 0x7f0f3e33;
		public static final int wdirector_description_kwmc = 0x7f0f3e34;
		public static final int wdirector_description_ljxxkwp_enq_ios = 0x7f0f3e35;

		public static final int wdirector_description_ljxxkwp_enq_s = 0x7f0f3e36;

		public static final int wdirector_description_mtkws = 0x7f0f3e37;
		public static final int wdirector_description_mtlxkws_sub = 0x7f0f3e38;
		public static final int wdirector_description_mtlykws_sub = 0x7f0f3e39;
		public static final int wdirector_description_mtmedkws_sub = 0x7f0f3e3a;
		public static final int wdirector_description_mtydkws_sub = 0x7f0f3e3b;
		public static final int wdirector_description_practice = 0x7f0f3e3c;
		public static final int wdirector_description_practice_share = 0x7f0f3e3d;

		public static final int wdirector_description_qsrkbmc = 0x7f0f3e3e;
		public static final int wdirector_description_qsrkwmc = 0x7f0f3e3f;
		public static final int wdirector_description_qsrkwmcjxs = 0x7f0f3e40;
		public static final int wdirector_description_qsrzdyzymc = 0x7f0f3e41;

		public static final int wdirector_description_sckb_shou = 0x7f0f3e42;

		public static final int wdirector_description_share_lesson_enq_2s = 0x7f0f3e43;
		public static final int wdirector_description_share_lesson_enq_3s = 0x7f0f3e44;
		public static final int wdirector_description_share_product_enq_2s_tea = 0x7f0f3e45;
		public static final int wdirector_description_share_product_enq_4s_tea = 0x7f0f3e46;

		public static final int wdirector_description_srkbmc = 0x7f0f3e47;

		public static final int wdirector_description_sskb = 0x7f0f3e48;

		public static final int wdirector_description_study = 0x7f0f3e49;
		public static final int wdirector_description_study_auto = 0x7f0f3e4a;

		public static final int wdirector_description_tjkb = 0x7f0f3e4b;
		public static final int wdirector_description_y_du = 0x7f0f3e4c;
		public static final int wdirector_description_ydq = 0x7f0f3e4d;
		public static final int wdirector_description_ydsj = 0x7f0f3e4e;
		public static final int wdirector_description_zzsckb = 0x7f0f3e4f;
		public static final int wdirector_descritpion_read_area_manager = 0x7f0f3e50;

		public static final int wdirector_enum_etasktype_custom = 0x7f0f3e51;
		public static final int wdirector_enum_etasktype_read = 0x7f0f3e52;

		public static final int wdirector_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f3e53;
		public static final int wdirector_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f3e54;
		public static final int wdirector_message_alt_book_sort_please_enter_book_num = 0x7f0f3e55;
		public static final int wdirector_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f3e56;
		public static final int wdirector_message_alt_catagory_sort_please_enter_book_num = 0x7f0f3e57;
		public static final int wdirector_message_alt_clear_cache = 0x7f0f3e58;
		public static final int wdirector_message_alt_delete_book_success = 0x7f0f3e59;
		public static final int wdirector_message_alt_delete_some_book_failed = 0x7f0f3e5a;
		public static final int wdirector_message_alt_finish_and_play_first_lesson = 0x7f0f3e5b;
		public static final int wdirector_message_alt_select_lesson_enq_ios = 0x7f0f3e5c;
		public static final int wdirector_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f3e5d;
		public static final int wdirector_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f3e5e;
		public static final int wdirector_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f3e5f;
		public static final int wdirector_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f3e60;
		public static final int wdirector_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f3e61;
		public static final int wdirector_message_alt_story_view_load_story_failed = 0x7f0f3e62;
		public static final int wdirector_message_dia_clear_all_bookmark = 0x7f0f3e63;
		public static final int wdirector_message_dia_delete_select_book = 0x7f0f3e64;
		public static final int wdirector_message_dia_delete_self_book_right = 0x7f0f3e65;
		public static final int wdirector_message_dia_share_self_book_to = 0x7f0f3e66;
		public static final int wdirector_message_dia_share_self_book_to_enq_s = 0x7f0f3e67;
		public static final int wdirector_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f3e68;
		public static final int wdirector_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f3e69;
		public static final int wdirector_message_dia_what_repeat_number = 0x7f0f3e6a;

		public static final int wdirector_message_dig_book_content = 0x7f0f3e6b;
		public static final int wdirector_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f3e6c;
		public static final int wdirector_message_dig_fxkbg = 0x7f0f3e6d;
		public static final int wdirector_message_dig_no_content_category_tip = 0x7f0f3e6e;
		public static final int wdirector_message_dig_share_book_to_enq_s = 0x7f0f3e6f;
		public static final int wdirector_message_dig_share_lesson_enq_2s = 0x7f0f3e70;
		public static final int wdirector_message_dig_share_selected_content_to_user_enq_s = 0x7f0f3e71;
		public static final int wdirector_message_dig_study_clock_note_way = 0x7f0f3e72;
		public static final int wdirector_message_dig_study_clock_start_time_note = 0x7f0f3e73;
		public static final int wdirector_message_dig_xzkw = 0x7f0f3e74;

		public static final int wdirector_message_lesson_unsupport_record = 0x7f0f3e75;
		public static final int wdirector_message_nocanscreen_one_more = 0x7f0f3e76;
		public static final int wdirector_message_nocanscreen_one_one = 0x7f0f3e77;

		public static final int wdirector_message_sxkwzyxkw = 0x7f0f3e78;
		public static final int wdirector_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f3e79;
		public static final int wdirector_message_tst_add_textbook = 0x7f0f3e7a;
		public static final int wdirector_message_tst_book_nonexistence_text_enq_s = 0x7f0f3e7b;
		public static final int wdirector_message_tst_book_open_fail_try_later = 0x7f0f3e7c;
		public static final int wdirector_message_tst_book_unsupport_evaluating = 0x7f0f3e7d;
		public static final int wdirector_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f3e7e;
		public static final int wdirector_message_tst_choose_textbook_failed = 0x7f0f3e7f;
		public static final int wdirector_message_tst_download_book_fail = 0x7f0f3e80;
		public static final int wdirector_message_tst_download_book_fail_again = 0x7f0f3e81;
		public static final int wdirector_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f3e82;
		public static final int wdirector_message_tst_exam_deleted_warning = 0x7f0f3e83;
		public static final int wdirector_message_tst_get_book = 0x7f0f3e84;
		public static final int wdirector_message_tst_get_read_area = 0x7f0f3e85;
		public static final int wdirector_message_tst_gkwbbhypbntjdb = 0x7f0f3e86;
		public static final int wdirector_message_tst_gkwbbhypbntjdm = 0x7f0f3e87;
		public static final int wdirector_message_tst_hqkbxsykw = 0x7f0f3e88;
		public static final int wdirector_message_tst_hqkwxx = 0x7f0f3e89;
		public static final int wdirector_message_tst_hqzpszkb = 0x7f0f3e8a;
		public static final int wdirector_message_tst_hqzznr = 0x7f0f3e8b;
		public static final int wdirector_message_tst_input_bookName = 0x7f0f3e8c;
		public static final int wdirector_message_tst_input_right_book_num = 0x7f0f3e8d;
		public static final int wdirector_message_tst_lesson_has_not_exam = 0x7f0f3e8e;
		public static final int wdirector_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f3e8f;
		public static final int wdirector_message_tst_not_contain_images_not_added_recording_job = 0x7f0f3e90;
		public static final int wdirector_message_tst_not_selecte_lesson = 0x7f0f3e91;
		public static final int wdirector_message_tst_please_choose_textbook = 0x7f0f3e92;
		public static final int wdirector_message_tst_please_choose_textbook_first = 0x7f0f3e93;
		public static final int wdirector_message_tst_record_screen_device_invalid = 0x7f0f3e94;
		public static final int wdirector_message_tst_record_screen_device_not_support = 0x7f0f3e95;
		public static final int wdirector_message_tst_record_screen_device_not_support_one = 0x7f0f3e96;
		public static final int wdirector_message_tst_record_screen_device_not_support_one_ios = 0x7f0f3e97;
		public static final int wdirector_message_tst_record_screen_sys_not_support = 0x7f0f3e98;
		public static final int wdirector_message_tst_record_screen_version_low = 0x7f0f3e99;
		public static final int wdirector_message_tst_record_screen_version_low_one = 0x7f0f3e9a;
		public static final int wdirector_message_tst_select_at_least_one_lesson = 0x7f0f3e9b;
		public static final int wdirector_message_tst_select_end_book = 0x7f0f3e9c;
		public static final int wdirector_message_tst_select_start_book = 0x7f0f3e9d;
		public static final int wdirector_message_tst_share_book = 0x7f0f3e9e;
		public static final int wdirector_message_tst_share_lesson = 0x7f0f3e9f;
		public static final int wdirector_message_tst_share_no_read_book = 0x7f0f3ea0;
		public static final int wdirector_message_tst_share_to_user_create_content_enq_s = 0x7f0f3ea1;
		public static final int wdirector_message_tst_share_to_user_create_content_ios = 0x7f0f3ea2;
		public static final int wdirector_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f3ea3;
		public static final int wdirector_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f3ea4;
		public static final int wdirector_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f3ea5;
		public static final int wdirector_message_zwgxzydkw = 0x7f0f3ea6;
		public static final int wdirector_nodata_message_book_list = 0x7f0f3ea7;
		public static final int wdirector_nodata_message_content_class_content_stx = 0x7f0f3ea8;
		public static final int wdirector_nodata_message_content_content_manage_admin_stx = 0x7f0f3ea9;
		public static final int wdirector_nodata_message_content_content_manage_stx = 0x7f0f3eaa;
		public static final int wdirector_nodata_message_content_content_manage_tea_stx = 0x7f0f3eab;
		public static final int wdirector_nodata_message_content_mine_creation_work_stx = 0x7f0f3eac;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f3ead;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f3eae;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f3eaf;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f3eb0;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f3eb1;
		public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f3eb2;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet = 0x7f0f3eb3;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f3eb4;
		public static final int wdirector_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f3eb5;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f3eb6;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f3eb7;
		public static final int wdirector_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f3eb8;
		public static final int wdirector_nodata_message_content_no_homework_to_comment = 0x7f0f3eb9;
		public static final int wdirector_nodata_message_content_no_own_made_textbook_yet = 0x7f0f3eba;
		public static final int wdirector_nodata_message_content_no_read_history_yet_admin = 0x7f0f3ebb;
		public static final int wdirector_nodata_message_content_no_read_history_yet_stu = 0x7f0f3ebc;
		public static final int wdirector_nodata_message_content_no_read_history_yet_tea = 0x7f0f3ebd;
		public static final int wdirector_nodata_message_content_no_record_work_yet = 0x7f0f3ebe;
		public static final int wdirector_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f3ebf;
		public static final int wdirector_nodata_message_content_online_no_creat_record_yet = 0x7f0f3ec0;
		public static final int wdirector_nodata_message_content_read_record_stx = 0x7f0f3ec1;
		public static final int wdirector_nodata_message_content_tea_no_creation_work_yet = 0x7f0f3ec2;
		public static final int wdirector_nodata_message_header_no_creation_work_yet = 0x7f0f3ec3;
		public static final int wdirector_nodata_message_header_no_creation_work_yet_tea = 0x7f0f3ec4;
		public static final int wdirector_nodata_message_header_no_own_made_textbook_yet = 0x7f0f3ec5;
		public static final int wdirector_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f3ec6;
		public static final int wdirector_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f3ec7;
		public static final int wdirector_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f3ec8;
		public static final int wdirector_nodata_message_header_tea_no_creation_work_yet = 0x7f0f3ec9;
		public static final int wdirector_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f3eca;
		public static final int wdirector_title_content_category = 0x7f0f3ecb;

		public static final int wdirector_title_create_book = 0x7f0f3ecc;
		public static final int wdirector_title_creation_courseware = 0x7f0f3ecd;
		public static final int wdirector_title_cxyqbnrtj_enq_ios = 0x7f0f3ece;
		public static final int wdirector_title_cxyqbnrtj_enq_s = 0x7f0f3ecf;
		public static final int wdirector_title_czznrtjd = 0x7f0f3ed0;
		public static final int wdirector_title_czznrtjd_enq_s = 0x7f0f3ed1;
		public static final int wdirector_title_czzp = 0x7f0f3ed2;
		public static final int wdirector_title_czzp_stu = 0x7f0f3ed3;
		public static final int wdirector_title_dfxkw_enq_2ios = 0x7f0f3ed4;

		public static final int wdirector_title_dfxkw_enq_3ios = 0x7f0f3ed5;
		public static final int wdirector_title_dig_srkwmc = 0x7f0f3ed6;
		public static final int wdirector_title_do_practice_enq_s = 0x7f0f3ed7;
		public static final int wdirector_title_do_practice_ios = 0x7f0f3ed8;

		public static final int wdirector_title_fxdydq = 0x7f0f3ed9;

		public static final int wdirector_title_fxkb = 0x7f0f3eda;
		public static final int wdirector_title_fxkw = 0x7f0f3edb;
		public static final int wdirector_title_fxkw_enq_2ios = 0x7f0f3edc;
		public static final int wdirector_title_fxkw_enq_ios = 0x7f0f3edd;
		public static final int wdirector_title_jczzxtlynr = 0x7f0f3ede;
		public static final int wdirector_title_jzkb = 0x7f0f3edf;
		public static final int wdirector_title_jzkw = 0x7f0f3ee0;
		public static final int wdirector_title_k_ben = 0x7f0f3ee1;
		public static final int wdirector_title_learning_situation_enq_ios = 0x7f0f3ee2;

		public static final int wdirector_title_manager_metrial = 0x7f0f3ee3;
		public static final int wdirector_title_qbnr = 0x7f0f3ee4;
		public static final int wdirector_title_qbnrjglykj = 0x7f0f3ee5;
		public static final int wdirector_title_qkydsq = 0x7f0f3ee6;
		public static final int wdirector_title_qskw = 0x7f0f3ee7;
		public static final int wdirector_title_sckb_shou = 0x7f0f3ee8;
		public static final int wdirector_title_select_creation_work_mode_tea = 0x7f0f3ee9;
		public static final int wdirector_title_self_learning = 0x7f0f3eea;
		public static final int wdirector_title_teaching = 0x7f0f3eeb;
		public static final int wdirector_title_type_xxqk_enq_s = 0x7f0f3eec;

		public static final int wdirector_title_wypqdikwjz = 0x7f0f3eed;
		public static final int wdirector_title_xxqbnr = 0x7f0f3eee;
		public static final int wdirector_title_xxqbnrjgly = 0x7f0f3eef;
		public static final int wdirector_title_xzkb = 0x7f0f3ef0;
		public static final int wdirector_title_xzkbsb = 0x7f0f3ef1;
		public static final int wdirector_title_xzkw = 0x7f0f3ef2;

		public static final int wdirector_title_ydsq = 0x7f0f3ef3;

		private string() {}
	}
}
