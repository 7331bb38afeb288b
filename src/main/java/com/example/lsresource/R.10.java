package com.example.lsresource;

public final class R {
    public static final class string {

        public static final int basketball_description_qsrkwmc = 0x7f0f055d;

        public static final int basketball_description_qsrkwmcjxs = 0x7f0f055e;

        public static final int basketball_description_qsrzdyzymc = 0x7f0f055f;

        public static final int basketball_description_sckb_shou = 0x7f0f0560;

        public static final int basketball_description_share_lesson_enq_2s = 0x7f0f0561;

        public static final int basketball_description_share_lesson_enq_3s = 0x7f0f0562;

        public static final int basketball_description_share_product_enq_2s_tea = 0x7f0f0563;

        public static final int basketball_description_share_product_enq_4s_tea = 0x7f0f0564;

        public static final int basketball_description_srkbmc = 0x7f0f0565;

        public static final int basketball_description_sskb = 0x7f0f0566;

        public static final int basketball_description_study = 0x7f0f0567;

        public static final int basketball_description_study_auto = 0x7f0f0568;

        public static final int basketball_description_tjkb = 0x7f0f0569;

        public static final int basketball_description_y_du = 0x7f0f056a;

        public static final int basketball_description_ydq = 0x7f0f056b;

        public static final int basketball_description_ydsj = 0x7f0f056c;

        public static final int basketball_description_zzsckb = 0x7f0f056d;

        public static final int basketball_descritpion_read_area_manager = 0x7f0f056e;

        public static final int basketball_enum_etasktype_custom = 0x7f0f056f;

        public static final int basketball_enum_etasktype_read = 0x7f0f0570;

        public static final int basketball_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0571;

        public static final int basketball_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f0572;

        public static final int basketball_message_alt_book_sort_please_enter_book_num = 0x7f0f0573;

        public static final int basketball_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f0574;

        public static final int basketball_message_alt_catagory_sort_please_enter_book_num = 0x7f0f0575;

        public static final int basketball_message_alt_clear_cache = 0x7f0f0576;

        public static final int basketball_message_alt_delete_book_success = 0x7f0f0577;

        public static final int basketball_message_alt_delete_some_book_failed = 0x7f0f0578;

        public static final int basketball_message_alt_finish_and_play_first_lesson = 0x7f0f0579;

        public static final int basketball_message_alt_select_lesson_enq_ios = 0x7f0f057a;

        public static final int basketball_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f057b;

        public static final int basketball_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f057c;

        public static final int basketball_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f057d;

        public static final int basketball_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f057e;

        public static final int basketball_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f057f;

        public static final int basketball_message_alt_story_view_load_story_failed = 0x7f0f0580;

        public static final int basketball_message_dia_clear_all_bookmark = 0x7f0f0581;

        public static final int basketball_message_dia_delete_select_book = 0x7f0f0582;

        public static final int basketball_message_dia_delete_self_book_right = 0x7f0f0583;

        public static final int basketball_message_dia_share_self_book_to = 0x7f0f0584;

        public static final int basketball_message_dia_share_self_book_to_enq_s = 0x7f0f0585;

        public static final int basketball_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f0586;

        public static final int basketball_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f0587;

        public static final int basketball_message_dia_what_repeat_number = 0x7f0f0588;

        public static final int basketball_message_dig_book_content = 0x7f0f0589;

        public static final int basketball_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f058a;

        public static final int basketball_message_dig_fxkbg = 0x7f0f058b;

        public static final int basketball_message_dig_no_content_category_tip = 0x7f0f058c;

        public static final int basketball_message_dig_share_book_to_enq_s = 0x7f0f058d;

        public static final int basketball_message_dig_share_lesson_enq_2s = 0x7f0f058e;

        public static final int basketball_message_dig_share_selected_content_to_user_enq_s = 0x7f0f058f;

        public static final int basketball_message_dig_study_clock_note_way = 0x7f0f0590;

        public static final int basketball_message_dig_study_clock_start_time_note = 0x7f0f0591;

