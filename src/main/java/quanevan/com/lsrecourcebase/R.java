package quanevan.com.lsrecourcebase;

public final class R {

	public static final class drawable {

		public static final int basketball_ls_homepage_assign_icon=0x7f0701eb;

public static final int basketball_ls_homepage_content_icon=0x7f0701ec;

public static final int basketball_ls_homepage_my_class_card=0x7f0701ed;

public static final int basketball_ls_homepage_my_class_card_phone=0x7f0701ee;

public static final int basketball_ls_homepage_school_dynamic_card=0x7f0701ef;

public static final int basketball_ls_homepage_school_dynamic_card_phone=0x7f0701f0;

public static final int basketball_ls_homepage_today_course_card=0x7f0701f1;

public static final int basketball_ls_homepage_today_course_card_phone=0x7f0701f2;

public static final int basketball_ls_homepage_today_course_icon=0x7f0701f3;

public static final int bck_words_have_added_book=0x7f0701f4;

public static final int bck_words_have_added_book_phone=0x7f0701f5;

public static final int bck_words_learning_book=0x7f0701f6;

public static final int bck_words_learning_book_phone=0x7f0701f7;

public static final int bck_words_not_start_learn_book=0x7f0701f8;

public static final int bck_words_not_start_learn_book_phone=0x7f0701f9;

public static final int bg_class_management=0x7f070221;

public static final int bg_class_management_phone=0x7f070222;

public static final int bg_course_kcp=0x7f07022f;

public static final int bg_course_kcp_phone=0x7f070230;

public static final int bg_dub=0x7f070255;

public static final int bg_img_live=0x7f07026f;

public static final int bg_img_live_phone=0x7f070270;

public static final int bg_lesson_detail=0x7f070274;

public static final int bg_lesson_detail_phone=0x7f070275;

public static final int bg_live_cartoon=0x7f07027e;

public static final int bg_live_cartoon_pad=0x7f07027f;

public static final int bg_popup_window_flower=0x7f07029e;

public static final int bg_popup_window_star=0x7f07029f;

public static final int bg_read_music=0x7f0702a1;

public static final int bg_share_achievement_report=0x7f0702cb;

public static final int bg_share_words=0x7f0702cd;

public static final int biology_ls_homepage_assign_card=0x7f0702ec;

public static final int biology_ls_homepage_assign_card_phone=0x7f0702ed;

public static final int biology_ls_homepage_assign_icon=0x7f0702ee;

public static final int biology_ls_homepage_content_card=0x7f0702ef;

public static final int biology_ls_homepage_content_card_phone=0x7f0702f0;

public static final int biology_ls_homepage_content_icon=0x7f0702f1;

public static final int biology_ls_homepage_my_class_card=0x7f0702f2;

public static final int biology_ls_homepage_my_class_card_phone=0x7f0702f3;

public static final int biology_ls_homepage_school_dynamic_card=0x7f0702f4;

public static final int biology_ls_homepage_school_dynamic_card_phone=0x7f0702f5;

public static final int biology_ls_homepage_today_course_card=0x7f0702f6;

public static final int biology_ls_homepage_today_course_card_phone=0x7f0702f7;

public static final int blank=0x7f0702fb;

public static final int book_add=0x7f0702ff;

public static final int bprotocol_ls_homepage_assign_card=0x7f070303;

public static final int bprotocol_ls_homepage_assign_card_phone=0x7f070304;

public static final int bprotocol_ls_homepage_assign_icon=0x7f070305;

public static final int bprotocol_ls_homepage_content_card=0x7f070306;

public static final int bprotocol_ls_homepage_content_card_phone=0x7f070307;

public static final int bprotocol_ls_homepage_content_icon=0x7f070308;

public static final int bprotocol_ls_homepage_my_class_card=0x7f070309;

public static final int bprotocol_ls_homepage_my_class_card_phone=0x7f07030a;

public static final int bprotocol_ls_homepage_my_class_icon=0x7f07030b;

public static final int bprotocol_ls_homepage_school_dynamic_card=0x7f07030c;

public static final int bprotocol_ls_homepage_school_dynamic_card_phone=0x7f07030d;

public static final int bprotocol_ls_homepage_school_dynamic_icon=0x7f07030e;

public static final int bprotocol_ls_homepage_today_course_card=0x7f07030f;

public static final int bprotocol_ls_homepage_today_course_card_phone=0x7f070310;

public static final int bprotocol_ls_homepage_today_course_icon=0x7f070311;

public static final int brain_ls_auto_learn=0x7f070312;

public static final int brain_ls_books_area_admin=0x7f070313;

public static final int brain_ls_homepage_assign_icon=0x7f070314;

public static final int brain_ls_homepage_content_icon=0x7f070315;

public static final int brain_ls_homepage_my_class_card=0x7f070316;

public static final int brain_ls_homepage_my_class_card_phone=0x7f070317;

public static final int brain_ls_homepage_school_dynamic_card=0x7f070318;

public static final int brain_ls_homepage_school_dynamic_card_phone=0x7f070319;

public static final int brain_ls_homepage_today_course_card=0x7f07031a;

public static final int brain_ls_homepage_today_course_card_phone=0x7f07031b;

public static final int brain_ls_teaching=0x7f07031c;

public static final int btn_add_pic=0x7f070320;

public static final int btn_class_schedule=0x7f070333;

public static final int btn_correcting_details_pack=0x7f070334;

public static final int btn_correcting_last_one=0x7f070335;

public static final int btn_correcting_last_page=0x7f070336;

public static final int btn_correcting_next_page=0x7f070337;

public static final int btn_correcting_send_flower=0x7f070338;

public static final int btn_dictation_back=0x7f07033a;

public static final int btn_dictation_before=0x7f07033b;

public static final int btn_dictation_before_g=0x7f07033c;

public static final int btn_dictation_fold=0x7f07033d;

public static final int btn_dictation_history=0x7f07033e;

public static final int btn_dictation_more_unfold=0x7f07033f;

public static final int btn_dictation_next=0x7f070340;

public static final int btn_dictation_next_g=0x7f070341;

public static final int btn_dictation_play=0x7f070342;

public static final int btn_dictation_set=0x7f070343;

public static final int btn_dictation_share=0x7f070344;

public static final int btn_dictation_shift=0x7f070345;

public static final int btn_dictation_stop=0x7f070346;

public static final int btn_dub_back=0x7f070348;

public static final int btn_dub_disabled=0x7f070349;

public static final int btn_dub_listen_n=0x7f07034a;

public static final int btn_dub_listen_three=0x7f07034b;

public static final int btn_dub_listen_two=0x7f07034c;

public static final int btn_dub_n=0x7f07034d;

public static final int btn_dub_pause=0x7f07034e;

public static final int btn_dub_play=0x7f07034f;

public static final int btn_dub_record=0x7f070350;

public static final int btn_female_icon=0x7f070357;

public static final int btn_female_selected=0x7f070358;

public static final int btn_give_filwer_bg=0x7f07035c;

public static final int btn_gray=0x7f07035e;

public static final int btn_help=0x7f070365;

public static final int btn_help_phone=0x7f070366;

public static final int btn_layout_problem_edit=0x7f07036b;

public static final int btn_left_live_unwind=0x7f07036c;

public static final int btn_left_live_unwind_one=0x7f07036d;

public static final int btn_left_live_unwind_two=0x7f07036e;

public static final int btn_lesson_information=0x7f07036f;

public static final int btn_live_brush_coarse_n=0x7f070370;

public static final int btn_live_brush_coarse_s=0x7f070371;

public static final int btn_live_brush_fine_n=0x7f070372;

public static final int btn_live_brush_fine_s=0x7f070373;

public static final int btn_live_brush_m_n=0x7f070374;

public static final int btn_live_brush_m_s=0x7f070375;

public static final int btn_live_course=0x7f070376;

public static final int btn_live_font_l_n=0x7f070377;

public static final int btn_live_font_l_s=0x7f070378;

public static final int btn_live_font_m_n=0x7f070379;

public static final int btn_live_font_m_s=0x7f07037a;

public static final int btn_live_font_s_n=0x7f07037b;

public static final int btn_live_font_s_s=0x7f07037c;

public static final int btn_live_members_camera_off=0x7f07037e;

public static final int btn_live_members_camera_on=0x7f07037f;

public static final int btn_live_members_fold=0x7f070380;

public static final int btn_live_members_full_hand_ban=0x7f070381;

public static final int btn_live_members_full_hand_open=0x7f070382;

public static final int btn_live_members_full_mic_ban=0x7f070383;

public static final int btn_live_members_full_mic_open=0x7f070384;

public static final int btn_live_members_full_msg_ban=0x7f070385;

public static final int btn_live_members_full_msg_open=0x7f070386;

public static final int btn_live_members_hand_disabled=0x7f070387;

public static final int btn_live_members_hand_off=0x7f070388;

public static final int btn_live_members_hand_on=0x7f070389;

public static final int btn_live_members_microphone_disabled=0x7f07038a;

public static final int btn_live_members_microphone_on=0x7f07038b;

public static final int btn_live_members_msg_disabled=0x7f07038c;

public static final int btn_live_members_msg_on=0x7f07038d;

public static final int btn_live_members_n=0x7f07038e;

public static final int btn_live_members_platform_disabled=0x7f07038f;

public static final int btn_live_members_platform_on=0x7f070390;

public static final int btn_live_members_s=0x7f070391;

public static final int btn_live_msg_disabled=0x7f070392;

public static final int btn_live_msg_n=0x7f070393;

public static final int btn_live_msg_s=0x7f070394;

public static final int btn_live_on_the_platform=0x7f070398;

public static final int btn_live_raise_hand_disabled=0x7f07039a;

public static final int btn_live_raise_hand_n=0x7f07039b;

public static final int btn_live_raise_hand_s=0x7f07039c;

public static final int btn_live_set_n=0x7f07039d;

public static final int btn_live_setting_back=0x7f07039e;

public static final int btn_live_share_statistics_report=0x7f0703a0;

public static final int btn_live_sheet_n=0x7f0703a1;

public static final int btn_live_staff_n=0x7f0703a4;

public static final int btn_live_tool_brush_n=0x7f0703a6;

public static final int btn_live_tool_brush_s=0x7f0703a7;

public static final int btn_live_tool_delete_n=0x7f0703a8;

public static final int btn_live_tool_delete_s=0x7f0703a9;

public static final int btn_live_tool_edit=0x7f0703aa;

public static final int btn_live_tool_eraser_n=0x7f0703ab;

public static final int btn_live_tool_eraser_s=0x7f0703ac;

public static final int btn_live_tool_mouse_n=0x7f0703ad;

public static final int btn_live_tool_mouse_s=0x7f0703ae;

public static final int btn_live_tool_n=0x7f0703af;

public static final int btn_live_tool_refresh_n=0x7f0703b0;

public static final int btn_live_tool_s=0x7f0703b1;

public static final int btn_live_tool_sheet_n=0x7f0703b2;

public static final int btn_live_tool_text_n=0x7f0703b3;

public static final int btn_live_tool_text_s=0x7f0703b4;

public static final int btn_live_tool_textbook_n=0x7f0703b5;

public static final int btn_live_tool_whiteboard_n=0x7f0703b6;

public static final int btn_live_tool_withdraw_n=0x7f0703b7;

public static final int btn_live_tool_withdraw_s=0x7f0703b8;

public static final int btn_live_tool_zoom_n=0x7f0703b9;

public static final int btn_live_tool_zoom_s=0x7f0703ba;

public static final int btn_login_720=0x7f0703bb;

public static final int btn_login_next=0x7f0703bc;

public static final int btn_login_skyblue=0x7f0703bd;

public static final int btn_login_skyblue_phone=0x7f0703be;

public static final int btn_login_student=0x7f0703bf;

public static final int btn_login_student_720=0x7f0703c0;

public static final int btn_login_student_pad=0x7f0703c1;

public static final int btn_login_teacher=0x7f0703c2;

public static final int btn_login_teacher_720=0x7f0703c3;

public static final int btn_login_teacher_pad=0x7f0703c4;

public static final int btn_mainpage_back=0x7f0703c7;

public static final int btn_mainpage_help=0x7f0703c8;

public static final int btn_mainpage_history=0x7f0703c9;

public static final int btn_male_icon=0x7f0703ca;

public static final int btn_male_selected=0x7f0703cb;

public static final int btn_material_student_invisible=0x7f0703cc;

public static final int btn_material_student_invisible_phone=0x7f0703cd;

public static final int btn_material_student_visible=0x7f0703ce;

public static final int btn_material_student_visible_phone=0x7f0703cf;

public static final int btn_metronome_add_n=0x7f0703d0;

public static final int btn_metronome_subtract_n=0x7f0703d1;

public static final int btn_more=0x7f0703d2;

public static final int btn_more_phone=0x7f0703d3;

public static final int btn_my_schedule=0x7f0703d4;

public static final int btn_offline_course=0x7f0703d5;

public static final int btn_opw_back_img=0x7f0703d7;

public static final int btn_opw_entrance_default=0x7f0703d8;

public static final int btn_personal_edit=0x7f0703e1;

public static final int btn_read_music_pause=0x7f0703ef;

public static final int btn_read_music_play=0x7f0703f0;

public static final int btn_read_pause=0x7f0703f2;

public static final int btn_read_pause_selected=0x7f0703f3;

public static final int btn_tab_nine=0x7f070402;

public static final int btn_take_back=0x7f070403;

public static final int btn_talk_back=0x7f070404;

public static final int btn_talk_listen=0x7f070405;

public static final int btn_talk_microphone=0x7f070406;

public static final int btn_talk_share=0x7f070407;

public static final int btn_title=0x7f070408;

public static final int btn_title_disable=0x7f070409;

public static final int btn_title_disable_nine=0x7f07040a;

public static final int btn_title_disable_phone=0x7f07040b;

public static final int btn_title_phone=0x7f07040c;

public static final int btn_title_phone_circle=0x7f07040d;

public static final int btn_title_phone_nine=0x7f07040e;

public static final int btn_title_selected=0x7f07040f;

public static final int btn_title_selected_phone=0x7f070410;

public static final int btn_title_selected_phone_nine=0x7f070411;

public static final int btn_two_words=0x7f070414;

public static final int btn_two_words_pad=0x7f070415;

public static final int btn_word_book_quit=0x7f07041b;

public static final int burmese_ls_homepage_content_icon=0x7f070420;

public static final int burmese_ls_homepage_today_course_card=0x7f070421;

public static final int burmese_ls_homepage_today_course_card_phone=0x7f070422;

public static final int caafl_ls_homepage_assign_card=0x7f070429;

public static final int caafl_ls_homepage_assign_card_phone=0x7f07042a;

public static final int caafl_ls_homepage_assign_icon=0x7f07042b;

public static final int caafl_ls_homepage_content_card=0x7f07042c;

public static final int caafl_ls_homepage_content_card_phone=0x7f07042d;

public static final int caafl_ls_homepage_content_icon=0x7f07042e;

public static final int caafl_ls_homepage_my_class_card=0x7f07042f;

public static final int caafl_ls_homepage_my_class_card_phone=0x7f070430;

public static final int caafl_ls_homepage_my_class_icon=0x7f070431;

public static final int caafl_ls_homepage_school_dynamic_card=0x7f070432;

public static final int caafl_ls_homepage_school_dynamic_card_phone=0x7f070433;

public static final int caafl_ls_homepage_today_course_card=0x7f070434;

public static final int caafl_ls_homepage_today_course_card_phone=0x7f070435;

public static final int calligraphy_ls_auto_learn=0x7f07043a;

public static final int calligraphy_ls_books_area_admin=0x7f07043b;

public static final int calligraphy_ls_course_manage_icon=0x7f07043c;

public static final int calligraphy_ls_homepage_assign_card=0x7f07043d;

public static final int calligraphy_ls_homepage_assign_card_phone=0x7f07043e;

public static final int calligraphy_ls_homepage_assign_icon=0x7f07043f;

public static final int calligraphy_ls_homepage_class_icon=0x7f070440;

public static final int calligraphy_ls_homepage_content_card=0x7f070441;

public static final int calligraphy_ls_homepage_content_card_phone=0x7f070442;

public static final int calligraphy_ls_homepage_content_icon=0x7f070443;

public static final int calligraphy_ls_homepage_integral_icon=0x7f070444;

public static final int calligraphy_ls_homepage_listen_card=0x7f070445;

public static final int calligraphy_ls_homepage_listen_card_phone=0x7f070446;

public static final int calligraphy_ls_homepage_listen_icon=0x7f070447;

public static final int calligraphy_ls_homepage_message_icon=0x7f070448;

public static final int calligraphy_ls_homepage_my_class_card=0x7f070449;

public static final int calligraphy_ls_homepage_my_class_card_phone=0x7f07044a;

public static final int calligraphy_ls_homepage_my_class_icon=0x7f07044b;

public static final int calligraphy_ls_homepage_record_show_icon=0x7f07044c;

public static final int calligraphy_ls_homepage_school_dynamic_card=0x7f07044d;

public static final int calligraphy_ls_homepage_school_dynamic_card_phone=0x7f07044e;

public static final int calligraphy_ls_homepage_school_dynamic_icon=0x7f07044f;

public static final int calligraphy_ls_homepage_today_course_card=0x7f070450;

public static final int calligraphy_ls_homepage_today_course_card_phone=0x7f070451;

public static final int calligraphy_ls_homepage_today_course_icon=0x7f070452;

public static final int calligraphy_ls_homepage_user_management_icon=0x7f070453;

public static final int calligraphy_ls_super_admin_homepage_content_icon=0x7f070454;

public static final int calligraphy_ls_teaching=0x7f070455;

public static final int camera_cover=0x7f070456;

public static final int card_bg=0x7f07045a;

public static final int card_window_icon_question=0x7f07045b;

public static final int card_window_icon_read=0x7f07045c;

public static final int card_window_icon_record=0x7f07045d;

public static final int card_window_icon_video=0x7f07045e;

public static final int career_education_bg_popup_window_flower=0x7f07045f;

public static final int career_education_bg_popup_window_star=0x7f070460;

public static final int career_education_ls_head=0x7f070461;

public static final int career_education_ls_homepage_assign_icon=0x7f070462;

public static final int career_education_ls_homepage_content_icon=0x7f070463;

public static final int career_education_ls_homepage_my_class_card=0x7f070464;

public static final int career_education_ls_homepage_my_class_card_phone=0x7f070465;

public static final int career_education_ls_homepage_school_dynamic_card=0x7f070466;

public static final int career_education_ls_homepage_school_dynamic_card_phone=0x7f070467;

public static final int career_education_ls_homepage_today_course_card=0x7f070468;

public static final int career_education_ls_homepage_today_course_card_phone=0x7f070469;

public static final int career_education_ls_homepage_user_management_icon=0x7f07046a;

public static final int cartoon_btn_live_brush_coarse_n=0x7f070471;

public static final int cartoon_btn_live_brush_coarse_s=0x7f070472;

public static final int cartoon_btn_live_brush_fine_n=0x7f070473;

public static final int cartoon_btn_live_brush_fine_s=0x7f070474;

public static final int cartoon_btn_live_brush_m_n=0x7f070475;

public static final int cartoon_btn_live_brush_m_s=0x7f070476;

public static final int cartoon_btn_live_font_l_n=0x7f070477;

public static final int cartoon_btn_live_font_l_s=0x7f070478;

public static final int cartoon_btn_live_font_m_n=0x7f070479;

public static final int cartoon_btn_live_font_m_s=0x7f07047a;

public static final int cartoon_btn_live_font_s_n=0x7f07047b;

public static final int cartoon_btn_live_font_s_s=0x7f07047c;

public static final int cartoon_btn_live_members_camera_off=0x7f07047e;

public static final int cartoon_btn_live_members_camera_on=0x7f07047f;

public static final int cartoon_btn_live_members_fold=0x7f070480;

public static final int cartoon_btn_live_members_full_hand_ban=0x7f070481;

public static final int cartoon_btn_live_members_full_hand_open=0x7f070482;

public static final int cartoon_btn_live_members_full_mic_ban=0x7f070483;

public static final int cartoon_btn_live_members_full_mic_open=0x7f070484;

public static final int cartoon_btn_live_members_full_msg_ban=0x7f070485;

public static final int cartoon_btn_live_members_full_msg_open=0x7f070486;

public static final int cartoon_btn_live_members_hand_disabled=0x7f070487;

public static final int cartoon_btn_live_members_hand_off=0x7f070488;

public static final int cartoon_btn_live_members_hand_on=0x7f070489;

public static final int cartoon_btn_live_members_microphone_disabled=0x7f07048a;

public static final int cartoon_btn_live_members_microphone_on=0x7f07048b;

public static final int cartoon_btn_live_members_msg_disabled=0x7f07048c;

public static final int cartoon_btn_live_members_msg_on=0x7f07048d;

public static final int cartoon_btn_live_members_n=0x7f07048e;

public static final int cartoon_btn_live_members_platform_disabled=0x7f07048f;

public static final int cartoon_btn_live_members_platform_on=0x7f070490;

public static final int cartoon_btn_live_members_s=0x7f070491;

public static final int cartoon_btn_live_msg_disabled=0x7f070492;

public static final int cartoon_btn_live_msg_n=0x7f070493;

public static final int cartoon_btn_live_msg_s=0x7f070494;

public static final int cartoon_btn_live_raise_hand_disabled=0x7f070496;

public static final int cartoon_btn_live_raise_hand_n=0x7f070497;

public static final int cartoon_btn_live_raise_hand_s=0x7f070498;

public static final int cartoon_btn_live_set_n=0x7f070499;

public static final int cartoon_btn_live_setting_back=0x7f07049a;

public static final int cartoon_btn_live_sheet_n=0x7f07049b;

public static final int cartoon_btn_live_staff_n=0x7f07049e;

public static final int cartoon_btn_live_tool_brush_n=0x7f0704a0;

public static final int cartoon_btn_live_tool_brush_n_pad=0x7f0704a1;

public static final int cartoon_btn_live_tool_brush_s=0x7f0704a2;

public static final int cartoon_btn_live_tool_delete_n=0x7f0704a3;

public static final int cartoon_btn_live_tool_delete_n_pad=0x7f0704a4;

public static final int cartoon_btn_live_tool_delete_s=0x7f0704a5;

public static final int cartoon_btn_live_tool_edit=0x7f0704a6;

public static final int cartoon_btn_live_tool_eraser_n=0x7f0704a7;

public static final int cartoon_btn_live_tool_eraser_n_pad=0x7f0704a8;

public static final int cartoon_btn_live_tool_eraser_s=0x7f0704a9;

public static final int cartoon_btn_live_tool_mouse_n=0x7f0704aa;

public static final int cartoon_btn_live_tool_mouse_n_pad=0x7f0704ab;

public static final int cartoon_btn_live_tool_mouse_s=0x7f0704ac;

public static final int cartoon_btn_live_tool_n=0x7f0704ad;

public static final int cartoon_btn_live_tool_refresh_n=0x7f0704ae;

public static final int cartoon_btn_live_tool_refresh_n_pad=0x7f0704af;

public static final int cartoon_btn_live_tool_s=0x7f0704b0;

public static final int cartoon_btn_live_tool_sheet_n=0x7f0704b1;

public static final int cartoon_btn_live_tool_text_n=0x7f0704b2;

public static final int cartoon_btn_live_tool_text_n_pad=0x7f0704b3;

public static final int cartoon_btn_live_tool_text_s=0x7f0704b4;

public static final int cartoon_btn_live_tool_textbook_n=0x7f0704b5;

public static final int cartoon_btn_live_tool_whiteboard_n=0x7f0704b6;

public static final int cartoon_btn_live_tool_withdraw_n=0x7f0704b7;

public static final int cartoon_btn_live_tool_withdraw_n_pad=0x7f0704b8;

public static final int cartoon_btn_live_tool_withdraw_s=0x7f0704b9;
        public static final int science_ls_homepage_assign_icon = 0x7f070de5;
        public static final int science_ls_homepage_content_icon = 0x7f070de6;
        public static final int science_ls_homepage_my_class_card = 0x7f070de7;
        public static final int science_ls_homepage_my_class_card_phone = 0x7f070de8;
        public static final int science_ls_homepage_today_course_card = 0x7f070de9;
        public static final int science_ls_homepage_today_course_card_phone = 0x7f070dea;
        public static final int scientific_ls_homepage_assign_icon = 0x7f070deb;
        public static final int scientific_ls_homepage_content_icon = 0x7f070dec;
        public static final int scientific_ls_homepage_listen_icon = 0x7f070ded;
        public static final int scientific_ls_homepage_my_class_card = 0x7f070dee;
        public static final int scientific_ls_homepage_my_class_card_phone = 0x7f070def;
        public static final int scientific_ls_homepage_school_dynamic_card = 0x7f070df0;
        public static final int scientific_ls_homepage_school_dynamic_card_phone = 0x7f070df1;
        public static final int scientific_ls_homepage_today_course_card = 0x7f070df2;
        public static final int scientific_ls_homepage_today_course_card_phone = 0x7f070df3;
        public static final int scientific_ls_homepage_user_management_icon = 0x7f070df4;
        public static final int screen_mode_large = 0x7f070df5;
        public static final int screen_mode_small = 0x7f070df6;
        public static final int sinology_ls_course_manage_icon = 0x7f070e27;
        public static final int sinology_ls_homepage_assign_card = 0x7f070e28;
        public static final int sinology_ls_homepage_assign_card_phone = 0x7f070e29;
        public static final int sinology_ls_homepage_assign_icon = 0x7f070e2a;
        public static final int sinology_ls_homepage_class_icon = 0x7f070e2b;
        public static final int sinology_ls_homepage_content_card = 0x7f070e2c;
        public static final int sinology_ls_homepage_content_card_phone = 0x7f070e2d;
        public static final int sinology_ls_homepage_content_icon = 0x7f070e2e;
        public static final int sinology_ls_homepage_integral_icon = 0x7f070e2f;
        public static final int sinology_ls_homepage_listen_card = 0x7f070e30;
        public static final int sinology_ls_homepage_listen_card_phone = 0x7f070e31;
        public static final int sinology_ls_homepage_listen_icon = 0x7f070e32;
        public static final int sinology_ls_homepage_message_icon = 0x7f070e33;
        public static final int sinology_ls_homepage_my_class_card = 0x7f070e34;
        public static final int sinology_ls_homepage_my_class_card_phone = 0x7f070e35;
        public static final int sinology_ls_homepage_my_class_icon = 0x7f070e36;
        public static final int sinology_ls_homepage_record_show_icon = 0x7f070e37;
        public static final int sinology_ls_homepage_school_dynamic_card = 0x7f070e38;
        public static final int sinology_ls_homepage_school_dynamic_card_phone = 0x7f070e39;
        public static final int sinology_ls_homepage_school_dynamic_icon = 0x7f070e3a;
        public static final int sinology_ls_homepage_today_course_card = 0x7f070e3b;
        public static final int sinology_ls_homepage_today_course_card_phone = 0x7f070e3c;
        public static final int sinology_ls_homepage_today_course_icon = 0x7f070e3d;
        public static final int sinology_ls_homepage_user_management_icon = 0x7f070e3e;
        public static final int sinology_ls_super_admin_homepage_content_icon = 0x7f070e3f;
        public static final int skill_ls_course_manage_icon = 0x7f070e40;
        public static final int skill_ls_homepage_assign_card = 0x7f070e41;
        public static final int skill_ls_homepage_assign_card_phone = 0x7f070e42;
        public static final int skill_ls_homepage_assign_icon = 0x7f070e43;
        public static final int skill_ls_homepage_class_icon = 0x7f070e44;
        public static final int skill_ls_homepage_content_card = 0x7f070e45;
        public static final int skill_ls_homepage_content_card_phone = 0x7f070e46;
        public static final int skill_ls_homepage_content_icon = 0x7f070e47;
        public static final int skill_ls_homepage_integral_icon = 0x7f070e48;
        public static final int skill_ls_homepage_listen_card = 0x7f070e49;
        public static final int skill_ls_homepage_listen_card_phone = 0x7f070e4a;
        public static final int skill_ls_homepage_listen_icon = 0x7f070e4b;
        public static final int skill_ls_homepage_message_icon = 0x7f070e4c;
        public static final int skill_ls_homepage_my_class_card = 0x7f070e4d;
        public static final int skill_ls_homepage_my_class_card_phone = 0x7f070e4e;
        public static final int skill_ls_homepage_my_class_icon = 0x7f070e4f;
        public static final int skill_ls_homepage_record_show_icon = 0x7f070e50;
        public static final int skill_ls_homepage_school_dynamic_card = 0x7f070e51;
        public static final int skill_ls_homepage_school_dynamic_card_phone = 0x7f070e52;
        public static final int skill_ls_homepage_school_dynamic_icon = 0x7f070e53;
        public static final int skill_ls_homepage_today_course_card = 0x7f070e54;
        public static final int skill_ls_homepage_today_course_card_phone = 0x7f070e55;
        public static final int skill_ls_homepage_today_course_icon = 0x7f070e56;
        public static final int skill_ls_homepage_user_management_icon = 0x7f070e57;
        public static final int skill_ls_super_admin_homepage_content_icon = 0x7f070e58;
        public static final int sort = 0x7f070ec3;
        public static final int spanish_ls_homepage_today_course_card = 0x7f070ec4;
        public static final int spanish_ls_homepage_today_course_card_phone = 0x7f070ec5;
        public static final int spanish_ls_listen_area = 0x7f070ec6;
        public static final int special_education_ls_homepage_assign_icon = 0x7f070ec7;
        public static final int special_education_ls_homepage_content_icon = 0x7f070ec8;
        public static final int special_education_ls_homepage_listen_card = 0x7f070ec9;
        public static final int special_education_ls_homepage_listen_card_phone = 0x7f070eca;
        public static final int special_education_ls_homepage_listen_icon = 0x7f070ecb;
        public static final int special_education_ls_homepage_my_class_card = 0x7f070ecc;
        public static final int special_education_ls_homepage_my_class_card_phone = 0x7f070ecd;
        public static final int special_education_ls_homepage_school_dynamic_card = 0x7f070ece;
        public static final int special_education_ls_homepage_school_dynamic_card_phone = 0x7f070ecf;
        public static final int special_education_ls_homepage_today_course_card = 0x7f070ed0;
        public static final int special_education_ls_homepage_today_course_card_phone = 0x7f070ed1;
        public static final int speech_ls_auto_learn = 0x7f070ed2;
        public static final int speech_ls_books_area_admin = 0x7f070ed3;
        public static final int speech_ls_homepage_assign_card = 0x7f070ed4;
        public static final int speech_ls_homepage_assign_card_phone = 0x7f070ed5;
        public static final int speech_ls_homepage_assign_icon = 0x7f070ed6;
        public static final int speech_ls_homepage_content_card = 0x7f070ed7;
        public static final int speech_ls_homepage_content_card_phone = 0x7f070ed8;
        public static final int speech_ls_homepage_content_icon = 0x7f070ed9;
        public static final int speech_ls_homepage_listen_card = 0x7f070eda;
        public static final int speech_ls_homepage_listen_card_phone = 0x7f070edb;
        public static final int speech_ls_homepage_listen_icon = 0x7f070edc;
        public static final int speech_ls_homepage_my_class_card = 0x7f070edd;
        public static final int speech_ls_homepage_my_class_card_phone = 0x7f070ede;
        public static final int speech_ls_homepage_my_class_icon = 0x7f070edf;
        public static final int speech_ls_homepage_school_dynamic_card = 0x7f070ee0;
        public static final int speech_ls_homepage_school_dynamic_card_phone = 0x7f070ee1;
        public static final int speech_ls_homepage_school_dynamic_icon = 0x7f070ee2;
        public static final int speech_ls_homepage_today_course_card = 0x7f070ee3;
        public static final int speech_ls_homepage_today_course_card_phone = 0x7f070ee4;
        public static final int speech_ls_homepage_today_course_icon = 0x7f070ee5;
        public static final int speech_ls_listen_area = 0x7f070ee6;
        public static final int speech_ls_teaching = 0x7f070ee7;
        public static final int stamina_ls_homepage_assign_icon = 0x7f070f36;
        public static final int stamina_ls_homepage_content_icon = 0x7f070f37;
        public static final int stamina_ls_homepage_listen_icon = 0x7f070f38;
        public static final int stamina_ls_homepage_my_class_card = 0x7f070f39;
        public static final int stamina_ls_homepage_my_class_card_phone = 0x7f070f3a;
        public static final int stamina_ls_homepage_school_dynamic_card = 0x7f070f3b;
        public static final int stamina_ls_homepage_school_dynamic_card_phone = 0x7f070f3c;
        public static final int stamina_ls_homepage_today_course_card = 0x7f070f3d;
        public static final int stamina_ls_homepage_today_course_card_phone = 0x7f070f3e;
        public static final int stamina_ls_homepage_user_management_icon = 0x7f070f3f;
        public static final int student_selected = 0x7f070f42;
        public static final int student_unselect = 0x7f070f43;
        public static final int switch_btn = 0x7f070f48;
        public static final int taekwondo_ls_homepage_assign_icon = 0x7f070f4f;
        public static final int taekwondo_ls_homepage_content_icon = 0x7f070f50;
        public static final int taekwondo_ls_homepage_my_class_card = 0x7f070f51;
        public static final int taekwondo_ls_homepage_my_class_card_phone = 0x7f070f52;
        public static final int taekwondo_ls_homepage_school_dynamic_card = 0x7f070f53;
        public static final int taekwondo_ls_homepage_school_dynamic_card_phone = 0x7f070f54;
        public static final int taekwondo_ls_homepage_today_course_card = 0x7f070f55;
        public static final int taekwondo_ls_homepage_today_course_card_phone = 0x7f070f56;
        public static final int teacher_ls_homepage_today_course_card = 0x7f070f5c;
        public static final int teacher_ls_homepage_today_course_card_phone = 0x7f070f5d;
        public static final int teacher_selected = 0x7f070f5e;
        public static final int teacher_unselect = 0x7f070f5f;
        public static final int tennis_ls_homepage_assign_card = 0x7f070f60;
        public static final int tennis_ls_homepage_assign_card_phone = 0x7f070f61;
        public static final int tennis_ls_homepage_assign_icon = 0x7f070f62;
        public static final int tennis_ls_homepage_content_card = 0x7f070f63;
        public static final int tennis_ls_homepage_content_card_phone = 0x7f070f64;
        public static final int tennis_ls_homepage_content_icon = 0x7f070f65;
        public static final int tennis_ls_homepage_my_class_card = 0x7f070f66;
        public static final int tennis_ls_homepage_my_class_card_phone = 0x7f070f67;
        public static final int tennis_ls_homepage_my_class_icon = 0x7f070f68;
        public static final int tennis_ls_homepage_school_dynamic_card = 0x7f070f69;
        public static final int tennis_ls_homepage_school_dynamic_card_phone = 0x7f070f6a;
        public static final int tennis_ls_homepage_today_course_card = 0x7f070f6b;
        public static final int tennis_ls_homepage_today_course_card_phone = 0x7f070f6c;
        public static final int tennis_ls_homepage_today_course_icon = 0x7f070f6d;
        public static final int textfield_meter_speed_bg = 0x7f070f76;
        public static final int thai_language_ls_homepage_today_course_card = 0x7f070f77;
        public static final int thai_language_ls_homepage_today_course_card_phone = 0x7f070f78;
        public static final int title_tab_bg = 0x7f070f81;
        public static final int title_tab_bg_phone = 0x7f070f82;
        public static final int titlebar_back_icon = 0x7f070f83;
        public static final int usa_chinese_ls_homepage_today_course_card = 0x7f070fc5;
        public static final int usa_chinese_ls_homepage_today_course_card_phone = 0x7f070fc6;
        public static final int user_head = 0x7f070fc8;
        public static final int user_login_qq = 0x7f070fc9;
        public static final int user_login_wechat = 0x7f070fca;
        public static final int wdirector_ls_homepage_assign_card = 0x7f070fe3;
        public static final int wdirector_ls_homepage_assign_card_phone = 0x7f070fe4;
        public static final int wdirector_ls_homepage_assign_icon = 0x7f070fe5;
        public static final int wdirector_ls_homepage_content_card = 0x7f070fe6;
        public static final int wdirector_ls_homepage_content_card_phone = 0x7f070fe7;
        public static final int wdirector_ls_homepage_content_icon = 0x7f070fe8;
        public static final int wdirector_ls_homepage_listen_card = 0x7f070fe9;
        public static final int wdirector_ls_homepage_listen_card_phone = 0x7f070fea;
        public static final int wdirector_ls_homepage_listen_icon = 0x7f070feb;
        public static final int wdirector_ls_homepage_my_class_card = 0x7f070fec;
        public static final int wdirector_ls_homepage_my_class_card_phone = 0x7f070fed;
        public static final int wdirector_ls_homepage_school_dynamic_card = 0x7f070fee;
        public static final int wdirector_ls_homepage_school_dynamic_card_phone = 0x7f070fef;
        public static final int wdirector_ls_homepage_today_course_card = 0x7f070ff0;
        public static final int wdirector_ls_homepage_today_course_card_phone = 0x7f070ff1;
        public static final int word_btn_change_book = 0x7f070ffb;
        public static final int word_ele_book_name = 0x7f070ffc;
        public static final int word_ele_crown = 0x7f070ffd;
        public static final int word_ele_word = 0x7f070ffe;
        public static final int word_list_btn = 0x7f070fff;
        public static final int word_map_back = 0x7f071000;
        public static final int work_icon_creation = 0x7f071001;
        public static final int work_icon_ear = 0x7f071002;
        public static final int work_icon_questions = 0x7f071003;
        public static final int work_icon_read = 0x7f071004;
        public static final int work_icon_record = 0x7f071005;
        public static final int work_icon_video = 0x7f071006;
        public static final int work_icon_voice_dub = 0x7f071007;
        public static final int works_icon_pause = 0x7f071008;
        public static final int works_icon_play = 0x7f071009;

