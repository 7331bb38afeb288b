package com.example.lsresource;

/*
 * String resource identifiers for the bprotocol and brain message, title, button and
 * description groups.
 */
public final class R {

	public static final class string {

		public static final int bprotocol_message_alt_share_selected_content_to_collection_enq_2ios = 0x7F0F069C;

		public static final int bprotocol_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7F0F069D;

		public static final int bprotocol_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7F0F069E;

		public static final int bprotocol_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7F0F069F;

		public static final int bprotocol_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7F0F06A0;

		public static final int bprotocol_message_alt_story_view_load_story_failed = 0x7F0F06A1;

		public static final int bprotocol_message_dia_clear_all_bookmark = 0x7F0F06A2;

		public static final int bprotocol_message_dia_delete_select_book = 0x7F0F06A3;

		public static final int bprotocol_message_dia_delete_self_book_right = 0x7F0F06A4;

		public static final int bprotocol_message_dia_share_self_book_to = 0x7F0F06A5;

		public static final int bprotocol_message_dia_share_self_book_to_enq_s = 0x7F0F06A6;

		public static final int bprotocol_message_dia_show_current_num_input_book_new_num_enq_d = 0x7F0F06A7;

		public static final int bprotocol_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7F0F06A8;

		public static final int bprotocol_message_dia_what_repeat_number = 0x7F0F06A9;

		public static final int bprotocol_message_dig_book_content = 0x7F0F06AA;

		public static final int bprotocol_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7F0F06AB;

		public static final int bprotocol_message_dig_fxkbg = 0x7F0F06AC;

		public static final int bprotocol_message_dig_no_content_category_tip = 0x7F0F06AD;

		public static final int bprotocol_message_dig_share_book_to_enq_s = 0x7F0F06AE;

		public static final int bprotocol_message_dig_share_lesson_enq_2s = 0x7F0F06AF;

		public static final int bprotocol_message_dig_share_selected_content_to_user_enq_s = 0x7F0F06B0;

		public static final int bprotocol_message_dig_study_clock_note_way = 0x7F0F06B1;

		public static final int bprotocol_message_dig_study_clock_start_time_note = 0x7F0F06B2;

		public static final int bprotocol_message_dig_xzkw = 0x7F0F06B3;

		public static final int bprotocol_message_lesson_unsupport_record = 0x7F0F06B4;

		public static final int bprotocol_message_nocanscreen_one_more = 0x7F0F06B5;

		public static final int bprotocol_message_nocanscreen_one_one = 0x7F0F06B6;

		public static final int bprotocol_message_sxkwzyxkw = 0x7F0F06B7;

		public static final int bprotocol_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7F0F06B8;

		public static final int bprotocol_message_tst_add_textbook = 0x7F0F06B9;

		public static final int bprotocol_message_tst_book_nonexistence_text_enq_s = 0x7F0F06BA;

		public static final int bprotocol_message_tst_book_open_fail_try_later = 0x7F0F06BB;

		public static final int bprotocol_message_tst_book_unsupport_evaluating = 0x7F0F06BC;

		public static final int bprotocol_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7F0F06BD;

		public static final int bprotocol_message_tst_choose_textbook_failed = 0x7F0F06BE;

		public static final int bprotocol_message_tst_download_book_fail = 0x7F0F06BF;

		public static final int bprotocol_message_tst_download_book_fail_again = 0x7F0F06C0;

		public static final int bprotocol_message_tst_end_text_must_be_after_the_starting_text = 0x7F0F06C1;

		public static final int bprotocol_message_tst_exam_deleted_warning = 0x7F0F06C2;

		public static final int bprotocol_message_tst_get_book = 0x7F0F06C3;

		public static final int bprotocol_message_tst_get_read_area = 0x7F0F06C4;

		public static final int bprotocol_message_tst_gkwbbhypbntjdb = 0x7F0F06C5;

		public static final int bprotocol_message_tst_gkwbbhypbntjdm = 0x7F0F06C6;

		public static final int bprotocol_message_tst_hqkbxsykw = 0x7F0F06C7;

		public static final int bprotocol_message_tst_hqkwxx = 0x7F0F06C8;