        public static final int basketball_message_dig_xzkw = 0x7f0f0592;

        public static final int basketball_message_lesson_unsupport_record = 0x7f0f0593;

        public static final int basketball_message_nocanscreen_one_more = 0x7f0f0594;

        public static final int basketball_message_nocanscreen_one_one = 0x7f0f0595;

        public static final int basketball_message_sxkwzyxkw = 0x7f0f0596;

        public static final int basketball_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f0597;

        public static final int basketball_message_tst_add_textbook = 0x7f0f0598;

        public static final int basketball_message_tst_book_nonexistence_text_enq_s = 0x7f0f0599;

        public static final int basketball_message_tst_book_open_fail_try_later = 0x7f0f059a;

        public static final int basketball_message_tst_book_unsupport_evaluating = 0x7f0f059b;

        public static final int basketball_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f059c;

        public static final int basketball_message_tst_choose_textbook_failed = 0x7f0f059d;

        public static final int basketball_message_tst_download_book_fail = 0x7f0f059e;

        public static final int basketball_message_tst_download_book_fail_again = 0x7f0f059f;

        public static final int basketball_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f05a0;

        public static final int basketball_message_tst_exam_deleted_warning = 0x7f0f05a1;

        public static final int basketball_message_tst_get_book = 0x7f0f05a2;

        public static final int basketball_message_tst_get_read_area = 0x7f0f05a3;

        public static final int basketball_message_tst_gkwbbhypbntjdb = 0x7f0f05a4;

        public static final int basketball_message_tst_gkwbbhypbntjdm = 0x7f0f05a5;

        public static final int basketball_message_tst_hqkbxsykw = 0x7f0f05a6;

        public static final int basketball_message_tst_hqkwxx = 0x7f0f05a7;

        public static final int basketball_message_tst_hqzpszkb = 0x7f0f05a8;

        public static final int basketball_message_tst_hqzznr = 0x7f0f05a9;

        public static final int basketball_message_tst_input_bookName = 0x7f0f05aa;

        public static final int basketball_message_tst_input_right_book_num = 0x7f0f05ab;

        public static final int basketball_message_tst_lesson_has_not_exam = 0x7f0f05ac;

        public static final int basketball_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f05ad;

        public static final int basketball_message_tst_not_contain_images_not_added_recording_job = 0x7f0f05ae;

        public static final int basketball_message_tst_not_selecte_lesson = 0x7f0f05af;

        public static final int basketball_message_tst_please_choose_textbook = 0x7f0f05b0;

        public static final int basketball_message_tst_please_choose_textbook_first = 0x7f0f05b1;

        public static final int basketball_message_tst_record_screen_device_invalid = 0x7f0f05b2;

        public static final int basketball_message_tst_record_screen_device_not_support = 0x7f0f05b3;

        public static final int basketball_message_tst_record_screen_device_not_support_one = 0x7f0f05b4;

        public static final int basketball_message_tst_record_screen_device_not_support_one_ios = 0x7f0f05b5;

        public static final int basketball_message_tst_record_screen_sys_not_support = 0x7f0f05b6;

        public static final int basketball_message_tst_record_screen_version_low = 0x7f0f05b7;

        public static final int basketball_message_tst_record_screen_version_low_one = 0x7f0f05b8;

        public static final int basketball_message_tst_select_at_least_one_lesson = 0x7f0f05b9;

        public static final int basketball_message_tst_select_end_book = 0x7f0f05ba;

        public static final int basketball_message_tst_select_start_book = 0x7f0f05bb;

        public static final int basketball_message_tst_share_book = 0x7f0f05bc;

        public static final int basketball_message_tst_share_lesson = 0x7f0f05bd;

        public static final int basketball_message_tst_share_no_read_book = 0x7f0f05be;

        public static final int basketball_message_tst_share_to_user_create_content_enq_s = 0x7f0f05bf;

        public static final int basketball_message_tst_share_to_user_create_content_ios = 0x7f0f05c0;