        private drawable() {}
	}
    public static final class id {
        public static final int fullscreen = 0x7f080787;
        public static final int left = 0x7f080a4e;
        public static final int margin = 0x7f080d97;
        public static final int right = 0x7f08104d;
        public static final int selected_view = 0x7f0811d6;

        private id() {}
    }
    public static final class string {
        public static final int actor_button_bjnr = 0x7f0f00a9;
        public static final int actor_button_content_category = 0x7f0f00aa;
        public static final int actor_button_czkw = 0x7f0f00ab;
        public static final int actor_button_dkkw = 0x7f0f00ac;
        public static final int actor_button_fxkw = 0x7f0f00ad;
        public static final int actor_button_gbkw = 0x7f0f00ae;
        public static final int actor_button_htzzjc = 0x7f0f00af;
        public static final int actor_button_k_ben = 0x7f0f00b0;
        public static final int actor_button_main_manage_read_area = 0x7f0f00b1;
        public static final int actor_button_main_read_area_stu = 0x7f0f00b2;
        public static final int actor_button_main_read_area_tea = 0x7f0f00b3;
        public static final int actor_button_med = 0x7f0f00b4;
        public static final int actor_button_medzy = 0x7f0f00b5;
        public static final int actor_button_metrial_area = 0x7f0f00b6;
        public static final int actor_button_practice = 0x7f0f00b7;
        public static final int actor_button_qbnr = 0x7f0f00b8;
        public static final int actor_button_sckb = 0x7f0f00b9;
        public static final int actor_button_sskw = 0x7f0f00ba;
        public static final int actor_button_teaching_material = 0x7f0f00bb;
        public static final int actor_button_textbook = 0x7f0f00bc;
        public static final int actor_button_xxqk = 0x7f0f00bd;
        public static final int actor_button_y_du = 0x7f0f00be;
        public static final int actor_button_ydq = 0x7f0f00bf;
        public static final int actor_button_ydsq = 0x7f0f00c0;
        public static final int actor_button_zzjc = 0x7f0f00c1;
        public static final int actor_button_zznr = 0x7f0f00c2;
        public static final int actor_description_agc_content = 0x7f0f00c3;
        public static final int actor_description_all_metrial_area = 0x7f0f00c4;
        public static final int actor_description_bcmedhd = 0x7f0f00c5;
        public static final int actor_description_bcmedhdkxx_enq_ios = 0x7f0f00c6;
        public static final int actor_description_bczzxxhdss = 0x7f0f00c7;
        public static final int actor_description_c_zuo_chuang_share = 0x7f0f00c8;
        public static final int actor_description_can_only_finish_once_in_a_homework_cycle = 0x7f0f00c9;
        public static final int actor_description_class_metrial_area = 0x7f0f00ca;
        public static final int actor_description_content_all_visible = 0x7f0f00cb;
        public static final int actor_description_create = 0x7f0f00cc;
        public static final int actor_description_create_share = 0x7f0f00cd;
        public static final int actor_description_creation_courseware = 0x7f0f00ce;
        public static final int actor_description_dkkw = 0x7f0f00cf;
        public static final int actor_description_dkkwz = 0x7f0f00d0;
        public static final int actor_description_do_create_homework_multi_video_step_desc = 0x7f0f00d1;
        public static final int actor_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f00d2;
        public static final int actor_description_do_create_homework_step_desc = 0x7f0f00d3;
        public static final int actor_description_do_create_homework_step_desc_enq_2ios = 0x7f0f00d4;
        public static final int actor_description_do_practise_step_desc = 0x7f0f00d5;
        public static final int actor_description_do_video_homework_multi_video_step_desc_enq_4ios = 0x7f0f00d6;
        public static final int actor_description_do_video_homework_step_desc = 0x7f0f00d7;
        public static final int actor_description_do_video_homework_step_desc_enq_2ios = 0x7f0f00d8;
        public static final int actor_description_dqmymedzy = 0x7f0f00d9;
        public static final int actor_description_dqxhqsrgkb_enq_ios = 0x7f0f00da;
        public static final int actor_description_dybxzkb = 0x7f0f00db;
        public static final int actor_description_fxkbdydq = 0x7f0f00dc;
        public static final int actor_description_gbkw = 0x7f0f00dd;
        public static final int actor_description_hbms_sub = 0x7f0f00de;
        public static final int actor_description_hdkbxsykw = 0x7f0f00df;
        public static final int actor_description_hqjc = 0x7f0f00e0;
        public static final int actor_description_hqkw = 0x7f0f00e1;
        public static final int actor_description_hqkwxh = 0x7f0f00e2;
        public static final int actor_description_hqzzjc = 0x7f0f00e3;
        public static final int actor_description_jcxxtst_enq_ios = 0x7f0f00e4;
        public static final int actor_description_jcxxtst_enq_s = 0x7f0f00e5;
        public static final int actor_description_jrxxfz_enq_ios = 0x7f0f00e6;
        public static final int actor_description_jrxxfz_enq_s = 0x7f0f00e7;
        public static final int actor_description_k_ben = 0x7f0f00e8;
        public static final int actor_description_k_wen = 0x7f0f00e9;
        public static final int actor_description_kbmc = 0x7f0f00ea;
        public static final int actor_description_kbpx = 0x7f0f00eb;
        public static final int actor_description_kwmc = 0x7f0f00ec;
        public static final int actor_description_ljxxkwp_enq_ios = 0x7f0f00ed;
        public static final int actor_description_ljxxkwp_enq_s = 0x7f0f00ee;
        public static final int actor_description_manage_sppy = 0x7f0f00ef;
        public static final int actor_description_med = 0x7f0f00f0;
        public static final int actor_description_mtkws = 0x7f0f00f1;
        public static final int actor_description_mtlxkws_sub = 0x7f0f00f2;
        public static final int actor_description_mtlykws_sub = 0x7f0f00f3;
        public static final int actor_description_mtmedkws_sub = 0x7f0f00f4;
        public static final int actor_description_mtydkws_sub = 0x7f0f00f5;
        public static final int actor_description_myself_creation = 0x7f0f00f6;
        public static final int actor_description_practice = 0x7f0f00f7;
        public static final int actor_description_practice_share = 0x7f0f00f8;
        public static final int actor_description_qsrkbmc = 0x7f0f00f9;
        public static final int actor_description_qsrkwmc = 0x7f0f00fa;
        public static final int actor_description_qsrkwmcjxs = 0x7f0f00fb;
        public static final int actor_description_qxtjmedyp = 0x7f0f00fc;
        public static final int actor_description_s_pin_share = 0x7f0f00fd;
        public static final int actor_description_sckb_shou = 0x7f0f00fe;
        public static final int actor_description_share_lesson_enq_2s = 0x7f0f00ff;
        public static final int actor_description_share_lesson_enq_3s = 0x7f0f0100;
        public static final int actor_description_share_product_enq_2s_tea = 0x7f0f0101;
        public static final int actor_description_share_product_enq_4s_tea = 0x7f0f0102;
        public static final int actor_description_srkbmc = 0x7f0f0103;
        public static final int actor_description_sskb = 0x7f0f0104;
        public static final int actor_description_study_auto = 0x7f0f0105;
        public static final int actor_description_tjkb = 0x7f0f0106;
        public static final int actor_description_y_du = 0x7f0f0107;
        public static final int actor_description_ydq = 0x7f0f0108;
        public static final int actor_description_ydsj = 0x7f0f0109;
        public static final int actor_description_zzsckb = 0x7f0f010a;
        public static final int actor_descritpion_read_area_manager = 0x7f0f010b;
        public static final int actor_do_video_homework_multi_video_step_desc = 0x7f0f010c;
        public static final int actor_enum_etasktype_listen = 0x7f0f010d;
        public static final int actor_enum_etasktype_practice = 0x7f0f010e;
        public static final int actor_enum_etasktype_read = 0x7f0f010f;
        public static final int actor_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f0110;
        public static final int actor_message_alt_book_sort_please_enter_book_num = 0x7f0f0111;
        public static final int actor_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f0112;
        public static final int actor_message_alt_catagory_sort_please_enter_book_num = 0x7f0f0113;
        public static final int actor_message_alt_clear_cache = 0x7f0f0114;
        public static final int actor_message_alt_delete_book_success = 0x7f0f0115;
        public static final int actor_message_alt_delete_some_book_failed = 0x7f0f0116;
        public static final int actor_message_alt_finish_and_play_first_lesson = 0x7f0f0117;
        public static final int actor_message_alt_not_add_grinding_works = 0x7f0f0118;
        public static final int actor_message_alt_select_lesson_enq_ios = 0x7f0f0119;
        public static final int actor_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f011a;
        public static final int actor_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f011b;
        public static final int actor_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f011c;
        public static final int actor_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f011d;
        public static final int actor_message_alt_story_view_load_story_failed = 0x7f0f011e;
        public static final int actor_message_bbhypbntjd = 0x7f0f011f;
        public static final int actor_message_dia_clear_all_bookmark = 0x7f0f0120;
        public static final int actor_message_dia_delete_select_book = 0x7f0f0121;
        public static final int actor_message_dia_delete_self_book_right = 0x7f0f0122;
        public static final int actor_message_dia_share_self_book_to = 0x7f0f0123;
        public static final int actor_message_dia_share_self_book_to_enq_s = 0x7f0f0124;
        public static final int actor_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f0125;
        public static final int actor_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f0126;
        public static final int actor_message_dia_what_repeat_number = 0x7f0f0127;
        public static final int actor_message_dig_book_content = 0x7f0f0128;
        public static final int actor_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f0129;
        public static final int actor_message_dig_fxkbg = 0x7f0f012a;
        public static final int actor_message_dig_no_content_category_tip = 0x7f0f012b;
        public static final int actor_message_dig_share_book_to_enq_s = 0x7f0f012c;
        public static final int actor_message_dig_share_lesson_enq_2s = 0x7f0f012d;
        public static final int actor_message_dig_share_selected_content_to_user_enq_s = 0x7f0f012e;
        public static final int actor_message_dig_study_clock_note_way = 0x7f0f012f;
        public static final int actor_message_dig_study_clock_start_time_note = 0x7f0f0130;
        public static final int actor_message_dig_xzkw = 0x7f0f0131;
        public static final int actor_message_lesson_unsupport_record = 0x7f0f0132;
        public static final int actor_message_nocanscreen_one_more = 0x7f0f0133;
        public static final int actor_message_nocanscreen_one_one = 0x7f0f0134;
        public static final int actor_message_sxkwzyxkw = 0x7f0f0135;
        public static final int actor_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f0136;
        public static final int actor_message_tst_add_textbook = 0x7f0f0137;
        public static final int actor_message_tst_audio_can_only_added_for_grinding_ear = 0x7f0f0138;
        public static final int actor_message_tst_book_nonexistence_text_enq_s = 0x7f0f0139;
        public static final int actor_message_tst_book_open_fail_try_later = 0x7f0f013a;
        public static final int actor_message_tst_book_unsupport_evaluating = 0x7f0f013b;
        public static final int actor_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f013c;
        public static final int actor_message_tst_choose_textbook_failed = 0x7f0f013d;
		public static final int basketball_button_look=0x7f0f0521;
		public static final int basketball_button_main_manage_read_area=0x7f0f0522;
		public static final int basketball_button_main_read_area_stu=0x7f0f0523;
		public static final int basketball_button_main_read_area_tea=0x7f0f0524;
		public static final int basketball_button_metrial_area=0x7f0f0525;
		public static final int basketball_button_practice=0x7f0f0526;
		public static final int basketball_button_qbnr=0x7f0f0527;
		public static final int basketball_button_sckb=0x7f0f0528;
		public static final int basketball_button_teaching_material=0x7f0f0529;
		public static final int basketball_button_textbook=0x7f0f052a;
		public static final int basketball_button_xxqk=0x7f0f052b;
		public static final int basketball_button_y_du=0x7f0f052c;
		public static final int basketball_button_ydq=0x7f0f052d;
		public static final int basketball_button_ydsq=0x7f0f052e;
		public static final int basketball_button_zzjc=0x7f0f052f;
		public static final int basketball_button_zznr=0x7f0f0530;
		public static final int basketball_description_agc_content=0x7f0f0531;
		public static final int basketball_description_all_metrial_area=0x7f0f0532;
		public static final int basketball_description_bczzxxhdss=0x7f0f0533;
		public static final int basketball_description_c_zuo_chuang=0x7f0f0534;
		public static final int basketball_description_class_metrial_area=0x7f0f0535;
		public static final int basketball_description_content_all_visible=0x7f0f0536;
		public static final int basketball_description_creation_courseware=0x7f0f0537;
		public static final int basketball_description_czzy=0x7f0f0538;
		public static final int basketball_description_dkkw=0x7f0f0539;
		public static final int basketball_description_dkkwz=0x7f0f053a;
		public static final int basketball_description_do_create_homework_multi_video_step_desc=0x7f0f053b;
		public static final int basketball_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f053c;
		public static final int basketball_description_do_create_homework_step_desc=0x7f0f053d;
		public static final int basketball_description_do_create_homework_step_desc_enq_2ios=0x7f0f053e;
		public static final int basketball_description_do_practise_step_desc=0x7f0f053f;
		public static final int basketball_description_dqxhqsrgkb_enq_ios=0x7f0f0540;
		public static final int basketball_description_dybxzkb=0x7f0f0541;
		public static final int basketball_description_fxkbdydq=0x7f0f0542;
		public static final int basketball_description_gbkw=0x7f0f0543;
		public static final int basketball_description_hbms_sub=0x7f0f0544;
		public static final int basketball_description_hdkbxsykw=0x7f0f0545;
		public static final int basketball_description_hqjc=0x7f0f0546;
		public static final int basketball_description_hqkw=0x7f0f0547;
		public static final int basketball_description_hqkwxh=0x7f0f0548;
		public static final int basketball_description_hqzzjc=0x7f0f0549;
		public static final int basketball_description_jcxxtst_enq_ios=0x7f0f054a;
		public static final int basketball_description_jcxxtst_enq_s=0x7f0f054b;
		public static final int basketball_description_jrxxfz_enq_ios=0x7f0f054c;
		public static final int basketball_description_jrxxfz_enq_s=0x7f0f054d;
		public static final int basketball_description_k_ben=0x7f0f054e;
		public static final int basketball_description_k_wen=0x7f0f054f;
		public static final int basketball_description_kbmc=0x7f0f0550;
		public static final int basketball_description_kbpx=0x7f0f0551;
		public static final int basketball_description_kwmc=0x7f0f0552;
		public static final int basketball_description_ljxxkwp_enq_ios=0x7f0f0553;
		public static final int basketball_description_ljxxkwp_enq_s=0x7f0f0554;
		public static final int basketball_description_mtkws=0x7f0f0555;
		public static final int basketball_description_mtlxkws_sub=0x7f0f0556;
		public static final int basketball_description_mtlykws_sub=0x7f0f0557;
		public static final int basketball_description_mtmedkws_sub=0x7f0f0558;
		public static final int basketball_description_mtydkws_sub=0x7f0f0559;
		public static final int basketball_description_practice=0x7f0f055a;
		public static final int basketball_description_practice_share=0x7f0f055b;
		public static final int basketball_description_qsrkbmc=0x7f0f055c;
		public static final int basketball_description_qsrkwmc=0x7f0f055d;
		public static final int basketball_description_qsrkwmcjxs=0x7f0f055e;
		public static final int basketball_description_qsrzdyzymc=0x7f0f055f;
		public static final int basketball_description_sckb_shou=0x7f0f0560;
		public static final int basketball_description_share_lesson_enq_2s=0x7f0f0561;
		public static final int basketball_description_share_lesson_enq_3s=0x7f0f0562;
		public static final int basketball_description_share_product_enq_2s_tea=0x7f0f0563;
		public static final int basketball_description_share_product_enq_4s_tea=0x7f0f0564;
		public static final int basketball_description_srkbmc=0x7f0f0565;
		public static final int basketball_description_sskb=0x7f0f0566;
		public static final int basketball_description_study=0x7f0f0567;
		public static final int basketball_description_study_auto=0x7f0f0568;
		public static final int basketball_description_tjkb=0x7f0f0569;
		public static final int basketball_description_y_du=0x7f0f056a;
		public static final int basketball_description_ydq=0x7f0f056b;
		public static final int basketball_description_ydsj=0x7f0f056c;
		public static final int basketball_description_zzsckb=0x7f0f056d;
		public static final int basketball_descritpion_read_area_manager=0x7f0f056e;
		public static final int basketball_enum_etasktype_custom=0x7f0f056f;
		public static final int basketball_enum_etasktype_read=0x7f0f0570;
		public static final int basketball_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f0571;
		public static final int basketball_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f0572;
		public static final int basketball_message_alt_book_sort_please_enter_book_num=0x7f0f0573;
		public static final int basketball_message_alt_can_not_get_information_or_none_has_audio=0x7f0f0574;
		public static final int basketball_message_alt_catagory_sort_please_enter_book_num=0x7f0f0575;
		public static final int basketball_message_alt_clear_cache=0x7f0f0576;
		public static final int basketball_message_alt_delete_book_success=0x7f0f0577;
		public static final int basketball_message_alt_delete_some_book_failed=0x7f0f0578;
		public static final int basketball_message_alt_finish_and_play_first_lesson=0x7f0f0579;
		public static final int basketball_message_alt_select_lesson_enq_ios=0x7f0f057a;
		public static final int basketball_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f057b;
		public static final int basketball_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f057c;
		public static final int basketball_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f057d;
		public static final int basketball_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f057e;
		public static final int basketball_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f057f;
		public static final int basketball_message_alt_story_view_load_story_failed=0x7f0f0580;
		public static final int basketball_message_dia_clear_all_bookmark=0x7f0f0581;
		public static final int basketball_message_dia_delete_select_book=0x7f0f0582;
		public static final int basketball_message_dia_delete_self_book_right=0x7f0f0583;
		public static final int basketball_message_dia_share_self_book_to=0x7f0f0584;
		public static final int basketball_message_dia_share_self_book_to_enq_s=0x7f0f0585;
		public static final int basketball_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f0586;
		public static final int basketball_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f0587;
		public static final int basketball_message_dia_what_repeat_number=0x7f0f0588;
		public static final int basketball_message_dig_book_content=0x7f0f0589;
		public static final int basketball_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f058a;
		public static final int basketball_message_dig_fxkbg=0x7f0f058b;
		public static final int basketball_message_dig_no_content_category_tip=0x7f0f058c;
		public static final int basketball_message_dig_share_book_to_enq_s=0x7f0f058d;
		public static final int basketball_message_dig_share_lesson_enq_2s=0x7f0f058e;
		public static final int basketball_message_dig_share_selected_content_to_user_enq_s=0x7f0f058f;
		public static final int basketball_message_dig_study_clock_note_way=0x7f0f0590;
		public static final int basketball_message_dig_study_clock_start_time_note=0x7f0f0591;
		public static final int basketball_message_dig_xzkw=0x7f0f0592;
		public static final int basketball_message_lesson_unsupport_record=0x7f0f0593;
		public static final int basketball_message_nocanscreen_one_more=0x7f0f0594;
		public static final int basketball_message_nocanscreen_one_one=0x7f0f0595;
		public static final int basketball_message_sxkwzyxkw=0x7f0f0596;
		public static final int basketball_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f0597;
		public static final int basketball_message_tst_add_textbook=0x7f0f0598;
		public static final int basketball_message_tst_book_nonexistence_text_enq_s=0x7f0f0599;
		public static final int basketball_message_tst_book_open_fail_try_later=0x7f0f059a;
		public static final int basketball_message_tst_book_unsupport_evaluating=0x7f0f059b;
		public static final int basketball_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f059c;
		public static final int basketball_message_tst_choose_textbook_failed=0x7f0f059d;
		public static final int basketball_message_tst_download_book_fail=0x7f0f059e;
		public static final int basketball_message_tst_download_book_fail_again=0x7f0f059f;
		public static final int basketball_message_tst_end_text_must_be_after_the_starting_text=0x7f0f05a0;
		public static final int basketball_message_tst_exam_deleted_warning=0x7f0f05a1;
		public static final int basketball_message_tst_get_book=0x7f0f05a2;
		public static final int basketball_message_tst_get_read_area=0x7f0f05a3;
		public static final int basketball_message_tst_gkwbbhypbntjdb=0x7f0f05a4;
		public static final int basketball_message_tst_gkwbbhypbntjdm=0x7f0f05a5;
		public static final int basketball_message_tst_hqkbxsykw=0x7f0f05a6;
		public static final int basketball_message_tst_hqkwxx=0x7f0f05a7;
		public static final int basketball_message_tst_hqzpszkb=0x7f0f05a8;
		public static final int basketball_message_tst_hqzznr=0x7f0f05a9;
		public static final int basketball_message_tst_input_bookName=0x7f0f05aa;
		public static final int basketball_message_tst_input_right_book_num=0x7f0f05ab;
		public static final int basketball_message_tst_lesson_has_not_exam=0x7f0f05ac;
		public static final int basketball_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f05ad;
		public static final int basketball_message_tst_not_contain_images_not_added_recording_job=0x7f0f05ae;
		public static final int basketball_message_tst_not_selecte_lesson=0x7f0f05af;
		public static final int basketball_message_tst_please_choose_textbook=0x7f0f05b0;
		public static final int basketball_message_tst_please_choose_textbook_first=0x7f0f05b1;
		public static final int basketball_message_tst_record_screen_device_invalid=0x7f0f05b2;
		public static final int basketball_message_tst_record_screen_device_not_support=0x7f0f05b3;
		public static final int basketball_message_tst_record_screen_device_not_support_one=0x7f0f05b4;
		public static final int basketball_message_tst_record_screen_device_not_support_one_ios=0x7f0f05b5;
		public static final int basketball_message_tst_record_screen_sys_not_support=0x7f0f05b6;
		public static final int basketball_message_tst_record_screen_version_low=0x7f0f05b7;
		public static final int basketball_message_tst_record_screen_version_low_one=0x7f0f05b8;
		public static final int basketball_message_tst_select_at_least_one_lesson=0x7f0f05b9;
		public static final int basketball_message_tst_select_end_book=0x7f0f05ba;
		public static final int basketball_message_tst_select_start_book=0x7f0f05bb;
		public static final int basketball_message_tst_share_book=0x7f0f05bc;
		public static final int basketball_message_tst_share_lesson=0x7f0f05bd;
		public static final int basketball_message_tst_share_no_read_book=0x7f0f05be;
		public static final int basketball_message_tst_share_to_user_create_content_enq_s=0x7f0f05bf;
		public static final int basketball_message_tst_share_to_user_create_content_ios=0x7f0f05c0;
		public static final int basketball_message_tst_starting_text_must_be_before_the_end_text=0x7f0f05c1;
		public static final int basketball_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f05c2;
		public static final int basketball_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f05c3;
		public static final int basketball_message_zwgxzydkw=0x7f0f05c4;
		public static final int basketball_nodata_message_book_list=0x7f0f05c5;
		public static final int basketball_nodata_message_content_class_content_stx=0x7f0f05c6;
		public static final int basketball_nodata_message_content_content_manage_admin_stx=0x7f0f05c7;
		public static final int basketball_nodata_message_content_content_manage_stx=0x7f0f05c8;
		public static final int basketball_nodata_message_content_content_manage_tea_stx=0x7f0f05c9;
		public static final int basketball_nodata_message_content_mine_creation_work_stx=0x7f0f05ca;
		public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f05cb;
		public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f05cc;
		public static final int basketball_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f05cd;
		public static final int basketball_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f05ce;
		public static final int basketball_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f05cf;
		public static final int basketball_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f05d0;
		public static final int basketball_nodata_message_content_no_explanation_work_yet=0x7f0f05d1;
		public static final int basketball_nodata_message_content_no_explanation_work_yet_admin=0x7f0f05d2;
		public static final int basketball_nodata_message_content_no_explanation_work_yet_tea=0x7f0f05d3;
		public static final int basketball_nodata_message_content_no_favorite_content_yet_admin=0x7f0f05d4;
		public static final int basketball_nodata_message_content_no_favorite_content_yet_stu=0x7f0f05d5;
		public static final int basketball_nodata_message_content_no_favorite_content_yet_tea=0x7f0f05d6;
		public static final int basketball_nodata_message_content_no_homework_to_comment=0x7f0f05d7;
		public static final int basketball_nodata_message_content_no_own_made_textbook_yet=0x7f0f05d8;
		public static final int basketball_nodata_message_content_no_read_history_yet_admin=0x7f0f05d9;
		public static final int basketball_nodata_message_content_no_read_history_yet_stu=0x7f0f05da;
		public static final int basketball_nodata_message_content_no_read_history_yet_tea=0x7f0f05db;
		public static final int basketball_nodata_message_content_no_record_work_yet=0x7f0f05dc;
		public static final int basketball_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f05dd;
		public static final int basketball_nodata_message_content_online_no_creat_record_yet=0x7f0f05de;
		public static final int basketball_nodata_message_content_read_record_stx=0x7f0f05df;
		public static final int basketball_nodata_message_content_tea_no_creation_work_yet=0x7f0f05e0;
		public static final int basketball_nodata_message_header_no_creation_work_yet=0x7f0f05e1;
		public static final int basketball_nodata_message_header_no_creation_work_yet_tea=0x7f0f05e2;
		public static final int basketball_nodata_message_header_no_own_made_textbook_yet=0x7f0f05e3;
		public static final int basketball_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f05e4;
		public static final int basketball_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f05e5;
		public static final int basketball_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f05e6;
		public static final int basketball_nodata_message_header_tea_no_creation_work_yet=0x7f0f05e7;
		public static final int basketball_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f05e8;
		public static final int basketball_title_content_category=0x7f0f05e9;
		public static final int basketball_title_create_book=0x7f0f05ea;
		public static final int basketball_title_creation_courseware=0x7f0f05eb;
		public static final int basketball_title_cxyqbnrtj_enq_ios=0x7f0f05ec;
		public static final int basketball_title_cxyqbnrtj_enq_s=0x7f0f05ed;
		public static final int basketball_title_czznrtjd=0x7f0f05ee;
		public static final int basketball_title_czznrtjd_enq_s=0x7f0f05ef;
		public static final int basketball_title_czzp=0x7f0f05f0;
		public static final int basketball_title_czzp_stu=0x7f0f05f1;
		public static final int basketball_title_dfxkw_enq_2ios=0x7f0f05f2;
		public static final int basketball_title_dfxkw_enq_3ios=0x7f0f05f3;
		public static final int basketball_title_dig_srkwmc=0x7f0f05f4;
		public static final int basketball_title_do_practice_enq_s=0x7f0f05f5;
		public static final int basketball_title_do_practice_ios=0x7f0f05f6;
		public static final int basketball_title_fxdydq=0x7f0f05f7;
		public static final int basketball_title_fxkb=0x7f0f05f8;
		public static final int basketball_title_fxkw=0x7f0f05f9;
		public static final int basketball_title_fxkw_enq_2ios=0x7f0f05fa;
		public static final int basketball_title_fxkw_enq_ios=0x7f0f05fb;
		public static final int basketball_title_jczzxtlynr=0x7f0f05fc;
		public static final int basketball_title_jzkb=0x7f0f05fd;
		public static final int basketball_title_jzkw=0x7f0f05fe;
		public static final int basketball_title_k_ben=0x7f0f05ff;
		public static final int basketball_title_learning_situation_enq_ios=0x7f0f0600;
		public static final int basketball_title_manager_metrial=0x7f0f0601;
		public static final int basketball_title_qbnr=0x7f0f0602;
		public static final int basketball_title_qbnrjglykj=0x7f0f0603;
		public static final int basketball_title_qkydsq=0x7f0f0604;
		public static final int basketball_title_qskw=0x7f0f0605;
		public static final int basketball_title_sckb_shou=0x7f0f0606;
		public static final int basketball_title_select_creation_work_mode_tea=0x7f0f0607;
		public static final int basketball_title_self_learning=0x7f0f0608;
		public static final int basketball_title_teaching=0x7f0f0609;
		public static final int basketball_title_type_xxqk_enq_s=0x7f0f060a;
		public static final int basketball_title_wypqdikwjz=0x7f0f060b;
		public static final int basketball_title_xxqbnr=0x7f0f060c;
		public static final int basketball_title_xxqbnrjgly=0x7f0f060d;
		public static final int basketball_title_xzkb=0x7f0f060e;
		public static final int basketball_title_xzkbsb=0x7f0f060f;
		public static final int basketball_title_xzkw=0x7f0f0610;
		public static final int basketball_title_ydsq=0x7f0f0611;
		public static final int biology_button_look=0x7f0f0616;
		public static final int biology_button_metrial_area=0x7f0f0617;
		public static final int biology_button_practice=0x7f0f0618;
		public static final int biology_button_y_du=0x7f0f0619;
		public static final int biology_button_ydq=0x7f0f061a;
		public static final int biology_button_ydsq=0x7f0f061b;
		public static final int biology_description_content_all_visible=0x7f0f061c;
		public static final int biology_description_czzy=0x7f0f061d;
		public static final int biology_description_do_create_homework_multi_video_step_desc=0x7f0f061e;
		public static final int biology_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f061f;
		public static final int biology_description_do_create_homework_step_desc=0x7f0f0620;
		public static final int biology_description_do_create_homework_step_desc_enq_2ios=0x7f0f0621;
		public static final int biology_description_fxkbdydq=0x7f0f0622;
		public static final int biology_description_hbms_sub=0x7f0f0623;
		public static final int biology_description_practice=0x7f0f0624;
		public static final int biology_description_practice_share=0x7f0f0625;
		public static final int biology_description_qsrzdyzymc=0x7f0f0626;
		public static final int biology_description_qsrzdyzyms=0x7f0f0627;
		public static final int biology_description_study=0x7f0f0628;
		public static final int biology_description_y_du=0x7f0f0629;
		public static final int biology_description_ydq=0x7f0f062a;
		public static final int biology_description_zdylx=0x7f0f062b;
		public static final int biology_descritpion_read_area_manager=0x7f0f062c;
		public static final int biology_enum_etasktype_custom=0x7f0f062d;
		public static final int biology_enum_etasktype_read=0x7f0f062e;
		public static final int biology_message_dia_clear_all_bookmark=0x7f0f062f;
		public static final int biology_message_dig_no_content_category_tip=0x7f0f0630;
		public static final int biology_message_tst_get_read_area=0x7f0f0631;
		public static final int biology_nodata_message_content_no_homework_to_comment=0x7f0f0632;
		public static final int biology_title_do_practice_enq_s=0x7f0f0633;
		public static final int biology_title_do_practice_ios=0x7f0f0634;
		public static final int biology_title_fxdydq=0x7f0f0635;
		public static final int biology_title_qkydsq=0x7f0f0636;
		public static final int biology_title_ydsq=0x7f0f0637;
		public static final int bprotocol_button_bjnr=0x7f0f063b;
		public static final int bprotocol_button_content_category=0x7f0f063c;
		public static final int bprotocol_button_czkw=0x7f0f063d;
		public static final int bprotocol_button_dkkw=0x7f0f063e;
		public static final int bprotocol_button_gbkw=0x7f0f063f;
		public static final int bprotocol_button_htzzjc=0x7f0f0640;
		public static final int bprotocol_button_k_ben=0x7f0f0641;
		public static final int bprotocol_button_look=0x7f0f0642;
		public static final int bprotocol_button_main_manage_read_area=0x7f0f0643;
		public static final int bprotocol_button_main_read_area_stu=0x7f0f0644;
		public static final int bprotocol_button_main_read_area_tea=0x7f0f0645;
		public static final int bprotocol_button_metrial_area=0x7f0f0646;
		public static final int bprotocol_button_practice=0x7f0f0647;
		public static final int bprotocol_button_qbnr=0x7f0f0648;
		public static final int bprotocol_button_sckb=0x7f0f0649;
		public static final int bprotocol_button_teaching_material=0x7f0f064a;
		public static final int bprotocol_button_textbook=0x7f0f064b;
		public static final int bprotocol_button_xxqk=0x7f0f064c;
		public static final int bprotocol_button_y_du=0x7f0f064d;
		public static final int bprotocol_button_ydq=0x7f0f064e;
		public static final int bprotocol_button_ydsq=0x7f0f064f;
		public static final int bprotocol_button_zzjc=0x7f0f0650;
		public static final int bprotocol_button_zznr=0x7f0f0651;
		public static final int bprotocol_description_agc_content=0x7f0f0652;
		public static final int bprotocol_description_all_metrial_area=0x7f0f0653;
		public static final int bprotocol_description_bczzxxhdss=0x7f0f0654;
		public static final int bprotocol_description_c_zuo_chuang=0x7f0f0655;
		public static final int bprotocol_description_class_metrial_area=0x7f0f0656;
		public static final int bprotocol_description_content_all_visible=0x7f0f0657;
		public static final int bprotocol_description_creation_courseware=0x7f0f0658;
		public static final int bprotocol_description_czzy=0x7f0f0659;
		public static final int bprotocol_description_dkkw=0x7f0f065a;
		public static final int bprotocol_description_dkkwz=0x7f0f065b;
		public static final int bprotocol_description_do_create_homework_multi_video_step_desc=0x7f0f065c;
		public static final int bprotocol_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f065d;
		public static final int bprotocol_description_do_create_homework_step_desc=0x7f0f065e;
		public static final int bprotocol_description_do_create_homework_step_desc_enq_2ios=0x7f0f065f;
		public static final int bprotocol_description_do_practise_step_desc=0x7f0f0660;
		public static final int bprotocol_description_dqxhqsrgkb_enq_ios=0x7f0f0661;
		public static final int bprotocol_description_dybxzkb=0x7f0f0662;
		public static final int bprotocol_description_fxkbdydq=0x7f0f0663;
		public static final int bprotocol_description_gbkw=0x7f0f0664;
		public static final int bprotocol_description_hbms_sub=0x7f0f0665;
		public static final int bprotocol_description_hdkbxsykw=0x7f0f0666;
		public static final int bprotocol_description_hqjc=0x7f0f0667;
		public static final int bprotocol_description_hqkw=0x7f0f0668;
		public static final int bprotocol_description_hqkwxh=0x7f0f0669;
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
        public static final int bprotocol_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f069c;
        public static final int bprotocol_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f069d;
        public static final int bprotocol_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f069e;
        public static final int bprotocol_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f069f;
        public static final int bprotocol_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f06a0;
        public static final int bprotocol_message_alt_story_view_load_story_failed = 0x7f0f06a1;
        public static final int bprotocol_message_dia_clear_all_bookmark = 0x7f0f06a2;
        public static final int bprotocol_message_dia_delete_select_book = 0x7f0f06a3;
        public static final int bprotocol_message_dia_delete_self_book_right = 0x7f0f06a4;
        public static final int bprotocol_message_dia_share_self_book_to = 0x7f0f06a5;
        public static final int bprotocol_message_dia_share_self_book_to_enq_s = 0x7f0f06a6;
        public static final int bprotocol_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f06a7;
        public static final int bprotocol_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f06a8;
        public static final int bprotocol_message_dia_what_repeat_number = 0x7f0f06a9;
        public static final int bprotocol_message_dig_book_content = 0x7f0f06aa;
        public static final int bprotocol_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f06ab;
        public static final int bprotocol_message_dig_fxkbg = 0x7f0f06ac;
        public static final int bprotocol_message_dig_no_content_category_tip = 0x7f0f06ad;
        public static final int bprotocol_message_dig_share_book_to_enq_s = 0x7f0f06ae;
        public static final int bprotocol_message_dig_share_lesson_enq_2s = 0x7f0f06af;
        public static final int bprotocol_message_dig_share_selected_content_to_user_enq_s = 0x7f0f06b0;
        public static final int bprotocol_message_dig_study_clock_note_way = 0x7f0f06b1;
        public static final int bprotocol_message_dig_study_clock_start_time_note = 0x7f0f06b2;
        public static final int bprotocol_message_dig_xzkw = 0x7f0f06b3;
        public static final int bprotocol_message_lesson_unsupport_record = 0x7f0f06b4;
        public static final int bprotocol_message_nocanscreen_one_more = 0x7f0f06b5;
        public static final int bprotocol_message_nocanscreen_one_one = 0x7f0f06b6;
        public static final int bprotocol_message_sxkwzyxkw = 0x7f0f06b7;
        public static final int bprotocol_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f06b8;
        public static final int bprotocol_message_tst_add_textbook = 0x7f0f06b9;
        public static final int bprotocol_message_tst_book_nonexistence_text_enq_s = 0x7f0f06ba;
        public static final int bprotocol_message_tst_book_open_fail_try_later = 0x7f0f06bb;
        public static final int bprotocol_message_tst_book_unsupport_evaluating = 0x7f0f06bc;
        public static final int bprotocol_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f06bd;
        public static final int bprotocol_message_tst_choose_textbook_failed = 0x7f0f06be;
        public static final int bprotocol_message_tst_download_book_fail = 0x7f0f06bf;
        public static final int bprotocol_message_tst_download_book_fail_again = 0x7f0f06c0;
        public static final int bprotocol_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f06c1;
        public static final int bprotocol_message_tst_exam_deleted_warning = 0x7f0f06c2;
        public static final int bprotocol_message_tst_get_book = 0x7f0f06c3;
        public static final int bprotocol_message_tst_get_read_area = 0x7f0f06c4;
        public static final int bprotocol_message_tst_gkwbbhypbntjdb = 0x7f0f06c5;
        public static final int bprotocol_message_tst_gkwbbhypbntjdm = 0x7f0f06c6;
        public static final int bprotocol_message_tst_hqkbxsykw = 0x7f0f06c7;
        public static final int bprotocol_message_tst_hqkwxx = 0x7f0f06c8;
        public static final int bprotocol_message_tst_hqzpszkb = 0x7f0f06c9;
        public static final int bprotocol_message_tst_hqzznr = 0x7f0f06ca;
        public static final int bprotocol_message_tst_input_bookName = 0x7f0f06cb;
        public static final int bprotocol_message_tst_input_right_book_num = 0x7f0f06cc;
        public static final int bprotocol_message_tst_lesson_has_not_exam = 0x7f0f06cd;
        public static final int bprotocol_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f06ce;
        public static final int bprotocol_message_tst_not_contain_images_not_added_recording_job = 0x7f0f06cf;
        public static final int bprotocol_message_tst_not_selecte_lesson = 0x7f0f06d0;
        public static final int bprotocol_message_tst_please_choose_textbook = 0x7f0f06d1;
        public static final int bprotocol_message_tst_please_choose_textbook_first = 0x7f0f06d2;
        public static final int bprotocol_message_tst_record_screen_device_invalid = 0x7f0f06d3;
        public static final int bprotocol_message_tst_record_screen_device_not_support = 0x7f0f06d4;
        public static final int bprotocol_message_tst_record_screen_device_not_support_one = 0x7f0f06d5;
        public static final int bprotocol_message_tst_record_screen_device_not_support_one_ios = 0x7f0f06d6;
        public static final int bprotocol_message_tst_record_screen_sys_not_support = 0x7f0f06d7;
        public static final int bprotocol_message_tst_record_screen_version_low = 0x7f0f06d8;
        public static final int bprotocol_message_tst_record_screen_version_low_one = 0x7f0f06d9;
        public static final int bprotocol_message_tst_select_at_least_one_lesson = 0x7f0f06da;
        public static final int bprotocol_message_tst_select_end_book = 0x7f0f06db;
        public static final int bprotocol_message_tst_select_start_book = 0x7f0f06dc;
        public static final int bprotocol_message_tst_share_book = 0x7f0f06dd;
        public static final int bprotocol_message_tst_share_lesson = 0x7f0f06de;
        public static final int bprotocol_message_tst_share_no_read_book = 0x7f0f06df;
        public static final int bprotocol_message_tst_share_to_user_create_content_enq_s = 0x7f0f06e0;
        public static final int bprotocol_message_tst_share_to_user_create_content_ios = 0x7f0f06e1;
        public static final int bprotocol_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f06e2;
        public static final int bprotocol_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f06e3;
        public static final int bprotocol_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f06e4;
        public static final int bprotocol_message_zwgxzydkw = 0x7f0f06e5;
        public static final int bprotocol_nodata_message_book_list = 0x7f0f06e6;
        public static final int bprotocol_nodata_message_content_class_content_stx = 0x7f0f06e7;
        public static final int bprotocol_nodata_message_content_content_manage_admin_stx = 0x7f0f06e8;
        public static final int bprotocol_nodata_message_content_content_manage_stx = 0x7f0f06e9;
        public static final int bprotocol_nodata_message_content_content_manage_tea_stx = 0x7f0f06ea;
        public static final int bprotocol_nodata_message_content_mine_creation_work_stx = 0x7f0f06eb;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f06ec;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f06ed;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f06ee;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f06ef;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f06f0;
        public static final int bprotocol_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f06f1;
        public static final int bprotocol_nodata_message_content_no_explanation_work_yet = 0x7f0f06f2;
        public static final int bprotocol_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f06f3;
        public static final int bprotocol_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f06f4;
        public static final int bprotocol_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f06f5;
        public static final int bprotocol_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f06f6;
        public static final int bprotocol_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f06f7;
        public static final int bprotocol_nodata_message_content_no_homework_to_comment = 0x7f0f06f8;
        public static final int bprotocol_nodata_message_content_no_own_made_textbook_yet = 0x7f0f06f9;
        public static final int bprotocol_nodata_message_content_no_read_history_yet_admin = 0x7f0f06fa;
        public static final int bprotocol_nodata_message_content_no_read_history_yet_stu = 0x7f0f06fb;
        public static final int bprotocol_nodata_message_content_no_read_history_yet_tea = 0x7f0f06fc;
        public static final int bprotocol_nodata_message_content_no_record_work_yet = 0x7f0f06fd;
        public static final int bprotocol_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f06fe;
        public static final int bprotocol_nodata_message_content_online_no_creat_record_yet = 0x7f0f06ff;
        public static final int bprotocol_nodata_message_content_read_record_stx = 0x7f0f0700;
        public static final int bprotocol_nodata_message_content_tea_no_creation_work_yet = 0x7f0f0701;
        public static final int bprotocol_nodata_message_header_no_creation_work_yet = 0x7f0f0702;
        public static final int bprotocol_nodata_message_header_no_creation_work_yet_tea = 0x7f0f0703;
        public static final int bprotocol_nodata_message_header_no_own_made_textbook_yet = 0x7f0f0704;
        public static final int bprotocol_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f0705;
        public static final int bprotocol_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f0706;
        public static final int bprotocol_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f0707;
        public static final int bprotocol_nodata_message_header_tea_no_creation_work_yet = 0x7f0f0708;
        public static final int bprotocol_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f0709;
        public static final int bprotocol_title_content_category = 0x7f0f070a;
        public static final int bprotocol_title_create_book = 0x7f0f070b;
        public static final int bprotocol_title_creation_courseware = 0x7f0f070c;
        public static final int bprotocol_title_cxyqbnrtj_enq_ios = 0x7f0f070d;
        public static final int bprotocol_title_cxyqbnrtj_enq_s = 0x7f0f070e;
        public static final int bprotocol_title_czznrtjd = 0x7f0f070f;
        public static final int bprotocol_title_czznrtjd_enq_s = 0x7f0f0710;
        public static final int bprotocol_title_czzp = 0x7f0f0711;
        public static final int bprotocol_title_czzp_stu = 0x7f0f0712;
        public static final int bprotocol_title_dfxkw_enq_2ios = 0x7f0f0713;
        public static final int bprotocol_title_dfxkw_enq_3ios = 0x7f0f0714;
        public static final int bprotocol_title_dig_srkwmc = 0x7f0f0715;
        public static final int bprotocol_title_do_practice_enq_s = 0x7f0f0716;
        public static final int bprotocol_title_do_practice_ios = 0x7f0f0717;
        public static final int bprotocol_title_fxdydq = 0x7f0f0718;
        public static final int bprotocol_title_fxkb = 0x7f0f0719;
        public static final int bprotocol_title_fxkw = 0x7f0f071a;
        public static final int bprotocol_title_fxkw_enq_2ios = 0x7f0f071b;
        public static final int bprotocol_title_fxkw_enq_ios = 0x7f0f071c;
        public static final int bprotocol_title_jczzxtlynr = 0x7f0f071d;
        public static final int bprotocol_title_jzkb = 0x7f0f071e;
        public static final int bprotocol_title_jzkw = 0x7f0f071f;
        public static final int bprotocol_title_k_ben = 0x7f0f0720;
        public static final int bprotocol_title_learning_situation_enq_ios = 0x7f0f0721;
        public static final int bprotocol_title_manager_metrial = 0x7f0f0722;
        public static final int bprotocol_title_qbnr = 0x7f0f0723;
        public static final int bprotocol_title_qbnrjglykj = 0x7f0f0724;
        public static final int bprotocol_title_qkydsq = 0x7f0f0725;
        public static final int bprotocol_title_qskw = 0x7f0f0726;
        public static final int bprotocol_title_sckb_shou = 0x7f0f0727;
        public static final int bprotocol_title_select_creation_work_mode_tea = 0x7f0f0728;
        public static final int bprotocol_title_self_learning = 0x7f0f0729;
        public static final int bprotocol_title_teaching = 0x7f0f072a;
        public static final int bprotocol_title_type_xxqk_enq_s = 0x7f0f072b;
        public static final int bprotocol_title_wypqdikwjz = 0x7f0f072c;
        public static final int bprotocol_title_xxqbnr = 0x7f0f072d;
        public static final int bprotocol_title_xxqbnrjgly = 0x7f0f072e;
        public static final int bprotocol_title_xzkb = 0x7f0f072f;
        public static final int bprotocol_title_xzkbsb = 0x7f0f0730;
        public static final int bprotocol_title_xzkw = 0x7f0f0731;
        public static final int bprotocol_title_ydsq = 0x7f0f0732;
        public static final int brain_button_bjnr = 0x7f0f0733;
        public static final int brain_button_content_category = 0x7f0f0734;
        public static final int brain_button_czkw = 0x7f0f0735;
        public static final int brain_button_dkkw = 0x7f0f0736;
        public static final int brain_button_fxkw = 0x7f0f0737;
        public static final int brain_button_gbkw = 0x7f0f0738;
        public static final int brain_button_k_ben = 0x7f0f0739;
        public static final int brain_button_look = 0x7f0f073a;
        public static final int brain_button_main_manage_read_area = 0x7f0f073b;
        public static final int brain_button_main_read_area_stu = 0x7f0f073c;
        public static final int brain_button_main_read_area_tea = 0x7f0f073d;
        public static final int brain_button_metrial_area = 0x7f0f073e;
        public static final int brain_button_practice = 0x7f0f073f;
        public static final int brain_button_qbnr = 0x7f0f0740;
        public static final int brain_button_sckb = 0x7f0f0741;
        public static final int brain_button_sskw = 0x7f0f0742;
        public static final int brain_button_teaching_material = 0x7f0f0743;
        public static final int brain_button_textbook = 0x7f0f0744;
        public static final int brain_button_xxqk = 0x7f0f0745;
        public static final int brain_button_y_du = 0x7f0f0746;
        public static final int brain_button_ydq = 0x7f0f0747;
        public static final int brain_button_ydsq = 0x7f0f0748;
        public static final int brain_button_zzjc = 0x7f0f0749;
        public static final int brain_button_zznr = 0x7f0f074a;
        public static final int brain_description_agc_content = 0x7f0f074b;
        public static final int brain_description_all_metrial_area = 0x7f0f074c;
        public static final int brain_description_bczzxxhdss = 0x7f0f074d;
        public static final int brain_description_class_metrial_area = 0x7f0f074e;
        public static final int brain_description_content_all_visible = 0x7f0f074f;
        public static final int brain_description_creation_courseware = 0x7f0f0750;
        public static final int brain_description_dkkw = 0x7f0f0751;
        public static final int brain_description_dkkwz = 0x7f0f0752;
        public static final int brain_description_do_create_homework_multi_video_step_desc = 0x7f0f0753;
        public static final int brain_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f0754;
        public static final int brain_description_do_create_homework_step_desc = 0x7f0f0755;
        public static final int brain_description_do_create_homework_step_desc_enq_2ios = 0x7f0f0756;
        public static final int brain_description_do_practise_step_desc = 0x7f0f0757;
        public static final int brain_description_dqxhqsrgkb_enq_ios = 0x7f0f0758;
        public static final int brain_description_dybxzkb = 0x7f0f0759;
        public static final int brain_description_fxkbdydq = 0x7f0f075a;
        public static final int brain_description_gbkw = 0x7f0f075b;
        public static final int brain_description_hbms_sub = 0x7f0f075c;
        public static final int brain_description_hdkbxsykw = 0x7f0f075d;
        public static final int brain_description_hqjc = 0x7f0f075e;
        public static final int brain_description_hqkw = 0x7f0f075f;
        public static final int brain_description_hqkwxh = 0x7f0f0760;
        public static final int brain_description_hqzzjc = 0x7f0f0761;
        public static final int brain_description_jcxxtst_enq_ios = 0x7f0f0762;
        public static final int brain_description_jcxxtst_enq_s = 0x7f0f0763;
        public static final int brain_description_jrxxfz_enq_ios = 0x7f0f0764;
        public static final int brain_description_jrxxfz_enq_s = 0x7f0f0765;
        public static final int brain_description_k_ben = 0x7f0f0766;
        public static final int brain_description_k_wen = 0x7f0f0767;
        public static final int brain_description_kbmc = 0x7f0f0768;
        public static final int brain_description_kbpx = 0x7f0f0769;
        public static final int brain_description_kwmc = 0x7f0f076a;
        public static final int brain_description_ljxxkwp_enq_ios = 0x7f0f076b;
        public static final int brain_description_ljxxkwp_enq_s = 0x7f0f076c;
        public static final int brain_description_mtkws = 0x7f0f076d;
        public static final int brain_description_mtlxkws_sub = 0x7f0f076e;
        public static final int brain_description_mtlykws_sub = 0x7f0f076f;
        public static final int brain_description_mtmedkws_sub = 0x7f0f0770;
        public static final int brain_description_mtydkws_sub = 0x7f0f0771;
        public static final int brain_description_practice = 0x7f0f0772;
        public static final int brain_description_practice_share = 0x7f0f0773;
        public static final int brain_description_qsrkbmc = 0x7f0f0774;
        public static final int brain_description_qsrkwmc = 0x7f0f0775;
        public static final int brain_description_qsrkwmcjxs = 0x7f0f0776;
        public static final int brain_description_sckb_shou = 0x7f0f0777;
        public static final int brain_description_share_lesson_enq_2s = 0x7f0f0778;
        public static final int brain_description_share_lesson_enq_3s = 0x7f0f0779;
        public static final int brain_description_share_product_enq_2s_tea = 0x7f0f077a;
        public static final int brain_description_share_product_enq_4s_tea = 0x7f0f077b;
        public static final int brain_description_srkbmc = 0x7f0f077c;
        public static final int brain_description_sskb = 0x7f0f077d;
        public static final int brain_description_study = 0x7f0f077e;
        public static final int brain_description_study_auto = 0x7f0f077f;
        public static final int brain_description_tjkb = 0x7f0f0780;
        public static final int brain_description_y_du = 0x7f0f0781;
        public static final int brain_description_ydq = 0x7f0f0782;
        public static final int brain_description_ydsj = 0x7f0f0783;
        public static final int brain_description_zzsckb = 0x7f0f0784;
        public static final int brain_descritpion_read_area_manager = 0x7f0f0785;
        public static final int brain_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0786;
        public static final int brain_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f0787;
        public static final int brain_message_alt_book_sort_please_enter_book_num = 0x7f0f0788;
        public static final int brain_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f0789;
        public static final int brain_message_alt_catagory_sort_please_enter_book_num = 0x7f0f078a;
        public static final int brain_message_alt_clear_cache = 0x7f0f078b;
        public static final int brain_message_alt_delete_book_success = 0x7f0f078c;
        public static final int brain_message_alt_delete_some_book_failed = 0x7f0f078d;
        public static final int brain_message_alt_finish_and_play_first_lesson = 0x7f0f078e;
        public static final int brain_message_alt_not_add_grinding_works = 0x7f0f078f;
        public static final int brain_message_alt_select_lesson_enq_ios = 0x7f0f0790;
        public static final int brain_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f0791;
        public static final int brain_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f0792;
        public static final int brain_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f0793;
        public static final int brain_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f0794;
        public static final int brain_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f0795;
        public static final int brain_message_alt_story_view_load_story_failed = 0x7f0f0796;
        public static final int brain_message_dia_clear_all_bookmark = 0x7f0f0797;
        public static final int brain_message_dia_delete_select_book = 0x7f0f0798;
        public static final int brain_message_dia_delete_self_book_right = 0x7f0f0799;
        public static final int brain_message_dia_share_self_book_to = 0x7f0f079a;
        public static final int brain_message_dia_share_self_book_to_enq_s = 0x7f0f079b;
        public static final int brain_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f079c;
        public static final int brain_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f079d;
        public static final int brain_message_dia_what_repeat_number = 0x7f0f079e;
        public static final int brain_message_dig_book_content = 0x7f0f079f;
        public static final int brain_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f07a0;
        public static final int brain_message_dig_fxkbg = 0x7f0f07a1;
        public static final int brain_message_dig_no_content_category_tip = 0x7f0f07a2;
        public static final int brain_message_dig_share_book_to_enq_s = 0x7f0f07a3;
        public static final int brain_message_dig_share_lesson_enq_2s = 0x7f0f07a4;
        public static final int brain_message_dig_share_selected_content_to_user_enq_s = 0x7f0f07a5;
        public static final int brain_message_dig_study_clock_note_way = 0x7f0f07a6;
        public static final int brain_message_dig_study_clock_start_time_note = 0x7f0f07a7;
        public static final int brain_message_dig_xzkw = 0x7f0f07a8;
        public static final int brain_message_lesson_unsupport_record = 0x7f0f07a9;
        public static final int brain_message_nocanscreen_one_more = 0x7f0f07aa;
        public static final int brain_message_nocanscreen_one_one = 0x7f0f07ab;
        public static final int brain_message_sxkwzyxkw = 0x7f0f07ac;
        public static final int brain_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f07ad;
        public static final int brain_message_tst_add_textbook = 0x7f0f07ae;
        public static final int brain_message_tst_book_nonexistence_text_enq_s = 0x7f0f07af;
        public static final int brain_message_tst_book_open_fail_try_later = 0x7f0f07b0;
        public static final int brain_message_tst_book_unsupport_evaluating = 0x7f0f07b1;
        public static final int brain_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f07b2;
        public static final int brain_message_tst_choose_textbook_failed = 0x7f0f07b3;
        public static final int brain_message_tst_download_book_fail = 0x7f0f07b4;
        public static final int brain_message_tst_download_book_fail_again = 0x7f0f07b5;
        public static final int brain_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f07b6;
        public static final int brain_message_tst_exam_deleted_warning = 0x7f0f07b7;
        public static final int brain_message_tst_get_book = 0x7f0f07b8;
        public static final int brain_message_tst_get_read_area = 0x7f0f07b9;
        public static final int brain_message_tst_gkwbbhypbntjdb = 0x7f0f07ba;
        public static final int brain_message_tst_gkwbbhypbntjdm = 0x7f0f07bb;
        public static final int brain_message_tst_hqkbxsykw = 0x7f0f07bc;
        public static final int brain_message_tst_hqkwxx = 0x7f0f07bd;
        public static final int brain_message_tst_hqzpszkb = 0x7f0f07be;
        public static final int brain_message_tst_hqzznr = 0x7f0f07bf;
        public static final int brain_message_tst_input_bookName = 0x7f0f07c0;
        public static final int brain_message_tst_input_right_book_num = 0x7f0f07c1;
        public static final int brain_message_tst_lesson_has_not_exam = 0x7f0f07c2;
        public static final int brain_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f07c3;
        public static final int brain_message_tst_not_contain_images_not_added_recording_job = 0x7f0f07c4;
        public static final int brain_message_tst_not_selecte_lesson = 0x7f0f07c5;
        public static final int brain_message_tst_please_choose_textbook = 0x7f0f07c6;
        public static final int brain_message_tst_please_choose_textbook_first = 0x7f0f07c7;
        public static final int brain_message_tst_record_screen_device_invalid = 0x7f0f07c8;
        public static final int brain_message_tst_record_screen_device_not_support = 0x7f0f07c9;
        public static final int brain_message_tst_record_screen_device_not_support_one = 0x7f0f07ca;
        public static final int brain_message_tst_record_screen_device_not_support_one_ios = 0x7f0f07cb;
        public static final int brain_message_tst_record_screen_sys_not_support = 0x7f0f07cc;
        public static final int brain_message_tst_record_screen_version_low = 0x7f0f07cd;
        public static final int brain_message_tst_record_screen_version_low_one = 0x7f0f07ce;
        public static final int brain_message_tst_select_at_least_one_lesson = 0x7f0f07cf;
        public static final int brain_message_tst_select_end_book = 0x7f0f07d0;
        public static final int brain_message_tst_select_start_book = 0x7f0f07d1;
        public static final int brain_message_tst_share_book = 0x7f0f07d2;
        public static final int brain_message_tst_share_lesson = 0x7f0f07d3;
        public static final int brain_message_tst_share_no_read_book = 0x7f0f07d4;
        public static final int brain_message_tst_share_to_user_create_content_enq_s = 0x7f0f07d5;
        public static final int brain_message_tst_share_to_user_create_content_ios = 0x7f0f07d6;
        public static final int brain_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f07d7;
        public static final int brain_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f07d8;
        public static final int brain_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f07d9;
        public static final int brain_message_zwgxzydkw = 0x7f0f07da;
        public static final int brain_nodata_message_content_class_content_stx = 0x7f0f07db;
        public static final int brain_nodata_message_content_content_manage_admin_stx = 0x7f0f07dc;
        public static final int brain_nodata_message_content_content_manage_stx = 0x7f0f07dd;
        public static final int brain_nodata_message_content_content_manage_tea_stx = 0x7f0f07de;
        public static final int brain_nodata_message_content_mine_creation_work_stx = 0x7f0f07df;
        public static final int brain_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f07e0;
        public static final int brain_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f07e1;
        public static final int brain_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f07e2;
        public static final int brain_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f07e3;
        public static final int brain_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f07e4;
        public static final int brain_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f07e5;
        public static final int brain_nodata_message_content_no_explanation_work_yet = 0x7f0f07e6;
        public static final int brain_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f07e7;
        public static final int brain_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f07e8;
        public static final int brain_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f07e9;
        public static final int brain_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f07ea;
        public static final int brain_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f07eb;
        public static final int brain_nodata_message_content_no_homework_to_comment = 0x7f0f07ec;
        public static final int brain_nodata_message_content_no_own_made_textbook_yet = 0x7f0f07ed;
        public static final int brain_nodata_message_content_no_read_history_yet_admin = 0x7f0f07ee;
        public static final int brain_nodata_message_content_no_read_history_yet_stu = 0x7f0f07ef;
        public static final int brain_nodata_message_content_no_read_history_yet_tea = 0x7f0f07f0;
        public static final int brain_nodata_message_content_no_record_work_yet = 0x7f0f07f1;
        public static final int brain_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f07f2;
        public static final int brain_nodata_message_content_online_no_creat_record_yet = 0x7f0f07f3;
        public static final int brain_nodata_message_content_read_record_stx = 0x7f0f07f4;
        public static final int brain_nodata_message_content_tea_no_creation_work_yet = 0x7f0f07f5;
        public static final int brain_nodata_message_header_no_creation_work_yet = 0x7f0f07f6;
        public static final int brain_nodata_message_header_no_creation_work_yet_tea = 0x7f0f07f7;
        public static final int brain_nodata_message_header_no_own_made_textbook_yet = 0x7f0f07f8;
        public static final int brain_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f07f9;
        public static final int brain_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f07fa;
        public static final int brain_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f07fb;
        public static final int brain_nodata_message_header_tea_no_creation_work_yet = 0x7f0f07fc;
        public static final int brain_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f07fd;
        public static final int brain_title_content_category = 0x7f0f07fe;
        public static final int brain_title_create_book = 0x7f0f07ff;
        public static final int brain_title_creation_courseware = 0x7f0f0800;
        public static final int brain_title_cxyqbnrtj_enq_ios = 0x7f0f0801;
        public static final int brain_title_cxyqbnrtj_enq_s = 0x7f0f0802;
        public static final int brain_title_czznrtjd = 0x7f0f0803;
        public static final int brain_title_czznrtjd_enq_s = 0x7f0f0804;
        public static final int brain_title_czzp = 0x7f0f0805;
        public static final int brain_title_czzp_stu = 0x7f0f0806;
        public static final int brain_title_dfxkw_enq_2ios = 0x7f0f0807;
        public static final int brain_title_dfxkw_enq_3ios = 0x7f0f0808;
        public static final int brain_title_dig_srkwmc = 0x7f0f0809;
        public static final int brain_title_do_practice_enq_s = 0x7f0f080a;
        public static final int brain_title_do_practice_ios = 0x7f0f080b;
        public static final int brain_title_fxdydq = 0x7f0f080c;
        public static final int brain_title_fxkb = 0x7f0f080d;
        public static final int brain_title_fxkw = 0x7f0f080e;
        public static final int brain_title_fxkw_enq_2ios = 0x7f0f080f;
        public static final int brain_title_fxkw_enq_ios = 0x7f0f0810;
        public static final int brain_title_jczzxtlynr = 0x7f0f0811;
        public static final int brain_title_jzkb = 0x7f0f0812;
        public static final int brain_title_jzkw = 0x7f0f0813;
        public static final int brain_title_k_ben = 0x7f0f0814;
        public static final int brain_title_learning_situation_enq_ios = 0x7f0f0815;
        public static final int brain_title_manager_metrial = 0x7f0f0816;
        public static final int brain_title_qbnr = 0x7f0f0817;
        public static final int brain_title_qbnrjglykj = 0x7f0f0818;
        public static final int brain_title_qkydsq = 0x7f0f0819;
        public static final int brain_title_qskw = 0x7f0f081a;
        public static final int brain_title_sckb_shou = 0x7f0f081b;
        public static final int brain_title_select_creation_work_mode_tea = 0x7f0f081c;
        public static final int brain_title_self_learning = 0x7f0f081d;
        public static final int brain_title_teaching = 0x7f0f081e;
        public static final int brain_title_type_xxqk_enq_s = 0x7f0f081f;
        public static final int brain_title_wypqdikwjz = 0x7f0f0820;
        public static final int brain_title_xxqbnr = 0x7f0f0821;
        public static final int brain_title_xxqbnrjgly = 0x7f0f0822;
        public static final int brain_title_xzkb = 0x7f0f0823;
        public static final int brain_title_xzkbsb = 0x7f0f0824;
        public static final int brain_title_xzkw = 0x7f0f0825;
        public static final int brain_title_ydsq = 0x7f0f0826;
        public static final int burmese_button_main_listen_audio = 0x7f0f0827;
        public static final int burmese_button_med = 0x7f0f0828;
        public static final int burmese_button_metrial_area = 0x7f0f0829;
        public static final int burmese_button_ydq = 0x7f0f082a;
        public static final int burmese_description_content_all_visible = 0x7f0f082b;
        public static final int burmese_description_do_create_homework_multi_video_step_desc = 0x7f0f082c;
        public static final int burmese_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f082d;
        public static final int burmese_description_do_create_homework_step_desc = 0x7f0f082e;
        public static final int burmese_description_do_create_homework_step_desc_enq_2ios = 0x7f0f082f;
        public static final int burmese_description_fxkbdydq = 0x7f0f0830;
        public static final int burmese_description_hbms_sub = 0x7f0f0831;
        public static final int burmese_description_manage_sppy = 0x7f0f0832;
        public static final int burmese_description_mtmedkws_sub = 0x7f0f0833;
        public static final int burmese_description_musicplayer_placeholder = 0x7f0f0834;
        public static final int burmese_description_ydq = 0x7f0f0835;
        public static final int burmese_descritpion_read_area_manager = 0x7f0f0836;
        public static final int burmese_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0837;
        public static final int burmese_message_alt_clear_listen_list = 0x7f0f0838;
        public static final int burmese_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f0839;
        public static final int burmese_message_alt_remove_from_listen_list_enq_ios = 0x7f0f083a;
        public static final int burmese_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f083b;
        public static final int burmese_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f083c;
        public static final int burmese_message_dia_clear_listener_list = 0x7f0f083d;
        public static final int burmese_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f083e;
        public static final int burmese_message_dig_no_content_category_tip = 0x7f0f083f;
        public static final int burmese_message_tst_add_content_to_ear_fail_please_later = 0x7f0f0840;
        public static final int burmese_message_tst_add_content_to_ear_success = 0x7f0f0841;
        public static final int burmese_message_tst_add_ear_list_first = 0x7f0f0842;
        public static final int burmese_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f0843;
        public static final int burmese_message_tst_add_to_ear_list_success = 0x7f0f0844;
        public static final int burmese_message_tst_ear_will_play_min = 0x7f0f0845;
        public static final int burmese_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f0846;
        public static final int burmese_message_tst_get_read_area = 0x7f0f0847;
        public static final int burmese_message_tst_listen_homework_had_check_out = 0x7f0f0848;
        public static final int burmese_message_tst_listen_read_homework_had_check_out = 0x7f0f0849;
        public static final int burmese_nodata_message_content_no_homework_to_comment = 0x7f0f084a;
        public static final int burmese_title_bcmedbfscd = 0x7f0f084b;
        public static final int burmese_title_fxdydq = 0x7f0f084c;
        public static final int burmese_title_qkmed = 0x7f0f084d;
        public static final int burmese_title_sfjxtjdmedlb = 0x7f0f084e;
        public static final int caafl_button_main_listen_audio = 0x7f0f0bf9;
        public static final int caafl_button_med = 0x7f0f0bfa;
        public static final int caafl_button_medzy = 0x7f0f0bfb;
        public static final int caafl_button_metrial_area = 0x7f0f0bfc;
        public static final int caafl_button_ydq = 0x7f0f0bfd;
        public static final int caafl_description_bcmedhd = 0x7f0f0bfe;
        public static final int caafl_description_bcmedhdkxx_enq_ios = 0x7f0f0bff;
        public static final int caafl_description_content_all_visible = 0x7f0f0c00;
        public static final int caafl_description_do_create_homework_multi_video_step_desc = 0x7f0f0c01;
        public static final int caafl_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f0c02;
        public static final int caafl_description_do_create_homework_step_desc = 0x7f0f0c03;
        public static final int caafl_description_do_create_homework_step_desc_enq_2ios = 0x7f0f0c04;
        public static final int caafl_description_dqmymedzy = 0x7f0f0c05;
        public static final int caafl_description_fxkbdydq = 0x7f0f0c06;
        public static final int caafl_description_hbms_sub = 0x7f0f0c07;
        public static final int caafl_description_manage_sppy = 0x7f0f0c08;
        public static final int caafl_description_med = 0x7f0f0c09;
        public static final int caafl_description_mtmedkws_sub = 0x7f0f0c0a;
        public static final int caafl_description_musicplayer_placeholder = 0x7f0f0c0b;
        public static final int caafl_description_qxtjmedyp = 0x7f0f0c0c;
        public static final int caafl_description_ydq = 0x7f0f0c0d;
        public static final int caafl_descritpion_read_area_manager = 0x7f0f0c0e;
        public static final int caafl_enum_etasktype_listen = 0x7f0f0c0f;
        public static final int caafl_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0c10;
        public static final int caafl_message_alt_clear_listen_list = 0x7f0f0c11;
        public static final int caafl_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f0c12;
        public static final int caafl_message_alt_not_add_grinding_works = 0x7f0f0c13;
        public static final int caafl_message_alt_remove_from_listen_list_enq_ios = 0x7f0f0c14;
        public static final int caafl_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f0c15;
        public static final int caafl_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f0c16;
        public static final int caafl_message_bbhypbntjd = 0x7f0f0c17;
        public static final int caafl_message_dia_clear_listener_list = 0x7f0f0c18;
        public static final int caafl_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f0c19;
        public static final int caafl_message_dig_no_content_category_tip = 0x7f0f0c1a;
        public static final int caafl_message_tst_add_content_to_ear_fail_please_later = 0x7f0f0c1b;
        public static final int caafl_message_tst_add_content_to_ear_success = 0x7f0f0c1c;
        public static final int caafl_message_tst_add_ear_list_first = 0x7f0f0c1d;
        public static final int caafl_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f0c1e;
        public static final int caafl_message_tst_add_to_ear_list_success = 0x7f0f0c1f;
        public static final int caafl_message_tst_audio_can_only_added_for_grinding_ear = 0x7f0f0c20;
        public static final int caafl_message_tst_ear_will_play_min = 0x7f0f0c21;
        public static final int caafl_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f0c22;
        public static final int caafl_message_tst_get_read_area = 0x7f0f0c23;
        public static final int caafl_message_tst_gkwbbhypbntjdm = 0x7f0f0c24;
        public static final int caafl_message_tst_listen_homework_had_check_out = 0x7f0f0c25;
        public static final int caafl_message_tst_listen_read_homework_had_check_out = 0x7f0f0c26;
        public static final int caafl_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f0c27;
        public static final int caafl_message_tst_share_no_dubbing_book = 0x7f0f0c28;
        public static final int caafl_message_tst_share_nodebbing = 0x7f0f0c29;
        public static final int caafl_message_tst_the_type_does_not_support_grinding_ears = 0x7f0f0c2a;
        public static final int caafl_message_tst_ypkjzntjwm = 0x7f0f0c2b;
        public static final int caafl_title_bcmedbfscd = 0x7f0f0c2c;
        public static final int caafl_title_fxdydq = 0x7f0f0c2d;
        public static final int caafl_title_med = 0x7f0f0c2e;
        public static final int caafl_title_qkmed = 0x7f0f0c2f;
        public static final int caafl_title_sfjxtjdmedlb = 0x7f0f0c30;
        public static final int caafl_title_xgmedcfcs = 0x7f0f0c31;
        public static final int calligraphy_button_bjnr = 0x7f0f0c34;
        public static final int calligraphy_button_content_category = 0x7f0f0c35;
        public static final int calligraphy_button_czkw = 0x7f0f0c36;
        public static final int calligraphy_button_dkkw = 0x7f0f0c37;
        public static final int calligraphy_button_gbkw = 0x7f0f0c38;
        public static final int calligraphy_button_k_ben = 0x7f0f0c39;
        public static final int calligraphy_button_look = 0x7f0f0c3a;
        public static final int calligraphy_button_main_manage_read_area = 0x7f0f0c3b;
        public static final int calligraphy_button_main_read_area_stu = 0x7f0f0c3c;
        public static final int calligraphy_button_main_read_area_tea = 0x7f0f0c3d;
        public static final int calligraphy_button_metrial_area = 0x7f0f0c3e;
        public static final int calligraphy_button_practice = 0x7f0f0c3f;
        public static final int calligraphy_button_qbnr = 0x7f0f0c40;
        public static final int calligraphy_button_sckb = 0x7f0f0c41;
        public static final int calligraphy_button_teaching_material = 0x7f0f0c42;
        public static final int calligraphy_button_textbook = 0x7f0f0c43;
        public static final int calligraphy_button_xxqk = 0x7f0f0c44;
        public static final int calligraphy_button_y_du = 0x7f0f0c45;
        public static final int calligraphy_button_ydq = 0x7f0f0c46;
        public static final int calligraphy_button_ydsq = 0x7f0f0c47;
        public static final int calligraphy_button_zzjc = 0x7f0f0c48;
        public static final int calligraphy_button_zznr = 0x7f0f0c49;
        public static final int calligraphy_description_agc_content = 0x7f0f0c4a;
        public static final int calligraphy_description_all_metrial_area = 0x7f0f0c4b;
        public static final int calligraphy_description_bczzxxhdss = 0x7f0f0c4c;
        public static final int calligraphy_description_class_metrial_area = 0x7f0f0c4d;
        public static final int calligraphy_description_content_all_visible = 0x7f0f0c4e;
        public static final int calligraphy_description_creation_courseware = 0x7f0f0c4f;
        public static final int calligraphy_description_dkkw = 0x7f0f0c50;
        public static final int calligraphy_description_dkkwz = 0x7f0f0c51;
        public static final int calligraphy_description_do_create_homework_multi_video_step_desc = 0x7f0f0c52;
        public static final int calligraphy_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f0c53;
        public static final int calligraphy_description_do_create_homework_step_desc = 0x7f0f0c54;
        public static final int calligraphy_description_do_create_homework_step_desc_enq_2ios = 0x7f0f0c55;
        public static final int calligraphy_description_do_practise_step_desc = 0x7f0f0c56;
        public static final int calligraphy_description_dqxhqsrgkb_enq_ios = 0x7f0f0c57;
        public static final int calligraphy_description_dybxzkb = 0x7f0f0c58;
        public static final int calligraphy_description_fxkbdydq = 0x7f0f0c59;
        public static final int calligraphy_description_gbkw = 0x7f0f0c5a;
        public static final int calligraphy_description_hbms_sub = 0x7f0f0c5b;
        public static final int calligraphy_description_hdkbxsykw = 0x7f0f0c5c;
        public static final int calligraphy_description_hqjc = 0x7f0f0c5d;
        public static final int calligraphy_description_hqkw = 0x7f0f0c5e;
        public static final int calligraphy_description_hqkwxh = 0x7f0f0c5f;
        public static final int calligraphy_description_hqzzjc = 0x7f0f0c60;
        public static final int calligraphy_description_jcxxtst_enq_ios = 0x7f0f0c61;
        public static final int calligraphy_description_jcxxtst_enq_s = 0x7f0f0c62;
        public static final int calligraphy_description_jrxxfz_enq_ios = 0x7f0f0c63;
        public static final int calligraphy_description_jrxxfz_enq_s = 0x7f0f0c64;
        public static final int calligraphy_description_k_ben = 0x7f0f0c65;
        public static final int calligraphy_description_k_wen = 0x7f0f0c66;
        public static final int calligraphy_description_kbmc = 0x7f0f0c67;
        public static final int calligraphy_description_kbpx = 0x7f0f0c68;
        public static final int calligraphy_description_kwmc = 0x7f0f0c69;
        public static final int calligraphy_description_ljxxkwp_enq_ios = 0x7f0f0c6a;
        public static final int calligraphy_description_ljxxkwp_enq_s = 0x7f0f0c6b;
        public static final int calligraphy_description_mtkws = 0x7f0f0c6c;
        public static final int calligraphy_description_mtlxkws_sub = 0x7f0f0c6d;
        public static final int calligraphy_description_mtlykws_sub = 0x7f0f0c6e;
        public static final int calligraphy_description_mtmedkws_sub = 0x7f0f0c6f;
        public static final int calligraphy_description_mtydkws_sub = 0x7f0f0c70;
        public static final int calligraphy_description_practice = 0x7f0f0c71;
        public static final int calligraphy_description_practice_share = 0x7f0f0c72;
        public static final int calligraphy_description_qsrkbmc = 0x7f0f0c73;
        public static final int calligraphy_description_qsrkwmc = 0x7f0f0c74;
        public static final int calligraphy_description_qsrkwmcjxs = 0x7f0f0c75;
        public static final int calligraphy_description_sckb_shou = 0x7f0f0c76;
        public static final int calligraphy_description_share_lesson_enq_2s = 0x7f0f0c77;
        public static final int calligraphy_description_share_lesson_enq_3s = 0x7f0f0c78;
        public static final int calligraphy_description_share_product_enq_2s_tea = 0x7f0f0c79;
        public static final int calligraphy_description_share_product_enq_4s_tea = 0x7f0f0c7a;
        public static final int calligraphy_description_srkbmc = 0x7f0f0c7b;
        public static final int calligraphy_description_sskb = 0x7f0f0c7c;
        public static final int calligraphy_description_study = 0x7f0f0c7d;
        public static final int calligraphy_description_study_auto = 0x7f0f0c7e;
		public final static int career_education_message_alt_can_not_get_information_or_none_has_audio = 2131692981;
		public static final int career_education_message_alt_catagory_sort_please_enter_book_num = 2131692982;
		public static final int career_education_message_alt_clear_cache = 2131692983;
		public static final int career_education_message_alt_delete_book_success = 2131692984;
		public static final int career_education_message_alt_delete_some_book_failed = 2131692985;
		public static final int career_education_message_alt_finish_and_play_first_lesson = 2131692986;
		public static final int career_education_message_alt_select_lesson_enq_ios = 2131692987;
		public static final int career_education_message_alt_share_selected_content_to_collection_enq_2ios = 2131692988;
		public static final int career_education_message_alt_share_selected_content_to_mine_made_enq = 2131692989;
		public static final int career_education_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131692990;
		public static final int career_education_message_alt_share_selected_content_to_mine_made_enq_ios = 2131692991;
		public static final int career_education_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131692992;
		public static final int career_education_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131692993;
		public static final int career_education_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131692994;
		public static final int career_education_message_alt_story_view_load_story_failed = 2131692995;
		public static final int career_education_message_confirm_share_to_school_homework_enq_ios = 2131692996;
		public static final int career_education_message_dia_clear_all_bookmark = 2131692997;
		public static final int career_education_message_dia_delete_self_book_right = 2131692999;
		public static final int career_education_message_dia_delete_select_book = 2131692998;
		public static final int career_education_message_dia_no_organization = 2131693000;
		public static final int career_education_message_dia_share_self_book_to = 2131693001;
		public static final int career_education_message_dia_share_self_book_to_enq_s = 2131693002;
		public static final int career_education_message_dia_show_current_num_input_book_new_num_enq_d = 2131693003;
		public static final int career_education_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131693004;
		public static final int career_education_message_dia_what_repeat_number = 2131693005;
		public static final int career_education_message_dig_book_content = 2131693006;
		public static final int career_education_message_dig_cache_clear_all_book_need_download_later_confirm = 2131693007;
		public static final int career_education_message_dig_course_lesson_desc = 2131693008;
		public static final int career_education_message_dig_course_type_help_note_enq_ios = 2131693009;
		public static final int career_education_message_dig_course_type_help_note_enq_s = 2131693010;
		public static final int career_education_message_dig_examtion_editor_hint = 2131693011;
		public static final int career_education_message_dig_fxkbg = 2131693012;
		public static final int career_education_message_dig_large_course = 2131693013;
		public static final int career_education_message_dig_no_complete_serial_custom_share = 2131693014;
		public static final int career_education_message_dig_offline_desc = 2131693015;
		public static final int career_education_message_dig_one_to_many_course_enq_ios = 2131693016;
		public static final int career_education_message_dig_one_to_many_course_enq_s = 2131693017;
		public static final int career_education_message_dig_one_to_one_course = 2131693018;
		public static final int career_education_message_dig_online_course_type_help_note_enq_ios = 2131693019;
		public static final int career_education_message_dig_online_course_type_help_note_enq_s = 2131693020;
		public static final int career_education_message_dig_public_content_manage_explain = 2131693021;
		public static final int career_education_message_dig_share_book_to_enq_s = 2131693022;
		public static final int career_education_message_dig_share_lesson_enq_2s = 2131693023;
		public static final int career_education_message_dig_share_selected_content_to_user_enq_s = 2131693024;
		public static final int career_education_message_dig_study_clock_note_way = 2131693025;
		public static final int career_education_message_dig_study_clock_start_time_note = 2131693026;
		public static final int career_education_message_dig_xzkw = 2131693027;
		public static final int career_education_message_ke_shi_desc = 2131693028;
		public static final int career_education_message_lesson_unsupport_record = 2131693029;
		public static final int career_education_message_living_answer_right = 2131693030;
		public static final int career_education_message_living_class_over = 2131693031;
		public static final int career_education_message_nocanscreen_one_more = 2131693032;
		public static final int career_education_message_nocanscreen_one_one = 2131693033;
		public static final int career_education_message_school_name_can_not_be_null = 2131693034;
		public static final int career_education_message_sxkwzyxkw = 2131693035;
		public static final int career_education_message_tst_Textbook_shared_to_collection_enq_2ios = 2131693036;
		public static final int career_education_message_tst_add_textbook = 2131693037;
		public static final int career_education_message_tst_book_nonexistence_text_enq_s = 2131693038;
		public static final int career_education_message_tst_book_open_fail_try_later = 2131693039;
		public static final int career_education_message_tst_book_unsupport_evaluating = 2131693040;
		public static final int career_education_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131693041;
		public static final int career_education_message_tst_choose_textbook_failed = 2131693042;
		public static final int career_education_message_tst_delete_school_sign_code = 2131693043;
		public static final int career_education_message_tst_download_book_fail = 2131693044;
		public static final int career_education_message_tst_download_book_fail_again = 2131693045;
		public static final int career_education_message_tst_end_text_must_be_after_the_starting_text = 2131693046;
		public static final int career_education_message_tst_exam_deleted_warning = 2131693047;
		public static final int career_education_message_tst_gaining_organization_again = 2131693048;
		public static final int career_education_message_tst_get_book = 2131693049;
		public static final int career_education_message_tst_get_read_area = 2131693050;
		public static final int career_education_message_tst_get_school_notification = 2131693051;
		public static final int career_education_message_tst_gkwbbhypbntjdb = 2131693052;
		public static final int career_education_message_tst_gkwbbhypbntjdm = 2131693053;
		public static final int career_education_message_tst_hqjgzdbj = 2131693054;
		public static final int career_education_message_tst_hqkbxsykw = 2131693055;
		public static final int career_education_message_tst_hqkwxx = 2131693056;
		public static final int career_education_message_tst_hqzpszkb = 2131693057;
		public static final int career_education_message_tst_hqzznr = 2131693058;
		public static final int career_education_message_tst_input_bookName = 2131693059;
		public static final int career_education_message_tst_input_right_book_num = 2131693060;
		public static final int career_education_message_tst_lesson_has_not_exam = 2131693061;
		public static final int career_education_message_tst_not_contain_audio_not_added_grinding_ears = 2131693062;
		public static final int career_education_message_tst_not_contain_images_not_added_recording_job = 2131693063;
		public static final int career_education_message_tst_not_selecte_lesson = 2131693064;
		public static final int career_education_message_tst_please_choose_textbook = 2131693065;
		public static final int career_education_message_tst_please_choose_textbook_first = 2131693066;
		public static final int career_education_message_tst_record_screen_device_invalid = 2131693067;
		public static final int career_education_message_tst_record_screen_device_not_support = 2131693068;
		public static final int career_education_message_tst_record_screen_device_not_support_one = 2131693069;
		public static final int career_education_message_tst_record_screen_device_not_support_one_ios = 2131693070;
		public static final int career_education_message_tst_record_screen_sys_not_support = 2131693071;
		public static final int career_education_message_tst_record_screen_version_low = 2131693072;
		public static final int career_education_message_tst_record_screen_version_low_one = 2131693073;
		public static final int career_education_message_tst_school_code_greater_than_two_word = 2131693074;
		public static final int career_education_message_tst_school_code_only_contain_letter_number = 2131693075;
		public static final int career_education_message_tst_school_registration_code_can_not_be_less_than_2_characters = 2131693076;
		public static final int career_education_message_tst_select_at_least_one_lesson = 2131693077;
		public static final int career_education_message_tst_select_end_book = 2131693078;
		public static final int career_education_message_tst_select_start_book = 2131693079;
		public static final int career_education_message_tst_share_book = 2131693080;
		public static final int career_education_message_tst_share_lesson = 2131693081;
		public static final int career_education_message_tst_share_no_read_book = 2131693082;
		public static final int career_education_message_tst_share_to_user_create_content_enq_s = 2131693083;
		public static final int career_education_message_tst_share_to_user_create_content_ios = 2131693084;
		public static final int career_education_message_tst_starting_text_must_be_before_the_end_text = 2131693085;
		public static final int career_education_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131693086;
		public static final int career_education_message_tst_the_school_registration_code_can_only_contain_letters_numbers_and_underscores = 2131693087;
		public static final int career_education_message_tst_the_student_is_already_in_the_body = 2131693088;
		public static final int career_education_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131693089;
		public static final int career_education_message_tst_user_already_exit_inst = 2131693090;
		public static final int career_education_message_zwgxzydkw = 2131693091;
		public static final int career_education_nodata_message_content_class_content_stx = 2131693092;
		public static final int career_education_nodata_message_content_content_manage_admin_stx = 2131693093;
		public static final int career_education_nodata_message_content_content_manage_stx = 2131693094;
		public static final int career_education_nodata_message_content_content_manage_tea_stx = 2131693095;
		public static final int career_education_nodata_message_content_mine_creation_work_stx = 2131693096;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131693097;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131693098;
		public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131693099;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_admin = 2131693100;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_stu = 2131693101;
		public static final int career_education_nodata_message_content_mine_no_creation_work_yet_tea = 2131693102;
		public static final int career_education_nodata_message_content_no_course_infomation_yet = 2131693103;
		public static final int career_education_nodata_message_content_no_explanation_work_yet = 2131693104;
		public static final int career_education_nodata_message_content_no_explanation_work_yet_admin = 2131693105;
		public static final int career_education_nodata_message_content_no_explanation_work_yet_tea = 2131693106;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_admin = 2131693107;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_stu = 2131693108;
		public static final int career_education_nodata_message_content_no_favorite_content_yet_tea = 2131693109;
		public static final int career_education_nodata_message_content_no_homework_to_comment = 2131693110;
		public static final int career_education_nodata_message_content_no_own_made_textbook_yet = 2131693111;
		public static final int career_education_nodata_message_content_no_read_history_yet_admin = 2131693112;
		public static final int career_education_nodata_message_content_no_read_history_yet_stu = 2131693113;
		public static final int career_education_nodata_message_content_no_read_history_yet_tea = 2131693114;
		public static final int career_education_nodata_message_content_no_record_work_yet = 2131693115;
		public static final int career_education_nodata_message_content_no_school_notification_recently = 2131693116;
		public static final int career_education_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131693117;
		public static final int career_education_nodata_message_content_online_no_creat_record_yet = 2131693118;
		public static final int career_education_nodata_message_content_qzfwqlxyyjlzzxxzjdcs = 2131693119;
		public static final int career_education_nodata_message_content_read_record_stx = 2131693120;
		public static final int career_education_nodata_message_content_tea_no_creation_work_yet = 2131693121;
		public static final int career_education_nodata_message_header_no_creation_work_yet = 2131693122;
		public static final int career_education_nodata_message_header_no_creation_work_yet_tea = 2131693123;
		public static final int career_education_nodata_message_header_no_own_made_textbook_yet = 2131693124;
		public static final int career_education_nodata_message_header_no_school_notification_recently = 2131693125;
		public static final int career_education_nodata_message_header_no_teacher_share_homework_module_yet = 2131693126;
		public static final int career_education_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131693127;
		public static final int career_education_nodata_message_header_no_teaching_book_in_class_yet = 2131693128;
		public static final int career_education_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131693129;
		public static final int career_education_nodata_message_header_tea_no_creation_work_yet = 2131693130;
		public static final int career_education_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131693131;
		public static final int career_education_nodata_message_student_no_inst_moment_work_yet = 2131693132;
		public static final int career_education_nodata_message_tea_no_inst_moment_work_yet = 2131693133;
		public static final int career_education_title_content_category = 2131693134;
		public static final int career_education_title_create_book = 2131693135;
		public static final int career_education_title_creation_courseware = 2131693136;
		public static final int career_education_title_cxyqbnrtj_enq_ios = 2131693137;
		public static final int career_education_title_cxyqbnrtj_enq_s = 2131693138;
		public static final int career_education_title_czznrtjd = 2131693139;
		public static final int career_education_title_czznrtjd_enq_s = 2131693140;
		public static final int career_education_title_czzp = 2131693141;
		public static final int career_education_title_czzp_stu = 2131693142;
		public static final int career_education_title_dfxkw_enq_2ios = 2131693143;
		public static final int career_education_title_dfxkw_enq_3ios = 2131693144;
		public static final int career_education_title_dig_srkwmc = 2131693145;
		public static final int career_education_title_do_practice_enq_s = 2131693146;
		public static final int career_education_title_do_practice_ios = 2131693147;
		public static final int career_education_title_fxdydq = 2131693148;
		public static final int career_education_title_fxkb = 2131693149;
		public static final int career_education_title_fxkw = 2131693150;
		public static final int career_education_title_fxkw_enq_2ios = 2131693151;
		public static final int career_education_title_fxkw_enq_ios = 2131693152;
		public static final int career_education_title_jczzxtlynr = 2131693153;
		public static final int career_education_title_jgkb = 2131693154;
		public static final int career_education_title_jgkbjglykj = 2131693155;
		public static final int career_education_title_jzkb = 2131693156;
		public static final int career_education_title_jzkw = 2131693157;
		public static final int career_education_title_k_ben = 2131693158;
		public static final int career_education_title_learning_situation_enq_ios = 2131693159;
		public static final int career_education_title_manager_metrial = 2131693160;
		public static final int career_education_title_publish_school_moment = 2131693161;
		public static final int career_education_title_qbnr = 2131693162;
		public static final int career_education_title_qbnrjglykj = 2131693163;
		public static final int career_education_title_qkydsq = 2131693164;
		public static final int career_education_title_qskw = 2131693165;
		public static final int career_education_title_school = 2131693166;
		public static final int career_education_title_school_courseware_store = 2131693167;
		public static final int career_education_title_school_moment = 2131693168;
		public static final int career_education_title_sckb_shou = 2131693169;
		public static final int career_education_title_sczwdzyk = 2131693170;
		public static final int career_education_title_select_creation_work_mode_tea = 2131693171;
		public static final int career_education_title_select_inst = 2131693172;
		public static final int career_education_title_self_learning = 2131693173;
		public static final int career_education_title_share_to_school_homework_enq = 2131693174;
		public static final int career_education_title_teaching = 2131693175;
		public static final int career_education_title_type_xxqk_enq_s = 2131693176;
		public static final int career_education_title_wypqdikwjz = 2131693177;
		public static final int career_education_title_xxqbnr = 2131693178;
		public static final int career_education_title_xxqbnrjgly = 2131693179;
		public static final int career_education_title_xxtz = 2131693180;
		public static final int career_education_title_xxtzxx = 2131693181;
		public static final int career_education_title_xxzcm = 2131693182;
		public static final int career_education_title_xzkb = 2131693183;
		public static final int career_education_title_xzkbsb = 2131693184;
		public static final int career_education_title_xzkw = 2131693185;
		public static final int career_education_title_ydsq = 2131693186;
		public final static int chemistry_button_look=2131693198;
		public static final int chemistry_button_metrial_area=2131693199;
		public static final int chemistry_button_practice=2131693200;
		public final static int chemistry_button_y_du=2131693201;
		public final static int chemistry_button_ydq=2131693202;
		public final static int chemistry_button_ydsq=2131693203;
		public static final int chemistry_description_content_all_visible=2131693204;
		public final static int chemistry_description_czzy=2131693205;
		public static final int chemistry_description_do_create_homework_multi_video_step_desc=2131693206;
		public static final int chemistry_description_do_create_homework_multi_video_step_desc_enq_4ios=2131693207;
		public static final int chemistry_description_do_create_homework_step_desc=2131693208;
		public static final int chemistry_description_do_create_homework_step_desc_enq_2ios=2131693209;
		public final static int chemistry_description_fxkbdydq=2131693210;
		public final static int chemistry_description_hbms_sub=2131693211;
		public static final int chemistry_description_practice=2131693212;
		public static final int chemistry_description_practice_share=2131693213;
		public static final int chemistry_description_qsrzdyzymc=2131693214;
		public static final int chemistry_description_qsrzdyzyms=2131693215;
		public final static int chemistry_description_study=2131693216;
		public final static int chemistry_description_y_du=2131693217;
		public final static int chemistry_description_ydq=2131693218;
		public final static int chemistry_description_zdylx=2131693219;
		public final static int chemistry_descritpion_read_area_manager=2131693220;
		public final static int chemistry_enum_etasktype_custom=2131693221;
		public final static int chemistry_enum_etasktype_read=2131693222;
		public final static int chemistry_message_dia_clear_all_bookmark=2131693223;
		public static final int chemistry_message_dig_no_content_category_tip =2131693224;
		public static final int chemistry_message_tst_get_read_area=2131693225;
		public static final int chemistry_nodata_message_content_no_homework_to_comment=2131693226;
		public static final int chemistry_title_do_practice_enq_s=2131693227;
		public static final int chemistry_title_do_practice_ios=2131693228;
		public final static int chemistry_title_fxdydq=2131693229;
		public static final int chemistry_title_qkydsq=2131693230;
		public final static int chemistry_title_ydsq=2131693231;
		public final static int chess_button_bjnr=2131693232;
		public final static int chess_button_class_muisc=2131693233;
		public static final int chess_button_content_category=2131693234;
		public static final int chess_button_create_music_folder = 2131693235;
		public static final int chess_button_czkw=2131693236;
		public static final int chess_button_dkkw=2131693237;
		public static final int chess_button_gbkw=2131693238;
		public final static int chess_button_k_ben=2131693239;
		public static final int chess_button_look=2131693240;
		public static final int chess_button_main_manage_read_area=2131693241;
		public static final int chess_button_main_read_area_stu=2131693242;
		public static final int chess_button_main_read_area_tea=2131693243;
		public static final int chess_button_metrial_area=2131693244;
		public static final int chess_button_music=2131693245;
		public static final int chess_button_my_muisc=2131693246;
		public static final int chess_button_practice=2131693247;
		public final static int chess_button_qbnr=2131693248;
		public static final int chess_button_school_material=2131693249;
		public final static int chess_button_school_muisc=2131693250;
		public final static int chess_button_sckb=2131693251;
		public final static int chess_button_teaching_material=2131693252;
		public static final int chess_button_textbook=2131693253;
		public final static int chess_button_xxqk=2131693254;
		public static final int chess_button_y_du=2131693255;
		public final static int chess_button_y_zou=2131693256;
		public static final int chess_button_ydq=2131693257;
		public final static int chess_button_ydsq=2131693258;
		public static final int chess_button_ypjc = 2131693259;
		public static final int chess_button_zzjc = 2131693260;
		public static final int chess_button_zznr = 2131693261;
		public final static int chess_class_nodata_message_header_no_music_score = 2131693262;
		public static final int chess_delete_music_scoure_collection_message_tips = 2131693263;
		public static final int chess_delete_music_scoure_message_tips = 2131693264;
		public static final int chess_description_agc_content=2131693265;
		public final static int chess_description_all_metrial_area = 2131693266;
		public static final int chess_description_bczzxxhdss = 2131693267;
		public static final int chess_description_class_metrial_area = 2131693268;
		public static final int chess_description_content_all_visible=2131693269;
		public final static int chess_description_creation_courseware = 2131693270;
		public final static int chess_description_dkkw = 2131693271;
		public final static int chess_description_dkkwz = 2131693272;
		public static final int chess_description_do_create_homework_multi_video_step_desc=2131693273;
		public static final int chess_description_do_create_homework_multi_video_step_desc_enq_4ios=2131693274;
		public static final int chess_description_do_create_homework_step_desc=2131693275;
		public static final int chess_description_do_create_homework_step_desc_enq_2ios=2131693276;
		public static final int chess_description_do_practise_step_desc=2131693277;
		public final static int chess_description_dqxhqsrgkb_enq_ios = 2131693278;
		public static final int chess_description_dybxzkb = 2131693279;
		public static final int chess_description_fbtlskxzylxygdzsdhbdtpscgxssycaksc = 2131693280;
		public final static int chess_description_fxkbdydq=2131693281;
		public static final int chess_description_gbkw = 2131693282;
		public final static int chess_description_hbms_sub = 2131693283;
		public static final int chess_description_hdkbxsykw = 2131693284;
		public static final int chess_description_hqjc = 2131693285;
		public static final int chess_description_hqkw = 2131693286;
		public static final int chess_description_hqkwxh = 2131693287;
		public static final int chess_description_hqzzjc = 2131693288;
		public static final int chess_description_input_courseware_collection_name=2131693289;
		public static final int chess_description_input_courseware_collection_name_ios=2131693290;
		public static final int chess_description_input_music_score_collection_name=2131693291;
		public static final int chess_description_input_music_score_collection_name_ios=2131693292;
		public final static int chess_description_jcxxtst_enq_ios = 2131693293;
		public final static int chess_description_jcxxtst_enq_s = 2131693294;
		public final static int chess_description_jrxxfz_enq_ios = 2131693295;
		public final static int chess_description_jrxxfz_enq_s = 2131693296;
		public final static int chess_description_k_ben = 2131693297;
		public final static int chess_description_k_wen = 2131693298;
		public static final int chess_description_kbmc = 2131693299;
		public final static int chess_description_kbpx = 2131693300;
		public static final int chess_description_kwmc =2131693301;
		public static final int chess_description_ljxxkwp_enq_ios = 2131693302;
		public static final int chess_description_ljxxkwp_enq_s = 2131693303;
		public final static int chess_description_mtkws=2131693304;
		public final static int chess_description_mtlxkws_sub=2131693305;
		public final static int chess_description_mtlykws_sub=2131693306;
        public static final int examination_button_look = 2131696515;
        public static final int examination_button_metrial_area = 2131696516;
        public static final int examination_button_practice = 2131696517;
        public static final int examination_button_y_du = 2131696518;
        public static final int examination_button_ydq = 2131696519;
        public static final int examination_button_ydsq = 2131696520;
        public static final int examination_description_all_exchange_ng_code_success = 2131696521;
        public static final int examination_description_all_exchange_ng_code_success_ios = 2131696522;
        public static final int examination_description_all_level_has_no_active_message = 2131696523;
        public static final int examination_description_all_level_has_no_active_message_ios = 2131696524;
        public static final int examination_description_all_level_has_something_active_message = 2131696525;
        public static final int examination_description_all_level_has_something_active_message_ios = 2131696526;
        public static final int examination_description_content_all_visible = 2131696527;
        public static final int examination_description_czzy = 2131696528;
        public static final int examination_description_do_create_homework_multi_video_step_desc = 2131696529;
        public static final int examination_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131696530;
        public static final int examination_description_do_create_homework_step_desc = 2131696531;
        public static final int examination_description_do_create_homework_step_desc_enq_2ios = 2131696532;
        public static final int examination_description_exchange_ng_code_success = 2131696533;
        public static final int examination_description_exchange_ng_code_success_ios = 2131696534;
        public static final int examination_description_fxkbdydq = 2131696535;
        public static final int examination_description_have_all_level_ng_code = 2131696536;
        public static final int examination_description_have_been_exchange_code_ask_for_manager_please = 2131696537;
        public static final int examination_description_have_been_exchange_code_ask_for_manager_please_ios = 2131696538;
        public static final int examination_description_have_been_exchange_code_ask_for_via_code_please = 2131696539;
        public static final int examination_description_have_been_exchange_code_ask_for_via_code_please_ios = 2131696540;
        public static final int examination_description_have_ng_code_please_select_input = 2131696541;
        public static final int examination_description_have_ng_code_please_select_input_ios = 2131696542;
        public static final int examination_description_have_no_exchange_ng_code = 2131696543;
        public static final int examination_description_have_one_ng_code_please_input = 2131696544;
        public static final int examination_description_have_one_ng_code_please_input_ios = 2131696545;
        public static final int examination_description_hbms_sub = 2131696546;
        public static final int examination_description_practice = 2131696547;
        public static final int examination_description_practice_share = 2131696548;
        public static final int examination_description_qsrzdyzymc = 2131696549;
        public static final int examination_description_qsrzdyzyms = 2131696550;
        public static final int examination_description_single_exchange_ng_code_success = 2131696551;
        public static final int examination_description_single_exchange_ng_code_success_ios = 2131696552;
        public static final int examination_description_single_level_has_active_message = 2131696553;
        public static final int examination_description_single_level_has_active_message_ios = 2131696554;
        public static final int examination_description_single_level_has_no_active_message = 2131696555;
        public static final int examination_description_single_level_has_no_active_message_ios = 2131696556;
        public static final int examination_description_study = 2131696557;
        public static final int examination_description_y_du = 2131696558;
        public static final int examination_description_ydq = 2131696559;
        public static final int examination_description_zdylx = 2131696560;
        public static final int examination_descritpion_read_area_manager = 2131696561;
        public static final int examination_enum_etasktype_custom = 2131696562;
        public static final int examination_enum_etasktype_read = 2131696563;
        public static final int examination_message_dia_clear_all_bookmark = 2131696564;
        public static final int examination_message_dig_no_content_category_tip = 2131696565;
        public static final int examination_message_tst_get_read_area = 2131696566;
        public static final int examination_nodata_message_content_no_homework_to_comment = 2131696567;
        public static final int examination_title_do_practice_enq_s = 2131696568;
        public static final int examination_title_do_practice_ios = 2131696569;
        public static final int examination_title_fxdydq = 2131696570;
        public static final int examination_title_qkydsq = 2131696571;
        public static final int examination_title_ydsq = 2131696572;
        public static final int ezcount_button_look = 2131696578;
        public static final int ezcount_button_metrial_area = 2131696579;
        public static final int ezcount_button_practice = 2131696580;
        public static final int ezcount_button_y_du = 2131696581;
        public static final int ezcount_button_ydq = 2131696582;
        public static final int ezcount_button_ydsq = 2131696583;
        public static final int ezcount_description_content_all_visible = 2131696584;
        public static final int ezcount_description_czzy = 2131696585;
        public static final int ezcount_description_do_create_homework_multi_video_step_desc = 2131696586;
        public static final int ezcount_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131696587;
        public static final int ezcount_description_do_create_homework_step_desc = 2131696588;
        public static final int ezcount_description_do_create_homework_step_desc_enq_2ios = 2131696589;
        public static final int ezcount_description_fxkbdydq = 2131696590;
        public static final int ezcount_description_hbms_sub = 2131696591;
        public static final int ezcount_description_practice = 2131696592;
        public static final int ezcount_description_practice_share = 2131696593;
        public static final int ezcount_description_qsrzdyzymc = 2131696594;
        public static final int ezcount_description_qsrzdyzyms = 2131696595;
        public static final int ezcount_description_study = 2131696596;
        public static final int ezcount_description_y_du = 2131696597;
        public static final int ezcount_description_ydq = 2131696598;
        public static final int ezcount_description_zdylx = 2131696599;
        public static final int ezcount_descritpion_read_area_manager = 2131696600;
        public static final int ezcount_enum_etasktype_custom = 2131696601;
        public static final int ezcount_enum_etasktype_read = 2131696602;
        public static final int ezcount_message_dia_clear_all_bookmark = 2131696603;
        public static final int ezcount_message_dig_no_content_category_tip = 2131696604;
        public static final int ezcount_message_tst_get_read_area = 2131696605;
        public static final int ezcount_nodata_message_content_no_homework_to_comment = 2131696606;
        public static final int ezcount_title_do_practice_enq_s = 2131696607;
        public static final int ezcount_title_do_practice_ios = 2131696608;
        public static final int eloquence_description_qsrkwmcjxs = 2131696273;
        public static final int eloquence_description_qxtjmedyp = 2131696274;
        public static final int eloquence_description_s_pin_share = 2131696275;
        public static final int eloquence_description_sckb_shou = 2131696276;
        public static final int eloquence_description_share_lesson_enq_2s = 2131696277;
        public static final int eloquence_description_share_lesson_enq_3s = 2131696278;
        public static final int eloquence_description_share_product_enq_2s_tea = 2131696279;
        public static final int eloquence_description_share_product_enq_4s_tea = 2131696280;
        public static final int eloquence_description_srkbmc = 2131696281;
        public static final int eloquence_description_sskb = 2131696282;
        public static final int eloquence_description_study_auto = 2131696283;
        public static final int eloquence_description_tjkb = 2131696284;
        public static final int eloquence_description_ydq = 2131696285;
        public static final int eloquence_description_ydsj = 2131696286;
        public static final int eloquence_description_zzsckb = 2131696287;
        public static final int eloquence_descritpion_read_area_manager = 2131696288;
        public static final int eloquence_do_video_homework_multi_video_step_desc = 2131696289;
        public static final int eloquence_enum_etasktype_listen = 2131696290;
        public static final int eloquence_enum_etasktype_practice = 2131696291;
        public static final int eloquence_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131696292;
        public static final int eloquence_message_alt_before_share_book_to_friend_enq_2ios = 2131696293;
        public static final int eloquence_message_alt_book_sort_please_enter_book_num = 2131696294;
        public static final int eloquence_message_alt_can_not_get_information_or_none_has_audio = 2131696295;
        public static final int eloquence_message_alt_catagory_sort_please_enter_book_num = 2131696296;
        public static final int eloquence_message_alt_clear_cache = 2131696297;
        public static final int eloquence_message_alt_clear_listen_list = 2131696298;
        public static final int eloquence_message_alt_delete_book_success = 2131696299;
        public static final int eloquence_message_alt_delete_some_book_failed = 2131696300;
        public static final int eloquence_message_alt_finish_and_play_first_lesson = 2131696301;
        public static final int eloquence_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 2131696302;
        public static final int eloquence_message_alt_not_add_grinding_works = 2131696303;
        public static final int eloquence_message_alt_remove_from_listen_list_enq_ios = 2131696304;
        public static final int eloquence_message_alt_select_lesson_enq_ios = 2131696305;
        public static final int eloquence_message_alt_share_selected_content_to_collection_enq_2ios = 2131696306;
        public static final int eloquence_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131696307;
        public static final int eloquence_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131696308;
        public static final int eloquence_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131696309;
        public static final int eloquence_message_alt_some_content_can_not_added_to_listen_list = 2131696310;
        public static final int eloquence_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131696311;
        public static final int eloquence_message_alt_story_view_load_story_failed = 2131696312;
        public static final int eloquence_message_bbhypbntjd = 2131696313;
        public static final int eloquence_message_dia_clear_all_bookmark = 2131696314;
        public static final int eloquence_message_dia_clear_listener_list = 2131696315;
        public static final int eloquence_message_dia_delete_select_book = 2131696316;
        public static final int eloquence_message_dia_delete_self_book_right = 2131696317;
        public static final int eloquence_message_dia_remove_item_from_listener_list_enq_s = 2131696318;
        public static final int eloquence_message_dia_share_self_book_to = 2131696319;
        public static final int eloquence_message_dia_share_self_book_to_enq_s = 2131696320;
        public static final int eloquence_message_dia_show_current_num_input_book_new_num_enq_d = 2131696321;
        public static final int eloquence_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131696322;
        public static final int eloquence_message_dia_what_repeat_number = 2131696323;
        public static final int eloquence_message_dig_book_content = 2131696324;
        public static final int eloquence_message_dig_cache_clear_all_book_need_download_later_confirm = 2131696325;
        public static final int eloquence_message_dig_fxkbg = 2131696326;
        public static final int eloquence_message_dig_no_content_category_tip = 2131696327;
        public static final int eloquence_message_dig_share_book_to_enq_s = 2131696328;
        public static final int eloquence_message_dig_share_lesson_enq_2s = 2131696329;
        public static final int eloquence_message_dig_share_selected_content_to_user_enq_s = 2131696330;
        public static final int eloquence_message_dig_study_clock_note_way = 2131696331;
        public static final int eloquence_message_dig_study_clock_start_time_note = 2131696332;
        public static final int eloquence_message_dig_xzkw = 2131696333;
        public static final int eloquence_message_lesson_unsupport_record = 2131696334;
        public static final int eloquence_message_nocanscreen_one_more = 2131696335;
        public static final int eloquence_message_nocanscreen_one_one = 2131696336;
        public static final int eloquence_message_sxkwzyxkw = 2131696337;
        public static final int eloquence_message_tst_Textbook_shared_to_collection_enq_2ios = 2131696338;
        public static final int eloquence_message_tst_add_content_to_ear_fail_please_later = 2131696339;
        public static final int eloquence_message_tst_add_content_to_ear_success = 2131696340;
        public static final int eloquence_message_tst_add_ear_list_first = 2131696341;
        public static final int eloquence_message_tst_add_textbook = 2131696342;
        public static final int eloquence_message_tst_add_to_ear_list_fail_try_it_later = 2131696343;
        public static final int eloquence_message_tst_add_to_ear_list_success = 2131696344;
        public static final int eloquence_message_tst_audio_can_only_added_for_grinding_ear = 2131696345;
        public static final int eloquence_message_tst_book_nonexistence_text_enq_s = 2131696346;
        public static final int eloquence_message_tst_book_open_fail_try_later = 2131696347;
        public static final int eloquence_message_tst_book_unsupport_evaluating = 2131696348;
        public static final int eloquence_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131696349;
        public static final int eloquence_message_tst_choose_textbook_failed = 2131696350;
        public static final int eloquence_message_tst_download_book_fail = 2131696351;
        public static final int eloquence_message_tst_download_book_fail_again = 2131696352;
        public static final int eloquence_message_tst_ear_will_play_min = 2131696353;
        public static final int eloquence_message_tst_earcycle_setcycletimenum_enq_ios = 2131696354;
        public static final int eloquence_message_tst_end_text_must_be_after_the_starting_text = 2131696355;
        public static final int eloquence_message_tst_exam_deleted_warning = 2131696356;
        public static final int eloquence_message_tst_get_book = 2131696357;
        public static final int eloquence_message_tst_get_read_area = 2131696358;
        public static final int eloquence_message_tst_gkwbbhypbntjdb = 2131696359;
        public static final int eloquence_message_tst_gkwbbhypbntjdm = 2131696360;
        public static final int eloquence_message_tst_hqkbxsykw = 2131696361;
        public static final int eloquence_message_tst_hqkwxx = 2131696362;
        public static final int eloquence_message_tst_hqzpszkb = 2131696363;
        public static final int eloquence_message_tst_hqzznr = 2131696364;
        public static final int eloquence_message_tst_input_bookName = 2131696365;
        public static final int eloquence_message_tst_input_right_book_num = 2131696366;
        public static final int eloquence_message_tst_lesson_has_not_exam = 2131696367;
        public static final int eloquence_message_tst_listen_homework_had_check_out = 2131696368;
        public static final int eloquence_message_tst_listen_read_homework_had_check_out = 2131696369;
        public static final int eloquence_message_tst_not_contain_audio_not_added_grinding_ears = 2131696370;
        public static final int eloquence_message_tst_not_contain_images_not_added_recording_job = 2131696371;
        public static final int eloquence_message_tst_not_selecte_lesson = 2131696372;
        public static final int eloquence_message_tst_please_choose_textbook = 2131696373;
        public static final int eloquence_message_tst_please_choose_textbook_first = 2131696374;
        public static final int eloquence_message_tst_record_screen_device_invalid = 2131696375;
        public static final int eloquence_message_tst_record_screen_device_not_support = 2131696376;
        public static final int eloquence_message_tst_record_screen_device_not_support_one = 2131696377;
        public static final int eloquence_message_tst_record_screen_device_not_support_one_ios = 2131696378;
        public static final int eloquence_message_tst_record_screen_sys_not_support = 2131696379;
        public static final int eloquence_message_tst_record_screen_version_low = 2131696380;
        public static final int eloquence_message_tst_record_screen_version_low_one = 2131696381;
        public static final int eloquence_message_tst_select_at_least_one_lesson = 2131696382;
        public static final int eloquence_message_tst_select_end_book = 2131696383;
        public static final int eloquence_message_tst_select_start_book = 2131696384;
        public static final int eloquence_message_tst_share_book = 2131696385;
        public static final int eloquence_message_tst_share_lesson = 2131696386;
        public static final int eloquence_message_tst_share_no_dubbing_book = 2131696387;
        public static final int eloquence_message_tst_share_no_read_book = 2131696388;
        public static final int eloquence_message_tst_share_nodebbing = 2131696389;
        public static final int eloquence_message_tst_share_onlydebbing = 2131696390;
        public static final int eloquence_message_tst_share_to_user_create_content_enq_s = 2131696391;
        public static final int eloquence_message_tst_share_to_user_create_content_ios = 2131696392;
        public static final int eloquence_message_tst_starting_text_must_be_before_the_end_text = 2131696393;
        public static final int eloquence_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131696394;
        public static final int eloquence_message_tst_the_type_does_not_support_grinding_ears = 2131696395;
        public static final int eloquence_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131696396;
        public static final int eloquence_message_tst_ypkjzntjwm = 2131696397;
        public static final int eloquence_message_zwgxzydkw = 2131696398;
        public static final int eloquence_nodata_message_content_class_content_stx = 2131696399;
        public static final int eloquence_nodata_message_content_content_manage_admin_stx = 2131696400;
        public static final int eloquence_nodata_message_content_content_manage_stx = 2131696401;
        public static final int eloquence_nodata_message_content_content_manage_tea_stx = 2131696402;
        public static final int eloquence_nodata_message_content_mine_creation_work_stx = 2131696403;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131696404;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131696405;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131696406;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_yet_admin = 2131696407;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_yet_stu = 2131696408;
        public static final int eloquence_nodata_message_content_mine_no_creation_work_yet_tea = 2131696409;
        public static final int eloquence_nodata_message_content_no_explanation_work_yet = 2131696410;
        public static final int eloquence_nodata_message_content_no_explanation_work_yet_admin = 2131696411;
        public static final int eloquence_nodata_message_content_no_explanation_work_yet_tea = 2131696412;
        public static final int eloquence_nodata_message_content_no_favorite_content_yet_admin = 2131696413;
        public static final int eloquence_nodata_message_content_no_favorite_content_yet_stu = 2131696414;
        public static final int eloquence_nodata_message_content_no_favorite_content_yet_tea = 2131696415;
        public static final int eloquence_nodata_message_content_no_homework_to_comment = 2131696416;
        public static final int eloquence_nodata_message_content_no_own_made_textbook_yet = 2131696417;
        public static final int eloquence_nodata_message_content_no_read_history_yet_admin = 2131696418;
        public static final int eloquence_nodata_message_content_no_read_history_yet_stu = 2131696419;
        public static final int eloquence_nodata_message_content_no_read_history_yet_tea = 2131696420;
        public static final int eloquence_nodata_message_content_no_record_work_yet = 2131696421;
        public static final int eloquence_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131696422;
        public static final int eloquence_nodata_message_content_online_no_creat_record_yet = 2131696423;
        public static final int eloquence_nodata_message_content_read_record_stx = 2131696424;
        public static final int eloquence_nodata_message_content_tea_no_creation_work_yet = 2131696425;
        public static final int eloquence_nodata_message_header_no_creation_work_yet = 2131696426;
        public static final int eloquence_nodata_message_header_no_creation_work_yet_tea = 2131696427;
        public static final int eloquence_nodata_message_header_no_own_made_textbook_yet = 2131696428;
        public static final int eloquence_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131696429;
        public static final int eloquence_nodata_message_header_no_teaching_book_in_class_yet = 2131696430;
        public static final int eloquence_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131696431;
        public static final int eloquence_nodata_message_header_tea_no_creation_work_yet = 2131696432;
        public static final int eloquence_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131696433;
        public static final int eloquence_title_assign_to_enq_ios = 2131696434;
        public static final int eloquence_title_bcmedbfscd = 2131696435;
        public static final int eloquence_title_content_category = 2131696436;
        public static final int eloquence_title_create_book = 2131696437;
        public static final int eloquence_title_create_product = 2131696438;
        public static final int eloquence_title_creation_courseware = 2131696439;
        public static final int eloquence_title_creative_zone = 2131696440;
        public static final int eloquence_title_cxyqbnrtj_enq_ios = 2131696441;
        public static final int eloquence_title_cxyqbnrtj_enq_s = 2131696442;
        public static final int eloquence_title_czznrtjd = 2131696443;
        public static final int eloquence_title_czznrtjd_enq_s = 2131696444;
        public static final int eloquence_title_czzp = 2131696445;
        public static final int eloquence_title_czzp_stu = 2131696446;
        public static final int eloquence_title_dfxkw_enq_2ios = 2131696447;
        public static final int eloquence_title_dfxkw_enq_3ios = 2131696448;
        public static final int eloquence_title_dig_srkwmc = 2131696449;
        public static final int eloquence_title_do_practice_enq_s = 2131696450;
        public static final int eloquence_title_do_practice_ios = 2131696451;
        public static final int eloquence_title_fxdydq = 2131696452;
        public static final int eloquence_title_fxkb = 2131696453;
        public static final int eloquence_title_fxkw = 2131696454;
        public static final int eloquence_title_fxkw_enq_2ios = 2131696455;
        public static final int eloquence_title_fxkw_enq_ios = 2131696456;
        public static final int eloquence_title_jczzxtlynr = 2131696457;
        public static final int eloquence_title_jzkb = 2131696458;
        public static final int eloquence_title_jzkw = 2131696459;
        public static final int eloquence_title_k_ben = 2131696460;
        public static final int eloquence_title_l_xi = 2131696461;
        public static final int eloquence_title_learning_situation_enq_ios = 2131696462;
        public static final int eloquence_title_manager_metrial = 2131696463;
        public static final int eloquence_title_med = 2131696464;
        public static final int eloquence_title_myself_creation = 2131696465;
        public static final int eloquence_title_qbnr = 2131696466;
        public static final int eloquence_title_qbnrjglykj = 2131696467;
        public static final int eloquence_title_qkmed = 2131696468;
        public static final int eloquence_title_qkydsq = 2131696469;
        public static final int eloquence_title_qskw = 2131696470;
        public static final int eloquence_title_sckb_shou = 2131696471;
        public static final int eloquence_title_select_creation_work_mode_tea = 2131696472;
        public static final int eloquence_title_self_learning = 2131696473;
        public static final int eloquence_title_sfjxtjdmedlb = 2131696474;
        public static final int eloquence_title_student_product = 2131696475;
        public static final int eloquence_title_teaching = 2131696476;
        public static final int eloquence_title_type_xxqk_enq_s = 2131696477;
        public static final int eloquence_title_wypqdikwjz = 2131696478;
        public static final int eloquence_title_xgmedcfcs = 2131696479;
        public static final int eloquence_title_xxqbnr = 2131696480;
        public static final int eloquence_title_xxqbnrjgly = 2131696481;
        public static final int eloquence_title_xzkb = 2131696482;
        public static final int eloquence_title_xzkbsb = 2131696483;
        public static final int eloquence_title_xzkw = 2131696484;
        public static final int eloquence_title_ydsq = 2131696485;
		public static final int guzheng_button_sskw=0x7f0f1fc6;
		public static final int guzheng_button_teaching_material=0x7f0f1fc7;
		public static final int guzheng_button_textbook=0x7f0f1fc8;
		public static final int guzheng_button_xxqk=0x7f0f1fc9;
		public static final int guzheng_button_y_du=0x7f0f1fca;
		public static final int guzheng_button_ydq=0x7f0f1fcb;
		public static final int guzheng_button_ydsq=0x7f0f1fcc;
		public static final int guzheng_button_zzjc=0x7f0f1fcd;
		public static final int guzheng_button_zznr=0x7f0f1fce;
		public static final int guzheng_description_agc_content=0x7f0f1fcf;
		public static final int guzheng_description_all_metrial_area=0x7f0f1fd0;
		public static final int guzheng_description_bcmedhd=0x7f0f1fd1;
		public static final int guzheng_description_bcmedhdkxx_enq_ios=0x7f0f1fd2;
		public static final int guzheng_description_c_zuo_chuang=0x7f0f1fd3;
		public static final int guzheng_description_c_zuo_chuang_share=0x7f0f1fd4;
		public static final int guzheng_description_can_only_finish_once_in_a_homework_cycle=0x7f0f1fd5;
		public static final int guzheng_description_class_metrial_area=0x7f0f1fd6;
		public static final int guzheng_description_content_all_visible=0x7f0f1fd7;
		public static final int guzheng_description_create=0x7f0f1fd8;
		public static final int guzheng_description_create_share=0x7f0f1fd9;
		public static final int guzheng_description_creation_courseware=0x7f0f1fda;
		public static final int guzheng_description_czzy=0x7f0f1fdb;
		public static final int guzheng_description_dkkw=0x7f0f1fdc;
		public static final int guzheng_description_dkkwz=0x7f0f1fdd;
		public static final int guzheng_description_do_create_homework_multi_video_step_desc=0x7f0f1fde;
		public static final int guzheng_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f1fdf;
		public static final int guzheng_description_do_create_homework_step_desc=0x7f0f1fe0;
		public static final int guzheng_description_do_create_homework_step_desc_enq_2ios=0x7f0f1fe1;
		public static final int guzheng_description_do_practise_step_desc=0x7f0f1fe2;
		public static final int guzheng_description_do_video_homework_multi_video_step_desc_enq_4ios=0x7f0f1fe3;
		public static final int guzheng_description_do_video_homework_step_desc=0x7f0f1fe4;
		public static final int guzheng_description_do_video_homework_step_desc_enq_2ios=0x7f0f1fe5;
		public static final int guzheng_description_dqmymedzy=0x7f0f1fe6;
		public static final int guzheng_description_dqxhqsrgkb_enq_ios=0x7f0f1fe7;
		public static final int guzheng_description_dybxzkb=0x7f0f1fe8;
		public static final int guzheng_description_fxkbdydq=0x7f0f1fe9;
		public static final int guzheng_description_gbkw=0x7f0f1fea;
		public static final int guzheng_description_hbms_sub=0x7f0f1feb;
		public static final int guzheng_description_hdkbxsykw=0x7f0f1fec;
		public static final int guzheng_description_hqjc=0x7f0f1fed;
		public static final int guzheng_description_hqkw=0x7f0f1fee;
		public static final int guzheng_description_hqkwxh=0x7f0f1fef;
		public static final int guzheng_description_hqzzjc=0x7f0f1ff0;
		public static final int guzheng_description_jcxxtst_enq_ios=0x7f0f1ff1;
		public static final int guzheng_description_jcxxtst_enq_s=0x7f0f1ff2;
		public static final int guzheng_description_jrxxfz_enq_ios=0x7f0f1ff3;
		public static final int guzheng_description_jrxxfz_enq_s=0x7f0f1ff4;
		public static final int guzheng_description_k_ben=0x7f0f1ff5;
		public static final int guzheng_description_k_wen=0x7f0f1ff6;
		public static final int guzheng_description_kbmc=0x7f0f1ff7;
		public static final int guzheng_description_kbpx=0x7f0f1ff8;
		public static final int guzheng_description_kwmc=0x7f0f1ff9;
		public static final int guzheng_description_ljxxkwp_enq_ios=0x7f0f1ffa;
		public static final int guzheng_description_ljxxkwp_enq_s=0x7f0f1ffb;
		public static final int guzheng_description_manage_sppy=0x7f0f1ffc;
		public static final int guzheng_description_med=0x7f0f1ffd;
		public static final int guzheng_description_mtkws=0x7f0f1ffe;
		public static final int guzheng_description_mtlxkws_sub=0x7f0f1fff;
		public static final int guzheng_description_mtlykws_sub=0x7f0f2000;
		public static final int guzheng_description_mtmedkws_sub=0x7f0f2001;
		public static final int guzheng_description_mtydkws_sub=0x7f0f2002;
		public static final int guzheng_description_musicplayer_placeholder=0x7f0f2003;
		public static final int guzheng_description_myself_creation=0x7f0f2004;
		public static final int guzheng_description_practice=0x7f0f2005;
		public static final int guzheng_description_practice_share=0x7f0f2006;
		public static final int guzheng_description_qsrkbmc=0x7f0f2007;
		public static final int guzheng_description_qsrkwmc=0x7f0f2008;
		public static final int guzheng_description_qsrkwmcjxs=0x7f0f2009;
		public static final int guzheng_description_qsrzdyzymc=0x7f0f200a;
		public static final int guzheng_description_qsrzdyzyms=0x7f0f200b;
		public static final int guzheng_description_qxtjmedyp=0x7f0f200c;
		public static final int guzheng_description_s_pin_share=0x7f0f200d;
		public static final int guzheng_description_sckb_shou=0x7f0f200e;
		public static final int guzheng_description_share_lesson_enq_2s=0x7f0f200f;
		public static final int guzheng_description_share_lesson_enq_3s=0x7f0f2010;
		public static final int guzheng_description_share_product_enq_2s_tea=0x7f0f2011;
		public static final int guzheng_description_share_product_enq_4s_tea=0x7f0f2012;
		public static final int guzheng_description_srkbmc=0x7f0f2013;
		public static final int guzheng_description_sskb=0x7f0f2014;
		public static final int guzheng_description_study=0x7f0f2015;
		public static final int guzheng_description_tjkb=0x7f0f2016;
		public static final int guzheng_description_y_du=0x7f0f2017;
		public static final int guzheng_description_ydq=0x7f0f2018;
		public static final int guzheng_description_ydsj=0x7f0f2019;
		public static final int guzheng_description_zdylx=0x7f0f201a;
		public static final int guzheng_description_zzsckb=0x7f0f201b;
		public static final int guzheng_descritpion_read_area_manager=0x7f0f201c;
		public static final int guzheng_do_video_homework_multi_video_step_desc=0x7f0f201d;
		public static final int guzheng_enum_etasktype_custom=0x7f0f201e;
		public static final int guzheng_enum_etasktype_read=0x7f0f201f;
		public static final int guzheng_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f2020;
		public static final int guzheng_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f2021;
		public static final int guzheng_message_alt_book_sort_please_enter_book_num=0x7f0f2022;
		public static final int guzheng_message_alt_can_not_get_information_or_none_has_audio=0x7f0f2023;
		public static final int guzheng_message_alt_catagory_sort_please_enter_book_num=0x7f0f2024;
		public static final int guzheng_message_alt_clear_cache=0x7f0f2025;
		public static final int guzheng_message_alt_clear_listen_list=0x7f0f2026;
		public static final int guzheng_message_alt_delete_book_success=0x7f0f2027;
		public static final int guzheng_message_alt_delete_some_book_failed=0x7f0f2028;
		public static final int guzheng_message_alt_finish_and_play_first_lesson=0x7f0f2029;
		public static final int guzheng_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f202a;
		public static final int guzheng_message_alt_not_add_grinding_works=0x7f0f202b;
		public static final int guzheng_message_alt_remove_from_listen_list_enq_ios=0x7f0f202c;
		public static final int guzheng_message_alt_select_lesson_enq_ios=0x7f0f202d;
		public static final int guzheng_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f202e;
		public static final int guzheng_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f202f;
		public static final int guzheng_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f2030;
		public static final int guzheng_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f2031;
		public static final int guzheng_message_alt_some_content_can_not_added_to_listen_list=0x7f0f2032;
		public static final int guzheng_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f2033;
		public static final int guzheng_message_alt_story_view_load_story_failed=0x7f0f2034;
		public static final int guzheng_message_bbhypbntjd=0x7f0f2035;
		public static final int guzheng_message_dia_clear_all_bookmark=0x7f0f2036;
		public static final int guzheng_message_dia_clear_listener_list=0x7f0f2037;
		public static final int guzheng_message_dia_delete_select_book=0x7f0f2038;
		public static final int guzheng_message_dia_delete_self_book_right=0x7f0f2039;
		public static final int guzheng_message_dia_remove_item_from_listener_list_enq_s=0x7f0f203a;
		public static final int guzheng_message_dia_share_self_book_to=0x7f0f203b;
		public static final int guzheng_message_dia_share_self_book_to_enq_s=0x7f0f203c;
		public static final int guzheng_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f203d;
		public static final int guzheng_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f203e;
		public static final int guzheng_message_dia_what_repeat_number=0x7f0f203f;
		public static final int guzheng_message_dig_book_content=0x7f0f2040;
		public static final int guzheng_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f2041;
		public static final int guzheng_message_dig_fxkbg=0x7f0f2042;
		public static final int guzheng_message_dig_no_content_category_tip=0x7f0f2043;
		public static final int guzheng_message_dig_share_book_to_enq_s=0x7f0f2044;
		public static final int guzheng_message_dig_share_lesson_enq_2s=0x7f0f2045;
		public static final int guzheng_message_dig_share_selected_content_to_user_enq_s=0x7f0f2046;
		public static final int guzheng_message_dig_xzkw=0x7f0f2047;
		public static final int guzheng_message_lesson_unsupport_record=0x7f0f2048;
		public static final int guzheng_message_nocanscreen_one_more=0x7f0f2049;
		public static final int guzheng_message_nocanscreen_one_one=0x7f0f204a;
		public static final int guzheng_message_sxkwzyxkw=0x7f0f204b;
		public static final int guzheng_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f204c;
		public static final int guzheng_message_tst_add_content_to_ear_fail_please_later=0x7f0f204d;
		public static final int guzheng_message_tst_add_content_to_ear_success=0x7f0f204e;
		public static final int guzheng_message_tst_add_ear_list_first=0x7f0f204f;
		public static final int guzheng_message_tst_add_textbook=0x7f0f2050;
		public static final int guzheng_message_tst_add_to_ear_list_fail_try_it_later=0x7f0f2051;
		public static final int guzheng_message_tst_add_to_ear_list_success=0x7f0f2052;
		public static final int guzheng_message_tst_audio_can_only_added_for_grinding_ear=0x7f0f2053;
		public static final int guzheng_message_tst_book_nonexistence_text_enq_s=0x7f0f2054;
		public static final int guzheng_message_tst_book_open_fail_try_later=0x7f0f2055;
		public static final int guzheng_message_tst_book_unsupport_evaluating=0x7f0f2056;
		public static final int guzheng_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f2057;
		public static final int guzheng_message_tst_choose_textbook_failed=0x7f0f2058;
		public static final int guzheng_message_tst_download_book_fail=0x7f0f2059;
		public static final int guzheng_message_tst_download_book_fail_again=0x7f0f205a;
		public static final int guzheng_message_tst_ear_will_play_min=0x7f0f205b;
		public static final int guzheng_message_tst_earcycle_setcycletimenum_enq_ios=0x7f0f205c;
		public static final int guzheng_message_tst_end_text_must_be_after_the_starting_text=0x7f0f205d;
		public static final int guzheng_message_tst_exam_deleted_warning=0x7f0f205e;
		public static final int guzheng_message_tst_get_book=0x7f0f205f;
		public static final int guzheng_message_tst_get_read_area=0x7f0f2060;
		public static final int guzheng_message_tst_gkwbbhypbntjdb=0x7f0f2061;
		public static final int guzheng_message_tst_hqkbxsykw=0x7f0f2062;
		public static final int guzheng_message_tst_hqkwxx=0x7f0f2063;
		public static final int guzheng_message_tst_hqzpszkb=0x7f0f2064;
		public static final int guzheng_message_tst_hqzznr=0x7f0f2065;
		public static final int guzheng_message_tst_input_bookName=0x7f0f2066;
		public static final int guzheng_message_tst_input_right_book_num=0x7f0f2067;
		public static final int guzheng_message_tst_lesson_has_not_exam=0x7f0f2068;
		public static final int guzheng_message_tst_not_contain_images_not_added_recording_job=0x7f0f2069;
		public static final int guzheng_message_tst_not_selecte_lesson=0x7f0f206a;
		public static final int guzheng_message_tst_please_choose_textbook=0x7f0f206b;
		public static final int guzheng_message_tst_please_choose_textbook_first=0x7f0f206c;
		public static final int guzheng_message_tst_record_screen_device_invalid=0x7f0f206d;
		public static final int guzheng_message_tst_record_screen_device_not_support=0x7f0f206e;
		public static final int guzheng_message_tst_record_screen_device_not_support_one=0x7f0f206f;
		public static final int guzheng_message_tst_record_screen_device_not_support_one_ios=0x7f0f2070;
		public static final int guzheng_message_tst_record_screen_sys_not_support=0x7f0f2071;
		public static final int guzheng_message_tst_record_screen_version_low=0x7f0f2072;
		public static final int guzheng_message_tst_record_screen_version_low_one=0x7f0f2073;
		public static final int guzheng_message_tst_select_at_least_one_lesson=0x7f0f2074;
		public static final int guzheng_message_tst_select_end_book=0x7f0f2075;
		public static final int guzheng_message_tst_select_start_book=0x7f0f2076;
		public static final int guzheng_message_tst_share_book=0x7f0f2077;
		public static final int guzheng_message_tst_share_lesson=0x7f0f2078;
		public static final int guzheng_message_tst_share_no_dubbing_book=0x7f0f2079;
		public static final int guzheng_message_tst_share_no_read_book=0x7f0f207a;
		public static final int guzheng_message_tst_share_nodebbing=0x7f0f207b;
		public static final int guzheng_message_tst_share_onlydebbing=0x7f0f207c;
		public static final int guzheng_message_tst_share_to_user_create_content_enq_s=0x7f0f207d;
		public static final int guzheng_message_tst_share_to_user_create_content_ios=0x7f0f207e;
		public static final int guzheng_message_tst_starting_text_must_be_before_the_end_text=0x7f0f207f;
		public static final int guzheng_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f2080;
		public static final int guzheng_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f2081;
		public static final int guzheng_message_zwgxzydkw=0x7f0f2082;
		public static final int guzheng_nodata_message_content_class_content_stx=0x7f0f2083;
		public static final int guzheng_nodata_message_content_content_manage_admin_stx=0x7f0f2084;
		public static final int guzheng_nodata_message_content_content_manage_stx=0x7f0f2085;
		public static final int guzheng_nodata_message_content_content_manage_tea_stx=0x7f0f2086;
		public static final int guzheng_nodata_message_content_mine_creation_work_stx=0x7f0f2087;
		public static final int guzheng_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f2088;
		public static final int guzheng_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f2089;
		public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f208a;
		public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f208b;
		public static final int guzheng_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f208c;
		public static final int guzheng_nodata_message_content_no_explanation_work_yet=0x7f0f208d;
		public static final int guzheng_nodata_message_content_no_explanation_work_yet_admin=0x7f0f208e;
		public static final int guzheng_nodata_message_content_no_explanation_work_yet_tea=0x7f0f208f;
		public static final int guzheng_nodata_message_content_no_favorite_content_yet_admin=0x7f0f2090;
		public static final int guzheng_nodata_message_content_no_favorite_content_yet_tea=0x7f0f2091;
		public static final int guzheng_nodata_message_content_no_homework_to_comment=0x7f0f2092;
		public static final int guzheng_nodata_message_content_no_own_made_textbook_yet=0x7f0f2093;
		public static final int guzheng_nodata_message_content_no_read_history_yet_admin=0x7f0f2094;
		public static final int guzheng_nodata_message_content_no_read_history_yet_tea=0x7f0f2095;
		public static final int guzheng_nodata_message_content_no_record_work_yet=0x7f0f2096;
		public static final int guzheng_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f2097;
		public static final int guzheng_nodata_message_content_online_no_creat_record_yet=0x7f0f2098;
		public static final int guzheng_nodata_message_content_tea_no_creation_work_yet=0x7f0f2099;
		public static final int guzheng_nodata_message_header_no_creation_work_yet=0x7f0f209a;
		public static final int guzheng_nodata_message_header_no_creation_work_yet_tea=0x7f0f209b;
		public static final int guzheng_nodata_message_header_no_own_made_textbook_yet=0x7f0f209c;
		public static final int guzheng_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f209d;
		public static final int guzheng_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f209e;
		public static final int guzheng_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f209f;
		public static final int guzheng_nodata_message_header_tea_no_creation_work_yet=0x7f0f20a0;
		public static final int guzheng_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f20a1;
		public static final int guzheng_title_assign_to_enq_ios=0x7f0f20a2;
		public static final int guzheng_title_bcmedbfscd=0x7f0f20a3;
		public static final int guzheng_title_content_category=0x7f0f20a4;
		public static final int guzheng_title_create_book=0x7f0f20a5;
		public static final int guzheng_title_create_product=0x7f0f20a6;
		public static final int guzheng_title_creation_courseware=0x7f0f20a7;
		public static final int guzheng_title_creative_zone=0x7f0f20a8;
		public static final int guzheng_title_cxyqbnrtj_enq_ios=0x7f0f20a9;
		public static final int guzheng_title_cxyqbnrtj_enq_s=0x7f0f20aa;
		public static final int guzheng_title_czznrtjd=0x7f0f20ab;
		public static final int guzheng_title_czznrtjd_enq_s=0x7f0f20ac;
		public static final int guzheng_title_czzp=0x7f0f20ad;
		public static final int guzheng_title_czzp_stu=0x7f0f20ae;
		public static final int guzheng_title_dfxkw_enq_2ios=0x7f0f20af;
		public static final int guzheng_title_dfxkw_enq_3ios=0x7f0f20b0;
		public static final int guzheng_title_dig_srkwmc=0x7f0f20b1;
		public static final int guzheng_title_fxdydq=0x7f0f20b2;
		public static final int guzheng_title_fxkb=0x7f0f20b3;
		public static final int guzheng_title_fxkw=0x7f0f20b4;
		public static final int guzheng_title_fxkw_enq_2ios=0x7f0f20b5;
		public static final int guzheng_title_fxkw_enq_ios=0x7f0f20b6;
		public static final int guzheng_title_jczzxtlynr=0x7f0f20b7;
		public static final int guzheng_title_jzkb=0x7f0f20b8;
		public static final int guzheng_title_jzkw=0x7f0f20b9;
		public static final int guzheng_title_k_ben=0x7f0f20ba;
		public static final int guzheng_title_l_xi=0x7f0f20bb;
		public static final int guzheng_title_learning_situation_enq_ios=0x7f0f20bc;
		public static final int guzheng_title_manager_metrial=0x7f0f20bd;
		public static final int guzheng_title_myself_creation=0x7f0f20be;
		public static final int guzheng_title_qbnr=0x7f0f20bf;
		public static final int guzheng_title_qbnrjglykj=0x7f0f20c0;
		public static final int guzheng_title_qkmed=0x7f0f20c1;
		public static final int guzheng_title_qkydsq=0x7f0f20c2;
		public static final int guzheng_title_qskw=0x7f0f20c3;
		public static final int guzheng_title_sckb_shou=0x7f0f20c4;
		public static final int guzheng_title_select_creation_work_mode_tea=0x7f0f20c5;
		public static final int guzheng_title_sfjxtjdmedlb=0x7f0f20c6;
		public static final int guzheng_title_student_product=0x7f0f20c7;
		public static final int guzheng_title_teaching=0x7f0f20c8;
		public static final int guzheng_title_type_xxqk_enq_s=0x7f0f20c9;
		public static final int guzheng_title_wypqdikwjz=0x7f0f20ca;
		public static final int guzheng_title_xxqbnr=0x7f0f20cb;
		public static final int guzheng_title_xxqbnrjgly=0x7f0f20cc;
		public static final int guzheng_title_xzkb=0x7f0f20cd;
		public static final int guzheng_title_xzkbsb=0x7f0f20ce;
		public static final int guzheng_title_xzkw=0x7f0f20cf;
		public static final int guzheng_title_ydsq=0x7f0f20d0;
		public static final int hebrew_button_main_listen_audio=0x7f0f20d6;
		public static final int hebrew_button_med=0x7f0f20d7;
		public static final int hebrew_button_metrial_area=0x7f0f20d8;
		public static final int hebrew_button_ydq=0x7f0f20d9;
		public static final int hebrew_description_content_all_visible=0x7f0f20da;
		public static final int hebrew_description_do_create_homework_multi_video_step_desc=0x7f0f20db;
		public static final int hebrew_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f20dc;
		public static final int hebrew_description_do_create_homework_step_desc=0x7f0f20dd;
		public static final int hebrew_description_do_create_homework_step_desc_enq_2ios=0x7f0f20de;
		public static final int hebrew_description_fxkbdydq=0x7f0f20df;
		public static final int hebrew_description_hbms_sub=0x7f0f20e0;
		public static final int hebrew_description_manage_sppy=0x7f0f20e1;
		public static final int hebrew_description_mtmedkws_sub=0x7f0f20e2;
		public static final int hebrew_description_musicplayer_placeholder=0x7f0f20e3;
		public static final int hebrew_description_ydq=0x7f0f20e4;
		public static final int hebrew_descritpion_read_area_manager=0x7f0f20e5;
		public static final int hebrew_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f20e6;
		public static final int hebrew_message_alt_clear_listen_list=0x7f0f20e7;
		public static final int hebrew_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f20e8;
		public static final int hebrew_message_alt_remove_from_listen_list_enq_ios=0x7f0f20e9;
		public static final int hebrew_message_alt_some_content_can_not_added_to_listen_list=0x7f0f20ea;
		public static final int hebrew_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f20eb;
		public static final int hebrew_message_dia_clear_listener_list=0x7f0f20ec;
		public static final int hebrew_message_dia_remove_item_from_listener_list_enq_s=0x7f0f20ed;
		public static final int hebrew_message_dig_no_content_category_tip=0x7f0f20ee;
		public static final int hebrew_message_tst_add_content_to_ear_fail_please_later=0x7f0f20ef;
		public static final int hebrew_message_tst_add_content_to_ear_success=0x7f0f20f0;
		public static final int hebrew_message_tst_add_ear_list_first=0x7f0f20f1;
		public static final int hebrew_message_tst_add_to_ear_list_fail_try_it_later=0x7f0f20f2;
		public static final int hebrew_message_tst_add_to_ear_list_success=0x7f0f20f3;
		public static final int hebrew_message_tst_ear_will_play_min=0x7f0f20f4;
		public static final int hebrew_message_tst_earcycle_setcycletimenum_enq_ios=0x7f0f20f5;
        public static final int photography_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f2e61;
        public static final int photography_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f2e62;
        public static final int photography_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f2e63;
        public static final int photography_nodata_message_header_tea_no_creation_work_yet=0x7f0f2e64;
        public static final int photography_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f2e65;
        public static final int photography_title_content_category=0x7f0f2e66;
        public static final int photography_title_create_book=0x7f0f2e67;
        public static final int photography_title_creation_courseware=0x7f0f2e68;
        public static final int photography_title_cxyqbnrtj_enq_ios=0x7f0f2e69;
        public static final int photography_title_cxyqbnrtj_enq_s=0x7f0f2e6a;
        public static final int photography_title_czznrtjd=0x7f0f2e6b;
        public static final int photography_title_czznrtjd_enq_s=0x7f0f2e6c;
        public static final int photography_title_czzp=0x7f0f2e6d;
        public static final int photography_title_czzp_stu=0x7f0f2e6e;
        public static final int photography_title_dfxkw_enq_2ios=0x7f0f2e6f;
        public static final int photography_title_dfxkw_enq_3ios=0x7f0f2e70;
        public static final int photography_title_dig_srkwmc=0x7f0f2e71;
        public static final int photography_title_do_practice_enq_s=0x7f0f2e72;
        public static final int photography_title_do_practice_ios=0x7f0f2e73;
        public static final int photography_title_fxdydq=0x7f0f2e74;
        public static final int photography_title_fxkb=0x7f0f2e75;
        public static final int photography_title_fxkw=0x7f0f2e76;
        public static final int photography_title_fxkw_enq_2ios=0x7f0f2e77;
        public static final int photography_title_fxkw_enq_ios=0x7f0f2e78;
        public static final int photography_title_jczzxtlynr=0x7f0f2e79;
        public static final int photography_title_jzkb=0x7f0f2e7a;
        public static final int photography_title_jzkw=0x7f0f2e7b;
        public static final int photography_title_k_ben=0x7f0f2e7c;
        public static final int photography_title_learning_situation_enq_ios=0x7f0f2e7d;
        public static final int photography_title_manager_metrial=0x7f0f2e7e;
        public static final int photography_title_qbnr=0x7f0f2e7f;
        public static final int photography_title_qbnrjglykj=0x7f0f2e80;
        public static final int photography_title_qkydsq=0x7f0f2e81;
        public static final int photography_title_qskw=0x7f0f2e82;
        public static final int photography_title_sckb_shou=0x7f0f2e83;
        public static final int photography_title_select_creation_work_mode_tea=0x7f0f2e84;
        public static final int photography_title_self_learning=0x7f0f2e85;
        public static final int photography_title_teaching=0x7f0f2e86;
        public static final int photography_title_type_xxqk_enq_s=0x7f0f2e87;
        public static final int photography_title_wypqdikwjz=0x7f0f2e88;
        public static final int photography_title_xxqbnr=0x7f0f2e89;
        public static final int photography_title_xxqbnrjgly=0x7f0f2e8a;
        public static final int photography_title_xzkb=0x7f0f2e8b;
        public static final int photography_title_xzkbsb=0x7f0f2e8c;
        public static final int photography_title_xzkw=0x7f0f2e8d;
        public static final int photography_title_ydsq=0x7f0f2e8e;
        public static final int physics_button_look=0x7f0f2e8f;
        public static final int physics_button_metrial_area=0x7f0f2e90;
        public static final int physics_button_practice=0x7f0f2e91;
        public static final int physics_button_y_du=0x7f0f2e92;
        public static final int physics_button_ydq=0x7f0f2e93;
        public static final int physics_button_ydsq=0x7f0f2e94;
        public static final int physics_description_all_exchange_ng_code_success=0x7f0f2e95;
        public static final int physics_description_all_exchange_ng_code_success_ios=0x7f0f2e96;
        public static final int physics_description_all_level_has_no_active_message=0x7f0f2e97;
        public static final int physics_description_all_level_has_no_active_message_ios=0x7f0f2e98;
        public static final int physics_description_all_level_has_something_active_message=0x7f0f2e99;
        public static final int physics_description_all_level_has_something_active_message_ios=0x7f0f2e9a;
        public static final int physics_description_content_all_visible=0x7f0f2e9b;
        public static final int physics_description_czzy=0x7f0f2e9c;
        public static final int physics_description_do_create_homework_multi_video_step_desc=0x7f0f2e9d;
        public static final int physics_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f2e9e;
        public static final int physics_description_do_create_homework_step_desc=0x7f0f2e9f;
        public static final int physics_description_do_create_homework_step_desc_enq_2ios=0x7f0f2ea0;
        public static final int physics_description_exchange_ng_code_success=0x7f0f2ea1;
        public static final int physics_description_exchange_ng_code_success_ios=0x7f0f2ea2;
        public static final int physics_description_fxkbdydq=0x7f0f2ea3;
        public static final int physics_description_have_all_level_ng_code=0x7f0f2ea4;
        public static final int physics_description_have_been_exchange_code_ask_for_manager_please=0x7f0f2ea5;
        public static final int physics_description_have_been_exchange_code_ask_for_manager_please_ios=0x7f0f2ea6;
        public static final int physics_description_have_been_exchange_code_ask_for_via_code_please=0x7f0f2ea7;
        public static final int physics_description_have_been_exchange_code_ask_for_via_code_please_ios=0x7f0f2ea8;
        public static final int physics_description_have_ng_code_please_select_input=0x7f0f2ea9;
        public static final int physics_description_have_ng_code_please_select_input_ios=0x7f0f2eaa;
        public static final int physics_description_have_no_exchange_ng_code=0x7f0f2eab;
        public static final int physics_description_have_one_ng_code_please_input=0x7f0f2eac;
        public static final int physics_description_have_one_ng_code_please_input_ios=0x7f0f2ead;
        public static final int physics_description_hbms_sub=0x7f0f2eae;
        public static final int physics_description_practice=0x7f0f2eaf;
        public static final int physics_description_practice_share=0x7f0f2eb0;
        public static final int physics_description_qsrzdyzymc=0x7f0f2eb1;
        public static final int physics_description_qsrzdyzyms=0x7f0f2eb2;
        public static final int physics_description_single_exchange_ng_code_success=0x7f0f2eb3;
        public static final int physics_description_single_exchange_ng_code_success_ios=0x7f0f2eb4;
        public static final int physics_description_single_level_has_active_message=0x7f0f2eb5;
        public static final int physics_description_single_level_has_active_message_ios=0x7f0f2eb6;
        public static final int physics_description_single_level_has_no_active_message=0x7f0f2eb7;
        public static final int physics_description_single_level_has_no_active_message_ios=0x7f0f2eb8;
        public static final int physics_description_study=0x7f0f2eb9;
        public static final int physics_description_y_du=0x7f0f2eba;
        public static final int physics_description_ydq=0x7f0f2ebb;
        public static final int physics_description_zdylx=0x7f0f2ebc;
        public static final int physics_descritpion_read_area_manager=0x7f0f2ebd;
        public static final int physics_enum_etasktype_custom=0x7f0f2ebe;
        public static final int physics_enum_etasktype_read=0x7f0f2ebf;
        public static final int physics_message_dia_clear_all_bookmark=0x7f0f2ec0;
        public static final int physics_message_dig_no_content_category_tip=0x7f0f2ec1;
        public static final int physics_message_tst_get_read_area=0x7f0f2ec2;
        public static final int physics_nodata_message_content_no_homework_to_comment=0x7f0f2ec3;
        public static final int physics_title_do_practice_enq_s=0x7f0f2ec4;
        public static final int physics_title_do_practice_ios=0x7f0f2ec5;
        public static final int physics_title_fxdydq=0x7f0f2ec6;
        public static final int physics_title_qkydsq=0x7f0f2ec7;
        public static final int physics_title_ydsq=0x7f0f2ec8;
        public static final int pianoforte_button_bjnr=0x7f0f2ec9;
        public static final int pianoforte_button_content_category=0x7f0f2eca;
        public static final int pianoforte_button_czkw=0x7f0f2ecb;
        public static final int pianoforte_button_dkkw=0x7f0f2ecc;
        public static final int pianoforte_button_fxkw=0x7f0f2ecd;
        public static final int pianoforte_button_gbkw=0x7f0f2ece;
        public static final int pianoforte_button_htzzjc=0x7f0f2ecf;
        public static final int pianoforte_button_k_ben=0x7f0f2ed0;
        public static final int pianoforte_button_look=0x7f0f2ed1;
        public static final int pianoforte_button_main_listen_audio=0x7f0f2ed2;
        public static final int pianoforte_button_main_manage_read_area=0x7f0f2ed3;
        public static final int pianoforte_button_main_read_area_stu=0x7f0f2ed4;
        public static final int pianoforte_button_main_read_area_tea=0x7f0f2ed5;
        public static final int pianoforte_button_med=0x7f0f2ed6;
        public static final int pianoforte_button_medzy=0x7f0f2ed7;
        public static final int pianoforte_button_metrial_area=0x7f0f2ed8;
        public static final int pianoforte_button_qbnr=0x7f0f2ed9;
        public static final int pianoforte_button_sckb=0x7f0f2eda;
        public static final int pianoforte_button_sskw=0x7f0f2edb;
        public static final int pianoforte_button_teaching_material=0x7f0f2edc;
        public static final int pianoforte_button_textbook=0x7f0f2edd;
        public static final int pianoforte_button_xxqk=0x7f0f2ede;
        public static final int pianoforte_button_y_du=0x7f0f2edf;
        public static final int pianoforte_button_ydq=0x7f0f2ee0;
        public static final int pianoforte_button_ydsq=0x7f0f2ee1;
        public static final int pianoforte_button_zzjc=0x7f0f2ee2;
        public static final int pianoforte_button_zznr=0x7f0f2ee3;
        public static final int pianoforte_description_agc_content=0x7f0f2ee4;
        public static final int pianoforte_description_all_metrial_area=0x7f0f2ee5;
        public static final int pianoforte_description_bcmedhd=0x7f0f2ee6;
        public static final int pianoforte_description_bcmedhdkxx_enq_ios=0x7f0f2ee7;
        public static final int pianoforte_description_c_zuo_chuang=0x7f0f2ee8;
        public static final int pianoforte_description_c_zuo_chuang_share=0x7f0f2ee9;
        public static final int pianoforte_description_can_only_finish_once_in_a_homework_cycle=0x7f0f2eea;
        public static final int pianoforte_description_class_metrial_area=0x7f0f2eeb;
        public static final int pianoforte_description_content_all_visible=0x7f0f2eec;
        public static final int pianoforte_description_create=0x7f0f2eed;
        public static final int pianoforte_description_create_share=0x7f0f2eee;
        public static final int pianoforte_description_creation_courseware=0x7f0f2eef;
        public static final int pianoforte_description_czzy=0x7f0f2ef0;
        public static final int pianoforte_description_dkkw=0x7f0f2ef1;
        public static final int pianoforte_description_dkkwz=0x7f0f2ef2;
        public static final int pianoforte_description_do_create_homework_multi_video_step_desc=0x7f0f2ef3;
        public static final int pianoforte_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f2ef4;
        public static final int pianoforte_description_do_create_homework_step_desc=0x7f0f2ef5;
        public static final int pianoforte_description_do_create_homework_step_desc_enq_2ios=0x7f0f2ef6;
        public static final int pianoforte_description_do_practise_step_desc=0x7f0f2ef7;
        public static final int pianoforte_description_do_video_homework_multi_video_step_desc_enq_4ios=0x7f0f2ef8;
        public static final int pianoforte_description_do_video_homework_step_desc=0x7f0f2ef9;
        public static final int pianoforte_description_do_video_homework_step_desc_enq_2ios=0x7f0f2efa;
        public static final int pianoforte_description_dqmymedzy=0x7f0f2efb;
        public static final int pianoforte_description_dqxhqsrgkb_enq_ios=0x7f0f2efc;
        public static final int pianoforte_description_dybxzkb=0x7f0f2efd;
        public static final int pianoforte_description_fxkbdydq=0x7f0f2efe;
        public static final int pianoforte_description_gbkw=0x7f0f2eff;
        public static final int pianoforte_description_hbms_sub=0x7f0f2f00;
        public static final int pianoforte_description_hdkbxsykw=0x7f0f2f01;
        public static final int pianoforte_description_hqjc=0x7f0f2f02;
        public static final int pianoforte_description_hqkw=0x7f0f2f03;
        public static final int pianoforte_description_hqkwxh=0x7f0f2f04;
        public static final int pianoforte_description_hqzzjc=0x7f0f2f05;
        public static final int pianoforte_description_jcxxtst_enq_ios=0x7f0f2f06;
        public static final int pianoforte_description_jcxxtst_enq_s=0x7f0f2f07;
        public static final int pianoforte_description_jrxxfz_enq_ios=0x7f0f2f08;
        public static final int pianoforte_description_jrxxfz_enq_s=0x7f0f2f09;
        public static final int pianoforte_description_k_ben=0x7f0f2f0a;
        public static final int pianoforte_description_k_wen=0x7f0f2f0b;
        public static final int pianoforte_description_kbmc=0x7f0f2f0c;
        public static final int pianoforte_description_kbpx=0x7f0f2f0d;
        public static final int pianoforte_description_kwmc=0x7f0f2f0e;
        public static final int pianoforte_description_ljxxkwp_enq_ios=0x7f0f2f0f;
        public static final int pianoforte_description_ljxxkwp_enq_s=0x7f0f2f10;
        public static final int pianoforte_description_manage_sppy=0x7f0f2f11;
        public static final int pianoforte_description_med=0x7f0f2f12;
        public static final int pianoforte_description_mtkws=0x7f0f2f13;
        public static final int pianoforte_description_mtlxkws_sub=0x7f0f2f14;
        public static final int pianoforte_description_mtlykws_sub=0x7f0f2f15;
        public static final int pianoforte_description_mtmedkws_sub=0x7f0f2f16;
        public static final int pianoforte_description_mtydkws_sub=0x7f0f2f17;
        public static final int pianoforte_description_musicplayer_placeholder=0x7f0f2f18;
        public static final int pianoforte_description_myself_creation=0x7f0f2f19;
        public static final int pianoforte_description_practice=0x7f0f2f1a;
        public static final int pianoforte_description_practice_share=0x7f0f2f1b;
        public static final int pianoforte_description_qsrkbmc=0x7f0f2f1c;
        public static final int pianoforte_description_qsrkwmc=0x7f0f2f1d;
        public static final int pianoforte_description_qsrkwmcjxs=0x7f0f2f1e;
        public static final int pianoforte_description_qsrzdyzymc=0x7f0f2f1f;
        public static final int pianoforte_description_qsrzdyzyms=0x7f0f2f20;
        public static final int pianoforte_description_qxtjmedyp=0x7f0f2f21;
        public static final int pianoforte_description_s_pin_share=0x7f0f2f22;
        public static final int pianoforte_description_sckb_shou=0x7f0f2f23;
        public static final int pianoforte_description_share_lesson_enq_2s=0x7f0f2f24;
        public static final int pianoforte_description_share_lesson_enq_3s=0x7f0f2f25;
        public static final int pianoforte_description_share_product_enq_2s_tea=0x7f0f2f26;
        public static final int pianoforte_description_share_product_enq_4s_tea=0x7f0f2f27;
        public static final int pianoforte_description_srkbmc=0x7f0f2f28;
        public static final int pianoforte_description_sskb=0x7f0f2f29;
        public static final int pianoforte_description_study=0x7f0f2f2a;
        public static final int pianoforte_description_tjkb=0x7f0f2f2b;
        public static final int pianoforte_description_y_du=0x7f0f2f2c;
        public static final int pianoforte_description_ydq=0x7f0f2f2d;
        public static final int pianoforte_description_ydsj=0x7f0f2f2e;
        public static final int pianoforte_description_zdylx=0x7f0f2f2f;
        public static final int pianoforte_description_zzsckb=0x7f0f2f30;
        public static final int pianoforte_descritpion_read_area_manager=0x7f0f2f31;
        public static final int pianoforte_do_video_homework_multi_video_step_desc=0x7f0f2f32;
        public static final int pianoforte_enum_etasktype_custom=0x7f0f2f33;
        public static final int pianoforte_enum_etasktype_read=0x7f0f2f34;
        public static final int pianoforte_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f2f35;
        public static final int pianoforte_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f2f36;
        public static final int pianoforte_message_alt_book_sort_please_enter_book_num=0x7f0f2f37;
        public static final int pianoforte_message_alt_can_not_get_information_or_none_has_audio=0x7f0f2f38;
        public static final int pianoforte_message_alt_catagory_sort_please_enter_book_num=0x7f0f2f39;
        public static final int pianoforte_message_alt_clear_cache=0x7f0f2f3a;
        public static final int pianoforte_message_alt_clear_listen_list=0x7f0f2f3b;
        public static final int pianoforte_message_alt_delete_book_success=0x7f0f2f3c;
        public static final int pianoforte_message_alt_delete_some_book_failed=0x7f0f2f3d;
        public static final int pianoforte_message_alt_finish_and_play_first_lesson=0x7f0f2f3e;
        public static final int pianoforte_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f2f3f;
        public static final int pianoforte_message_alt_not_add_grinding_works=0x7f0f2f40;
        public static final int pianoforte_message_alt_remove_from_listen_list_enq_ios=0x7f0f2f41;
        public static final int pianoforte_message_alt_select_lesson_enq_ios=0x7f0f2f42;
        public static final int pianoforte_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f2f43;
        public static final int pianoforte_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f2f44;
        public static final int pianoforte_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f2f45;
        public static final int pianoforte_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f2f46;
        public static final int pianoforte_message_alt_some_content_can_not_added_to_listen_list=0x7f0f2f47;
        public static final int pianoforte_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f2f48;
        public static final int pianoforte_message_alt_story_view_load_story_failed=0x7f0f2f49;
        public static final int pianoforte_message_bbhypbntjd=0x7f0f2f4a;
        public static final int pianoforte_message_dia_clear_all_bookmark=0x7f0f2f4b;
        public static final int pianoforte_message_dia_clear_listener_list=0x7f0f2f4c;
        public static final int pianoforte_message_dia_delete_select_book=0x7f0f2f4d;
        public static final int pianoforte_message_dia_delete_self_book_right=0x7f0f2f4e;
        public static final int pianoforte_message_dia_remove_item_from_listener_list_enq_s=0x7f0f2f4f;
        public static final int pianoforte_message_dia_share_self_book_to=0x7f0f2f50;
        public static final int pianoforte_message_dia_share_self_book_to_enq_s=0x7f0f2f51;
        public static final int pianoforte_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f2f52;
        public static final int pianoforte_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f2f53;
        public static final int pianoforte_message_dia_what_repeat_number=0x7f0f2f54;
        public static final int pianoforte_message_dig_book_content=0x7f0f2f55;
        public static final int pianoforte_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f2f56;
        public static final int pianoforte_message_dig_fxkbg=0x7f0f2f57;
        public static final int pianoforte_message_dig_no_content_category_tip=0x7f0f2f58;
        public static final int pianoforte_message_dig_share_book_to_enq_s=0x7f0f2f59;
        public static final int pianoforte_message_dig_share_lesson_enq_2s=0x7f0f2f5a;
        public static final int pianoforte_message_dig_share_selected_content_to_user_enq_s=0x7f0f2f5b;
        public static final int pianoforte_message_dig_xzkw=0x7f0f2f5c;
        public static final int pianoforte_message_lesson_unsupport_record=0x7f0f2f5d;
        public static final int pianoforte_message_nocanscreen_one_more=0x7f0f2f5e;
        public static final int pianoforte_message_nocanscreen_one_one=0x7f0f2f5f;
        public static final int pianoforte_message_sxkwzyxkw=0x7f0f2f60;
        public static final int pianoforte_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f2f61;
        public static final int pianoforte_message_tst_add_content_to_ear_fail_please_later=0x7f0f2f62;
        public static final int pianoforte_message_tst_add_content_to_ear_success=0x7f0f2f63;
        public static final int pianoforte_message_tst_add_ear_list_first=0x7f0f2f64;
        public static final int pianoforte_message_tst_add_textbook=0x7f0f2f65;
        public static final int pianoforte_message_tst_add_to_ear_list_fail_try_it_later=0x7f0f2f66;
        public static final int pianoforte_message_tst_add_to_ear_list_success=0x7f0f2f67;
        public static final int pianoforte_message_tst_audio_can_only_added_for_grinding_ear=0x7f0f2f68;
        public static final int pianoforte_message_tst_book_nonexistence_text_enq_s=0x7f0f2f69;
        public static final int pianoforte_message_tst_book_open_fail_try_later=0x7f0f2f6a;
        public static final int pianoforte_message_tst_book_unsupport_evaluating=0x7f0f2f6b;
        public static final int pianoforte_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f2f6c;
        public static final int pianoforte_message_tst_choose_textbook_failed=0x7f0f2f6d;
        public static final int pianoforte_message_tst_download_book_fail=0x7f0f2f6e;
        public static final int pianoforte_message_tst_download_book_fail_again=0x7f0f2f6f;
        public static final int pianoforte_message_tst_ear_will_play_min=0x7f0f2f70;
        public static final int pianoforte_message_tst_earcycle_setcycletimenum_enq_ios=0x7f0f2f71;
        public static final int pianoforte_message_tst_end_text_must_be_after_the_starting_text=0x7f0f2f72;
        public static final int pianoforte_message_tst_exam_deleted_warning=0x7f0f2f73;
        public static final int pianoforte_message_tst_get_book=0x7f0f2f74;
        public static final int pianoforte_message_tst_get_read_area=0x7f0f2f75;
        public static final int pianoforte_message_tst_gkwbbhypbntjdb=0x7f0f2f76;
        public static final int pianoforte_message_tst_hqkbxsykw=0x7f0f2f77;
        public static final int pianoforte_message_tst_hqkwxx=0x7f0f2f78;
        public static final int pianoforte_message_tst_hqzpszkb=0x7f0f2f79;
        public static final int pianoforte_message_tst_hqzznr=0x7f0f2f7a;
        public static final int pianoforte_message_tst_input_bookName=0x7f0f2f7b;
        public static final int pianoforte_message_tst_input_right_book_num=0x7f0f2f7c;
        public static final int pianoforte_message_tst_lesson_has_not_exam=0x7f0f2f7d;
        public static final int pianoforte_message_tst_not_contain_images_not_added_recording_job=0x7f0f2f7e;
        public static final int pianoforte_message_tst_not_selecte_lesson=0x7f0f2f7f;
        public static final int pianoforte_message_tst_please_choose_textbook=0x7f0f2f80;
        public static final int pianoforte_message_tst_please_choose_textbook_first=0x7f0f2f81;
        public static final int pianoforte_message_tst_record_screen_device_invalid=0x7f0f2f82;
        public static final int pianoforte_message_tst_record_screen_device_not_support=0x7f0f2f83;
        public static final int pianoforte_message_tst_record_screen_device_not_support_one=0x7f0f2f84;
        public static final int pianoforte_message_tst_record_screen_device_not_support_one_ios=0x7f0f2f85;
        public static final int pianoforte_message_tst_record_screen_sys_not_support=0x7f0f2f86;
        public static final int pianoforte_message_tst_record_screen_version_low=0x7f0f2f87;
        public static final int pianoforte_message_tst_record_screen_version_low_one=0x7f0f2f88;
        public static final int pianoforte_message_tst_select_at_least_one_lesson=0x7f0f2f89;
        public static final int pianoforte_message_tst_select_end_book=0x7f0f2f8a;
        public static final int pianoforte_message_tst_select_start_book=0x7f0f2f8b;
        public static final int pianoforte_message_tst_share_book=0x7f0f2f8c;
        public static final int pianoforte_message_tst_share_lesson=0x7f0f2f8d;
        public static final int pianoforte_message_tst_share_no_dubbing_book=0x7f0f2f8e;
        public static final int pianoforte_message_tst_share_no_read_book=0x7f0f2f8f;
        public static final int pianoforte_message_tst_share_nodebbing=0x7f0f2f90;
        public static final int pianoforte_message_tst_share_onlydebbing=0x7f0f2f91;
        public static final int pianoforte_message_tst_share_to_user_create_content_enq_s=0x7f0f2f92;
        public static final int pianoforte_message_tst_share_to_user_create_content_ios=0x7f0f2f93;
        public static final int pianoforte_message_tst_starting_text_must_be_before_the_end_text=0x7f0f2f94;
        public static final int pianoforte_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f2f95;
        public static final int pianoforte_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f2f96;
        public static final int pianoforte_message_zwgxzydkw=0x7f0f2f97;
        public static final int pianoforte_nodata_message_content_class_content_stx=0x7f0f2f98;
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
		public static final int skill_message_tst_share_book=0x7f0f3539;
		public static final int skill_message_tst_share_lesson=0x7f0f353a;
		public static final int skill_message_tst_share_no_dubbing_book=0x7f0f353b;
		public static final int skill_message_tst_share_no_read_book=0x7f0f353c;
		public static final int skill_message_tst_share_nodebbing=0x7f0f353d;
		public static final int skill_message_tst_share_onlydebbing=0x7f0f353e;
		public static final int skill_message_tst_share_to_user_create_content_enq_s=0x7f0f353f;
		public static final int skill_message_tst_share_to_user_create_content_ios=0x7f0f3540;
		public static final int skill_message_tst_starting_text_must_be_before_the_end_text=0x7f0f3541;
		public static final int skill_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f3542;
		public static final int skill_message_tst_the_type_does_not_support_grinding_ears=0x7f0f3543;
		public static final int skill_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f3544;
		public static final int skill_message_tst_ypkjzntjwm=0x7f0f3545;
		public static final int skill_message_zwgxzydkw=0x7f0f3546;
		public static final int skill_nodata_message_content_class_content_stx=0x7f0f3547;
		public static final int skill_nodata_message_content_content_manage_admin_stx=0x7f0f3548;
		public static final int skill_nodata_message_content_content_manage_stx=0x7f0f3549;
		public static final int skill_nodata_message_content_content_manage_tea_stx=0x7f0f354a;
		public static final int skill_nodata_message_content_mine_creation_work_stx=0x7f0f354b;
		public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f354c;
		public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f354d;
		public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f354e;
		public static final int skill_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f354f;
		public static final int skill_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f3550;
		public static final int skill_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f3551;
		public static final int skill_nodata_message_content_no_explanation_work_yet=0x7f0f3552;
		public static final int skill_nodata_message_content_no_explanation_work_yet_admin=0x7f0f3553;
		public static final int skill_nodata_message_content_no_explanation_work_yet_tea=0x7f0f3554;
		public static final int skill_nodata_message_content_no_favorite_content_yet_admin=0x7f0f3555;
		public static final int skill_nodata_message_content_no_favorite_content_yet_stu=0x7f0f3556;
		public static final int skill_nodata_message_content_no_favorite_content_yet_tea=0x7f0f3557;
		public static final int skill_nodata_message_content_no_homework_to_comment=0x7f0f3558;
		public static final int skill_nodata_message_content_no_own_made_textbook_yet=0x7f0f3559;
		public static final int skill_nodata_message_content_no_read_history_yet_admin=0x7f0f355a;
		public static final int skill_nodata_message_content_no_read_history_yet_stu=0x7f0f355b;
		public static final int skill_nodata_message_content_no_read_history_yet_tea=0x7f0f355c;
		public static final int skill_nodata_message_content_no_record_work_yet=0x7f0f355d;
		public static final int skill_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f355e;
		public static final int skill_nodata_message_content_online_no_creat_record_yet=0x7f0f355f;
		public static final int skill_nodata_message_content_read_record_stx=0x7f0f3560;
		public static final int skill_nodata_message_content_tea_no_creation_work_yet=0x7f0f3561;
		public static final int skill_nodata_message_header_no_creation_work_yet=0x7f0f3562;
		public static final int skill_nodata_message_header_no_creation_work_yet_tea=0x7f0f3563;
		public static final int skill_nodata_message_header_no_own_made_textbook_yet=0x7f0f3564;
		public static final int skill_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f3565;
		public static final int skill_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f3566;
		public static final int skill_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f3567;
		public static final int skill_nodata_message_header_tea_no_creation_work_yet=0x7f0f3568;
		public static final int skill_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f3569;
		public static final int skill_title_assign_to_enq_ios=0x7f0f356a;
		public static final int skill_title_content_category=0x7f0f356b;
		public static final int skill_title_create_book=0x7f0f356c;
		public static final int skill_title_create_product=0x7f0f356d;
		public static final int skill_title_creation_courseware=0x7f0f356e;
		public static final int skill_title_creative_zone=0x7f0f356f;
		public static final int skill_title_cxyqbnrtj_enq_ios=0x7f0f3570;
		public static final int skill_title_cxyqbnrtj_enq_s=0x7f0f3571;
		public static final int skill_title_czznrtjd=0x7f0f3572;
		public static final int skill_title_czznrtjd_enq_s=0x7f0f3573;
		public static final int skill_title_czzp=0x7f0f3574;
		public static final int skill_title_czzp_stu=0x7f0f3575;
		public static final int skill_title_dfxkw_enq_2ios=0x7f0f3576;
		public static final int skill_title_dfxkw_enq_3ios=0x7f0f3577;
		public static final int skill_title_dig_srkwmc=0x7f0f3578;
		public static final int skill_title_do_practice_enq_s=0x7f0f3579;
		public static final int skill_title_do_practice_ios=0x7f0f357a;
		public static final int skill_title_fxdydq=0x7f0f357b;
		public static final int skill_title_fxkb=0x7f0f357c;
		public static final int skill_title_fxkw=0x7f0f357d;
		public static final int skill_title_fxkw_enq_2ios=0x7f0f357e;
		public static final int skill_title_fxkw_enq_ios=0x7f0f357f;
		public static final int skill_title_jczzxtlynr=0x7f0f3580;
		public static final int skill_title_jzkb=0x7f0f3581;
		public static final int skill_title_jzkw=0x7f0f3582;
		public static final int skill_title_k_ben=0x7f0f3583;
		public static final int skill_title_l_xi=0x7f0f3584;
		public static final int skill_title_learning_situation_enq_ios=0x7f0f3585;
		public static final int skill_title_manager_metrial=0x7f0f3586;
		public static final int skill_title_med=0x7f0f3587;
		public static final int skill_title_myself_creation=0x7f0f3588;
		public static final int skill_title_qbnr=0x7f0f3589;
		public static final int skill_title_qbnrjglykj=0x7f0f358a;
		public static final int skill_title_qkmed=0x7f0f358b;
		public static final int skill_title_qkydsq=0x7f0f358c;
		public static final int skill_title_qskw=0x7f0f358d;
		public static final int skill_title_sckb_shou=0x7f0f358e;
		public static final int skill_title_select_creation_work_mode_tea=0x7f0f358f;
		public static final int skill_title_self_learning=0x7f0f3590;
		public static final int skill_title_student_product=0x7f0f3591;
		public static final int skill_title_teaching=0x7f0f3592;
		public static final int skill_title_type_xxqk_enq_s=0x7f0f3593;
		public static final int skill_title_wypqdikwjz=0x7f0f3594;
		public static final int skill_title_xgmedcfcs=0x7f0f3595;
		public static final int skill_title_xxqbnr=0x7f0f3596;
		public static final int skill_title_xxqbnrjgly=0x7f0f3597;
		public static final int skill_title_xzkb=0x7f0f3598;
		public static final int skill_title_xzkbsb=0x7f0f3599;
		public static final int skill_title_xzkw=0x7f0f359a;
		public static final int skill_title_ydsq=0x7f0f359b;
		public static final int spanish_button_main_listen_audio=0x7f0f35a0;
		public static final int spanish_button_med=0x7f0f35a1;
		public static final int spanish_button_metrial_area=0x7f0f35a2;
		public static final int spanish_button_ydq=0x7f0f35a3;
		public static final int spanish_description_content_all_visible=0x7f0f35a4;
		public static final int spanish_description_do_create_homework_multi_video_step_desc=0x7f0f35a5;
		public static final int spanish_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f35a6;
		public static final int spanish_description_do_create_homework_step_desc=0x7f0f35a7;
		public static final int spanish_description_do_create_homework_step_desc_enq_2ios=0x7f0f35a8;
		public static final int spanish_description_fxkbdydq=0x7f0f35a9;
		public static final int spanish_description_hbms_sub=0x7f0f35aa;
		public static final int spanish_description_manage_sppy=0x7f0f35ab;
		public static final int spanish_description_mtmedkws_sub=0x7f0f35ac;
		public static final int spanish_description_musicplayer_placeholder=0x7f0f35ad;
		public static final int spanish_description_ydq=0x7f0f35ae;
		public static final int spanish_descritpion_read_area_manager=0x7f0f35af;
		public static final int spanish_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f35b0;
		public static final int spanish_message_alt_clear_listen_list=0x7f0f35b1;
		public static final int spanish_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f35b2;
		public static final int spanish_message_alt_remove_from_listen_list_enq_ios=0x7f0f35b3;
		public static final int spanish_message_alt_some_content_can_not_added_to_listen_list=0x7f0f35b4;
		public static final int spanish_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f35b5;
		public static final int spanish_message_dia_clear_listener_list=0x7f0f35b6;
		public static final int spanish_message_dia_remove_item_from_listener_list_enq_s=0x7f0f35b7;
		public static final int spanish_message_dig_no_content_category_tip=0x7f0f35b8;
		public static final int spanish_message_tst_add_content_to_ear_fail_please_later=0x7f0f35b9;
		public static final int spanish_message_tst_add_content_to_ear_success=0x7f0f35ba;
		public static final int spanish_message_tst_add_ear_list_first=0x7f0f35bb;
		public static final int spanish_message_tst_add_to_ear_list_fail_try_it_later=0x7f0f35bc;
		public static final int spanish_message_tst_add_to_ear_list_success=0x7f0f35bd;
		public static final int spanish_message_tst_ear_will_play_min=0x7f0f35be;
		public static final int spanish_message_tst_earcycle_setcycletimenum_enq_ios=0x7f0f35bf;
		public static final int spanish_message_tst_get_read_area=0x7f0f35c0;
		public static final int spanish_message_tst_listen_homework_had_check_out=0x7f0f35c1;
		public static final int spanish_message_tst_listen_read_homework_had_check_out=0x7f0f35c2;
		public static final int spanish_nodata_message_content_no_homework_to_comment=0x7f0f35c3;
		public static final int spanish_title_bcmedbfscd=0x7f0f35c4;
		public static final int spanish_title_fxdydq=0x7f0f35c5;
		public static final int spanish_title_qkmed=0x7f0f35c6;
		public static final int spanish_title_sfjxtjdmedlb=0x7f0f35c7;
		public static final int special_education_button_main_listen_audio=0x7f0f35ca;
		public static final int special_education_button_med=0x7f0f35cb;
		public static final int special_education_button_medzy=0x7f0f35cc;
		public static final int special_education_button_metrial_area=0x7f0f35cd;
		public static final int special_education_button_ydq=0x7f0f35ce;
		public static final int special_education_description_bcmedhd=0x7f0f35cf;
		public static final int special_education_description_bcmedhdkxx_enq_ios=0x7f0f35d0;
		public static final int special_education_description_content_all_visible=0x7f0f35d1;
		public static final int special_education_description_do_create_homework_multi_video_step_desc=0x7f0f35d2;
		public static final int special_education_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f35d3;
		public static final int special_education_description_do_create_homework_step_desc=0x7f0f35d4;
		public static final int special_education_description_do_create_homework_step_desc_enq_2ios=0x7f0f35d5;
		public static final int special_education_description_dqmymedzy=0x7f0f35d6;
		public static final int special_education_description_fxkbdydq=0x7f0f35d7;
		public static final int special_education_description_hbms_sub=0x7f0f35d8;
		public static final int special_education_description_ljxxkwp_enq_ios=0x7f0f35d9;
		public static final int special_education_description_ljxxkwp_enq_s=0x7f0f35da;
		public static final int special_education_description_manage_sppy=0x7f0f35db;
		public static final int special_education_description_med=0x7f0f35dc;
		public static final int special_education_description_mtmedkws_sub=0x7f0f35dd;
		public static final int special_education_description_musicplayer_placeholder=0x7f0f35de;
		public static final int special_education_description_qxtjmedyp=0x7f0f35df;
		public static final int special_education_description_ydq=0x7f0f35e0;
		public static final int special_education_descritpion_read_area_manager=0x7f0f35e1;
		public static final int special_education_enum_etasktype_listen=0x7f0f35e2;
		public static final int special_education_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f35e3;
		public static final int special_education_message_alt_clear_listen_list=0x7f0f35e4;
		public static final int special_education_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f35e5;
		public static final int special_education_message_alt_not_add_grinding_works=0x7f0f35e6;
		public static final int special_education_message_alt_remove_from_listen_list_enq_ios=0x7f0f35e7;
		public static final int special_education_message_alt_some_content_can_not_added_to_listen_list=0x7f0f35e8;
		public static final int special_education_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f35e9;
		public static final int special_education_message_bbhypbntjd=0x7f0f35ea;
		public static final int special_education_message_dia_clear_listener_list=0x7f0f35eb;
		public static final int special_education_message_dia_remove_item_from_listener_list_enq_s=0x7f0f35ec;
		public static final int special_education_message_dig_no_content_category_tip=0x7f0f35ed;
		public static final int special_education_message_tst_add_content_to_ear_fail_please_later=0x7f0f35ee;
		public static final int special_education_message_tst_add_content_to_ear_success=0x7f0f35ef;
		public static final int special_education_message_tst_add_ear_list_first=0x7f0f35f0;
		public static final int special_education_message_tst_add_to_ear_list_fail_try_it_later=0x7f0f35f1;
		public static final int special_education_message_tst_add_to_ear_list_success=0x7f0f35f2;
		public static final int special_education_message_tst_audio_can_only_added_for_grinding_ear=0x7f0f35f3;
		public static final int special_education_message_tst_ear_will_play_min=0x7f0f35f4;
		public static final int special_education_message_tst_earcycle_setcycletimenum_enq_ios=0x7f0f35f5;
		public static final int special_education_message_tst_get_read_area=0x7f0f35f6;
		public static final int special_education_message_tst_gkwbbhypbntjdm=0x7f0f35f7;
		public static final int special_education_message_tst_listen_homework_had_check_out=0x7f0f35f8;
		public static final int special_education_message_tst_listen_read_homework_had_check_out=0x7f0f35f9;
		public static final int special_education_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f35fa;
		public static final int special_education_message_tst_share_no_dubbing_book=0x7f0f35fb;
		public static final int special_education_message_tst_share_nodebbing=0x7f0f35fc;
		public static final int special_education_message_tst_the_type_does_not_support_grinding_ears=0x7f0f35fd;
		public static final int special_education_message_tst_ypkjzntjwm=0x7f0f35fe;
		public static final int special_education_title_bcmedbfscd=0x7f0f35ff;
		public static final int special_education_title_fxdydq=0x7f0f3600;
		public static final int special_education_title_med=0x7f0f3601;
		public static final int special_education_title_qkmed=0x7f0f3602;
		public static final int special_education_title_sfjxtjdmedlb=0x7f0f3603;
		public static final int special_education_title_xgmedcfcs=0x7f0f3604;
		public static final int speech_button_bjnr=0x7f0f3605;
		public static final int speech_button_content_category=0x7f0f3606;
		public static final int speech_button_czkw=0x7f0f3607;
		public static final int speech_button_dkkw=0x7f0f3608;
		public static final int speech_button_fxkw=0x7f0f3609;
		public static final int speech_button_gbkw=0x7f0f360a;
		public static final int speech_button_k_ben=0x7f0f360b;
		public static final int speech_button_main_listen_audio=0x7f0f360c;
		public static final int speech_button_main_manage_read_area=0x7f0f360d;
		public static final int speech_button_main_read_area_stu=0x7f0f360e;
		public static final int speech_button_main_read_area_tea=0x7f0f360f;
		public static final int speech_button_med=0x7f0f3610;
		public static final int speech_button_medzy=0x7f0f3611;
		public static final int speech_button_metrial_area=0x7f0f3612;
		public static final int speech_button_practice=0x7f0f3613;
		public static final int speech_button_qbnr=0x7f0f3614;
		public static final int speech_button_sckb=0x7f0f3615;
		public static final int speech_button_sskw=0x7f0f3616;
		public static final int speech_button_teaching_material=0x7f0f3617;
		public static final int speech_button_textbook=0x7f0f3618;
		public static final int speech_button_xxqk=0x7f0f3619;
		public static final int speech_button_y_du=0x7f0f361a;
		public static final int speech_button_ydq=0x7f0f361b;
		public static final int speech_button_ydsq=0x7f0f361c;
		public static final int speech_button_zzjc=0x7f0f361d;
		public static final int speech_button_zznr=0x7f0f361e;
		public static final int speech_description_agc_content=0x7f0f361f;
		public static final int speech_description_all_metrial_area=0x7f0f3620;
		public static final int speech_description_bcmedhd=0x7f0f3621;
		public static final int speech_description_bcmedhdkxx_enq_ios=0x7f0f3622;
		public static final int speech_description_bczzxxhdss=0x7f0f3623;
		public static final int speech_description_c_zuo_chuang_share=0x7f0f3624;
		public static final int speech_description_can_only_finish_once_in_a_homework_cycle=0x7f0f3625;
		public static final int speech_description_class_metrial_area=0x7f0f3626;
		public static final int speech_description_content_all_visible=0x7f0f3627;
		public static final int speech_description_create=0x7f0f3628;
		public static final int speech_description_create_share=0x7f0f3629;
		public static final int speech_description_creation_courseware=0x7f0f362a;
		public static final int speech_description_dkkw=0x7f0f362b;
		public static final int speech_description_dkkwz=0x7f0f362c;
		public static final int speech_description_do_create_homework_multi_video_step_desc=0x7f0f362d;
		public static final int speech_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f362e;
		public static final int speech_description_do_create_homework_step_desc=0x7f0f362f;
		public static final int speech_description_do_create_homework_step_desc_enq_2ios=0x7f0f3630;
		public static final int speech_description_do_practise_step_desc=0x7f0f3631;
		public static final int speech_description_do_video_homework_multi_video_step_desc_enq_4ios=0x7f0f3632;
		public static final int speech_description_do_video_homework_step_desc=0x7f0f3633;
		public static final int speech_description_do_video_homework_step_desc_enq_2ios=0x7f0f3634;
		public static final int speech_description_dqmymedzy=0x7f0f3635;
		public static final int speech_description_dqxhqsrgkb_enq_ios=0x7f0f3636;
		public static final int speech_description_dybxzkb=0x7f0f3637;
		public static final int speech_description_fxkbdydq=0x7f0f3638;
		public static final int speech_description_gbkw=0x7f0f3639;
		public static final int speech_description_hbms_sub=0x7f0f363a;
		public static final int speech_description_hdkbxsykw=0x7f0f363b;
		public static final int speech_description_hqjc=0x7f0f363c;
		public static final int speech_description_hqkw=0x7f0f363d;
		public static final int speech_description_hqkwxh=0x7f0f363e;
		public static final int speech_description_hqzzjc=0x7f0f363f;
		public static final int speech_description_jcxxtst_enq_ios=0x7f0f3640;
		public static final int speech_description_jcxxtst_enq_s=0x7f0f3641;
		public static final int speech_description_jrxxfz_enq_ios=0x7f0f3642;
		public static final int speech_description_jrxxfz_enq_s=0x7f0f3643;
		public static final int speech_description_k_ben=0x7f0f3644;
		public static final int speech_description_k_wen=0x7f0f3645;
		public static final int speech_description_kbmc=0x7f0f3646;
		public static final int speech_description_kbpx=0x7f0f3647;
		public static final int speech_description_kwmc=0x7f0f3648;
		public static final int speech_description_ljxxkwp_enq_ios=0x7f0f3649;
		public static final int speech_description_ljxxkwp_enq_s=0x7f0f364a;
		public static final int speech_description_manage_sppy=0x7f0f364b;
		public static final int speech_description_med=0x7f0f364c;
		public static final int speech_description_mtkws=0x7f0f364d;
		public static final int speech_description_mtlxkws_sub=0x7f0f364e;
		public static final int speech_description_mtlykws_sub=0x7f0f364f;
		public static final int speech_description_mtmedkws_sub=0x7f0f3650;
		public static final int speech_description_mtydkws_sub=0x7f0f3651;
		public static final int speech_description_musicplayer_placeholder=0x7f0f3652;
		public static final int speech_description_myself_creation=0x7f0f3653;
		public static final int speech_description_practice=0x7f0f3654;
		public static final int speech_description_practice_share=0x7f0f3655;
		public static final int speech_description_qsrkbmc=0x7f0f3656;
		public static final int speech_description_qsrkwmc=0x7f0f3657;
		public static final int speech_description_qsrkwmcjxs=0x7f0f3658;
		public static final int speech_description_qxtjmedyp=0x7f0f3659;
		public static final int speech_description_s_pin_share=0x7f0f365a;
		public static final int speech_description_sckb_shou=0x7f0f365b;
		public static final int speech_description_share_lesson_enq_2s=0x7f0f365c;
		public static final int speech_description_share_lesson_enq_3s=0x7f0f365d;
		public static final int speech_description_share_product_enq_2s_tea=0x7f0f365e;
		public static final int speech_description_share_product_enq_4s_tea=0x7f0f365f;
		public static final int speech_description_srkbmc=0x7f0f3660;
		public static final int speech_description_sskb=0x7f0f3661;
		public static final int speech_description_study_auto=0x7f0f3662;
		public static final int speech_description_tjkb=0x7f0f3663;
		public static final int speech_description_ydq=0x7f0f3664;
		public static final int speech_description_ydsj=0x7f0f3665;
		public static final int speech_description_zzsckb=0x7f0f3666;
		public static final int speech_descritpion_read_area_manager=0x7f0f3667;
		public static final int speech_do_video_homework_multi_video_step_desc=0x7f0f3668;
		public static final int speech_enum_etasktype_listen=0x7f0f3669;
		public static final int speech_enum_etasktype_practice=0x7f0f366a;
		public static final int speech_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f366b;
		public static final int speech_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f366c;
		public static final int speech_message_alt_book_sort_please_enter_book_num=0x7f0f366d;
		public static final int speech_message_alt_can_not_get_information_or_none_has_audio=0x7f0f366e;
		public static final int speech_message_alt_catagory_sort_please_enter_book_num=0x7f0f366f;
		public static final int speech_message_alt_clear_cache=0x7f0f3670;
		public static final int speech_message_alt_clear_listen_list=0x7f0f3671;
		public static final int speech_message_alt_delete_book_success=0x7f0f3672;
		public static final int speech_message_alt_delete_some_book_failed=0x7f0f3673;
		public static final int speech_message_alt_finish_and_play_first_lesson=0x7f0f3674;
		public static final int speech_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f3675;
		public static final int speech_message_alt_not_add_grinding_works=0x7f0f3676;
		public static final int speech_message_alt_remove_from_listen_list_enq_ios=0x7f0f3677;
		public static final int speech_message_alt_select_lesson_enq_ios=0x7f0f3678;
		public static final int speech_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f3679;
		public static final int speech_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f367a;
		public static final int speech_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f367b;
		public static final int speech_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f367c;
		public static final int speech_message_alt_some_content_can_not_added_to_listen_list=0x7f0f367d;
		public static final int speech_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f367e;
		public static final int speech_message_alt_story_view_load_story_failed=0x7f0f367f;
		public static final int speech_message_bbhypbntjd=0x7f0f3680;
        public final static int speech_message_dia_clear_all_bookmark                      = 2131703425;
        public final static int speech_message_dia_clear_listener_list                     = 2131703426;
        public final static int speech_message_dia_delete_select_book                      = 2131703427;
        public final static int speech_message_dia_delete_self_book_right                  = 2131703428;
        public final static int speech_message_dia_remove_item_from_listener_list_enq_s    = 2131703429;
        public final static int speech_message_dia_share_self_book_to                      = 2131703430;
        public final static int speech_message_dia_share_self_book_to_enq_s                = 2131703431;
        public final static int speech_message_dia_show_current_num_input_book_new_num_enq_d	= 2131703432;
        public final static int speech_message_dia_show_now_serialNum_input_new_textbook_num_enq_s	= 2131703433;
        public final static int speech_message_dia_what_repeat_number                      = 2131703434;
        public final static int speech_message_dig_book_content                            = 2131703435;
        public final static int speech_message_dig_cache_clear_all_book_need_download_later_confirm	= 2131703436;
        public final static int speech_message_dig_fxkbg                                   = 2131703437;
        public final static int speech_message_dig_no_content_category_tip                 = 2131703438;
        public final static int speech_message_dig_share_book_to_enq_s                     = 2131703439;
        public final static int speech_message_dig_share_lesson_enq_2s                     = 2131703440;
        public final static int speech_message_dig_share_selected_content_to_user_enq_s    = 2131703441;
        public final static int speech_message_dig_study_clock_note_way                    = 2131703442;
        public final static int speech_message_dig_study_clock_start_time_note              = 2131703443;
        public final static int speech_message_dig_xzkw                                    = 2131703444;
        public final static int speech_message_lesson_unsupport_record                     = 2131703445;
        public final static int speech_message_nocanscreen_one_more                        = 2131703446;
        public final static int speech_message_nocanscreen_one_one                         = 2131703447;
        public final static int speech_message_sxkwzyxkw                                   = 2131703448;
        public final static int speech_message_tst_Textbook_shared_to_collection_enq_2ios   = 2131703449;
        public final static int speech_message_tst_add_content_to_ear_fail_please_later    = 2131703450;
        public final static int speech_message_tst_add_content_to_ear_success              = 2131703451;
        public final static int speech_message_tst_add_ear_list_first                      = 2131703452;
        public final static int speech_message_tst_add_textbook                            = 2131703453;
        public final static int speech_message_tst_add_to_ear_list_fail_try_it_later       = 2131703454;
        public final static int speech_message_tst_add_to_ear_list_success                 = 2131703455;
        public final static int speech_message_tst_audio_can_only_added_for_grinding_ear    = 2131703456;
        public final static int speech_message_tst_book_nonexistence_text_enq_s            = 2131703457;
        public final static int speech_message_tst_book_open_fail_try_later                = 2131703458;
        public final static int speech_message_tst_book_unsupport_evaluating               = 2131703459;
        public final static int speech_message_tst_checklessoncanselected_lessonnoaudiocannotadd	= 2131703460;
        public final static int speech_message_tst_choose_textbook_failed                  = 2131703461;
        public final static int speech_message_tst_download_book_fail                      = 2131703462;
        public final static int speech_message_tst_download_book_fail_again                = 2131703463;
        public final static int speech_message_tst_ear_will_play_min                       = 2131703464;
        public final static int speech_message_tst_earcycle_setcycletimenum_enq_ios         = 2131703465;
        public final static int speech_message_tst_end_text_must_be_after_the_starting_text	= 2131703466;
        public final static int speech_message_tst_exam_deleted_warning                      = 2131703467;
        public final static int speech_message_tst_get_book                                = 2131703468;
        public final static int speech_message_tst_get_read_area                           = 2131703469;
        public final static int speech_message_tst_gkwbbhypbntjdb                          = 2131703470;
        public final static int speech_message_tst_gkwbbhypbntjdm                          = 2131703471;
        public final static int speech_message_tst_hqkbxsykw                               = 2131703472;
        public final static int speech_message_tst_hqkwxx                                  = 2131703473;
        public final static int speech_message_tst_hqzpszkb                                = 2131703474;
        public final static int speech_message_tst_hqzznr                                  = 2131703475;
        public final static int speech_message_tst_input_bookName                          = 2131703476;
        public final static int speech_message_tst_input_right_book_num                    = 2131703477;
        public final static int speech_message_tst_lesson_has_not_exam                     = 2131703478;
        public final static int speech_message_tst_listen_homework_had_check_out           = 2131703479;
        public final static int speech_message_tst_listen_read_homework_had_check_out      = 2131703480;
        public final static int speech_message_tst_not_contain_audio_not_added_grinding_ears	= 2131703481;
        public final static int speech_message_tst_not_contain_images_not_added_recording_job	= 2131703482;
        public final static int speech_message_tst_not_selecte_lesson                      = 2131703483;
        public final static int speech_message_tst_please_choose_textbook                  = 2131703484;
        public final static int speech_message_tst_please_choose_textbook_first            = 2131703485;
        public final static int speech_message_tst_record_screen_device_invalid            = 2131703486;
        public final static int speech_message_tst_record_screen_device_not_support        = 2131703487;
        public final static int speech_message_tst_record_screen_device_not_support_one    = 2131703488;
        public final static int speech_message_tst_record_screen_device_not_support_one_ios	= 2131703489;
        public final static int speech_message_tst_record_screen_sys_not_support           = 2131703490;
        public final static int speech_message_tst_record_screen_version_low               = 2131703491;
        public final static int speech_message_tst_record_screen_version_low_one           = 2131703492;
        public final static int speech_message_tst_select_at_least_one_lesson             = 2131703493;
        public final static int speech_message_tst_select_end_book                         = 2131703494;
        public final static int speech_message_tst_select_start_book                       = 2131703495;
        public final static int speech_message_tst_share_book                              = 2131703496;
        public final static int speech_message_tst_share_lesson                            = 2131703497;
        public final static int speech_message_tst_share_no_dubbing_book                   = 2131703498;
        public final static int speech_message_tst_share_no_read_book                      = 2131703499;
        public final static int speech_message_tst_share_nodebbing                         = 2131703500;
        public final static int speech_message_tst_share_onlydebbing                        = 2131703501;
        public final static int speech_message_tst_share_to_user_create_content_enq_s      = 2131703502;
        public final static int speech_message_tst_share_to_user_create_content_ios        = 2131703503;
        public final static int speech_message_tst_starting_text_must_be_before_the_end_text	= 2131703504;
        public final static int speech_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text	= 2131703505;
        public final static int speech_message_tst_the_type_does_not_support_grinding_ears	= 2131703506;
        public final static int speech_message_tst_there_is_no_text_in_this_textbook_enq_ios	= 2131703507;
        public final static int speech_message_tst_ypkjzntjwm                              = 2131703508;
        public final static int speech_message_zwgxzydkw                                   = 2131703509;
        public final static int speech_nodata_message_content_class_content_stx            = 2131703510;
        public final static int speech_nodata_message_content_content_manage_admin_stx     = 2131703511;
        public final static int speech_nodata_message_content_content_manage_stx           = 2131703512;
        public final static int speech_nodata_message_content_content_manage_tea_stx       = 2131703513;
        public final static int speech_nodata_message_content_mine_creation_work_stx       = 2131703514;
        public final static int speech_nodata_message_content_mine_no_creation_work_span_yet_admin	= 2131703515;
        public final static int speech_nodata_message_content_mine_no_creation_work_span_yet_stu	= 2131703516;
        public final static int speech_nodata_message_content_mine_no_creation_work_span_yet_tea	= 2131703517;
        public final static int speech_nodata_message_content_mine_no_creation_work_yet_admin	= 2131703518;
        public final static int speech_nodata_message_content_mine_no_creation_work_yet_stu	= 2131703519;
        public final static int speech_nodata_message_content_mine_no_creation_work_yet_tea	= 2131703520;
        public final static int speech_nodata_message_content_no_explanation_work_yet      = 2131703521;
        public final static int speech_nodata_message_content_no_explanation_work_yet_admin	= 2131703522;
        public final static int speech_nodata_message_content_no_explanation_work_yet_tea  = 2131703523;
        public final static int speech_nodata_message_content_no_favorite_content_yet_admin	= 2131703524;
        public final static int speech_nodata_message_content_no_favorite_content_yet_stu  = 2131703525;
        public final static int speech_nodata_message_content_no_favorite_content_yet_tea  = 2131703526;
        public final static int speech_nodata_message_content_no_homework_to_comment       = 2131703527;
        public final static int speech_nodata_message_content_no_own_made_textbook_yet     = 2131703528;
        public final static int speech_nodata_message_content_no_read_history_yet_admin    = 2131703529;
        public final static int speech_nodata_message_content_no_read_history_yet_stu      = 2131703530;
        public final static int speech_nodata_message_content_no_read_history_yet_tea      = 2131703531;
        public final static int speech_nodata_message_content_no_record_work_yet           = 2131703532;
        public final static int speech_nodata_message_content_no_your_creation_work_in_show_yet_tea	= 2131703533;
        public final static int speech_nodata_message_content_online_no_creat_record_yet   = 2131703534;
        public final static int speech_nodata_message_content_read_record_stx              = 2131703535;
        public final static int speech_nodata_message_content_tea_no_creation_work_yet     = 2131703536;
        public final static int speech_nodata_message_header_no_creation_work_yet          = 2131703537;
        public final static int speech_nodata_message_header_no_creation_work_yet_tea      = 2131703538;
        public final static int speech_nodata_message_header_no_own_made_textbook_yet      = 2131703539;
        public final static int speech_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet	= 2131703540;
        public final static int speech_nodata_message_header_no_teaching_book_in_class_yet	= 2131703541;
        public final static int speech_nodata_message_header_no_your_creation_work_in_show_yet_tea	= 2131703542;
        public final static int speech_nodata_message_header_tea_no_creation_work_yet      = 2131703543;
        public final static int speech_nodata_message_header_teacher_has_not_uploaded_creation_work_yet	= 2131703544;
        public final static int speech_title_assign_to_enq_ios                             = 2131703545;
        public final static int speech_title_bcmedbfscd                                    = 2131703546;
        public final static int speech_title_content_category                              = 2131703547;
        public final static int speech_title_create_book                                   = 2131703548;
        public final static int speech_title_create_product                                = 2131703549;
        public final static int speech_title_creation_courseware                           = 2131703550;
        public final static int speech_title_creative_zone                                 = 2131703551;
        public final static int speech_title_cxyqbnrtj_enq_ios                             = 2131703552;
        public final static int speech_title_cxyqbnrtj_enq_s                               = 2131703553;
        public final static int speech_title_czznrtjd                                      = 2131703554;
        public final static int speech_title_czznrtjd_enq_s                                = 2131703555;
        public final static int speech_title_czzp                                          = 2131703556;
        public final static int speech_title_czzp_stu                                      = 2131703557;
        public final static int speech_title_dfxkw_enq_2ios                                = 2131703558;
        public final static int speech_title_dfxkw_enq_3ios                                = 2131703559;
        public final static int speech_title_dig_srkwmc                                    = 2131703560;
        public final static int speech_title_do_practice_enq_s                             = 2131703561;
        public final static int speech_title_do_practice_ios                               = 2131703562;
        public final static int speech_title_fxdydq                                        = 2131703563;
        public final static int speech_title_fxkb                                          = 2131703564;
        public final static int speech_title_fxkw                                          = 2131703565;
        public final static int speech_title_fxkw_enq_2ios                                 = 2131703566;
        public final static int speech_title_fxkw_enq_ios                                  = 2131703567;
        public final static int speech_title_jczzxtlynr                                    = 2131703568;
        public final static int speech_title_jzkb                                          = 2131703569;
        public final static int speech_title_jzkw                                          = 2131703570;
        public final static int speech_title_k_ben                                         = 2131703571;
        public final static int speech_title_l_xi                                          = 2131703572;
        public final static int speech_title_learning_situation_enq_ios                    = 2131703573;
        public final static int speech_title_manager_metrial                               = 2131703574;
        public final static int speech_title_med                                           = 2131703575;
        public final static int speech_title_myself_creation                               = 2131703576;
        public final static int speech_title_qbnr                                          = 2131703577;
        public final static int speech_title_qbnrjglykj                                    = 2131703578;
        public final static int speech_title_qkmed                                         = 2131703579;
        public final static int speech_title_qkydsq                                        = 2131703580;
        public final static int speech_title_qskw                                          = 2131703581;
        public final static int speech_title_sckb_shou                                     = 2131703582;
        public final static int speech_title_select_creation_work_mode_tea                 = 2131703583;
        public final static int speech_title_self_learning                                 = 2131703584;
        public final static int speech_title_sfjxtjdmedlb                                  = 2131703585;
        public final static int speech_title_student_product                               = 2131703586;
        public final static int speech_title_teaching                                      = 2131703587;
        public final static int speech_title_type_xxqk_enq_s                               = 2131703588;
        public final static int speech_title_wypqdikwjz                                    = 2131703589;
        public final static int speech_title_xgmedcfcs                                     = 2131703590;
        public final static int speech_title_xxqbnr                                        = 2131703591;
        public final static int speech_title_xxqbnrjgly                                    = 2131703592;
        public final static int speech_title_xzkb                                          = 2131703593;
        public final static int speech_title_xzkbsb                                        = 2131703594;
        public final static int speech_title_xzkw                                          = 2131703595;
        public final static int speech_title_ydsq                                          = 2131703596;
        public final static int stamina_button_bjnr                                        = 2131703702;
        public final static int stamina_button_content_category                            = 2131703703;
        public final static int stamina_button_czkw                                        = 2131703704;
        public final static int stamina_button_dkkw                                        = 2131703705;
        public final static int stamina_button_gbkw                                        = 2131703706;
        public final static int stamina_button_k_ben                                       = 2131703707;
        public final static int stamina_button_look                                        = 2131703708;
        public final static int stamina_button_main_manage_read_area                       = 2131703709;
        public final static int stamina_button_main_read_area_stu                          = 2131703710;
        public final static int stamina_button_main_read_area_tea                          = 2131703711;
        public final static int stamina_button_metrial_area                                = 2131703712;
        public final static int stamina_button_practice                                    = 2131703713;
        public final static int stamina_button_qbnr                                        = 2131703714;
        public final static int stamina_button_sckb                                        = 2131703715;
        public final static int stamina_button_teaching_material                           = 2131703716;
        public final static int stamina_button_textbook                                    = 2131703717;
        public final static int stamina_button_xxqk                                        = 2131703718;
        public final static int stamina_button_y_du                                        = 2131703719;
        public final static int stamina_button_ydq                                         = 2131703720;
        public final static int stamina_button_ydsq                                        = 2131703721;
        public final static int stamina_button_zzjc                                        = 2131703722;
        public final static int stamina_button_zznr                                        = 2131703723;
        public final static int stamina_description_agc_content                            = 2131703724;
        public final static int stamina_description_all_metrial_area                       = 2131703725;
        public final static int stamina_description_bczzxxhdss                             = 2131703726;
        public final static int stamina_description_c_zuo_chuang                           = 2131703727;
        public final static int stamina_description_class_metrial_area                     = 2131703728;
        public final static int stamina_description_content_all_visible                    = 2131703729;
        public final static int stamina_description_creation_courseware                    = 2131703730;
        public final static int stamina_description_czzy                                   = 2131703731;
        public final static int stamina_description_dkkw                                   = 2131703732;
        public final static int stamina_description_dkkwz                                  = 2131703733;
        public final static int stamina_description_do_create_homework_multi_video_step_desc	= 2131703734;
        public final static int stamina_description_do_create_homework_multi_video_step_desc_enq_4ios	= 2131703735;
        public final static int stamina_description_do_create_homework_step_desc            = 2131703736;
        public final static int stamina_description_do_create_homework_step_desc_enq_2ios	= 2131703737;
        public final static int stamina_description_do_practise_step_desc                  = 2131703738;
        public final static int stamina_description_dqxhqsrgkb_enq_ios                     = 2131703739;
        public final static int stamina_description_dybxzkb                                = 2131703740;
        public final static int stamina_description_fxkbdydq                                = 2131703741;
        public final static int stamina_description_gbkw                                   = 2131703742;
        public final static int stamina_description_hbms_sub                               = 2131703743;
        public final static int stamina_description_hdkbxsykw                              = 2131703744;
        public final static int stamina_description_hqjc                                   = 2131703745;
        public final static int stamina_description_hqkw                                   = 2131703746;
        public final static int stamina_description_hqkwxh                                 = 2131703747;
        public final static int stamina_description_hqzzjc                                 = 2131703748;
        public final static int stamina_description_jcxxtst_enq_ios                        = 2131703749;
        public final static int stamina_description_jcxxtst_enq_s                          = 2131703750;
        public final static int stamina_description_jrxxfz_enq_ios                         = 2131703751;
        public final static int stamina_description_jrxxfz_enq_s                           = 2131703752;
        public final static int stamina_description_k_ben                                  = 2131703753;
        public final static int stamina_description_k_wen                                  = 2131703754;
        public final static int stamina_description_kbmc                                    = 2131703755;
        public final static int stamina_description_kbpx                                   = 2131703756;
        public final static int stamina_description_kwmc                                   = 2131703757;
        public final static int stamina_description_ljxxkwp_enq_ios                        = 2131703758;
        public final static int stamina_description_ljxxkwp_enq_s                          = 2131703759;
        public final static int stamina_description_mtkws                                  = 2131703760;
        public final static int stamina_description_mtlxkws_sub                            = 2131703761;
        public final static int stamina_description_mtlykws_sub                            = 2131703762;
        public final static int stamina_description_mtmedkws_sub                           = 2131703763;
        public final static int stamina_description_mtydkws_sub                            = 2131703764;
        public final static int stamina_description_practice                               = 2131703765;
        public final static int stamina_description_practice_share                         = 2131703766;
        public final static int stamina_description_qsrkbmc                                = 2131703767;
        public final static int stamina_description_qsrkwmc                                = 2131703768;
        public final static int stamina_description_qsrkwmcjxs                              = 2131703769;
        public final static int stamina_description_qsrzdyzymc                             = 2131703770;
        public final static int stamina_description_sckb_shou                              = 2131703771;
        public final static int stamina_description_share_lesson_enq_2s                    = 2131703772;
        public final static int stamina_description_share_lesson_enq_3s                    = 2131703773;
        public final static int stamina_description_share_product_enq_2s_tea               = 2131703774;
        public final static int stamina_description_share_product_enq_4s_tea               = 2131703775;
        public final static int stamina_description_srkbmc                                 = 2131703776;
        public final static int stamina_description_sskb                                   = 2131703777;
        public final static int stamina_description_study                                  = 2131703778;
        public final static int stamina_description_study_auto                             = 2131703779;
        public final static int stamina_description_tjkb                                   = 2131703780;
        public final static int stamina_description_y_du                                   = 2131703781;
        public final static int stamina_description_ydq                                    = 2131703782;
        public final static int stamina_description_ydsj                                   = 2131703783;
        public final static int stamina_description_zzsckb                                 = 2131703784;
        public final static int stamina_descritpion_read_area_manager                      = 2131703785;
        public final static int stamina_enum_etasktype_custom                              = 2131703786;
        public final static int stamina_message_alt_all_has_no_audio_can_not_added_to_listen_list	= 2131703787;
        public final static int stamina_message_alt_before_share_book_to_friend_enq_2ios   = 2131703788;
        public final static int stamina_message_alt_book_sort_please_enter_book_num        = 2131703789;
        public final static int stamina_message_alt_can_not_get_information_or_none_has_audio	= 2131703790;
        public final static int stamina_message_alt_catagory_sort_please_enter_book_num    = 2131703791;
        public final static int stamina_message_alt_clear_cache                            = 2131703792;
        public final static int stamina_message_alt_delete_book_success                    = 2131703793;
        public final static int stamina_message_alt_delete_some_book_failed                = 2131703794;
        public final static int stamina_message_alt_finish_and_play_first_lesson           = 2131703795;
        public final static int stamina_message_alt_select_lesson_enq_ios                  = 2131703796;
        public final static int stamina_message_alt_share_selected_content_to_collection_enq_2ios	= 2131703797;
        public final static int stamina_message_alt_share_selected_content_to_mine_made_enq_2ios	= 2131703798;
        public final static int stamina_message_alt_share_userInfo_selected_content_to_collection_enq_2ios	= 2131703799;
        public final static int stamina_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios	= 2131703800;
        public final static int stamina_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios	= 2131703801;
        public final static int stamina_message_alt_story_view_load_story_failed           = 2131703802;
        public final static int stamina_message_dia_clear_all_bookmark                     = 2131703803;
        public final static int stamina_message_dia_delete_select_book                     = 2131703804;
        public final static int stamina_message_dia_delete_self_book_right                 = 2131703805;
        public final static int stamina_message_dia_share_self_book_to                     = 2131703806;
        public final static int stamina_message_dia_share_self_book_to_enq_s               = 2131703807;
        public final static int stamina_message_dia_show_current_num_input_book_new_num_enq_d	= 2131703808;
        public final static int stamina_message_dia_show_now_serialNum_input_new_textbook_num_enq_s	= 2131703809;
        public final static int stamina_message_dia_what_repeat_number                     = 2131703810;
        public final static int stamina_message_dig_book_content                           = 2131703811;
        public final static int stamina_message_dig_cache_clear_all_book_need_download_later_confirm	= 2131703812;
        public final static int stamina_message_dig_fxkbg                                  = 2131703813;
        public final static int stamina_message_dig_no_content_category_tip                = 2131703814;
        public final static int stamina_message_dig_share_book_to_enq_s                    = 2131703815;
        public final static int stamina_message_dig_share_lesson_enq_2s                    = 2131703816;
        public final static int stamina_message_dig_share_selected_content_to_user_enq_s   = 2131703817;
        public final static int stamina_message_dig_study_clock_note_way                   = 2131703818;
        public final static int stamina_message_dig_study_clock_start_time_note            = 2131703819;
        public final static int stamina_message_dig_xzkw                                   = 2131703820;
        public final static int stamina_message_lesson_unsupport_record                    = 2131703821;
        public final static int stamina_message_nocanscreen_one_more                       = 2131703822;
        public final static int stamina_message_nocanscreen_one_one                        = 2131703823;
        public final static int stamina_message_sxkwzyxkw                                  = 2131703824;
        public final static int stamina_message_tst_Textbook_shared_to_collection_enq_2ios	= 2131703825;
        public final static int stamina_message_tst_add_textbook                           = 2131703826;
        public final static int stamina_message_tst_book_nonexistence_text_enq_s           = 2131703827;
        public final static int stamina_message_tst_book_open_fail_try_later               = 2131703828;
        public final static int stamina_message_tst_book_unsupport_evaluating              = 2131703829;
        public final static int stamina_message_tst_checklessoncanselected_lessonnoaudiocannotadd	= 2131703830;
        public final static int stamina_message_tst_choose_textbook_failed                 = 2131703831;
        public final static int stamina_message_tst_download_book_fail                     = 2131703832;
        public final static int stamina_message_tst_download_book_fail_again               = 2131703833;
        public final static int stamina_message_tst_end_text_must_be_after_the_starting_text	= 2131703834;
        public final static int stamina_message_tst_exam_deleted_warning                     = 2131703835;
        public final static int stamina_message_tst_get_book                               = 2131703836;
        public final static int stamina_message_tst_get_read_area                          = 2131703837;
        public final static int stamina_message_tst_gkwbbhypbntjdb                         = 2131703838;
        public final static int stamina_message_tst_gkwbbhypbntjdm                         = 2131703839;
        public final static int stamina_message_tst_hqkbxsykw                              = 2131703840;
        public final static int stamina_message_tst_hqkwxx                                 = 2131703841;
        public final static int stamina_message_tst_hqzpszkb                               = 2131703842;
        public final static int stamina_message_tst_hqzznr                                 = 2131703843;
        public final static int stamina_message_tst_input_bookName                         = 2131703844;
        public final static int stamina_message_tst_input_right_book_num                   = 2131703845;
        public final static int stamina_message_tst_lesson_has_not_exam                    = 2131703846;