		public static final int bprotocol_message_tst_hqzpszkb = 0x7F0F06C9;

		public static final int bprotocol_message_tst_hqzznr = 0x7F0F06CA;

		public static final int bprotocol_message_tst_input_bookName = 0x7F0F06CB;

		public static final int bprotocol_message_tst_input_right_book_num = 0x7F0F06CC;

		public static final int bprotocol_message_tst_lesson_has_not_exam = 0x7F0F06CD;

		public static final int bprotocol_message_tst_not_contain_audio_not_added_grinding_ears = 0x7F0F06CE;

		public static final int bprotocol_message_tst_not_contain_images_not_added_recording_job = 0x7F0F06CF;

		public static final int bprotocol_message_tst_not_selecte_lesson = 0x7F0F06D0;

		public static final int bprotocol_message_tst_please_choose_textbook = 0x7F0F06D1;

		public static final int bprotocol_message_tst_please_choose_textbook_first = 0x7F0F06D2;

		public static final int bprotocol_message_tst_record_screen_device_invalid = 0x7F0F06D3;

		public static final int bprotocol_message_tst_record_screen_device_not_support = 0x7F0F06D4;

		public static final int bprotocol_message_tst_record_screen_device_not_support_one = 0x7F0F06D5;

		public static final int bprotocol_message_tst_record_screen_device_not_support_one_ios = 0x7F0F06D6;

		public static final int bprotocol_message_tst_record_screen_sys_not_support = 0x7F0F06D7;

		public static final int bprotocol_message_tst_record_screen_version_low = 0x7F0F06D8;

		public static final int bprotocol_message_tst_record_screen_version_low_one = 0x7F0F06D9;

		public static final int bprotocol_message_tst_select_at_least_one_lesson = 0x7F0F06DA;

		public static final int bprotocol_message_tst_select_end_book = 0x7F0F06DB;

		public static final int bprotocol_message_tst_select_start_book = 0x7F0F06DC;

		public static final int bprotocol_message_tst_share_book = 0x7F0F06DD;

		public static final int bprotocol_message_tst_share_lesson = 0x7F0F06DE;

		public static final int bprotocol_message_tst_share_no_read_book = 0x7F0F06DF;

		public static final int bprotocol_message_tst_share_to_user_create_content_enq_s = 0x7F0F06E0;

		public static final int bprotocol_message_tst_share_to_user_create_content_ios = 0x7F0F06E1;

		public static final int bprotocol_message_tst_starting_text_must_be_before_the_end_text = 0x7F0F06E2;

		public static final int bprotocol_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7F0F06E3;

		public static final int bprotocol_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7F0F06E4;

		public static final int bprotocol_message_zwgxzydkw = 0x7F0F06E5;

		public static final int bprotocol_nodata_message_book_list = 0x7F0F06E6;

		public static final int bprotocol_nodata_message_content_class_content_stx = 0x7F0F06E7;

		public static final int bprotocol_nodata_message_content_content_manage_admin_stx = 0x7F0F06E8;

		public static final int bprotocol_nodata_message_content_content_manage_stx = 0x7F0F06E9;

		public static final int bprotocol_nodata_message_content_content_manage_tea_stx = 0x7F0F06EA;

		public static final int bprotocol_nodata_message_content_mine_creation_work_stx = 0x7F0F06EB;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7F0F06EC;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7F0F06ED;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7F0F06EE;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_admin = 0x7F0F06EF;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_stu = 0x7F0F06F0;

		public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_tea = 0x7F0F06F1;

		public static final int bprotocol_nodata_message_content_no_explanation_work_yet = 0x7F0F06F2;

		public static final int bprotocol_nodata_message_content_no_explanation_work_yet_admin = 0x7F0F06F3;

		public static final int bprotocol_nodata_message_content_no_explanation_work_yet_tea = 0x7F0F06F4;

		public static final int bprotocol_nodata_message_content_no_favorite_content_yet_admin = 0x7F0F06F5;

		public static final int bprotocol_nodata_message_content_no_favorite_content_yet_stu = 0x7F0F06F6;

