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
	}
}