        public static final int usa_chinese_button_gljc = 2131705322;
        public static final int usa_chinese_description_hqgljc = 2131705323;
        public static final int usa_chinese_description_public_metrial_area = 2131705324;
        public static final int usa_chinese_message_dig_public_content_manage_explain = 2131705325;
        public static final int usa_chinese_title_cgljcktj = 2131705326;
        public static final int usa_chinese_title_cgljcktjnr = 2131705327;
        public static final int usa_chinese_title_gljc = 2131705328;

        public static final int thai_language_description_do_create_homework_step_desc_enq_2ios = 2131704465;
        public static final int thai_language_description_fxkbdydq = 2131704466;
        public static final int thai_language_description_hbms_sub = 2131704467;
        public static final int thai_language_description_manage_sppy = 2131704468;
        public static final int thai_language_description_mtmedkws_sub = 2131704469;
        public static final int thai_language_description_musicplayer_placeholder = 2131704470;
        public static final int thai_language_description_ydq = 2131704471;
        public static final int thai_language_descritpion_read_area_manager = 2131704472;
        public static final int thai_language_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131704473;
        public static final int thai_language_message_alt_clear_listen_list = 2131704474;
        public static final int thai_language_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 2131704475;
        public static final int thai_language_message_alt_remove_from_listen_list_enq_ios = 2131704476;
        public static final int thai_language_message_alt_some_content_can_not_added_to_listen_list = 2131704477;
        public static final int thai_language_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131704478;
        public static final int thai_language_message_dia_clear_listener_list = 2131704479;
        public static final int thai_language_message_dia_remove_item_from_listener_list_enq_s = 2131704480;
        public static final int thai_language_message_dig_no_content_category_tip = 2131704481;
        public static final int thai_language_message_tst_add_content_to_ear_fail_please_later = 2131704482;
        public static final int thai_language_message_tst_add_content_to_ear_success = 2131704483;
        public static final int thai_language_message_tst_add_ear_list_first = 2131704484;
        public static final int thai_language_message_tst_add_to_ear_list_fail_try_it_later = 2131704485;
        public static final int thai_language_message_tst_add_to_ear_list_success = 2131704486;
        public static final int thai_language_message_tst_ear_will_play_min = 2131704487;
        public static final int thai_language_message_tst_earcycle_setcycletimenum_enq_ios = 2131704488;
        public static final int thai_language_message_tst_get_read_area = 2131704489;
        public static final int thai_language_message_tst_listen_homework_had_check_out = 2131704490;
        public static final int thai_language_message_tst_listen_read_homework_had_check_out = 2131704491;
        public static final int thai_language_nodata_message_content_no_homework_to_comment = 2131704492;
        public static final int thai_language_title_bcmedbfscd = 2131704493;
        public static final int thai_language_title_fxdydq = 2131704494;
        public static final int thai_language_title_qkmed = 2131704495;
        public static final int thai_language_title_sfjxtjdmedlb = 2131704496;