		public static final int bprotocol_nodata_message_content_no_favorite_content_yet_tea = 0x7F0F06F7;

		public static final int bprotocol_nodata_message_content_no_homework_to_comment = 0x7F0F06F8;

		public static final int bprotocol_nodata_message_content_no_own_made_textbook_yet = 0x7F0F06F9;

		public static final int bprotocol_nodata_message_content_no_read_history_yet_admin = 0x7F0F06FA;

		public static final int bprotocol_nodata_message_content_no_read_history_yet_stu = 0x7F0F06FB;

		public static final int bprotocol_nodata_message_content_no_read_history_yet_tea = 0x7F0F06FC;

		public static final int bprotocol_nodata_message_content_no_record_work_yet = 0x7F0F06FD;

		public static final int bprotocol_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7F0F06FE;

		public static final int bprotocol_nodata_message_content_online_no_creat_record_yet = 0x7F0F06FF;

		public static final int bprotocol_nodata_message_content_read_record_stx = 0x7F0F0700;

		public static final int bprotocol_nodata_message_content_tea_no_creation_work_yet = 0x7F0F0701;

		public static final int bprotocol_nodata_message_header_no_creation_work_yet = 0x7F0F0702;

		public static final int bprotocol_nodata_message_header_no_creation_work_yet_tea = 0x7F0F0703;

		public static final int bprotocol_nodata_message_header_no_own_made_textbook_yet = 0x7F0F0704;

		public static final int bprotocol_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7F0F0705;

		public static final int bprotocol_nodata_message_header_no_teaching_book_in_class_yet = 0x7F0F0706;

		public static final int bprotocol_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7F0F0707;

		public static final int bprotocol_nodata_message_header_tea_no_creation_work_yet = 0x7F0F0708;

		public static final int bprotocol_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7F0F0709;

		public static final int bprotocol_title_content_category = 0x7F0F070A;

		public static final int bprotocol_title_create_book = 0x7F0F070B;

		public static final int bprotocol_title_creation_courseware = 0x7F0F070C;

		public static final int bprotocol_title_cxyqbnrtj_enq_ios = 0x7F0F070D;

		public static final int bprotocol_title_cxyqbnrtj_enq_s = 0x7F0F070E;

		public static final int bprotocol_title_czznrtjd = 0x7F0F070F;

		public static final int bprotocol_title_czznrtjd_enq_s = 0x7F0F0710;

		public static final int bprotocol_title_czzp = 0x7F0F0711;

		public static final int bprotocol_title_czzp_stu = 0x7F0F0712;

		public static final int bprotocol_title_dfxkw_enq_2ios = 0x7F0F0713;

		public static final int bprotocol_title_dfxkw_enq_3ios = 0x7F0F0714;

		public static final int bprotocol_title_dig_srkwmc = 0x7F0F0715;

		public static final int bprotocol_title_do_practice_enq_s = 0x7F0F0716;

		public static final int bprotocol_title_do_practice_ios = 0x7F0F0717;

		public static final int bprotocol_title_fxdydq = 0x7F0F0718;

		public static final int bprotocol_title_fxkb = 0x7F0F0719;

		public static final int bprotocol_title_fxkw = 0x7F0F071A;

		public static final int bprotocol_title_fxkw_enq_2ios = 0x7F0F071B;

		public static final int bprotocol_title_fxkw_enq_ios = 0x7F0F071C;

		public static final int bprotocol_title_jczzxtlynr = 0x7F0F071D;

		public static final int bprotocol_title_jzkb = 0x7F0F071E;

		public static final int bprotocol_title_jzkw = 0x7F0F071F;

		public static final int bprotocol_title_k_ben = 0x7F0F0720;

		public static final int bprotocol_title_learning_situation_enq_ios = 0x7F0F0721;

		public static final int bprotocol_title_manager_metrial = 0x7F0F0722;

		public static final int bprotocol_title_qbnr = 0x7F0F0723;

		public static final int bprotocol_title_qbnrjglykj = 0x7F0F0724;

		public static final int bprotocol_title_qkydsq = 0x7F0F0725;

		public static final int bprotocol_title_qskw = 0x7F0F0726;