        public static final int basketball_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f05c1;

        public static final int basketball_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f05c2;

        public static final int basketball_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f05c3;

        public static final int basketball_message_zwgxzydkw = 0x7f0f05c4;

        public static final int basketball_nodata_message_book_list = 0x7f0f05c5;

        public static final int basketball_nodata_message_content_class_content_stx = 0x7f0f05c6;

        public static final int basketball_nodata_message_content_content_manage_admin_stx = 0x7f0f05c7;

        public static final int basketball_nodata_message_content_content_manage_stx = 0x7f0f05c8;

        public static final int basketball_nodata_message_content_content_manage_tea_stx = 0x7f0f05c9;

        public static final int basketball_nodata_message_content_mine_creation_work_stx = 0x7f0f05ca;

        public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f05cb;

        public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f05cc;

        public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f05cd;

        public static final int basketball_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f05ce;

        public static final int basketball_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f05cf;

        public static final int basketball_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f05d0;

        public static final int basketball_nodata_message_content_no_explanation_work_yet = 0x7f0f05d1;

        public static final int basketball_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f05d2;

        public static final int basketball_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f05d3;

        public static final int basketball_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f05d4;

        public static final int basketball_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f05d5;

        public static final int basketball_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f05d6;

        public static final int basketball_nodata_message_content_no_homework_to_comment = 0x7f0f05d7;

        public static final int basketball_nodata_message_content_no_own_made_textbook_yet = 0x7f0f05d8;

        public static final int basketball_nodata_message_content_no_read_history_yet_admin = 0x7f0f05d9;

        public static final int basketball_nodata_message_content_no_read_history_yet_stu = 0x7f0f05da;

        public static final int basketball_nodata_message_content_no_read_history_yet_tea = 0x7f0f05db;

        public static final int basketball_nodata_message_content_no_record_work_yet = 0x7f0f05dc;

        public static final int basketball_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f05dd;

        public static final int basketball_nodata_message_content_online_no_creat_record_yet = 0x7f0f05de;

        public static final int basketball_nodata_message_content_read_record_stx = 0x7f0f05df;

        public static final int basketball_nodata_message_content_tea_no_creation_work_yet = 0x7f0f05e0;

        public static final int basketball_nodata_message_header_no_creation_work_yet = 0x7f0f05e1;

        public static final int basketball_nodata_message_header_no_creation_work_yet_tea = 0x7f0f05e2;

        public static final int basketball_nodata_message_header_no_own_made_textbook_yet = 0x7f0f05e3;

        public static final int basketball_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f05e4;

        public static final int basketball_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f05e5;

        public static final int basketball_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f05e6;

        public static final int basketball_nodata_message_header_tea_no_creation_work_yet = 0x7f0f05e7;

        public static final int basketball_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f05e8;

        public static final int basketball_title_content_category = 0x7f0f05e9;

        public static final int basketball_title_create_book = 0x7f0f05ea;

        public static final int basketball_title_creation_courseware = 0x7f0f05eb;

        public static final int basketball_title_cxyqbnrtj_enq_ios = 0x7f0f05ec;

        public static final int basketball_title_cxyqbnrtj_enq_s = 0x7f0f05ed;

        public static final int basketball_title_czznrtjd = 0x7f0f05ee;

        public static final int basketball_title_czznrtjd_enq_s = 0x7f0f05ef;

        public static final int basketball_title_czzp = 0x7f0f05f0;

        public static final int basketball_title_czzp_stu = 0x7f0f05f1;

        public static final int basketball_title_dfxkw_enq_2ios = 0x7f0f05f2;

        public static final int basketball_title_dfxkw_enq_3ios = 0x7f0f05f3;

        public static final int basketball_title_dig_srkwmc = 0x7f0f05f4;

        public static final int basketball_title_do_practice_enq_s = 0x7f0f05f5;

        public static final int basketball_title_do_practice_ios = 0x7f0f05f6;

        public static final int basketball_title_fxdydq = 0x7f0f05f7;