        public static final int wdirector_button_bjnr = 2131705340;
        public static final int wdirector_button_content_category = 2131705341;
        public static final int wdirector_button_czkw = 2131705342;
        public static final int wdirector_button_dkkw = 2131705343;
        public static final int wdirector_button_gbkw = 2131705344;
        public static final int wdirector_button_htzzjc = 2131705345;
        public static final int wdirector_button_k_ben = 2131705346;
        public static final int wdirector_button_look = 2131705347;
        public static final int wdirector_button_main_manage_read_area = 2131705348;
        public static final int wdirector_button_main_read_area_stu = 2131705349;
        public static final int wdirector_button_main_read_area_tea = 2131705350;
        public static final int wdirector_button_metrial_area = 2131705351;
        public static final int wdirector_button_practice = 2131705352;
        public static final int wdirector_button_qbnr = 2131705353;
        public static final int wdirector_button_sckb = 2131705354;
        public static final int wdirector_button_teaching_material = 2131705355;
        public static final int wdirector_button_textbook = 2131705356;
        public static final int wdirector_button_xxqk = 2131705357;
        public static final int wdirector_button_y_du = 2131705358;
        public static final int wdirector_button_ydq = 2131705359;
        public static final int wdirector_button_ydsq = 2131705360;
        public static final int wdirector_button_zzjc = 2131705361;
        public static final int wdirector_button_zznr = 2131705362;
        public static final int wdirector_description_agc_content = 2131705363;
        public static final int wdirector_description_all_metrial_area = 2131705364;
        public static final int wdirector_description_bczzxxhdss = 2131705365;
        public static final int wdirector_description_c_zuo_chuang = 2131705366;
        public static final int wdirector_description_class_metrial_area = 2131705367;
        public static final int wdirector_description_content_all_visible = 2131705368;
        public static final int wdirector_description_creation_courseware = 2131705369;
        public static final int wdirector_description_czzy = 2131705370;
        public static final int wdirector_description_dkkw = 2131705371;
        public static final int wdirector_description_dkkwz = 2131705372;
        public static final int wdirector_description_do_create_homework_multi_video_step_desc = 2131705373;
        public static final int wdirector_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131705374;
        public static final int wdirector_description_do_create_homework_step_desc = 2131705375;
        public static final int wdirector_description_do_create_homework_step_desc_enq_2ios = 2131705376;
        public static final int wdirector_description_do_practise_step_desc = 2131705377;
        public static final int wdirector_description_dqxhqsrgkb_enq_ios = 2131705378;
        public static final int wdirector_description_dybxzkb = 2131705379;
        public static final int wdirector_description_fxkbdydq = 2131705380;
        public static final int wdirector_description_gbkw = 2131705381;
        public static final int wdirector_description_hbms_sub = 2131705382;
        public static final int wdirector_description_hdkbxsykw = 2131705383;
        public static final int wdirector_description_hqjc = 2131705384;
        public static final int wdirector_description_hqkw = 2131705385;
        public static final int wdirector_description_hqkwxh = 2131705386;
        public static final int wdirector_description_hqzzjc = 2131705387;
        public static final int wdirector_description_jcxxtst_enq_ios = 2131705388;
        public static final int wdirector_description_jcxxtst_enq_s = 2131705389;
        public static final int wdirector_description_jrxxfz_enq_ios = 2131705390;
        public static final int wdirector_description_jrxxfz_enq_s = 2131705391;
        public static final int wdirector_description_k_ben = 2131705392;
        public static final int wdirector_description_k_wen = 2131705393;
        public static final int wdirector_description_kbmc = 2131705394;
        public static final int wdirector_description_kbpx = 2131705395;
        public static final int wdirector_description_kwmc = 2131705396;
        public static final int wdirector_description_ljxxkwp_enq_ios = 2131705397;
        public static final int wdirector_description_ljxxkwp_enq_s = 2131705398;
        public static final int wdirector_description_mtkws = 2131705399;
        public static final int wdirector_description_mtlxkws_sub = 2131705400;
        public static final int wdirector_description_mtlykws_sub = 2131705401;
        public static final int wdirector_description_mtmedkws_sub = 2131705402;
        public static final int wdirector_description_mtydkws_sub = 2131705403;
        public static final int wdirector_description_practice = 2131705404;
        public static final int wdirector_description_practice_share = 2131705405;
        public static final int wdirector_description_qsrkbmc = 2131705406;
        public static final int wdirector_description_qsrkwmc = 2131705407;
        public static final int wdirector_description_qsrkwmcjxs = 2131705408;
        public static final int wdirector_description_qsrzdyzymc = 2131705409;
        public static final int wdirector_description_sckb_shou = 2131705410;
        public static final int wdirector_description_share_lesson_enq_2s = 2131705411;
        public static final int wdirector_description_share_lesson_enq_3s = 2131705412;
        public static final int wdirector_description_share_product_enq_2s_tea = 2131705413;
        public static final int wdirector_description_share_product_enq_4s_tea = 2131705414;
        public static final int wdirector_description_srkbmc = 2131705415;
        public static final int wdirector_description_sskb = 2131705416;
        public static final int wdirector_description_study = 2131705417;
        public static final int wdirector_description_study_auto = 2131705418;
        public static final int wdirector_description_tjkb = 2131705419;
        public static final int wdirector_description_y_du = 2131705420;
        public static final int wdirector_description_ydq = 2131705421;
        public static final int wdirector_description_ydsj = 2131705422;
        public static final int wdirector_description_zzsckb = 2131705423;
        public static final int wdirector_descritpion_read_area_manager = 2131705424;
        public static final int wdirector_enum_etasktype_custom = 2131705425;
        public static final int wdirector_enum_etasktype_read = 2131705426;
        public static final int wdirector_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131705427;
        public static final int wdirector_message_alt_before_share_book_to_friend_enq_2ios = 2131705428;
        public static final int wdirector_message_alt_book_sort_please_enter_book_num = 2131705429;
        public static final int wdirector_message_alt_can_not_get_information_or_none_has_audio = 2131705430;
        public static final int wdirector_message_alt_catagory_sort_please_enter_book_num = 2131705431;
        public static final int wdirector_message_alt_clear_cache = 2131705432;
        public static final int wdirector_message_alt_delete_book_success = 2131705433;
        public static final int wdirector_message_alt_delete_some_book_failed = 2131705434;
        public static final int wdirector_message_alt_finish_and_play_first_lesson = 2131705435;
        public static final int wdirector_message_alt_select_lesson_enq_ios = 2131705436;
        public static final int wdirector_message_alt_share_selected_content_to_collection_enq_2ios = 2131705437;
        public static final int wdirector_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131705438;
        public static final int wdirector_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131705439;
        public static final int wdirector_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131705440;
        public static final int wdirector_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131705441;
        public static final int wdirector_message_alt_story_view_load_story_failed = 2131705442;
        public static final int wdirector_message_dia_clear_all_bookmark = 2131705443;
        public static final int wdirector_message_dia_delete_select_book = 2131705444;
        public static final int wdirector_message_dia_delete_self_book_right = 2131705445;
        public static final int wdirector_message_dia_share_self_book_to = 2131705446;
        public static final int wdirector_message_dia_share_self_book_to_enq_s = 2131705447;
        public static final int wdirector_message_dia_show_current_num_input_book_new_num_enq_d = 2131705448;
        public static final int wdirector_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131705449;
        public static final int wdirector_message_dia_what_repeat_number = 2131705450;
        public static final int wdirector_message_dig_book_content = 2131705451;
        public static final int wdirector_message_dig_cache_clear_all_book_need_download_later_confirm = 2131705452;
        public static final int wdirector_message_dig_fxkbg = 2131705453;
        public static final int wdirector_message_dig_no_content_category_tip = 2131705454;
        public static final int wdirector_message_dig_share_book_to_enq_s = 2131705455;
        public static final int wdirector_message_dig_share_lesson_enq_2s = 2131705456;
        public static final int wdirector_message_dig_share_selected_content_to_user_enq_s = 2131705457;
        public static final int wdirector_message_dig_study_clock_note_way = 2131705458;
        public static final int wdirector_message_dig_study_clock_start_time_note = 2131705459;
        public static final int wdirector_message_dig_xzkw = 2131705460;
        public static final int wdirector_message_lesson_unsupport_record = 2131705461;
        public static final int wdirector_message_nocanscreen_one_more = 2131705462;
        public static final int wdirector_message_nocanscreen_one_one = 2131705463;
        public static final int wdirector_message_sxkwzyxkw = 2131705464;
        public static final int wdirector_message_tst_Textbook_shared_to_collection_enq_2ios = 2131705465;
        public static final int wdirector_message_tst_add_textbook = 2131705466;
        public static final int wdirector_message_tst_book_nonexistence_text_enq_s = 2131705467;
        public static final int wdirector_message_tst_book_open_fail_try_later = 2131705468;
        public static final int wdirector_message_tst_book_unsupport_evaluating = 2131705469;
        public static final int wdirector_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131705470;
        public static final int wdirector_message_tst_choose_textbook_failed = 2131705471;
        public static final int wdirector_message_tst_download_book_fail = 2131705472;
        public static final int wdirector_message_tst_download_book_fail_again = 2131705473;
        public static final int wdirector_message_tst_end_text_must_be_after_the_starting_text = 2131705474;
        public static final int wdirector_message_tst_exam_deleted_warning = 2131705475;
        public static final int wdirector_message_tst_get_book = 2131705476;
        public static final int wdirector_message_tst_get_read_area = 2131705477;
        public static final int wdirector_message_tst_gkwbbhypbntjdb = 2131705478;
        public static final int wdirector_message_tst_gkwbbhypbntjdm = 2131705479;
        public static final int wdirector_message_tst_hqkbxsykw = 2131705480;
        public static final int wdirector_message_tst_hqkwxx = 2131705481;
        public static final int wdirector_message_tst_hqzpszkb = 2131705482;
        public static final int wdirector_message_tst_hqzznr = 2131705483;
        public static final int wdirector_message_tst_input_bookName = 2131705484;
        public static final int wdirector_message_tst_input_right_book_num = 2131705485;
        public static final int wdirector_message_tst_lesson_has_not_exam = 2131705486;
        public static final int wdirector_message_tst_not_contain_audio_not_added_grinding_ears = 2131705487;
        public static final int wdirector_message_tst_not_contain_images_not_added_recording_job = 2131705488;
        public static final int wdirector_message_tst_not_selecte_lesson = 2131705489;
        public static final int wdirector_message_tst_please_choose_textbook = 2131705490;
        public static final int wdirector_message_tst_please_choose_textbook_first = 2131705491;
        public static final int wdirector_message_tst_record_screen_device_invalid = 2131705492;
        public static final int wdirector_message_tst_record_screen_device_not_support = 2131705493;
        public static final int wdirector_message_tst_record_screen_device_not_support_one = 2131705494;
        public static final int wdirector_message_tst_record_screen_device_not_support_one_ios = 2131705495;
        public static final int wdirector_message_tst_record_screen_sys_not_support = 2131705496;
        public static final int wdirector_message_tst_record_screen_version_low = 2131705497;
        public static final int wdirector_message_tst_record_screen_version_low_one = 2131705498;
        public static final int wdirector_message_tst_select_at_least_one_lesson = 2131705499;
        public static final int wdirector_message_tst_select_end_book = 2131705500;
        public static final int wdirector_message_tst_select_start_book = 2131705501;
        public static final int wdirector_message_tst_share_book = 2131705502;
        public static final int wdirector_message_tst_share_lesson = 2131705503;
        public static final int wdirector_message_tst_share_no_read_book = 2131705504;
        public static final int wdirector_message_tst_share_to_user_create_content_enq_s = 2131705505;
        public static final int wdirector_message_tst_share_to_user_create_content_ios = 2131705506;
        public static final int wdirector_message_tst_starting_text_must_be_before_the_end_text = 2131705507;
        public static final int wdirector_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131705508;
        public static final int wdirector_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131705509;
        public static final int wdirector_message_zwgxzydkw = 2131705510;
        public static final int wdirector_nodata_message_book_list = 2131705511;
        public static final int wdirector_nodata_message_content_class_content_stx = 2131705512;
        public static final int wdirector_nodata_message_content_content_manage_admin_stx = 2131705513;
        public static final int wdirector_nodata_message_content_content_manage_stx = 2131705514;
        public static final int wdirector_nodata_message_content_content_manage_tea_stx = 2131705515;
        public static final int wdirector_nodata_message_content_mine_creation_work_stx = 2131705516;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131705517;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131705518;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131705519;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_admin = 2131705520;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_stu = 2131705521;
        public static final int wdirector_nodata_message_content_mine_no_creation_work_yet_tea = 2131705522;
        public static final int wdirector_nodata_message_content_no_explanation_work_yet = 2131705523;
        public static final int wdirector_nodata_message_content_no_explanation_work_yet_admin = 2131705524;
        public static final int wdirector_nodata_message_content_no_explanation_work_yet_tea = 2131705525;
        public static final int wdirector_nodata_message_content_no_favorite_content_yet_admin = 2131705526;
        public static final int wdirector_nodata_message_content_no_favorite_content_yet_stu = 2131705527;
        public static final int wdirector_nodata_message_content_no_favorite_content_yet_tea = 2131705528;
        public static final int wdirector_nodata_message_content_no_homework_to_comment = 2131705529;
        public static final int wdirector_nodata_message_content_no_own_made_textbook_yet = 2131705530;
        public static final int wdirector_nodata_message_content_no_read_history_yet_admin = 2131705531;
        public static final int wdirector_nodata_message_content_no_read_history_yet_stu = 2131705532;
        public static final int wdirector_nodata_message_content_no_read_history_yet_tea = 2131705533;
        public static final int wdirector_nodata_message_content_no_record_work_yet = 2131705534;
        public static final int wdirector_nodata_message_content_no_your_creation_work_in_show_yet_tea = 2131705535;
        public static final int wdirector_nodata_message_content_online_no_creat_record_yet = 2131705536;
        public static final int wdirector_nodata_message_content_read_record_stx = 2131705537;
        public static final int wdirector_nodata_message_content_tea_no_creation_work_yet = 2131705538;
        public static final int wdirector_nodata_message_header_no_creation_work_yet = 2131705539;
        public static final int wdirector_nodata_message_header_no_creation_work_yet_tea = 2131705540;
        public static final int wdirector_nodata_message_header_no_own_made_textbook_yet = 2131705541;
        public static final int wdirector_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 2131705542;
        public static final int wdirector_nodata_message_header_no_teaching_book_in_class_yet = 2131705543;
        public static final int wdirector_nodata_message_header_no_your_creation_work_in_show_yet_tea = 2131705544;
        public static final int wdirector_nodata_message_header_tea_no_creation_work_yet = 2131705545;
        public static final int wdirector_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 2131705546;
        public static final int wdirector_title_content_category = 2131705547;
        public static final int wdirector_title_create_book = 2131705548;
        public static final int wdirector_title_creation_courseware = 2131705549;
        public static final int wdirector_title_cxyqbnrtj_enq_ios = 2131705550;
        public static final int wdirector_title_cxyqbnrtj_enq_s = 2131705551;
        public static final int wdirector_title_czznrtjd = 2131705552;
        public static final int wdirector_title_czznrtjd_enq_s = 2131705553;
        public static final int wdirector_title_czzp = 2131705554;
        public static final int wdirector_title_czzp_stu = 2131705555;
        public static final int wdirector_title_dfxkw_enq_2ios = 2131705556;
        public static final int wdirector_title_dfxkw_enq_3ios = 2131705557;
        public static final int wdirector_title_dig_srkwmc = 2131705558;
        public static final int wdirector_title_do_practice_enq_s = 2131705559;
        public static final int wdirector_title_do_practice_ios = 2131705560;
        public static final int wdirector_title_fxdydq = 2131705561;
        public static final int wdirector_title_fxkb = 2131705562;
        public static final int wdirector_title_fxkw = 2131705563;
        public static final int wdirector_title_fxkw_enq_2ios = 2131705564;
        public static final int wdirector_title_fxkw_enq_ios = 2131705565;
        public static final int wdirector_title_jczzxtlynr = 2131705566;
        public static final int wdirector_title_jzkb = 2131705567;
        public static final int wdirector_title_jzkw = 2131705568;
        public static final int wdirector_title_k_ben = 2131705569;
        public static final int wdirector_title_learning_situation_enq_ios = 2131705570;
        public static final int wdirector_title_manager_metrial = 2131705571;
        public static final int wdirector_title_qbnr = 2131705572;
        public static final int wdirector_title_qbnrjglykj = 2131705573;
        public static final int wdirector_title_qkydsq = 2131705574;
        public static final int wdirector_title_qskw = 2131705575;
        public static final int wdirector_title_sckb_shou = 2131705576;
        public static final int wdirector_title_select_creation_work_mode_tea = 2131705577;
        public static final int wdirector_title_self_learning = 2131705578;
        public static final int wdirector_title_teaching = 2131705579;
        public static final int wdirector_title_type_xxqk_enq_s = 2131705580;
        public static final int wdirector_title_wypqdikwjz = 2131705581;
        public static final int wdirector_title_xxqbnr = 2131705582;
        public static final int wdirector_title_xxqbnrjgly = 2131705583;
        public static final int wdirector_title_xzkb = 2131705584;
        public static final int wdirector_title_xzkbsb = 2131705585;
        public static final int wdirector_title_xzkw = 2131705586;
        public static final int wdirector_title_ydsq = 2131705587;

        private string() {}
    }
    public static final class styleable {
        public static final int[] SlidingMenu = {
                2130903147, 2130903148, 2130903149, 2130903300,
                2130903301, 2130903528, 2130903647, 2130903648,
                2130903650, 2130903653, 2130903766,
                2130903767, 2130903808, 2130903809
        };
        public static final int SlidingMenu_behindOffset = 0;
        public static final int SlidingMenu_behindScrollScale = 1;
        public static final int SlidingMenu_behindWidth = 2;
        public static final int SlidingMenu_fadeDegree = 3;
        public static final int SlidingMenu_fadeEnabled = 4;
        public static final int SlidingMenu_mode = 5;
        public static final int SlidingMenu_selectorDrawable = 6;
        public static final int SlidingMenu_selectorEnabled = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 10;
        public static final int SlidingMenu_touchModeBehind = 11;
        public static final int SlidingMenu_viewAbove = 12;
        public static final int SlidingMenu_viewBehind = 13;

        private styleable() {}
    }
}