		public static final int bprotocol_title_sckb_shou = 0x7F0F0727;

		public static final int bprotocol_title_select_creation_work_mode_tea = 0x7F0F0728;

		public static final int bprotocol_title_self_learning = 0x7F0F0729;

		public static final int bprotocol_title_teaching = 0x7F0F072A;

		public static final int bprotocol_title_type_xxqk_enq_s = 0x7F0F072B;

		public static final int bprotocol_title_wypqdikwjz = 0x7F0F072C;

		public static final int bprotocol_title_xxqbnr = 0x7F0F072D;

		public static final int bprotocol_title_xxqbnrjgly = 0x7F0F072E;

		public static final int bprotocol_title_xzkb = 0x7F0F072F;

		public static final int bprotocol_title_xzkbsb = 0x7F0F0730;

		public static final int bprotocol_title_xzkw = 0x7F0F0731;

		public static final int bprotocol_title_ydsq = 0x7F0F0732;

		public static final int brain_button_bjnr = 0x7F0F0733;

		public static final int brain_button_content_category = 0x7F0F0734;

		public static final int brain_button_czkw = 0x7F0F0735;

		public static final int brain_button_dkkw = 0x7F0F0736;

		public static final int brain_button_fxkw = 0x7F0F0737;

		public static final int brain_button_gbkw = 0x7F0F0738;

		public static final int brain_button_k_ben = 0x7F0F0739;

		public static final int brain_button_look = 0x7F0F073A;

		public static final int brain_button_main_manage_read_area = 0x7F0F073B;

		public static final int brain_button_main_read_area_stu = 0x7F0F073C;

		public static final int brain_button_main_read_area_tea = 0x7F0F073D;

		public static final int brain_button_metrial_area = 0x7F0F073E;

		public static final int brain_button_practice = 0x7F0F073F;

		public static final int brain_button_qbnr = 0x7F0F0740;

		public static final int brain_button_sckb = 0x7F0F0741;

		public static final int brain_button_sskw = 0x7F0F0742;

		public static final int brain_button_teaching_material = 0x7F0F0743;

		public static final int brain_button_textbook = 0x7F0F0744;

		public static final int brain_button_xxqk = 0x7F0F0745;

		public static final int brain_button_y_du = 0x7F0F0746;

		public static final int brain_button_ydq = 0x7F0F0747;

		public static final int brain_button_ydsq = 0x7F0F0748;

		public static final int brain_button_zzjc = 0x7F0F0749;

		public static final int brain_button_zznr = 0x7F0F074A;

		public static final int brain_description_agc_content = 0x7F0F074B;

		public static final int brain_description_all_metrial_area = 0x7F0F074C;

		public static final int brain_description_bczzxxhdss = 0x7F0F074D;

		public static final int brain_description_class_metrial_area = 0x7F0F074E;

		public static final int brain_description_content_all_visible = 0x7F0F074F;

		public static final int brain_description_creation_courseware = 0x7F0F0750;

		public static final int brain_description_dkkw = 0x7F0F0751;

		public static final int brain_description_dkkwz = 0x7F0F0752;

		public static final int brain_description_do_create_homework_multi_video_step_desc = 0x7F0F0753;

		public static final int brain_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7F0F0754;

		public static final int brain_description_do_create_homework_step_desc = 0x7F0F0755;

		public static final int brain_description_do_create_homework_step_desc_enq_2ios = 0x7F0F0756;

		public static final int brain_description_do_practise_step_desc = 0x7F0F0757;

		public static final int brain_description_dqxhqsrgkb_enq_ios = 0x7F0F0758;

		public static final int brain_description_dybxzkb = 0x7F0F0759;

		public static final int brain_description_fxkbdydq = 0x7F0F075A;

		public static final int brain_description_gbkw = 0x7F0F075B;

		public static final int brain_description_hbms_sub = 0x7F0F075C;

		public static final int brain_description_hdkbxsykw = 0x7F0F075D;

		public static final int brain_description_hqjc = 0x7F0F075E;

		public static final int brain_description_hqkw = 0x7F0F075F;

		public static final int brain_description_hqkwxh = 0x7F0F0760;