        public static final int basketball_title_fxkb = 0x7f0f05f8;

        public static final int basketball_title_fxkw = 0x7f0f05f9;

        public static final int basketball_title_fxkw_enq_2ios = 0x7f0f05fa;

        public static final int basketball_title_fxkw_enq_ios = 0x7f0f05fb;

        public static final int basketball_title_jczzxtlynr = 0x7f0f05fc;

        public static final int basketball_title_jzkb = 0x7f0f05fd;

        public static final int basketball_title_jzkw = 0x7f0f05fe;

        public static final int basketball_title_k_ben = 0x7f0f05ff;

        public static final int basketball_title_learning_situation_enq_ios = 0x7f0f0600;

        public static final int basketball_title_manager_metrial = 0x7f0f0601;

        public static final int basketball_title_qbnr = 0x7f0f0602;

        public static final int basketball_title_qbnrjglykj = 0x7f0f0603;

        public static final int basketball_title_qkydsq = 0x7f0f0604;

        public static final int basketball_title_qskw = 0x7f0f0605;

        public static final int basketball_title_sckb_shou = 0x7f0f0606;

        public static final int basketball_title_select_creation_work_mode_tea = 0x7f0f0607;

        public static final int basketball_title_self_learning = 0x7f0f0608;

        public static final int basketball_title_teaching = 0x7f0f0609;

        public static final int basketball_title_type_xxqk_enq_s = 0x7f0f060a;

        public static final int basketball_title_wypqdikwjz = 0x7f0f060b;

        public static final int basketball_title_xxqbnr = 0x7f0f060c;

        public static final int basketball_title_xxqbnrjgly = 0x7f0f060d;

        public static final int basketball_title_xzkb = 0x7f0f060e;

        public static final int basketball_title_xzkbsb = 0x7f0f060f;

        public static final int basketball_title_xzkw = 0x7f0f0610;

        public static final int basketball_title_ydsq = 0x7f0f0611;

        public static final int biology_button_look = 0x7f0f0616;

        public static final int biology_button_metrial_area = 0x7f0f0617;

        public static final int biology_button_practice = 0x7f0f0618;

        public static final int biology_button_y_du = 0x7f0f0619;

        public static final int biology_button_ydq = 0x7f0f061a;

        public static final int biology_button_ydsq = 0x7f0f061b;

        public static final int biology_description_content_all_visible = 0x7f0f061c;

        public static final int biology_description_czzy = 0x7f0f061d;

        public static final int biology_description_do_create_homework_multi_video_step_desc = 0x7f0f061e;

        public static final int biology_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f061f;

        public static final int biology_description_do_create_homework_step_desc = 0x7f0f0620;

        public static final int biology_description_do_create_homework_step_desc_enq_2ios = 0x7f0f0621;

        public static final int biology_description_fxkbdydq = 0x7f0f0622;

        public static final int biology_description_hbms_sub = 0x7f0f0623;

        public static final int biology_description_practice = 0x7f0f0624;

        public static final int biology_description_practice_share = 0x7f0f0625;

        public static final int biology_description_qsrzdyzymc = 0x7f0f0626;

        public static final int biology_description_qsrzdyzyms = 0x7f0f0627;

        public static final int biology_description_study = 0x7f0f0628;

        public static final int biology_description_y_du = 0x7f0f0629;

        public static final int biology_description_ydq = 0x7f0f062a;

        public static final int biology_description_zdylx = 0x7f0f062b;

        public static final int biology_descritpion_read_area_manager = 0x7f0f062c;

        public static final int biology_enum_etasktype_custom = 0x7f0f062d;

        public static final int biology_enum_etasktype_read = 0x7f0f062e;

        public static final int biology_message_dia_clear_all_bookmark = 0x7f0f062f;

        public static final int biology_message_dig_no_content_category_tip = 0x7f0f0630;

        public static final int biology_message_tst_get_read_area = 0x7f0f0631;

        public static final int biology_nodata_message_content_no_homework_to_comment = 0x7f0f0632;