		public static final int brain_description_hqzzjc = 0x7F0F0761;

		public static final int brain_description_jcxxtst_enq_ios = 0x7F0F0762;

		public static final int brain_description_jcxxtst_enq_s = 0x7F0F0763;

		public static final int brain_description_jrxxfz_enq_ios = 0x7F0F0764;

		public static final int brain_description_jrxxfz_enq_s = 0x7F0F0765;

		public static final int brain_description_k_ben = 0x7F0F0766;

		public static final int brain_description_k_wen = 0x7F0F0767;

		public static final int brain_description_kbmc = 0x7F0F0768;

		public static final int brain_description_kbpx = 0x7F0F0769;

		public static final int brain_description_kwmc = 0x7F0F076A;

		public static final int brain_description_ljxxkwp_enq_ios = 0x7F0F076B;

		public static final int brain_description_ljxxkwp_enq_s = 0x7F0F076C;

		public static final int brain_description_mtkws = 0x7F0F076D;

		public static final int brain_description_mtlxkws_sub = 0x7F0F076E;

		public static final int brain_description_mtlykws_sub = 0x7F0F076F;

		public static final int brain_description_mtmedkws_sub = 0x7F0F0770;

		public static final int brain_description_mtydkws_sub = 0x7F0F0771;

		public static final int brain_description_practice = 0x7F0F0772;

		public static final int brain_description_practice_share = 0x7F0F0773;

		public static final int brain_description_qsrkbmc = 0x7F0F0774;

		public static final int brain_description_qsrkwmc = 0x7F0F0775;

		public static final int brain_description_qsrkwmcjxs = 0x7F0F0776;

		public static final int brain_description_sckb_shou = 0x7F0F0777;

		public static final int brain_description_share_lesson_enq_2s = 0x7F0F0778;

		public static final int brain_description_share_lesson_enq_3s = 0x7F0F0779;

		public static final int brain_description_share_product_enq_2s_tea = 0x7F0F077A;

		public static final int brain_description_share_product_enq_4s_tea = 0x7F0F077B;

		public static final int brain_description_srkbmc = 0x7F0F077C;

		public static final int brain_description_sskb = 0x7F0F077D;

		public static final int brain_description_study = 0x7F0F077E;

		public static final int brain_description_study_auto = 0x7F0F077F;

		public static final int brain_description_tjkb = 0x7F0F0780;

		public static final int brain_description_y_du = 0x7F0F0781;

		public static final int brain_description_ydq = 0x7F0F0782;

		public static final int brain_description_ydsj = 0x7F0F0783;

		public static final int brain_description_zzsckb = 0x7F0F0784;

		public static final int brain_descritpion_read_area_manager = 0x7F0F0785;

		public static final int brain_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7F0F0786;

		public static final int brain_message_alt_before_share_book_to_friend_enq_2ios = 0x7F0F0787;

		public static final int brain_message_alt_book_sort_please_enter_book_num = 0x7F0F0788;

		public static final int brain_message_alt_can_not_get_information_or_none_has_audio = 0x7F0F0789;

		public static final int brain_message_alt_catagory_sort_please_enter_book_num = 0x7F0F078A;

		public static final int brain_message_alt_clear_cache = 0x7F0F078B;

		public static final int brain_message_alt_delete_book_success = 0x7F0F078C;

		public static final int brain_message_alt_delete_some_book_failed = 0x7F0F078D;

		public static final int brain_message_alt_finish_and_play_first_lesson = 0x7F0F078E;

		public static final int brain_message_alt_not_add_grinding_works = 0x7F0F078F;

		public static final int brain_message_alt_select_lesson_enq_ios = 0x7F0F0790;

		public static final int brain_message_alt_share_selected_content_to_collection_enq_2ios = 0x7F0F0791;

		public static final int brain_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7F0F0792;

		public static final int brain_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7F0F0793;

		public static final int brain_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7F0F0794;

		public static final int brain_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7F0F0795;

		public static final int brain_message_alt_story_view_load_story_failed = 0x7F0F0796;

		public static final int brain_message_dia_clear_all_bookmark = 0x7F0F0797;