        public static final int biology_title_do_practice_enq_s = 0x7f0f0633;

        public static final int biology_title_do_practice_ios = 0x7f0f0634;

        public static final int biology_title_fxdydq = 0x7f0f0635;

        public static final int biology_title_qkydsq = 0x7f0f0636;

        public static final int biology_title_ydsq = 0x7f0f0637;

        public static final int bprotocol_button_bjnr = 0x7f0f063b;

        public static final int bprotocol_button_content_category = 0x7f0f063c;

        public static final int bprotocol_button_czkw = 0x7f0f063d;

        public static final int bprotocol_button_dkkw = 0x7f0f063e;

        public static final int bprotocol_button_gbkw = 0x7f0f063f;

        public static final int bprotocol_button_htzzjc = 0x7f0f0640;

        public static final int bprotocol_button_k_ben = 0x7f0f0641;

        public static final int bprotocol_button_look = 0x7f0f0642;

        public static final int bprotocol_button_main_manage_read_area = 0x7f0f0643;

        public static final int bprotocol_button_main_read_area_stu = 0x7f0f0644;

        public static final int bprotocol_button_main_read_area_tea = 0x7f0f0645;

        public static final int bprotocol_button_metrial_area = 0x7f0f0646;

        public static final int bprotocol_button_practice = 0x7f0f0647;

        public static final int bprotocol_button_qbnr = 0x7f0f0648;

        public static final int bprotocol_button_sckb = 0x7f0f0649;

        public static final int bprotocol_button_teaching_material = 0x7f0f064a;

        public static final int bprotocol_button_textbook = 0x7f0f064b;

        public static final int bprotocol_button_xxqk = 0x7f0f064c;

        public static final int bprotocol_button_y_du = 0x7f0f064d;

        public static final int bprotocol_button_ydq = 0x7f0f064e;

        public static final int bprotocol_button_ydsq = 0x7f0f064f;

        public static final int bprotocol_button_zzjc = 0x7f0f0650;

        public static final int bprotocol_button_zznr = 0x7f0f0651;

        public static final int bprotocol_description_agc_content = 0x7f0f0652;

        public static final int bprotocol_description_all_metrial_area = 0x7f0f0653;

        public static final int bprotocol_description_bczzxxhdss = 0x7f0f0654;

        public static final int bprotocol_description_c_zuo_chuang = 0x7f0f0655;

        public static final int bprotocol_description_class_metrial_area = 0x7f0f0656;

        public static final int bprotocol_description_content_all_visible = 0x7f0f0657;

        public static final int bprotocol_description_creation_courseware = 0x7f0f0658;

        public static final int bprotocol_description_czzy = 0x7f0f0659;

        public static final int bprotocol_description_dkkw = 0x7f0f065a;

        public static final int bprotocol_description_dkkwz = 0x7f0f065b;

        public static final int bprotocol_description_do_create_homework_multi_video_step_desc = 0x7f0f065c;

        public static final int bprotocol_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f065d;

        public static final int bprotocol_description_do_create_homework_step_desc = 0x7f0f065e;

        public static final int bprotocol_description_do_create_homework_step_desc_enq_2ios = 0x7f0f065f;

        public static final int bprotocol_description_do_practise_step_desc = 0x7f0f0660;

        public static final int bprotocol_description_dqxhqsrgkb_enq_ios = 0x7f0f0661;

        public static final int bprotocol_description_dybxzkb = 0x7f0f0662;

        public static final int bprotocol_description_fxkbdydq = 0x7f0f0663;

        public static final int bprotocol_description_gbkw = 0x7f0f0664;

        public static final int bprotocol_description_hbms_sub = 0x7f0f0665;

        public static final int bprotocol_description_hdkbxsykw = 0x7f0f0666;

        public static final int bprotocol_description_hqjc = 0x7f0f0667;

        public static final int bprotocol_description_hqkw = 0x7f0f0668;

        public static final int bprotocol_description_hqkwxh = 0x7f0f0669;

        public static final int bprotocol_description_hqzzjc = 0x7f0f066a;