		public static final int brain_message_dia_delete_select_book = 0x7F0F0798;

		public static final int brain_message_dia_delete_self_book_right = 0x7F0F0799;

		public static final int brain_message_dia_share_self_book_to = 0x7F0F079A;

		public static final int brain_message_dia_share_self_book_to_enq_s = 0x7F0F079B;

		public static final int brain_message_dia_show_current_num_input_book_new_num_enq_d = 0x7F0F079C;

		public static final int brain_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7F0F079D;

		public static final int brain_message_dia_what_repeat_number = 0x7F0F079E;

		public static final int brain_message_dig_book_content = 0x7F0F079F;

		public static final int brain_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7F0F07A0;

		public static final int brain_message_dig_fxkbg = 0x7F0F07A1;

		public static final int brain_message_dig_no_content_category_tip = 0x7F0F07A2;

		public static final int brain_message_dig_share_book_to_enq_s = 0x7F0F07A3;

		public static final int brain_message_dig_share_lesson_enq_2s = 0x7F0F07A4;

		public static final int brain_message_dig_share_selected_content_to_user_enq_s = 0x7F0F07A5;

		public static final int brain_message_dig_study_clock_note_way = 0x7F0F07A6;

		public static final int brain_message_dig_study_clock_start_time_note = 0x7F0F07A7;

		public static final int brain_message_dig_xzkw = 0x7F0F07A8;

		public static final int brain_message_lesson_unsupport_record = 0x7F0F07A9;

		public static final int brain_message_nocanscreen_one_more = 0x7F0F07AA;

		public static final int brain_message_nocanscreen_one_one = 0x7F0F07AB;

		public static final int brain_message_sxkwzyxkw = 0x7F0F07AC;

		public static final int brain_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7F0F07AD;

		public static final int brain_message_tst_add_textbook = 0x7F0F07AE;

		public static final int brain_message_tst_book_nonexistence_text_enq_s = 0x7F0F07AF;

		public static final int brain_message_tst_book_open_fail_try_later = 0x7F0F07B0;

		public static final int brain_message_tst_book_unsupport_evaluating = 0x7F0F07B1;

		public static final int brain_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7F0F07B2;

		public static final int brain_message_tst_choose_textbook_failed = 0x7F0F07B3;

		public static final int brain_message_tst_download_book_fail = 0x7F0F07B4;

		public static final int brain_message_tst_download_book_fail_again = 0x7F0F07B5;

		public static final int brain_message_tst_end_text_must_be_after_the_starting_text = 0x7F0F07B6;

		public static final int brain_message_tst_exam_deleted_warning = 0x7F0F07B7;

		public static final int brain_message_tst_get_book = 0x7F0F07B8;

		public static final int brain_message_tst_get_read_area = 0x7F0F07B9;

		public static final int brain_message_tst_gkwbbhypbntjdb = 0x7F0F07BA;

		public static final int brain_message_tst_gkwbbhypbntjdm = 0x7F0F07BB;

		public static final int brain_message_tst_hqkbxsykw = 0x7F0F07BC;

		public static final int brain_message_tst_hqkwxx = 0x7F0F07BD;

		public static final int brain_message_tst_hqzpszkb = 0x7F0F07BE;

		public static final int brain_message_tst_hqzznr = 0x7F0F07BF;

		public static final int brain_message_tst_input_bookName = 0x7F0F07C0;

		public static final int brain_message_tst_input_right_book_num = 0x7F0F07C1;

		public static final int brain_message_tst_lesson_has_not_exam = 0x7F0F07C2;

		public static final int brain_message_tst_not_contain_audio_not_added_grinding_ears = 0x7F0F07C3;

		public static final int brain_message_tst_not_contain_images_not_added_recording_job = 0x7F0F07C4;

		public static final int brain_message_tst_not_selecte_lesson = 0x7F0F07C5;

		public static final int brain_message_tst_please_choose_textbook = 0x7F0F07C6;

		public static final int brain_message_tst_please_choose_textbook_first = 0x7F0F07C7;

		public static final int brain_message_tst_record_screen_device_invalid = 0x7F0F07C8;
	}

}