        public static final int bprotocol_description_jcxxtst_enq_ios = 0x7f0f066b;

        public static final int bprotocol_description_jcxxtst_enq_s = 0x7f0f066c;

        public static final int bprotocol_description_jrxxfz_enq_ios = 0x7f0f066d;

        public static final int bprotocol_description_jrxxfz_enq_s = 0x7f0f066e;

        public static final int bprotocol_description_k_ben = 0x7f0f066f;

        public static final int bprotocol_description_k_wen = 0x7f0f0670;

        public static final int bprotocol_description_kbmc = 0x7f0f0671;

        public static final int bprotocol_description_kbpx = 0x7f0f0672;

        public static final int bprotocol_description_kwmc = 0x7f0f0673;

        public static final int bprotocol_description_ljxxkwp_enq_ios = 0x7f0f0674;

        public static final int bprotocol_description_ljxxkwp_enq_s = 0x7f0f0675;

        public static final int bprotocol_description_mtkws = 0x7f0f0676;

        public static final int bprotocol_description_mtlxkws_sub = 0x7f0f0677;

        public static final int bprotocol_description_mtlykws_sub = 0x7f0f0678;

        public static final int bprotocol_description_mtmedkws_sub = 0x7f0f0679;

        public static final int bprotocol_description_mtydkws_sub = 0x7f0f067a;

        public static final int bprotocol_description_practice = 0x7f0f067b;

        public static final int bprotocol_description_practice_share = 0x7f0f067c;

        public static final int bprotocol_description_qsrkbmc = 0x7f0f067d;

        public static final int bprotocol_description_qsrkwmc = 0x7f0f067e;

        public static final int bprotocol_description_qsrkwmcjxs = 0x7f0f067f;

        public static final int bprotocol_description_qsrzdyzymc = 0x7f0f0680;

        public static final int bprotocol_description_sckb_shou = 0x7f0f0681;

        public static final int bprotocol_description_share_lesson_enq_2s = 0x7f0f0682;

        public static final int bprotocol_description_share_lesson_enq_3s = 0x7f0f0683;

        public static final int bprotocol_description_share_product_enq_2s_tea = 0x7f0f0684;

        public static final int bprotocol_description_share_product_enq_4s_tea = 0x7f0f0685;

        public static final int bprotocol_description_srkbmc = 0x7f0f0686;

        public static final int bprotocol_description_sskb = 0x7f0f0687;

        public static final int bprotocol_description_study = 0x7f0f0688;

        public static final int bprotocol_description_study_auto = 0x7f0f0689;

        public static final int bprotocol_description_tjkb = 0x7f0f068a;

        public static final int bprotocol_description_y_du = 0x7f0f068b;

        public static final int bprotocol_description_ydq = 0x7f0f068c;

        public static final int bprotocol_description_ydsj = 0x7f0f068d;

        public static final int bprotocol_description_zzsckb = 0x7f0f068e;

        public static final int bprotocol_descritpion_read_area_manager = 0x7f0f068f;

        public static final int bprotocol_enum_etasktype_custom = 0x7f0f0690;

        public static final int bprotocol_enum_etasktype_read = 0x7f0f0691;

        public static final int bprotocol_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0692;

        public static final int bprotocol_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f0693;

        public static final int bprotocol_message_alt_book_sort_please_enter_book_num = 0x7f0f0694;

        public static final int bprotocol_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f0695;

        public static final int bprotocol_message_alt_catagory_sort_please_enter_book_num = 0x7f0f0696;

        public static final int bprotocol_message_alt_clear_cache = 0x7f0f0697;

        public static final int bprotocol_message_alt_delete_book_success = 0x7f0f0698;

        public static final int bprotocol_message_alt_delete_some_book_failed = 0x7f0f0699;

        public static final int bprotocol_message_alt_finish_and_play_first_lesson = 0x7f0f069a;

        public static final int bprotocol_message_alt_select_lesson_enq_ios = 0x7f0f069b;
    }
}
