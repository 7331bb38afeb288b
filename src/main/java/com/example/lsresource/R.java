package com.example.lsresource;

/**
 * Generated resource identifiers.
 */
public final class R {
    private R() {}

    public static final class color {
        public static final int alivc_blue=0x7f05001c;
        public static final int alivc_color_rate_item=0x7f05001d;
        public static final int alivc_dialog_error_bg=0x7f05001e;
        public static final int alivc_dialog_gesture_bg=0x7f05001f;
        public static final int alivc_gesture_text_color=0x7f050020;
        public static final int alivc_green=0x7f050021;
        public static final int alivc_info_text_duration=0x7f050022;
        public static final int alivc_orange=0x7f050023;
        public static final int alivc_red=0x7f050024;
        public static final int alivc_white=0x7f050029;
        public static final int app_primary_bg_color=0x7f05002c;
        public static final int avatar_borderColor=0x7f05002d;
        public static final int border_normal_color=0x7f05004e;
        public static final int border_spinner_color=0x7f05004f;
        public static final int button_bottom_selected_bgColor=0x7f050065;
        public static final int button_bottom_unselect_bgColor=0x7f050066;
        public static final int button_disable_bgcolor=0x7f050067;
        public static final int button_grid_rect_bgColor=0x7f050068;
        public static final int button_nagtive_bgColor=0x7f05006b;
        public static final int button_nagtive_textColor=0x7f05006c;
        public static final int button_normal_bgColor=0x7f05006d;
        public static final int button_normal_textColor=0x7f05006e;
        public static final int button_orange_bgColor=0x7f05006f;
        public static final int button_stress_bgColor=0x7f050071;
        public static final int button_stress_textColor=0x7f050072;
        public static final int button_top_rect_bgColor=0x7f050073;
        public static final int card_button_dividerColor=0x7f05007e;
        public static final int card_cell_stress_text_bgColor=0x7f05007f;
        public static final int card_mask_bgColor=0x7f050080;
        public static final int card_mask_bgColor_4_black=0x7f050081;
        public static final int cartoon_live_207_chat_bar=0x7f050086;
        public static final int cartoon_live_207_chat_listview_area_bg=0x7f050087;
        public static final int cartoon_live_207_chat_message_text_teacher=0x7f050088;
        public static final int cartoon_live_207_dialog_text_color=0x7f050089;
        public static final int cartoon_live_207_leave_text_color=0x7f05008a;
        public static final int cartoon_live_207_onlinelist_top_bg=0x7f05008b;
        public static final int cartoon_live_207_setting_bg_color=0x7f05008c;
        public static final int cartoon_live_207_user_info_dialog_bg=0x7f05008d;
        public static final int cartoon_live_207_whiteboard_textsize_set=0x7f05008e;
        public static final int cartoon_live_stepout_text_color=0x7f05008f;
        public static final int cartoon_live_time_num_set_color=0x7f050090;
        public static final int cartoon_ls_color_board_btn_gray=0x7f050091;
        public static final int cell_selected_borderColor=0x7f050092;
        public static final int constructure_left_bgColor=0x7f05010a;
        public static final int dialog_around_color=0x7f05010e;
        public static final int dialog_content_bgColor=0x7f050110;
        public static final int dialog_line_color=0x7f050111;
        public static final int dialog_title_color=0x7f050112;
        public static final int edit_box_bgColor=0x7f05013e;
        public static final int edit_box_borderColor=0x7f05013f;
        public static final int fill_normal_bgColor=0x7f050145;
        public static final int line_gray_color=0x7f05015c;
        public static final int line_normal_color=0x7f05015d;
        public static final int line_selected_color=0x7f05015e;
        public static final int line_white_color=0x7f05015f;
        public static final int list_cell_bgColor=0x7f050160;
        public static final int list_cell_dividerColor=0x7f050161;
        public static final int list_cell_selected_bgColor=0x7f050162;
        public static final int list_header_view_bg=0x7f050163;
        public static final int list_rect_button_bgColor=0x7f050164;
        public static final int list_separate_line_color=0x7f050165;
        public static final int live_205_chat_background=0x7f050166;
        public static final int live_205_chat_bar=0x7f050167;
        public static final int live_205_chat_bar_btn_back=0x7f050168;
        public static final int live_205_chat_message_command_student=0x7f050169;
        public static final int live_205_chat_message_send_bg=0x7f05016a;
        public static final int live_205_chat_message_send_btn=0x7f05016b;
        public static final int live_205_chat_message_send_textfild=0x7f05016c;
        public static final int live_205_chat_message_text_student=0x7f05016d;
        public static final int live_205_chat_message_text_teacher=0x7f05016e;
        public static final int live_205_one_to_more_loop_set=0x7f05016f;
        public static final int live_205_one_to_more_loop_style_switch=0x7f050170;
        public static final int live_205_one_to_more_set_time_finst=0x7f050171;
        public static final int live_205_one_to_more_set_time_tap_nomal_back=0x7f050172;
        public static final int live_205_one_to_more_set_time_tap_nomal_text=0x7f050173;
        public static final int live_205_one_to_more_set_time_tap_sel_back=0x7f050174;
        public static final int live_205_one_to_more_set_time_tap_window=0x7f050175;
        public static final int live_205_onlinelist_main_bg=0x7f050176;
        public static final int live_205_onlinelist_top_bg=0x7f050177;
        public static final int live_205_public_online_num_bg_pad=0x7f050178;
        public static final int live_205_public_online_num_bg_phone=0x7f050179;
        public static final int live_207_chat_bar=0x7f05017a;
        public static final int live_207_chat_listview_area_bg=0x7f05017b;
        public static final int live_207_chat_message_text_teacher=0x7f05017c;
        public static final int live_207_dialog_text_color=0x7f05017d;
        public static final int live_207_leave_text_color=0x7f05017e;
        public static final int live_207_onlinelist_top_bg=0x7f05017f;
        public static final int live_207_setting_bg_color=0x7f050180;
        public static final int live_207_user_info_dialog_bg=0x7f050181;
        public static final int live_207_whiteboard_textsize_set=0x7f050182;
        public static final int live_chat_item_bgColor=0x7f050183;
        public static final int live_stepout_text_color=0x7f050184;
        public static final int live_time_num_set_color=0x7f050185;
        public static final int ls_ai_achievement_bg_color=0x7f050186;
        public static final int ls_book_cell_btn_title_color=0x7f050187;
        public static final int ls_book_docker_btn_normal_bgcolor=0x7f050188;
        public static final int ls_book_docker_btn_normal_title_color=0x7f050189;
        public static final int ls_book_docker_btn_select_title_color=0x7f05018a;
        public static final int ls_book_left_list_bg=0x7f05018b;
        public static final int ls_book_left_list_stroke=0x7f05018c;
        public static final int ls_book_left_style_select_btn_title_color=0x7f05018d;
        public static final int ls_book_list_title_button_color=0x7f05018e;
        public static final int ls_book_loading_color=0x7f05018f;
        public static final int ls_button_dot=0x7f050190;
        public static final int ls_button_dot_selected=0x7f050191;
        public static final int ls_button_solid_end=0x7f050192;
        public static final int ls_button_solid_end_selected=0x7f050193;
        public static final int ls_button_solid_start=0x7f050194;
        public static final int ls_button_solid_start_selected=0x7f050195;
        public static final int ls_button_stroke=0x7f050196;
        public static final int ls_button_stroke_selected=0x7f050197;
        public static final int ls_campus_header_bg_color=0x7f050198;
        public static final int ls_change_prize_origin=0x7f050199;
        public static final int ls_color_1_alpha_black=0x7f05019a;
        public static final int ls_color_1_alpha_course_black=0x7f05019b;
        public static final int ls_color_1_alpha_white=0x7f05019c;
        public static final int ls_color_2_alpha_black=0x7f05019d;
        public static final int ls_color_2_alpha_white=0x7f05019e;
        public static final int ls_color_2_alpha_yellow=0x7f05019f;
        public static final int ls_color_3_5_alpha_white=0x7f0501a0;
        public static final int ls_color_3_alpha_black=0x7f0501a1;
        public static final int ls_color_3_alpha_white=0x7f0501a2;
        public static final int ls_color_4_alpha_black=0x7f0501a3;
        public static final int ls_color_4_alpha_geo_blue=0x7f0501a4;
        public static final int ls_color_4_alpha_pink=0x7f0501a5;
        public static final int ls_color_7_alpha_gray=0x7f0501a6;
        public static final int ls_color_8_alpha_white=0x7f0501a7;
        public static final int ls_color_9_alpha_white=0x7f0501a8;
        public static final int ls_color_ai_alert=0x7f0501a9;
        public static final int ls_color_ai_bule=0x7f0501aa;
        public static final int ls_color_arrange_title_opw=0x7f0501ab;
        public static final int ls_color_audio_player_title=0x7f0501ac;
        public static final int ls_color_baby_blue=0x7f0501ad;
        public static final int ls_color_back_orange=0x7f0501ae;
        public static final int ls_color_bg_yellow=0x7f0501af;
        public static final int ls_color_black=0x7f0501b0;
        public static final int ls_color_black_1C2737=0x7f0501b1;
        public static final int ls_color_board_btn_gray=0x7f0501b2;
        public static final int ls_color_brownness=0x7f0501b3;
        public static final int ls_color_chrysoidine=0x7f0501b4;
        public static final int ls_color_course_black=0x7f0501b5;
        public static final int ls_color_course_blue_color=0x7f0501b6;
        public static final int ls_color_course_content=0x7f0501b7;
        public static final int ls_color_course_content_opaque4=0x7f0501b8;
        public static final int ls_color_course_cyan=0x7f0501b9;
        public static final int ls_color_course_gray_bg_5=0x7f0501ba;
        public static final int ls_color_course_students_attendance_gray=0x7f0501bb;
        public static final int ls_color_course_students_count_blue=0x7f0501bc;
        public static final int ls_color_course_title_bg_gary=0x7f0501bd;
        public static final int ls_color_course_tool_board=0x7f0501be;
        public static final int ls_color_course_tool_crayon_blue=0x7f0501bf;
        public static final int ls_color_course_tool_crayon_green=0x7f0501c0;
        public static final int ls_color_course_tool_crayon_pink=0x7f0501c1;
        public static final int ls_color_course_tool_crayon_red=0x7f0501c2;
        public static final int ls_color_course_tool_line=0x7f0501c3;
        public static final int ls_color_course_tool_more_board=0x7f0501c4;
        public static final int ls_color_course_transparentblue_color=0x7f0501c5;
        public static final int ls_color_cream_colored=0x7f0501c6;
        public static final int ls_color_deep_orange=0x7f0501c7;
        public static final int ls_color_deep_orange_alpha=0x7f0501c8;
        public static final int ls_color_dub_page=0x7f0501c9;
        public static final int ls_color_four=0x7f0501ca;
        public static final int ls_color_goldenrod=0x7f0501cb;
        public static final int ls_color_gray=0x7f0501cc;
        public static final int ls_color_grayish=0x7f0501cd;
        public static final int ls_color_green=0x7f0501ce;
        public static final int ls_color_haima_text=0x7f0501cf;
        public static final int ls_color_haima_theme=0x7f0501d0;
        public static final int ls_color_half_alpha_black=0x7f0501d1;
        public static final int ls_color_half_alpha_white=0x7f0501d2;
        public static final int ls_color_jpq_select=0x7f0501d3;
        public static final int ls_color_light=0x7f0501d4;
        public static final int ls_color_light_blue_58677B=0x7f0501d5;
        public static final int ls_color_light_gray=0x7f0501d6;
        public static final int ls_color_lightgrey=0x7f0501d7;
        public static final int ls_color_ligth_bule=0x7f0501d8;
        public static final int ls_color_ligth_yellow=0x7f0501d9;
        public static final int ls_color_live_border_color=0x7f0501da;
        public static final int ls_color_live_cancel_cartoon_gray=0x7f0501db;
        public static final int ls_color_live_cancel_gray=0x7f0501dc;
        public static final int ls_color_live_purple=0x7f0501dd;
        public static final int ls_color_live_red_point=0x7f0501de;
        public static final int ls_color_live_shadow_gray=0x7f0501df;
        public static final int ls_color_login=0x7f0501e0;
        public static final int ls_color_login_verify_code=0x7f0501e1;
        public static final int ls_color_one=0x7f0501e2;
        public static final int ls_color_orange=0x7f0501e3;
        public static final int ls_color_orange_F0C451=0x7f0501e4;
        public static final int ls_color_orange_red=0x7f0501e5;
        public static final int ls_color_paint_green=0x7f0501e6;
        public static final int ls_color_paint_purple=0x7f0501e7;
        public static final int ls_color_paint_white=0x7f0501e8;
        public static final int ls_color_paint_yellow=0x7f0501e9;
        public static final int ls_color_path_bg_blue=0x7f0501ea;
        public static final int ls_color_path_shadow_blue=0x7f0501eb;
        public static final int ls_color_prize_btn=0x7f0501ec;
        public static final int ls_color_questionnaire_blue=0x7f0501ed;
        public static final int ls_color_red=0x7f0501ee;
        public static final int ls_color_red_100=0x7f0501ef;
        public static final int ls_color_review_orange=0x7f0501f0;
        public static final int ls_color_theme=0x7f0501f1;
        public static final int ls_color_theme_blue=0x7f0501f2;
        public static final int ls_color_theme_light=0x7f0501f3;
        public static final int ls_color_theme_light_1=0x7f0501f4;
        public static final int ls_color_theme_light_2=0x7f0501f5;
        public static final int ls_color_theme_yellow=0x7f0501f6;
        public static final int ls_color_thin_orange=0x7f0501f7;
        public static final int ls_color_three=0x7f0501f8;
        public static final int ls_color_two=0x7f0501f9;
        public static final int ls_color_white=0x7f0501fa;
        public static final int ls_color_word_brown=0x7f0501fb;
        public static final int ls_color_word_yellow=0x7f0501fc;
        public static final int ls_color_yellow=0x7f0501fd;
        public static final int ls_color_yellowish=0x7f0501fe;
        public static final int ls_decoration_color=0x7f0501ff;
        public static final int ls_defaultView_bg_color=0x7f050200;
        public static final int ls_dialog_text_bj=0x7f050201;
        public static final int ls_dialog_text_light_pink=0x7f050202;
        public static final int ls_dialog_text_pink=0x7f050203;
        public static final int ls_dialog_title_color=0x7f050204;
        public static final int ls_dictation_brown_bg_color=0x7f050205;
        public static final int ls_dictation_brown_border_color=0x7f050206;
        public static final int ls_dictation_dialog_color=0x7f050207;
        public static final int ls_dictation_dialog_text_color=0x7f050208;
        public static final int ls_dictation_grade_text_color=0x7f050209;
        public static final int ls_dictation_grass_green_color=0x7f05020a;
        public static final int ls_dictation_record_header=0x7f05020b;
        public static final int ls_dictation_record_title=0x7f05020c;
        public static final int ls_dictation_recycler_view_title_color=0x7f05020d;
        public static final int ls_dictation_share_bg_color=0x7f05020e;
        public static final int ls_dictation_star_color=0x7f05020f;
        public static final int ls_dictation_stroke_color=0x7f050210;
        public static final int ls_dictation_volume_color=0x7f050211;
        public static final int ls_dictation_word_selected_color=0x7f050212;
        public static final int ls_dictation_yellow_border_color=0x7f050213;
        public static final int ls_dictation_yellow_btn_bg_color=0x7f050214;
        public static final int ls_divider_color=0x7f050215;
        public static final int ls_edit_hint_color=0x7f050216;
        public static final int ls_exchange_code_color=0x7f050217;
        public static final int ls_follow_big_color=0x7f050218;
        public static final int ls_follow_small_color=0x7f050219;
        public static final int ls_graph_last_month=0x7f05021a;
        public static final int ls_graph_last_weak=0x7f05021b;
        public static final int ls_graph_month=0x7f05021c;
        public static final int ls_graph_today=0x7f05021d;
        public static final int ls_graph_week=0x7f05021e;
        public static final int ls_im_text_me=0x7f05021f;
        public static final int ls_im_text_other=0x7f050220;
        public static final int ls_im_text_system=0x7f050221;
        public static final int ls_inst_icon_bg=0x7f050222;
        public static final int ls_live_board_select_border_color=0x7f050223;
        public static final int ls_live_bottom_bg=0x7f050224;
        public static final int ls_live_give_flower_bg_color=0x7f050225;
        public static final int ls_live_setting_bg_color=0x7f050226;
        public static final int ls_live_setting_normal_btn_color=0x7f050227;
        public static final int ls_live_setting_quit_btn_color=0x7f050228;
        public static final int ls_live_statistics_rank_one=0x7f050229;
        public static final int ls_live_statistics_rank_three=0x7f05022a;
        public static final int ls_live_statistics_rank_tow=0x7f05022b;
        public static final int ls_live_statistics_sel_back=0x7f05022c;
        public static final int ls_live_statistics_share_btn=0x7f05022d;
        public static final int ls_live_statistics_share_four=0x7f05022e;
        public static final int ls_live_statistics_share_label=0x7f05022f;
        public static final int ls_live_statistics_share_one=0x7f050230;
        public static final int ls_live_statistics_share_three=0x7f050231;
        public static final int ls_live_statistics_share_time=0x7f050232;
        public static final int ls_live_statistics_share_tow=0x7f050233;
        public static final int ls_live_statistics_text=0x7f050234;
        public static final int ls_main_campus_bg_color=0x7f050235;
        public static final int ls_main_switch_selected_color=0x7f050236;
        public static final int ls_manage_tea_btn_gray_border=0x7f050237;
        public static final int ls_milk_white=0x7f050238;
        public static final int ls_moment_time=0x7f050239;
        public static final int ls_musicplayer_selected_bg=0x7f05023a;
        public static final int ls_natgeo_activecode_blue_color=0x7f05023b;
        public static final int ls_natgeo_activecode_blue_color_alpha=0x7f05023c;
        public static final int ls_natgo_end_date=0x7f05023d;
        public static final int ls_natgo_section_head=0x7f05023e;
        public static final int ls_natgo_tapitem_lable_border=0x7f05023f;
        public static final int ls_natgo_tapitem_selected=0x7f050240;
        public static final int ls_natgo_word_star=0x7f050241;
        public static final int ls_new_style_left_button_color=0x7f050242;
        public static final int ls_notice_create_tip_bg_color=0x7f050243;
        public static final int ls_notice_create_tip_text_color=0x7f050244;
        public static final int ls_obtain_verification_code=0x7f050245;
        public static final int ls_plus_text_blue=0x7f050246;
        public static final int ls_plus_text_green=0x7f050247;
        public static final int ls_plus_text_pink=0x7f050248;
        public static final int ls_plus_text_purple=0x7f050249;
        public static final int ls_plus_text_red=0x7f05024a;
        public static final int ls_plus_text_yellow=0x7f05024b;
        public static final int ls_point_read_blue=0x7f05024c;
        public static final int ls_point_read_blue_alpha_bg=0x7f05024d;
        public static final int ls_point_read_orange=0x7f05024e;
        public static final int ls_point_read_orange_alpha_bg=0x7f05024f;
        public static final int ls_point_read_record_bg=0x7f050250;
        public static final int ls_point_read_record_border=0x7f050251;
        public static final int ls_point_read_unrecord_bg=0x7f050252;
        public static final int ls_point_read_unrecord_border=0x7f050253;
        public static final int ls_preview_bg=0x7f050254;
        public static final int ls_raz_bg_color=0x7f050255;
        public static final int ls_raz_style_color=0x7f050256;
        public static final int ls_raz_style_color_alpha=0x7f050257;
        public static final int ls_school_notice_bg_color=0x7f050258;
        public static final int ls_school_notice_title_color=0x7f050259;
        public static final int ls_school_notice_yellow_color=0x7f05025a;
        public static final int ls_seek_bar_bg=0x7f05025b;
        public static final int ls_select_role_text_color=0x7f05025c;
        public static final int ls_select_role_warning_text_color=0x7f05025d;
        public static final int ls_select_subject_title_color=0x7f05025e;
        public static final int ls_share_word_color=0x7f05025f;
        public static final int ls_spinn_item_dividerColor=0x7f050260;
        public static final int ls_subject_title_color=0x7f050261;
        public static final int ls_switch_role_unselect_color=0x7f050262;
        public static final int ls_tab_dot=0x7f050263;
        public static final int ls_tab_solid=0x7f050264;
        public static final int ls_tab_stroke=0x7f050265;
        public static final int ls_table_divider_color=0x7f050266;
        public static final int ls_text_blue_color=0x7f050267;
        public static final int ls_tips_order_listen_background_color=0x7f050268;
        public static final int ls_transparent=0x7f050269;
        public static final int ls_user_progress_bg=0x7f05026a;
        public static final int ls_vertical_line_color=0x7f05026b;
        public static final int ls_warning_fliter_color=0x7f05026c;
        public static final int ls_warning_number_color=0x7f05026d;
        public static final int ls_whiteboard_function_gray_color=0x7f05026e;
        public static final int ls_whiteboard_function_yellow_color=0x7f05026f;
        public static final int messageRed_bgColor=0x7f050280;
        public static final int normal_borderColor=0x7f050284;
        public static final int normal_dividerColor=0x7f050286;
        public static final int normal_gray_bgColor=0x7f050287;
        public static final int progressBar_bgColor=0x7f0502ab;
        public static final int progressBar_pass_bgColor=0x7f0502ac;
        public static final int root_special_bgColor=0x7f0502b5;
        public static final int search_button_bgColor=0x7f0502b8;
        public static final int spinner_item_dividerColor=0x7f0502bf;
        public static final int spinner_item_selected_bgColor=0x7f0502c0;
        public static final int spinner_item_unselect_bgColor=0x7f0502c1;
        public static final int tab_left_bg_color_normal=0x7f0502cb;
        public static final int tab_left_bg_color_selected=0x7f0502cc;
        public static final int tab_left_title_color_normal=0x7f0502cd;
        public static final int tab_left_title_color_selected=0x7f0502ce;
        public static final int tab_top_title_color_selected=0x7f0502cf;
        public static final int tab_top_title_color_unselected=0x7f0502d0;
        public static final int text_bookView_duration_color=0x7f0502e0;
        public static final int text_button_audio_color=0x7f0502e1;
        public static final int text_button_disable_color=0x7f0502e2;
        public static final int text_button_login_color=0x7f0502e3;
        public static final int text_card_label_color=0x7f0502e4;
        public static final int text_content_placeholder_color=0x7f0502e5;
        public static final int text_flag_color=0x7f0502e6;
        public static final int text_group_manager_color=0x7f0502e9;
        public static final int text_loading_toast=0x7f0502ea;
        public static final int text_login_title_color=0x7f0502eb;
        public static final int text_normal_white_color=0x7f0502ec;
        public static final int text_page_index_color=0x7f0502ed;
        public static final int text_search_button_color=0x7f0502ee;
        public static final int text_serial_preview_color=0x7f0502ef;
        public static final int text_stress_color=0x7f0502f0;
        public static final int text_stress_color_red=0x7f0502f1;
        public static final int text_tab_top_title_disable_color=0x7f0502f2;
        public static final int text_user_privacy_title=0x7f0502f3;
        public static final int text_warming_good=0x7f0502f4;
        public static final int user_privacy_edit_dividerColor=0x7f050316;

        private color() {}
    }

    public static final class attr {
        public static final int behindOffset = 0x7f03006b;
        public static final int behindScrollScale = 0x7f03006c;
        public static final int behindWidth = 0x7f03006d;
        public static final int fadeDegree = 0x7f030104;
        public static final int fadeEnabled = 0x7f030105;
        public static final int mode = 0x7f0301e8;
        public static final int selectorDrawable = 0x7f03025f;
        public static final int selectorEnabled = 0x7f030260;
        public static final int shadowDrawable = 0x7f030262;
        public static final int shadowWidth = 0x7f030265;
        public static final int touchModeAbove = 0x7f0302d6;
        public static final int touchModeBehind = 0x7f0302d7;
        public static final int viewAbove = 0x7f030300;
        public static final int viewBehind = 0x7f030301;
        private attr() {}
    }
    public static final class dimen {
        public static final int add_user_column_height=0x7f06005c;
        public static final int button_bottom_rect_h=0x7f060098;
        public static final int button_bottom_rect_radius=0x7f060099;
        public static final int button_circle_padding=0x7f06009a;
        public static final int button_circular_big_h=0x7f06009b;
        public static final int button_circular_big_w=0x7f06009c;
        public static final int button_circular_small_h=0x7f06009f;
        public static final int button_circular_small_w=0x7f0600a0;
        public static final int button_content_rect_h=0x7f0600a1;
        public static final int button_content_rect_w=0x7f0600a2;
        public static final int button_dig_edit_rect_h=0x7f0600a3;
        public static final int button_dig_edit_rect_w=0x7f0600a4;
        public static final int button_elliptic_h=0x7f0600a5;
        public static final int button_head_h=0x7f0600a6;
        public static final int button_head_radius=0x7f0600a7;
        public static final int button_head_stroke_h=0x7f0600a8;
        public static final int button_head_w=0x7f0600a9;
        public static final int button_normal_h=0x7f0600aa;
        public static final int button_normal_w=0x7f0600ab;
        public static final int button_radio_h=0x7f0600ad;
        public static final int button_screen_left_right_margin=0x7f0600af;
        public static final int button_top_margin_top=0x7f0600b0;
        public static final int button_top_rect_h=0x7f0600b1;
        public static final int button_top_rect_radius=0x7f0600b2;
        public static final int button_user_bottom_padding=0x7f0600b3;
        public static final int card_base_w=0x7f0600b8;
        public static final int card_content_flag_view_h=0x7f0600b9;
        public static final int card_content_flag_view_w=0x7f0600ba;
        public static final int card_flower_container_height=0x7f0600bb;
        public static final int card_flower_length=0x7f0600bc;
        public static final int card_grid_vertical_space=0x7f0600bd;
        public static final int card_index_h=0x7f0600be;
        public static final int card_index_w=0x7f0600bf;
        public static final int card_label_big_h=0x7f0600c0;
        public static final int card_label_big_w=0x7f0600c1;
        public static final int card_label_book_h=0x7f0600c2;
        public static final int card_label_book_w=0x7f0600c3;
        public static final int card_label_role_h=0x7f0600c4;
        public static final int card_label_role_w=0x7f0600c5;
        public static final int card_rect_button_h=0x7f0600c6;
        public static final int card_rect_button_w=0x7f0600c7;
        public static final int card_shadow_corner_radius=0x7f0600c8;
        public static final int card_shadow_length=0x7f0600c9;
        public static final int constructure_area_content_left_right_margin=0x7f0600d7;
        public static final int constructure_bottom_h=0x7f0600d8;
        public static final int constructure_head_title_margin_left=0x7f0600d9;
        public static final int constructure_left_w=0x7f0600db;
        public static final int constructure_normal_label_padding=0x7f0600e0;
        public static final int constructure_normal_label_top_bottom_margin=0x7f0600e1;
        public static final int constructure_red_dot_large_h=0x7f0600e4;
        public static final int constructure_red_dot_large_w=0x7f0600e5;
        public static final int constructure_top_h=0x7f0600e7;
        public static final int content_bg_gray_et_pading=0x7f0600e9;
        public static final int content_bg_gray_label_padding=0x7f0600ea;
        public static final int content_grid_cell_book_cover_radius=0x7f0600eb;
        public static final int content_grid_cell_book_cover_radius_px=0x7f0600ec;
        public static final int content_grid_cell_prize_cover_radius=0x7f0600ed;
        public static final int content_left_title_width_150=0x7f0600ee;
        public static final int content_list_cell_book_cover_h=0x7f0600ef;
        public static final int content_list_cell_book_cover_radius=0x7f0600f0;
        public static final int content_list_cell_book_cover_w=0x7f0600f1;
        public static final int content_list_cell_head_h=0x7f0600f2;
        public static final int content_list_cell_head_w=0x7f0600f3;
        public static final int content_list_cover_top_bottom_margin=0x7f0600f4;
        public static final int content_page_num_h=0x7f0600f6;
        public static final int content_page_num_w=0x7f0600f7;
        public static final int content_radio_button_padding=0x7f0600f8;
        public static final int course_lesson_detail_item_margin=0x7f0600fb;
        public static final int dialog_bottom_button_left_right_margin=0x7f060107;
        public static final int dialog_bottom_button_margin=0x7f060108;
        public static final int dialog_button_h=0x7f060109;
        public static final int dialog_button_left_right_margin=0x7f06010a;
        public static final int dialog_button_w=0x7f06010b;
        public static final int dialog_close_icon_h=0x7f06010c;
        public static final int dialog_close_icon_w=0x7f06010d;
        public static final int dialog_common_width=0x7f06010e;
        public static final int dialog_content_highter_row_height=0x7f06010f;
        public static final int dialog_content_label_top_bottom_margin=0x7f060111;
        public static final int dialog_content_margin_top=0x7f060112;
        public static final int dialog_head_content_margin=0x7f060113;
        public static final int dialog_item_content_margin=0x7f060115;
        public static final int dialog_item_content_margin_big=0x7f060116;
        public static final int dialog_left_right_padding=0x7f060117;
        public static final int dialog_left_right_padding_min=0x7f060118;
        public static final int dialog_list_cell_dividerheight=0x7f060119;
        public static final int dialog_max_width=0x7f06011a;
        public static final int dialog_no_title_content_top_bottom_margin=0x7f06011b;
        public static final int dialog_radio_button_margin=0x7f06011e;
        public static final int dialog_row_button_spacing=0x7f06011f;
        public static final int dialog_row_gray_bg_height=0x7f060120;
        public static final int dialog_row_gray_bg_height_large=0x7f060121;
        public static final int dialog_row_spacing=0x7f060122;
        public static final int dialog_row_spacing_background=0x7f060123;
        public static final int dialog_row_spacing_background_20=0x7f060124;
        public static final int dialog_row_spacing_background_30=0x7f060125;
        public static final int dialog_schedule_course_margin=0x7f060126;
        public static final int dialog_title_height=0x7f060129;
        public static final int font_text_t0=0x7f0601b4;
        public static final int font_text_t1=0x7f0601b5;
        public static final int font_text_t13=0x7f0601b9;
        public static final int font_text_t14=0x7f0601ba;
        public static final int font_text_t2=0x7f0601bb;
        public static final int font_text_t3=0x7f0601bc;
        public static final int font_text_t4=0x7f0601bd;
        public static final int font_text_t5=0x7f0601be;
        public static final int font_text_t6=0x7f0601bf;
        public static final int font_text_t7=0x7f0601c0;
        public static final int font_text_t8=0x7f0601c1;
        public static final int font_text_t9=0x7f0601c2;
        public static final int grid_list_nodata_view_top_margin=0x7f0601c6;
        public static final int list_cell_divider_height=0x7f0601e9;
        public static final int list_cell_gb_radius=0x7f0601ea;
        public static final int list_cell_h=0x7f0601eb;
        public static final int list_cell_item_margin=0x7f0601ec;
        public static final int list_cell_item_margin_half=0x7f0601ed;
        public static final int list_cell_top_bottom_padding=0x7f0601ee;
        public static final int list_circle_button_h=0x7f0601ef;
        public static final int list_circle_button_w=0x7f0601f0;
        public static final int list_cover_label_padding=0x7f0601f1;
        public static final int list_has_cover_column_padding=0x7f0601f2;
        public static final int list_header_h=0x7f0601f3;
        public static final int list_rect_button_h=0x7f0601f4;
        public static final int list_rect_button_w=0x7f0601f5;
        public static final int list_two_label_top_bottom_margin=0x7f0601f7;
        public static final int show_card_base_w=0x7f060255;
        public static final int spinner_10_length_w=0x7f060280;
        public static final int spinner_2_length_w=0x7f060281;
        public static final int spinner_3_length_w=0x7f060282;
        public static final int spinner_4_length_w=0x7f060283;
        public static final int spinner_5_length_w=0x7f060284;
        public static final int spinner_6_length_w=0x7f060285;
        public static final int spinner_7_length_w=0x7f060286;
        public static final int spinner_9_length_w=0x7f060287;
        public static final int spinner_button_h=0x7f060288;
        public static final int spinner_button_w=0x7f060289;
        public static final int tab_button_left_bg_radius=0x7f060292;
        public static final int tab_button_left_h=0x7f060293;
        public static final int tab_button_left_margin=0x7f060294;
        public static final int tab_button_left_w=0x7f060295;
        public static final int tab_week_calendar_h=0x7f060297;
        public static final int table_cell_h=0x7f060298;
        public static final int tabmenu_margin_bottom=0x7f060299;
        public static final int task_margin_top=0x7f06029a;
        public static final int text_additional_desc_font=0x7f06029b;
        public static final int text_additional_desc_font_small=0x7f06029c;
        public static final int text_btn_font=0x7f06029d;
        public static final int text_button_bottom_font=0x7f06029e;
        public static final int text_button_content_rect_font=0x7f06029f;
        public static final int text_button_dropdown_font=0x7f0602a0;
        public static final int text_button_dropdown_font_small=0x7f0602a1;
        public static final int text_button_login=0x7f0602a2;
        public static final int text_button_manage_font=0x7f0602a3;
        public static final int text_button_name_mini_font=0x7f0602a4;
        public static final int text_button_normal_font=0x7f0602a5;
        public static final int text_button_normal_font_small=0x7f0602a6;
        public static final int text_button_radio=0x7f0602a7;
        public static final int text_content_normal_font=0x7f0602a8;
        public static final int text_content_placeholder_font=0x7f0602a9;
        public static final int text_content_small_font=0x7f0602aa;
        public static final int text_content_title_font=0x7f0602ab;
        public static final int text_dialog_title_font=0x7f0602ac;
        public static final int text_list_header_font=0x7f0602ad;
        public static final int text_loading_toast=0x7f0602ae;
        public static final int text_login_title=0x7f0602af;
        public static final int text_order_font=0x7f0602b0;
        public static final int text_red_dot_font=0x7f0602b1;
        public static final int text_tab_bottom_title_font=0x7f0602c9;
        public static final int text_tab_left_title_font=0x7f0602ca;
        public static final int text_tab_left_title_font_small=0x7f0602cb;
        public static final int text_tab_top_title_font=0x7f0602cc;
        public static final int text_timer_mini_font=0x7f0602cd;
        public static final int text_title_large=0x7f0602ce;
        public static final int text_top_title_font=0x7f0602cf;
        public static final int title_menu_margin_left=0x7f0602d4;

        private dimen() {}
    }
    public static final class drawable {
        public static final int actor_ls_homepage_assign_card=0x7f07007d;

        public static final int actor_ls_homepage_assign_card_phone=0x7f07007e;

        public static final int actor_ls_homepage_assign_icon=0x7f07007f;

        public static final int actor_ls_homepage_content_card=0x7f070080;

        public static final int actor_ls_homepage_content_card_phone=0x7f070081;

        public static final int actor_ls_homepage_content_icon=0x7f070082;

        public static final int actor_ls_homepage_my_class_card=0x7f070083;

        public static final int actor_ls_homepage_my_class_card_phone=0x7f070084;

        public static final int actor_ls_homepage_my_class_icon=0x7f070085;

        public static final int actor_ls_homepage_school_dynamic_card=0x7f070086;

        public static final int actor_ls_homepage_school_dynamic_card_phone=0x7f070087;

        public static final int actor_ls_homepage_school_dynamic_icon=0x7f070088;

        public static final int actor_ls_homepage_today_course_card=0x7f070089;

        public static final int actor_ls_homepage_today_course_card_phone=0x7f07008a;

        public static final int actor_ls_homepage_today_course_icon=0x7f07008b;

        public static final int addbook=0x7f07008e;

        public static final int airbrush_dark=0x7f07008f;

        public static final int airbrush_light=0x7f070090;

        public static final int aitalk_encourage_btn_img=0x7f070091;

        public static final int alivc_checkbox_ab=0x7f070094;

        public static final int alivc_checkbox_mirror=0x7f070095;

        public static final int alivc_seekbar=0x7f0700bc;

        public static final int alivc_seekbar_shape=0x7f0700bd;

        public static final int ani_bgm_playing0=0x7f0700c9;

        public static final int ani_bgm_playing1=0x7f0700ca;

        public static final int ani_bgm_playing10=0x7f0700cb;

        public static final int ani_bgm_playing11=0x7f0700cc;

        public static final int ani_bgm_playing12=0x7f0700cd;

        public static final int ani_bgm_playing13=0x7f0700ce;

        public static final int ani_bgm_playing14=0x7f0700cf;

        public static final int ani_bgm_playing15=0x7f0700d0;

        public static final int ani_bgm_playing16=0x7f0700d1;

        public static final int ani_bgm_playing17=0x7f0700d2;

        public static final int ani_bgm_playing18=0x7f0700d3;

        public static final int ani_bgm_playing19=0x7f0700d4;

        public static final int ani_bgm_playing2=0x7f0700d5;

        public static final int ani_bgm_playing20=0x7f0700d6;

        public static final int ani_bgm_playing21=0x7f0700d7;

        public static final int ani_bgm_playing22=0x7f0700d8;

        public static final int ani_bgm_playing23=0x7f0700d9;

        public static final int ani_bgm_playing3=0x7f0700da;

        public static final int ani_bgm_playing4=0x7f0700db;

        public static final int ani_bgm_playing5=0x7f0700dc;

        public static final int ani_bgm_playing6=0x7f0700dd;

        public static final int ani_bgm_playing7=0x7f0700de;

        public static final int ani_bgm_playing8=0x7f0700df;

        public static final int ani_bgm_playing9=0x7f0700e0;

        public static final int ani_dub_record=0x7f070107;

        public static final int ani_great_01=0x7f070108;

        public static final int ani_great_02=0x7f070109;

        public static final int ani_great_03=0x7f07010a;

        public static final int ani_great_04=0x7f07010b;

        public static final int ani_great_05=0x7f07010c;

        public static final int ani_great_06=0x7f07010d;

        public static final int ani_great_07=0x7f07010e;

        public static final int ani_great_08=0x7f07010f;

        public static final int ani_great_09=0x7f070110;

        public static final int ani_great_10=0x7f070111;

        public static final int ani_great_11=0x7f070112;

        public static final int ani_great_12=0x7f070113;

        public static final int ani_great_13=0x7f070114;

        public static final int ani_great_14=0x7f070115;

        public static final int ani_great_15=0x7f070116;

        public static final int ani_great_16=0x7f070117;

        public static final int ani_great_17=0x7f070118;

        public static final int ani_great_18=0x7f070119;

        public static final int ani_great_19=0x7f07011a;

        public static final int ani_great_20=0x7f07011b;

        public static final int ani_great_21=0x7f07011c;

        public static final int ani_great_22=0x7f07011d;

        public static final int ani_great_23=0x7f07011e;

        public static final int ani_great_24=0x7f07011f;

        public static final int ani_great_25=0x7f070120;

        public static final int ani_login_loading_00=0x7f070121;

        public static final int ani_login_loading_01=0x7f070122;

        public static final int ani_login_loading_02=0x7f070123;

        public static final int ani_login_loading_03=0x7f070124;

        public static final int ani_login_loading_04=0x7f070125;

        public static final int ani_login_loading_05=0x7f070126;

        public static final int ani_login_loading_06=0x7f070127;

        public static final int ani_login_loading_07=0x7f070128;

        public static final int ani_login_loading_08=0x7f070129;

        public static final int ani_login_loading_09=0x7f07012a;

        public static final int ani_login_loading_10=0x7f07012b;

        public static final int ani_login_loading_11=0x7f07012c;

        public static final int ani_login_loading_12=0x7f07012d;

        public static final int ani_login_loading_13=0x7f07012e;

        public static final int ani_login_loading_14=0x7f07012f;

        public static final int ani_login_loading_15=0x7f070130;

        public static final int ani_login_loading_16=0x7f070131;

        public static final int ani_login_loading_17=0x7f070132;

        public static final int ani_login_loading_18=0x7f070133;

        public static final int ani_login_loading_19=0x7f070134;

        public static final int ani_login_loading_20=0x7f070135;

        public static final int ani_login_loading_21=0x7f070136;

        public static final int ani_login_loading_22=0x7f070137;

        public static final int ani_login_loading_23=0x7f070138;

        public static final int ani_login_loading_24=0x7f070139;

        public static final int ani_login_loading_25=0x7f07013a;

        public static final int ani_login_loading_26=0x7f07013b;

        public static final int ani_login_loading_27=0x7f07013c;

        public static final int ani_login_loading_28=0x7f07013d;

        public static final int ani_login_loading_29=0x7f07013e;

        public static final int ani_login_loading_30=0x7f07013f;

        public static final int ani_login_loading_31=0x7f070140;

        public static final int ani_login_loading_32=0x7f070141;

        public static final int ani_login_loading_33=0x7f070142;

        public static final int ani_login_loading_34=0x7f070143;

        public static final int ani_login_loading_35=0x7f070144;

        public static final int ani_login_loading_36=0x7f070145;

        public static final int ani_login_loading_37=0x7f070146;

        public static final int ani_login_loading_38=0x7f070147;

        public static final int ani_login_loading_39=0x7f070148;

        public static final int ani_login_loading_40=0x7f070149;

        public static final int ani_login_loading_41=0x7f07014a;

        public static final int ani_login_loading_42=0x7f07014b;

        public static final int ani_login_loading_43=0x7f07014c;

        public static final int ani_login_loading_44=0x7f07014d;

        public static final int ani_login_loading_45=0x7f07014e;

        public static final int ani_login_loading_46=0x7f07014f;

        public static final int ani_login_loading_47=0x7f070150;

        public static final int ani_ng_star_00=0x7f070151;

        public static final int ani_ng_star_01=0x7f070152;

        public static final int ani_ng_star_02=0x7f070153;

        public static final int ani_ng_star_03=0x7f070154;

        public static final int ani_ng_star_04=0x7f070155;

        public static final int ani_ng_star_05=0x7f070156;

        public static final int ani_ng_star_06=0x7f070157;

        public static final int ani_ng_star_07=0x7f070158;

        public static final int ani_ng_star_08=0x7f070159;

        public static final int ani_ng_star_09=0x7f07015a;

        public static final int ani_ng_star_10=0x7f07015b;

        public static final int ani_ng_star_11=0x7f07015c;

        public static final int ani_ng_star_12=0x7f07015d;

        public static final int ani_ng_star_13=0x7f07015e;

        public static final int ani_pronunciation_1=0x7f07015f;

        public static final int ani_pronunciation_1_phone=0x7f070160;

        public static final int ani_pronunciation_2=0x7f070161;

        public static final int ani_pronunciation_2_phone=0x7f070162;

        public static final int ani_pronunciation_3=0x7f070163;

        public static final int ani_pronunciation_3_phone=0x7f070164;

        public static final int ani_record_five=0x7f070165;

        public static final int ani_record_four=0x7f070166;

        public static final int ani_record_one=0x7f070167;

        public static final int ani_record_six=0x7f070168;

        public static final int ani_record_three=0x7f070169;

        public static final int ani_record_two=0x7f07016a;

        public static final int ani_recording_dot_01=0x7f07016b;

        public static final int ani_recording_dot_02=0x7f07016c;

        public static final int ani_recording_dot_03=0x7f07016d;

        public static final int ani_talk_listen_01=0x7f07016e;

        public static final int ani_talk_listen_02=0x7f07016f;

        public static final int ani_talk_listen_03=0x7f070170;

        public static final int ani_talking_01=0x7f070171;

        public static final int ani_talking_02=0x7f070172;

        public static final int ani_talking_03=0x7f070173;

        public static final int ani_talking_mi_01=0x7f070174;

        public static final int ani_talking_mi_02=0x7f070175;

        public static final int ani_talking_mi_03=0x7f070176;

        public static final int ani_voice_from_icon=0x7f070177;

        public static final int ani_voice_to_icon=0x7f070178;

        public static final int ani_voice_wait_icon=0x7f070179;

        public static final int animate_audio_play_circle=0x7f07017b;

        public static final int animate_audio_playing=0x7f07017c;

        public static final int animate_audio_playing_dialogue=0x7f07017d;

        public static final int animate_audio_playing_new=0x7f07017e;

        public static final int animate_audio_playing_word=0x7f07017f;

        public static final int animate_auto_give_score=0x7f070180;

        public static final int animate_left_live_unwind=0x7f070181;

        public static final int animate_nb=0x7f070182;

        public static final int animate_word_recording=0x7f070183;

        public static final int animate_word_volice_sucess=0x7f070184;

        public static final int animation_audio_play_rectangle=0x7f070185;

        public static final int animation_dub_recordbar_play_record=0x7f070186;

        public static final int animation_dub_recordbar_record=0x7f070187;

        public static final int animation_recordbar_play_record=0x7f070188;

        public static final int animation_recordbar_record=0x7f070189;

        public static final int animation_review_playing=0x7f07018a;

        public static final int arabic_ls_homepage_today_course_card=0x7f070190;

        public static final int arabic_ls_homepage_today_course_card_phone=0x7f070191;

        public static final int arrow=0x7f070192;

        public static final int arrows=0x7f070193;

        public static final int art_icon_practice=0x7f070194;

        public static final int art_ls_auto_learn=0x7f070195;

        public static final int art_ls_books_area_admin=0x7f070196;

        public static final int art_ls_homepage_assign_card=0x7f070197;

        public static final int art_ls_homepage_assign_card_phone=0x7f070198;

        public static final int art_ls_homepage_assign_icon=0x7f070199;

        public static final int art_ls_homepage_content_card=0x7f07019a;

        public static final int art_ls_homepage_content_card_phone=0x7f07019b;

        public static final int art_ls_homepage_content_icon=0x7f07019c;

        public static final int art_ls_homepage_integral_icon=0x7f07019d;

        public static final int art_ls_homepage_listen_card=0x7f07019e;

        public static final int art_ls_homepage_listen_card_phone=0x7f07019f;

        public static final int art_ls_homepage_listen_icon=0x7f0701a0;

        public static final int art_ls_homepage_message_icon=0x7f0701a1;

        public static final int art_ls_homepage_my_class_card=0x7f0701a2;

        public static final int art_ls_homepage_my_class_card_phone=0x7f0701a3;

        public static final int art_ls_homepage_my_class_icon=0x7f0701a4;

        public static final int art_ls_homepage_record_show_icon=0x7f0701a5;

        public static final int art_ls_homepage_school_dynamic_card=0x7f0701a6;

        public static final int art_ls_homepage_school_dynamic_card_phone=0x7f0701a7;

        public static final int art_ls_homepage_school_dynamic_icon=0x7f0701a8;

        public static final int art_ls_homepage_today_course_card=0x7f0701a9;

        public static final int art_ls_homepage_today_course_card_phone=0x7f0701aa;

        public static final int art_ls_homepage_today_course_icon=0x7f0701ab;

        public static final int art_ls_homepage_user_management_icon=0x7f0701ac;

        public static final int art_ls_icon_read_speak=0x7f0701ad;

        public static final int art_ls_library_img=0x7f0701ae;

        public static final int art_ls_material_mine=0x7f0701af;

        public static final int art_ls_material_school=0x7f0701b0;

        public static final int art_ls_tag_collection=0x7f0701b1;

        public static final int art_ls_teaching=0x7f0701b2;

        public static final int art_ls_teaching_material_btn=0x7f0701b3;

        public static final int background_gray=0x7f0701bf;

        public static final int background_hui_short=0x7f0701c0;

        public static final int background_hui_solid_short=0x7f0701c1;

        public static final int background_prize_short=0x7f0701c2;

        public static final int background_progress_dialog=0x7f0701c3;

        public static final int background_qing_short=0x7f0701c4;

        public static final int background_theme_stroke_short=0x7f0701c6;

        public static final int background_yellow=0x7f0701c7;

        public static final int badminton_ls_homepage_assign_card=0x7f0701c8;

        public static final int badminton_ls_homepage_assign_card_phone=0x7f0701c9;

        public static final int badminton_ls_homepage_assign_icon=0x7f0701ca;

        public static final int badminton_ls_homepage_content_card=0x7f0701cb;

        public static final int badminton_ls_homepage_content_card_phone=0x7f0701cc;

        public static final int badminton_ls_homepage_content_icon=0x7f0701cd;

        public static final int badminton_ls_homepage_listen_card=0x7f0701ce;

        public static final int badminton_ls_homepage_listen_card_phone=0x7f0701cf;
        public static final int btn_live_sheet_n=0x7f0703a1;//直播气泡表格按钮
        public static final int btn_live_shift_book=0x7f0703a2;//直播气泡切换教材按钮
        public static final int btn_live_shift_video=0x7f0703a3;//直播气泡切换视频按钮
        public static final int btn_live_staff_n=0x7f0703a4;//直播气泡花名册按钮

        public static final int btn_live_start_class=0x7f0703a5;//开始上课btn

        public static final int btn_live_tool_brush_n=0x7f0703a6;//直播批注工具条画笔
        public static final int btn_live_tool_brush_s=0x7f0703a7;//直播批注工具条画笔选中
        public static final int btn_live_tool_delete_n=0x7f0703a8;//直播批注工具条删除
        public static final int btn_live_tool_delete_s=0x7f0703a9;//直播批注工具条删除选中
        public static final int btn_live_tool_edit=0x7f0703aa;//直播批注文本编辑图标
        public static final int btn_live_tool_eraser_n=0x7f0703ab;//直播批注工具条橡皮擦
        public static final int btn_live_tool_eraser_s=0x7f0703ac;//直播批注工具条橡皮擦选中

        public static final int btn_live_tool_mouse_n=0x7f0703ad;//直播批注工具条鼠标
        public static final int btn_live_tool_mouse_s=0x7f0703ae;//直播批注工具条鼠标选中

        public static final int btn_live_tool_n=0x7f0703af;//直播批注工具栏bg
        public static final int btn_live_tool_refresh_n=0x7f0703b0;//直播批注重置

        public static final int btn_live_tool_s=0x7f0703b1;//直播批注工具条
        public static final int btn_live_tool_sheet_n=0x7f0703b2;//直播批注教材表格
        public static final int btn_live_tool_text_n=0x7f0703b3;//直播批注工具条文字
        public static final int btn_live_tool_text_s=0x7f0703b4;//直播批注工具条文字选中
        public static final int btn_live_tool_textbook_n=0x7f0703b5;//直播批注教材按钮
        public static final int btn_live_tool_whiteboard_n=0x7f0703b6;//直播批注白板按钮

        public static final int btn_live_tool_withdraw_n=0x7f0703b7;//直播批注工具条返回
        public static final int btn_live_tool_withdraw_s=0x7f0703b8;//直播批注工具条返回选中
        public static final int btn_live_tool_zoom_n=0x7f0703b9;//直播批注缩放
        public static final int btn_live_tool_zoom_s=0x7f0703ba;//直播批注缩放选中

        public static final int btn_login_720=0x7f0703bb;//点击移动态
        public static final int btn_login_next=0x7f0703bc;//小尺寸下一步按钮
        public static final int btn_login_skyblue=0x7f0703bd;//下一步按钮
        public static final int btn_login_skyblue_phone=0x7f0703be;//手机小尺寸下一步按钮
        public static final int btn_login_student=0x7f0703bf;//登陆-学生按钮
        public static final int btn_login_student_720=0x7f0703c0;//学生按钮
        public static final int btn_login_student_pad=0x7f0703c1;//pad学生按钮
        public static final int btn_login_teacher=0x7f0703c2;//登陆-老师按钮
        public static final int btn_login_teacher_720=0x7f0703c3;//老师按钮
        public static final int btn_login_teacher_pad=0x7f0703c4;//pad老师按钮

        public static final int btn_mainpage_back=0x7f0703c7;//小尺寸返回按钮
        public static final int btn_mainpage_help=0x7f0703c8;//主界面帮助按钮
        public static final int btn_mainpage_history=0x7f0703c9;//主界面历史记录按钮
        public static final int btn_male_icon=0x7f0703ca;//男生
        public static final int btn_male_selected=0x7f0703cb;//男生选中
        public static final int btn_material_student_invisible=0x7f0703cc;//学生挂课教材不可见
        public static final int btn_material_student_invisible_phone=0x7f0703cd;//手机学生挂课教材不可见
        public static final int btn_material_student_visible=0x7f0703ce;//学生挂课教材可见
        public static final int btn_material_student_visible_phone=0x7f0703cf;//手机学生挂课教材可见
        public static final int btn_metronome_add_n=0x7f0703d0;//节奏器加号按钮
        public static final int btn_metronome_subtract_n=0x7f0703d1;//节奏器减号按钮
        public static final int btn_more=0x7f0703d2;//更多按钮
        public static final int btn_more_phone=0x7f0703d3;//更多按钮
        public static final int btn_my_schedule=0x7f0703d4;//我的排课
        public static final int btn_offline_course=0x7f0703d5;//录制
        public static final int btn_open_whiteboard_n=0x7f0703d6;//全屏学生播放教材按钮
        public static final int btn_opw_back_img=0x7f0703d7;//全屏白板返回按钮
        public static final int btn_opw_entrance_default=0x7f0703d8;//全屏白板入口按钮

        public static final int btn_original_material_n=0x7f0703d9;//原文朗读 播放 停用
        public static final int btn_original_material_p=0x7f0703da;//原文朗读 播放按钮 启用时
        public static final int btn_original_material_play_n=0x7f0703db;//原文朗读 暂停 可用
        public static final int btn_original_material_play_p=0x7f0703dc;//原文朗读 暂停 点击时
        public static final int btn_original_material_stop_n=0x7f0703dd;//原文朗读 停止 可用
        public static final int btn_original_material_stop_p=0x7f0703de;//原文朗读 停止 点击时
        public static final int btn_original_question_n=0x7f0703df;//原文朗读输入框回到教材
        public static final int btn_original_question_p=0x7f0703e0;//原文朗读输入框回到教材-点击时
        public static final int btn_personal_edit=0x7f0703e1;//成长报告个人信息编辑
        public static final int btn_point_backout_n=0x7f0703e2;//退出画点
        public static final int btn_point_backout_n_phone=0x7f0703e3;//退出画点手机
        public static final int btn_point_backout_p=0x7f0703e4;//退出画点，点击
        public static final int btn_point_backout_p_phone=0x7f0703e5;//退出画点手机，点击
        public static final int btn_question_audio_n=0x7f0703e6;//班圈语音
        public static final int btn_question_n=0x7f0703e7;//上课-问题箱按钮
        public static final int btn_question_p=0x7f0703e8;//上课-问题箱按钮-点击时
        public static final int btn_question_pause_n=0x7f0703e9;//班圈语音打开
        public static final int btn_read_explain_n=0x7f0703ee;//朗读 讲解启用
        public static final int btn_read_music_pause=0x7f0703ef;//练听力检测 暂停按钮
        public static final int btn_read_music_play=0x7f0703f0;//练听力检测 播放按钮
        public static final int btn_read_original_text_n=0x7f0703f1;//朗读 原文不可用
        public static final int btn_read_pause=0x7f0703f2;//朗读 暂停继续
        public static final int btn_read_pause_selected=0x7f0703f3;//朗读 暂停继续
        public static final int btn_read_question_n=0x7f0703f4;//朗读 提问 可用
        public static final int btn_record_bgm=0x7f0703f5;//背景音按钮

        public static final int btn_save_settings_n=0x7f0703f6;//保存设置
        public static final int btn_save_settings_p=0x7f0703f7;//保存设置-点击时

        public static final int btn_send_flower_bg=0x7f0703f8;//老师给学生送花按钮
        public static final int btn_set_as_page_turning_point_n=0x7f0703f9;//设置翻页点可用
        public static final int btn_set_as_page_turning_point_n_phone=0x7f0703fa;//设置翻页点可用手机
        public static final int btn_set_as_page_turning_point_p=0x7f0703fb;//设置翻页点，点击时
        public static final int btn_set_as_page_turning_point_p_phone=0x7f0703fc;//设置翻页点手机，点击时
        public static final int btn_start_recite_words=0x7f0703fd;//开始背词按钮
        public static final int btn_study_report_one=0x7f0703fe;//学习报告第一个按钮
        public static final int btn_study_report_two=0x7f0703ff;//学习报告第二个按钮
        public static final int btn_tab_nine=0x7f070402;//tab上的编辑按钮（单词本）
        public static final int btn_take_back=0x7f070403;//笔算后退
        public static final int btn_talk_back=0x7f070404;//标记重听取消
        public static final int btn_talk_listen=0x7f070405;//标记重听
        public static final int btn_talk_microphone=0x7f070406;//标记重听麦克按钮
        public static final int btn_talk_share=0x7f070407;//标记重听分享按钮
        public static final int btn_title=0x7f070408;//课程列表二级标题按钮
        public static final int btn_title_disable=0x7f070409;//二级title不可用
        public static final int btn_title_disable_nine=0x7f07040a;//上课九宫格不可用
        public static final int btn_title_disable_phone=0x7f07040b;//手机二级title不可用
        public static final int btn_title_phone=0x7f07040c;//手机课程二级标题按钮

        public static final int btn_title_phone_circle=0x7f07040d;//手机课程列表二级标题按钮

        public static final int btn_title_phone_nine=0x7f07040e;//手机课程list上课九宫格
        public static final int btn_title_selected=0x7f07040f;//二级title选中
        public static final int btn_title_selected_phone=0x7f070410;//手机二级title选中
        public static final int btn_title_selected_phone_nine=0x7f070411;//手机二级title选中
        public static final int btn_tool_doc_bg=0x7f070412;//直播批注文档栏展开背景
        public static final int btn_tool_doc_bg_left=0x7f070413;//直播批注文档栏展开背景
        public static final int btn_two_words=0x7f070414;//两个字单字按钮
        public static final int btn_two_words_pad=0x7f070415;//pad两个字单字按钮
        public static final int btn_unclickable=0x7f070416;//按钮不可点击
        public static final int btn_watch_video_n=0x7f070417;//原文朗读视频
        public static final int btn_word_book_quit=0x7f07041b;//单词本退出
        public static final int btn_word_map_cancel=0x7f07041c;//红色取消
        public static final int btn_word_map_delete=0x7f07041d;//黄色删除
        public static final int btn_words_add=0x7f07041e;//添加新建单词
        public static final int btn_words_add_phone=0x7f07041f;//手机添加新建单词

        public static final int burmese_ls_homepage_content_icon=0x7f070420;//缅语图标
        public static final int burmese_ls_homepage_today_course_card=0x7f070421;//缅语今日课程
        public static final int burmese_ls_homepage_today_course_card_phone=0x7f070422;//缅语今日课程

        public static final int caafl_ls_homepage_assign_card=0x7f070429;//空中英语布置作业card
        public static final int caafl_ls_homepage_assign_card_phone=0x7f07042a;//空中英语布置作业card
        public static final int caafl_ls_homepage_assign_icon=0x7f07042b;//空中英语布置作业图标

        public static final int caafl_ls_homepage_content_card=0x7f07042c;//空中英语内容管理card
        public static final int caafl_ls_homepage_content_card_phone=0x7f07042d;//手机空中英语内容管理card
        public static final int caafl_ls_homepage_content_icon=0x7f07042e;//空中英语内容管理图标
        public static final int caafl_ls_homepage_my_class_card=0x7f07042f;//空中英语我的课程card
        public static final int caafl_ls_homepage_my_class_card_phone=0x7f070430;//手机空中课程card
        public static final int caafl_ls_homepage_my_class_icon=0x7f070431;//空中英语我的课程图标
        public static final int caafl_ls_homepage_school_dynamic_card=0x7f070432;//空中英语校园动态card
        public static final int caafl_ls_homepage_school_dynamic_card_phone=0x7f070433;//手机空中英语动态card
        public static final int caafl_ls_homepage_today_course_card=0x7f070434;//空中英语今日课程card
        public static final int caafl_ls_homepage_today_course_card_phone=0x7f070435;//手机空中课程card
        public static final int calculator_option_bg=0x7f070436;//题库选项选中时的阴影
        public static final int calculator_quotient_bg=0x7f070437;//题库商的展示bg
        public static final int calligraphy_ls_auto_learn=0x7f07043a;//书法自主学习
        public static final int calligraphy_ls_books_area_admin=0x7f07043b;//书法学校管理
        public static final int calligraphy_ls_course_manage_icon=0x7f07043c;//书法老师课程库
        public static final int calligraphy_ls_homepage_assign_card=0x7f07043d;//书法布置任务
        public static final int calligraphy_ls_homepage_assign_card_phone=0x7f07043e;//书法布置任务手机
        public static final int calligraphy_ls_homepage_assign_icon=0x7f07043f;//书法布置任务图标
        public static final int calligraphy_ls_homepage_class_icon=0x7f070440;//书法我的班级
        public static final int calligraphy_ls_homepage_content_card=0x7f070441;//书法内容管理
        public static final int calligraphy_ls_homepage_content_card_phone=0x7f070442;//书法内容管理手机
        public static final int calligraphy_ls_homepage_content_icon=0x7f070443;//书法内容管理
        public static final int calligraphy_ls_homepage_integral_icon=0x7f070444;//书法我的积分
        public static final int calligraphy_ls_homepage_listen_card=0x7f070445;//书法听写管理
        public static final int calligraphy_ls_homepage_listen_card_phone=0x7f070446;//书法听写管理
        public static final int calligraphy_ls_homepage_listen_icon=0x7f070447;//书法听写管理
        public static final int calligraphy_ls_homepage_message_icon=0x7f070448;//书法我的消息
        public static final int calligraphy_ls_homepage_my_class_card=0x7f070449;//书法我的课程
        public static final int calligraphy_ls_homepage_my_class_card_phone=0x7f07044a;//书法手机我的课程
        public static final int calligraphy_ls_homepage_my_class_icon=0x7f07044b;//书法我的课程
        public static final int calligraphy_ls_homepage_record_show_icon=0x7f07044c;//手机书法班级秀场
        public static final int calligraphy_ls_homepage_school_dynamic_card=0x7f07044d;//书法校园动态
        public static final int calligraphy_ls_homepage_school_dynamic_card_phone=0x7f07044e;//书法校园动态手机
        public static final int calligraphy_ls_homepage_school_dynamic_icon=0x7f07044f;//书法校园动态
        public static final int calligraphy_ls_homepage_today_course_card=0x7f070450;//书法今日课程
        public static final int calligraphy_ls_homepage_today_course_card_phone=0x7f070451;//书法今日课程手机
        public static final int calligraphy_ls_homepage_today_course_icon=0x7f070452;//书法今日课程
        public static final int calligraphy_ls_homepage_user_management_icon=0x7f070453;//书法用户管理
        public static final int calligraphy_ls_super_admin_homepage_content_icon=0x7f070454;//书法内容管理
        public static final int calligraphy_ls_teaching=0x7f070455;//书法学习

        public static final int camera_cover=0x7f070456;
        public static final int card_bg=0x7f07045a;//LS主界面四大功能卡片背景
        public static final int card_window_icon_question=0x7f07045b;//卡片体验窗口问题图标
        public static final int card_window_icon_read=0x7f07045c;//卡片体验窗口朗读图标
        public static final int card_window_icon_record=0x7f07045d;//卡片体验窗口录音图标
        public static final int card_window_icon_video=0x7f07045e;//卡片体验窗口视频图标
        public static final int career_education_bg_popup_window_flower=0x7f07045f;//职教自主学习窗体背景（鲜花）
        public static final int career_education_bg_popup_window_star=0x7f070460;//职教自主学习窗体背景（五角星）
        public static final int career_education_ls_head=0x7f070461;//职教头像
        public static final int career_education_ls_homepage_assign_icon=0x7f070462;//职教布置作业icon
        public static final int career_education_ls_homepage_content_icon=0x7f070463;//职教内容管理icon
        public static final int career_education_ls_homepage_my_class_card=0x7f070464;//职教我的课程card
        public static final int career_education_ls_homepage_my_class_card_phone=0x7f070465;//手机职教我的课程card
        public static final int career_education_ls_homepage_school_dynamic_card=0x7f070466;//职教校园动态
        public static final int career_education_ls_homepage_school_dynamic_card_phone=0x7f070467;//职教校园动态手机
        public static final int career_education_ls_homepage_today_course_card=0x7f070468;//职教今日课程card
        public static final int career_education_ls_homepage_today_course_card_phone=0x7f070469;//手机职教今日课程card
        public static final int career_education_ls_homepage_user_management_icon=0x7f07046a;//职教用户管理icon
        public static final int cartoon_bg_circle_white_hint=0x7f07046b;//tab左上角文字
        public static final int cartoon_bg_gray_bottom_corner=0x7f07046c;//tab下部圆角矩形
        public static final int cartoon_bg_gray_top_corner=0x7f07046d;//tab上部圆角矩形
        public static final int cartoon_bg_live_stu_answer_sheet=0x7f07046e;//学员答题卡背景
        public static final int cartoon_bg_stroke_arc_theme=0x7f07046f;//描边弧度+背景色
        public static final int cartoon_btn_know_bg=0x7f070470;//明白
        public static final int cartoon_btn_live_brush_coarse_n=0x7f070471;//粗笔触
        public static final int cartoon_btn_live_brush_coarse_s=0x7f070472;//粗笔触
        public static final int cartoon_btn_live_brush_fine_n=0x7f070473;//细笔触
        public static final int cartoon_btn_live_brush_fine_s=0x7f070474;//细笔触
        public static final int cartoon_btn_live_brush_m_n=0x7f070475;//中等笔触
        public static final int cartoon_btn_live_brush_m_s=0x7f070476;//中等笔触
        public static final int cartoon_btn_live_font_l_n=0x7f070477;//大字号
        public static final int cartoon_btn_live_font_l_s=0x7f070478;//大字号
        public static final int cartoon_btn_live_font_m_n=0x7f070479;//中字号
        public static final int cartoon_btn_live_font_m_s=0x7f07047a;//中字号
        public static final int cartoon_btn_live_font_s_n=0x7f07047b;//小字号
        public static final int cartoon_btn_live_font_s_s=0x7f07047c;//小字号
        public static final int cartoon_btn_live_leave_bg=0x7f07047d;//离开教室
        public static final int cartoon_btn_live_members_camera_off=0x7f07047e;
        public static final int cartoon_btn_live_members_camera_on=0x7f07047f;
        public static final int cartoon_btn_live_members_fold=0x7f070480;
        public static final int cartoon_btn_live_members_full_hand_ban=0x7f070481;
        public static final int cartoon_btn_live_members_full_hand_open=0x7f070482;
        public static final int cartoon_btn_live_members_full_mic_ban=0x7f070483;
        public static final int cartoon_btn_live_members_full_mic_open=0x7f070484;
        public static final int cartoon_btn_live_members_full_msg_ban=0x7f070485;
        public static final int cartoon_btn_live_members_full_msg_open=0x7f070486;
        public static final int cartoon_btn_live_members_hand_disabled=0x7f070487;//举手不可用
        public static final int cartoon_btn_live_members_hand_off=0x7f070488;
        public static final int cartoon_btn_live_members_hand_on=0x7f070489;
        public static final int cartoon_btn_live_members_microphone_disabled=0x7f07048a;//麦克不可用
        public static final int cartoon_btn_live_members_microphone_on=0x7f07048b;
        public static final int cartoon_btn_live_members_msg_disabled=0x7f07048c;//聊天消息不可用
        public static final int cartoon_btn_live_members_msg_on=0x7f07048d;
        public static final int cartoon_btn_live_members_n=0x7f07048e;//班级
        public static final int cartoon_btn_live_members_platform_disabled=0x7f07048f;//上台不可用
        public static final int cartoon_btn_live_members_platform_on=0x7f070490;
        public static final int cartoon_btn_live_members_s=0x7f070491;//班级选中
        public static final int cartoon_btn_live_msg_disabled=0x7f070492;//消息不可点
        public static final int cartoon_btn_live_msg_n=0x7f070493;//聊天
        public static final int cartoon_btn_live_msg_s=0x7f070494;//聊天选中
        public static final int cartoon_btn_live_off_setting_bg=0x7f070495;//下课/设置
        public static final int cartoon_btn_live_raise_hand_disabled=0x7f070496;//举手不可用
        public static final int cartoon_btn_live_raise_hand_n=0x7f070497;//举手
        public static final int cartoon_btn_live_raise_hand_s=0x7f070498;
        public static final int cartoon_btn_live_set_n=0x7f070499;//设置
        public static final int cartoon_btn_live_setting_back=0x7f07049a;//设置返回
        public static final int cartoon_btn_live_sheet_n=0x7f07049b;//表格
        public static final int cartoon_btn_live_shift_book=0x7f07049c;//切换教材
        public static final int cartoon_btn_live_shift_video=0x7f07049d;//切换视频
        public static final int cartoon_btn_live_staff_n=0x7f07049e;//花名册
        public static final int cartoon_btn_live_start_class=0x7f07049f;//开启上课
        public static final int cartoon_btn_live_tool_brush_n=0x7f0704a0;//画笔
        public static final int cartoon_btn_live_tool_brush_n_pad=0x7f0704a1;//pad画笔
        public static final int cartoon_btn_live_tool_brush_s=0x7f0704a2;//画笔选中
        public static final int cartoon_btn_live_tool_delete_n=0x7f0704a3;//删除
        public static final int cartoon_btn_live_tool_delete_n_pad=0x7f0704a4;//删除
        public static final int cartoon_btn_live_tool_delete_s=0x7f0704a5;//删除选中
        public static final int cartoon_btn_live_tool_edit=0x7f0704a6;//编辑
        public static final int cartoon_btn_live_tool_eraser_n=0x7f0704a7;//橡皮擦
        public static final int cartoon_btn_live_tool_eraser_n_pad=0x7f0704a8;//橡皮擦
        public static final int cartoon_btn_live_tool_eraser_s=0x7f0704a9;//橡皮擦选中
        public static final int cartoon_btn_live_tool_mouse_n=0x7f0704aa;//鼠标
        public static final int cartoon_btn_live_tool_mouse_n_pad=0x7f0704ab;//鼠标
        public static final int cartoon_btn_live_tool_mouse_s=0x7f0704ac;//鼠标选中
        public static final int cartoon_btn_live_tool_n=0x7f0704ad;//展开工具栏
        public static final int cartoon_btn_live_tool_refresh_n=0x7f0704ae;//刷新
        public static final int cartoon_btn_live_tool_refresh_n_pad=0x7f0704af;//刷新pad
        public static final int cartoon_btn_live_tool_s=0x7f0704b0;//展开工具栏选中
        public static final int cartoon_btn_live_tool_sheet_n=0x7f0704b1;//表格
        public static final int cartoon_btn_live_tool_text_n=0x7f0704b2;//文字
        public static final int cartoon_btn_live_tool_text_n_pad=0x7f0704b3;//pad文字
        public static final int cartoon_btn_live_tool_text_s=0x7f0704b4;//文字选中
        public static final int cartoon_btn_live_tool_textbook_n=0x7f0704b5;//教材
        public static final int cartoon_btn_live_tool_whiteboard_n=0x7f0704b6;//白板
        public static final int cartoon_btn_live_tool_withdraw_n=0x7f0704b7;//撤回
        public static final int cartoon_btn_live_tool_withdraw_n_pad=0x7f0704b8;//pad撤回
        public static final int cartoon_btn_live_tool_withdraw_s=0x7f0704b9;//撤回选中
        public static final int cartoon_btn_live_tool_zoom_n=0x7f0704ba;//工具关闭
        public static final int cartoon_btn_live_tool_zoom_n_pad=0x7f0704bb;//工具关闭
        public static final int cartoon_btn_live_tool_zoom_s=0x7f0704bc;//工具关闭选中
        public static final int cartoon_btn_tool_doc_bg=0x7f0704bd;//文档缩放按钮
        public static final int cartoon_btn_tool_doc_bg_left=0x7f0704be;//文档缩放按钮相反方向
        public static final int cartoon_gray_roundrect_bg_207=0x7f0704bf;//取消，新班级背景
        public static final int cartoon_ic_live_flower=0x7f0704c0;//小花
        public static final int cartoon_ic_live_popup_send_flowers=0x7f0704c1;//送花
        public static final int cartoon_ic_live_video_microphone_off=0x7f0704c2;//小麦克禁止
        public static final int cartoon_ic_live_video_microphone_on=0x7f0704c3;//小麦克
        public static final int cartoon_ic_live_whiteboard_close=0x7f0704c4;//白板关闭
        public static final int cartoon_ic_live_whiteboard_reflesh=0x7f0704c5;//白板刷新
        public static final int cartoon_ic_live_whiteboard_video_close=0x7f0704c6;//视频关闭
        public static final int cartoon_ic_live_whiteboard_video_close_pad=0x7f0704c7;//视频关闭
        public static final int cartoon_ic_live_whiteboard_video_reflesh=0x7f0704c8;//视频刷新
        public static final int cartoon_img_default_live_student_leave=0x7f0704c9;
        public static final int cartoon_img_default_live_teacher_leave=0x7f0704ca;
        public static final int cartoon_img_default_student_on_platfrom=0x7f0704cb;
        public static final int cartoon_img_live_arrow=0x7f0704cc;//小箭头
        public static final int cartoon_img_live_arrow_pad=0x7f0704cd;//pad小箭头
        public static final int cartoon_live_205_onlinelist_top_bg=0x7f0704ce;//学员在线列表bg
        public static final int cartoon_live_207_setting_bg=0x7f0704cf;//207设置窗口bg
        public static final int cartoon_live_bg_live_size_big=0x7f0704d0;//大
        public static final int cartoon_live_bg_live_size_narmol=0x7f0704d1;//中
        public static final int cartoon_live_bg_live_size_small=0x7f0704d2;//小
        public static final int cartoon_live_btn_circle_bg_n=0x7f0704d3;//圆角btn
        public static final int cartoon_live_chat_send_bg=0x7f0704d4;//发送文字框bg
        public static final int cartoon_live_chat_send_bg_207=0x7f0704d5;//发送文字框bg
        public static final int cartoon_live_chat_window_bg=0x7f0704d6;//聊天窗口bg
        public static final int cartoon_live_chat_window_bg_207=0x7f0704d7;//聊天窗口bg
        public static final int cartoon_live_chat_window_list_bg=0x7f0704d8;//聊天文字bg
        public static final int cartoon_live_choose_type=0x7f0704d9;//选择角色bg
        public static final int cartoon_live_hands_up=0x7f0704da;//举手banner
        public static final int cartoon_live_online_time_set_bg=0x7f0704db;//设置窗口的bg
        public static final int cartoon_live_userinfo_bg=0x7f0704dc;//学员用户信息窗口的bg
        public static final int cartoon_ls_live_head_portrait=0x7f0704dd;//live默认头像
        public static final int cartoon_select_circle_bg=0x7f0704de;//白板右侧页选择浮层
        public static final int cartoon_sl_bg_rb_1=0x7f0704df;//直播207左侧菜单选择背景
        public static final int cartoon_whiteboard_vertical_bg=0x7f0704e0;//直播竖版白板预览页背景
        public static final int cartoon_yellow_roundrect_commit=0x7f0704e1;//提交，更改班级
        public static final int change_role_normal=0x7f0704e3;//切换角色
        public static final int change_role_selected=0x7f0704e4;//切换角色
        public static final int change_role_title_bg=0x7f0704e5;//切换角色
        public static final int change_role_title_bgbg=0x7f0704e6;//切换角色
        public static final int check_box_selected=0x7f070535;//等级
        public static final int check_homework_stroke_bg=0x7f070536;//布置作业未选择按钮
        public static final int checkbox_answer_status_selected=0x7f070537;//题库状态位圆圈的状态button
        public static final int checkbox_follow_bg=0x7f07053a;//题库跟读左边框
        public static final int checkbox_give_point_1=0x7f07053b;//成长报告布置lsg
        public static final int checkbox_give_point_2=0x7f07053c;//成长报告布置表扬
        public static final int checkbox_give_point_3=0x7f07053d;//成长报告布置报告
        public static final int checkbox_listen_bg=0x7f07053e;//题库听力
        public static final int checkbox_photoshow_recordbar_playoriginal=0x7f07053f;//录屏尺子选中
        public static final int checkbox_play_bg=0x7f070540;//题库播放文本这里
        public static final int checkbox_play_course_ware=0x7f070541;//题库课件
        public static final int checkbox_play_cur_record=0x7f070542;//题库当前位置播放
        public static final int checkbox_play_original=0x7f070543;//题库单选文本
        public static final int checkbox_play_record=0x7f070544;//题库整体播放录音
        public static final int checkbox_play_review=0x7f070545;//专业版复习模式
        public static final int checkbox_product_selector=0x7f070546;//跟读复选框
        public static final int checkbox_read_bg=0x7f070547;//题库朗读左框
        public static final int checkbox_replay_original=0x7f070548;//离开页面弹窗checkbox
        public static final int checkbox_replay_this_page=0x7f070549;//离开页面弹窗checkbox
        public static final int checkbox_selector_status=0x7f07054a;
        public static final int checkbox_sound_on_off=0x7f07054b;//题库跟读文本单选
        public static final int checks_light=0x7f07054c;//ls on 状态
        public static final int checks_small_dark=0x7f07054d;//ls off 状态
        public static final int chemistry_ls_homepage_assign_icon=0x7f07054e;//化学布置课业
        public static final int chemistry_ls_homepage_content_icon=0x7f07054f;//化学上课课程
        public static final int chemistry_ls_homepage_today_course_card=0x7f070550;//化学今日课程
        public static final int chemistry_ls_homepage_today_course_card_phone=0x7f070551;//手机化学今日课程
        public static final int chess_icon_practice=0x7f070552;//琴课练一练信息
        public static final int chess_img_cover_music_score_pad=0x7f070553;//我的琴谱平板封面
        public static final int chess_img_cover_music_score_phone=0x7f070554;//手机我的琴谱封面
        public static final int chess_ls_auto_learn=0x7f070555;//琴课自主学习
        public static final int chess_ls_books_area_admin=0x7f070556;//space管理
        public static final int chess_ls_homepage_assign_icon=0x7f070557;//布置作业
        public static final int chess_ls_homepage_content_icon=0x7f070558;//琴课上课内容管理
        public static final int chess_ls_homepage_my_class_card=0x7f070559;//琴课我的课程
        public static final int chess_ls_homepage_my_class_card_phone=0x7f07055a;//手机琴课我的课程
        public static final int chess_ls_homepage_school_dynamic_card=0x7f07055b;//琴课校园动态
        public static final int chess_ls_homepage_school_dynamic_card_phone=0x7f07055c;//琴课校园动态
        public static final int chess_ls_homepage_today_course_card=0x7f07055d;//琴课今日课程
        public static final int chess_ls_homepage_today_course_card_phone=0x7f07055e;//手机琴课今日课程
        public static final int chess_ls_icon_read_speak=0x7f07055f;//琴谱听说图标
        public static final int chess_ls_material_mine=0x7f070560;//我的琴谱
        public static final int chess_ls_material_school=0x7f070561;//学科书籍
        public static final int chess_ls_tag_collection=0x7f070562;//我的收藏左侧标签
        public static final int chess_ls_teaching=0x7f070563;//琴谱学习
        public static final int chinese_ls_course_manage_icon=0x7f070564;//语文课程库
        public static final int chinese_ls_homepage_assign_card=0x7f070565;//语文布置作业card
        public static final int chinese_ls_homepage_assign_card_phone=0x7f070566;//语文布置作业card 手机
        public static final int chinese_ls_homepage_assign_icon=0x7f070567;
        public static final int infant_ls_homepage_content_icon=0x7f070905;
        public static final int infant_ls_homepage_listen_icon=0x7f070906;
        public static final int infant_ls_homepage_my_class_card=0x7f070907;
        public static final int infant_ls_homepage_my_class_card_phone=0x7f070908;
        public static final int infant_ls_homepage_school_dynamic_card=0x7f070909;
        public static final int infant_ls_homepage_school_dynamic_card_phone=0x7f07090a;
        public static final int infant_ls_homepage_today_course_card=0x7f07090b;
        public static final int infant_ls_homepage_today_course_card_phone=0x7f07090c;
        public static final int infant_ls_homepage_user_management_icon=0x7f07090d;
        public static final int input_box_bg=0x7f070910;
        public static final int italian_ls_homepage_today_course_card=0x7f070913;
        public static final int italian_ls_homepage_today_course_card_phone=0x7f070914;
        public static final int japanese_ls_homepage_today_course_card=0x7f070915;
        public static final int japanese_ls_homepage_today_course_card_phone=0x7f070916;
        public static final int japanese_ls_listen_area=0x7f070917;
        public static final int klxt_st_arrows_down=0x7f070918;
        public static final int klxt_st_arrows_up=0x7f070919;
        public static final int kongfu_ls_homepage_assign_icon=0x7f07091a;
        public static final int kongfu_ls_homepage_content_icon=0x7f07091b;
        public static final int kongfu_ls_homepage_my_class_card=0x7f07091c;
        public static final int kongfu_ls_homepage_my_class_card_phone=0x7f07091d;
        public static final int kongfu_ls_homepage_school_dynamic_card=0x7f07091e;
        public static final int kongfu_ls_homepage_school_dynamic_card_phone=0x7f07091f;
        public static final int kongfu_ls_homepage_today_course_card=0x7f070920;
        public static final int kongfu_ls_homepage_today_course_card_phone=0x7f070921;
        public static final int korean_ls_homepage_today_course_card=0x7f070922;
        public static final int korean_ls_homepage_today_course_card_phone=0x7f070923;
        public static final int label_icon_collection=0x7f070924;
        public static final int label_music_page=0x7f070925;
        public static final int label_music_page_phone=0x7f070926;
        public static final int left_rec_half_circle_white=0x7f070929;
        public static final int left_top_btn_bg=0x7f07092a;
        public static final int left_top_btn_bg_pad=0x7f07092b;
        public static final int lego_ls_homepage_assign_card=0x7f07092c;
        public static final int lego_ls_homepage_assign_card_phone=0x7f07092d;
        public static final int lego_ls_homepage_assign_icon=0x7f07092e;
        public static final int lego_ls_homepage_content_card=0x7f07092f;
        public static final int lego_ls_homepage_content_card_phone=0x7f070930;
        public static final int lego_ls_homepage_content_icon=0x7f070931;
        public static final int lego_ls_homepage_listen_card=0x7f070932;
        public static final int lego_ls_homepage_listen_card_phone=0x7f070933;
        public static final int lego_ls_homepage_listen_icon=0x7f070934;
        public static final int lego_ls_homepage_my_class_card=0x7f070935;
        public static final int lego_ls_homepage_my_class_card_phone=0x7f070936;
        public static final int lego_ls_homepage_my_class_icon=0x7f070937;
        public static final int lego_ls_homepage_school_dynamic_card=0x7f070938;
        public static final int lego_ls_homepage_school_dynamic_card_phone=0x7f070939;
        public static final int lego_ls_homepage_school_dynamic_icon=0x7f07093a;
        public static final int lego_ls_homepage_today_course_card=0x7f07093b;
        public static final int lego_ls_homepage_today_course_card_phone=0x7f07093c;
        public static final int lego_ls_homepage_today_course_icon=0x7f07093d;
        public static final int lesson_num_add=0x7f07093e;
        public static final int lesson_num_subtract=0x7f07093f;
        public static final int level_dialog_bg_ipad=0x7f070940;
        public static final int level_dialog_bg_phone=0x7f070941;
        public static final int light_yellow_roundrect_bg=0x7f070943;
        public static final int light_yellow_selector=0x7f070944;
        public static final int lite_cancel_mirror=0x7f070946;
        public static final int lite_mirror=0x7f070948;
        public static final int lite_screen_mode_large=0x7f070949;
        public static final int lite_screen_mode_small=0x7f07094a;
        public static final int live_207_setting_bg=0x7f07094b;
        public static final int live_bg_live_size_big=0x7f07094c;
        public static final int live_bg_live_size_narmol=0x7f07094d;
        public static final int live_bg_live_size_small=0x7f07094e;
        public static final int live_btn_circle_bg=0x7f07094f;
        public static final int live_btn_circle_bg_n=0x7f070950;
        public static final int live_btn_circle_bg_n_setting=0x7f070951;
        public static final int live_btn_circle_bg_s=0x7f070952;
        public static final int live_chat_send_bg=0x7f070953;
        public static final int live_chat_send_bg_207=0x7f070954;
        public static final int live_chat_window_bg=0x7f070955;
        public static final int live_chat_window_bg_207=0x7f070956;
        public static final int live_chat_window_list_bg=0x7f070957;
        public static final int live_choose_type=0x7f070958;
        public static final int live_hands_up=0x7f070959;
        public static final int live_hands_up_bling=0x7f07095a;
        public static final int live_icon_mic_action=0x7f07095b;
        public static final int live_icon_shutup=0x7f07095c;
        public static final int live_leave=0x7f07095d;
        public static final int live_online_time_set_bg=0x7f07095e;
        public static final int live_pic_after=0x7f07095f;
        public static final int live_pic_front=0x7f070960;
        public static final int live_state_off=0x7f070961;
        public static final int live_state_on=0x7f070962;
        public static final int live_user_layout_bg=0x7f070963;
        public static final int live_userinfo_bg=0x7f070964;
        //Loading 加载中
        public static final int loading_big=0x7f070966;
        public static final int loading_small=0x7f070968;
        public static final int login_bg_edit_no_padding_milk=0x7f07096b;
        public static final int login_bg_edit_no_padding_yellow=0x7f07096c;
        public static final int login_ico_selected_n=0x7f07096e;
        public static final int login_ico_selected_p=0x7f07096f;
        public static final int login_icon_mandatory=0x7f070970;
        public static final int logo_container_bg=0x7f070974;
        public static final int ls_add=0x7f07099c;
        public static final int ls_add_bg=0x7f07099d;
        public static final int ls_add_course_icon=0x7f07099e;
        public static final int ls_add_highlight_icon=0x7f07099f;
        public static final int ls_add_icon=0x7f0709a0;
        public static final int ls_add_item_btn=0x7f0709a1;
        public static final int ls_add_photo=0x7f0709a2;
        public static final int ls_add_stu=0x7f0709a3;
        public static final int ls_admin_integral_btn=0x7f0709a4;
        public static final int ls_alert_flower_bg=0x7f0709a5;
        public static final int ls_alert_flower_icon=0x7f0709a6;
        public static final int ls_alert_flower_star=0x7f0709a7;
        public static final int ls_alone_select_n=0x7f0709a8;
        public static final int ls_alone_select_p=0x7f0709a9;
        public static final int ls_announce_btn=0x7f0709aa;
        public static final int ls_arrow_icon=0x7f0709ab;
        public static final int ls_arrow_rank_down=0x7f0709ac;
        public static final int ls_arrow_rank_up=0x7f0709ad;
        public static final int ls_arrows_right_sort=0x7f0709ae;
        public static final int ls_ash_right_arrow_icon=0x7f0709af;
        public static final int ls_audio_add_dance=0x7f0709b0;
        public static final int ls_audio_add_dance_disabled=0x7f0709b1;
        public static final int ls_audio_minus_dance=0x7f0709b2;
        public static final int ls_audio_minus_dance_disabled=0x7f0709b3;
        public static final int ls_audio_play_empty_bg=0x7f0709b4;
        //自动
        public static final int ls_auto_learn=0x7f0709b5;
        public static final int ls_award_btn=0x7f0709b6;
        public static final int ls_award_select_btn=0x7f0709b7;
        //返回按钮
        public static final int ls_back_btn=0x7f0709b8;
        public static final int ls_back_btn_sign=0x7f0709b9;
        //后台书籍
        public static final int ls_backstage_book=0x7f0709ba;
        public static final int ls_batch_inform_btn=0x7f0709bb;
        public static final int ls_batch_inform_btn_pad=0x7f0709bc;
        public static final int ls_batch_operation_btn=0x7f0709bd;
        public static final int ls_batch_operation_btn_pad=0x7f0709be;
        public static final int ls_below=0x7f0709bf;
        public static final int ls_bg_rb=0x7f0709c0;
        public static final int ls_bg_rb_2=0x7f0709c1;
        public static final int ls_book_angle=0x7f0709c2;
        public static final int ls_book_category=0x7f0709c3;
        public static final int ls_book_category_pad=0x7f0709c4;
        public static final int ls_book_default=0x7f0709c5;
        public static final int ls_book_frame_bg=0x7f0709c6;
        public static final int ls_book_frame_bg_selected=0x7f0709c7;
        public static final int ls_book_frame_video=0x7f0709c8;
        public static final int ls_book_material_bg=0x7f0709c9;
        public static final int ls_books_area_admin=0x7f0709ca;
        public static final int ls_bottom_button_bg=0x7f0709cb;
        public static final int ls_bottom_record=0x7f0709cc;
        public static final int ls_bottom_record_five=0x7f0709cd;
        public static final int ls_bottom_record_four=0x7f0709ce;
        public static final int ls_bottom_record_one=0x7f0709cf;
        public static final int ls_bottom_record_rectangle=0x7f0709d0;
        public static final int ls_bottom_record_six=0x7f0709d1;
        public static final int ls_bottom_record_three=0x7f0709d2;
        public static final int ls_bottom_record_two=0x7f0709d3;
        public static final int ls_bottom_user_mass=0x7f0709d4;
        public static final int ls_btn_bg_long_andriod=0x7f0709d5;
        public static final int ls_btn_level_select=0x7f0709d6;
        public static final int ls_calendar_arrow_left=0x7f0709d7;
        public static final int ls_calendar_arrow_right=0x7f0709d8;
        public static final int ls_calendar_base=0x7f0709d9;
        public static final int ls_calendar_next=0x7f0709da;
        public static final int ls_calendar_previous=0x7f0709db;
        public static final int ls_call_btn=0x7f0709dc;
        public static final int ls_camera=0x7f0709dd;
        public static final int ls_cancel_edit=0x7f0709de;
        public static final int ls_card_bg=0x7f0709df;
        public static final int ls_card_bg_9=0x7f0709e0;
        public static final int ls_case_title_bg=0x7f0709e1;
        public static final int ls_cellphone_number=0x7f0709e2;
        public static final int ls_change_picture=0x7f0709e3;
        public static final int ls_change_prize_share=0x7f0709e4;
        public static final int ls_change_prize_share_bg=0x7f0709e5;
        public static final int ls_check_all_btn=0x7f0709e6;
        public static final int ls_child_chinese_img=0x7f0709e7;
        public static final int ls_child_english_img=0x7f0709e8;
        public static final int ls_child_mathematical_img=0x7f0709e9;
        public static final int ls_child_mentalarithmetic_img=0x7f0709ea;
        public static final int ls_chinese_alert_bg=0x7f0709eb;
        public static final int ls_chinese_dictation=0x7f0709ec;
        public static final int ls_circ_all=0x7f0709ed;
        public static final int ls_circ_one=0x7f0709ee;
        public static final int ls_circle_animation=0x7f0709ef;
        public static final int ls_class_campus=0x7f0709f0;
        public static final int ls_class_frame_bg=0x7f0709f1;
        public static final int ls_class_logo=0x7f0709f2;
        public static final int ls_class_manage=0x7f0709f3;
        public static final int ls_class_management_delete=0x7f0709f4;
        public static final int ls_class_management_edit=0x7f0709f5;
        public static final int ls_class_share=0x7f0709f6;
        public static final int ls_classify_n=0x7f0709f7;
        public static final int ls_classify_pitch_on=0x7f0709f8;
        public static final int ls_clear_btn=0x7f0709f9;
        public static final int ls_clock_sign=0x7f0709fa;
        public static final int ls_close=0x7f0709fb;
        public static final int ls_close_chat_btn=0x7f0709fc;
        public static final int ls_colorboard=0x7f0709fd;
        public static final int ls_column=0x7f0709fe;
        public static final int ls_commented_btn=0x7f0709ff;
        public static final int ls_contact_icon=0x7f070a00;
        public static final int ls_content_metronome=0x7f070a01;
        public static final int ls_content_shaper=0x7f070a02;
        public static final int ls_content_share=0x7f070a03;
        public static final int ls_contour_add=0x7f070a04;
        public static final int ls_contour_arrow=0x7f070a05;
        public static final int ls_contrast=0x7f070a06;
        public static final int ls_conyour_left_bg=0x7f070a07;
        public static final int ls_corner_bg=0x7f070a08;
        public static final int ls_course_bg=0x7f070a09;
        public static final int ls_course_bg_phone=0x7f070a0a;
        public static final int ls_course_bigplay=0x7f070a0b;
        public static final int ls_course_btn_opw_arrange=0x7f070a0c;
        public static final int ls_course_color_black_n1=0x7f070a0d;
        public static final int ls_course_color_black_s=0x7f070a0e;
        public static final int ls_course_color_blue_n1=0x7f070a0f;
        public static final int ls_course_color_blue_s=0x7f070a10;
        public static final int ls_course_color_green_n1=0x7f070a11;
        public static final int ls_course_color_green_s=0x7f070a12;
        public static final int ls_course_color_purple_n1=0x7f070a13;
        public static final int ls_course_color_purple_s=0x7f070a14;
        public static final int ls_course_color_red_n1=0x7f070a15;
        public static final int ls_course_color_red_s=0x7f070a16;
        public static final int ls_course_color_white_n1=0x7f070a17;
        public static final int ls_course_color_white_s=0x7f070a18;
        public static final int ls_course_color_yellow_n1=0x7f070a19;
        public static final int ls_course_color_yellow_s=0x7f070a1a;
        public static final int ls_course_default_bg=0x7f070a1b;
        public static final int ls_course_direction_switch=0x7f070a1c;
        public static final int ls_course_eriescourses=0x7f070a1d;
        public static final int ls_course_flow_bg_img=0x7f070a1e;
        public static final int ls_course_flow_btn_bg_img=0x7f070a1f;
        public static final int ls_course_frame_bg=0x7f070a20;
        public static final int ls_course_frame_bg_iphone=0x7f070a21;
        public static final int ls_course_manage=0x7f070a22;
        public static final int ls_course_manage_icon=0x7f070a23;
        public static final int ls_course_management_icon=0x7f070a24;
        public static final int ls_course_opw_course_bg_cover=0x7f070a25;
        public static final int ls_course_opw_course_bg_cover_phone=0x7f070a26;
        public static final int ls_course_opw_information_mask=0x7f070a27;
        public static final int ls_course_outline_arrow=0x7f070a28;
        public static final int ls_course_outline_book_icon=0x7f070a29;
        public static final int ls_course_outline_link=0x7f070a2a;
        public static final int ls_course_play_icon=0x7f070a2b;
        public static final int ls_course_progressregulation_icon=0x7f070a2c;
        public static final int ls_course_report_bubble=0x7f070a2d;
        public static final int ls_course_report_bubble_pad=0x7f070a2e;
        public static final int ls_course_report_flower=0x7f070a2f;
        public static final int ls_course_report_line=0x7f070a30;
        public static final int ls_course_report_line_pad=0x7f070a31;
        public static final int ls_course_report_platform=0x7f070a32;
        public static final int ls_course_report_remark=0x7f070a33;
        public static final int ls_course_report_select=0x7f070a34;
        public static final int ls_course_report_share=0x7f070a35;
        public static final int ls_course_report_star=0x7f070a36;
        public static final int ls_course_report_time=0x7f070a37;
        public static final int ls_course_report_title_bg_img=0x7f070a38;
        public static final int ls_course_report_unremark=0x7f070a39;
        public static final int ls_course_report_unselect=0x7f070a3a;
        public static final int ls_course_seriescourses=0x7f070a3b;
        public static final int ls_course_smallplay=0x7f070a3c;
        public static final int ls_course_step_add=0x7f070a3d;
        public static final int ls_course_step_left=0x7f070a3e;
        public static final int ls_course_step_right=0x7f070a3f;
        public static final int ls_course_teaching_instruction=0x7f070a40;
        public static final int ls_course_volume=0x7f070a41;
        public static final int ls_courseware_img_pdf=0x7f070a42;
        public static final int ls_courseware_img_ppt=0x7f070a43;
        public static final int ls_courseware_img_word=0x7f070a44;
        public static final int ls_create_btn=0x7f070a45;
        public static final int ls_create_btn_c=0x7f070a46;
        public static final int ls_dance_accompany=0x7f070a49;
        public static final int ls_dance_projection_screen_p=0x7f070a4a;
        public static final int ls_date_left_arrow_icon=0x7f070a4b;
        public static final int ls_date_right_arrow_icon=0x7f070a4c;
        public static final int ls_default_bookmark_icon=0x7f070a4d;
        public static final int ls_default_class_icon=0x7f070a4e;
        public static final int ls_default_collection_icon=0x7f070a4f;
        public static final int ls_default_comments_icon=0x7f070a50;
        public static final int ls_default_dress_up_icon=0x7f070a51;
        public static final int ls_default_friends_icon=0x7f070a52;
        public static final int ls_default_group_icon=0x7f070a53;
        public static final int ls_default_homework_icon=0x7f070a54;
        public static final int ls_default_integral_icon=0x7f070a55;
        public static final int ls_default_news_icon=0x7f070a56;
        public static final int ls_default_notice_icon=0x7f070a57;
        public static final int ls_default_prize_icon=0x7f070a58;
        public static final int ls_default_ranking_icon=0x7f070a59;
        public static final int ls_default_teaching_load_fail=0x7f070a5a;
        public static final int ls_default_teaching_material_icon=0x7f070a5b;
        public static final int ls_default_works_icon=0x7f070a5c;
        public static final int ls_delete=0x7f070a5d;
        public static final int ls_dialog_bj_text_bg_90=0x7f070a5e;
        public static final int ls_dialog_btn_gray_stroke=0x7f070a5f;
        public static final int ls_dialog_btn_yellow=0x7f070a60;
        public static final int ls_dialog_cancel=0x7f070a61;
        public static final int ls_dialog_title_bg=0x7f070a62;
        public static final int ls_dialog_title_bg_phone=0x7f070a63;
        public static final int ls_dialog_title_bg_small_radius=0x7f070a64;
        public static final int ls_dialog_title_large_bg=0x7f070a65;
        //单词对话框 图片
        public static final int ls_dialog_words_title_bg=0x7f070a66;
        //单词对话框 图片
        public static final int ls_dialog_words_title_bg_phone=0x7f070a67;
        public static final int ls_display=0x7f070a68;
        public static final int ls_dowork_add_btn=0x7f070a69;
        public static final int ls_dowork_add_grey_btn=0x7f070a6a;
        public static final int ls_dowork_edit_btn=0x7f070a6b;
        public static final int ls_dowork_edit_btn_disabled=0x7f070a6c;
        public static final int ls_dowork_editfinish_btn=0x7f070a6d;
        //画板背景图片青色
        public static final int ls_drawboard_bg_cyan=0x7f070a6e;
        //画板背景图片绿色
        public static final int ls_drawboard_bg_green=0x7f070a6f;
        //画板背景图片卡其色
        public static final int ls_drawboard_bg_khaki=0x7f070a70;
        //画板背景图片粉色
        public static final int ls_drawboard_bg_pink=0x7f070a71;
        //画板背景图片白色
        public static final int ls_drawboard_bg_white=0x7f070a72;
        public static final int ls_drawboard_bgcolour=0x7f070a73;
        //画板清空按钮
        public static final int ls_drawboard_clear=0x7f070a74;
        public static final int ls_drawboard_colourellipse=0x7f070a75;
        //画板删除按钮
        public static final int ls_drawboard_delete=0x7f070a76;
        public static final int ls_drawboard_edit=0x7f070a77;
        public static final int ls_drawboard_pencolour=0x7f070a78;
        public static final int ls_drawboard_pic=0x7f070a79;
        public static final int ls_drawboard_repeal=0x7f070a7a;
        public static final int ls_drawboard_rubber=0x7f070a7b;
        public static final int ls_drawboard_rubber_selected=0x7f070a7c;
        //画板保存按钮
        public static final int ls_drawboard_save=0x7f070a7d;
        public static final int ls_edit_category=0x7f070a7e;
        public static final int ls_ele_live_flower_right=0x7f070a7f;
        public static final int ls_ele_live_student_flower_left=0x7f070a80;
        public static final int ls_employee_manage=0x7f070a81;
        public static final int ls_empty_btn=0x7f070a82;
        public static final int ls_empty_good=0x7f070a83;
        public static final int ls_empty_tab=0x7f070a84;
        public static final int ls_english_talking_btn=0x7f070a85;
        public static final int ls_english_talking_card=0x7f070a86;
        public static final int ls_english_talking_card_phone=0x7f070a87;
        public static final int ls_english_talking_icon=0x7f070a88;
        public static final int ls_enlarge_icon=0x7f070a89;
        public static final int ls_everystory_bg=0x7f070a8a;
        public static final int ls_exam_paper=0x7f070a8b;
        public static final int ls_explain_btn_content=0x7f070a8c;
        public static final int ls_explain_btn_photoshow=0x7f070a8d;
        public static final int ls_explain_logo=0x7f070a8e;
        public static final int ls_expression_highlight_icon=0x7f070a8f;
        public static final int ls_expression_icon=0x7f070a90;
        public static final int ls_finish_btn=0x7f070a91;
        public static final int ls_flower=0x7f070a92;
        public static final int ls_follow_read_n=0x7f070a93;
        public static final int ls_follow_read_p=0x7f070a94;
        public static final int ls_friend_icon=0x7f070a95;
        public static final int ls_get_construct=0x7f070a96;
        public static final int ls_good_placeholder=0x7f070a97;
        public static final int ls_good_trans_placeholder=0x7f070a98;
        public static final int ls_group_avatar=0x7f070a99;
        public static final int ls_group_bg=0x7f070a9a;
        public static final int ls_group_owner_logo=0x7f070a9b;
        public static final int ls_haima_back=0x7f070a9c;
        public static final int ls_haima_bar=0x7f070a9d;
        public static final int ls_haima_bg=0x7f070a9e;
        public static final int ls_haima_bought=0x7f070a9f;
        public static final int ls_haima_cdkey=0x7f070aa0;
        public static final int ls_haima_grade_card=0x7f070aa1;
        public static final int ls_haima_grade_card_ios=0x7f070aa2;
        public static final int ls_haima_img=0x7f070aa3;
        public static final int ls_haima_locked=0x7f070aa4;
        public static final int ls_haima_tab_bg=0x7f070aa5;
        public static final int ls_half_transparent_radius=0x7f070aa6;
        public static final int ls_head=0x7f070aa7;
        public static final int ls_head_camera=0x7f070aa8;
        public static final int ls_head_portrait_student_icon=0x7f070aa9;
        public static final int ls_head_portrait_teacher_icon=0x7f070aaa;
        public static final int ls_help_btn=0x7f070aab;
        public static final int ls_help_wh=0x7f070aac;
        public static final int ls_homepage_arts_card=0x7f070aad;
        public static final int ls_homepage_arts_card_phone=0x7f070aae;
        public static final int ls_homepage_arts_icon=0x7f070aaf;
        public static final int ls_homepage_assign_card=0x7f070ab0;
        public static final int ls_homepage_assign_card_phone=0x7f070ab1;
        public static final int ls_homepage_assign_icon=0x7f070ab2;
        public static final int ls_homepage_background=0x7f070ab3;
        public static final int ls_homepage_background_pad=0x7f070ab4;
        public static final int ls_homepage_bg=0x7f070ab5;
        public static final int ls_homepage_bg_phone=0x7f070ab6;
        public static final int ls_homepage_class_icon=0x7f070ab7;
        public static final int ls_homepage_content_card=0x7f070ab8;
        public static final int ls_homepage_content_card_phone=0x7f070ab9;
        public static final int ls_homepage_content_icon=0x7f070aba;
        public static final int ls_homepage_data_statistics_card=0x7f070abb;
        public static final int ls_homepage_data_statistics_card_phone=0x7f070abc;
        public static final int ls_homepage_default=0x7f070abd;
        public static final int ls_homepage_educational_centre_card=0x7f070abe;
        public static final int ls_homepage_educational_centre_card_phone=0x7f070abf;
        public static final int ls_homepage_exit_icon=0x7f070ac0;
        public static final int ls_homepage_icon_arrow=0x7f070ac1;
        public static final int ls_homepage_icon_arrow_white=0x7f070ac2;
        public static final int ls_homepage_integral_icon=0x7f070ac3;
        public static final int ls_homepage_listen_card=0x7f070ac4;
        public static final int ls_homepage_listen_card_phone=0x7f070ac5;
        public static final int ls_homepage_listen_icon=0x7f070ac6;
        public static final int ls_homepage_mall_icon=0x7f070ac7;
        public static final int ls_homepage_market_centre_card=0x7f070ac8;
        public static final int ls_homework_admin=2131167965;
		public static final int ls_homework_student=2131167966;
		public static final int ls_hulala=2131167967;
		public static final int ls_icon_1_add=2131167968;
		public static final int ls_icon_1_add_phone=2131167969;
		public static final int ls_icon_add=2131167970;
		public static final int ls_icon_add_phone=2131167971;
		public static final int ls_icon_add_voice=2131167972;
		public static final int ls_icon_blue_selected=2131167973;
		public static final int ls_icon_chooseuser=2131167974;
		public static final int ls_icon_chooseuser_selected=2131167975;
		public static final int ls_icon_complete_status=2131167977;
		public static final int ls_icon_content=2131167978;
		public static final int ls_icon_content_added_day=2131167979;
		public static final int ls_icon_content_added_day_white=2131167980;
		public static final int ls_icon_continue=2131167981;
		public static final int ls_icon_draw_board=2131167982;
		public static final int ls_icon_have_explain=2131167983;
		public static final int ls_icon_increase=2131167984;
		public static final int ls_icon_integral=2131167985;
		public static final int ls_icon_integral_help=2131167986;
		public static final int ls_icon_level_now=2131167988;
		public static final int ls_icon_lock=2131167989;
		public static final int ls_icon_material_add=2131167990;
		public static final int ls_icon_material_delete=2131167991;
		public static final int ls_icon_material_delete_n=2131167992;
		public static final int ls_icon_material_help=2131167993;
		public static final int ls_icon_off=2131167994;
		public static final int ls_icon_off_n=2131167995;
		public static final int ls_icon_points=2131167996;
		public static final int ls_icon_points_select=2131167997;
		public static final int ls_icon_read_speak=2131167998;
		public static final int ls_icon_read_through_n=2131167999;
		public static final int ls_icon_read_through_p=2131168000;
		public static final int ls_icon_record=2131168001;
		public static final int ls_icon_recording=2131168002;
		public static final int ls_icon_reduce=2131168003;
		public static final int ls_icon_reset_voice=2131168004;
		public static final int ls_icon_revamp=2131168006;
		public static final int ls_icon_score_record=2131168009;
		public static final int ls_icon_script_describe=2131168010;
		public static final int ls_icon_select=2131168011;
		public static final int ls_icon_selected=2131168012;
		public static final int ls_icon_send=2131168013;
		public static final int ls_icon_send_n=2131168014;
		public static final int ls_icon_share_voicedub=2131168015;
		public static final int ls_icon_submit_work=2131168016;
		public static final int ls_icon_userhelp=2131168017;
		public static final int ls_icon_userhelp_hui=2131168018;
		public static final int ls_icon_yet_accomplish=2131168019;
		public static final int ls_img_rainbow=2131168020;
		public static final int ls_img_slide=2131168021;
		public static final int ls_inactivated=2131168022;
		public static final int ls_info_red=2131168023;
		public static final int ls_keyboard_icon=2131168024;
		public static final int ls_label_video=2131168025;
		public static final int ls_left_alert_star=2131168026;
		public static final int ls_left_arrow=2131168027;
		public static final int ls_left_black_back=2131168028;
		public static final int ls_left_btn_bg=2131168029;
		public static final int ls_left_btn_bg_pad=2131168030;
		public static final int ls_left_evaluat=2131168031;
		public static final int ls_left_evaluat_n=2131168032;
		public static final int ls_left_evaluating=2131168033;
		public static final int ls_left_grade_n=2131168034;
		public static final int ls_left_grade_p=2131168035;
		public static final int ls_level_test=2131168036;
		public static final int ls_library_img=2131168037;
		public static final int ls_like_icon=2131168038;
		public static final int ls_list_course_default_bg=2131168039;
		public static final int ls_listen_add_icon=2131168040;
		public static final int ls_listen_area=2131168041;
		public static final int ls_listen_bg=2131168042;
		public static final int ls_listen_bg_image=2131168043;
		public static final int ls_listen_delete=2131168044;
		public static final int ls_listen_explain_n_btn=2131168045;
		public static final int ls_listen_explain_p_btn=2131168046;
		public static final int ls_listen_last_btn=2131168047;
		public static final int ls_listen_next_btn=2131168048;
		public static final int ls_listen_original_btn=2131168049;
		public static final int ls_listen_original_btn_selected=2131168050;
		public static final int ls_listen_play_btn=2131168051;
		public static final int ls_listen_play_icon=2131168052;
		public static final int ls_listen_record_n_btn=2131168053;
		public static final int ls_listen_record_p_btn=2131168054;
		public static final int ls_listen_suspend_btn=2131168055;
		public static final int ls_listen_suspend_icon=2131168056;
		public static final int ls_listen_thumb=2131168057;
		public static final int ls_listen_time_icon=2131168058;
		public static final int ls_live_btn_camera_n=2131168059;
		public static final int ls_live_btn_camera_s=2131168060;
		public static final int ls_live_btn_chat_disabled=2131168061;
		public static final int ls_live_btn_chat_n=2131168062;
		public static final int ls_live_btn_chat_s=2131168063;
		public static final int ls_live_btn_microphone_n=2131168064;
		public static final int ls_live_btn_microphone_s=2131168065;
		public static final int ls_live_btn_raisehand_disabled=2131168066;
		public static final int ls_live_btn_raisehand_n=2131168067;
		public static final int ls_live_btn_scene_n=2131168068;
		public static final int ls_live_btn_scene_s=2131168069;
		public static final int ls_live_btn_statistical_n=2131168070;
		public static final int ls_live_btn_statistical_s=2131168071;
		public static final int ls_live_btn_videotape_n=2131168072;
		public static final int ls_live_color_n=2131168073;
		public static final int ls_live_color_s=2131168074;
		public static final int ls_live_colour_black_n=2131168075;
		public static final int ls_live_colour_black_n1=2131168076;
		public static final int ls_live_colour_black_s=2131168077;
		public static final int ls_live_colour_blue_n=2131168078;
		public static final int ls_live_colour_blue_n1=2131168079;
		public static final int ls_live_colour_blue_s=2131168080;
		public static final int ls_live_colour_green_n=2131168081;
		public static final int ls_live_colour_green_n1=2131168082;
		public static final int ls_live_colour_green_s=2131168083;
		public static final int ls_live_colour_purple_n=2131168084;
		public static final int ls_live_colour_purple_n1=2131168085;
		public static final int ls_live_colour_purple_s=2131168086;
		public static final int ls_live_colour_red_n=2131168087;
		public static final int ls_live_colour_red_n1=2131168088;
		public static final int ls_live_colour_red_s=2131168089;
		public static final int ls_live_colour_white_n=2131168090;
		public static final int ls_live_colour_white_n1=2131168091;
		public static final int ls_live_colour_white_s=2131168092;
		public static final int ls_live_colour_yellow_n=2131168093;
		public static final int ls_live_colour_yellow_n1=2131168094;
		public static final int ls_live_colour_yellow_s=2131168095;
		public static final int ls_live_delete_n=2131168096;
		public static final int ls_live_delete_s=2131168097;
		public static final int ls_live_ele_brush=2131168098;
		public static final int ls_live_front_n=2131168099;
		public static final int ls_live_front_s=2131168100;
		public static final int ls_live_head_portrait=2131168101;
		public static final int ls_live_layout_help_img=2131168102;
		public static final int ls_live_layout_help_img_art=2131168103;
		public static final int ls_live_online_number=2131168104;
		public static final int ls_live_pen_n=2131168105;
		public static final int ls_live_pensize_max_n=2131168106;
		public static final int ls_live_pensize_max_n1=2131168107;
		public static final int ls_live_pensize_max_s=2131168108;
		public static final int ls_live_pensize_max_s1=2131168109;
		public static final int ls_live_pensize_mid_n=2131168110;
		public static final int ls_live_pensize_mid_n1=2131168111;
		public static final int ls_live_pensize_mid_s=2131168112;
		public static final int ls_live_pensize_mid_s1=2131168113;
		public static final int ls_live_pensize_min_n=2131168114;
		public static final int ls_live_pensize_min_n1=2131168115;
		public static final int ls_live_pensize_min_s=2131168116;
		public static final int ls_live_pensize_min_s1=2131168117;
		public static final int ls_live_pensize_n=2131168118;
		public static final int ls_live_pensize_s=2131168119;
		public static final int ls_live_repeal_n=2131168120;
		public static final int ls_live_repeal_s=2131168121;
		public static final int ls_live_rubber_n=2131168122;
		public static final int ls_live_rubber_s=2131168123;
		public static final int ls_live_statistical_close=2131168124;
		public static final int ls_live_statistical_empty=2131168125;
		public static final int ls_live_statistical_no_1=2131168126;
		public static final int ls_live_statistical_no_2=2131168127;
		public static final int ls_live_statistical_no_3=2131168128;
		public static final int ls_live_statistical_student_close=2131168129;
		public static final int ls_live_student_share_report=2131168130;
		public static final int ls_live_student_statistical=2131168131;
		public static final int ls_live_student_statistical_pad=2131168132;
		public static final int ls_live_wb_tools_bg=2131168133;
		public static final int ls_live_whiteboard_full_screen=2131168134;
		public static final int ls_live_whiteboard_full_screen_s=2131168135;
		public static final int ls_live_whiteboard_small_screen=2131168136;
		public static final int ls_live_whiteboard_small_screen_s=2131168137;
		public static final int ls_live_zoom_n=2131168138;
		public static final int ls_live_zoom_s=2131168139;
		public static final int ls_manage_icon=2131168140;
		public static final int ls_manager_btn_bg=2131168141;
		public static final int ls_manager_btn_bg_phone=2131168142;
		public static final int ls_material_btn=2131168143;
		public static final int ls_material_mine=2131168144;
		public static final int ls_material_school=2131168145;
		public static final int ls_medal_btn=2131168146;
		public static final int ls_menu_bg=2131168147;
		public static final int ls_message_btn_admin=2131168148;
		public static final int ls_micro_btn=2131168149;
		public static final int ls_micro_btn_p=2131168150;
		public static final int ls_microphone=2131168151;
		public static final int ls_minus_btn=2131168152;
		public static final int ls_more_btn=2131168153;
		public static final int ls_music_disc=2131168154;
		public static final int ls_music_disc_home=2131168155;
		public static final int ls_music_metronome_icon=2131168156;
		public static final int ls_music_metronome_icon_card=2131168157;
		public static final int ls_music_metronome_icon_card_phone=2131168158;
		public static final int ls_my_class=2131168159;
		public static final int ls_my_class_admin=2131168160;
		public static final int ls_national_geographic=2131168161;
		public static final int ls_new_style_back_btn=2131168162;
		public static final int ls_new_style_clip=2131168163;
		public static final int ls_new_style_search_btn=2131168164;
		public static final int ls_new_style_universe_bg=2131168165;
		public static final int ls_opus=2131168166;
		public static final int ls_opus_check=2131168167;
		public static final int ls_opus_checked_status=2131168168;
		public static final int ls_opus_s=2131168169;
		public static final int ls_orange_alp_bound=2131168170;
		public static final int ls_orange_bg=2131168171;
		public static final int ls_orange_border=2131168172;
		public static final int ls_orange_bound=2131168173;
		public static final int ls_ori_voice_play=2131168174;
		public static final int ls_ori_voice_suspend=2131168175;
		public static final int ls_other_news_icon=2131168176;
		public static final int ls_page_icon_left=2131168177;
		public static final int ls_page_icon_right=2131168178;
		public static final int ls_pagination_rectangle=2131168179;
		public static final int ls_paging_explain_btn=2131168180;
		public static final int ls_paging_record_btn=2131168181;
		public static final int ls_password=2131168182;
		public static final int ls_pen_middle=2131168183;
		public static final int ls_pen_middle_selected=2131168184;
		public static final int ls_pen_rude=2131168185;
		public static final int ls_pen_rude_selected=2131168186;
		public static final int ls_pen_thin=2131168187;
		public static final int ls_pen_thin_selected=2131168188;
		public static final int ls_personal_learning_books=2131168189;
		public static final int ls_personal_learning_days=2131168190;
		public static final int ls_personal_learning_today=2131168191;
		public static final int ls_pinyin_icon=2131168192;
		public static final int ls_pitch_on=2131168193;
		public static final int ls_play_btn=2131168194;
		public static final int ls_play_btn_p=2131168195;
		public static final int ls_play_btn_three=2131168196;
		public static final int ls_play_readed_btn=2131168197;
		public static final int ls_play_record=2131168198;
		public static final int ls_play_record_btn_action=2131168199;
		public static final int ls_play_record_btn_one=2131168200;
		public static final int ls_play_record_btn_play=2131168201;
		public static final int ls_play_record_btn_three=2131168202;
		public static final int ls_play_record_btn_two=2131168203;
		public static final int ls_play_record_one=2131168204;
		public static final int ls_play_record_two=2131168205;
		public static final int ls_play_solo_n_btn=2131168206;
		public static final int ls_play_solo_p_btn=2131168207;
		public static final int ls_play_suspend_btn=2131168208;
		public static final int ls_play_txt_btn_n=2131168209;
		public static final int ls_play_txt_btn_p=2131168210;
		public static final int ls_player_pause=2131168211;
		public static final int ls_plus_btn=2131168212;
		public static final int ls_point_mode_btn=2131168213;
		public static final int ls_point_mode_btn_n=2131168214;
		public static final int ls_point_mode_btn_p=2131168215;
		public static final int ls_point_rec_btn_n=2131168216;
		public static final int ls_points_one=2131168217;
		public static final int ls_points_three=2131168218;
		public static final int ls_points_two=2131168219;
		public static final int ls_popup_book_btn=2131168220;
		public static final int ls_popup_class_btn=2131168221;
		public static final int ls_popup_return_btn=2131168222;
		public static final int ls_popup_share_btn=2131168223;
		public static final int ls_preview_btn=2131168224;
		public static final int ls_prize_add=2131168225;
		public static final int ls_prize_default=2131168226;
		public static final int ls_prize_empty=2131168227;
		public static final int ls_protect_eye_bg=2131168228;
		public static final int ls_qpxt=2131168229;
		public static final int ls_quit_btn=2131168230;
		public static final int ls_quit_offline_mode=2131168231;
		public static final int ls_rank_n=2131168232;
		public static final int ls_rank_p=2131168233;
		public static final int ls_read_btn_c=2131168234;
		public static final int ls_read_icon=2131168235;
		public static final int ls_read_icon_book=2131168236;
		public static final int ls_read_icon_content=2131168237;
		public static final int ls_read_silently_btn_n=2131168238;
		public static final int ls_read_silently_btn_p=2131168239;
		public static final int ls_read_submit_btn=2131168240;
		public static final int ls_readed_icon_book=2131168241;
		public static final int ls_recite_words=2131168242;
		public static final int ls_record_again_btn=2131168243;
		public static final int ls_record_show=2131168244;
		public static final int ls_recorded_microphone=2131168245;
		public static final int ls_remove_btn=2131168246;
		public static final int ls_renew_warning=2131168247;
		public static final int ls_repeat_btn=2131168248;
		public static final int ls_repeat_listen_n=2131168249;
		public static final int ls_repeat_listen_p=2131168250;
		public static final int ls_replay_n_btn=2131168251;
		public static final int ls_replay_p_btn=2131168252;
		public static final int ls_reselect_audio=2131168253;
		public static final int ls_right_alert_star=2131168254;
		public static final int ls_right_bottom_button_bg=2131168255;
		public static final int ls_save_picture=2131168256;
		public static final int ls_schedule_btn=2131168257;
		public static final int ls_score_add30_btn=2131168258;
		public static final int ls_score_add_btn=2131168259;
		public static final int ls_screen_shot=2131168260;
		public static final int ls_screen_tv_device=2131168261;
		public static final int ls_search=2131168262;
		public static final int ls_search_bg=2131168263;
		public static final int ls_search_btn=2131168264;
		public static final int ls_search_btn_bg=2131168265;
		public static final int ls_search_loading_1=2131168266;
		public static final int ls_search_loading_2=2131168267;
		public static final int ls_search_loading_3=2131168268;
		public static final int ls_search_loading_4=2131168269;
		public static final int ls_search_loading_5=2131168270;
		public static final int ls_search_shape_btn=2131168271;
		public static final int ls_seek_style=2131168273;
		public static final int ls_seekbar_style=2131168274;
		public static final int ls_select_audio=2131168275;
		public static final int ls_select_colour_circle=2131168276;
		public static final int ls_series_sign=2131168277;
		public static final int ls_sex_icon_boy=2131168278;
		public static final int ls_sex_icon_girl=2131168279;
		public static final int ls_shadow=2131168280;
		public static final int ls_shape=2131168281;
		public static final int ls_shape_arts_card=2131168282;
		public static final int ls_shape_arts_card_phone=2131168283;
		public static final int ls_shape_arts_icon=2131168284;
		public static final int ls_shape_explain_origin=2131168285;
		public static final int ls_shape_explain_origin_pad=2131168286;
		public static final int ls_shape_four=2131168287;
		public static final int ls_shape_square=2131168288;
		public static final int ls_shape_three=2131168289;
		public static final int ls_shape_two=2131168290;
		public static final int ls_share_btn=2131168291;
		public static final int ls_share_icon=2131168292;
		public static final int ls_share_report_time=2131168293;
		public static final int ls_share_title_right=2131168294;
		public static final int ls_share_to_lesson=2131168295;
		public static final int ls_small_btn_bg=2131168296;
		public static final int ls_sort_right_arrows=2131168297;
		public static final int ls_sort_right_white_arrows=2131168298;
		public static final int ls_soundoff_btn=2131168299;
		public static final int ls_soundoff_btn_selected=2131168300;
		public static final int ls_star=2131168301;
		public static final int ls_statistics=2131168303;
		public static final int ls_status_bg=2131168304;
		public static final int ls_stop_btn=2131168305;
		public static final int ls_story_view=2131168306;
		public static final int ls_student_answer=2131168307;
		public static final int ls_student_answer_n=2131168308;
		public static final int ls_student_answer_n_selected=2131168309;
		public static final int ls_student_answer_p_selected=2131168310;
		public static final int ls_student_answer_selected=2131168311;
		public static final int ls_student_manage=2131168312;
		public static final int ls_student_opus_n=2131168313;
		public static final int ls_student_opus_n_s=2131168314;
		public static final int ls_student_opus_p=2131168315;
		public static final int ls_student_opus_p_s=2131168316;
		public static final int ls_submit_btn=2131168317;
		public static final int ls_super_admin_homepage_content_icon=2131168318;
		public static final int ls_suspend_btn=2131168319;
		public static final int ls_switch_camera=2131168320;
		public static final int ls_tag_collection=2131168321;
		public static final int ls_tag_course_anthology=2131168322;
		public static final int ls_tag_coursewaregroup=2131168323;
		public static final int ls_tag_dubbing=2131168324;
		public static final int ls_tag_explain=2131168325;
		public static final int ls_tag_folder=2131168326;
		public static final int ls_tag_paper=2131168327;
		public static final int ls_tag_ppt=2131168328;
		public static final int ls_tag_text=2131168329;
		public static final int ls_tag_video=2131168330;
		public static final int ls_tag_voice=2131168331;
		public static final int ls_talk_history_default=2131168332;
		public static final int ls_task_bg=2131168333;
		public static final int ls_task_topicn_btn=2131168334;
		public static final int ls_task_topicn_btn_selected=2131168335;
		public static final int ls_teacher_logo=2131168336;
		public static final int ls_teacher_review_img=2131168337;
		public static final int ls_teaching=2131168338;
		public static final int ls_teaching_courseware_btn=2131168339;
		public static final int ls_teaching_manage=2131168340;
		public static final int ls_teaching_material_btn=2131168341;
		public static final int ls_title_action_bg=2131168342;
		public static final int ls_title_below=2131168343;
		public static final int ls_title_right_bg=2131168344;
		public static final int ls_to_raz=2131168345;
		public static final int ls_today_course_icon=2131168346;
		public static final int ls_top_left=2131168347;
		public static final int ls_top_right=2131168348;
		public static final int ls_trans=2131168349;
		public static final int ls_tv_play_change_device=2131168350;
		public static final int ls_tv_play_devide_bg=2131168351;
		public static final int ls_tv_play_left_slide=2131168352;
		public static final int ls_tv_play_quit=2131168353;
		public static final int ls_tv_play_right_slide=2131168354;
		public static final int ls_type_frequency=2131168355;
		public static final int ls_type_frequency_bg=2131168356;
		public static final int ls_upload_again_btn=2131168357;
		  public static final int ls_homepage_market_centre_card_phone=2131167945;
		  public static final int ls_homepage_message_icon=2131167946;
		  public static final int ls_homepage_metronome_card=2131167947;
		  public static final int ls_homepage_metronome_card_phone=2131167948;
		  public static final int ls_homepage_metronome_icon=2131167949;
		  public static final int ls_homepage_my_class_card=2131167950;
		  public static final int ls_homepage_my_class_card_phone=2131167951;
		  public static final int ls_homepage_my_class_icon=2131167952;
		  public static final int ls_homepage_record_show_icon=2131167953;
		  public static final int ls_homepage_school_dynamic_card=2131167954;
		  public static final int ls_homepage_school_dynamic_card_phone=2131167955;
		  public static final int ls_homepage_school_dynamic_icon=2131167956;
		  public static final int ls_homepage_today_course_card=2131167957;
		  public static final int ls_homepage_today_course_card_phone=2131167958;
		  public static final int ls_homepage_today_course_icon=2131167959;
		  public static final int ls_homepage_user_management_card=2131167960;
		  public static final int ls_homepage_user_management_card_phone=2131167961;
		  public static final int ls_homepage_user_management_icon=2131167962;
		  public static final int ls_homepage_whitebg_admin=2131167963;
		  public static final int ls_homepage_whitebg_admin_pad=2131167964;
        public static final int ls_upload_btn=0x7f070c66;
        public static final int ls_user=0x7f070c67;
        public static final int ls_user_management=0x7f070c68;
        public static final int ls_userinfo_gender_boy=0x7f070c69;
        public static final int ls_userinfo_gender_girl=0x7f070c6a;
        public static final int ls_verification_addphone_code=0x7f070c6b;
        public static final int ls_verification_code=0x7f070c6c;
        public static final int ls_video_back=0x7f070c6d;
        public static final int ls_video_play=0x7f070c6e;
        public static final int ls_video_play_horizonta=0x7f070c6f;
        public static final int ls_video_play_vertical=0x7f070c70;
        public static final int ls_video_slider_thumb=0x7f070c71;
        public static final int ls_video_tool_point_a=0x7f070c72;
        public static final int ls_video_tool_point_b=0x7f070c73;
        public static final int ls_video_toor_ab_loop_n=0x7f070c74;
        public static final int ls_video_toor_ab_loop_s=0x7f070c75;
        public static final int ls_video_toor_mirro=0x7f070c76;
        public static final int ls_video_toor_mirro_n=0x7f070c77;
        public static final int ls_video_toor_mirro_p=0x7f070c78;
        public static final int ls_video_toor_more=0x7f070c79;
        public static final int ls_video_toor_tv_play=0x7f070c7a;
        public static final int ls_view_bg=0x7f070c7b;
        public static final int ls_voice_dubing_btn=0x7f070c7c;
        public static final int ls_voice_icon=0x7f070c7d;
        public static final int ls_voice_one=0x7f070c7e;
        public static final int ls_voice_shape_one=0x7f070c7f;
        public static final int ls_voice_shape_three=0x7f070c80;
        public static final int ls_voice_shape_two=0x7f070c81;
        public static final int ls_voice_three=0x7f070c82;
        public static final int ls_voice_two=0x7f070c83;
        public static final int ls_warning=0x7f070c84;
        public static final int ls_warning_phone=0x7f070c85;
        public static final int ls_warning_wx=0x7f070c86;
        public static final int ls_warning_wx_disable=0x7f070c87;
        public static final int ls_watch_again_btn=0x7f070c88;
        public static final int ls_weixin_btn=0x7f070c89;
        public static final int ls_white_8=0x7f070c8b;
        public static final int ls_white_all=0x7f070c8c;
        public static final int ls_white_bg=0x7f070c8d;
        public static final int ls_white_bound=0x7f070c8e;
        public static final int ls_white_bound_3=0x7f070c8f;
        public static final int ls_white_bound_alpha=0x7f070c90;
        public static final int ls_white_bound_shape=0x7f070c91;
        public static final int ls_white_trans_8=0x7f070c92;
        public static final int ls_word_default_teaching_material_icon=0x7f070c93;
        public static final int ls_work=0x7f070c94;
        public static final int ls_work_clock_tag=0x7f070c95;
        public static final int ls_yellow_bg=0x7f070c96;
        public static final int male=0x7f070c98;
        public static final int manage_switch=0x7f070c99;
        public static final int math_ls_auto_learn=0x7f070c9b;
        public static final int math_ls_homepage_assign_icon=0x7f070c9c;
        public static final int math_ls_homepage_content_icon=0x7f070c9d;
        public static final int math_ls_homepage_today_course_card=0x7f070c9e;
        public static final int math_ls_homepage_today_course_card_phone=0x7f070c9f;
        public static final int math_ls_hulala=0x7f070ca0;
        public static final int math_ls_material_btn=0x7f070ca1;
        public static final int math_ls_qpxt=0x7f070ca2;
        public static final int math_ls_teaching_courseware_btn=0x7f070ca3;
        public static final int menu=0x7f070ca4;
        public static final int metronome_decrease_selector=0x7f070ca9;
        public static final int metronome_increase_selector=0x7f070caa;
        public static final int metronome_paihao_item_bg=0x7f070cab;
        public static final int mic_n=0x7f070cac;
        public static final int mic_p=0x7f070cad;
        public static final int milk_forshow_bg=0x7f070cae;
        public static final int mini_ele_all_school=0x7f070cb0;
        public static final int mini_ele_all_school_phone=0x7f070cb1;
        public static final int mini_ele_all_subject=0x7f070cb2;
        public static final int mini_ele_all_subject_phone=0x7f070cb3;
        public static final int mini_ele_campus_blue=0x7f070cb4;
        public static final int mini_ele_campus_blue_phone=0x7f070cb5;
        public static final int mini_ele_campus_green=0x7f070cb6;
        public static final int mini_ele_campus_green_phone=0x7f070cb7;
        public static final int mini_ele_campus_red=0x7f070cb8;
        public static final int mini_ele_campus_red_phone=0x7f070cb9;
        public static final int mini_ele_campus_yellow=0x7f070cba;
        public static final int mini_ele_campus_yellow_phone=0x7f070cbb;
        public static final int mini_ele_subject=0x7f070cbc;
        public static final int mini_ele_subject_phone=0x7f070cbd;
        public static final int model_ls_homepage_assign_card=0x7f070cc9;
        public static final int model_ls_homepage_assign_card_phone=0x7f070cca;
        public static final int model_ls_homepage_assign_icon=0x7f070ccb;
        public static final int model_ls_homepage_content_card=0x7f070ccc;
        public static final int model_ls_homepage_content_card_phone=0x7f070ccd;
        public static final int model_ls_homepage_content_icon=0x7f070cce;
        public static final int model_ls_homepage_listen_card=0x7f070ccf;
        public static final int model_ls_homepage_listen_card_phone=0x7f070cd0;
        public static final int model_ls_homepage_listen_icon=0x7f070cd1;
        public static final int model_ls_homepage_my_class_card=0x7f070cd2;
        public static final int model_ls_homepage_my_class_card_phone=0x7f070cd3;
        public static final int model_ls_homepage_school_dynamic_card=0x7f070cd4;
        public static final int model_ls_homepage_school_dynamic_card_phone=0x7f070cd5;
        public static final int model_ls_homepage_today_course_card=0x7f070cd6;
        public static final int model_ls_homepage_today_course_card_phone=0x7f070cd7;
        public static final int moral_education_ls_homepage_assign_icon=0x7f070cd8;
        public static final int moral_education_ls_homepage_content_icon=0x7f070cd9;
        public static final int moral_education_ls_homepage_today_course_card=0x7f070cda;
        public static final int moral_education_ls_homepage_today_course_card_phone=0x7f070cdb;
        public static final int msg_recv_audio=0x7f070cdc;
        public static final int msg_recv_audio01=0x7f070cdd;
        public static final int msg_recv_audio02=0x7f070cde;
        public static final int music_icon_practice=0x7f070ce2;
        public static final int music_ls_auto_learn=0x7f070ce3;
        public static final int music_ls_books_area_admin=0x7f070ce4;
        public static final int music_ls_homepage_assign_card=0x7f070ce5;
        public static final int music_ls_homepage_assign_card_phone=0x7f070ce6;
        public static final int music_ls_homepage_assign_icon=0x7f070ce7;
        public static final int music_ls_homepage_content_card=0x7f070ce8;
        public static final int music_ls_homepage_content_card_phone=0x7f070ce9;
        public static final int music_ls_homepage_content_icon=0x7f070cea;
        public static final int music_ls_homepage_integral_icon=0x7f070ceb;
        public static final int music_ls_homepage_listen_card=0x7f070cec;
        public static final int music_ls_homepage_listen_card_phone=0x7f070ced;
        public static final int music_ls_homepage_listen_icon=0x7f070cee;
        public static final int music_ls_homepage_message_icon=0x7f070cef;
        public static final int music_ls_homepage_my_class_card=0x7f070cf0;
        public static final int music_ls_homepage_my_class_card_phone=0x7f070cf1;
        public static final int music_ls_homepage_my_class_icon=0x7f070cf2;
        public static final int music_ls_homepage_record_show_icon=0x7f070cf3;
        public static final int music_ls_homepage_school_dynamic_card=0x7f070cf4;
        public static final int music_ls_homepage_school_dynamic_card_phone=0x7f070cf5;
        public static final int music_ls_homepage_school_dynamic_icon=0x7f070cf6;
        public static final int music_ls_homepage_today_course_card=0x7f070cf7;
        public static final int music_ls_homepage_today_course_card_phone=0x7f070cf8;
        public static final int music_ls_homepage_today_course_icon=0x7f070cf9;
        public static final int music_ls_homepage_user_management_icon=0x7f070cfa;
        public static final int music_ls_icon_read_speak=0x7f070cfb;
        public static final int music_ls_listen_area=0x7f070cfc;
        public static final int music_ls_material_mine=0x7f070cfd;
        public static final int music_ls_material_school=0x7f070cfe;
        public static final int music_ls_play_solo_n_btn=0x7f070cff;
        public static final int music_ls_play_solo_p_btn=0x7f070d00;
        public static final int music_ls_student_answer=0x7f070d01;
        public static final int music_ls_student_answer_n=0x7f070d02;
        public static final int music_ls_student_answer_n_selected=0x7f070d03;
        public static final int music_ls_student_answer_p_selected=0x7f070d04;
        public static final int music_ls_student_answer_selected=0x7f070d05;
        public static final int music_ls_tag_collection=0x7f070d06;
        public static final int music_ls_teaching=0x7f070d07;
        public static final int music_ls_teaching_material_btn=0x7f070d08;
        public static final int ng_end_date_bg=0x7f070d15;
        public static final int normal_gray_bg_shape=0x7f070d49;
        public static final int opw_arrange_course=0x7f070d57;
        public static final int page_turning_point_seekbar_style=0x7f070d59;
        public static final int page_turning_seekbar_round_bg=0x7f070d5a;
        public static final int pendant_head_portrait=0x7f070d5b;
        public static final int photography_ls_homepage_assign_card=0x7f070d5c;
        public static final int photography_ls_homepage_assign_card_phone=0x7f070d5d;
        public static final int photography_ls_homepage_assign_icon=0x7f070d5e;
        public static final int photography_ls_homepage_content_card=0x7f070d5f;
        public static final int photography_ls_homepage_content_card_phone=0x7f070d60;
        public static final int photography_ls_homepage_content_icon=0x7f070d61;
        public static final int photography_ls_homepage_my_class_card=0x7f070d62;
        public static final int photography_ls_homepage_my_class_card_phone=0x7f070d63;
        public static final int photography_ls_homepage_school_dynamic_card=0x7f070d64;
        public static final int photography_ls_homepage_school_dynamic_card_phone=0x7f070d65;
        public static final int photography_ls_homepage_today_course_card=0x7f070d66;
        public static final int photography_ls_homepage_today_course_card_phone=0x7f070d67;
        public static final int photoshow_back=0x7f070d69;
        public static final int photoshow_btn_bg=0x7f070d6a;
        public static final int photoshow_btn_bg_nine=0x7f070d6b;
        public static final int photoshow_read_fold=0x7f070d6c;
        public static final int photoshow_read_unfold=0x7f070d6d;
        public static final int physics_ls_homepage_assign_icon=0x7f070d6e;
        public static final int physics_ls_homepage_content_icon=0x7f070d6f;
        public static final int physics_ls_homepage_today_course_card=0x7f070d70;
        public static final int physics_ls_homepage_today_course_card_phone=0x7f070d71;
        public static final int pianoforte_ls_homepage_assign_icon=0x7f070d72;
        public static final int pianoforte_ls_homepage_content_icon=0x7f070d73;
        public static final int pianoforte_ls_homepage_my_class_card=0x7f070d74;
        public static final int pianoforte_ls_homepage_my_class_card_phone=0x7f070d75;
        public static final int pianoforte_ls_homepage_school_dynamic_card=0x7f070d76;
        public static final int pianoforte_ls_homepage_school_dynamic_card_phone=0x7f070d77;
        public static final int pianoforte_ls_homepage_today_course_card=0x7f070d78;
        public static final int pianoforte_ls_homepage_today_course_card_phone=0x7f070d79;
        public static final int piccolor=0x7f070d7a;
        public static final int preschool_ls_homepage_assign_icon=0x7f070d7f;
        public static final int preschool_ls_homepage_content_icon=0x7f070d80;
        public static final int preschool_ls_homepage_my_class_card=0x7f070d81;
        public static final int preschool_ls_homepage_my_class_card_phone=0x7f070d82;
        public static final int preschool_ls_homepage_today_course_card=0x7f070d83;
        public static final int preschool_ls_homepage_today_course_card_phone=0x7f070d84;
        public static final int preside_ls_homepage_my_class_card=0x7f070d85;
        public static final int preside_ls_homepage_my_class_card_phone=0x7f070d86;
        public static final int preside_ls_homepage_school_dynamic_card=0x7f070d87;
        public static final int preside_ls_homepage_school_dynamic_card_phone=0x7f070d88;
        public static final int preside_ls_homepage_today_course_card=0x7f070d89;
        public static final int preside_ls_homepage_today_course_card_phone=0x7f070d8a;
        public static final int program_icon_practice=0x7f070d8c;
        public static final int program_ls_auto_learn=0x7f070d8d;
        public static final int program_ls_books_area_admin=0x7f070d8e;
        public static final int program_ls_homepage_assign_icon=0x7f070d8f;
        public static final int program_ls_homepage_content_icon=0x7f070d90;
        public static final int program_ls_homepage_my_class_card=0x7f070d91;
        public static final int program_ls_homepage_my_class_card_phone=0x7f070d92;
        public static final int program_ls_homepage_school_dynamic_card=0x7f070d93;
        public static final int program_ls_homepage_school_dynamic_card_phone=0x7f070d94;
        public static final int program_ls_homepage_today_course_card=0x7f070d95;
        public static final int program_ls_homepage_today_course_card_phone=0x7f070d96;
        public static final int program_ls_teaching=0x7f070d97;
        public static final int progress_bar_icon_play=0x7f070d98;
        public static final int progress_bar_icon_suspended=0x7f070d99;
        public static final int progress_big=0x7f070d9a;
        public static final int progress_loading=0x7f070d9c;
        public static final int progress_small=0x7f070d9e;
        public static final int progressradius=0x7f070da3;
        public static final int psychology_ls_homepage_assign_icon=0x7f070da4;
        public static final int psychology_ls_homepage_content_icon=0x7f070da5;
        public static final int psychology_ls_homepage_listen_icon=0x7f070da6;
        public static final int psychology_ls_homepage_my_class_card=0x7f070da7;
        public static final int psychology_ls_homepage_my_class_card_phone=0x7f070da8;
        public static final int psychology_ls_homepage_school_dynamic_card=0x7f070da9;
        public static final int psychology_ls_homepage_school_dynamic_card_phone=0x7f070daa;
        public static final int psychology_ls_homepage_today_course_card=0x7f070dab;
        public static final int psychology_ls_homepage_today_course_card_phone=0x7f070dac;
        public static final int psychology_ls_homepage_user_management_icon=0x7f070dad;
        public static final int public_school_notice_bg=0x7f070daf;
        public static final int question_pic=0x7f070db3;
        public static final int radio_btn_style1=0x7f070db4;
        public static final int record_anim=0x7f070db6;
        public static final int redarrow=0x7f070dc9;
        public static final int right_rec_half_circle_white=0x7f070dcc;
        public static final int robot_icon_practice=0x7f070dcd;
        public static final int robot_ls_books_area_admin=0x7f070dce;
        public static final int robot_ls_homepage_assign_icon=0x7f070dcf;
        public static final int robot_ls_homepage_content_icon=0x7f070dd0;
        public static final int robot_ls_homepage_my_class_card=0x7f070dd1;
        public static final int robot_ls_homepage_my_class_card_phone=0x7f070dd2;
        public static final int robot_ls_homepage_school_dynamic_card=0x7f070dd3;
        public static final int robot_ls_homepage_school_dynamic_card_phone=0x7f070dd4;
        public static final int robot_ls_homepage_today_course_card=0x7f070dd5;
        public static final int robot_ls_homepage_today_course_card_phone=0x7f070dd6;
        public static final int robot_ls_teaching=0x7f070dd7;
        public static final int round_corner=0x7f070ddc;
        public static final int round_corner_stroke=0x7f070ddd;
        public static final int round_corner_textview=0x7f070dde;
        public static final int roundrect_top_white=0x7f070ddf;
        public static final int roundrect_top_white_alpha=0x7f070de0;
        public static final int russian_ls_homepage_today_course_card=0x7f070de1;
        public static final int russian_ls_homepage_today_course_card_phone=0x7f070de2;
        public static final int science_ls_homepage_assign_icon=0x7f070de5;
        public static final int science_ls_homepage_content_icon=0x7f070de6;
        public static final int science_ls_homepage_my_class_card=0x7f070de7;
        public static final int science_ls_homepage_my_class_card_phone=0x7f070de8;
        public static final int science_ls_homepage_today_course_card=0x7f070de9;
        public static final int science_ls_homepage_today_course_card_phone=0x7f070dea;
        public static final int scientific_ls_homepage_assign_icon=0x7f070deb;
        public static final int scientific_ls_homepage_content_icon=0x7f070dec;
        public static final int scientific_ls_homepage_listen_icon=0x7f070ded;
        public static final int scientific_ls_homepage_my_class_card=0x7f070dee;
        public static final int scientific_ls_homepage_my_class_card_phone=0x7f070def;
        public static final int scientific_ls_homepage_school_dynamic_card=0x7f070df0;
        public static final int scientific_ls_homepage_school_dynamic_card_phone=0x7f070df1;
        public static final int scientific_ls_homepage_today_course_card=0x7f070df2;
        public static final int scientific_ls_homepage_today_course_card_phone=0x7f070df3;
        public static final int scientific_ls_homepage_user_management_icon=0x7f070df4;
        public static final int screen_mode_large=0x7f070df5;
        public static final int screen_mode_small=0x7f070df6;
        public static final int select_circle_bg=0x7f070dfd;
        public static final int select_give_point_text_1=0x7f070dfe;
        public static final int select_thumb_seekbar=0x7f070e00;
        public static final int selecttheme=0x7f070e01;
        public static final int shape_blue_dotted_line=0x7f070e07;
        public static final int shape_blue_stroke_white_bg=0x7f070e08;
        public static final int shape_book_selected=0x7f070e09;
        public static final int shape_book_unselected=0x7f070e0a;
        public static final int shape_dialog_cancel_btn=0x7f070e0f;
        public static final int shape_ng_lesson_title=0x7f070e10;
        public static final int shape_page_num_bg=0x7f070e11;
        public static final int shape_page_switch=0x7f070e12;
        public static final int shape_ring_back_btn_bg=0x7f070e13;
        public static final int shape_ring_checked_bg=0x7f070e14;
        public static final int shape_ring_unchecked_bg=0x7f070e15;
        public static final int shape_seekbar_btn=0x7f070e17;
        public static final int shape_seekbar_white_point=0x7f070e18;
        public static final int shape_stroke_round_grey=0x7f070e19;
        public static final int shape_stroke_round_theme=0x7f070e1a;
        public static final int shape_switch_selected=0x7f070e1c;
        public static final int shape_switch_unselected=0x7f070e1d;
        public static final int shape_user_follow=0x7f070e20;
        public static final int shape_white_9px_bg=0x7f070e21;
        public static final int sinology_ls_course_manage_icon=0x7f070e27;
        public static final int sinology_ls_homepage_assign_card=0x7f070e28;
        public static final int sinology_ls_homepage_assign_card_phone=0x7f070e29;
        public static final int sinology_ls_homepage_assign_icon=0x7f070e2a;
        public static final int sinology_ls_homepage_class_icon=0x7f070e2b;
        public static final int sinology_ls_homepage_content_card=0x7f070e2c;
        public static final int sinology_ls_homepage_content_card_phone=0x7f070e2d;
        public static final int sinology_ls_homepage_content_icon=0x7f070e2e;
        public static final int sinology_ls_homepage_integral_icon=0x7f070e2f;
        public static final int sinology_ls_homepage_listen_card=0x7f070e30;
        public static final int sinology_ls_homepage_listen_card_phone=0x7f070e31;
        public static final int sinology_ls_homepage_listen_icon=0x7f070e32;
        public static final int sinology_ls_homepage_message_icon=0x7f070e33;
        public static final int sinology_ls_homepage_my_class_card=0x7f070e34;
        public static final int sinology_ls_homepage_my_class_card_phone=0x7f070e35;
        public static final int sinology_ls_homepage_my_class_icon=0x7f070e36;
        public static final int sinology_ls_homepage_record_show_icon=0x7f070e37;
        public static final int sinology_ls_homepage_school_dynamic_card=0x7f070e38;
        public static final int sinology_ls_homepage_school_dynamic_card_phone=0x7f070e39;
        public static final int sinology_ls_homepage_school_dynamic_icon=0x7f070e3a;
        public static final int sinology_ls_homepage_today_course_card=0x7f070e3b;
        public static final int sinology_ls_homepage_today_course_card_phone=0x7f070e3c;
        public static final int sinology_ls_homepage_today_course_icon=0x7f070e3d;
        public static final int sinology_ls_homepage_user_management_icon=0x7f070e3e;
        public static final int sinology_ls_super_admin_homepage_content_icon=0x7f070e3f;
        public static final int skill_ls_course_manage_icon=0x7f070e40;
        public static final int skill_ls_homepage_assign_card=0x7f070e41;
        public static final int skill_ls_homepage_assign_card_phone=0x7f070e42;
        public static final int skill_ls_homepage_assign_icon=0x7f070e43;
        public static final int skill_ls_homepage_class_icon=0x7f070e44;
        public static final int skill_ls_homepage_content_card=0x7f070e45;
        public static final int skill_ls_homepage_content_card_phone=0x7f070e46;
        public static final int skill_ls_homepage_content_icon=0x7f070e47;
        public static final int skill_ls_homepage_integral_icon=0x7f070e48;
        public static final int skill_ls_homepage_listen_card=0x7f070e49;
        public static final int skill_ls_homepage_listen_card_phone=0x7f070e4a;
        public static final int skill_ls_homepage_listen_icon=0x7f070e4b;
        public static final int skill_ls_homepage_message_icon=0x7f070e4c;
        public static final int skill_ls_homepage_my_class_card=0x7f070e4d;
        public static final int skill_ls_homepage_my_class_card_phone=0x7f070e4e;
        public static final int skill_ls_homepage_my_class_icon=0x7f070e4f;
        public static final int skill_ls_homepage_record_show_icon=0x7f070e50;
        public static final int skill_ls_homepage_school_dynamic_card=0x7f070e51;
        public static final int skill_ls_homepage_school_dynamic_card_phone=0x7f070e52;
        public static final int skill_ls_homepage_school_dynamic_icon=0x7f070e53;
        public static final int skill_ls_homepage_today_course_card=0x7f070e54;
        public static final int skill_ls_homepage_today_course_card_phone=0x7f070e55;
        public static final int skill_ls_homepage_today_course_icon=0x7f070e56;
        public static final int skill_ls_homepage_user_management_icon=0x7f070e57;
        public static final int skill_ls_super_admin_homepage_content_icon=0x7f070e58;
        public static final int sl_bg_rb_1=0x7f070eb9;
        public static final int sl_textcolor_rb_1=0x7f070eba;
        public static final int songlibrary_bgm_bg=0x7f070ec2;
        public static final int sort=0x7f070ec3;
        public static final int spanish_ls_homepage_today_course_card=0x7f070ec4;
        public static final int spanish_ls_homepage_today_course_card_phone=0x7f070ec5;
        public static final int spanish_ls_listen_area=0x7f070ec6;
        public static final int special_education_ls_homepage_assign_icon=0x7f070ec7;
        public static final int special_education_ls_homepage_content_icon=0x7f070ec8;
        public static final int special_education_ls_homepage_listen_card=0x7f070ec9;
        public static final int special_education_ls_homepage_listen_card_phone=0x7f070eca;
        public static final int special_education_ls_homepage_listen_icon=0x7f070ecb;
        public static final int special_education_ls_homepage_my_class_card=0x7f070ecc;
        public static final int special_education_ls_homepage_my_class_card_phone=0x7f070ecd;
        public static final int special_education_ls_homepage_school_dynamic_card=0x7f070ece;
        public static final int special_education_ls_homepage_school_dynamic_card_phone=0x7f070ecf;
        public static final int special_education_ls_homepage_today_course_card=0x7f070ed0;
        public static final int special_education_ls_homepage_today_course_card_phone=0x7f070ed1;
        public static final int speech_ls_auto_learn=0x7f070ed2;
        public static final int speech_ls_books_area_admin=0x7f070ed3;
        public static final int speech_ls_homepage_assign_card=0x7f070ed4;
        public static final int speech_ls_homepage_assign_card_phone=0x7f070ed5;
        public static final int speech_ls_homepage_assign_icon=0x7f070ed6;
        public static final int speech_ls_homepage_content_card=0x7f070ed7;
        public static final int speech_ls_homepage_content_card_phone=0x7f070ed8;
        private drawable() {}

        public static final int speech_ls_homepage_content_icon = 2131168985;
        public static final int speech_ls_homepage_listen_card = 2131168986;
        public static final int speech_ls_homepage_listen_card_phone = 2131168987;
        public static final int speech_ls_homepage_listen_icon = 2131168988;
        public static final int speech_ls_homepage_my_class_card = 2131168989;
        public static final int speech_ls_homepage_my_class_card_phone = 2131168990;
        public static final int speech_ls_homepage_my_class_icon = 2131168991;
        public static final int speech_ls_homepage_school_dynamic_card = 2131168992;
        public static final int speech_ls_homepage_school_dynamic_card_phone = 2131168993;
        public static final int speech_ls_homepage_school_dynamic_icon = 2131168994;
        public static final int speech_ls_homepage_today_course_card = 2131168995;
        public static final int speech_ls_homepage_today_course_card_phone = 2131168996;
        public static final int speech_ls_homepage_today_course_icon = 2131168997;
        public static final int speech_ls_listen_area = 2131168998;
        public static final int speech_ls_teaching = 2131168999;
        public static final int stamina_ls_homepage_assign_icon = 2131169078;
        public static final int stamina_ls_homepage_content_icon = 2131169079;
        public static final int stamina_ls_homepage_listen_icon = 2131169080;
        public static final int stamina_ls_homepage_my_class_card = 2131169081;
        public static final int stamina_ls_homepage_my_class_card_phone = 2131169082;
        public static final int stamina_ls_homepage_school_dynamic_card = 2131169083;
        public static final int stamina_ls_homepage_school_dynamic_card_phone = 2131169084;
        public static final int stamina_ls_homepage_today_course_card = 2131169085;
        public static final int stamina_ls_homepage_today_course_card_phone = 2131169086;
        public static final int stamina_ls_homepage_user_management_icon = 2131169087;
        public static final int student_level_processbar = 2131169088;
        public static final int student_level_progressbartwo = 2131169089;
        public static final int student_selected = 2131169090;
        public static final int student_unselect = 2131169091;
        public static final int style_seekbar_audio_play = 2131169093;
        public static final int style_user_role_selector = 2131169094;
        public static final int subject_switch = 2131169095;
        public static final int switch_btn = 2131169096;
        public static final int tab_bg_word_normal = 2131169097;
        public static final int tab_bg_word_selected = 2131169098;
        public static final int taekwondo_ls_homepage_assign_icon = 2131169103;
        public static final int taekwondo_ls_homepage_content_icon = 2131169104;
        public static final int taekwondo_ls_homepage_my_class_card = 2131169105;
        public static final int taekwondo_ls_homepage_my_class_card_phone = 2131169106;
        public static final int taekwondo_ls_homepage_school_dynamic_card = 2131169107;
        public static final int taekwondo_ls_homepage_school_dynamic_card_phone = 2131169108;
        public static final int taekwondo_ls_homepage_today_course_card = 2131169109;
        public static final int taekwondo_ls_homepage_today_course_card_phone = 2131169110;
        public static final int tag_course_collection = 2131169111;
        public static final int tag_words_have_added = 2131169112;
        public static final int tag_words_have_learned = 2131169113;
        public static final int tb_munion_icon = 2131169114;
        public static final int teacher_ls_homepage_today_course_card = 2131169116;
        public static final int teacher_ls_homepage_today_course_card_phone = 2131169117;
        public static final int teacher_selected = 2131169118;
        public static final int teacher_unselect = 2131169119;
        public static final int tennis_ls_homepage_assign_card = 2131169120;
        public static final int tennis_ls_homepage_assign_card_phone = 2131169121;
        public static final int tennis_ls_homepage_assign_icon = 2131169122;
        public static final int tennis_ls_homepage_content_card = 2131169123;
        public static final int tennis_ls_homepage_content_card_phone = 2131169124;
        public static final int tennis_ls_homepage_content_icon = 2131169125;
        public static final int tennis_ls_homepage_my_class_card = 2131169126;
        public static final int tennis_ls_homepage_my_class_card_phone = 2131169127;
        public static final int tennis_ls_homepage_my_class_icon = 2131169128;
        public static final int tennis_ls_homepage_school_dynamic_card = 2131169129;
        public static final int tennis_ls_homepage_school_dynamic_card_phone = 2131169130;
        public static final int tennis_ls_homepage_today_course_card = 2131169131;
        public static final int tennis_ls_homepage_today_course_card_phone = 2131169132;
        public static final int tennis_ls_homepage_today_course_icon = 2131169133;
        public static final int text_round_bottom_left = 2131169134;
        public static final int text_round_bottom_left_blue = 2131169135;
        public static final int text_round_bottom_right = 2131169136;
        public static final int text_round_bottom_right_blue = 2131169137;
        public static final int text_round_top_left = 2131169138;
        public static final int text_round_top_left_blue = 2131169139;
        public static final int text_round_top_right = 2131169140;
        public static final int text_round_top_right_blue = 2131169141;
        public static final int textfield_meter_speed_bg = 2131169142;
        public static final int thai_language_ls_homepage_today_course_card = 2131169143;
        public static final int thai_language_ls_homepage_today_course_card_phone = 2131169144;
        public static final int theme_full_fillet_rectangle_bg = 2131169145;
        public static final int theme_progress = 2131169146;
        public static final int theme_round_rect_bg = 2131169147;
        public static final int title_tab_bg = 2131169153;
        public static final int title_tab_bg_phone = 2131169154;
        public static final int titlebar_back_icon = 2131169155;
        public static final int top_rec_half_circle_qing = 2131169159;
        public static final int top_rec_half_circle_white = 2131169160;
        public static final int top_user_info_qing = 2131169161;
        public static final int usa_chinese_ls_homepage_today_course_card = 2131169221;
        public static final int usa_chinese_ls_homepage_today_course_card_phone = 2131169222;
        public static final int user_head = 2131169224;
        public static final int user_login_qq = 2131169225;
        public static final int user_login_wechat = 2131169226;
        public static final int user_progress_bar_style = 2131169227;
        public static final int video_dubbing_duration_progress_bg = 2131169230;
        public static final int view_bg = 2131169235;
        public static final int wdirector_ls_homepage_assign_card = 2131169251;
        public static final int wdirector_ls_homepage_assign_card_phone = 2131169252;
        public static final int wdirector_ls_homepage_assign_icon = 2131169253;
        public static final int wdirector_ls_homepage_content_card = 2131169254;
        public static final int wdirector_ls_homepage_content_card_phone = 2131169255;
        public static final int wdirector_ls_homepage_content_icon = 2131169256;
        public static final int wdirector_ls_homepage_listen_card = 2131169257;
        public static final int wdirector_ls_homepage_listen_card_phone = 2131169258;
        public static final int wdirector_ls_homepage_listen_icon = 2131169259;
        public static final int wdirector_ls_homepage_my_class_card = 2131169260;
        public static final int wdirector_ls_homepage_my_class_card_phone = 2131169261;
        public static final int wdirector_ls_homepage_school_dynamic_card = 2131169262;
        public static final int wdirector_ls_homepage_school_dynamic_card_phone = 2131169263;
        public static final int wdirector_ls_homepage_today_course_card = 2131169264;
        public static final int wdirector_ls_homepage_today_course_card_phone = 2131169265;
        public static final int white_board_index_bg = 2131169268;
        public static final int white_board_seekbar_round_bg = 2131169269;
        public static final int white_board_seekbar_style = 2131169270;
        public static final int white_board_thumb_seekbar = 2131169271;
        public static final int white_roundrect_bg = 2131169273;
        public static final int whiteboard_vertical_bg = 2131169274;
        public static final int word_btn_change_book = 2131169275;
        public static final int word_ele_book_name = 2131169276;
        public static final int word_ele_crown = 2131169277;
        public static final int word_ele_word = 2131169278;
        public static final int word_list_btn = 2131169279;
        public static final int word_map_back = 2131169280;
        public static final int work_icon_creation = 2131169281;
        public static final int work_icon_ear = 2131169282;
        public static final int work_icon_questions = 2131169283;
        public static final int work_icon_read = 2131169284;
        public static final int work_icon_record = 2131169285;
        public static final int work_icon_video = 2131169286;
        public static final int work_icon_voice_dub = 2131169287;
        public static final int works_icon_pause = 2131169288;
        public static final int works_icon_play = 2131169289;
        public static final int yellow_roundrect_bg = 2131169291;
        public static final int yellow_roundrect_commit = 2131169292;
    }
    public static final class id {
        private id() {}

        public static final int fullscreen = 2131232647;
        public static final int left = 2131233358;
        public static final int margin = 2131234199;
        public static final int right = 2131234893;
        public static final int selected_view = 2131235286;
    }
    public static final class string {
        public static final int actor_button_bjnr = 2131689641;
        public static final int actor_button_content_category = 2131689642;
        public static final int actor_button_czkw = 2131689643;
        public static final int actor_button_dkkw = 2131689644;
        public static final int actor_button_fxkw = 2131689645;
        public static final int actor_button_gbkw = 2131689646;
        public static final int actor_button_htzzjc = 2131689647;
        public static final int actor_button_k_ben = 2131689648;
        public static final int actor_button_main_manage_read_area = 2131689649;
        public static final int actor_button_main_read_area_stu = 2131689650;
        public static final int actor_button_main_read_area_tea = 2131689651;
        public static final int actor_button_med = 2131689652;
        public static final int actor_button_medzy = 2131689653;
        public static final int actor_button_metrial_area = 2131689654;
        public static final int actor_button_practice = 2131689655;
        public static final int actor_button_qbnr = 2131689656;
        public static final int actor_button_sckb = 2131689657;
        public static final int actor_button_sskw = 2131689658;
        public static final int actor_button_teaching_material = 2131689659;
        public static final int actor_button_textbook = 2131689660;
        public static final int actor_button_xxqk = 2131689661;
        public static final int actor_button_y_du = 2131689662;
        public static final int actor_button_ydq = 2131689663;
        public static final int actor_button_ydsq = 2131689664;
        public static final int actor_button_zzjc = 2131689665;
        public static final int actor_button_zznr = 2131689666;
        public static final int actor_description_agc_content = 2131689667;
        public static final int actor_description_all_metrial_area = 2131689668;
        public static final int actor_description_bcmedhd = 2131689669;
        public static final int actor_description_bcmedhdkxx_enq_ios = 2131689670;
        public static final int actor_description_bczzxxhdss = 2131689671;
        public static final int actor_description_c_zuo_chuang_share = 2131689672;
        public static final int actor_description_can_only_finish_once_in_a_homework_cycle = 2131689673;
        public static final int actor_description_class_metrial_area = 2131689674;
        public static final int actor_description_content_all_visible = 2131689675;
        public static final int actor_description_create = 2131689676;
        public static final int actor_description_create_share = 2131689677;
        public static final int actor_description_creation_courseware = 2131689678;
        public static final int actor_description_dkkw = 2131689679;
        public static final int actor_description_dkkwz = 2131689680;
        public static final int actor_description_do_create_homework_multi_video_step_desc = 2131689681;
        public static final int actor_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131689682;
        public static final int actor_description_do_create_homework_step_desc = 2131689683;
        public static final int actor_description_do_create_homework_step_desc_enq_2ios = 2131689684;
        public static final int actor_description_do_practise_step_desc = 2131689685;
        public static final int actor_description_do_video_homework_multi_video_step_desc_enq_4ios = 2131689686;
        public static final int actor_description_do_video_homework_step_desc = 2131689687;
        public static final int actor_description_do_video_homework_step_desc_enq_2ios = 2131689688;
        public static final int actor_description_dqmymedzy = 2131689689;
        public static final int actor_description_dqxhqsrgkb_enq_ios = 2131689690;
        public static final int actor_description_dybxzkb = 2131689691;
        public static final int actor_description_fxkbdydq = 2131689692;
        public static final int actor_description_gbkw = 2131689693;
        public static final int actor_description_hbms_sub = 2131689694;
        public static final int actor_description_hdkbxsykw = 2131689695;
        public static final int actor_description_hqjc = 2131689696;
        public static final int actor_description_hqkw = 2131689697;
        public static final int actor_description_hqkwxh = 2131689698;
        public static final int actor_description_hqzzjc = 2131689699;
        public static final int actor_description_jcxxtst_enq_ios = 2131689700;
        public static final int actor_description_jcxxtst_enq_s = 2131689701;
        public static final int actor_description_jrxxfz_enq_ios = 2131689702;
        public static final int actor_description_jrxxfz_enq_s = 2131689703;
        public static final int actor_description_k_ben = 2131689704;
        public static final int actor_description_k_wen = 2131689705;
        public static final int actor_description_kbmc = 2131689706;
        public static final int actor_description_kbpx = 2131689707;
        public static final int actor_description_kwmc = 2131689708;
        public static final int actor_description_ljxxkwp_enq_ios = 2131689709;
        public static final int actor_description_ljxxkwp_enq_s = 2131689710;
        public static final int actor_description_manage_sppy = 2131689711;
        public static final int actor_description_med = 2131689712;
        public static final int actor_description_mtkws = 2131689713;
        public static final int actor_description_mtlxkws_sub = 2131689714;
        public static final int actor_description_mtlykws_sub = 2131689715;
        public static final int actor_description_mtmedkws_sub = 2131689716;
        public static final int actor_description_mtydkws_sub = 2131689717;
        public static final int actor_description_myself_creation = 2131689718;
        public static final int actor_description_practice = 2131689719;
        public static final int actor_description_practice_share = 2131689720;
        public static final int actor_description_qsrkbmc = 2131689721;
        public static final int actor_description_qsrkwmc = 2131689722;
        public static final int actor_description_qsrkwmcjxs = 2131689723;
        public static final int actor_description_qxtjmedyp = 2131689724;
        public static final int actor_description_s_pin_share = 2131689725;
        public static final int actor_description_sckb_shou = 2131689726;
        public static final int actor_description_share_lesson_enq_2s = 2131689727;
        public static final int actor_description_share_lesson_enq_3s = 2131689728;
        public static final int actor_description_share_product_enq_2s_tea = 2131689729;
        public static final int actor_description_share_product_enq_4s_tea = 2131689730;
        public static final int actor_description_srkbmc = 2131689731;
        public static final int actor_description_sskb = 2131689732;
        public static final int actor_description_study_auto = 2131689733;
        public static final int actor_description_tjkb = 2131689734;
        public static final int actor_description_y_du = 2131689735;
        public static final int actor_description_ydq = 2131689736;
        public static final int actor_description_ydsj = 2131689737;
        public static final int actor_description_zzsckb = 2131689738;
        public static final int actor_descritpion_read_area_manager = 2131689739;
        public static final int actor_do_video_homework_multi_video_step_desc = 2131689740;
        public static final int actor_enum_etasktype_listen = 2131689741;
        public static final int actor_enum_etasktype_practice = 2131689742;
        public static final int actor_enum_etasktype_read = 2131689743;
        public static final int actor_message_alt_before_share_book_to_friend_enq_2ios = 2131689744;
        public static final int actor_message_alt_book_sort_please_enter_book_num = 2131689745;
        public static final int actor_message_alt_can_not_get_information_or_none_has_audio = 2131689746;
        public static final int actor_message_alt_catagory_sort_please_enter_book_num = 2131689747;
        public static final int actor_message_alt_clear_cache = 2131689748;
        public static final int actor_message_alt_delete_book_success = 2131689749;
        public static final int actor_message_alt_delete_some_book_failed = 2131689750;
        public static final int actor_message_alt_finish_and_play_first_lesson = 2131689751;
        public static final int actor_message_alt_not_add_grinding_works = 2131689752;
        public static final int actor_message_alt_select_lesson_enq_ios = 2131689753;
        public static final int actor_message_alt_share_selected_content_to_collection_enq_2ios = 2131689754;
        public static final int actor_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131689755;
        public static final int actor_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131689756;
        public static final int actor_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131689757;
        public static final int actor_message_alt_story_view_load_story_failed = 2131689758;
        public static final int actor_message_bbhypbntjd = 2131689759;
        public static final int actor_message_dia_clear_all_bookmark = 2131689760;
        public static final int actor_message_dia_delete_select_book = 2131689761;
        public static final int actor_message_dia_delete_self_book_right = 2131689762;
        public static final int actor_message_dia_share_self_book_to = 2131689763;
        public static final int actor_message_dia_share_self_book_to_enq_s = 2131689764;
        public static final int actor_message_dia_show_current_num_input_book_new_num_enq_d = 2131689765;
        public static final int actor_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131689766;
        public static final int actor_message_dia_what_repeat_number = 2131689767;
        public static final int actor_message_dig_book_content = 2131689768;
        public static final int actor_message_dig_cache_clear_all_book_need_download_later_confirm = 2131689769;
        public static final int actor_message_dig_fxkbg = 2131689770;
        public static final int actor_message_dig_no_content_category_tip = 2131689771;
        public static final int actor_message_dig_share_book_to_enq_s = 2131689772;
        public static final int actor_message_dig_share_lesson_enq_2s = 2131689773;
        public static final int actor_message_dig_share_selected_content_to_user_enq_s = 2131689774;
        public static final int actor_message_dig_study_clock_note_way = 2131689775;
        public static final int actor_message_dig_study_clock_start_time_note = 2131689776;
        public static final int actor_message_dig_xzkw = 2131689777;
        public static final int actor_message_lesson_unsupport_record = 2131689778;
        public static final int actor_message_nocanscreen_one_more = 2131689779;
        public static final int actor_message_nocanscreen_one_one = 2131689780;
        public static final int actor_message_sxkwzyxkw = 2131689781;
        public static final int actor_message_tst_Textbook_shared_to_collection_enq_2ios = 2131689782;
        public static final int actor_message_tst_add_textbook = 2131689783;
        public static final int actor_message_tst_audio_can_only_added_for_grinding_ear = 2131689784;
        public static final int actor_message_tst_book_nonexistence_text_enq_s = 2131689785;
        public static final int actor_message_tst_book_open_fail_try_later = 2131689786;
        public static final int actor_message_tst_book_unsupport_evaluating = 2131689787;
        public static final int actor_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131689788;
        public static final int actor_message_tst_choose_textbook_failed = 2131689789;
        public static final int actor_message_tst_download_book_fail = 2131689790;
        public static final int actor_message_tst_download_book_fail_again = 2131689791;
        public static final int actor_message_tst_end_text_must_be_after_the_starting_text = 2131689792;
        public static final int actor_message_tst_exam_deleted_warning = 2131689793;
        public static final int actor_message_tst_get_book = 2131689794;
        public static final int actor_message_tst_get_read_area = 2131689795;
        public static final int actor_message_tst_gkwbbhypbntjdb = 2131689796;
        public static final int actor_message_tst_gkwbbhypbntjdm = 2131689797;
        public static final int actor_message_tst_hqkbxsykw = 2131689798;
        public static final int actor_message_tst_hqkwxx = 2131689799;
        public static final int actor_message_tst_hqzpszkb = 2131689800;
        public static final int actor_message_tst_hqzznr = 2131689801;
        public static final int actor_message_tst_input_bookName = 2131689802;
        public static final int actor_message_tst_input_right_book_num = 2131689803;
        public static final int actor_message_tst_lesson_has_not_exam = 2131689804;
        public static final int actor_message_tst_listen_homework_had_check_out = 2131689805;
        public static final int actor_message_tst_listen_read_homework_had_check_out = 2131689806;
        public static final int actor_message_tst_not_contain_audio_not_added_grinding_ears = 2131689807;
        public static final int actor_message_tst_not_contain_images_not_added_recording_job = 2131689808;
        public static final int actor_message_tst_not_selecte_lesson = 2131689809;
        public static final int actor_message_tst_please_choose_textbook = 2131689810;
        public static final int actor_message_tst_please_choose_textbook_first = 2131689811;
        public static final int actor_message_tst_record_screen_device_invalid = 2131689812;
        public static final int actor_message_tst_record_screen_device_not_support = 2131689813;
        public static final int actor_message_tst_record_screen_device_not_support_one = 2131689814;
        public static final int actor_message_tst_record_screen_device_not_support_one_ios = 2131689815;
        public static final int actor_message_tst_record_screen_sys_not_support = 2131689816;
        public static final int actor_message_tst_record_screen_version_low = 2131689817;
        public static final int actor_message_tst_record_screen_version_low_one = 2131689818;
        public static final int actor_message_tst_select_at_least_one_lesson = 2131689819;
        public static final int actor_message_tst_select_end_book = 2131689820;
        public static final int actor_message_tst_select_start_book = 2131689821;
        public static final int actor_message_tst_share_book = 2131689822;
        public static final int actor_message_tst_share_lesson = 2131689823;
        public static final int actor_message_tst_share_no_dubbing_book = 2131689824;
        public static final int actor_message_tst_share_no_read_book = 2131689825;
        public static final int actor_message_tst_share_nodebbing = 2131689826;
        public static final int actor_message_tst_share_onlydebbing = 2131689827;
        public static final int actor_message_tst_share_to_user_create_content_enq_s = 2131689828;
        public static final int actor_message_tst_share_to_user_create_content_ios = 2131689829;
        public static final int actor_message_tst_starting_text_must_be_before_the_end_text = 2131689830;
        public static final int actor_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 2131689831;
        public static final int actor_message_tst_the_type_does_not_support_grinding_ears = 2131689832;
        public static final int actor_message_tst_there_is_no_text_in_this_textbook_enq_ios = 2131689833;
        public static final int actor_message_tst_ypkjzntjwm = 2131689834;
        public static final int actor_message_zwgxzydkw = 2131689835;
        public static final int actor_nodata_message_content_class_content_stx = 2131689836;
        public static final int actor_nodata_message_content_content_manage_admin_stx = 2131689837;
        public static final int actor_nodata_message_content_content_manage_stx = 2131689838;
        public static final int actor_nodata_message_content_content_manage_tea_stx = 2131689839;
        public static final int actor_nodata_message_content_mine_creation_work_stx = 2131689840;
        public static final int actor_nodata_message_content_mine_no_creation_work_span_yet_admin = 2131689841;
        public static final int actor_nodata_message_content_mine_no_creation_work_span_yet_stu = 2131689842;
        public static final int actor_nodata_message_content_mine_no_creation_work_span_yet_tea = 2131689843;
        public static final int actor_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f0174;
        public static final int actor_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f0175;
        public static final int actor_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f0176;
        public static final int actor_nodata_message_content_no_explanation_work_yet = 0x7f0f0177;
        public static final int actor_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f0178;
        public static final int actor_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f0179;
        public static final int actor_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f017a;
        public static final int actor_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f017b;
        public static final int actor_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f017c;
        public static final int actor_nodata_message_content_no_homework_to_comment = 0x7f0f017d;
        public static final int actor_nodata_message_content_no_own_made_textbook_yet = 0x7f0f017e;
        public static final int actor_nodata_message_content_no_read_history_yet_admin = 0x7f0f017f;
        public static final int actor_nodata_message_content_no_read_history_yet_stu = 0x7f0f0180;
        public static final int actor_nodata_message_content_no_read_history_yet_tea = 0x7f0f0181;
        public static final int actor_nodata_message_content_no_record_work_yet = 0x7f0f0182;
        public static final int actor_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f0183;
        public static final int actor_nodata_message_content_online_no_creat_record_yet = 0x7f0f0184;
        public static final int actor_nodata_message_content_read_record_stx = 0x7f0f0185;
        public static final int actor_nodata_message_content_tea_no_creation_work_yet = 0x7f0f0186;
        public static final int actor_nodata_message_header_no_creation_work_yet = 0x7f0f0187;
        public static final int actor_nodata_message_header_no_creation_work_yet_tea = 0x7f0f0188;
        public static final int actor_nodata_message_header_no_own_made_textbook_yet = 0x7f0f0189;
        public static final int actor_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f018a;
        public static final int actor_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f018b;
        public static final int actor_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f018c;
        public static final int actor_nodata_message_header_tea_no_creation_work_yet = 0x7f0f018d;
        public static final int actor_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f018e;
        public static final int actor_title_assign_to_enq_ios = 0x7f0f018f;
        public static final int actor_title_content_category = 0x7f0f0190;
        public static final int actor_title_create_book = 0x7f0f0191;
        public static final int actor_title_create_product = 0x7f0f0192;
        public static final int actor_title_creation_courseware = 0x7f0f0193;
        public static final int actor_title_creative_zone = 0x7f0f0194;
        public static final int actor_title_cxyqbnrtj_enq_ios = 0x7f0f0195;
        public static final int actor_title_cxyqbnrtj_enq_s = 0x7f0f0196;
        public static final int actor_title_czznrtjd = 0x7f0f0197;
        public static final int actor_title_czznrtjd_enq_s = 0x7f0f0198;
        public static final int actor_title_czzp = 0x7f0f0199;
        public static final int actor_title_czzp_stu = 0x7f0f019a;
        public static final int actor_title_dfxkw_enq_2ios = 0x7f0f019b;
        public static final int actor_title_dfxkw_enq_3ios = 0x7f0f019c;
        public static final int actor_title_dig_srkwmc = 0x7f0f019d;
        public static final int actor_title_do_practice_enq_s = 0x7f0f019e;
        public static final int actor_title_do_practice_ios = 0x7f0f019f;
        public static final int actor_title_fxdydq = 0x7f0f01a0;
        public static final int actor_title_fxkb = 0x7f0f01a1;
        public static final int actor_title_fxkw = 0x7f0f01a2;
        public static final int actor_title_fxkw_enq_2ios = 0x7f0f01a3;
        public static final int actor_title_fxkw_enq_ios = 0x7f0f01a4;
        public static final int actor_title_jczzxtlynr = 0x7f0f01a5;
        public static final int actor_title_jzkb = 0x7f0f01a6;
        public static final int actor_title_jzkw = 0x7f0f01a7;
        public static final int actor_title_k_ben = 0x7f0f01a8;
        public static final int actor_title_l_xi = 0x7f0f01a9;
        public static final int actor_title_learning_situation_enq_ios = 0x7f0f01aa;
        public static final int actor_title_manager_metrial = 0x7f0f01ab;
        public static final int actor_title_med = 0x7f0f01ac;
        public static final int actor_title_myself_creation = 0x7f0f01ad;
        public static final int actor_title_qbnr = 0x7f0f01ae;
        public static final int actor_title_qbnrjglykj = 0x7f0f01af;
        public static final int actor_title_qkmed = 0x7f0f01b0;
        public static final int actor_title_qkydsq = 0x7f0f01b1;
        public static final int actor_title_qskw = 0x7f0f01b2;
        public static final int actor_title_sckb_shou = 0x7f0f01b3;
        public static final int actor_title_select_creation_work_mode_tea = 0x7f0f01b4;
        public static final int actor_title_self_learning = 0x7f0f01b5;
        public static final int actor_title_student_product = 0x7f0f01b6;
        public static final int actor_title_teaching = 0x7f0f01b7;
        public static final int actor_title_type_xxqk_enq_s = 0x7f0f01b8;
        public static final int actor_title_wypqdikwjz = 0x7f0f01b9;
        public static final int actor_title_xgmedcfcs = 0x7f0f01ba;
        public static final int actor_title_xxqbnr = 0x7f0f01bb;
        public static final int actor_title_xxqbnrjgly = 0x7f0f01bc;
        public static final int actor_title_xzkb = 0x7f0f01bd;
        public static final int actor_title_xzkbsb = 0x7f0f01be;
        public static final int actor_title_xzkw = 0x7f0f01bf;
        public static final int actor_title_ydsq = 0x7f0f01c0;
        public static final int age_between_1_100 = 0x7f0f01c2;
        public static final int arabic_button_main_listen_audio = 0x7f0f01e4;
        public static final int arabic_button_med = 0x7f0f01e5;
        public static final int arabic_button_metrial_area = 0x7f0f01e6;
        public static final int arabic_button_ydq = 0x7f0f01e7;
        public static final int arabic_description_content_all_visible = 0x7f0f01e8;
        public static final int arabic_description_do_create_homework_multi_video_step_desc = 0x7f0f01e9;
        public static final int arabic_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f01ea;
        public static final int arabic_description_do_create_homework_step_desc = 0x7f0f01eb;
        public static final int arabic_description_do_create_homework_step_desc_enq_2ios = 0x7f0f01ec;
        public static final int arabic_description_fxkbdydq = 0x7f0f01ed;
        public static final int arabic_description_hbms_sub = 0x7f0f01ee;
        public static final int arabic_description_manage_sppy = 0x7f0f01ef;
        public static final int arabic_description_mtmedkws_sub = 0x7f0f01f0;
        public static final int arabic_description_musicplayer_placeholder = 0x7f0f01f1;
        public static final int arabic_description_ydq = 0x7f0f01f2;
        public static final int arabic_descritpion_read_area_manager = 0x7f0f01f3;
        public static final int arabic_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f01f4;
        public static final int arabic_message_alt_clear_listen_list = 0x7f0f01f5;
        public static final int arabic_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f01f6;
        public static final int arabic_message_alt_remove_from_listen_list_enq_ios = 0x7f0f01f7;
        public static final int arabic_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f01f8;
        public static final int arabic_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f01f9;
        public static final int arabic_message_dia_clear_listener_list = 0x7f0f01fa;
        public static final int arabic_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f01fb;
        public static final int arabic_message_dig_no_content_category_tip = 0x7f0f01fc;
        public static final int arabic_message_tst_add_content_to_ear_fail_please_later = 0x7f0f01fd;
        public static final int arabic_message_tst_add_content_to_ear_success = 0x7f0f01fe;
        public static final int arabic_message_tst_add_ear_list_first = 0x7f0f01ff;
        public static final int arabic_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f0200;
        public static final int arabic_message_tst_add_to_ear_list_success = 0x7f0f0201;
        public static final int arabic_message_tst_ear_will_play_min = 0x7f0f0202;
        public static final int arabic_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f0203;
        public static final int arabic_message_tst_get_read_area = 0x7f0f0204;
        public static final int arabic_message_tst_listen_homework_had_check_out = 0x7f0f0205;
        public static final int arabic_message_tst_listen_read_homework_had_check_out = 0x7f0f0206;
        public static final int arabic_nodata_message_content_no_homework_to_comment = 0x7f0f0207;
        public static final int arabic_title_bcmedbfscd = 0x7f0f0208;
        public static final int arabic_title_fxdydq = 0x7f0f0209;
        public static final int arabic_title_qkmed = 0x7f0f020a;
        public static final int arabic_title_sfjxtjdmedlb = 0x7f0f020b;
        public static final int art_button_bjnr = 0x7f0f020d;
        public static final int art_button_class_muisc = 0x7f0f020e;
        public static final int art_button_content_category = 0x7f0f020f;
        public static final int art_button_czkw = 0x7f0f0210;
        public static final int art_button_dkkw = 0x7f0f0211;
        public static final int art_button_gbkw = 0x7f0f0212;
        public static final int art_button_k_ben = 0x7f0f0213;
        public static final int art_button_look = 0x7f0f0214;
        public static final int art_button_main_contour = 0x7f0f0215;
        public static final int art_button_main_manage_read_area = 0x7f0f0216;
        public static final int art_button_main_read_area_stu = 0x7f0f0217;
        public static final int art_button_main_read_area_tea = 0x7f0f0218;
        public static final int art_button_metrial_area = 0x7f0f0219;
        public static final int art_button_metronome = 0x7f0f021a;
        public static final int art_button_music = 0x7f0f021b;
        public static final int art_button_my_muisc = 0x7f0f021c;
        public static final int art_button_practice = 0x7f0f021d;
        public static final int art_button_qbnr = 0x7f0f021e;
        public static final int art_button_school_muisc = 0x7f0f021f;
        public static final int art_button_sckb = 0x7f0f0220;
        public static final int art_button_teaching_material = 0x7f0f0221;
        public static final int art_button_textbook = 0x7f0f0222;
        public static final int art_button_xxqk = 0x7f0f0223;
        public static final int art_button_y_du = 0x7f0f0224;
        public static final int art_button_y_zou = 0x7f0f0225;
        public static final int art_button_ydq = 0x7f0f0226;
        public static final int art_button_ydsq = 0x7f0f0227;
        public static final int art_button_ypjc = 0x7f0f0228;
        public static final int art_button_zzjc = 0x7f0f0229;
        public static final int art_button_zznr = 0x7f0f022a;
        public static final int art_class_nodata_message_header_no_music_score = 0x7f0f022b;
        public static final int art_description_agc_content = 0x7f0f022c;
        public static final int art_description_all_metrial_area = 0x7f0f022d;
        public static final int art_description_bczzxxhdss = 0x7f0f022e;
        public static final int art_description_class_metrial_area = 0x7f0f022f;
        public static final int art_description_content_all_visible = 0x7f0f0230;
        public static final int art_description_create = 0x7f0f0231;
        public static final int art_description_creation_courseware = 0x7f0f0232;
        public static final int art_description_dkkw = 0x7f0f0233;
        public static final int art_description_dkkwz = 0x7f0f0234;
        public static final int art_description_do_create_homework_multi_video_step_desc = 0x7f0f0235;
        public static final int art_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f0236;
        public static final int art_description_do_create_homework_step_desc = 0x7f0f0237;
        public static final int art_description_do_create_homework_step_desc_enq_2ios = 0x7f0f0238;
        public static final int art_description_do_create_solution_teacher_step_desc_enq_2ios = 0x7f0f0239;
        public static final int art_description_do_practise_step_desc = 0x7f0f023a;
        public static final int art_description_dqxhqsrgkb_enq_ios = 0x7f0f023b;
        public static final int art_description_dybxzkb = 0x7f0f023c;
        public static final int art_description_fxkbdydq = 0x7f0f023d;
        public static final int art_description_gbkw = 0x7f0f023e;
        public static final int art_description_hbms_sub = 0x7f0f023f;
        public static final int art_description_hdkbxsykw = 0x7f0f0240;
        public static final int art_description_hqjc = 0x7f0f0241;
        public static final int art_description_hqkw = 0x7f0f0242;
        public static final int art_description_hqkwxh = 0x7f0f0243;
        public static final int art_description_hqzzjc = 0x7f0f0244;
        public static final int art_description_input_music_score_collection_name_ios = 0x7f0f0245;
        public static final int art_description_jcxxtst_enq_ios = 0x7f0f0246;
        public static final int art_description_jcxxtst_enq_s = 0x7f0f0247;
        public static final int art_description_jrxxfz_enq_ios = 0x7f0f0248;
        public static final int art_description_jrxxfz_enq_s = 0x7f0f0249;
        public static final int art_description_k_ben = 0x7f0f024a;
        public static final int art_description_k_wen = 0x7f0f024b;
        public static final int art_description_kbmc = 0x7f0f024c;
        public static final int art_description_kbpx = 0x7f0f024d;
        public static final int art_description_kwmc = 0x7f0f024e;
        public static final int art_description_ljxxkwp_enq_ios = 0x7f0f024f;
        public static final int art_description_ljxxkwp_enq_s = 0x7f0f0250;
        public static final int art_description_mtkws = 0x7f0f0251;
        public static final int art_description_mtlxkws_sub = 0x7f0f0252;
        public static final int art_description_mtlykws_sub = 0x7f0f0253;
        public static final int art_description_mtmedkws_sub = 0x7f0f0254;
        public static final int art_description_mtydkws_sub = 0x7f0f0255;
        public static final int art_description_music = 0x7f0f0256;
        public static final int art_description_music_teach_sub = 0x7f0f0257;
        public static final int art_description_practice = 0x7f0f0258;
        public static final int art_description_practice_share = 0x7f0f0259;
        public static final int art_description_qsrkbmc = 0x7f0f025a;
        public static final int art_description_qsrkwmc = 0x7f0f025b;
        public static final int art_description_qsrkwmcjxs = 0x7f0f025c;
        public static final int art_description_sckb_shou = 0x7f0f025d;
        public static final int art_description_set_music_score_name_num_limit = 0x7f0f025e;
        public static final int art_description_share_lesson_enq_2s = 0x7f0f025f;
        public static final int art_description_share_lesson_enq_3s = 0x7f0f0260;
        public static final int art_description_share_product_enq_2s_tea = 0x7f0f0261;
        public static final int art_description_share_product_enq_4s_tea = 0x7f0f0262;
        public static final int art_description_srkbmc = 0x7f0f0263;
        public static final int art_description_sskb = 0x7f0f0264;
        public static final int art_description_study = 0x7f0f0265;
        public static final int art_description_study_auto = 0x7f0f0266;
        public static final int art_description_tbdyw = 0x7f0f0267;
        public static final int art_description_tbjjdyw = 0x7f0f0268;
        public static final int art_description_tjkb = 0x7f0f0269;
        public static final int art_description_tplx_sub = 0x7f0f026a;
        public static final int art_description_y_du = 0x7f0f026b;
        public static final int art_description_ydq = 0x7f0f026c;
        public static final int art_description_ydsj = 0x7f0f026d;
        public static final int art_description_zdy = 0x7f0f026e;
        public static final int art_description_zdylx = 0x7f0f026f;
        public static final int art_description_zou = 0x7f0f0270;
        public static final int art_description_zzsckb = 0x7f0f0271;
        public static final int art_descritpion_read_area_manager = 0x7f0f0272;
        public static final int art_left_title_music_score_and_course = 0x7f0f0273;
        public static final int art_menu_text_all_music_score = 0x7f0f0274;
        public static final int art_menu_text_create_mscore_collection = 0x7f0f0275;
        public static final int art_menu_text_modify_mscore_collection = 0x7f0f0276;
        public static final int art_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f0277;
        public static final int art_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f0278;
        public static final int art_message_alt_book_sort_please_enter_book_num = 0x7f0f0279;
        public static final int art_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f027a;
        public static final int art_message_alt_catagory_sort_please_enter_book_num = 0x7f0f027b;
        public static final int art_message_alt_clear_cache = 0x7f0f027c;
        public static final int art_message_alt_delete_book_success = 0x7f0f027d;
        public static final int art_message_alt_delete_some_book_failed = 0x7f0f027e;
        public static final int art_message_alt_finish_and_play_first_lesson = 0x7f0f027f;
        public static final int art_message_alt_select_lesson_enq_ios = 0x7f0f0280;
        public static final int art_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f0281;
        public static final int art_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f0282;
        public static final int art_message_alt_share_userInfo_selected_content_to_collection_enq = 0x7f0f0283;
        public static final int art_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f0284;
        public static final int art_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f0285;
        public static final int art_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f0286;
        public static final int art_message_alt_story_view_load_story_failed = 0x7f0f0287;
        public static final int art_message_dia_clear_all_bookmark = 0x7f0f0288;
        public static final int art_message_dia_delete_select_book = 0x7f0f0289;
        public static final int art_message_dia_delete_self_book_right = 0x7f0f028a;
        public static final int art_message_dia_share_self_book_to = 0x7f0f028b;
        public static final int art_message_dia_share_self_book_to_enq_s = 0x7f0f028c;
        public static final int art_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f028d;
        public static final int art_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f028e;
        public static final int art_message_dia_what_repeat_number = 0x7f0f028f;
        public static final int art_message_dig_book_content = 0x7f0f0290;
        public static final int art_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f0291;
        public static final int art_message_dig_fxkbg = 0x7f0f0292;
        public static final int art_message_dig_no_content_category_tip = 0x7f0f0293;
        public static final int art_message_dig_share_book_to_enq_s = 0x7f0f0294;
        public static final int art_message_dig_share_lesson_enq_2s = 0x7f0f0295;
        public static final int art_message_dig_share_selected_content_to_user_enq_s = 0x7f0f0296;
        public static final int art_message_dig_study_clock_note_way = 0x7f0f0297;
        public static final int art_message_dig_study_clock_start_time_note = 0x7f0f0298;
        public static final int art_message_dig_xzkw = 0x7f0f0299;
        public static final int art_message_lesson_unsupport_record = 0x7f0f029a;
        public static final int art_message_move_music_score_to_collection = 0x7f0f029b;
        public static final int art_message_nocanscreen_one_more = 0x7f0f029c;
        public static final int art_message_nocanscreen_one_one = 0x7f0f029d;
        public static final int art_message_sxkwzyxkw = 0x7f0f029e;
        public static final int art_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f029f;
        public static final int art_message_tst_add_textbook = 0x7f0f02a0;
        public static final int art_message_tst_book_nonexistence_text_enq_s = 0x7f0f02a1;
        public static final int art_message_tst_book_open_fail_try_later = 0x7f0f02a2;
        public static final int art_message_tst_book_unsupport_evaluating = 0x7f0f02a3;
        public static final int art_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f02a4;
        public static final int art_message_tst_choose_textbook_failed = 0x7f0f02a5;
        public static final int art_message_tst_download_book_fail = 0x7f0f02a6;
        public static final int art_message_tst_download_book_fail_again = 0x7f0f02a7;
        public static final int art_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f02a8;
        public static final int art_message_tst_exam_deleted_warning = 0x7f0f02a9;
        public static final int art_message_tst_get_book = 0x7f0f02aa;
        public static final int art_message_tst_get_read_area = 0x7f0f02ab;
        public static final int art_message_tst_gkwbbhypbntjdb = 0x7f0f02ac;
        public static final int art_message_tst_gkwbbhypbntjdm = 0x7f0f02ad;
        public static final int art_message_tst_hqkbxsykw = 0x7f0f02ae;
        public static final int art_message_tst_hqkwxx = 0x7f0f02af;
        public static final int art_message_tst_hqzpszkb = 0x7f0f02b0;
        public static final int art_message_tst_hqzznr = 0x7f0f02b1;
        public static final int art_message_tst_input_bookName = 0x7f0f02b2;
        public static final int art_message_tst_input_right_book_num = 0x7f0f02b3;
        public static final int art_message_tst_lesson_has_not_exam = 0x7f0f02b4;
        public static final int art_message_tst_no_movable_musiccourse = 0x7f0f02b5;
        public static final int art_message_tst_no_movable_musicscore = 0x7f0f02b6;
        public static final int art_message_tst_not_contain_audio_not_added_grinding_ears = 0x7f0f02b7;
        public static final int art_message_tst_not_contain_images_not_added_recording_job = 0x7f0f02b8;
        public static final int art_message_tst_not_selecte_lesson = 0x7f0f02b9;
        public static final int art_message_tst_please_choose_textbook = 0x7f0f02ba;
        public static final int art_message_tst_please_choose_textbook_first = 0x7f0f02bb;
        public static final int art_message_tst_record_screen_device_invalid = 0x7f0f02bc;
        public static final int art_message_tst_record_screen_device_not_support = 0x7f0f02bd;
        public static final int art_message_tst_record_screen_device_not_support_one = 0x7f0f02be;
        public static final int art_message_tst_record_screen_device_not_support_one_ios = 0x7f0f02bf;
        public static final int art_message_tst_record_screen_sys_not_support = 0x7f0f02c0;
        public static final int art_message_tst_record_screen_version_low = 0x7f0f02c1;
        public static final int art_message_tst_record_screen_version_low_one = 0x7f0f02c2;
        public static final int art_message_tst_select_at_least_one_lesson = 0x7f0f02c3;
        public static final int art_message_tst_select_end_book = 0x7f0f02c4;
        public static final int art_message_tst_select_start_book = 0x7f0f02c5;
        public static final int art_message_tst_share_book = 0x7f0f02c6;
        public static final int art_message_tst_share_lesson = 0x7f0f02c7;
        public static final int art_message_tst_share_no_read_book = 0x7f0f02c8;
        public static final int art_message_tst_share_to_user_create_content_enq_s = 0x7f0f02c9;
        public static final int art_message_tst_share_to_user_create_content_ios = 0x7f0f02ca;
        public static final int art_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f02cb;
        public static final int art_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f02cc;
        public static final int art_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f02cd;
        public static final int art_message_zwgxzydkw = 0x7f0f02ce;
        public static final int art_msg_sure_share_select_of_musicscore_to_class = 0x7f0f02cf;
        public static final int art_nodata_message_content_class_content_stx = 0x7f0f02d0;
        public static final int art_nodata_message_content_content_manage_admin_stx = 0x7f0f02d1;
        public static final int art_nodata_message_content_content_manage_stx = 0x7f0f02d2;
        public static final int art_nodata_message_content_content_manage_tea_stx = 0x7f0f02d3;
        public static final int art_nodata_message_content_mine_creation_work_stx = 0x7f0f02d4;
        public static final int art_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f02d5;
        public static final int art_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f02d6;
        public static final int art_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f02d7;
        public static final int art_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f02d8;
        public static final int art_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f02d9;
        public static final int art_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f02da;
        public static final int art_nodata_message_content_no_explanation_work_yet = 0x7f0f02db;
        public static final int art_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f02dc;
        public static final int art_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f02dd;
        public static final int art_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f02de;
        public static final int art_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f02df;
		public static final int balance_car_button_czkw=0x7f0f0424;
		public static final int balance_car_button_dkkw=0x7f0f0425;
		public static final int balance_car_button_gbkw=0x7f0f0426;
		public static final int balance_car_button_htzzjc=0x7f0f0427;
		public static final int balance_car_button_k_ben=0x7f0f0428;
		public static final int balance_car_button_look=0x7f0f0429;
		public static final int balance_car_button_main_manage_read_area=0x7f0f042a;
		public static final int balance_car_button_main_read_area_stu=0x7f0f042b;
		public static final int balance_car_button_main_read_area_tea=0x7f0f042c;
		public static final int balance_car_button_metrial_area=0x7f0f042d;
		public static final int balance_car_button_practice=0x7f0f042e;
		public static final int balance_car_button_qbnr=0x7f0f042f;
		public static final int balance_car_button_sckb=0x7f0f0430;
		public static final int balance_car_button_teaching_material=0x7f0f0431;
		public static final int balance_car_button_textbook=0x7f0f0432;
		public static final int balance_car_button_xxqk=0x7f0f0433;
		public static final int balance_car_button_y_du=0x7f0f0434;
		public static final int balance_car_button_ydq=0x7f0f0435;
		public static final int balance_car_button_ydsq=0x7f0f0436;
		public static final int balance_car_button_zzjc=0x7f0f0437;
		public static final int balance_car_button_zznr=0x7f0f0438;
		public static final int balance_car_description_agc_content=0x7f0f0439;
		public static final int balance_car_description_all_metrial_area=0x7f0f043a;
		public static final int balance_car_description_bczzxxhdss=0x7f0f043b;
		public static final int balance_car_description_c_zuo_chuang=0x7f0f043c;
		public static final int balance_car_description_class_metrial_area=0x7f0f043d;
		public static final int balance_car_description_content_all_visible=0x7f0f043e;
		public static final int balance_car_description_creation_courseware=0x7f0f043f;
		public static final int balance_car_description_czzy=0x7f0f0440;
		public static final int balance_car_description_dkkw=0x7f0f0441;
		public static final int balance_car_description_dkkwz=0x7f0f0442;
		public static final int balance_car_description_do_create_homework_multi_video_step_desc=0x7f0f0443;
		public static final int balance_car_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f0444;
		public static final int balance_car_description_do_create_homework_step_desc=0x7f0f0445;
		public static final int balance_car_description_do_create_homework_step_desc_enq_2ios=0x7f0f0446;
		public static final int balance_car_description_do_practise_step_desc=0x7f0f0447;
		public static final int balance_car_description_dqxhqsrgkb_enq_ios=0x7f0f0448;
		public static final int balance_car_description_dybxzkb=0x7f0f0449;
		public static final int balance_car_description_fxkbdydq=0x7f0f044a;
		public static final int balance_car_description_gbkw=0x7f0f044b;
		public static final int balance_car_description_hbms_sub=0x7f0f044c;
		public static final int balance_car_description_hdkbxsykw=0x7f0f044d;
		public static final int balance_car_description_hqjc=0x7f0f044e;
		public static final int balance_car_description_hqkw=0x7f0f044f;
		public static final int balance_car_description_hqkwxh=0x7f0f0450;
		public static final int balance_car_description_hqzzjc=0x7f0f0451;
		public static final int balance_car_description_jcxxtst_enq_ios=0x7f0f0452;
		public static final int balance_car_description_jcxxtst_enq_s=0x7f0f0453;
		public static final int balance_car_description_jrxxfz_enq_ios=0x7f0f0454;
		public static final int balance_car_description_jrxxfz_enq_s=0x7f0f0455;
		public static final int balance_car_description_k_ben=0x7f0f0456;
		public static final int balance_car_description_k_wen=0x7f0f0457;
		public static final int balance_car_description_kbmc=0x7f0f0458;
		public static final int balance_car_description_kbpx=0x7f0f0459;
		public static final int balance_car_description_kwmc=0x7f0f045a;
		public static final int balance_car_description_ljxxkwp_enq_ios=0x7f0f045b;
		public static final int balance_car_description_ljxxkwp_enq_s=0x7f0f045c;
		public static final int balance_car_description_mtkws=0x7f0f045d;
		public static final int balance_car_description_mtlxkws_sub=0x7f0f045e;
		public static final int balance_car_description_mtlykws_sub=0x7f0f045f;
		public static final int balance_car_description_mtmedkws_sub=0x7f0f0460;
		public static final int balance_car_description_mtydkws_sub=0x7f0f0461;
		public static final int balance_car_description_practice=0x7f0f0462;
		public static final int balance_car_description_practice_share=0x7f0f0463;
		public static final int balance_car_description_qsrkbmc=0x7f0f0464;
		public static final int balance_car_description_qsrkwmc=0x7f0f0465;
		public static final int balance_car_description_qsrkwmcjxs=0x7f0f0466;
		public static final int balance_car_description_qsrzdyzymc=0x7f0f0467;
		public static final int balance_car_description_sckb_shou=0x7f0f0468;
		public static final int balance_car_description_share_lesson_enq_2s=0x7f0f0469;
		public static final int balance_car_description_share_lesson_enq_3s=0x7f0f046a;
		public static final int balance_car_description_share_product_enq_2s_tea=0x7f0f046b;
		public static final int balance_car_description_share_product_enq_4s_tea=0x7f0f046c;
		public static final int balance_car_description_srkbmc=0x7f0f046d;
		public static final int balance_car_description_sskb=0x7f0f046e;
		public static final int balance_car_description_study=0x7f0f046f;
		public static final int balance_car_description_study_auto=0x7f0f0470;
		public static final int balance_car_description_tjkb=0x7f0f0471;
		public static final int balance_car_description_y_du=0x7f0f0472;
		public static final int balance_car_description_ydq=0x7f0f0473;
		public static final int balance_car_description_ydsj=0x7f0f0474;
		public static final int balance_car_description_zzsckb=0x7f0f0475;
		public static final int balance_car_descritpion_read_area_manager=0x7f0f0476;
		public static final int balance_car_enum_etasktype_custom=0x7f0f0477;
		public static final int balance_car_enum_etasktype_read=0x7f0f0478;
		public static final int balance_car_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f0479;
		public static final int balance_car_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f047a;
		public static final int balance_car_message_alt_book_sort_please_enter_book_num=0x7f0f047b;
		public static final int balance_car_message_alt_can_not_get_information_or_none_has_audio=0x7f0f047c;
		public static final int balance_car_message_alt_catagory_sort_please_enter_book_num=0x7f0f047d;
		public static final int balance_car_message_alt_clear_cache=0x7f0f047e;
		public static final int balance_car_message_alt_delete_book_success=0x7f0f047f;
		public static final int balance_car_message_alt_delete_some_book_failed=0x7f0f0480;
		public static final int balance_car_message_alt_finish_and_play_first_lesson=0x7f0f0481;
		public static final int balance_car_message_alt_select_lesson_enq_ios=0x7f0f0482;
		public static final int balance_car_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f0483;
		public static final int balance_car_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f0484;
		public static final int balance_car_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f0485;
		public static final int balance_car_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f0486;
		public static final int balance_car_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f0487;
		public static final int balance_car_message_alt_story_view_load_story_failed=0x7f0f0488;
		public static final int balance_car_message_dia_clear_all_bookmark=0x7f0f0489;
		public static final int balance_car_message_dia_delete_select_book=0x7f0f048a;
		public static final int balance_car_message_dia_delete_self_book_right=0x7f0f048b;
		public static final int balance_car_message_dia_share_self_book_to=0x7f0f048c;
		public static final int balance_car_message_dia_share_self_book_to_enq_s=0x7f0f048d;
		public static final int balance_car_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f048e;
		public static final int balance_car_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f048f;
		public static final int balance_car_message_dia_what_repeat_number=0x7f0f0490;
		public static final int balance_car_message_dig_book_content=0x7f0f0491;
		public static final int balance_car_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f0492;
		public static final int balance_car_message_dig_fxkbg=0x7f0f0493;
		public static final int balance_car_message_dig_no_content_category_tip=0x7f0f0494;
		public static final int balance_car_message_dig_share_book_to_enq_s=0x7f0f0495;
		public static final int balance_car_message_dig_share_lesson_enq_2s=0x7f0f0496;
		public static final int balance_car_message_dig_share_selected_content_to_user_enq_s=0x7f0f0497;
		public static final int balance_car_message_dig_study_clock_note_way=0x7f0f0498;
		public static final int balance_car_message_dig_study_clock_start_time_note=0x7f0f0499;
		public static final int balance_car_message_dig_xzkw=0x7f0f049a;
		public static final int balance_car_message_lesson_unsupport_record=0x7f0f049b;
		public static final int balance_car_message_nocanscreen_one_more=0x7f0f049c;
		public static final int balance_car_message_nocanscreen_one_one=0x7f0f049d;
		public static final int balance_car_message_sxkwzyxkw=0x7f0f049e;
		public static final int balance_car_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f049f;
		public static final int balance_car_message_tst_add_textbook=0x7f0f04a0;
		public static final int balance_car_message_tst_book_nonexistence_text_enq_s=0x7f0f04a1;
		public static final int balance_car_message_tst_book_open_fail_try_later=0x7f0f04a2;
		public static final int balance_car_message_tst_book_unsupport_evaluating=0x7f0f04a3;
		public static final int balance_car_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f04a4;
		public static final int balance_car_message_tst_choose_textbook_failed=0x7f0f04a5;
		public static final int balance_car_message_tst_download_book_fail=0x7f0f04a6;
		public static final int balance_car_message_tst_download_book_fail_again=0x7f0f04a7;
		public static final int balance_car_message_tst_end_text_must_be_after_the_starting_text=0x7f0f04a8;
		public static final int balance_car_message_tst_exam_deleted_warning=0x7f0f04a9;
		public static final int balance_car_message_tst_get_book=0x7f0f04aa;
		public static final int balance_car_message_tst_get_read_area=0x7f0f04ab;
		public static final int balance_car_message_tst_gkwbbhypbntjdb=0x7f0f04ac;
		public static final int balance_car_message_tst_gkwbbhypbntjdm=0x7f0f04ad;
		public static final int balance_car_message_tst_hqkbxsykw=0x7f0f04ae;
		public static final int balance_car_message_tst_hqkwxx=0x7f0f04af;
		public static final int balance_car_message_tst_hqzpszkb=0x7f0f04b0;
		public static final int balance_car_message_tst_hqzznr=0x7f0f04b1;
		public static final int balance_car_message_tst_input_bookName=0x7f0f04b2;
		public static final int balance_car_message_tst_input_right_book_num=0x7f0f04b3;
		public static final int balance_car_message_tst_lesson_has_not_exam=0x7f0f04b4;
		public static final int balance_car_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f04b5;
		public static final int balance_car_message_tst_not_contain_images_not_added_recording_job=0x7f0f04b6;
		public static final int balance_car_message_tst_not_selecte_lesson=0x7f0f04b7;
		public static final int balance_car_message_tst_please_choose_textbook=0x7f0f04b8;
		public static final int balance_car_message_tst_please_choose_textbook_first=0x7f0f04b9;
		public static final int balance_car_message_tst_record_screen_device_invalid=0x7f0f04ba;
		public static final int balance_car_message_tst_record_screen_device_not_support=0x7f0f04bb;
		public static final int balance_car_message_tst_record_screen_device_not_support_one=0x7f0f04bc;
		public static final int balance_car_message_tst_record_screen_device_not_support_one_ios=0x7f0f04bd;
		public static final int balance_car_message_tst_record_screen_sys_not_support=0x7f0f04be;
		public static final int balance_car_message_tst_record_screen_version_low=0x7f0f04bf;
		public static final int balance_car_message_tst_record_screen_version_low_one=0x7f0f04c0;
		public static final int balance_car_message_tst_select_at_least_one_lesson=0x7f0f04c1;
		public static final int balance_car_message_tst_select_end_book=0x7f0f04c2;
		public static final int balance_car_message_tst_select_start_book=0x7f0f04c3;
		public static final int balance_car_message_tst_share_book=0x7f0f04c4;
		public static final int balance_car_message_tst_share_lesson=0x7f0f04c5;
		public static final int balance_car_message_tst_share_no_read_book=0x7f0f04c6;
		public static final int balance_car_message_tst_share_to_user_create_content_enq_s=0x7f0f04c7;
		public static final int balance_car_message_tst_share_to_user_create_content_ios=0x7f0f04c8;
		public static final int balance_car_message_tst_starting_text_must_be_before_the_end_text=0x7f0f04c9;
		public static final int balance_car_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f04ca;
		public static final int balance_car_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f04cb;
		public static final int balance_car_message_zwgxzydkw=0x7f0f04cc;
		public static final int balance_car_nodata_message_book_list=0x7f0f04cd;
		public static final int balance_car_nodata_message_content_class_content_stx=0x7f0f04ce;
		public static final int balance_car_nodata_message_content_content_manage_admin_stx=0x7f0f04cf;
		public static final int balance_car_nodata_message_content_content_manage_stx=0x7f0f04d0;
		public static final int balance_car_nodata_message_content_content_manage_tea_stx=0x7f0f04d1;
		public static final int balance_car_nodata_message_content_mine_creation_work_stx=0x7f0f04d2;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f04d3;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f04d4;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f04d5;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f04d6;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f04d7;
		public static final int balance_car_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f04d8;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet=0x7f0f04d9;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet_admin=0x7f0f04da;
		public static final int balance_car_nodata_message_content_no_explanation_work_yet_tea=0x7f0f04db;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_admin=0x7f0f04dc;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_stu=0x7f0f04dd;
		public static final int balance_car_nodata_message_content_no_favorite_content_yet_tea=0x7f0f04de;
		public static final int balance_car_nodata_message_content_no_homework_to_comment=0x7f0f04df;
		public static final int balance_car_nodata_message_content_no_own_made_textbook_yet=0x7f0f04e0;
		public static final int balance_car_nodata_message_content_no_read_history_yet_admin=0x7f0f04e1;
		public static final int balance_car_nodata_message_content_no_read_history_yet_stu=0x7f0f04e2;
		public static final int balance_car_nodata_message_content_no_read_history_yet_tea=0x7f0f04e3;
		public static final int balance_car_nodata_message_content_no_record_work_yet=0x7f0f04e4;
		public static final int balance_car_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f04e5;
		public static final int balance_car_nodata_message_content_online_no_creat_record_yet=0x7f0f04e6;
		public static final int balance_car_nodata_message_content_read_record_stx=0x7f0f04e7;
		public static final int balance_car_nodata_message_content_tea_no_creation_work_yet=0x7f0f04e8;
		public static final int balance_car_nodata_message_header_no_creation_work_yet=0x7f0f04e9;
		public static final int balance_car_nodata_message_header_no_creation_work_yet_tea=0x7f0f04ea;
		public static final int balance_car_nodata_message_header_no_own_made_textbook_yet=0x7f0f04eb;
		public static final int balance_car_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f04ec;
		public static final int balance_car_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f04ed;
		public static final int balance_car_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f04ee;
		public static final int balance_car_nodata_message_header_tea_no_creation_work_yet=0x7f0f04ef;
		public static final int balance_car_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f04f0;
		public static final int balance_car_title_content_category=0x7f0f04f1;
		public static final int balance_car_title_create_book=0x7f0f04f2;
		public static final int balance_car_title_creation_courseware=0x7f0f04f3;
		public static final int balance_car_title_cxyqbnrtj_enq_ios=0x7f0f04f4;
		public static final int balance_car_title_cxyqbnrtj_enq_s=0x7f0f04f5;
		public static final int balance_car_title_czznrtjd=0x7f0f04f6;
		public static final int balance_car_title_czznrtjd_enq_s=0x7f0f04f7;
		public static final int balance_car_title_czzp=0x7f0f04f8;
		public static final int balance_car_title_czzp_stu=0x7f0f04f9;
		public static final int balance_car_title_dfxkw_enq_2ios=0x7f0f04fa;
		public static final int balance_car_title_dfxkw_enq_3ios=0x7f0f04fb;
		public static final int balance_car_title_dig_srkwmc=0x7f0f04fc;
		public static final int balance_car_title_do_practice_enq_s=0x7f0f04fd;
		public static final int balance_car_title_do_practice_ios=0x7f0f04fe;
		public static final int balance_car_title_fxdydq=0x7f0f04ff;
		public static final int balance_car_title_fxkb=0x7f0f0500;
		public static final int balance_car_title_fxkw=0x7f0f0501;
		public static final int balance_car_title_fxkw_enq_2ios=0x7f0f0502;
		public static final int balance_car_title_fxkw_enq_ios=0x7f0f0503;
		public static final int balance_car_title_jczzxtlynr=0x7f0f0504;
		public static final int balance_car_title_jzkb=0x7f0f0505;
		public static final int balance_car_title_jzkw=0x7f0f0506;
		public static final int balance_car_title_k_ben=0x7f0f0507;
		public static final int balance_car_title_learning_situation_enq_ios=0x7f0f0508;
		public static final int balance_car_title_manager_metrial=0x7f0f0509;
		public static final int balance_car_title_qbnr=0x7f0f050a;
		public static final int balance_car_title_qbnrjglykj=0x7f0f050b;
		public static final int balance_car_title_qkydsq=0x7f0f050c;
		public static final int balance_car_title_qskw=0x7f0f050d;
		public static final int balance_car_title_sckb_shou=0x7f0f050e;
		public static final int balance_car_title_select_creation_work_mode_tea=0x7f0f050f;
		public static final int balance_car_title_self_learning=0x7f0f0510;
		public static final int balance_car_title_teaching=0x7f0f0511;
		public static final int balance_car_title_type_xxqk_enq_s=0x7f0f0512;
		public static final int balance_car_title_wypqdikwjz=0x7f0f0513;
		public static final int balance_car_title_xxqbnr=0x7f0f0514;
		public static final int balance_car_title_xxqbnrjgly=0x7f0f0515;
		public static final int balance_car_title_xzkb=0x7f0f0516;
		public static final int balance_car_title_xzkbsb=0x7f0f0517;
		public static final int balance_car_title_xzkw=0x7f0f0518;
		public static final int balance_car_title_ydsq=0x7f0f0519;
		public static final int basketball_button_bjnr=0x7f0f051a;
		public static final int basketball_button_content_category=0x7f0f051b;
		public static final int basketball_button_czkw=0x7f0f051c;
		public static final int basketball_button_dkkw=0x7f0f051d;
		public static final int basketball_button_gbkw=0x7f0f051e;
		public static final int basketball_button_htzzjc=0x7f0f051f;
		public static final int basketball_button_k_ben=0x7f0f0520;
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
        public final static int button_i_am_a_schoolmaster_or_teacher = 2131691874;
        public final static int button_i_see = 2131691875;
        public final static int button_input_record_reason_by_record = 2131691876;
        public final static int button_j_cha = 2131691877;
        public final static int button_j_jue = 2131691878;
        public final static int button_j_liu = 2131691879;
        public final static int button_j_ri = 2131691880;
        public final static int button_j_se = 2131691881;
        public final static int button_j_shou = 2131691882;
        public final static int button_j_shu = 2131691883;
        public final static int button_j_tian = 2131691884;
        public final static int button_j_xu = 2131691885;
        public final static int button_j_xu_enq_s = 2131691886;
        public final static int button_j_yan = 2131691887;
        public final static int button_jbxx = 2131691888;
        public final static int button_jctc = 2131691889;
        public final static int button_jcyc = 2131691890;
        public final static int button_jczy = 2131691891;
        public final static int button_jfjl = 2131691892;
        public final static int button_jfjp = 2131691893;
        public final static int button_jgkb = 2131691894;
        public final static int button_jiang_jie = 2131691895;
        public final static int button_jjzp = 2131691896;
        public final static int button_jljf = 2131691897;
        public final static int button_jrbj = 2131691898;
        public final static int button_jrjs = 2131691899;
        public final static int button_jrydc = 2131691900;
        public final static int button_jrzbj = 2131691901;
        public final static int button_jscbjzj = 2131691902;
        public final static int button_jsfy = 2131691903;
        public final static int button_jsjj = 2131691904;
        public final static int button_jskc = 2131691905;
        public final static int button_jsly = 2131691906;
        public final static int button_jswbjls = 2131691907;
        public final static int button_jsxg = 2131691908;
        public final static int button_jtzp = 2131691909;
        public final static int button_judge = 2131691910;
        public final static int button_jwhy = 2131691911;
        public final static int button_jxgd = 2131691912;
        public final static int button_jxly = 2131691913;
        public final static int button_jxtc = 2131691914;
        public final static int button_jzb = 2131691915;
        public final static int button_jzfy = 2131691916;
        public final static int button_jzjs = 2131691917;
        public final static int button_k_ben = 2131691918;
        public final static int button_k_biao = 2131691919;
        public final static int button_k_cheng = 2131691920;
        public final static int button_k_qi = 2131691921;
        public final static int button_k_shi = 2131691922;
        public final static int button_kcb = 2131691923;
        public final static int button_kcjd = 2131691924;
        public final static int button_kcml = 2131691925;
        public final static int button_kcxx = 2131691926;
        public final static int button_kdjp = 2131691927;
        public final static int button_kqlx = 2131691928;
        public final static int button_kqsx = 2131691929;
        public final static int button_ksjr = 2131691930;
        public final static int button_kssk = 2131691931;
        public final static int button_l_shi = 2131691932;
        public final static int button_l_tian = 2131691933;
        public final static int button_l_yin = 2131691934;
        public final static int button_last_caption = 2131691935;
        public final static int button_layout_bjtj = 2131691936;
        public final static int button_let_me_try = 2131691937;
        public final static int button_level_test = 2131691938;
        public final static int button_like = 2131691939;
        public final static int button_listen_explain = 2131691940;
        public final static int button_listen_original = 2131691941;
        public final static int button_listen_record = 2131691942;
        public final static int button_listen_review = 2131691943;
        public final static int button_live_begin = 2131691944;
        public final static int button_live_charge = 2131691945;
        public final static int button_live_class = 2131691946;
        public final static int button_live_disable_mic = 2131691947;
        public final static int button_live_enable_mic = 2131691948;
        public final static int button_live_now = 2131691949;
        public final static int button_live_school = 2131691950;
        public final static int button_live_statistics = 2131691951;
        public final static int button_living_statistics_share_my = 2131691952;
        public final static int button_ljdh = 2131691953;
        public final static int button_ljfh = 2131691954;
        public final static int button_lkjs = 2131691955;
        public final static int button_look = 2131691957;
        public final static int button_lower = 2131691958;
        public final static int button_lrgk = 2131691959;
        public final static int button_lsddp = 2131691960;
        public final static int button_lsdjj = 2131691961;
        public final static int button_lsdp = 2131691962;
        public final static int button_lsgl = 2131691963;
        public final static int button_lsms = 2131691964;
        public final static int button_lsxx = 2131691965;
        public final static int button_lsysjf = 2131691966;
        public final static int button_lszp = 2131691967;
        public final static int button_lszr = 2131691968;
        public final static int button_lxls = 2131691969;
        public final static int button_lxt = 2131691970;
        public final static int button_lxz = 2131691971;
        public final static int button_ly = 2131691972;
        public final static int button_lyzp = 2131691973;
        public final static int button_lyzy = 2131691974;
        public final static int button_m_tian = 2131691975;
        public final static int button_main_assign_task = 2131691976;
        public final static int button_main_class = 2131691977;
        public final static int button_main_class_manage = 2131691978;
        public final static int button_main_contour = 2131691979;
        public final static int button_main_gotoclass = 2131691980;
        public final static int button_main_listen_audio = 2131691981;
        public final static int button_main_mall = 2131691982;
        public final static int button_main_manage = 2131691983;
        public final static int button_main_manage_course = 2131691984;
        public final static int button_main_manage_read_area = 2131691985;
        public final static int button_main_manage_task = 2131691986;
        public final static int button_main_manage_user = 2131691987;
        public final static int button_main_msg_notifycation = 2131691988;
        public final static int button_main_prize = 2131691989;
        public final static int button_main_quit_offline_mode = 2131691990;
        public final static int button_main_read_area_stu = 2131691991;
        public final static int button_main_read_area_tea = 2131691992;
        public final static int button_main_record_show = 2131691993;
        public final static int button_main_school_news = 2131691994;
        public final static int button_main_syncMaterial = 2131691995;
        public final static int button_main_teach = 2131691996;
        public final static int button_main_today_course = 2131691997;
        public final static int button_main_today_task = 2131691998;
        public final static int button_main_view_affair = 2131691999;
        public final static int button_main_view_teach = 2131692000;
        public final static int button_material_area = 2131692001;
        public final static int button_mddf = 2131692002;
        public final static int button_med = 2131692003;
        public final static int button_medt = 2131692004;
        public final static int button_medzy = 2131692005;
        public final static int button_message_notice = 2131692006;
        public final static int button_metrial_area = 2131692007;
        public final static int button_metronome = 2131692008;
        public final static int button_middle = 2131692009;
        public final static int button_mini_program = 2131692010;
        public final static int button_mirror = 2131692011;
        public final static int button_mkf = 2131692012;
        public final static int button_modify = 2131692013;
        public final static int button_modify_assistant = 2131692014;
        public final static int button_modify_courseware_collection = 2131692015;
        public final static int button_modify_fit_collection_map = 2131692016;
        public final static int button_move = 2131692017;
        public final static int button_move_campus = 2131692018;
        public final static int button_multi = 2131692020;
        public final static int button_music = 2131692021;
        public final static int button_mxzp = 2131692022;
        public final static int button_my_change = 2131692023;
        public final static int button_my_course = 2131692024;
        public final static int button_my_muisc = 2131692025;
        public final static int button_my_upload = 2131692026;
        public final static int button_myyqm = 2131692027;
        public final static int button_n_rong = 2131692028;
        public final static int button_nan = 2131692029;
        public final static int button_nearly_school = 2131692030;
        public final static int button_new_user_apply = 2131692031;
        public final static int button_next_caption = 2131692032;
        public final static int button_no_more_display_switch_role = 2131692033;
        public final static int button_no_return_classhour = 2131692034;
        public final static int button_nrgl = 2131692035;
        public final static int button_nrpx = 2131692036;
        public final static int button_nv = 2131692037;
        public final static int button_off = 2131692038;
        public final static int button_offline = 2131692039;
        public final static int button_on = 2131692040;
        public final static int button_online = 2131692041;
        public final static int button_online_one_to_many = 2131692042;
        public final static int button_online_one_to_one = 2131692043;
        public final static int button_online_school = 2131692044;
        public final static int button_only_save = 2131692045;
        public final static int button_open_staff = 2131692046;
        public final static int button_order = 2131692047;
        public final static int button_original_material = 2131692048;
        public final static int button_original_quiz = 2131692049;
        public final static int button_p_gai = 2131692050;
        public final static int button_p_ke = 2131692051;
        public final static int button_p_xu = 2131692052;
        public final static int button_p_zhao = 2131692053;
        public final static int button_packup = 2131692054;
        public final static int button_page_record = 2131692055;
        public final static int button_paper_name = 2131692056;
        public final static int button_parent_communication_small_routine = 2131692057;
        public final static int button_phb = 2131692058;
        public final static int button_pkdbj = 2131692059;
        public final static int button_pkggr = 2131692060;
        public final static int button_pkgqx = 2131692061;
        public final static int button_play = 2131692062;
        public final static int button_plcz = 2131692063;
        public final static int button_point_day_enq_s = 2131692064;
        public final static int button_point_day_ios = 2131692065;
        public final static int button_point_rec = 2131692066;
        public final static int button_point_rule = 2131692067;
        public final static int button_pptkj = 2131692068;
        public final static int button_practice = 2131692069;
        public final static int button_praise_send_flower = 2131692070;
        public final static int button_prize = 2131692071;
        public final static int button_pymb = 2131692072;
        public final static int button_pyq = 2131692073;
        public final static int button_pyzp = 2131692074;
        public final static int button_q_bu = 2131692075;
        public final static int button_q_ding = 2131692076;
        public final static int button_q_ding_confirm = 2131692077;
        public final static int button_q_kong = 2131692078;
        public final static int button_q_ren = 2131692079;
        public final static int button_q_xiao = 2131692080;
        public final static int button_q_xiao_enq_s = 2131692081;
        public final static int button_q_zu = 2131692082;
        public final static int button_q_zuo = 2131692083;
        public final static int button_qbnr = 2131692084;
        public final static int button_qbqd = 2131692085;
        public final static int button_qchc = 2131692086;
        public final static int button_qdfb = 2131692087;
        public final static int button_qdfx = 2131692088;
        public final static int button_qdpx = 2131692089;
        public final static int button_qgzp = 2131692091;
        public final static int button_qhjt = 2131692092;
        public final static int button_qhqyzm = 2131692093;
        public final static int button_qhxk = 2131692094;
        public final static int button_qq = 2131692095;
        public final static int button_qqjm = 2131692096;
        public final static int button_qqkm = 2131692097;
        public final static int button_qrpk = 2131692098;
        public final static int button_qrsc = 2131692099;
        public final static int button_qrst = 2131692100;
        public final static int button_qsrbzxxxy = 2131692101;
        public final static int button_qsz = 2131692102;
        public final static int button_qtxx = 2131692103;
        public final static int button_qxfx = 2131692104;
        public final static int button_qxjs = 2131692105;
        public final static int button_qxjy = 2131692106;
        public final static int button_qxly = 2131692107;
        public final static int button_qxs_cang = 2131692108;
        public final static int button_qxsc = 2131692109;
        public final static int button_qxxzdjr = 2131692110;
        public final static int button_qxzgjr = 2131692111;
        public final static int button_qxzls = 2131692112;
        public final static int button_qxzp = 2131692113;
        public final static int button_qxzzsly = 2131692114;
        public final static int button_qyjy = 2131692115;
        public final static int button_qzgl = 2131692116;
        public final static int button_qzone = 2131692117;
        public final static int button_r_wen = 2131692118;
        public final static int button_radio = 2131692119;
        public final static int button_random = 2131692120;
        public final static int button_re_add = 2131692121;
        public final static int button_real_dialogue = 2131692122;
        public final static int button_recite_words = 2131692123;
        public final static int button_record_again = 2131692124;
        public final static int button_record_points_decrease = 2131692125;
        public final static int button_record_points_increase = 2131692126;
        public final static int button_record_show_online = 2131692127;
        public final static int button_redo_homework = 2131692128;
        public final static int button_redo_reason = 2131692129;
        public final static int button_regist = 2131692130;
        public final static int button_reiview_inst_moment_cover_pad = 2131692131;
        public final static int button_reiview_inst_moment_cover_phone = 2131692132;
        public final static int button_replace_teaching_book = 2131692133;
        public final static int button_replace_word_book = 2131692134;
        public final static int button_replay = 2131692135;
        public final static int button_report_all_select = 2131692136;
        public final static int button_report_ckbjbg = 2131692137;
        public final static int button_report_ckwdbg = 2131692138;
        public final static int button_research_tv_device = 2131692139;
        public final static int button_reset_point = 2131692140;
        public final static int button_reset_point_of_page_turning = 2131692141;
        public final static int button_return_classhour = 2131692142;
        public final static int button_review_audio = 2131692143;
        public final static int button_review_text = 2131692144;
        public final static int button_rhbj = 2131692145;
        public final static int button_role_jiaowu = 2131692146;
        public final static int button_rwsz = 2131692147;
        public final static int button_s_cang = 2131692148;
        public final static int button_s_chu = 2131692149;
        public final static int button_s_chu_nul = 2131692150;
        public final static int button_s_chuan = 2131692151;
        public final static int button_s_jia = 2131692152;
        public final static int button_s_ming = 2131692153;
        public final static int button_s_pin = 2131692154;
        public final static int button_s_ping = 2131692155;
        public final static int button_s_qi = 2131692156;
        public final static int button_s_suo = 2131692157;
        public final static int button_s_suo_nul = 2131692158;
        public final static int button_s_xin = 2131692159;
        public final static int button_s_yue = 2131692160;
        public final static int button_s_zhi = 2131692161;
        public final static int button_s_zhou = 2131692162;
        public final static int button_save_setting = 2131692164;
        public final static int button_scbj = 2131692165;
        public final static int button_scbj_jie = 2131692166;
        public final static int button_scckczj = 2131692167;
        public final static int button_sccy = 2131692168;
        public final static int button_scfl = 2131692169;
        public final static int button_school_course = 2131692172;
        public final static int button_school_courseware_store = 2131692173;
        public final static int button_school_material = 2131692174;
        public final static int button_school_muisc = 2131692175;
        public final static int button_sckb = 2131692176;
        public final static int button_sckc = 2131692177;
        public final static int button_scly = 2131692178;
        public final static int button_scnr_shan = 2131692179;
        public final static int button_scnr_shou = 2131692180;
        public final static int button_scqz = 2131692181;
        public final static int button_screenshots = 2131692182;
        public final static int button_scrw = 2131692183;
        public final static int button_scxy = 2131692185;
        public final static int button_scyh = 2131692186;
        public final static int button_sczp = 2131692189;
        public final static int button_sczy = 2131692190;
        public final static int button_see_report = 2131692192;
        public final static int button_see_report_detail = 2131692193;
        public final static int button_select_bgm_title = 2131692194;
        public final static int button_select_local_audio = 2131692195;
        public final static int button_select_page_bgm_title = 2131692196;
        public final static int button_select_song = 2131692197;
        public final static int button_select_word_count_ios = 2131692198;
        public final static int button_select_word_count_s = 2131692199;
        public final static int button_send_back_redo = 2131692200;
        public final static int button_set_point = 2131692201;
        public final static int button_set_point_of_page_turning = 2131692202;
        public final static int button_sgy = 2131692203;
        public final static int button_shai_xuan = 2131692204;
        public final static int button_share_2_friends = 2131692205;
        public final static int button_share_debbing_ts = 2131692206;
        public final static int button_share_production = 2131692207;
        public final static int button_share_punch_card = 2131692208;
        public final static int button_shcl = 2131692209;
        public final static int button_shh = 2131692210;
        public final static int button_shi = 2131692211;
        public final static int button_sign_up_ol = 2131692212;
        public final static int button_sjjp = 2131692213;
        public final static int button_sjt = 2131692214;
        public final static int button_skjd = 2131692215;
        public final static int button_slip_enq_ios = 2131692217;
        public final static int button_slip_enq_s = 2131692218;
        public final static int button_spkj = 2131692220;
        public final static int button_sppy = 2131692221;
        public final static int button_sppyq = 2131692222;
        public final static int button_spqp = 2131692223;
        public final static int button_sqqp = 2131692225;
        public final static int button_ssfz = 2131692226;
        public final static int button_sskw = 2131692227;
        public final static int button_sswfz = 2131692228;
        public final static int button_start_advance = 2131692229;
        public final static int button_start_practice = 2131692230;
        public final static int button_stu_course_lesson = 2131692231;
        public final static int button_stu_wdzp_work = 2131692232;
        public final static int button_student = 2131692233;
        public final static int button_student_in_class = 2131692234;
        public final static int button_submit = 2131692235;
        public final static int button_submit_upload = 2131692236;
        public final static int button_sui = 2131692237;
        public final static int button_swfz = 2131692238;
        public final static int button_swich_doc = 2131692239;
        public final static int button_swich_staff = 2131692240;
        public final static int button_swich_white = 2131692241;
        public final static int button_switch = 2131692242;
        public final static int button_switch_to_principal = 2131692243;
        public final static int button_switch_to_student = 2131692244;
        public final static int button_swkczjls = 2131692245;
        public final static int button_swyd = 2131692246;
        public final static int button_swylx = 2131692247;
        public final static int button_sxjs = 2131692248;
        public final static int button_sxt = 2131692249;
        public final static int button_sybz = 2131692250;
        public final static int button_syls = 2131692251;
        public final static int button_sysp = 2131692252;
        public final static int button_syxy = 2131692253;
        public final static int button_syz_shang = 2131692254;
        public final static int button_syz_shi = 2131692255;
        public final static int button_syzr = 2131692256;
        public final static int button_szgjzt = 2131692257;
        public final static int button_szyxq = 2131692259;
        public final static int button_szzr = 2131692260;
        public final static int button_t_chu = 2131692261;
        public final static int button_t_jia = 2131692262;
        public final static int button_t_jia_nul = 2131692263;
        public final static int button_t_yi = 2131692265;
        public final static int button_task_answer = 2131692266;
        public final static int button_task_topic = 2131692267;
        public final static int button_tcbj = 2131692268;
        public final static int button_tccx = 2131692269;
        public final static int button_tcdl = 2131692270;
        public final static int button_tcgd = 2131692271;
        public final static int button_tcjs = 2131692272;
        public final static int button_tcqz = 2131692273;
        public final static int button_tcxt = 2131692274;
        public final static int button_teacher = 2131692275;
        public final static int button_teacher_book = 2131692276;
        public final static int button_teacher_share = 2131692277;
        public final static int button_teaching_material = 2131692278;
        public final static int button_test_later = 2131692279;
        public final static int button_textbook = 2131692280;
        public final static int button_tgllls = 2131692281;
        public final static int button_tgllxy = 2131692282;
        public final static int button_tgsj = 2131692283;
        public final static int button_tgsjh = 2131692284;
        public final static int button_time_add = 2131692285;
        public final static int button_title_clockin = 2131692286;
        public final static int button_title_how_make = 2131692287;
        public final static int button_title_jurisdiction_explain = 2131692288;
        public final static int button_title_ksyj = 2131692289;
        public final static int button_title_yxqyj = 2131692290;
        public final static int button_tjcy = 2131692291;
        public final static int button_tjfl = 2131692292;
        public final static int button_tjgjxx = 2131692293;
        public final static int button_tjj = 2131692295;
        public final static int button_tjjc = 2131692296;
        public final static int button_tjls = 2131692297;
        public final static int button_tjnr = 2131692298;
        public final static int button_tjxy = 2131692299;
        public final static int button_tjyh = 2131692300;
        public final static int button_tjzp = 2131692301;
        public final static int button_tly = 2131692302;
        public final static int button_tmall_new_user_apply = 2131692303;
        public final static int button_to_answer = 2131692304;
        public final static int button_to_bind_a_mobile_nummber = 2131692305;
        public final static int button_to_dictation = 2131692306;
        public final static int button_to_my_exercises = 2131692307;
        public final static int button_today_course = 2131692308;
        public final static int button_txzp = 2131692309;
        public final static int button_tyy = 2131692310;
        public final static int button_unfold = 2131692311;
        public final static int button_unknow = 2131692312;
        public final static int button_update_cover = 2131692313;
        public final static int button_update_desc = 2131692314;
        public final static int button_upload_selection_image = 2131692315;
        public final static int button_use = 2131692317;
        public final static int button_use_new_password = 2131692318;
        public final static int button_use_ogrin_photo = 2131692319;
        public final static int button_use_old_password = 2131692320;
        public final static int button_verification_code_login = 2131692321;
        public final static int button_video = 2131692322;
        public final static int button_w_cheng = 2131692323;
        public final static int button_w_cheng_enq_s = 2131692324;
        public final static int button_w_guan_w = 2131692325;
        public final static int button_wanna_apply = 2131692328;
        public final static int button_watch_full_content = 2131692329;
        public final static int button_watch_review = 2131692330;
        public final static int button_wbjxy = 2131692331;
        public final static int button_wcd = 2131692332;
        public final static int button_wcj = 2131692333;
        public final static int button_wcly = 2131692334;
        public final static int button_wdjj = 2131692335;
        public final static int button_wdkb = 2131692336;
        public final static int button_wdkc = 2131692337;
        public final static int button_wdly = 2131692338;
        public final static int button_wdpy = 2131692339;
        public final static int button_wdxx = 2131692340;
        public final static int button_wdzp = 2131692341;
        public final static int button_wdzp_mine = 2131692342;
        public final static int button_wdzp_work = 2131692343;
        public final static int button_wdzy = 2131692344;
        public final static int button_wdzyk = 2131692345;
        public final static int button_wechat_contacts = 2131692346;
        public final static int button_wechat_favorites = 2131692347;
        public final static int button_wechat_moments = 2131692348;
        public final static int button_wjh = 2131692349;
        public final static int button_wjmm = 2131692350;
        public final static int button_wkc = 2131692351;
        public final static int button_wlss = 2131692352;
        public final static int button_word_book_in_school = 2131692353;
        public final static int button_word_list = 2131692354;
        public final static int button_work_category = 2131692355;
        public final static int button_wsc = 2131692356;
        public final static int button_wsjjp = 2131692357;
        public final static int button_wsxxxxdyh = 2131692358;
        public final static int button_wxlx = 2131692360;
        public final static int button_wxnc_sub = 2131692361;
        public final static int button_wxq = 2131692362;
        public final static int button_wxz = 2131692363;
        public final static int button_wzdl = 2131692365;
        public final static int button_wzdl_le = 2131692366;
        public final static int button_wzxx = 2131692367;
        public final static int button_x_gai = 2131692368;
        public final static int button_x_jia = 2131692369;
        public final static int button_x_qing = 2131692370;
        public final static int button_x_shang = 2131692371;
        public final static int button_x_xi = 2131692372;
        public final static int button_x_yao = 2131692373;
        public final static int button_x_you = 2131692374;
        public static final int caafl_button_main_listen_audio = 2131692537;
        public static final int caafl_button_med = 2131692538;
        public static final int caafl_button_medzy = 2131692539;
        public static final int caafl_button_metrial_area = 2131692540;
        public static final int caafl_button_ydq = 2131692541;
        public static final int caafl_description_bcmedhd = 2131692542;
        public static final int caafl_description_bcmedhdkxx_enq_ios = 2131692543;
        public static final int caafl_description_content_all_visible = 2131692544;
        public static final int caafl_description_do_create_homework_multi_video_step_desc = 2131692545;
        public static final int caafl_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131692546;
        public static final int caafl_description_do_create_homework_step_desc = 2131692547;
        public static final int caafl_description_do_create_homework_step_desc_enq_2ios = 2131692548;
        public static final int caafl_description_dqmymedzy = 2131692549;
        public static final int caafl_description_fxkbdydq = 2131692550;
        public static final int caafl_description_hbms_sub = 2131692551;
        public static final int caafl_description_manage_sppy = 2131692552;
        public static final int caafl_description_med = 2131692553;
        public static final int caafl_description_mtmedkws_sub = 2131692554;
        public static final int caafl_description_musicplayer_placeholder = 2131692555;
        public static final int caafl_description_qxtjmedyp = 2131692556;
        public static final int caafl_description_ydq = 2131692557;
        public static final int caafl_descritpion_read_area_manager = 2131692558;
        public static final int caafl_enum_etasktype_listen = 2131692559;
        public static final int caafl_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131692560;
        public static final int caafl_message_alt_clear_listen_list = 2131692561;
        public static final int caafl_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 2131692562;
        public static final int caafl_message_alt_not_add_grinding_works = 2131692563;
        public static final int caafl_message_alt_remove_from_listen_list_enq_ios = 2131692564;
        public static final int caafl_message_alt_some_content_can_not_added_to_listen_list = 2131692565;
        public static final int caafl_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131692566;
        public static final int caafl_message_bbhypbntjd = 2131692567;
        public static final int caafl_message_dia_clear_listener_list = 2131692568;
        public static final int caafl_message_dia_remove_item_from_listener_list_enq_s = 2131692569;
        public static final int caafl_message_dig_no_content_category_tip = 2131692570;
        public static final int caafl_message_tst_add_content_to_ear_fail_please_later = 2131692571;
        public static final int caafl_message_tst_add_content_to_ear_success = 2131692572;
        public static final int caafl_message_tst_add_ear_list_first = 2131692573;
        public static final int caafl_message_tst_add_to_ear_list_fail_try_it_later = 2131692574;
        public static final int caafl_message_tst_add_to_ear_list_success = 2131692575;
        public static final int caafl_message_tst_audio_can_only_added_for_grinding_ear = 2131692576;
        public static final int caafl_message_tst_ear_will_play_min = 2131692577;
        public static final int caafl_message_tst_earcycle_setcycletimenum_enq_ios = 2131692578;
        public static final int caafl_message_tst_get_read_area = 2131692579;
        public static final int caafl_message_tst_gkwbbhypbntjdm = 2131692580;
        public static final int caafl_message_tst_listen_homework_had_check_out = 2131692581;
        public static final int caafl_message_tst_listen_read_homework_had_check_out = 2131692582;
        public static final int caafl_message_tst_not_contain_audio_not_added_grinding_ears = 2131692583;
        public static final int caafl_message_tst_share_no_dubbing_book = 2131692584;
        public static final int caafl_message_tst_share_nodebbing = 2131692585;
        public static final int caafl_message_tst_the_type_does_not_support_grinding_ears = 2131692586;
        public static final int caafl_message_tst_ypkjzntjwm = 2131692587;
        public static final int caafl_title_bcmedbfscd = 2131692588;
        public static final int caafl_title_fxdydq = 2131692589;
        public static final int caafl_title_med = 2131692590;
        public static final int caafl_title_qkmed = 2131692591;
        public static final int caafl_title_sfjxtjdmedlb = 2131692592;
        public static final int caafl_title_xgmedcfcs = 2131692593;
        public static final int calligraphy_button_bjnr = 2131692596;
        public static final int calligraphy_button_content_category = 2131692597;
        public static final int calligraphy_button_czkw = 2131692598;
        public static final int calligraphy_button_dkkw = 2131692599;
        public static final int calligraphy_button_gbkw = 2131692600;
        public static final int calligraphy_button_k_ben = 2131692601;
        public static final int calligraphy_button_look = 2131692602;
        public static final int calligraphy_button_main_manage_read_area = 2131692603;
        public static final int calligraphy_button_main_read_area_stu = 2131692604;
        public static final int calligraphy_button_main_read_area_tea = 2131692605;
        public static final int calligraphy_button_metrial_area = 2131692606;
        public static final int calligraphy_button_practice = 2131692607;
        public static final int calligraphy_button_qbnr = 2131692608;
        public static final int calligraphy_button_sckb = 2131692609;
        public static final int calligraphy_button_teaching_material = 2131692610;
        public static final int calligraphy_button_textbook = 2131692611;
        public static final int calligraphy_button_xxqk = 2131692612;
        public static final int calligraphy_button_y_du = 2131692613;
        public static final int calligraphy_button_ydq = 2131692614;
        public static final int calligraphy_button_ydsq = 2131692615;
        public static final int calligraphy_button_zzjc = 2131692616;
        public static final int calligraphy_button_zznr = 2131692617;
        public static final int calligraphy_description_agc_content = 2131692618;
        public static final int calligraphy_description_all_metrial_area = 2131692619;
        public static final int calligraphy_description_bczzxxhdss = 2131692620;
        public static final int calligraphy_description_class_metrial_area = 2131692621;
        public static final int calligraphy_description_content_all_visible = 2131692622;
        public static final int calligraphy_description_creation_courseware = 2131692623;
        public static final int calligraphy_description_dkkw = 2131692624;
        public static final int calligraphy_description_dkkwz = 2131692625;
        public static final int calligraphy_description_do_create_homework_multi_video_step_desc = 2131692626;
        public static final int calligraphy_description_do_create_homework_multi_video_step_desc_enq_4ios = 2131692627;
        public static final int calligraphy_description_do_create_homework_step_desc = 2131692628;
        public static final int calligraphy_description_do_create_homework_step_desc_enq_2ios = 2131692629;
        public static final int calligraphy_description_do_practise_step_desc = 2131692630;
        public static final int calligraphy_description_dqxhqsrgkb_enq_ios = 2131692631;
        public static final int calligraphy_description_dybxzkb = 2131692632;
        public static final int calligraphy_description_fxkbdydq = 2131692633;
        public static final int calligraphy_description_gbkw = 2131692634;
        public static final int calligraphy_description_hbms_sub = 2131692635;
        public static final int calligraphy_description_hdkbxsykw = 2131692636;
        public static final int calligraphy_description_hqjc = 2131692637;
        public static final int calligraphy_description_hqkw = 2131692638;
        public static final int calligraphy_description_hqkwxh = 2131692639;
        public static final int calligraphy_description_hqzzjc = 2131692640;
        public static final int calligraphy_description_jcxxtst_enq_ios = 2131692641;
        public static final int calligraphy_description_jcxxtst_enq_s = 2131692642;
        public static final int calligraphy_description_jrxxfz_enq_ios = 2131692643;
        public static final int calligraphy_description_jrxxfz_enq_s = 2131692644;
        public static final int calligraphy_description_k_ben = 2131692645;
        public static final int calligraphy_description_k_wen = 2131692646;
        public static final int calligraphy_description_kbmc = 2131692647;
        public static final int calligraphy_description_kbpx = 2131692648;
        public static final int calligraphy_description_kwmc = 2131692649;
        public static final int calligraphy_description_ljxxkwp_enq_ios = 2131692650;
        public static final int calligraphy_description_ljxxkwp_enq_s = 2131692651;
        public static final int calligraphy_description_mtkws = 2131692652;
        public static final int calligraphy_description_mtlxkws_sub = 2131692653;
        public static final int calligraphy_description_mtlykws_sub = 2131692654;
        public static final int calligraphy_description_mtmedkws_sub = 2131692655;
        public static final int calligraphy_description_mtydkws_sub = 2131692656;
        public static final int calligraphy_description_practice = 2131692657;
        public static final int calligraphy_description_practice_share = 2131692658;
        public static final int calligraphy_description_qsrkbmc = 2131692659;
        public static final int calligraphy_description_qsrkwmc = 2131692660;
        public static final int calligraphy_description_qsrkwmcjxs = 2131692661;
        public static final int calligraphy_description_sckb_shou = 2131692662;
        public static final int calligraphy_description_share_lesson_enq_2s = 2131692663;
        public static final int calligraphy_description_share_lesson_enq_3s = 2131692664;
        public static final int calligraphy_description_share_product_enq_2s_tea = 2131692665;
        public static final int calligraphy_description_share_product_enq_4s_tea = 2131692666;
        public static final int calligraphy_description_srkbmc = 2131692667;
        public static final int calligraphy_description_sskb = 2131692668;
        public static final int calligraphy_description_study = 2131692669;
        public static final int calligraphy_description_study_auto = 2131692670;
        public static final int calligraphy_description_tjkb = 2131692671;
        public static final int calligraphy_description_y_du = 2131692672;
        public static final int calligraphy_description_ydq = 2131692673;
        public static final int calligraphy_description_ydsj = 2131692674;
        public static final int calligraphy_description_zzsckb = 2131692675;
        public static final int calligraphy_descritpion_read_area_manager = 2131692676;
        public static final int calligraphy_message_alt_all_has_no_audio_can_not_added_to_listen_list = 2131692677;
        public static final int calligraphy_message_alt_before_share_book_to_friend_enq_2ios = 2131692678;
        public static final int calligraphy_message_alt_book_sort_please_enter_book_num = 2131692679;
        public static final int calligraphy_message_alt_can_not_get_information_or_none_has_audio = 2131692680;
        public static final int calligraphy_message_alt_catagory_sort_please_enter_book_num = 2131692681;
        public static final int calligraphy_message_alt_clear_cache = 2131692682;
        public static final int calligraphy_message_alt_delete_book_success = 2131692683;
        public static final int calligraphy_message_alt_delete_some_book_failed = 2131692684;
        public static final int calligraphy_message_alt_finish_and_play_first_lesson = 2131692685;
        public static final int calligraphy_message_alt_select_lesson_enq_ios = 2131692686;
        public static final int calligraphy_message_alt_share_selected_content_to_collection_enq_2ios = 2131692687;
        public static final int calligraphy_message_alt_share_selected_content_to_mine_made_enq_2ios = 2131692688;
        public static final int calligraphy_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 2131692689;
        public static final int calligraphy_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 2131692690;
        public static final int calligraphy_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 2131692691;
        public static final int calligraphy_message_alt_story_view_load_story_failed = 2131692692;
        public static final int calligraphy_message_dia_clear_all_bookmark = 2131692693;
        public static final int calligraphy_message_dia_delete_select_book = 2131692694;
        public static final int calligraphy_message_dia_delete_self_book_right = 2131692695;
        public static final int calligraphy_message_dia_share_self_book_to = 2131692696;
        public static final int calligraphy_message_dia_share_self_book_to_enq_s = 2131692697;
        public static final int calligraphy_message_dia_show_current_num_input_book_new_num_enq_d = 2131692698;
        public static final int calligraphy_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 2131692699;
        public static final int calligraphy_message_dia_what_repeat_number = 2131692700;
        public static final int calligraphy_message_dig_book_content = 2131692701;
        public static final int calligraphy_message_dig_cache_clear_all_book_need_download_later_confirm = 2131692702;
        public static final int calligraphy_message_dig_fxkbg = 2131692703;
        public static final int calligraphy_message_dig_no_content_category_tip = 2131692704;
        public static final int calligraphy_message_dig_share_book_to_enq_s = 2131692705;
        public static final int calligraphy_message_dig_share_lesson_enq_2s = 2131692706;
        public static final int calligraphy_message_dig_share_selected_content_to_user_enq_s = 2131692707;
        public static final int calligraphy_message_dig_study_clock_note_way = 2131692708;
        public static final int calligraphy_message_dig_study_clock_start_time_note = 2131692709;
        public static final int calligraphy_message_dig_xzkw = 2131692710;
        public static final int calligraphy_message_lesson_unsupport_record = 2131692711;
        public static final int calligraphy_message_nocanscreen_one_more = 2131692712;
        public static final int calligraphy_message_nocanscreen_one_one = 2131692713;
        public static final int calligraphy_message_sxkwzyxkw = 2131692714;
        public static final int calligraphy_message_tst_Textbook_shared_to_collection_enq_2ios = 2131692715;
        public static final int calligraphy_message_tst_add_textbook = 2131692716;
        public static final int calligraphy_message_tst_book_nonexistence_text_enq_s = 2131692717;
        public static final int calligraphy_message_tst_book_open_fail_try_later = 2131692718;
        public static final int calligraphy_message_tst_book_unsupport_evaluating = 2131692719;
        public static final int calligraphy_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 2131692720;
        public static final int calligraphy_message_tst_choose_textbook_failed = 2131692721;
        public static final int calligraphy_message_tst_download_book_fail = 2131692722;
        public static final int calligraphy_message_tst_download_book_fail_again = 2131692723;
        public static final int calligraphy_message_tst_end_text_must_be_after_the_starting_text = 2131692724;
        public static final int calligraphy_message_tst_exam_deleted_warning = 2131692725;
        public static final int calligraphy_message_tst_get_book = 2131692726;
        public static final int calligraphy_message_tst_get_read_area = 2131692727;
        public static final int calligraphy_message_tst_gkwbbhypbntjdb = 2131692728;
        public static final int calligraphy_message_tst_gkwbbhypbntjdm = 2131692729;
        public static final int calligraphy_message_tst_hqkbxsykw = 2131692730;
        public static final int calligraphy_message_tst_hqkwxx = 2131692731;
        public static final int calligraphy_message_tst_hqzpszkb = 2131692732;
        public static final int calligraphy_message_tst_hqzznr = 2131692733;
        public static final int calligraphy_message_tst_input_bookName = 2131692734;
        public static final int calligraphy_message_tst_input_right_book_num = 2131692735;
        public static final int calligraphy_message_tst_lesson_has_not_exam = 2131692736;
        public static final int calligraphy_message_tst_not_contain_audio_not_added_grinding_ears = 2131692737;
        public static final int calligraphy_message_tst_not_contain_images_not_added_recording_job = 2131692738;
        public static final int calligraphy_message_tst_not_selecte_lesson = 2131692739;
        public static final int calligraphy_message_tst_please_choose_textbook = 2131692740;
        public static final int calligraphy_message_tst_please_choose_textbook_first = 2131692741;
        public static final int calligraphy_message_tst_record_screen_device_invalid = 2131692742;
        public static final int button_x_yuan = 2131692375;
        public static final int button_x_zeng = 2131692376;
        public static final int button_x_zuo = 2131692377;
        public static final int button_xcsj = 2131692378;
        public static final int button_xcxjpkc = 2131692379;
        public static final int button_xcxsy = 2131692380;
        public static final int button_xcxzp = 2131692381;
        public static final int button_xczs = 2131692382;
        public static final int button_xfsm = 2131692383;
        public static final int button_xgbjm = 2131692384;
        public static final int button_xgbz = 2131692385;
        public static final int button_xgjc = 2131692386;
        public static final int button_xgjs = 2131692387;
        public static final int button_xgkc = 2131692388;
        public static final int button_xglm = 2131692389;
        public static final int button_xgmc = 2131692390;
        public static final int button_xgms = 2131692391;
        public static final int button_xgsj = 2131692392;
        public static final int button_xgyxq = 2131692393;
        public static final int button_xjt = 2131692394;
        public static final int button_xsbj = 2131692395;
        public static final int button_xsgk = 2131692396;
        public static final int button_xslt = 2131692397;
        public static final int button_xtxx = 2131692398;
        public static final int button_xxb = 2131692399;
        public static final int button_xxcj = 2131692400;
        public static final int button_xxqk = 2131692401;
        public static final int button_xxtz = 2131692402;
        public static final int button_xxzyk = 2131692403;
        public static final int button_xyb = 2131692404;
        public static final int button_xyes = 2131692405;
        public static final int button_xygl = 2131692406;
        public static final int button_xyhzc = 2131692407;
        public static final int button_xyjf = 2131692408;
        public static final int button_xykc = 2131692409;
        public static final int button_xys = 2131692410;
        public static final int button_xysans = 2131692411;
        public static final int button_xysis = 2131692412;
        public static final int button_xywcd = 2131692413;
        public static final int button_xyxx = 2131692414;
        public static final int button_xyyy = 2131692415;
        public static final int button_xyyz = 2131692416;
        public static final int button_xyz = 2131692417;
        public static final int button_xyzp = 2131692418;
        public static final int button_xyzy = 2131692419;
        public static final int button_xzbj = 2131692420;
        public static final int button_xzdjr = 2131692421;
        public static final int button_xzgjr = 2131692422;
        public static final int button_xzgjzt = 2131692423;
        public static final int button_xzjp = 2131692424;
        public static final int button_xzjzcs = 2131692425;
        public static final int button_xzrw = 2131692426;
        public static final int button_xzsj = 2131692427;
        public static final int button_xztj = 2131692428;
        public static final int button_xzxb = 2131692429;
        public static final int button_xzyxjb = 2131692430;
        public static final int button_xzzp = 2131692431;
        public static final int button_xzzsly = 2131692432;
        public static final int button_y_chu = 2131692433;
        public static final int button_y_du = 2131692434;
        public static final int button_y_hu = 2131692435;
        public static final int button_y_lan = 2131692436;
        public static final int button_y_nian = 2131692437;
        public static final int button_y_wen = 2131692438;
        public static final int button_y_xu = 2131692439;
        public static final int button_y_zhou = 2131692440;
        public static final int button_y_zou = 2131692441;
        public static final int button_ybzzy = 2131692442;
        public static final int button_ycbj = 2131692443;
        public static final int button_ycj = 2131692444;
        public static final int button_yclt = 2131692445;
        public static final int button_ycqz = 2131692446;
        public static final int button_ydjp = 2131692447;
        public static final int button_ydq = 2131692448;
        public static final int button_ydq_stx = 2131692449;
        public static final int button_ydsq = 2131692450;
        public static final int button_ydzy = 2131692451;
        public static final int button_ygq = 2131692452;
        public static final int button_ygy = 2131692453;
        public static final int button_yhtj = 2131692454;
        public static final int button_yhzc = 2131692455;
        public static final int button_yin_pin = 2131692456;
        public static final int button_yjdc = 2131692457;
        public static final int button_yjj = 2131692458;
        public static final int button_yjjc = 2131692459;
        public static final int button_yjs = 2131692460;
        public static final int button_yljrzy = 2131692461;
        public static final int button_ylx = 2131692462;
        public static final int button_ypjc = 2131692463;
        public static final int button_ypkj = 2131692464;
        public static final int button_yqfy = 2131692465;
        public static final int button_yqxyjrbj = 2131692466;
        public static final int button_ysjf = 2131692467;
        public static final int button_yuan_wen = 2131692468;
        public static final int button_ywc = 2131692469;
        public static final int button_yx = 2131692470;
        public static final int button_yxfy = 2131692471;
        public static final int button_yxjs = 2131692472;
        public static final int button_yxq = 2131692473;
        public static final int button_yxxy = 2131692474;
        public static final int button_yxzgbjxxckc_enq_2ios = 2131692475;
        public static final int button_yxznr = 2131692476;
        public static final int button_yxzqxsyr = 2131692477;
        public static final int button_yyk = 2131692479;
        public static final int button_yyst = 2131692480;
        public static final int button_yyt = 2131692481;
        public static final int button_yyx = 2131692482;
        public static final int button_yzndq = 2131692483;
        public static final int button_yzz = 2131692484;
        public static final int button_yzzsyh = 2131692485;
        public static final int button_z_bang = 2131692486;
        public static final int button_z_ce = 2131692487;
        public static final int button_z_dan = 2131692488;
        public static final int button_z_er = 2131692490;
        public static final int button_z_kai = 2131692492;
        public static final int button_z_liu = 2131692493;
        public static final int button_z_pin = 2131692494;
        public static final int button_z_re = 2131692495;
        public static final int button_z_ri = 2131692496;
        public static final int button_z_san = 2131692497;
        public static final int button_z_shi = 2131692498;
        public static final int button_z_si = 2131692499;
        public static final int button_z_tai = 2131692500;
        public static final int button_z_ting = 2131692501;
        public static final int button_z_wen = 2131692502;
        public static final int button_z_wu = 2131692503;
        public static final int button_z_xian_enq_s = 2131692504;
        public static final int button_z_xian_ios = 2131692505;
        public static final int button_z_xing = 2131692506;
        public static final int button_z_ye = 2131692507;
        public static final int button_z_yi = 2131692508;
        public static final int button_zdl = 2131692509;
        public static final int button_zdy = 2131692510;
        public static final int button_zdyzy = 2131692511;
        public static final int button_zjs = 2131692512;
        public static final int button_zjsy = 2131692513;
        public static final int button_zlyc = 2131692514;
        public static final int button_zlyg = 2131692515;
        public static final int button_zrpd = 2131692516;
        public static final int button_zrpdzy = 2131692517;
        public static final int button_zrzp = 2131692518;
        public static final int button_zslk = 2131692519;
        public static final int button_ztjl = 2131692520;
        public static final int button_ztly = 2131692521;
        public static final int button_zwzs = 2131692522;
        public static final int button_zwzsxy = 2131692523;
        public static final int button_zxbm = 2131692524;
        public static final int button_zxzp = 2131692525;
        public static final int button_zycz = 2131692526;
        public static final int button_zygx = 2131692527;
        public static final int button_zylb = 2131692528;
        public static final int button_zymb = 2131692529;
        public static final int button_zyt = 2131692530;
        public static final int button_zytx = 2131692531;
        public static final int button_zyxq = 2131692532;
        public static final int button_zzhb = 2131692533;
        public static final int button_zzjc = 2131692534;
        public static final int button_zznr = 2131692535;
        public static final int button_zzy = 2131692536;
        public static final int career_education_message_tst_hqkbxsykw=0x7f0f0dff;
        public static final int career_education_message_tst_hqkwxx=0x7f0f0e00;
        public static final int career_education_message_tst_hqzpszkb=0x7f0f0e01;
        public static final int career_education_message_tst_hqzznr=0x7f0f0e02;
        public static final int career_education_message_tst_input_bookName=0x7f0f0e03;
        public static final int career_education_message_tst_input_right_book_num=0x7f0f0e04;
        public static final int career_education_message_tst_lesson_has_not_exam=0x7f0f0e05;
        public static final int career_education_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f0e06;
        public static final int career_education_message_tst_not_contain_images_not_added_recording_job=0x7f0f0e07;
        public static final int career_education_message_tst_not_selecte_lesson=0x7f0f0e08;
        public static final int career_education_message_tst_please_choose_textbook=0x7f0f0e09;
        public static final int career_education_message_tst_please_choose_textbook_first=0x7f0f0e0a;
        public static final int career_education_message_tst_record_screen_device_invalid=0x7f0f0e0b;
        public static final int career_education_message_tst_record_screen_device_not_support=0x7f0f0e0c;
        public static final int career_education_message_tst_record_screen_device_not_support_one=0x7f0f0e0d;
        public static final int career_education_message_tst_record_screen_device_not_support_one_ios=0x7f0f0e0e;
        public static final int career_education_message_tst_record_screen_sys_not_support=0x7f0f0e0f;
        public static final int career_education_message_tst_record_screen_version_low=0x7f0f0e10;
        public static final int career_education_message_tst_record_screen_version_low_one=0x7f0f0e11;
        public static final int career_education_message_tst_school_code_greater_than_two_word=0x7f0f0e12;
        public static final int career_education_message_tst_school_code_only_contain_letter_number=0x7f0f0e13;
        public static final int career_education_message_tst_school_registration_code_can_not_be_less_than_2_characters=0x7f0f0e14;
        public static final int career_education_message_tst_select_at_least_one_lesson=0x7f0f0e15;
        public static final int career_education_message_tst_select_end_book=0x7f0f0e16;
        public static final int career_education_message_tst_select_start_book=0x7f0f0e17;
        public static final int career_education_message_tst_share_book=0x7f0f0e18;
        public static final int career_education_message_tst_share_lesson=0x7f0f0e19;
        public static final int career_education_message_tst_share_no_read_book=0x7f0f0e1a;
        public static final int career_education_message_tst_share_to_user_create_content_enq_s=0x7f0f0e1b;
        public static final int career_education_message_tst_share_to_user_create_content_ios=0x7f0f0e1c;
        public static final int career_education_message_tst_starting_text_must_be_before_the_end_text=0x7f0f0e1d;
        public static final int career_education_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f0e1e;
        public static final int career_education_message_tst_the_school_registration_code_can_only_contain_letters_numbers_and_underscores=0x7f0f0e1f;
        public static final int career_education_message_tst_the_student_is_already_in_the_body=0x7f0f0e20;
        public static final int career_education_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f0e21;
        public static final int career_education_message_tst_user_already_exit_inst=0x7f0f0e22;
        public static final int career_education_message_zwgxzydkw=0x7f0f0e23;
        public static final int career_education_nodata_message_content_class_content_stx=0x7f0f0e24;
        public static final int career_education_nodata_message_content_content_manage_admin_stx=0x7f0f0e25;
        public static final int career_education_nodata_message_content_content_manage_stx=0x7f0f0e26;
        public static final int career_education_nodata_message_content_content_manage_tea_stx=0x7f0f0e27;
        public static final int career_education_nodata_message_content_mine_creation_work_stx=0x7f0f0e28;
        public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f0e29;
        public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f0e2a;
        public static final int career_education_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f0e2b;
        public static final int career_education_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f0e2c;
        public static final int career_education_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f0e2d;
        public static final int career_education_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f0e2e;
        public static final int career_education_nodata_message_content_no_course_infomation_yet=0x7f0f0e2f;
        public static final int career_education_nodata_message_content_no_explanation_work_yet=0x7f0f0e30;
        public static final int career_education_nodata_message_content_no_explanation_work_yet_admin=0x7f0f0e31;
        public static final int career_education_nodata_message_content_no_explanation_work_yet_tea=0x7f0f0e32;
        public static final int career_education_nodata_message_content_no_favorite_content_yet_admin=0x7f0f0e33;
        public static final int career_education_nodata_message_content_no_favorite_content_yet_stu=0x7f0f0e34;
        public static final int career_education_nodata_message_content_no_favorite_content_yet_tea=0x7f0f0e35;
        public static final int career_education_nodata_message_content_no_homework_to_comment=0x7f0f0e36;
        public static final int career_education_nodata_message_content_no_own_made_textbook_yet=0x7f0f0e37;
        public static final int career_education_nodata_message_content_no_read_history_yet_admin=0x7f0f0e38;
        public static final int career_education_nodata_message_content_no_read_history_yet_stu=0x7f0f0e39;
        public static final int career_education_nodata_message_content_no_read_history_yet_tea=0x7f0f0e3a;
        public static final int career_education_nodata_message_content_no_record_work_yet=0x7f0f0e3b;
        public static final int career_education_nodata_message_content_no_school_notification_recently=0x7f0f0e3c;
        public static final int career_education_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f0e3d;
        public static final int career_education_nodata_message_content_online_no_creat_record_yet=0x7f0f0e3e;
        public static final int career_education_nodata_message_content_qzfwqlxyyjlzzxxzjdcs=0x7f0f0e3f;
        public static final int career_education_nodata_message_content_read_record_stx=0x7f0f0e40;
        public static final int career_education_nodata_message_content_tea_no_creation_work_yet=0x7f0f0e41;
        public static final int career_education_nodata_message_header_no_creation_work_yet=0x7f0f0e42;
        public static final int career_education_nodata_message_header_no_creation_work_yet_tea=0x7f0f0e43;
        public static final int career_education_nodata_message_header_no_own_made_textbook_yet=0x7f0f0e44;
        public static final int career_education_nodata_message_header_no_school_notification_recently=0x7f0f0e45;
        public static final int career_education_nodata_message_header_no_teacher_share_homework_module_yet=0x7f0f0e46;
        public static final int career_education_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f0e47;
        public static final int career_education_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f0e48;
        public static final int career_education_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f0e49;
        public static final int career_education_nodata_message_header_tea_no_creation_work_yet=0x7f0f0e4a;
        public static final int career_education_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f0e4b;
        public static final int career_education_nodata_message_student_no_inst_moment_work_yet=0x7f0f0e4c;
        public static final int career_education_nodata_message_tea_no_inst_moment_work_yet=0x7f0f0e4d;
        public static final int career_education_title_content_category=0x7f0f0e4e;
        public static final int career_education_title_create_book=0x7f0f0e4f;
        public static final int career_education_title_creation_courseware=0x7f0f0e50;
        public static final int career_education_title_cxyqbnrtj_enq_ios=0x7f0f0e51;
        public static final int career_education_title_cxyqbnrtj_enq_s=0x7f0f0e52;
        public static final int career_education_title_czznrtjd=0x7f0f0e53;
        public static final int career_education_title_czznrtjd_enq_s=0x7f0f0e54;
        public static final int career_education_title_czzp=0x7f0f0e55;
        public static final int career_education_title_czzp_stu=0x7f0f0e56;
        public static final int career_education_title_dfxkw_enq_2ios=0x7f0f0e57;
        public static final int career_education_title_dfxkw_enq_3ios=0x7f0f0e58;
        public static final int career_education_title_dig_srkwmc=0x7f0f0e59;
        public static final int career_education_title_do_practice_enq_s=0x7f0f0e5a;
        public static final int career_education_title_do_practice_ios=0x7f0f0e5b;
        public static final int career_education_title_fxdydq=0x7f0f0e5c;
        public static final int career_education_title_fxkb=0x7f0f0e5d;
        public static final int career_education_title_fxkw=0x7f0f0e5e;
        public static final int career_education_title_fxkw_enq_2ios=0x7f0f0e5f;
        public static final int career_education_title_fxkw_enq_ios=0x7f0f0e60;
        public static final int career_education_title_jczzxtlynr=0x7f0f0e61;
        public static final int career_education_title_jgkb=0x7f0f0e62;
        public static final int career_education_title_jgkbjglykj=0x7f0f0e63;
        public static final int career_education_title_jzkb=0x7f0f0e64;
        public static final int career_education_title_jzkw=0x7f0f0e65;
        public static final int career_education_title_k_ben=0x7f0f0e66;
        public static final int career_education_title_learning_situation_enq_ios=0x7f0f0e67;
        public static final int career_education_title_manager_metrial=0x7f0f0e68;
        public static final int career_education_title_publish_school_moment=0x7f0f0e69;
        public static final int career_education_title_qbnr=0x7f0f0e6a;
        public static final int career_education_title_qbnrjglykj=0x7f0f0e6b;
        public static final int career_education_title_qkydsq=0x7f0f0e6c;
        public static final int career_education_title_qskw=0x7f0f0e6d;
        public static final int career_education_title_school=0x7f0f0e6e;
        public static final int career_education_title_school_courseware_store=0x7f0f0e6f;
        public static final int career_education_title_school_moment=0x7f0f0e70;
        public static final int career_education_title_sckb_shou=0x7f0f0e71;
        public static final int career_education_title_sczwdzyk=0x7f0f0e72;
        public static final int career_education_title_select_creation_work_mode_tea=0x7f0f0e73;
        public static final int career_education_title_select_inst=0x7f0f0e74;
        public static final int career_education_title_self_learning=0x7f0f0e75;
        public static final int career_education_title_share_to_school_homework_enq=0x7f0f0e76;
        public static final int career_education_title_teaching=0x7f0f0e77;
        public static final int career_education_title_type_xxqk_enq_s=0x7f0f0e78;
        public static final int career_education_title_wypqdikwjz=0x7f0f0e79;
        public static final int career_education_title_xxqbnr=0x7f0f0e7a;
        public static final int career_education_title_xxqbnrjgly=0x7f0f0e7b;
        public static final int career_education_title_xxtz=0x7f0f0e7c;
        public static final int career_education_title_xxtzxx=0x7f0f0e7d;
        public static final int career_education_title_xxzcm=0x7f0f0e7e;
        public static final int career_education_title_xzkb=0x7f0f0e7f;
        public static final int career_education_title_xzkbsb=0x7f0f0e80;
        public static final int career_education_title_xzkw=0x7f0f0e81;
        public static final int career_education_title_ydsq=0x7f0f0e82;
        public static final int cell_button_make_dowork=0x7f0f0e83;
        public static final int cell_button_study=0x7f0f0e84;
        public static final int chemistry_button_look=0x7f0f0e8e;
        public static final int chemistry_button_metrial_area=0x7f0f0e8f;
        public static final int chemistry_button_practice=0x7f0f0e90;
        public static final int chemistry_button_y_du=0x7f0f0e91;
        public static final int chemistry_button_ydq=0x7f0f0e92;
        public static final int chemistry_button_ydsq=0x7f0f0e93;
        public static final int chemistry_description_content_all_visible=0x7f0f0e94;
        public static final int chemistry_description_czzy=0x7f0f0e95;
        public static final int chemistry_description_do_create_homework_multi_video_step_desc=0x7f0f0e96;
        public static final int chemistry_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f0e97;
        public static final int chemistry_description_do_create_homework_step_desc=0x7f0f0e98;
        public static final int chemistry_description_do_create_homework_step_desc_enq_2ios=0x7f0f0e99;
        public static final int chemistry_description_fxkbdydq=0x7f0f0e9a;
        public static final int chemistry_description_hbms_sub=0x7f0f0e9b;
        public static final int chemistry_description_practice=0x7f0f0e9c;
        public static final int chemistry_description_practice_share=0x7f0f0e9d;
        public static final int chemistry_description_qsrzdyzymc=0x7f0f0e9e;
        public static final int chemistry_description_qsrzdyzyms=0x7f0f0e9f;
        public static final int chemistry_description_study=0x7f0f0ea0;
        public static final int chemistry_description_y_du=0x7f0f0ea1;
        public static final int chemistry_description_ydq=0x7f0f0ea2;
        public static final int chemistry_description_zdylx=0x7f0f0ea3;
        public static final int chemistry_descritpion_read_area_manager=0x7f0f0ea4;
        public static final int chemistry_enum_etasktype_custom=0x7f0f0ea5;
        public static final int chemistry_enum_etasktype_read=0x7f0f0ea6;
        public static final int chemistry_message_dia_clear_all_bookmark=0x7f0f0ea7;
        public static final int chemistry_message_dig_no_content_category_tip=0x7f0f0ea8;
        public static final int chemistry_message_tst_get_read_area=0x7f0f0ea9;
        public static final int chemistry_nodata_message_content_no_homework_to_comment=0x7f0f0eaa;
        public static final int chemistry_title_do_practice_enq_s=0x7f0f0eab;
        public static final int chemistry_title_do_practice_ios=0x7f0f0eac;
        public static final int chemistry_title_fxdydq=0x7f0f0ead;
        public static final int chemistry_title_qkydsq=0x7f0f0eae;
        public static final int chemistry_title_ydsq=0x7f0f0eaf;
        public static final int chess_button_bjnr=0x7f0f0eb0;
        public static final int chess_button_class_muisc=0x7f0f0eb1;
        public static final int chess_button_content_category=0x7f0f0eb2;
        public static final int chess_button_create_music_folder=0x7f0f0eb3;
        public static final int chess_button_czkw=0x7f0f0eb4;
        public static final int chess_button_dkkw=0x7f0f0eb5;
        public static final int chess_button_gbkw=0x7f0f0eb6;
        public static final int chess_button_k_ben=0x7f0f0eb7;
        public static final int chess_button_look=0x7f0f0eb8;
        public static final int chess_button_main_manage_read_area=0x7f0f0eb9;
        public static final int chess_button_main_read_area_stu=0x7f0f0eba;
        public static final int chess_button_main_read_area_tea=0x7f0f0ebb;
        public static final int chess_button_metrial_area=0x7f0f0ebc;
        public static final int chess_button_music=0x7f0f0ebd;
        public static final int chess_button_my_muisc=0x7f0f0ebe;
        public static final int chess_button_practice=0x7f0f0ebf;
        public static final int chess_button_qbnr=0x7f0f0ec0;
        public static final int chess_button_school_material=0x7f0f0ec1;
        public static final int chess_button_school_muisc=0x7f0f0ec2;
        public static final int chess_button_sckb=0x7f0f0ec3;
        public static final int chess_button_teaching_material=0x7f0f0ec4;
        public static final int chess_button_textbook=0x7f0f0ec5;
        public static final int chess_button_xxqk=0x7f0f0ec6;
        public static final int chess_button_y_du=0x7f0f0ec7;
        public static final int chess_button_y_zou=0x7f0f0ec8;
        public static final int chess_button_ydq=0x7f0f0ec9;
        public static final int chess_button_ydsq=0x7f0f0eca;
        public static final int chess_button_ypjc=0x7f0f0ecb;
        public static final int chess_button_zzjc=0x7f0f0ecc;
        public static final int chess_button_zznr=0x7f0f0ecd;
        public static final int chess_class_nodata_message_header_no_music_score=0x7f0f0ece;
        public static final int chess_delete_music_scoure_collection_message_tips=0x7f0f0ecf;
        public static final int chess_delete_music_scoure_message_tips=0x7f0f0ed0;
        public static final int chess_description_agc_content=0x7f0f0ed1;
        public static final int chess_description_all_metrial_area=0x7f0f0ed2;
        public static final int chess_description_bczzxxhdss=0x7f0f0ed3;
        public static final int chess_description_class_metrial_area=0x7f0f0ed4;
        public static final int chess_description_content_all_visible=0x7f0f0ed5;
        public static final int chess_description_creation_courseware=0x7f0f0ed6;
        public static final int chess_description_dkkw=0x7f0f0ed7;
        public static final int chess_description_dkkwz=0x7f0f0ed8;
        public static final int chess_description_do_create_homework_multi_video_step_desc=0x7f0f0ed9;
        public static final int chess_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f0eda;
        public static final int chess_description_do_create_homework_step_desc=0x7f0f0edb;
        public static final int chess_description_do_create_homework_step_desc_enq_2ios=0x7f0f0edc;
        public static final int chess_description_do_practise_step_desc=0x7f0f0edd;
        public static final int chess_description_dqxhqsrgkb_enq_ios=0x7f0f0ede;
        public static final int chess_description_dybxzkb=0x7f0f0edf;
        public static final int chess_description_fbtlskxzylxygdzsdhbdtpscgxssycaksc=0x7f0f0ee0;
        public static final int chess_description_fxkbdydq=0x7f0f0ee1;
        public static final int chess_description_gbkw=0x7f0f0ee2;
        public static final int chess_description_hbms_sub=0x7f0f0ee3;
        public static final int chess_description_hdkbxsykw=0x7f0f0ee4;
        public static final int chess_description_hqjc=0x7f0f0ee5;
        public static final int chess_description_hqkw=0x7f0f0ee6;
        public static final int chess_description_hqkwxh=0x7f0f0ee7;
        public static final int chess_description_hqzzjc=0x7f0f0ee8;
        public static final int chess_description_input_courseware_collection_name=0x7f0f0ee9;
        public static final int chess_description_input_courseware_collection_name_ios=0x7f0f0eea;
        public static final int chess_description_input_music_score_collection_name=0x7f0f0eeb;
        public static final int chess_description_input_music_score_collection_name_ios=0x7f0f0eec;
        public static final int chess_description_jcxxtst_enq_ios=0x7f0f0eed;
        public static final int chess_description_jcxxtst_enq_s=0x7f0f0eee;
        public static final int chess_description_jrxxfz_enq_ios=0x7f0f0eef;
        public static final int chess_description_jrxxfz_enq_s=0x7f0f0ef0;
        public static final int chess_description_k_ben=0x7f0f0ef1;
        public static final int chess_description_k_wen=0x7f0f0ef2;
        public static final int chess_description_kbmc=0x7f0f0ef3;
        public static final int chess_description_kbpx=0x7f0f0ef4;
        public static final int chess_description_kwmc=0x7f0f0ef5;
        public static final int chess_description_ljxxkwp_enq_ios=0x7f0f0ef6;
        public static final int chess_description_ljxxkwp_enq_s=0x7f0f0ef7;
        public static final int chess_description_mtkws=0x7f0f0ef8;
        public static final int chess_description_mtlxkws_sub=0x7f0f0ef9;
        public static final int chess_description_mtlykws_sub=0x7f0f0efa;
        public static final int chess_description_mtmedkws_sub=0x7f0f0efb;
        public static final int chess_description_mtydkws_sub=0x7f0f0efc;
        public static final int chess_description_music=0x7f0f0efd;
        public static final int chess_description_music_teach_sub=0x7f0f0efe;
        public static final int chess_description_practice=0x7f0f0eff;
        public static final int chess_description_practice_share=0x7f0f0f00;
        public static final int chess_description_qsrkbmc=0x7f0f0f01;
        public static final int chess_description_qsrkwmc=0x7f0f0f02;
        public static final int chess_description_qsrkwmcjxs=0x7f0f0f03;
        public static final int chess_description_qsrypmc=0x7f0f0f04;
        public static final int chess_description_sckb_shou=0x7f0f0f05;
        public static final int chess_description_set_music_score_name_num_limit=0x7f0f0f06;
        public static final int chess_description_share_lesson_enq_2s=0x7f0f0f07;
        public static final int chess_description_share_lesson_enq_3s=0x7f0f0f08;
        public static final int chess_description_share_product_enq_2s_tea=0x7f0f0f09;
        public static final int chess_description_share_product_enq_4s_tea=0x7f0f0f0a;
        public static final int chess_description_srkbmc=0x7f0f0f0b;
        public static final int chess_description_sskb=0x7f0f0f0c;
        public static final int chess_description_study=0x7f0f0f0d;
        public static final int chess_description_study_auto=0x7f0f0f0e;
        public static final int chess_description_tbdyw=0x7f0f0f0f;
        public static final int chess_description_tjkb=0x7f0f0f10;
        public static final int chess_description_y_du=0x7f0f0f11;
        public static final int chess_description_ydq=0x7f0f0f12;
        public static final int chess_description_ydsj=0x7f0f0f13;
        public static final int chess_description_zdy=0x7f0f0f14;
        public static final int chess_description_zdylx=0x7f0f0f15;
        public static final int chess_description_zzsckb=0x7f0f0f16;
        public static final int chess_descritpion_read_area_manager=0x7f0f0f17;
        public static final int chess_how_edit_tip_msg=0x7f0f0f18;
        public static final int chess_left_title_music_score_and_course=0x7f0f0f19;
        public static final int chess_menu_text_all_music_score=0x7f0f0f1a;
        public static final int chess_menu_text_create_course_collection=0x7f0f0f1b;
        public static final int chess_menu_text_create_mscore_collection=0x7f0f0f1c;
        public static final int chess_menu_text_modify_course_collection=0x7f0f0f1d;
        public static final int chess_menu_text_modify_mscore_collection=0x7f0f0f1e;
        public static final int chess_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f0f1f;
        public static final int chess_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f0f20;
        public static final int chess_message_alt_book_sort_please_enter_book_num=0x7f0f0f21;
        public static final int chess_message_alt_can_not_get_information_or_none_has_audio=0x7f0f0f22;
        public static final int chess_message_alt_catagory_sort_please_enter_book_num=0x7f0f0f23;
        public static final int chess_message_alt_clear_cache=0x7f0f0f24;
        public static final int chess_message_alt_delete_book_success=0x7f0f0f25;
        public static final int chess_message_alt_delete_some_book_failed=0x7f0f0f26;
        public static final int chess_message_alt_finish_and_play_first_lesson=0x7f0f0f27;
        public static final int chess_message_alt_select_lesson_enq_ios=0x7f0f0f28;
        public static final int chess_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f0f29;
        public static final int chess_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f0f2a;
        public static final int chess_message_alt_share_userInfo_selected_content_to_collection_enq=0x7f0f0f2b;
        public static final int chess_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f0f2c;
        public static final int chess_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f0f2d;
        public static final int chess_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f0f2e;
        public static final int chess_message_alt_story_view_load_story_failed=0x7f0f0f2f;
        public static final int chess_message_dia_clear_all_bookmark=0x7f0f0f30;
        public static final int chess_message_dia_delete_select_book=0x7f0f0f31;
        public static final int chess_message_dia_delete_self_book_right=0x7f0f0f32;
        public static final int chess_message_dia_share_self_book_to=0x7f0f0f33;
        public static final int chess_message_dia_share_self_book_to_enq_s=0x7f0f0f34;
        public static final int chess_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f0f35;
        public static final int chess_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f0f36;
        public static final int chess_message_dia_what_repeat_number=0x7f0f0f37;
        public static final int chess_message_dig_book_content=0x7f0f0f38;
        public static final int chess_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f0f39;
        public static final int chess_message_dig_fxkbg=0x7f0f0f3a;
        public static final int chess_message_dig_no_content_category_tip=0x7f0f0f3b;
        public static final int chess_message_dig_share_book_to_enq_s=0x7f0f0f3c;
        public static final int chess_message_dig_share_lesson_enq_2s=0x7f0f0f3d;
        public static final int chess_message_dig_share_selected_content_to_user_enq_s=0x7f0f0f3e;
        public static final int chess_message_dig_study_clock_note_way=0x7f0f0f3f;
        public static final int chess_message_dig_study_clock_start_time_note=0x7f0f0f40;
        public static final int chess_message_dig_xzkw=0x7f0f0f41;
        public static final int chess_message_lesson_unsupport_record=0x7f0f0f42;
        public static final int chess_message_move_music_course_to_collection=0x7f0f0f43;
        public static final int chess_message_move_music_score_to_collection=0x7f0f0f44;
        public static final int chess_message_nocanscreen_one_more=0x7f0f0f45;
        public static final int chess_message_nocanscreen_one_one=0x7f0f0f46;
        public static final int chess_message_sxkwzyxkw=0x7f0f0f47;
        public static final int chess_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f0f48;
        public static final int chess_message_tst_add_textbook=0x7f0f0f49;
        public static final int description_stu_is_already_in_class = 0x7f0f16dd;

        public static final int description_stu_sub = 0x7f0f16de;

        public static final int description_student = 0x7f0f16df;

        public static final int description_study = 0x7f0f16e0;

        public static final int description_study_auto = 0x7f0f16e1;

        public static final int description_study_auto_dubbing = 0x7f0f16e2;

        public static final int description_subject_count = 0x7f0f16e3;

        public static final int description_subject_sub = 0x7f0f16e4;

        public static final int description_submit_success_please_wait_reply = 0x7f0f16e5;

        public static final int description_submit_success_please_wait_reply_stu = 0x7f0f16e6;

        public static final int description_sui = 0x7f0f16e7;

        public static final int description_sui_cr = 0x7f0f16e8;

        public static final int description_sui_enq_ios = 0x7f0f16e9;

        public static final int description_sui_enq_s = 0x7f0f16ea;

        public static final int description_surplus_live_hour = 0x7f0f16eb;

        public static final int description_surplus_live_hour_ios = 0x7f0f16ec;

        public static final int description_surplus_live_minute = 0x7f0f16ed;

        public static final int description_surplus_live_minute_ios = 0x7f0f16ee;

        public static final int description_swckcjsbj = 0x7f0f16ef;

        public static final int description_swckczjls_all_assistant = 0x7f0f16f0;

        public static final int description_swckecjsps = 0x7f0f16f1;

        public static final int description_swfz = 0x7f0f16f2;

        public static final int description_switch_role = 0x7f0f16f3;

        public static final int description_sxjf = 0x7f0f16f4;

        public static final int description_sxjf_sub = 0x7f0f16f5;

        public static final int description_sxtygbsxtykq = 0x7f0f16f6;

        public static final int description_sxyy = 0x7f0f16f7;

        public static final int description_sy_enq_s = 0x7f0f16f8;

        public static final int description_sy_gouke = 0x7f0f16f9;

        public static final int description_sy_sub = 0x7f0f16fa;

        public static final int description_sygy = 0x7f0f16fb;

        public static final int description_syks = 0x7f0f16fc;

        public static final int description_syqqthsqt = 0x7f0f16fd;

        public static final int description_syqt_enq_d = 0x7f0f16fe;

        public static final int description_syqts_enq_ios = 0x7f0f16ff;

        public static final int description_sysc = 0x7f0f1700;

        public static final int description_syyh = 0x7f0f1701;

        public static final int description_syz = 0x7f0f1702;

        public static final int description_syzxy_enq_d_sub = 0x7f0f1703;

        public static final int description_syzxy_enq_ios = 0x7f0f1704;

        public static final int description_syzxy_sub_enq_ios = 0x7f0f1705;

        public static final int description_syzxy_sub_enq_s = 0x7f0f1706;

        public static final int description_syzyg_sub_enq_ios = 0x7f0f1707;

        public static final int description_syzyg_sub_enq_s = 0x7f0f1708;

        public static final int description_szbj = 0x7f0f1709;

        public static final int description_szbj_mh = 0x7f0f170a;

        public static final int description_szbzm = 0x7f0f170b;

        public static final int description_szcs = 0x7f0f170c;

        public static final int description_szdz = 0x7f0f170d;

        public static final int description_szjgpz = 0x7f0f170e;

        public static final int description_szls = 0x7f0f170f;

        public static final int description_szlsjs = 0x7f0f1710;

        public static final int description_szmm = 0x7f0f1711;

        public static final int description_szsr = 0x7f0f1712;

        public static final int description_szw = 0x7f0f1713;

        public static final int description_szwkclwxz = 0x7f0f1714;

        public static final int description_szwkcwxz = 0x7f0f1715;

        public static final int description_szyjz = 0x7f0f1716;

        public static final int description_szyxq_so = 0x7f0f1717;

        public static final int description_szzdyzy = 0x7f0f1718;

        public static final int description_t_jia = 0x7f0f1719;

        public static final int description_t_jing = 0x7f0f171a;

        public static final int description_t_ke = 0x7f0f171b;

        public static final int description_t_pian = 0x7f0f171c;

        public static final int description_t_qian_enq_s = 0x7f0f171d;

        public static final int description_t_xiang = 0x7f0f171e;

        public static final int description_t_xiang_sub = 0x7f0f171f;

        public static final int description_task_type_select = 0x7f0f1720;

        public static final int description_tbdyw = 0x7f0f1721;

        public static final int description_tbjjdyw = 0x7f0f1722;

        public static final int description_tcjsczxcjd = 0x7f0f1723;

        public static final int description_tctsjglykj = 0x7f0f1724;

        public static final int description_tcxxjglykj_enq_2ios = 0x7f0f1725;

        public static final int description_tea_is_already_in_class = 0x7f0f1726;

        public static final int description_tea_live_course_enq_ios_2 = 0x7f0f1727;

        public static final int description_tea_live_course_enq_s = 0x7f0f1728;

        public static final int description_teacher_experience = 0x7f0f1729;

        public static final int description_teacher_score_sub = 0x7f0f172a;

        public static final int description_teacher_see = 0x7f0f172b;

        public static final int description_text_card_title_edit = 0x7f0f172c;

        public static final int description_text_card_title_edit_ios = 0x7f0f172d;

        public static final int description_text_jsr = 0x7f0f172e;

        public static final int description_text_jsr_placeholder = 0x7f0f172f;

        public static final int description_text_jsr_placeholder_ios = 0x7f0f1730;

        public static final int description_text_jsr_sub = 0x7f0f1731;

        public static final int description_text_reason = 0x7f0f1732;

        public static final int description_text_tsnr = 0x7f0f1733;

        public static final int description_text_tsnr_expired_yxq_placeholder = 0x7f0f1734;

        public static final int description_text_tsnr_expired_yxq_placeholder_ios = 0x7f0f1735;

        public static final int description_text_tsnr_ks_placeholder = 0x7f0f1736;

        public static final int description_text_tsnr_ks_placeholder_ios = 0x7f0f1737;

        public static final int description_text_tsnr_placeholder = 0x7f0f1738;

        public static final int description_text_tsnr_placeholder_ios = 0x7f0f1739;

        public static final int description_text_tsnr_sub = 0x7f0f173a;

        public static final int description_textbooks_have_been_changed_already = 0x7f0f173b;

        public static final int description_the_commit_num_sub = 0x7f0f173c;

        public static final int description_the_right_answer_sub = 0x7f0f173d;

        public static final int description_the_setting_not_save_confirm_exit = 0x7f0f173e;

        public static final int description_there_is_no_homework_assigned = 0x7f0f173f;

        public static final int description_this_day_work_done = 0x7f0f1740;

        public static final int description_this_study_earn_stars_enq_ios = 0x7f0f1741;

        public static final int description_this_study_earn_stars_enq_s = 0x7f0f1742;

        public static final int description_tian = 0x7f0f1743;

        public static final int description_tian_enq_s = 0x7f0f1744;

        public static final int description_time_cost = 0x7f0f1745;

        public static final int description_time_gt = 0x7f0f1746;

        public static final int description_time_secound = 0x7f0f1747;

        public static final int description_timing_introduction = 0x7f0f1748;

        public static final int description_timing_introduction_detail = 0x7f0f1749;

        public static final int description_ting = 0x7f0f174a;

        public static final int description_tip_of_class_invitation_code = 0x7f0f174b;

        public static final int description_tips_create_account = 0x7f0f174c;

        public static final int description_tips_order_listen = 0x7f0f174d;

        public static final int description_title_must_be_set = 0x7f0f174e;

        public static final int description_tjbz = 0x7f0f174f;

        public static final int description_tjcy = 0x7f0f1750;

        public static final int description_tjcy_sub = 0x7f0f1751;

        public static final int description_tjcysjh = 0x7f0f1752;

        public static final int description_tjdbj_enq_ios = 0x7f0f1753;

        public static final int description_tjdbj_so = 0x7f0f1754;

        public static final int description_tjdjg_enq_ios = 0x7f0f1755;

        public static final int description_tjfj = 0x7f0f1756;

        public static final int description_tjfl = 0x7f0f1757;

        public static final int description_tjfs = 0x7f0f1758;

        public static final int description_tjhy = 0x7f0f1759;

        public static final int description_tjkb = 0x7f0f175a;

        public static final int description_tjls = 0x7f0f175b;

        public static final int description_tjlsdbj = 0x7f0f175c;

        public static final int description_tjpcfs = 0x7f0f175d;

        public static final int description_tjsxyy = 0x7f0f175e;

        public static final int description_tjwxhysqfj = 0x7f0f175f;

        public static final int description_tjxy_sub = 0x7f0f1760;

        public static final int description_tjxydbj = 0x7f0f1761;

        public static final int description_tjxydjg = 0x7f0f1762;

        public static final int description_tjxysjh = 0x7f0f1763;

        public static final int description_tjxysjhhyhm = 0x7f0f1764;

        public static final int description_tjxyz_so = 0x7f0f1765;

        public static final int description_tjz_so_enq_ios = 0x7f0f1766;

        public static final int description_tjz_ti = 0x7f0f1767;

        public static final int description_tjz_tian = 0x7f0f1768;

        public static final int description_tjzdyzy = 0x7f0f1769;

        public static final int description_tjzy = 0x7f0f176a;

        public static final int description_tks_sub = 0x7f0f176b;

        public static final int description_tnwc_enq_ios = 0x7f0f176c;

        public static final int description_tnwc_enq_s = 0x7f0f176d;

        public static final int description_tplx = 0x7f0f176e;

        public static final int description_tplx_sub = 0x7f0f176f;

        public static final int description_tpspms = 0x7f0f1770;

        public static final int description_tpspms_sub = 0x7f0f1771;

        public static final int description_tqlxls = 0x7f0f1772;

        public static final int description_trace_appointed = 0x7f0f1773;

        public static final int description_tsgly = 0x7f0f1774;

        public static final int description_tst_creation_count_reach_the_upper_limit = 0x7f0f1775;

        public static final int description_tu_and_audion_moshi = 0x7f0f1776;

        public static final int description_tu_wen_moshi = 0x7f0f1777;

        public static final int description_txgrwxxx = 0x7f0f1778;

        public static final int description_txmlyqxxb = 0x7f0f1779;

        public static final int description_txnl = 0x7f0f177a;

        public static final int description_txsjh = 0x7f0f177b;

        public static final int description_txxm = 0x7f0f177c;

        public static final int description_txzt = 0x7f0f177d;

        public static final int description_tytjhy = 0x7f0f177e;

        public static final int description_tyty = 0x7f0f177f;

        public static final int description_u_can_only_sign_in_inst_app = 0x7f0f1780;

        public static final int description_u_can_only_sign_in_inst_app_enq_ios = 0x7f0f1781;

        public static final int description_u_can_only_sign_in_yxt_app = 0x7f0f1782;

        public static final int description_ugc_modify_caution = 0x7f0f1783;

        public static final int description_undefined = 0x7f0f1784;

        public static final int description_unknown = 0x7f0f1785;

        public static final int description_untitle_task = 0x7f0f1786;

        public static final int description_update_inst_cover = 0x7f0f1787;

        public static final int description_upload_music_or_course = 0x7f0f1788;

        public static final int description_upload_music_or_course_ios = 0x7f0f1789;

        public static final int description_user_level_tip_enq_2ios = 0x7f0f178a;

        public static final int description_user_level_tip_enq_s = 0x7f0f178b;

        public static final int description_vaild_not_stu_msg = 0x7f0f178c;

        public static final int description_valid_remaining_can_not_pay_enq_2ios = 0x7f0f178d;

        public static final int description_valid_remaining_can_not_pay_enq_s = 0x7f0f178e;

        public static final int description_valid_remaining_enq_2ios = 0x7f0f178f;

        public static final int description_valid_remaining_enq_s = 0x7f0f1790;

        public static final int description_validity_message_remaining_can_not_pay_enq_ios = 0x7f0f1791;

        public static final int description_validity_message_remaining_can_not_pay_enq_s = 0x7f0f1792;

        public static final int description_validity_message_remaining_enq_ios = 0x7f0f1793;

        public static final int description_validity_message_remaining_enq_s = 0x7f0f1794;

        public static final int description_video_window = 0x7f0f1795;

        public static final int description_w_shang = 0x7f0f1796;

        public static final int description_w_shi_enq_ios = 0x7f0f1797;

        public static final int description_w_tx = 0x7f0f1798;

        public static final int description_w_xin = 0x7f0f1799;

        public static final int description_watch = 0x7f0f179a;

        public static final int description_watch_again = 0x7f0f179b;

        public static final int description_wbj = 0x7f0f179c;

        public static final int description_wccs_enq_2ios = 0x7f0f179d;

        public static final int description_wccs_enq_2s_sub = 0x7f0f179e;

        public static final int description_wcd = 0x7f0f179f;

        public static final int description_wcd_end_s = 0x7f0f17a0;

        public static final int description_wcqk = 0x7f0f17a1;

        public static final int description_wczt = 0x7f0f17a2;

        public static final int description_wdjf_sub = 0x7f0f17a3;

        public static final int description_wdjsbqx = 0x7f0f17a4;

        public static final int description_wdkb = 0x7f0f17a5;

        public static final int description_wdkc = 0x7f0f17a6;

        public static final int description_wdr = 0x7f0f17a7;

        public static final int description_we_suggest_to_delete_empty_workcell = 0x7f0f17a8;

        public static final int description_web_data_fail_text = 0x7f0f17a9;

        public static final int description_wechat_number = 0x7f0f17aa;

        public static final int description_wgdnr = 0x7f0f17ab;

        public static final int description_wgy = 0x7f0f17ac;

        public static final int description_wheel_setting = 0x7f0f17ad;

        public static final int description_wjdx = 0x7f0f17ae;

        public static final int description_wjdz = 0x7f0f17af;

        public static final int description_wjh = 0x7f0f17b0;

        public static final int description_wjhxy_sub_enq_ios = 0x7f0f17b1;

        public static final int description_wjhxy_sub_enq_s = 0x7f0f17b2;

        public static final int description_wjhyg_sub_enq_ios = 0x7f0f17b3;

        public static final int description_wjhyg_sub_enq_s = 0x7f0f17b4;

        public static final int description_wks = 0x7f0f17b5;

        public static final int description_wmjwbbdzsl = 0x7f0f17b6;

        public static final int description_wmxyzxqx = 0x7f0f17b7;

        public static final int description_wo = 0x7f0f17b8;

        public static final int description_wonderful_news = 0x7f0f17b9;

        public static final int description_word_count = 0x7f0f17ba;

        public static final int description_word_count_ios = 0x7f0f17bb;

        public static final int description_work_deleted = 0x7f0f17bc;

        public static final int description_write = 0x7f0f17bd;

        public static final int description_write_mode = 0x7f0f17be;

        public static final int description_wsk = 0x7f0f17bf;

        public static final int description_wsz = 0x7f0f17c0;

        public static final int description_wtj = 0x7f0f17c1;

        public static final int description_wtx = 0x7f0f17c2;

        public static final int description_wu = 0x7f0f17c3;

        public static final int description_wu_week = 0x7f0f17c4;

        public static final int description_wwc = 0x7f0f17c5;

        public static final int description_wxhsjh = 0x7f0f17c6;

        public static final int description_wxid = 0x7f0f17c7;

        public static final int description_wxid_sub = 0x7f0f17c8;

        public static final int description_wxnc = 0x7f0f17c9;

        public static final int description_wxq = 0x7f0f17ca;

        public static final int description_wxsc = 0x7f0f17cb;

        public static final int description_wxz = 0x7f0f17cc;

        public static final int description_x_bie = 0x7f0f17cd;

        public static final int description_x_bie_nul = 0x7f0f17ce;

        public static final int description_x_bie_sub = 0x7f0f17cf;

        public static final int description_x_bie_sub_nul = 0x7f0f17d0;

        public static final int description_x_gai = 0x7f0f17d1;

        public static final int description_x_hao = 0x7f0f17d2;

        public static final int description_x_ke = 0x7f0f17d3;

        public static final int description_x_ming = 0x7f0f17d4;

        public static final int description_x_ming_sub = 0x7f0f17d5;

        public static final int description_x_qing = 0x7f0f17d6;

        public static final int description_x_shang = 0x7f0f17d7;

        public static final int description_x_shi = 0x7f0f17d8;

        public static final int description_x_shi_ab = 0x7f0f17d9;

        public static final int description_x_ti = 0x7f0f17da;

        public static final int description_x_wu = 0x7f0f17db;

        public static final int description_x_xia = 0x7f0f17dc;

        public static final int description_x_xing = 0x7f0f17dd;

        public static final int description_x_yuan = 0x7f0f17de;

        public static final int description_x_ze = 0x7f0f17df;

        public static final int description_x_zhuan = 0x7f0f17e0;

        public static final int description_xgbzm = 0x7f0f17e1;

        public static final int description_xgbznc = 0x7f0f17e2;

        public static final int description_xgdp = 0x7f0f17e3;

        public static final int description_xgflmc = 0x7f0f17e4;

        public static final int description_xgmm = 0x7f0f17e5;

        public static final int description_xgms = 0x7f0f17e6;

        public static final int description_xgnc = 0x7f0f17e7;

        public static final int description_xgnchbzm = 0x7f0f17e8;

        public static final int description_xgw = 0x7f0f17e9;

        public static final int description_xgw_sub = 0x7f0f17ea;

        public static final int description_xgxybz = 0x7f0f17eb;

        public static final int description_xgz = 0x7f0f17ec;

        public static final int description_xgzy = 0x7f0f17ed;

        public static final int description_xgzybt = 0x7f0f17ee;

        public static final int description_xgzybz = 0x7f0f17ef;

        public static final int description_xgzymc = 0x7f0f17f0;

        public static final int description_xgzysj = 0x7f0f17f1;

        public static final int description_xgzysjw = 0x7f0f17f2;

        public static final int description_xgzysjw_sub = 0x7f0f17f3;

        public static final int description_xjbjw_sub = 0x7f0f17f4;

        public static final int description_xks_sub = 0x7f0f17f5;

        public static final int description_xlsx = 0x7f0f17f6;

        public static final int description_xlzy = 0x7f0f17f7;

        public static final int description_xq_san = 0x7f0f17f8;

        public static final int description_xq_si = 0x7f0f17f9;

        public static final int description_xqe = 0x7f0f17fa;

        public static final int description_xql = 0x7f0f17fb;

        public static final int description_xqr = 0x7f0f17fc;

        public static final int description_xqw = 0x7f0f17fd;

        public static final int description_xqy = 0x7f0f17fe;

        public static final int description_xsbj = 0x7f0f17ff;

        public static final int description_xsgk = 0x7f0f1800;

        public static final int description_xshshh = 0x7f0f1801;

        public static final int description_xsq_enq_s = 0x7f0f1802;

        public static final int description_xsydy = 0x7f0f1803;

        public static final int description_xtdfz = 0x7f0f1804;

        public static final int description_xtdfz_enq_ios = 0x7f0f1805;

        public static final int description_xtdfz_enq_s = 0x7f0f1806;

        public static final int description_xtpcf_sub = 0x7f0f1807;

        public static final int description_xtpf_sub = 0x7f0f1808;

        public static final int description_xu_enq_ios = 0x7f0f1809;

        public static final int description_xu_enq_s = 0x7f0f180a;

        public static final int description_xuantian = 0x7f0f180b;

        public static final int description_xx = 0x7f0f180c;

        public static final int description_xxdh = 0x7f0f180d;

        public static final int description_xxdhygjf = 0x7f0f180e;

        public static final int description_xxdz_sub = 0x7f0f180f;

        public static final int description_xxdzbgnygt = 0x7f0f1810;

        public static final int description_xxfssb = 0x7f0f1811;

        public static final int description_xxrq = 0x7f0f1812;

        public static final int description_xxs = 0x7f0f1813;

        public static final int description_xxsk = 0x7f0f1814;

        public static final int description_xxtz = 0x7f0f1815;

        public static final int description_xxtzzsydsx = 0x7f0f1816;

        public static final int description_xxydy = 0x7f0f1817;

        public static final int description_xydwqx = 0x7f0f1818;

        public static final int description_xyfyly = 0x7f0f1819;

        public static final int description_xygl = 0x7f0f181a;

        public static final int description_xyhncwpy_enq_s = 0x7f0f181b;

        public static final int description_xys = 0x7f0f181c;

        public static final int description_xysrbjyqml = 0x7f0f181d;

        public static final int description_xyts = 0x7f0f181e;

        public static final int description_xywfdqtrdz = 0x7f0f181f;

        public static final int description_xyxm_sub = 0x7f0f1820;

        public static final int description_xyxshshh = 0x7f0f1821;

        public static final int description_xyxtfxshh = 0x7f0f1822;

        public static final int description_xyxxjglykj = 0x7f0f1823;

        public static final int description_xyzh = 0x7f0f1824;

        public static final int description_xyzy = 0x7f0f1825;

        public static final int description_xzjc = 0x7f0f1826;

        public static final int description_xzjsr = 0x7f0f1827;

        public static final int description_xzjssj = 0x7f0f1828;

        public static final int description_xzjssj_sub = 0x7f0f1829;

        public static final int description_xzkj = 0x7f0f182a;

        public static final int description_xzkj_sub = 0x7f0f182b;

        public static final int description_xzkkrq = 0x7f0f182c;

        public static final int description_xzls = 0x7f0f182d;

        public static final int description_xzls_sub = 0x7f0f182e;

        public static final int description_xzlx = 0x7f0f182f;

        public static final int description_xzms_sub = 0x7f0f1830;

        public static final int description_xzmslx = 0x7f0f1831;

        public static final int description_xznrfl = 0x7f0f1832;

        public static final int description_xzqssj = 0x7f0f1833;

        public static final int description_xzqssj_sub = 0x7f0f1834;

        public static final int description_xzri_colon = 0x7f0f1835;

        public static final int description_xzsj = 0x7f0f1836;

        public static final int description_xzskrq = 0x7f0f1837;

        public static final int description_xztjzyms = 0x7f0f1838;

        public static final int description_xzxq_sub = 0x7f0f1839;

        public static final int description_xzzt_sub = 0x7f0f183a;

        public static final int description_y_du = 0x7f0f183b;

        public static final int description_y_hu = 0x7f0f183c;

        public static final int description_y_kouke = 0x7f0f183d;

        public static final int description_y_lan = 0x7f0f183e;

        public static final int description_y_nian = 0x7f0f183f;

        public static final int description_y_pin = 0x7f0f1840;

        public static final int description_y_sui = 0x7f0f1841;

        public static final int description_y_tu = 0x7f0f1842;

        public static final int description_y_wen = 0x7f0f1843;

        public static final int description_y_yan = 0x7f0f1844;

        public static final int description_y_yin = 0x7f0f1845;

        public static final int description_y_zhou = 0x7f0f1846;

        public static final int description_ybcdxc = 0x7f0f1847;

        public static final int description_ybjy = 0x7f0f1848;

        public static final int description_ybzzy = 0x7f0f1849;

        public static final int description_ycczczsfwq_enq_ios = 0x7f0f184a;

        public static final int description_ycs = 0x7f0f184b;

        public static final int description_ydp = 0x7f0f184c;

        public static final int description_ydp_yi = 0x7f0f184d;

        public static final int description_ydq = 0x7f0f184e;

        public static final int description_ydsj = 0x7f0f184f;

        public static final int description_year_month_day = 0x7f0f1850;

        public static final int description_yfxz = 0x7f0f1851;

        public static final int description_yg = 0x7f0f1852;

        public static final int description_ygq = 0x7f0f1853;

        public static final int description_ygq_dou = 0x7f0f1854;

        public static final int description_ygqqczxf = 0x7f0f1855;

        public static final int description_ygqqlxls = 0x7f0f1856;

        public static final int description_ygqqlxxx = 0x7f0f1857;

        public static final int description_ygy = 0x7f0f1858;

        public static final int description_yhhmyscwxe = 0x7f0f1859;

        public static final int description_yhjhr = 0x7f0f185a;

        public static final int description_yhjs = 0x7f0f185b;

        public static final int description_yhjs_enq_s_sub = 0x7f0f185c;

        public static final int description_yhjsls = 0x7f0f185d;

        public static final int description_yhjsxs = 0x7f0f185e;

        public static final int description_yhjsxy = 0x7f0f185f;

        public static final int description_yhm = 0x7f0f1860;

        public static final int description_yhm_sub = 0x7f0f1861;

        public static final int description_yi_week = 0x7f0f1862;

        public static final int description_yin_pin = 0x7f0f1863;

        public static final int description_yjc = 0x7f0f1864;

        public static final int description_yjs = 0x7f0f1865;

        public static final int description_yjzjs = 0x7f0f1866;

        public static final int description_ylms = 0x7f0f1867;

        public static final int description_ylms_nul = 0x7f0f1868;

        public static final int description_ylx = 0x7f0f1869;

        public static final int description_you = 0x7f0f186a;

        public static final int description_ypms = 0x7f0f186b;

        public static final int description_ypms_sub = 0x7f0f186c;

        public static final int description_yqklxxdhjpb = 0x7f0f186d;

        public static final int description_yqx = 0x7f0f186e;

        public static final int description_yqxjy = 0x7f0f186f;

        public static final int description_yqzfts = 0x7f0f1870;

        public static final int description_ysc = 0x7f0f1871;

        public static final int description_ysjf = 0x7f0f1872;

        public static final int description_ysyzjf = 0x7f0f1873;

        public static final int description_yszxbb = 0x7f0f1874;

        public static final int description_yth = 0x7f0f1875;

        public static final int description_ytx = 0x7f0f1876;

        public static final int description_yue = 0x7f0f1877;

        public static final int description_yue_enq_ios = 0x7f0f1878;

        public static final int description_ywc = 0x7f0f1879;

        public static final int description_ywc_sub = 0x7f0f187a;

        public static final int description_ywj = 0x7f0f187b;

        public static final int description_ywnzdyb = 0x7f0f187c;

        public static final int description_yxbjbzsb = 0x7f0f187d;

        public static final int description_yxbjlt = 0x7f0f187e;

        public static final int description_yxgsp = 0x7f0f187f;

        public static final int description_yxjb = 0x7f0f1880;

        public static final int description_yxjb_sub = 0x7f0f1881;

        public static final int description_yxjhy = 0x7f0f1882;

        public static final int description_yxlslt = 0x7f0f1883;

        public static final int description_yxq = 0x7f0f1884;

        public static final int description_yxq_sub = 0x7f0f1885;

        public static final int description_yxq_warn = 0x7f0f1886;

        public static final int description_yxq_warn_prefix = 0x7f0f1887;

        public static final int description_yxq_warn_tips_ios = 0x7f0f1888;

        public static final int description_yxq_warn_tips_title = 0x7f0f1889;

        public static final int description_yxqd_enq_s = 0x7f0f188a;

        public static final int description_yxqzs_enq_ios = 0x7f0f188b;

        public static final int description_yxsj = 0x7f0f188c;

        public static final int description_yxsj_sub = 0x7f0f188d;

        public static final int description_yxt = 0x7f0f188e;

        public static final int description_yxxsyxslt = 0x7f0f188f;

        public static final int description_yxzqxsyr = 0x7f0f1890;

        public static final int description_yxztp = 0x7f0f1891;

        public static final int description_yysz = 0x7f0f1892;

        public static final int description_yyxjs = 0x7f0f1893;
    public static final int description_yyystk = 0x7f0f1894;
    public static final int description_yzf = 0x7f0f1895;
    public static final int description_yzmfs = 0x7f0f1896;
    public static final int description_yzmxy = 0x7f0f1897;
    public static final int description_yzndq = 0x7f0f1898;
    public static final int description_yztp_enq_ios = 0x7f0f1899;
    public static final int description_yzyzm = 0x7f0f189a;
    public static final int description_yzz = 0x7f0f189b;
    public static final int description_yzzxy_enq_ios = 0x7f0f189c;
    public static final int description_z_bo = 0x7f0f189d;
    public static final int description_z_er = 0x7f0f189e;
    public static final int description_z_gouke = 0x7f0f189f;
    public static final int description_z_ji = 0x7f0f18a0;
    public static final int description_z_ji_enqs_d = 0x7f0f18a1;
    public static final int description_z_liu = 0x7f0f18a2;
    public static final int description_z_pin = 0x7f0f18a3;
    public static final int description_z_ri = 0x7f0f18a4;
    public static final int description_z_san = 0x7f0f18a5;
    public static final int description_z_si = 0x7f0f18a6;
    public static final int description_z_song = 0x7f0f18a7;
    public static final int description_z_tai = 0x7f0f18a8;
    public static final int description_z_tai_sub = 0x7f0f18a9;
    public static final int description_z_tian = 0x7f0f18aa;
    public static final int description_z_wen = 0x7f0f18ab;
    public static final int description_z_wu = 0x7f0f18ac;
    public static final int description_z_ye = 0x7f0f18ad;
    public static final int description_z_yi = 0x7f0f18ae;
    public static final int description_z_zheng = 0x7f0f18af;
    public static final int description_zbmxy_enq_d_sub = 0x7f0f18b0;
    public static final int description_zbmxy_enq_ios_sub = 0x7f0f18b1;
    public static final int description_zbscly = 0x7f0f18b2;
    public static final int description_zcdgtp = 0x7f0f18b3;
    public static final int description_zcsrmm = 0x7f0f18b4;
    public static final int description_zcsrnr_hint = 0x7f0f18b5;
    public static final int description_zdy = 0x7f0f18b6;
    public static final int description_zdylx = 0x7f0f18b7;
    public static final int description_zdysjfz = 0x7f0f18b8;
    public static final int description_zdysjfz_enq_ios = 0x7f0f18b9;
    public static final int description_zdyzy = 0x7f0f18ba;
    public static final int description_zhi = 0x7f0f18bb;
    public static final int description_zhi_enq_2s = 0x7f0f18bc;
    public static final int description_zhi_enq_s = 0x7f0f18bd;
    public static final int description_zhi_sub = 0x7f0f18be;
    public static final int description_zhi_sub_enq_s = 0x7f0f18bf;
    public static final int description_zhu = 0x7f0f18c0;
    public static final int description_zi = 0x7f0f18c1;
    public static final int description_zi_enq_2ios = 0x7f0f18c2;
    public static final int description_zi_enq_2s = 0x7f0f18c3;
    public static final int description_zjf = 0x7f0f18c4;
    public static final int description_zjf_sub = 0x7f0f18c5;
    public static final int description_zjls = 0x7f0f18c6;
    public static final int description_zjls_sub = 0x7f0f18c7;
    public static final int description_zjms_mode = 0x7f0f18c8;
    public static final int description_zkjs = 0x7f0f18c9;
    public static final int description_zkjs_sub = 0x7f0f18ca;
    public static final int description_zmgxyzcsym = 0x7f0f18cb;
    public static final int description_znppz = 0x7f0f18cc;
    public static final int description_zou = 0x7f0f18cd;
    public static final int description_zpmc = 0x7f0f18ce;
    public static final int description_zpmcgcqkzz = 0x7f0f18cf;
    public static final int description_zpx = 0x7f0f18d0;
    public static final int description_zrdhzpsc = 0x7f0f18d1;
    public static final int description_zrpd = 0x7f0f18d2;
    public static final int description_zrs_sub = 0x7f0f18d3;
    public static final int description_zsly = 0x7f0f18d4;
    public static final int description_zsly_sub = 0x7f0f18d5;
    public static final int description_zssy = 0x7f0f18d6;
    public static final int description_zssyxy_enq_d_sub = 0x7f0f18d7;
    public static final int description_zsxy = 0x7f0f18d8;
    public static final int description_zwczrz = 0x7f0f18d9;
    public static final int description_zwgjr = 0x7f0f18da;
    public static final int description_zwgjxx = 0x7f0f18db;
    public static final int description_zwgxzy = 0x7f0f18dc;
    public static final int description_zwjj = 0x7f0f18dd;
    public static final int description_zwwzdp = 0x7f0f18de;
    public static final int description_zwzsly = 0x7f0f18df;
    public static final int description_zxbb = 0x7f0f18e0;
    public static final int description_zxbm = 0x7f0f18e1;
    public static final int description_zxgjsj = 0x7f0f18e2;
    public static final int description_zxytgxxhhm = 0x7f0f18e3;
    public static final int description_zybt = 0x7f0f18e4;
    public static final int description_zycj = 0x7f0f18e5;
    public static final int description_zyjzsj_sub = 0x7f0f18e6;
    public static final int description_zylx = 0x7f0f18e7;
    public static final int description_zylx_lx = 0x7f0f18e8;
    public static final int description_zymb = 0x7f0f18e9;
    public static final int description_zymc = 0x7f0f18ea;
    public static final int description_zymc_sub = 0x7f0f18eb;
    public static final int description_zymc_zuo = 0x7f0f18ec;
    public static final int description_zymcgcqkzz = 0x7f0f18ed;
    public static final int description_zysc = 0x7f0f18ee;
    public static final int description_zysj = 0x7f0f18ef;
    public static final int description_zywcd = 0x7f0f18f0;
    public static final int description_zywzms = 0x7f0f18f1;
    public static final int description_zyxq = 0x7f0f18f2;
    public static final int description_zyyyms = 0x7f0f18f3;
    public static final int description_zzbc_enq_ios = 0x7f0f18f4;
    public static final int description_zzjz = 0x7f0f18f5;
    public static final int description_zzly = 0x7f0f18f6;
    public static final int description_zzpx = 0x7f0f18f7;
    public static final int description_zzqchc = 0x7f0f18f8;
    public static final int description_zzsc = 0x7f0f18f9;
    public static final int description_zzsckb = 0x7f0f18fa;
    public static final int description_zzscnr = 0x7f0f18fb;
    public static final int description_zzsctp_so = 0x7f0f18fc;
    public static final int description_zzsk = 0x7f0f18fd;
    public static final int description_zzsy_enq_ios = 0x7f0f18fe;
    public static final int description_zzsyst_enq_d = 0x7f0f18ff;
    public static final int description_zztjzy = 0x7f0f1900;
    public static final int descritpion_deucted_lesson = 0x7f0f1901;
    public static final int descritpion_read_area_manager = 0x7f0f1902;
    public static final int descritpion_surplus_lesson = 0x7f0f1903;
    public static final int descritpion_total_lesson = 0x7f0f1904;
    public static final int desctiption_qsrxshjzsjh = 0x7f0f1905;
    public static final int dialog_exchangecode_title = 0x7f0f1906;
    public static final int drumset_button_bjnr = 0x7f0f1921;
    public static final int drumset_button_content_category = 0x7f0f1922;
    public static final int drumset_button_czkw = 0x7f0f1923;
    public static final int drumset_button_dkkw = 0x7f0f1924;
    public static final int drumset_button_fxkw = 0x7f0f1925;
    public static final int drumset_button_gbkw = 0x7f0f1926;
    public static final int drumset_button_htzzjc = 0x7f0f1927;
    public static final int drumset_button_k_ben = 0x7f0f1928;
    public static final int drumset_button_look = 0x7f0f1929;
    public static final int drumset_button_main_listen_audio = 0x7f0f192a;
    public static final int drumset_button_main_manage_read_area = 0x7f0f192b;
    public static final int drumset_button_main_read_area_stu = 0x7f0f192c;
    public static final int drumset_button_main_read_area_tea = 0x7f0f192d;
    public static final int drumset_button_med = 0x7f0f192e;
    public static final int drumset_button_medzy = 0x7f0f192f;
    public static final int drumset_button_metrial_area = 0x7f0f1930;
    public static final int drumset_button_qbnr = 0x7f0f1931;
    public static final int drumset_button_sckb = 0x7f0f1932;
    public static final int drumset_button_sskw = 0x7f0f1933;
    public static final int drumset_button_teaching_material = 0x7f0f1934;
    public static final int drumset_button_textbook = 0x7f0f1935;
    public static final int drumset_button_xxqk = 0x7f0f1936;
    public static final int drumset_button_y_du = 0x7f0f1937;
    public static final int drumset_button_ydq = 0x7f0f1938;
    public static final int drumset_button_ydsq = 0x7f0f1939;
    public static final int drumset_button_zzjc = 0x7f0f193a;
    public static final int drumset_button_zznr = 0x7f0f193b;
    public static final int drumset_description_agc_content = 0x7f0f193c;
    public static final int drumset_description_all_metrial_area = 0x7f0f193d;
    public static final int drumset_description_bcmedhd = 0x7f0f193e;
    public static final int drumset_description_bcmedhdkxx_enq_ios = 0x7f0f193f;
    public static final int drumset_description_c_zuo_chuang = 0x7f0f1940;
    public static final int drumset_description_c_zuo_chuang_share = 0x7f0f1941;
    public static final int drumset_description_can_only_finish_once_in_a_homework_cycle = 0x7f0f1942;
    public static final int drumset_description_class_metrial_area = 0x7f0f1943;
    public static final int drumset_description_content_all_visible = 0x7f0f1944;
    public static final int drumset_description_create = 0x7f0f1945;
    public static final int drumset_description_create_share = 0x7f0f1946;
    public static final int drumset_description_creation_courseware = 0x7f0f1947;
    public static final int drumset_description_czzy = 0x7f0f1948;
    public static final int drumset_description_dkkw = 0x7f0f1949;
    public static final int drumset_description_dkkwz = 0x7f0f194a;
    public static final int drumset_description_do_create_homework_multi_video_step_desc = 0x7f0f194b;
    public static final int drumset_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f194c;
    public static final int drumset_description_do_create_homework_step_desc = 0x7f0f194d;
    public static final int drumset_description_do_create_homework_step_desc_enq_2ios = 0x7f0f194e;
    public static final int drumset_description_do_practise_step_desc = 0x7f0f194f;
    public static final int drumset_description_do_video_homework_multi_video_step_desc_enq_4ios = 0x7f0f1950;
    public static final int drumset_description_do_video_homework_step_desc = 0x7f0f1951;
    public static final int drumset_description_do_video_homework_step_desc_enq_2ios = 0x7f0f1952;
    public static final int drumset_description_dqmymedzy = 0x7f0f1953;
    public static final int drumset_description_dqxhqsrgkb_enq_ios = 0x7f0f1954;
    public static final int drumset_description_dybxzkb = 0x7f0f1955;
    public static final int drumset_description_fxkbdydq = 0x7f0f1956;
    public static final int drumset_description_gbkw = 0x7f0f1957;
    public static final int drumset_description_hbms_sub = 0x7f0f1958;
    public static final int drumset_description_hdkbxsykw = 0x7f0f1959;
    public static final int drumset_description_hqjc = 0x7f0f195a;
    public static final int drumset_description_hqkw = 0x7f0f195b;
    public static final int drumset_description_hqkwxh = 0x7f0f195c;
    public static final int drumset_description_hqzzjc = 0x7f0f195d;
    public static final int drumset_description_jcxxtst_enq_ios = 0x7f0f195e;
    public static final int drumset_description_jcxxtst_enq_s = 0x7f0f195f;
    public static final int drumset_description_jrxxfz_enq_ios = 0x7f0f1960;
    public static final int drumset_description_jrxxfz_enq_s = 0x7f0f1961;
    public static final int drumset_description_k_ben = 0x7f0f1962;
    public static final int drumset_description_k_wen = 0x7f0f1963;
    public static final int drumset_description_kbmc = 0x7f0f1964;
    public static final int drumset_description_kbpx = 0x7f0f1965;
    public static final int drumset_description_kwmc = 0x7f0f1966;
    public static final int drumset_description_ljxxkwp_enq_ios = 0x7f0f1967;
    public static final int drumset_description_ljxxkwp_enq_s = 0x7f0f1968;
    public static final int drumset_description_manage_sppy = 0x7f0f1969;
    public static final int drumset_description_med = 0x7f0f196a;
    public static final int drumset_description_mtkws = 0x7f0f196b;
    public static final int drumset_description_mtlxkws_sub = 0x7f0f196c;
    public static final int drumset_description_mtlykws_sub = 0x7f0f196d;
    public static final int drumset_description_mtmedkws_sub = 0x7f0f196e;
    public static final int drumset_description_mtydkws_sub = 0x7f0f196f;
    public static final int drumset_description_musicplayer_placeholder = 0x7f0f1970;
    public static final int drumset_description_myself_creation = 0x7f0f1971;
    public static final int drumset_description_practice = 0x7f0f1972;
    public static final int drumset_description_practice_share = 0x7f0f1973;
    public static final int drumset_description_qsrkbmc = 0x7f0f1974;
    public static final int drumset_description_qsrkwmc = 0x7f0f1975;
    public static final int drumset_description_qsrkwmcjxs = 0x7f0f1976;
    public static final int drumset_description_qsrzdyzymc = 0x7f0f1977;
    public static final int drumset_description_qsrzdyzyms = 0x7f0f1978;
    public static final int drumset_description_qxtjmedyp = 0x7f0f1979;
    public static final int drumset_description_s_pin_share = 0x7f0f197a;
    public static final int drumset_description_sckb_shou = 0x7f0f197b;
    public static final int drumset_description_share_lesson_enq_2s = 0x7f0f197c;
    public static final int drumset_description_share_lesson_enq_3s = 0x7f0f197d;
    public static final int drumset_description_share_product_enq_2s_tea = 0x7f0f197e;
    public static final int drumset_description_share_product_enq_4s_tea = 0x7f0f197f;
    public static final int drumset_description_srkbmc = 0x7f0f1980;
    public static final int drumset_description_sskb = 0x7f0f1981;
    public static final int drumset_description_study = 0x7f0f1982;
    public static final int drumset_description_tjkb = 0x7f0f1983;
    public static final int drumset_description_y_du = 0x7f0f1984;
    public static final int drumset_description_ydq = 0x7f0f1985;
    public static final int drumset_description_ydsj = 0x7f0f1986;
    public static final int drumset_description_zdylx = 0x7f0f1987;
    public static final int drumset_description_zzsckb = 0x7f0f1988;
    public static final int drumset_descritpion_read_area_manager = 0x7f0f1989;
    public static final int drumset_do_video_homework_multi_video_step_desc = 0x7f0f198a;
    public static final int drumset_enum_etasktype_custom = 0x7f0f198b;
    public static final int drumset_enum_etasktype_read = 0x7f0f198c;
    public static final int drumset_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f198d;
    public static final int drumset_message_alt_before_share_book_to_friend_enq_2ios = 0x7f0f198e;
    public static final int drumset_message_alt_book_sort_please_enter_book_num = 0x7f0f198f;
    public static final int drumset_message_alt_can_not_get_information_or_none_has_audio = 0x7f0f1990;
    public static final int drumset_message_alt_catagory_sort_please_enter_book_num = 0x7f0f1991;
    public static final int drumset_message_alt_clear_cache = 0x7f0f1992;
    public static final int drumset_message_alt_clear_listen_list = 0x7f0f1993;
    public static final int drumset_message_alt_delete_book_success = 0x7f0f1994;
    public static final int drumset_message_alt_delete_some_book_failed = 0x7f0f1995;
    public static final int drumset_message_alt_finish_and_play_first_lesson = 0x7f0f1996;
    public static final int drumset_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f1997;
    public static final int drumset_message_alt_not_add_grinding_works = 0x7f0f1998;
    public static final int drumset_message_alt_remove_from_listen_list_enq_ios = 0x7f0f1999;
    public static final int drumset_message_alt_select_lesson_enq_ios = 0x7f0f199a;
    public static final int drumset_message_alt_share_selected_content_to_collection_enq_2ios = 0x7f0f199b;
    public static final int drumset_message_alt_share_selected_content_to_mine_made_enq_2ios = 0x7f0f199c;
    public static final int drumset_message_alt_share_userInfo_selected_content_to_collection_enq_2ios = 0x7f0f199d;
    public static final int drumset_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios = 0x7f0f199e;
    public static final int drumset_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f199f;
    public static final int drumset_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f19a0;
    public static final int drumset_message_alt_story_view_load_story_failed = 0x7f0f19a1;
    public static final int drumset_message_bbhypbntjd = 0x7f0f19a2;
    public static final int drumset_message_dia_clear_all_bookmark = 0x7f0f19a3;
    public static final int drumset_message_dia_clear_listener_list = 0x7f0f19a4;
    public static final int drumset_message_dia_delete_select_book = 0x7f0f19a5;
    public static final int drumset_message_dia_delete_self_book_right = 0x7f0f19a6;
    public static final int drumset_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f19a7;
    public static final int drumset_message_dia_share_self_book_to = 0x7f0f19a8;
    public static final int drumset_message_dia_share_self_book_to_enq_s = 0x7f0f19a9;
    public static final int drumset_message_dia_show_current_num_input_book_new_num_enq_d = 0x7f0f19aa;
    public static final int drumset_message_dia_show_now_serialNum_input_new_textbook_num_enq_s = 0x7f0f19ab;
    public static final int drumset_message_dia_what_repeat_number = 0x7f0f19ac;
    public static final int drumset_message_dig_book_content = 0x7f0f19ad;
    public static final int drumset_message_dig_cache_clear_all_book_need_download_later_confirm = 0x7f0f19ae;
    public static final int drumset_message_dig_fxkbg = 0x7f0f19af;
    public static final int drumset_message_dig_no_content_category_tip = 0x7f0f19b0;
    public static final int drumset_message_dig_share_book_to_enq_s = 0x7f0f19b1;
    public static final int drumset_message_dig_share_lesson_enq_2s = 0x7f0f19b2;
    public static final int drumset_message_dig_share_selected_content_to_user_enq_s = 0x7f0f19b3;
    public static final int drumset_message_dig_xzkw = 0x7f0f19b4;
    public static final int drumset_message_lesson_unsupport_record = 0x7f0f19b5;
    public static final int drumset_message_nocanscreen_one_more = 0x7f0f19b6;
    public static final int drumset_message_nocanscreen_one_one = 0x7f0f19b7;
    public static final int drumset_message_sxkwzyxkw = 0x7f0f19b8;
    public static final int drumset_message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f19b9;
    public static final int drumset_message_tst_add_content_to_ear_fail_please_later = 0x7f0f19ba;
    public static final int drumset_message_tst_add_content_to_ear_success = 0x7f0f19bb;
    public static final int drumset_message_tst_add_ear_list_first = 0x7f0f19bc;
    public static final int drumset_message_tst_add_textbook = 0x7f0f19bd;
    public static final int drumset_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f19be;
    public static final int drumset_message_tst_add_to_ear_list_success = 0x7f0f19bf;
    public static final int drumset_message_tst_audio_can_only_added_for_grinding_ear = 0x7f0f19c0;
    public static final int drumset_message_tst_book_nonexistence_text_enq_s = 0x7f0f19c1;
    public static final int drumset_message_tst_book_open_fail_try_later = 0x7f0f19c2;
    public static final int drumset_message_tst_book_unsupport_evaluating = 0x7f0f19c3;
    public static final int drumset_message_tst_checklessoncanselected_lessonnoaudiocannotadd = 0x7f0f19c4;
    public static final int drumset_message_tst_choose_textbook_failed = 0x7f0f19c5;
    public static final int drumset_message_tst_download_book_fail = 0x7f0f19c6;
    public static final int drumset_message_tst_download_book_fail_again = 0x7f0f19c7;
    public static final int drumset_message_tst_ear_will_play_min = 0x7f0f19c8;
    public static final int drumset_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f19c9;
    public static final int drumset_message_tst_end_text_must_be_after_the_starting_text = 0x7f0f19ca;
    public static final int drumset_message_tst_exam_deleted_warning = 0x7f0f19cb;
    public static final int drumset_message_tst_get_book = 0x7f0f19cc;
    public static final int drumset_message_tst_get_read_area = 0x7f0f19cd;
    public static final int drumset_message_tst_gkwbbhypbntjdb = 0x7f0f19ce;
    public static final int drumset_message_tst_hqkbxsykw = 0x7f0f19cf;
    public static final int drumset_message_tst_hqkwxx = 0x7f0f19d0;
    public static final int drumset_message_tst_hqzpszkb = 0x7f0f19d1;
    public static final int drumset_message_tst_hqzznr = 0x7f0f19d2;
    public static final int drumset_message_tst_input_bookName = 0x7f0f19d3;
    public static final int drumset_message_tst_input_right_book_num = 0x7f0f19d4;
    public static final int drumset_message_tst_lesson_has_not_exam = 0x7f0f19d5;
    public static final int drumset_message_tst_not_contain_images_not_added_recording_job = 0x7f0f19d6;
    public static final int drumset_message_tst_not_selecte_lesson = 0x7f0f19d7;
    public static final int drumset_message_tst_please_choose_textbook = 0x7f0f19d8;
    public static final int drumset_message_tst_please_choose_textbook_first = 0x7f0f19d9;
    public static final int drumset_message_tst_record_screen_device_invalid = 0x7f0f19da;
    public static final int drumset_message_tst_record_screen_device_not_support = 0x7f0f19db;
    public static final int drumset_message_tst_record_screen_device_not_support_one = 0x7f0f19dc;
    public static final int drumset_message_tst_record_screen_device_not_support_one_ios = 0x7f0f19dd;
    public static final int drumset_message_tst_record_screen_sys_not_support = 0x7f0f19de;
    public static final int drumset_message_tst_record_screen_version_low = 0x7f0f19df;
    public static final int drumset_message_tst_record_screen_version_low_one = 0x7f0f19e0;
    public static final int drumset_message_tst_select_at_least_one_lesson = 0x7f0f19e1;
    public static final int drumset_message_tst_select_end_book = 0x7f0f19e2;
    public static final int drumset_message_tst_select_start_book = 0x7f0f19e3;
    public static final int drumset_message_tst_share_book = 0x7f0f19e4;
    public static final int drumset_message_tst_share_lesson = 0x7f0f19e5;
    public static final int drumset_message_tst_share_no_dubbing_book = 0x7f0f19e6;
    public static final int drumset_message_tst_share_no_read_book = 0x7f0f19e7;
    public static final int drumset_message_tst_share_nodebbing = 0x7f0f19e8;
    public static final int drumset_message_tst_share_onlydebbing = 0x7f0f19e9;
    public static final int drumset_message_tst_share_to_user_create_content_enq_s = 0x7f0f19ea;
    public static final int drumset_message_tst_share_to_user_create_content_ios = 0x7f0f19eb;
    public static final int drumset_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f19ec;
    public static final int drumset_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f19ed;
    public static final int drumset_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f19ee;
    public static final int drumset_message_zwgxzydkw = 0x7f0f19ef;
    public static final int drumset_nodata_message_content_class_content_stx = 0x7f0f19f0;
    public static final int drumset_nodata_message_content_content_manage_admin_stx = 0x7f0f19f1;
    public static final int drumset_nodata_message_content_content_manage_stx = 0x7f0f19f2;
    public static final int drumset_nodata_message_content_content_manage_tea_stx = 0x7f0f19f3;
    public static final int drumset_nodata_message_content_mine_creation_work_stx = 0x7f0f19f4;
    public static final int drumset_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f19f5;
    public static final int drumset_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f19f6;
    public static final int drumset_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f19f7;
    public static final int drumset_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f19f8;
    public static final int drumset_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f19f9;
    public static final int drumset_nodata_message_content_no_explanation_work_yet = 0x7f0f19fa;
    public static final int drumset_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f19fb;
    public static final int drumset_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f19fc;
    public static final int drumset_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f19fd;
    public static final int drumset_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f19fe;
    public static final int drumset_nodata_message_content_no_homework_to_comment = 0x7f0f19ff;
    public static final int drumset_nodata_message_content_no_own_made_textbook_yet = 0x7f0f1a00;
    public static final int drumset_nodata_message_content_no_read_history_yet_admin = 0x7f0f1a01;
    public static final int drumset_nodata_message_content_no_read_history_yet_tea = 0x7f0f1a02;
    public static final int drumset_nodata_message_content_no_record_work_yet = 0x7f0f1a03;
    public static final int drumset_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f1a04;
    public static final int drumset_nodata_message_content_online_no_creat_record_yet = 0x7f0f1a05;
    public static final int drumset_nodata_message_content_tea_no_creation_work_yet = 0x7f0f1a06;
        public static final int math_nodata_message_header_no_practice=0x7f0f2485;
        public static final int math_nodata_message_header_no_solve_product=0x7f0f2486;
        public static final int math_nodata_message_header_no_student_sharing_creation_work_to_show_yet=0x7f0f2487;
        public static final int math_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f2488;
        public static final int math_pls_select_syn_book=0x7f0f2489;
        public static final int math_title_create_custom_homework=0x7f0f248a;
        public static final int math_title_czzp_stu=0x7f0f248b;
        public static final int math_title_do_practice_enq_s=0x7f0f248c;
        public static final int math_title_do_practice_ios=0x7f0f248d;
        public static final int math_title_learning_situation_enq_ios=0x7f0f248e;
        public static final int math_title_mxzp=0x7f0f248f;
        public static final int math_title_pyzp=0x7f0f2490;
        public static final int math_title_qxzp=0x7f0f2491;
        public static final int math_title_student_product=0x7f0f2492;
        public static final int math_title_type_xxqk_enq_s=0x7f0f2493;
        public static final int meesage_warin_to_replace_old_show=0x7f0f2495;
        public static final int menu_text_all_course=0x7f0f2497;
        public static final int menu_text_create_course_collection=0x7f0f2498;
        public static final int menu_text_create_mscore_collection=0x7f0f2499;
        public static final int menu_text_delete=0x7f0f249a;
        public static final int menu_text_modify_course_collection=0x7f0f249b;
        public static final int menu_text_move=0x7f0f249c;
        public static final int menu_text_my_upload=0x7f0f249d;
        public static final int menu_text_p_xu=0x7f0f249e;
        public static final int menu_text_share=0x7f0f249f;
        public static final int mesage_tst_selected_img_limit_size_enq_s=0x7f0f24a1;
        public static final int mesage_tst_selected_img_limit_size_ios=0x7f0f24a2;
        public static final int message_about_nearly_school=0x7f0f24a3;
        public static final int message_about_online_school_function=0x7f0f24a4;
        public static final int message_aitalk_data_fail=0x7f0f24a5;
        public static final int message_aitalk_nyhwybzxdhgjxdhj=0x7f0f24a6;
        public static final int message_aitalk_nyhwybzxdhgjxdhj_2ios=0x7f0f24a7;
        public static final int message_aitalk_practice_teacher_tip=0x7f0f24a8;
        public static final int message_aitalk_practice_tip=0x7f0f24a9;
        public static final int message_alt_account_invailable_for_using_in_other_inst_comfirm_please=0x7f0f24aa;
        public static final int message_alt_add2class_msg_user_role_error_tip=0x7f0f24ab;
        public static final int message_alt_add_category_success=0x7f0f24ac;
        public static final int message_alt_add_student_to_class_enq_2=0x7f0f24ad;
        public static final int message_alt_add_student_to_class_enq_2ios=0x7f0f24ae;
        public static final int message_alt_add_user_subview_show_qa=0x7f0f24af;
        public static final int message_alt_agreed_to_a_friend_request=0x7f0f24b0;
        public static final int message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f24b1;
        public static final int message_alt_assign_successfully=0x7f0f24b2;
        public static final int message_alt_available_capacity_is_low_enq_ios=0x7f0f24b3;
        public static final int message_alt_been_explained_do_covered_enq_ios=0x7f0f24b4;
        public static final int message_alt_before_share_book_to_friend_enq_2ios=0x7f0f24b5;
        public static final int message_alt_book_sort_please_enter_book_num=0x7f0f24b6;
        public static final int message_alt_by_phone_add_stu=0x7f0f24b7;
        public static final int message_alt_by_phone_add_tea=0x7f0f24b8;
        public static final int message_alt_campus_subject_tip=0x7f0f24b9;
        public static final int message_alt_campus_tip=0x7f0f24ba;
        public static final int message_alt_can_not_get_information_or_none_has_audio=0x7f0f24bb;
        public static final int message_alt_catagory_sort_please_enter_book_num=0x7f0f24bc;
        public static final int message_alt_check_device=0x7f0f24bd;
        public static final int message_alt_class=0x7f0f24be;
        public static final int message_alt_class_info_remove_user=0x7f0f24bf;
        public static final int message_alt_class_info_select_item_enq_2ios=0x7f0f24c0;
        public static final int message_alt_class_info_set_valid_date_begin=0x7f0f24c1;
        public static final int message_alt_clear_cache=0x7f0f24c2;
        public static final int message_alt_clear_listen_list=0x7f0f24c3;
        public static final int message_alt_comment_covered=0x7f0f24c4;
        public static final int message_alt_commit_failed_enq_ios=0x7f0f24c5;
        public static final int message_alt_confirm_prize_has_been_sent_enq_ios=0x7f0f24c6;
        public static final int message_alt_confirm_share=0x7f0f24c7;
        public static final int message_alt_continue_confirm_record_start_page_enq_ios=0x7f0f24c8;
        public static final int message_alt_continue_pause_record_enq_ios=0x7f0f24c9;
        public static final int message_alt_continue_record_enq_3ios=0x7f0f24ca;
        public static final int message_alt_course_ware_remove_record_enq_ios=0x7f0f24cb;
        public static final int message_alt_creat_work_back=0x7f0f24cc;
        public static final int message_alt_current_page_pointed=0x7f0f24cd;
        public static final int message_alt_custom_task_subview_help=0x7f0f24ce;
        public static final int message_alt_del_agc_content_enq_ios=0x7f0f24cf;
        public static final int message_alt_delete_book_category_enq_ios=0x7f0f24d0;
        public static final int message_alt_delete_book_success=0x7f0f24d1;
        public static final int message_alt_delete_category_success=0x7f0f24d2;
        public static final int message_alt_delete_failed=0x7f0f24d3;
        public static final int message_alt_delete_friend=0x7f0f24d4;
        public static final int message_alt_delete_my_work_enq_ios=0x7f0f24d5;
        public static final int message_alt_delete_notice=0x7f0f24d6;
        public static final int message_alt_delete_recommend_story_enq_ios=0x7f0f24d7;
        public static final int message_alt_delete_record=0x7f0f24d8;
        public static final int message_alt_delete_some_book_failed=0x7f0f24d9;
        public static final int message_alt_delete_success=0x7f0f24da;
        public static final int message_alt_dictate_unfinish=0x7f0f24db;
        public static final int message_alt_different_role_add_class_manager_enq_3ios=0x7f0f24dc;
        public static final int message_alt_disconnect_network_retry=0x7f0f24dd;
        public static final int message_alt_edit_work_back=0x7f0f24de;
        public static final int message_alt_edit_work_content_back=0x7f0f24df;
        public static final int message_alt_exit_follow_read=0x7f0f24e0;
        public static final int message_alt_finish_and_play_first_lesson=0x7f0f24e1;
        public static final int message_alt_get_service_message_failed=0x7f0f24e2;
        public static final int message_alt_get_some_content_failed=0x7f0f24e3;
        public static final int message_alt_group=0x7f0f24e4;
        public static final int message_alt_group_info_delete_class=0x7f0f24e5;
        public static final int message_alt_group_info_delete_group=0x7f0f24e6;
        public static final int message_alt_group_info_delete_group_enq_ios=0x7f0f24e7;
        public static final int message_alt_group_info_quit_group_enq_ios=0x7f0f24e8;
        public static final int message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios=0x7f0f24e9;
        public static final int message_alt_have_uncommit_task=0x7f0f24ea;
        public static final int message_alt_have_uncommit_works=0x7f0f24eb;
        public static final int message_alt_inst_confirm_exit_enq_ios=0x7f0f24ec;
        public static final int message_alt_job_set_data_change=0x7f0f24ed;
        public static final int message_alt_learning_situation_tip=0x7f0f24ee;
        public static final int message_alt_link_network_failed_code_enq_ios=0x7f0f24ef;
        public static final int message_alt_link_network_failed_enq_ios=0x7f0f24f0;
        public static final int message_alt_link_network_failed_statusCode_enq_ios=0x7f0f24f1;
        public static final int message_alt_log_out=0x7f0f24f2;
        public static final int message_alt_make_all_readed=0x7f0f24f3;
        public static final int message_alt_make_sure_delete_enq_ios=0x7f0f24f4;
        public static final int message_alt_make_sure_have_enough_space_and_allow_microphone_enq_ios=0x7f0f24f5;
        public static final int message_alt_make_unexchangeable_enq_ios=0x7f0f24f6;
        public static final int message_alt_member=0x7f0f24f7;
        public static final int message_alt_network_not_reachable_code_enq_ios=0x7f0f24f8;
        public static final int message_alt_network_not_reachable_enq_ios=0x7f0f24f9;
        public static final int message_alt_never_join_any_class=0x7f0f24fa;
        public static final int message_alt_no_work_content=0x7f0f24fb;
        public static final int message_alt_no_works_please_add=0x7f0f24fc;
        public static final int message_alt_not_add_grinding_works=0x7f0f24fd;
        public static final int message_alt_not_add_recording_works=0x7f0f24fe;
        public static final int message_alt_not_in_wifi_continue=0x7f0f24ff;
        public static final int message_alt_only_android_can_modify_audio_to_upload=0x7f0f2500;
        public static final int message_alt_only_android_can_select_audio_to_upload=0x7f0f2501;
        public static final int message_alt_operation_failed=0x7f0f2502;
        public static final int message_alt_pls_set_page_point_first_enq_ios=0x7f0f2503;
        public static final int message_alt_pls_set_page_point_first_enq_s=0x7f0f2504;
        public static final int message_alt_prize_content_note=0x7f0f2505;
        public static final int message_alt_prize_content_note_tip=0x7f0f2506;
        public static final int message_alt_prize_content_note_tip_enq_2ios=0x7f0f2507;
        public static final int message_alt_prize_content_note_tip_num=0x7f0f2508;
        public static final int message_alt_prize_content_reference_tip=0x7f0f2509;
        public static final int message_alt_prize_content_reference_tip_enq_ios=0x7f0f250a;
        public static final int message_alt_prize_content_reference_tip_num=0x7f0f250b;
        public static final int message_alt_prize_content_warn_tip=0x7f0f250c;
        public static final int message_alt_prize_content_warn_tip_enq_ios=0x7f0f250d;
        public static final int message_alt_prize_manager_delete_enq_ios=0x7f0f250e;
        public static final int message_alt_prize_manager_sort_data_enq_2ios=0x7f0f250f;
        public static final int message_alt_re_commit=0x7f0f2510;
        public static final int message_alt_rejected_friend_request=0x7f0f2511;
        public static final int message_alt_remarks_nickname=0x7f0f2512;
        public static final int message_alt_remarks_nickname_enq_4ios=0x7f0f2513;
        public static final int message_alt_remove_book=0x7f0f2514;
        public static final int message_alt_remove_from_listen_list_enq_ios=0x7f0f2515;
        public static final int message_alt_remove_user_in_group_enq_2ios=0x7f0f2516;
        public static final int message_alt_request_record_permission_enq_3ios=0x7f0f2517;
        public static final int message_alt_select_exam_paper_enq_ios=0x7f0f2518;
        public static final int message_alt_select_friend_enq_2ios=0x7f0f2519;
        public static final int message_alt_select_lesson_enq_ios=0x7f0f251a;
        public static final int message_alt_select_photo_count_limit_enq=0x7f0f251b;
        public static final int message_alt_select_photo_count_limit_enq_ios=0x7f0f251c;
        public static final int message_alt_select_photo_full=0x7f0f251d;
        public static final int message_alt_set_recommend_story_enq_ios=0x7f0f251e;
        public static final int message_alt_share_content_to_group_enq_3ios=0x7f0f251f;
        public static final int message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f2520;
        public static final int message_alt_share_selected_content_to_mine_made_enq=0x7f0f2521;
        public static final int message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f2522;
        public static final int message_alt_share_selected_content_to_mine_made_enq_ios=0x7f0f2523;
        public static final int message_alt_share_subview_has_no_agc=0x7f0f2524;
        public static final int message_alt_share_subview_has_no_custom_homework=0x7f0f2525;
        public static final int message_alt_share_subview_has_no_record=0x7f0f2526;
        public static final int message_alt_share_subview_has_no_record_homework=0x7f0f2527;
        public static final int message_alt_share_subview_has_no_share_agc=0x7f0f2528;
        public static final int message_alt_share_subview_has_no_share_record=0x7f0f2529;
        public static final int message_alt_share_subview_has_no_show=0x7f0f252a;
        public static final int message_alt_share_userInfo_selected_content_to_collection_enq=0x7f0f252b;
        public static final int message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f252c;
        public static final int message_alt_share_userInfo_selected_content_to_mine_made_enq=0x7f0f252d;
        public static final int message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f252e;
        public static final int message_alt_some_content_can_not_added_to_listen_list=0x7f0f252f;
        public static final int message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f2530;
        public static final int message_alt_start_up_error_can_not_offline_enq_ios=0x7f0f2531;
        public static final int message_alt_start_up_error_can_offline_enq_ios=0x7f0f2532;
        public static final int message_alt_start_up_network_not_reachable=0x7f0f2533;
        public static final int message_alt_start_up_server_not_reachable_enq_ios=0x7f0f2534;
        public static final int message_alt_story_view_load_story_failed=0x7f0f2535;
        public static final int message_alt_subject_tip=0x7f0f2536;
        public static final int message_alt_sure_delete_friend_enq_ios=0x7f0f2537;
        public static final int message_alt_task_set_data_change=0x7f0f2538;
        public static final int message_alt_teacher_share_all_avaliable_enq=0x7f0f2539;
        public static final int message_alt_teacher_share_all_avaliable_enq_2ios=0x7f0f253a;
        public static final int message_alt_teacher_share_some_unavaliable_enq=0x7f0f253b;
        public static final int message_alt_teacher_share_some_unavaliable_enq_4ios=0x7f0f253c;
        public static final int message_alt_the_number_ofdaystorepeatreferstohowmanydaysthesameoperationisrepeated=0x7f0f253d;
        public static final int message_alt_this_series_of_tasks_is_starting_from_enq_ios5=0x7f0f253e;
        public static final int message_alt_thisseriesoftasksisstartingatofofthetextperday_enq_11ios=0x7f0f253f;
        public static final int message_alt_today_has_no_homework=0x7f0f2540;
        public static final int message_alt_upload_record_offline_enq_ios=0x7f0f2541;
        public static final int message_alt_username_nickname_enq_2ios=0x7f0f2542;
        public static final int message_alt_warning_recording_enq_ios=0x7f0f2543;
        public static final int message_alt_warning_unsubmit_record_enq_ios=0x7f0f2544;
        public static final int message_alt_whether_selected_user_removed_from_class=0x7f0f2545;
        public static final int message_alt_whether_to_change_selected_user_to_class_enq_android=0x7f0f2546;
        public static final int message_alt_whether_to_change_selected_user_to_class_enq_ios=0x7f0f2547;
        public static final int message_answer_card_end_sure=0x7f0f2548;
        public static final int message_answer_card_recover_sure=0x7f0f2549;
        public static final int message_assist_teacher_help_desc=0x7f0f254a;
        public static final int message_assistant_end_answer=0x7f0f254b;
        public static final int message_attendance_status_help=0x7f0f254c;
        public static final int message_attendance_status_help_online=0x7f0f254d;
        public static final int message_bbhtpbnrj=0x7f0f254e;
        public static final int message_bbhypbntjd=0x7f0f254f;
        public static final int message_bjyqmbnwk=0x7f0f2550;
        public static final int message_can_not_add_to_class=0x7f0f2551;
        public static final int message_champion_book_dig_exchange_context=0x7f0f2553;
        public static final int message_chat_enclosure_large=0x7f0f2554;
        public static final int message_chat_image=0x7f0f2555;
        public static final int message_chat_location=0x7f0f2556;
        public static final int message_chat_sound=0x7f0f2557;
        public static final int message_chat_unknow=0x7f0f2558;
        public static final int message_chat_video=0x7f0f2559;
        public static final int message_close_all_stu_mike_already=0x7f0f255a;
        public static final int message_close_stu_mike_already=0x7f0f255b;
        public static final int message_close_wb_doc_first=0x7f0f255c;
        public static final int message_confirm_favo_to_homework_find_to_setting_work_enq_ios=0x7f0f255d;
        public static final int message_confirm_favo_to_homework_find_to_setting_work_enq_s=0x7f0f255e;
        public static final int message_confirm_favo_to_mine_homework_enq_ios=0x7f0f255f;
        public static final int message_confirm_share_to_school_homework_enq_ios=0x7f0f2560;
        public static final int message_confirm_the_mobile_number_is_right=0x7f0f2561;
        public static final int message_cqtj_excel_enq_ios=0x7f0f2562;
        public static final int message_creation_share_to_member_forbidden=0x7f0f2563;
        public static final int message_current_support_main_teacher_operation=0x7f0f2564;
        public static final int message_del_all_course=0x7f0f2566;
        public static final int message_del_unfinished_course_and_save_finished_course=0x7f0f2567;
        public static final int message_delete_collect_book=0x7f0f2568;
        public static final int message_device_err_for_screen_recorder=0x7f0f2569;
        public static final int message_device_not_support_recording_video=0x7f0f256a;
        public static final int message_dia_activated_stu_unactivated_stu_enq_2d=0x7f0f256b;
        public static final int message_dia_activated_teacher_unactivated_stu_enq_2d=0x7f0f256c;
        public static final int message_dia_add_member_enq_s=0x7f0f256d;
        public static final int message_dia_add_member_enqs_yin_enq_s=0x7f0f256e;
        public static final int message_dia_add_student_enq_s=0x7f0f256f;
        public static final int message_dia_add_student_enq_s_ios=0x7f0f2570;
        public static final int message_dia_add_user_phonenum=0x7f0f2571;
        public static final int message_dia_already_remark_make_sure_commit=0x7f0f2572;
        public static final int message_dia_cannot_recover_when_delete_enq_s=0x7f0f2573;
        public static final int message_dia_check_network_submit_again=0x7f0f2574;
        public static final int message_dia_clear_all_bookmark=0x7f0f2575;
        public static final int message_dia_clear_listener_list=0x7f0f2576;
        public static final int message_dia_contact_teacher=0x7f0f2577;
        public static final int message_dia_contact_teacher_to_join_again=0x7f0f2578;
        public static final int message_dia_deleta_explained_work_tip=0x7f0f2579;
        public static final int message_dia_delete=0x7f0f257a;
        public static final int message_dia_delete_classify_enq_s=0x7f0f257b;
        public static final int message_dia_delete_friend_enq_s=0x7f0f257c;
        public static final int message_dia_delete_pic=0x7f0f257d;
        public static final int message_dia_delete_record=0x7f0f257e;
        public static final int message_dia_delete_record_enq_s=0x7f0f257f;
        public static final int message_dia_delete_select_book=0x7f0f2580;
        public static final int message_dia_delete_select_content=0x7f0f2581;
        public static final int message_dia_delete_select_user=0x7f0f2582;
        public static final int message_dia_delete_self_book_right=0x7f0f2583;
        public static final int message_dia_delete_task_enq_s=0x7f0f2584;
        public static final int message_dia_input_account=0x7f0f2585;
        public static final int message_dia_input_campus=0x7f0f2586;
        public static final int message_dia_input_group_name=0x7f0f2587;
        public static final int message_dia_input_subject=0x7f0f2588;
        public static final int message_dia_input_task_name=0x7f0f2589;
        public static final int message_dia_input_username=0x7f0f258a;
        public static final int message_dia_input_wechatnum_phonenum=0x7f0f258b;
        public static final int message_dia_is_share_book=0x7f0f258c;
        public static final int message_dia_is_share_book_enq_s=0x7f0f258d;
        public static final int message_dia_is_share_book_to_class_enq_2s=0x7f0f258e;
        public static final int message_dia_is_share_book_to_class_enq_2s_ios=0x7f0f258f;
        public static final int message_dia_login_overtime_again=0x7f0f2590;
        public static final int message_dia_logining=0x7f0f2591;
        public static final int message_dia_network_conn_fail_try_it_again=0x7f0f2592;
        public static final int message_dia_no_organization=0x7f0f2593;
        public static final int message_dia_no_record_permission_try_open_permission_enq_s=0x7f0f2594;
        public static final int message_dia_oldname_new_name_enq_2s=0x7f0f2595;
        public static final int message_dia_optional_fill_long_click_delete=0x7f0f2596;
        public static final int message_dia_phonenum_s_nickname_enq_2s=0x7f0f2597;
        public static final int message_dia_put_book_in_collect=0x7f0f2598;
        public static final int message_dia_put_book_in_collect_enq_s=0x7f0f2599;
        public static final int message_dia_registing=0x7f0f259a;
        public static final int message_dia_remove_item_from_listener_list_enq_s=0x7f0f259b;
        public static final int message_dia_setting_user_in_class_role=0x7f0f259c;
        public static final int message_dia_share_self_book_to=0x7f0f259d;
        public static final int message_dia_share_self_book_to_enq_s=0x7f0f259e;
        public static final int message_dia_share_to_friend=0x7f0f259f;
        public static final int message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f25a0;
        public static final int message_dia_show_current_num_input_new_class_num_enq_d=0x7f0f25a1;
        public static final int message_dia_show_current_num_input_new_num_enq_d=0x7f0f25a2;
        public static final int message_dia_show_now_serialNum_enq_s=0x7f0f25a3;
        public static final int message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f25a4;
        public static final int message_dia_show_right_paisu_num_input_new_num_enq_d=0x7f0f25a5;
        public static final int message_dia_show_right_paisu_num_input_new_num_enq_ios=0x7f0f25a6;
        public static final int message_dia_some_class_assign_failed=0x7f0f25a7;
        public static final int message_dia_the_class_assign_failed=0x7f0f25a8;
        public static final int message_dia_the_class_assign_failed_enq_s=0x7f0f25a9;
        public static final int message_dia_total_learn_duration=0x7f0f25aa;
        public static final int message_dia_username_and_nickname_enq_2s=0x7f0f25ab;
        public static final int message_dia_what_repeat_number=0x7f0f25ac;
        public static final int message_dialogue_get_history=0x7f0f25ad;
        public static final int message_dialogue_no_history_date=0x7f0f25ae;
        public static final int message_dig_add_member_enq_ios=0x7f0f25af;
        public static final int message_dig_add_teacher_enq_s=0x7f0f25b0;
        public static final int message_dig_after_course_total_not_change=0x7f0f25b1;
        public static final int message_dig_after_regeneration_system_create_class_code_old_will_expire=0x7f0f25b2;
        public static final int message_dig_already_beyond_normal_range_confirm_send_integration=0x7f0f25b3;
        public static final int message_dig_already_has_tea_send_can_not_send=0x7f0f25b4;
        public static final int message_dig_already_to_video_length_limit=0x7f0f25b5;
        public static final int message_dig_arrange_course_unfinish_confrim_quit=0x7f0f25b6;
        public static final int message_dig_arrive_class_sub=0x7f0f25b7;
        public static final int message_dig_ask_level_test_for_you_please_go=0x7f0f25b8;
        public static final int message_dig_ask_level_test_info_enq_s=0x7f0f25b9;
        public static final int message_dig_ask_level_test_info_ios=0x7f0f25ba;
        public static final int message_dig_book_content=0x7f0f25bb;
        public static final int message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f25bc;
        public static final int message_dig_can_transfer_surplus_course_by_switch_class_or_handle_remove=0x7f0f25bd;
        public static final int message_dig_cancel_cover=0x7f0f25be;
        public static final int message_dig_cancel_cover_delete_history=0x7f0f25bf;
        public static final int message_dig_chat_help=0x7f0f25c0;
        public static final int message_dig_check_storage_lack_release_space_restart=0x7f0f25c1;
        public static final int message_dig_confirm_already_joint_save_turn_continue=0x7f0f25c2;
        public static final int message_dig_confirm_award_already_send_enq_s=0x7f0f25c3;
        public static final int message_dig_confirm_detele_enq_s=0x7f0f25c4;
        public static final int message_dig_confirm_discharge_disguise=0x7f0f25c5;
        public static final int message_dig_confirm_discharge_disguise_ios=0x7f0f25c6;
        public static final int message_dig_confirm_exit_current_login=0x7f0f25c7;
        public static final int message_dig_confirm_exit_follow_read=0x7f0f25c8;
        public static final int message_dig_confirm_record_duration_enq_3s=0x7f0f25c9;
        public static final int message_dig_confirm_submit_record_again=0x7f0f25ca;
        public static final int message_dig_content_over_length_limit_enq_d=0x7f0f25cb;
        public static final int message_dig_course_lesson_desc=0x7f0f25cc;
        public static final int message_dig_course_playback_is_generate_or_delete_canot_play = 0x7f0f25cd;
        public static final int message_dig_course_type_help_note_enq_ios = 0x7f0f25ce;
        public static final int message_dig_course_type_help_note_enq_s = 0x7f0f25cf;
        public static final int message_dig_create_back_finish = 0x7f0f25d0;
        public static final int message_dig_create_class_success_schedule_fail = 0x7f0f25d1;
        public static final int message_dig_dbj = 0x7f0f25d2;
        public static final int message_dig_delete_course_lesson_deduct_course_hour = 0x7f0f25d3;
        public static final int message_dig_delete_course_lesson_not_deduct_course_hour = 0x7f0f25d4;
        public static final int message_dig_delete_enq_ios = 0x7f0f25d5;
        public static final int message_dig_delete_enq_s = 0x7f0f25d6;
        public static final int message_dig_delete_homework_enq_ios = 0x7f0f25d7;
        public static final int message_dig_delete_homework_enq_s = 0x7f0f25d8;
        public static final int message_dig_delete_new_create_class = 0x7f0f25d9;
        public static final int message_dig_delete_prize_later_not_prompt = 0x7f0f25da;
        public static final int message_dig_delete_someth_2ios = 0x7f0f25db;
        public static final int message_dig_delete_someth_enq_s = 0x7f0f25dc;
        public static final int message_dig_delete_something_2ios = 0x7f0f25dd;
        public static final int message_dig_delete_something_enq_s = 0x7f0f25de;
        public static final int message_dig_delete_task_enq_ios = 0x7f0f25df;
        public static final int message_dig_delete_task_stx_enq_ios = 0x7f0f25e0;
        public static final int message_dig_delete_user = 0x7f0f25e1;
        public static final int message_dig_detele_star_product_enq_s = 0x7f0f25e2;
        public static final int message_dig_dialogue_comfirm = 0x7f0f25e3;
        public static final int message_dig_dialogue_conflict = 0x7f0f25e4;
        public static final int message_dig_dialogue_disconnect = 0x7f0f25e5;
        public static final int message_dig_dialogue_message_send_fail = 0x7f0f25e6;
        public static final int message_dig_dialogue_quit = 0x7f0f25e7;
        public static final int message_dig_dialogue_socket_disconnect = 0x7f0f25e8;
        public static final int message_dig_dialogue_timeout = 0x7f0f25e9;
        public static final int message_dig_dialogue_tip = 0x7f0f25ea;
        public static final int message_dig_doing_confirm_exit_enq_s = 0x7f0f25eb;
        public static final int message_dig_english_test_msg = 0x7f0f25ec;
        public static final int message_dig_examtion_editor_hint = 0x7f0f25ed;
        public static final int message_dig_exchange_code = 0x7f0f25ee;
        public static final int message_dig_exchange_context = 0x7f0f25ef;
        public static final int message_dig_exit_later_next_login_can_not_access_school_confirm = 0x7f0f25f0;
        public static final int message_dig_file_has_download_can_install_now = 0x7f0f25f1;
        public static final int message_dig_friend_help = 0x7f0f25f2;
        public static final int message_dig_fxd = 0x7f0f25f3;
        public static final int message_dig_fxd_enq_s = 0x7f0f25f4;
        public static final int message_dig_fxgpy = 0x7f0f25f5;
        public static final int message_dig_fxkbg = 0x7f0f25f6;
        public static final int message_dig_gei = 0x7f0f25f7;
        public static final int message_dig_has_courseshow_confirm_cover = 0x7f0f25f8;
        public static final int message_dig_has_no_permission_try_it_to_set = 0x7f0f25f9;
        public static final int message_dig_has_not_submit_homework_confirm_submit = 0x7f0f25fa;
        public static final int message_dig_homeowrk_unfinish_exit_now = 0x7f0f25fb;
        public static final int message_dig_invalid_record_file_confirm_microphone_storage_space = 0x7f0f25fc;
        public static final int message_dig_is_finish_record_current_enq_s = 0x7f0f25fd;
        public static final int message_dig_is_send_level_test = 0x7f0f25fe;
        public static final int message_dig_jyypjcyzgh_enq_2s = 0x7f0f25ff;
        public static final int message_dig_large_course = 0x7f0f2600;
        public static final int message_dig_lesson_can_not_please_call_administrator = 0x7f0f2601;
        public static final int message_dig_level_test_interval_short_days_enq_s = 0x7f0f2602;
        public static final int message_dig_level_test_interval_short_days_ios = 0x7f0f2603;
        public static final int message_dig_load_homework_story_failed = 0x7f0f2604;
        public static final int message_dig_load_work_story_failed = 0x7f0f2605;
        public static final int message_dig_low_stock = 0x7f0f2606;
        public static final int message_dig_manager_input_lesson_info = 0x7f0f2607;
        public static final int message_dig_mixflow_error = 0x7f0f2608;
        public static final int message_dig_need_delete = 0x7f0f2609;
        public static final int message_dig_network_not_in_wifi = 0x7f0f260a;
        public static final int message_dig_no_complete_serial_custom = 0x7f0f260b;
        public static final int message_dig_no_complete_serial_custom_share = 0x7f0f260c;
        public static final int message_dig_no_content_category_tip = 0x7f0f260d;
        public static final int message_dig_no_start_microphone_try_get_record_permission = 0x7f0f260e;
        public static final int message_dig_not_login_confirm_login_now = 0x7f0f260f;
        public static final int message_dig_not_prompt_auto_learn_level_test = 0x7f0f2610;
        public static final int message_dig_offline_desc = 0x7f0f2611;
        public static final int message_dig_one_to_many_course_enq_ios = 0x7f0f2612;
        public static final int message_dig_one_to_many_course_enq_s = 0x7f0f2613;
        public static final int message_dig_one_to_one_course = 0x7f0f2614;
        public static final int message_dig_online_course_type_help_note_enq_ios = 0x7f0f2615;
        public static final int message_dig_online_course_type_help_note_enq_s = 0x7f0f2616;
        public static final int message_dig_only_del_current_course = 0x7f0f2617;
        public static final int message_dig_partially_completed_serial_custom_2ios = 0x7f0f2618;
        public static final int message_dig_partially_completed_serial_custom_2s = 0x7f0f2619;
        public static final int message_dig_phone_not_support_record_page_use_continue_record = 0x7f0f261a;
        public static final int message_dig_play_live_video_failed = 0x7f0f261b;
        public static final int message_dig_play_status_error_enq_ios = 0x7f0f261c;
        public static final int message_dig_pls_select_save_course_record = 0x7f0f261d;
        public static final int message_dig_pls_select_sf_after = 0x7f0f261e;
        public static final int message_dig_point_less_duration = 0x7f0f261f;
        public static final int message_dig_point_less_duration_ios = 0x7f0f2620;
        public static final int message_dig_point_more_duration = 0x7f0f2621;
        public static final int message_dig_point_more_duration_ios = 0x7f0f2622;
        public static final int message_dig_point_no_exam = 0x7f0f2623;
        public static final int message_dig_public_content_manage_explain = 0x7f0f2624;
        public static final int message_dig_put_book_in_collect_enq_ios = 0x7f0f2625;
        public static final int message_dig_putaway_prize_enq_ios = 0x7f0f2626;
        public static final int message_dig_putaway_prize_enq_s = 0x7f0f2627;
        public static final int message_dig_qswcsjwmtr = 0x7f0f2628;
        public static final int message_dig_qswcsjwygy = 0x7f0f2629;
        public static final int message_dig_qswcsjwytr = 0x7f0f262a;
        public static final int message_dig_record_time_short_unfinish = 0x7f0f262b;
        public static final int message_dig_release_space_record_again = 0x7f0f262c;
        public static final int message_dig_remove_and_delete_user = 0x7f0f262d;
        public static final int message_dig_remove_user_from_class = 0x7f0f262e;
        public static final int message_dig_reset_password_confirm = 0x7f0f262f;
        public static final int message_dig_reset_password_confirm_enq_ios = 0x7f0f2630;
        public static final int message_dig_select_num_student_learn_course = 0x7f0f2631;
        public static final int message_dig_select_num_student_learn_course_enq_ios = 0x7f0f2632;
        public static final int message_dig_select_student_learn_course_enq_ios = 0x7f0f2633;
        public static final int message_dig_select_student_learn_course_enq_s = 0x7f0f2634;
        public static final int message_dig_set_star_product_enq_s = 0x7f0f2635;
        public static final int message_dig_share = 0x7f0f2636;
        public static final int message_dig_share_agc_to_friend_teacher_limit = 0x7f0f2637;
        public static final int message_dig_share_agc_to_read_area_limit = 0x7f0f2638;
        public static final int message_dig_share_book_to_enq_s = 0x7f0f2639;
        public static final int message_dig_share_book_to_group_enq_3s = 0x7f0f263a;
        public static final int message_dig_share_lesson_enq_2s = 0x7f0f263b;
        public static final int message_dig_share_selected_content_to_user_enq_s = 0x7f0f263c;
        public static final int message_dig_share_to_enq_s = 0x7f0f263d;
        public static final int message_dig_sold_out_later_student_can_not_cover_this_prize_sold_out_enq_s = 0x7f0f263e;
        public static final int message_dig_sound_is_shorter_than_the_penultimate_page = 0x7f0f263f;
        public static final int message_dig_splicing_recording_and_sending_for_inspection = 0x7f0f2640;
        public static final int message_dig_start_from_current_page_enq_s = 0x7f0f2641;
        public static final int message_dig_storage_space_lack_releasse_install_again = 0x7f0f2642;
        public static final int message_dig_stu_not_finish_pre_test_can_not_sen = 0x7f0f2643;
        public static final int message_dig_student_get_max_point_by_flower_start = 0x7f0f2644;
        public static final int message_dig_student_normal_use_can_get_10_integration_day_person_at_most = 0x7f0f2645;
        public static final int message_dig_study_clock_note_way = 0x7f0f2646;
        public static final int message_dig_study_clock_start_time_note = 0x7f0f2647;
        public static final int message_dig_submit_assignment_have_score_incomplete_page_tip_ios = 0x7f0f2648;
        public static final int message_dig_submit_assignment_have_score_incomplete_page_tip_s = 0x7f0f2649;
        public static final int message_dig_submit_assignment_have_score_page_tip_ios = 0x7f0f264a;
        public static final int message_dig_submit_assignment_have_score_page_tip_s = 0x7f0f264b;
        public static final int message_dig_submit_assignment_have_score_tip_ios = 0x7f0f264c;
        public static final int message_dig_submit_assignment_have_score_tip_s = 0x7f0f264d;
        public static final int message_dig_submit_assignment_no_score_incomplete_page_tip = 0x7f0f264e;
        public static final int message_dig_submit_assignment_no_score_page_tip = 0x7f0f264f;
        public static final int message_dig_submit_assignment_no_score_tip = 0x7f0f2650;
        public static final int message_dig_submit_assignment_no_score_tip_s = 0x7f0f2651;
        public static final int message_dig_submit_assignment_page_tip = 0x7f0f2652;
        public static final int message_dig_submit_assignment_tip = 0x7f0f2653;
        public static final int message_dig_sure_exit_assistant_from_platform = 0x7f0f2654;
        public static final int message_dig_sure_exit_from_platform = 0x7f0f2655;
        public static final int message_dig_sure_exit_from_platformenq_ios = 0x7f0f2656;
        public static final int message_dig_sure_exit_live_room = 0x7f0f2657;
        public static final int message_dig_sure_exit_live_room_no_speaking = 0x7f0f2658;
        public static final int message_dig_sure_exit_live_room_stu = 0x7f0f2659;
        public static final int message_dig_sure_exit_one_or_many_live_room_stu = 0x7f0f265a;
        public static final int message_dig_sure_exit_stu_from_platform = 0x7f0f265b;
        public static final int message_dig_sure_invite_assistant_to_platform = 0x7f0f265c;
        public static final int message_dig_sure_invite_stu_to_platform = 0x7f0f265d;
        public static final int message_dig_sure_invite_to_platform = 0x7f0f265e;
        public static final int message_dig_sure_invite_to_platform_enq_ios = 0x7f0f265f;
        public static final int message_dig_sure_stop_live = 0x7f0f2660;
        public static final int message_dig_surplus_course_number_not_0 = 0x7f0f2661;
        public static final int message_dig_tagging_has_not_save = 0x7f0f2662;
        public static final int message_dig_task_no_audio = 0x7f0f2663;
        public static final int message_dig_task_no_exam = 0x7f0f2664;
        public static final int message_dig_task_no_phto = 0x7f0f2665;
        public static final int message_dig_the_deletion_will_return_students_in_this_section_of_the_class_consumption = 0x7f0f2666;
        public static final int message_dig_title_is_empty = 0x7f0f2667;
        public static final int message_dig_to = 0x7f0f2668;
        public static final int message_dig_today = 0x7f0f2669;
        public static final int message_dig_try_get_record_permission = 0x7f0f266a;
        public static final int message_dig_upload_record_submit_homeowrk_now = 0x7f0f266b;
        public static final int message_dig_user_invalid_enq_s = 0x7f0f266c;
        public static final int message_dig_version_info = 0x7f0f266d;
        public static final int message_dig_version_info_3ios = 0x7f0f266e;
        public static final int message_dig_when_close_start_chat_message_send_setting = 0x7f0f266f;
        public static final int message_dig_when_close_start_chat_message_send_setting_off = 0x7f0f2670;
        public static final int message_dig_when_close_start_chat_message_send_setting_on = 0x7f0f2671;
        public static final int message_dig_will_delete_lessons_student_attendance_records_and_lesson_consumption_information_will_remain = 0x7f0f2672;
        public static final int message_dig_x_ze = 0x7f0f2673;
        public static final int message_dig_xzkw = 0x7f0f2674;
        public static final int message_dis_delete_school_cood_enq_s = 0x7f0f2675;
        public static final int message_disconnect_inzb = 0x7f0f2676;
        public static final int message_djbwtzly = 0x7f0f2677;
        public static final int message_edit_task_time = 0x7f0f2678;
        public static final int message_end_date_lesser_alert = 0x7f0f2679;
        public static final int message_enter_continue_read_mode = 0x7f0f267a;
        public static final int message_enter_point_read_mode = 0x7f0f267b;
        public static final int message_error_evaluate_2short = 0x7f0f267c;
        public static final int message_error_generic = 0x7f0f267d;
        public static final int message_error_instantiating_decoder = 0x7f0f267e;
        public static final int message_error_no_decoder = 0x7f0f267f;
        public static final int message_error_no_secure_decoder = 0x7f0f2680;
        public static final int message_error_querying_decoders = 0x7f0f2681;
        public static final int message_evaluating_tips_network_unstable = 0x7f0f2682;
        public static final int message_evaluating_tips_time_out = 0x7f0f2683;
        public static final int message_evaluating_tips_too_noisy = 0x7f0f2684;
        public static final int message_evaluating_tips_voice_too_small = 0x7f0f2685;
        public static final int message_exercise_out_time_only_review = 0x7f0f2686;
        public static final int message_explain_not_done_yet = 0x7f0f2687;
        public static final int message_failed_fpgjr = 0x7f0f2688;
        public static final int message_find_offline_confirm_submit_now_enq_s = 0x7f0f2689;
        public static final int message_finish_check_homework_please_confirm_score = 0x7f0f268a;
        public static final int message_finish_record = 0x7f0f268b;
        public static final int message_finish_record_all_finished_enq_2ios = 0x7f0f268c;
        public static final int message_finish_record_not_all_finished_enq_3ios = 0x7f0f268d;
        public static final int message_has_some_book_shar_fail_enq_s = 0x7f0f268f;
        public static final int message_has_some_book_shar_fail_ios = 0x7f0f2690;
        public static final int message_has_some_exam_share_fail_enq_s = 0x7f0f2691;
        public static final int message_has_some_exam_share_fail_ios = 0x7f0f2692;
        public static final int message_hbz = 0x7f0f2693;
        public static final int message_how_to_use_exam_paper_content_1 = 0x7f0f2694;
        public static final int message_how_to_use_exam_paper_content_2 = 0x7f0f2695;
        public static final int message_how_to_use_exam_paper_title_1 = 0x7f0f2696;
        public static final int message_how_to_use_exam_paper_title_2 = 0x7f0f2697;
        public static final int message_how_to_use_exam_paper_title_3 = 0x7f0f2698;
        public static final int message_input_jiao_cheng_collection_name = 0x7f0f2699;
        public static final int message_input_prize_order_num = 0x7f0f269a;
        public static final int message_invalid_parameter = 0x7f0f269b;
        public static final int message_jrbj = 0x7f0f269c;
        public static final int message_kcyjs = 0x7f0f269d;
        public static final int message_ke_jie_desc = 0x7f0f269e;
        public static final int message_ke_shi_desc = 0x7f0f269f;
        public static final int message_layout_tip_show = 0x7f0f26a0;
        public static final int message_lesson_unsupport_record = 0x7f0f26a1;
        public static final int message_live_err_camera_start_fail = 0x7f0f26a2;
        public static final int message_live_err_mic_start_fail = 0x7f0f26a3;
        public static final int message_live_not_star = 0x7f0f26a4;
        public static final int message_live_record_remind_more = 0x7f0f26a5;
        public static final int message_live_record_remind_one = 0x7f0f26a6;
        public static final int message_live_version_incompatibility = 0x7f0f26a7;
        public static final int message_living_30_stars = 0x7f0f26a8;
        public static final int message_living_5_flowers = 0x7f0f26a9;
        public static final int message_living_answer_end = 0x7f0f26aa;
        public static final int message_living_answer_right = 0x7f0f26ab;
        public static final int message_living_answer_wrong_enq_ios = 0x7f0f26ac;
        public static final int message_living_answer_wrong_enq_s = 0x7f0f26ad;
        public static final int message_living_class_over = 0x7f0f26ae;
        public static final int message_living_courseware_default_document = 0x7f0f26af;
        public static final int message_living_good = 0x7f0f26b0;
        public static final int message_living_got_flowers = 0x7f0f26b1;
        public static final int message_living_got_flowers_enq_ios = 0x7f0f26b2;
        public static final int message_living_got_flowers_enq_s = 0x7f0f26b3;
        public static final int message_loading_audio = 0x7f0f26b4;
        public static final int message_loading_works = 0x7f0f26b5;
        public static final int message_location = 0x7f0f26b6;
        public static final int message_look_learning_report = 0x7f0f26b7;
        public static final int message_main_data_student_help = 0x7f0f26b9;
        public static final int message_manage_classmate_remove_user = 0x7f0f26ba;
        public static final int message_match_failed_because_of_bad_network = 0x7f0f26bb;
        public static final int message_mmbnwk = 0x7f0f26bc;
        public static final int message_mobile_number_can_not_be_null = 0x7f0f26bd;
        public static final int message_move_music_course_to_collection = 0x7f0f26be;
        public static final int message_msg_information_enq_s = 0x7f0f26bf;
        public static final int message_msg_send_me__video = 0x7f0f26c0;
        public static final int message_msg_send_me_audio = 0x7f0f26c1;
        public static final int message_msg_send_me_image = 0x7f0f26c2;
        public static final int message_msg_submit_homework_agagin = 0x7f0f26c3;
        public static final int message_msg_submit_record_again = 0x7f0f26c4;
        public static final int message_network_warning_srceen_recoder = 0x7f0f26c5;
        public static final int message_new_job_has_been_check = 0x7f0f26c6;
        public static final int message_no_living_statistics_data_context = 0x7f0f26c7;
        public static final int message_no_recommend_school_cause_of_locating_failed = 0x7f0f26c8;
        public static final int message_no_recommend_school_nearby = 0x7f0f26c9;
        public static final int message_no_share_mine_living_statistics_context = 0x7f0f26ca;
        public static final int message_nocanscreen_one_more = 0x7f0f26cb;
        public static final int message_nocanscreen_one_one = 0x7f0f26cc;
        public static final int message_open_all_stu_mike_already = 0x7f0f26cd;
        public static final int message_open_stu_mike_already = 0x7f0f26ce;
        public static final int message_opening_assistant_video_now = 0x7f0f26cf;
        public static final int message_opening_stu_video_now = 0x7f0f26d0;
        public static final int message_password_invalidate = 0x7f0f26d1;
        public static final int message_pc_live_download = 0x7f0f26d2;
        public static final int message_pc_live_url_copy_suc = 0x7f0f26d3;
        public static final int message_permission_always_failed = 0x7f0f26d4;
        public static final int message_please_select_operation = 0x7f0f26d5;
        public static final int message_prize_must_more_0 = 0x7f0f26d6;
        public static final int message_prize_name_can_not_null = 0x7f0f26d7;
        public static final int message_prompt_user_bad_evaluate_result = 0x7f0f26d8;
        public static final int message_qbyqhwl = 0x7f0f26d9;
        public static final int message_qhxk = 0x7f0f26da;
        public static final int message_quit_while_dubbing = 0x7f0f26dd;
        public static final int message_quit_while_video_dubbing_merged = 0x7f0f26de;
        public static final int message_qxbjzt = 0x7f0f26df;
        public static final int message_recording_screen_sdk_version_low = 0x7f0f26e0;
        public static final int message_save_success = 0x7f0f26e3;
        public static final int message_school_name_can_not_be_null = 0x7f0f26e4;
        public static final int message_sckc = 0x7f0f26e5;
        public static final int message_sckj = 0x7f0f26e6;
        public static final int message_screen_rec_doing_confirm_exit_yet = 0x7f0f26e7;
        public static final int message_sczy = 0x7f0f26e9;
        public static final int message_select_book_share_to_class_2ios = 0x7f0f26ea;
        public static final int message_select_book_share_to_class_enq_s = 0x7f0f26eb;
        public static final int message_select_book_share_to_friend_2ios = 0x7f0f26ec;
        public static final int message_select_book_share_to_friend_enq_4s = 0x7f0f26ed;
        public static final int message_select_exam_share_to_class_2ios = 0x7f0f26ee;
        public static final int message_select_exam_share_to_class_enq_s = 0x7f0f26ef;
        public static final int message_select_the_way_of_download_app = 0x7f0f26f0;
        public static final int message_set_stu_look_already = 0x7f0f26f1;
        public static final int message_set_stu_unlook_already = 0x7f0f26f2;
        public static final int message_sjhbnwk = 0x7f0f26f3;
        public static final int message_socket_disconect_because_of_bad_network = 0x7f0f26f4;
        public static final int message_solution_method_not_done_yet = 0x7f0f26f5;
        public static final int message_spzmcs_qcxtj = 0x7f0f26f6;
        public static final int message_spzmsb_qcxtj = 0x7f0f26f7;
        public static final int message_ssdk_wechat_client_inavailable = 0x7f0f26f9;
        public static final int message_start_date_biger_alert = 0x7f0f26fa;
        public static final int message_success_fpgjr = 0x7f0f26fb;
        public static final int message_switch_point_read_warning_del_record = 0x7f0f26fc;
        public static final int message_sxkwzyxkw = 0x7f0f26fd;
        public static final int message_teacher_assistant_can_not_be_one = 0x7f0f26ff;
        public static final int message_teacher_end_answer = 0x7f0f2700;
        public static final int message_tip_mike_without_video_window = 0x7f0f2701;
        public static final int message_tip_podium_without_video_window = 0x7f0f2702;
        public static final int message_tip_video_window_with_podium = 0x7f0f2703;
        public static final int message_tip_wearing_headphones = 0x7f0f2704;
        public static final int message_tst_Textbook_shared_to_collection_enq_2ios = 0x7f0f2705;
        public static final int message_tst_Unable_to_close_camera_because_the_current_version_of_the_device_system_is_too_low = 0x7f0f2706;
        public static final int message_tst_Unable_to_close_camera_because_the_current_version_of_the_device_system_is_too_low_ios = 0x7f0f2707;
        public static final int message_tst_add = 0x7f0f2708;
        public static final int message_tst_add_content = 0x7f0f2709;
        public static final int message_tst_add_content_to_ear_fail_please_later = 0x7f0f270a;
        public static final int message_tst_add_content_to_ear_success = 0x7f0f270b;
        public static final int message_tst_add_contents_fail_enqs = 0x7f0f270c;
        public static final int message_tst_add_contents_first = 0x7f0f270d;
        public static final int message_tst_add_ear_list_first = 0x7f0f270e;
        public static final int message_tst_add_failed = 0x7f0f270f;
        public static final int message_tst_add_failed_enq_ios = 0x7f0f2710;
        public static final int message_tst_add_memeber_success = 0x7f0f2711;
        public static final int message_tst_add_new_classify_success_enq_s = 0x7f0f2712;
        public static final int message_tst_add_part_fail = 0x7f0f2713;
        public static final int message_tst_add_part_fail_ios = 0x7f0f2714;
        public static final int message_tst_add_star_product = 0x7f0f2715;
        public static final int message_tst_add_student = 0x7f0f2716;
        public static final int message_tst_add_student_product_fail = 0x7f0f2717;
        public static final int message_tst_add_student_success = 0x7f0f2718;
        public static final int message_tst_add_students_to_class_success = 0x7f0f2719;
        public static final int message_tst_add_success = 0x7f0f271a;
        public static final int message_tst_add_teacher_success = 0x7f0f271b;
        public static final int message_tst_add_textbook = 0x7f0f271c;
        public static final int message_tst_add_title_first = 0x7f0f271d;
        public static final int message_tst_add_to_class_success_enq_ios = 0x7f0f271e;
        public static final int message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f271f;
        public static final int message_tst_add_to_ear_list_success = 0x7f0f2720;
        public static final int message_tst_add_trainees_to_class_fail_please_try_again = 0x7f0f2721;
        public static final int message_tst_add_user = 0x7f0f2722;
        public static final int message_tst_add_user_num_limit = 0x7f0f2723;
        public static final int message_tst_added_classification_success = 0x7f0f2724;
        public static final int message_tst_added_student_failed = 0x7f0f2725;
        public static final int message_tst_alert_prize_info = 0x7f0f2726;
        public static final int message_tst_alert_user_info = 0x7f0f2727;
        public static final int message_tst_alicat_live_tip = 0x7f0f2728;
        public static final int message_tst_already_flowers = 0x7f0f2729;
        public static final int message_tst_already_praised_the_flowers = 0x7f0f272a;
        public static final int message_tst_already_save_image_can_not_save_again = 0x7f0f272b;
        public static final int message_tst_username_must_be_greater_than_or_equal_to_6=0x7f0f29df;
        public static final int message_tst_username_password_input_can_not_null=0x7f0f29e0;
        public static final int message_tst_verification_code_must_filled=0x7f0f29e1;
        public static final int message_tst_video_address_does_not_exist=0x7f0f29e2;
        public static final int message_tst_video_can_only_added_reading_job=0x7f0f29e3;
        public static final int message_tst_video_can_only_choose_one=0x7f0f29e4;
        public static final int message_tst_video_is_too_large=0x7f0f29e5;
        public static final int message_tst_video_resource_error=0x7f0f29e6;
        public static final int message_tst_video_too_large_to_share_enq=0x7f0f29e7;
        public static final int message_tst_video_too_large_to_share_enq_ios=0x7f0f29e8;
        public static final int message_tst_visitors_without_permission=0x7f0f29e9;
        public static final int message_tst_w_xiao=0x7f0f29ea;
        public static final int message_tst_wechat_scan_upload_success=0x7f0f29eb;
        public static final int message_tst_whqdc=0x7f0f29ec;
        public static final int message_tst_wrong_password=0x7f0f29ed;
        public static final int message_tst_you_have_not_yet_joined_the_class=0x7f0f29ee;
        public static final int message_tst_you_not_have_permission_to_modify_your_avatar=0x7f0f29ef;
        public static final int message_tst_your_device_not_support_this_function=0x7f0f29f0;
        public static final int message_tst_your_phone_not_support_this_fuction=0x7f0f29f1;
        public static final int message_tst_ypkjzntjwm=0x7f0f29f2;
        public static final int message_two_pasword_diff=0x7f0f29f3;
        public static final int message_unable_to_enter_the_classroom_please_reopen_app_and_class_in=0x7f0f29f5;
        public static final int message_unable_to_open_temporarily=0x7f0f29f6;
        public static final int message_unsupport_function=0x7f0f29f7;
        public static final int message_user_cancle_lecture_record=0x7f0f29f8;
        public static final int message_user_declined_app_recording=0x7f0f29f9;
        public static final int message_user_permission_describe_cjgly=0x7f0f29fa;
        public static final int message_user_permission_describe_fgly=0x7f0f29fb;
        public static final int message_user_permission_describe_gly=0x7f0f29fc;
        public static final int message_user_permission_describe_j_wu=0x7f0f29fd;
        public static final int message_user_permission_describe_l_shi=0x7f0f29fe;
        public static final int message_user_permission_describe_x_yuan=0x7f0f29ff;
        public static final int message_user_permission_describe_xgs=0x7f0f2a00;
        public static final int message_user_permission_describe_xkgly=0x7f0f2a01;
        public static final int message_user_permission_describe_xkzg=0x7f0f2a02;
        public static final int message_user_permission_describe_xqgly=0x7f0f2a03;
        public static final int message_warning_video_play_lag=0x7f0f2a06;
        public static final int message_wb_open_outime=0x7f0f2a07;
        public static final int message_wb_opening=0x7f0f2a08;
        public static final int message_wb_reconnecting=0x7f0f2a09;
        public static final int message_wb_retrying=0x7f0f2a0a;
        public static final int message_xmbnwk=0x7f0f2a0e;
        public static final int message_yzmbnwk=0x7f0f2a10;
        public static final int message_zwgxzydkw=0x7f0f2a11;
        public static final int message_zygx=0x7f0f2a12;
        public static final int messages_tst_limit_chars_num_enq_s=0x7f0f2a13;
        public static final int messgae_teacher_wordShare_toast=0x7f0f2a14;
        public static final int messgae_tst_already_save_image=0x7f0f2a15;
        public static final int messgae_tst_explained_uploaded=0x7f0f2a16;
        public static final int messgae_tst_set_whiteboard_status=0x7f0f2a17;
        public static final int messgae_tst_task_end_cannot_operation=0x7f0f2a18;
        public static final int model_button_bjnr=0x7f0f2a2c;
        public static final int model_button_content_category=0x7f0f2a2d;
        public static final int model_button_czkw=0x7f0f2a2e;
        public static final int model_button_dkkw=0x7f0f2a2f;
        public static final int model_button_gbkw=0x7f0f2a30;
        public static final int model_button_htzzjc=0x7f0f2a31;
        public static final int model_button_k_ben=0x7f0f2a32;
        public static final int model_button_look=0x7f0f2a33;
        public static final int model_button_main_manage_read_area=0x7f0f2a34;
        public static final int model_button_main_read_area_stu=0x7f0f2a35;
        public static final int model_button_main_read_area_tea=0x7f0f2a36;
        public static final int model_button_metrial_area=0x7f0f2a37;
        public static final int model_button_practice=0x7f0f2a38;
        public static final int model_button_qbnr=0x7f0f2a39;
        public static final int model_button_sckb=0x7f0f2a3a;
        public static final int model_button_teaching_material=0x7f0f2a3b;
        public static final int model_button_textbook=0x7f0f2a3c;
        public static final int model_button_xxqk=0x7f0f2a3d;
        public static final int model_button_y_du=0x7f0f2a3e;
        public static final int model_button_ydq=0x7f0f2a3f;
        public static final int model_button_ydsq=0x7f0f2a40;
        public static final int model_button_zzjc=0x7f0f2a41;
        public static final int model_button_zznr=0x7f0f2a42;
        public static final int model_description_agc_content=0x7f0f2a43;
        public static final int model_description_all_metrial_area=0x7f0f2a44;
        public static final int model_description_bczzxxhdss=0x7f0f2a45;
        public static final int model_description_c_zuo_chuang=0x7f0f2a46;
        public static final int model_description_class_metrial_area=0x7f0f2a47;
        public static final int model_description_content_all_visible=0x7f0f2a48;
        public static final int model_description_creation_courseware=0x7f0f2a49;
        public static final int model_description_czzy=0x7f0f2a4a;
        public static final int model_description_dkkw=0x7f0f2a4b;
        public static final int model_description_dkkwz=0x7f0f2a4c;
        public static final int model_description_do_create_homework_multi_video_step_desc=0x7f0f2a4d;
        public static final int model_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f2a4e;
        public static final int model_description_do_create_homework_step_desc=0x7f0f2a4f;
        public static final int model_description_do_create_homework_step_desc_enq_2ios=0x7f0f2a50;
        public static final int model_description_do_practise_step_desc=0x7f0f2a51;
        public static final int model_description_dqxhqsrgkb_enq_ios=0x7f0f2a52;
        public static final int model_description_dybxzkb=0x7f0f2a53;
        public static final int model_description_fxkbdydq=0x7f0f2a54;
        public static final int model_description_gbkw=0x7f0f2a55;
        public static final int model_description_hbms_sub=0x7f0f2a56;
        public static final int model_description_hdkbxsykw=0x7f0f2a57;
        public static final int model_description_hqjc=0x7f0f2a58;
        public static final int model_description_hqkw=0x7f0f2a59;
        public static final int model_description_hqkwxh=0x7f0f2a5a;
        public static final int model_description_hqzzjc=0x7f0f2a5b;
        public static final int model_description_jcxxtst_enq_ios=0x7f0f2a5c;
        public static final int model_description_jcxxtst_enq_s=0x7f0f2a5d;
        public static final int model_description_jrxxfz_enq_ios=0x7f0f2a5e;
        public static final int model_description_jrxxfz_enq_s=0x7f0f2a5f;
        public static final int model_description_k_ben=0x7f0f2a60;
        public static final int model_description_k_wen=0x7f0f2a61;
        public static final int model_description_kbmc=0x7f0f2a62;
        public static final int model_description_kbpx=0x7f0f2a63;
        public static final int model_description_kwmc=0x7f0f2a64;
        public static final int model_description_ljxxkwp_enq_ios=0x7f0f2a65;
        public static final int model_description_ljxxkwp_enq_s=0x7f0f2a66;
        public static final int model_description_mtkws=0x7f0f2a67;
        public static final int model_description_mtlxkws_sub=0x7f0f2a68;
        public static final int model_description_mtlykws_sub=0x7f0f2a69;
        public static final int model_description_mtmedkws_sub=0x7f0f2a6a;
        public static final int model_description_mtydkws_sub=0x7f0f2a6b;
        public static final int model_description_practice=0x7f0f2a6c;
        public static final int model_description_practice_share=0x7f0f2a6d;
        public static final int model_description_qsrkbmc=0x7f0f2a6e;
        public static final int model_description_qsrkwmc=0x7f0f2a6f;
        public static final int model_description_qsrkwmcjxs=0x7f0f2a70;
        public static final int model_description_qsrzdyzymc=0x7f0f2a71;
        public static final int model_description_sckb_shou=0x7f0f2a72;
        public static final int model_description_share_lesson_enq_2s=0x7f0f2a73;
        public static final int model_description_share_lesson_enq_3s=0x7f0f2a74;
        public static final int model_description_share_product_enq_2s_tea=0x7f0f2a75;
        public static final int model_description_share_product_enq_4s_tea=0x7f0f2a76;
        public static final int model_description_srkbmc=0x7f0f2a77;
        public static final int model_description_sskb=0x7f0f2a78;
        public static final int model_description_study=0x7f0f2a79;
        public static final int model_description_study_auto=0x7f0f2a7a;
        public static final int model_description_tjkb=0x7f0f2a7b;
        public static final int model_description_y_du=0x7f0f2a7c;
        public static final int model_description_ydq=0x7f0f2a7d;
        public static final int model_description_ydsj=0x7f0f2a7e;
        public static final int model_description_zzsckb=0x7f0f2a7f;
        public static final int model_descritpion_read_area_manager=0x7f0f2a80;
        public static final int model_enum_etasktype_custom=0x7f0f2a81;
        public static final int model_enum_etasktype_read=0x7f0f2a82;
        public static final int model_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f2a83;
        public static final int model_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f2a84;
        public static final int model_message_alt_book_sort_please_enter_book_num=0x7f0f2a85;
        public static final int model_message_alt_can_not_get_information_or_none_has_audio=0x7f0f2a86;
        public static final int model_message_alt_catagory_sort_please_enter_book_num=0x7f0f2a87;
        public static final int model_message_alt_clear_cache=0x7f0f2a88;
        public static final int model_message_alt_delete_book_success=0x7f0f2a89;
        public static final int model_message_alt_delete_some_book_failed=0x7f0f2a8a;
        public static final int model_message_alt_finish_and_play_first_lesson=0x7f0f2a8b;
        public static final int model_message_alt_select_lesson_enq_ios=0x7f0f2a8c;
        public static final int model_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f2a8d;
        public static final int model_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f2a8e;
        public static final int model_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f2a8f;
        public static final int model_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f2a90;
        public static final int model_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f2a91;
        public static final int model_message_alt_story_view_load_story_failed=0x7f0f2a92;
        public static final int model_message_dia_clear_all_bookmark=0x7f0f2a93;
        public static final int model_message_dia_delete_select_book=0x7f0f2a94;
        public static final int model_message_dia_delete_self_book_right=0x7f0f2a95;
        public static final int model_message_dia_share_self_book_to=0x7f0f2a96;
        public static final int model_message_dia_share_self_book_to_enq_s=0x7f0f2a97;
        public static final int model_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f2a98;
        public static final int model_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f2a99;
        public static final int model_message_dia_what_repeat_number=0x7f0f2a9a;
        public static final int model_message_dig_book_content=0x7f0f2a9b;
        public static final int model_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f2a9c;
        public static final int model_message_dig_fxkbg=0x7f0f2a9d;
        public static final int model_message_dig_no_content_category_tip=0x7f0f2a9e;
        public static final int model_message_dig_share_book_to_enq_s=0x7f0f2a9f;
        public static final int model_message_dig_share_lesson_enq_2s=0x7f0f2aa0;
        public static final int model_message_dig_share_selected_content_to_user_enq_s=0x7f0f2aa1;
        public static final int model_message_dig_study_clock_note_way=0x7f0f2aa2;
        public static final int model_message_dig_study_clock_start_time_note=0x7f0f2aa3;
        public static final int model_message_dig_xzkw=0x7f0f2aa4;
        public static final int model_message_lesson_unsupport_record=0x7f0f2aa5;
        public static final int model_message_nocanscreen_one_more=0x7f0f2aa6;
        public static final int model_message_nocanscreen_one_one=0x7f0f2aa7;
        public static final int model_message_sxkwzyxkw=0x7f0f2aa8;
        public static final int model_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f2aa9;
        public static final int model_message_tst_add_textbook=0x7f0f2aaa;
        public static final int model_message_tst_book_nonexistence_text_enq_s=0x7f0f2aab;
        public static final int model_message_tst_book_open_fail_try_later=0x7f0f2aac;
        public static final int model_message_tst_book_unsupport_evaluating=0x7f0f2aad;
        public static final int model_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f2aae;
        public static final int model_message_tst_choose_textbook_failed=0x7f0f2aaf;
        public static final int model_message_tst_download_book_fail=0x7f0f2ab0;
        public static final int model_message_tst_download_book_fail_again=0x7f0f2ab1;
        public static final int model_message_tst_end_text_must_be_after_the_starting_text=0x7f0f2ab2;
        public static final int model_message_tst_exam_deleted_warning=0x7f0f2ab3;
        public static final int model_message_tst_get_book=0x7f0f2ab4;
        public static final int model_message_tst_get_read_area=0x7f0f2ab5;
        public static final int model_message_tst_gkwbbhypbntjdb=0x7f0f2ab6;
        public static final int model_message_tst_gkwbbhypbntjdm=0x7f0f2ab7;
        public static final int model_message_tst_hqkbxsykw=0x7f0f2ab8;
        public static final int model_message_tst_hqkwxx=0x7f0f2ab9;
        public static final int model_message_tst_hqzpszkb=0x7f0f2aba;
        public static final int model_message_tst_hqzznr=0x7f0f2abb;
        public static final int model_message_tst_input_bookName=0x7f0f2abc;
        public static final int model_message_tst_input_right_book_num=0x7f0f2abd;
        public static final int model_message_tst_lesson_has_not_exam=0x7f0f2abe;
        public static final int model_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f2abf;
        public static final int model_message_tst_not_contain_images_not_added_recording_job=0x7f0f2ac0;
        public static final int model_message_tst_not_selecte_lesson=0x7f0f2ac1;
        public static final int model_message_tst_please_choose_textbook=0x7f0f2ac2;
        public static final int model_message_tst_please_choose_textbook_first=0x7f0f2ac3;
        public static final int model_message_tst_record_screen_device_invalid=0x7f0f2ac4;
        public static final int model_message_tst_record_screen_device_not_support=0x7f0f2ac5;
        public static final int model_message_tst_record_screen_device_not_support_one=0x7f0f2ac6;
        public static final int model_message_tst_record_screen_device_not_support_one_ios=0x7f0f2ac7;
        public static final int model_message_tst_record_screen_sys_not_support=0x7f0f2ac8;
        public static final int model_message_tst_record_screen_version_low=0x7f0f2ac9;
        public static final int model_message_tst_record_screen_version_low_one=0x7f0f2aca;
        public static final int model_message_tst_select_at_least_one_lesson=0x7f0f2acb;
        public static final int model_message_tst_select_end_book=0x7f0f2acc;
        public static final int model_message_tst_select_start_book=0x7f0f2acd;
        public static final int model_message_tst_share_book=0x7f0f2ace;
        public static final int model_message_tst_share_lesson=0x7f0f2acf;
        public static final int model_message_tst_share_no_read_book=0x7f0f2ad0;
        public static final int model_message_tst_share_to_user_create_content_enq_s=0x7f0f2ad1;
        public static final int model_message_tst_share_to_user_create_content_ios=0x7f0f2ad2;
        public static final int model_message_tst_starting_text_must_be_before_the_end_text=0x7f0f2ad3;
        public static final int model_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f2ad4;
        public static final int model_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f2ad5;
        public static final int model_message_zwgxzydkw=0x7f0f2ad6;
        public static final int model_nodata_message_book_list=0x7f0f2ad7;
        public static final int model_nodata_message_content_class_content_stx=0x7f0f2ad8;
        public static final int model_nodata_message_content_content_manage_admin_stx=0x7f0f2ad9;
        public static final int model_nodata_message_content_content_manage_stx=0x7f0f2ada;
        public static final int model_nodata_message_content_content_manage_tea_stx=0x7f0f2adb;
        public static final int model_nodata_message_content_mine_creation_work_stx=0x7f0f2adc;
        public static final int model_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f2add;
        public static final int model_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f2ade;
        public static final int model_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f2adf;
        public static final int model_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f2ae0;
        public static final int model_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f2ae1;
        public static final int model_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f2ae2;
        public static final int model_nodata_message_content_no_explanation_work_yet=0x7f0f2ae3;
        public static final int model_nodata_message_content_no_explanation_work_yet_admin=0x7f0f2ae4;
        public static final int model_nodata_message_content_no_explanation_work_yet_tea=0x7f0f2ae5;
        public static final int model_nodata_message_content_no_favorite_content_yet_admin=0x7f0f2ae6;
        public static final int model_nodata_message_content_no_favorite_content_yet_stu=0x7f0f2ae7;
        public static final int model_nodata_message_content_no_favorite_content_yet_tea=0x7f0f2ae8;
        public static final int model_nodata_message_content_no_homework_to_comment=0x7f0f2ae9;
        public static final int model_nodata_message_content_no_own_made_textbook_yet=0x7f0f2aea;
        public static final int model_nodata_message_content_no_read_history_yet_admin=0x7f0f2aeb;
        public static final int model_nodata_message_content_no_read_history_yet_stu=0x7f0f2aec;
        public static final int model_nodata_message_content_no_read_history_yet_tea=0x7f0f2aed;
        public static final int model_nodata_message_content_no_record_work_yet=0x7f0f2aee;
        public static final int model_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f2aef;
        public static final int model_nodata_message_content_online_no_creat_record_yet=0x7f0f2af0;
        public static final int model_nodata_message_content_read_record_stx=0x7f0f2af1;
        public static final int model_nodata_message_content_tea_no_creation_work_yet=0x7f0f2af2;
        public static final int model_nodata_message_header_no_creation_work_yet=0x7f0f2af3;
        public static final int model_nodata_message_header_no_creation_work_yet_tea=0x7f0f2af4;
        public static final int model_nodata_message_header_no_own_made_textbook_yet=0x7f0f2af5;
        public static final int model_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f2af6;
        public static final int model_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f2af7;
        public static final int model_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f2af8;
        public static final int model_nodata_message_header_tea_no_creation_work_yet=0x7f0f2af9;
        public static final int model_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f2afa;
        public static final int model_title_content_category=0x7f0f2afb;
        public static final int model_title_create_book=0x7f0f2afc;
        public static final int model_title_creation_courseware=0x7f0f2afd;
        public static final int model_title_cxyqbnrtj_enq_ios=0x7f0f2afe;
        public static final int model_title_cxyqbnrtj_enq_s=0x7f0f2aff;
        public static final int model_title_czznrtjd=0x7f0f2b00;
        public static final int model_title_czznrtjd_enq_s=0x7f0f2b01;
        public static final int model_title_czzp=0x7f0f2b02;
        public static final int model_title_czzp_stu=0x7f0f2b03;
        public static final int model_title_dfxkw_enq_2ios=0x7f0f2b04;
        public static final int model_title_dfxkw_enq_3ios=0x7f0f2b05;
        public static final int model_title_dig_srkwmc=0x7f0f2b06;
        public static final int model_title_do_practice_enq_s=0x7f0f2b07;
        public static final int model_title_do_practice_ios=0x7f0f2b08;
        public static final int model_title_fxdydq=0x7f0f2b09;
        public static final int model_title_fxkb=0x7f0f2b0a;
        public static final int model_title_fxkw=0x7f0f2b0b;
        public static final int model_title_fxkw_enq_2ios=0x7f0f2b0c;
        public static final int model_title_fxkw_enq_ios=0x7f0f2b0d;
        public static final int model_title_jczzxtlynr=0x7f0f2b0e;
        public static final int model_title_jzkb=0x7f0f2b0f;
        public static final int model_title_jzkw=0x7f0f2b10;
        public static final int model_title_k_ben=0x7f0f2b11;
        public static final int model_title_learning_situation_enq_ios=0x7f0f2b12;
        public static final int model_title_manager_metrial=0x7f0f2b13;
        public static final int model_title_qbnr=0x7f0f2b14;
        public static final int model_title_qbnrjglykj=0x7f0f2b15;
        public static final int model_title_qkydsq=0x7f0f2b16;
        public static final int model_title_qskw=0x7f0f2b17;
        public static final int model_title_sckb_shou=0x7f0f2b18;
        public static final int model_title_select_creation_work_mode_tea=0x7f0f2b19;
        public static final int model_title_self_learning=0x7f0f2b1a;
        public static final int model_title_teaching=0x7f0f2b1b;
        public static final int model_title_type_xxqk_enq_s=0x7f0f2b1c;
        public static final int model_title_wypqdikwjz=0x7f0f2b1d;
        public static final int model_title_xxqbnr=0x7f0f2b1e;
        public static final int model_title_xxqbnrjgly=0x7f0f2b1f;
        public static final int model_title_xzkb=0x7f0f2b20;
        public static final int model_title_xzkbsb=0x7f0f2b21;
        public static final int model_title_xzkw=0x7f0f2b22;
        public static final int model_title_ydsq=0x7f0f2b23;
        public static final int moral_education_button_look=0x7f0f2b24;
        public static final int moral_education_button_metrial_area=0x7f0f2b25;
        public static final int moral_education_button_practice=0x7f0f2b26;
        public static final int moral_education_button_y_du=0x7f0f2b27;
        public static final int moral_education_button_ydq=0x7f0f2b28;
        public static final int moral_education_button_ydsq=0x7f0f2b29;
        public static final int moral_education_description_c_zuo_chuang=0x7f0f2b2a;
        public static final int moral_education_description_content_all_visible=0x7f0f2b2b;
        public static final int moral_education_description_czzy=0x7f0f2b2c;
        public static final int moral_education_description_do_create_homework_multi_video_step_desc=0x7f0f2b2d;
        public static final int moral_education_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f2b2e;
        public static final int moral_education_description_do_create_homework_step_desc=0x7f0f2b2f;
        public static final int moral_education_description_do_create_homework_step_desc_enq_2ios=0x7f0f2b30;
        public static final int moral_education_description_fxkbdydq=0x7f0f2b31;
        public static final int moral_education_description_hbms_sub=0x7f0f2b32;
        public static final int moral_education_description_practice=0x7f0f2b33;
        public static final int moral_education_description_practice_share=0x7f0f2b34;
        public static final int moral_education_description_qsrzdyzymc=0x7f0f2b35;
        public static final int moral_education_description_qsrzdyzyms=0x7f0f2b36;
        public static final int moral_education_description_study=0x7f0f2b37;
        public static final int moral_education_description_y_du=0x7f0f2b38;
        public static final int moral_education_description_ydq=0x7f0f2b39;
        public static final int moral_education_description_zdylx=0x7f0f2b3a;
        public static final int moral_education_descritpion_read_area_manager=0x7f0f2b3b;
        public static final int moral_education_enum_etasktype_custom=0x7f0f2b3c;
        public static final int moral_education_enum_etasktype_read=0x7f0f2b3d;
        public static final int moral_education_message_dia_clear_all_bookmark=0x7f0f2b3e;
        public static final int moral_education_message_dig_no_content_category_tip=0x7f0f2b3f;
        public static final int moral_education_message_tst_get_read_area=0x7f0f2b40;
        public static final int moral_education_nodata_message_content_no_homework_to_comment=0x7f0f2b41;
        public static final int moral_education_title_do_practice_enq_s=0x7f0f2b42;
        public static final int moral_education_title_do_practice_ios=0x7f0f2b43;
        public static final int moral_education_title_fxdydq=0x7f0f2b44;
        public static final int moral_education_title_qkydsq=0x7f0f2b45;
        public static final int moral_education_title_ydsq=0x7f0f2b46;
        public static final int msg_sure_share_select_of_musiccourse_to_class=0x7f0f2b48;
        public static final int msg_sure_share_select_of_musicscore_to_class=0x7f0f2b49;
        public static final int music_button_bjnr=0x7f0f2b4b;
        public static final int music_button_content_category=0x7f0f2b4c;
        public static final int physics_description_have_been_exchange_code_ask_for_via_code_please_ios=2131701416;
        public static final int physics_description_have_been_exchange_code_ask_for_manager_please_ios=2131701414;
        public static final int photography_message_dia_what_repeat_number=2131701253;
        public static final int photography_nodata_message_header_no_own_made_textbook_yet=2131701344;
        public static final int photography_nodata_message_content_mine_no_creation_work_yet_stu=2131701324;
        public static final int photography_nodata_message_content_online_no_creat_record_yet=2131701339;
        public static final int photography_message_tst_get_read_area=2131701280;
        public static final int photography_message_tst_gkwbbhypbntjdb=2131701281;
        public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_tea=2131701322;
        public static final int photography_nodata_message_content_tea_no_creation_work_yet=2131701341;
        public static final int photography_title_cxyqbnrtj_enq_ios=2131701353;
        public static final int photography_title_dfxkw_enq_3ios=2131701360;
        public static final int photography_message_tst_share_book=2131701305;
        public static final int photography_message_tst_download_book_fail_again=2131701276;
        public static final int photography_message_nocanscreen_one_more=2131701265;
        public static final int photography_message_tst_share_lesson=2131701306;
        public static final int photography_nodata_message_content_content_manage_stx=2131701317;
        public static final int photography_title_xxqbnrjgly=2131701386;
        public static final int photography_message_dig_xzkw=2131701263;
        public static final int photography_message_dia_clear_all_bookmark=2131701246;
        public static final int photography_message_tst_record_screen_version_low=2131701300;
        public static final int photography_title_self_learning=2131701381;
        public static final int photography_message_tst_select_at_least_one_lesson=2131701302;
        public static final int photography_nodata_message_content_content_manage_tea_stx=2131701318;
        public static final int photography_nodata_message_header_tea_no_creation_work_yet=2131701348;
        public static final int photography_title_manager_metrial=2131701374;
        public static final int photography_message_tst_end_text_must_be_after_the_starting_text=2131701277;
        public static final int photography_message_tst_share_to_user_create_content_ios=2131701309;
        public static final int photography_message_tst_not_contain_audio_not_added_grinding_ears=2131701290;
        public static final int photography_message_tst_not_contain_images_not_added_recording_job=2131701291;
        public static final int photography_message_tst_select_start_book=2131701304;
        public static final int photography_message_tst_please_choose_textbook_first=2131701294;
        public static final int photography_title_xzkbsb=2131701388;
        public static final int photography_message_tst_download_book_fail=2131701275;
        public static final int photography_message_tst_record_screen_device_invalid=2131701295;
        public static final int photography_message_tst_Textbook_shared_to_collection_enq_2ios=2131701268;
        public static final int photography_message_tst_book_nonexistence_text_enq_s=2131701270;
        public static final int photography_title_do_practice_enq_s=2131701362;
        public static final int photography_nodata_message_header_no_teaching_book_in_class_yet=2131701346;
        public static final int photography_message_tst_book_open_fail_try_later=2131701271;
        public static final int photography_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=2131701349;
        public static final int photography_message_tst_select_end_book=2131701303;
        public static final int photography_message_tst_add_textbook=2131701269;
        public static final int photography_title_k_ben=2131701372;
        public static final int photography_message_nocanscreen_one_one=2131701266;
        public static final int photography_nodata_message_content_no_read_history_yet_stu=2131701335;
        public static final int photography_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=2131701311;
        public static final int photography_message_dig_share_book_to_enq_s=2131701258;
        public static final int photography_message_tst_record_screen_device_not_support=2131701296;
        public static final int photography_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=2131701252;
        public static final int photography_message_tst_choose_textbook_failed=2131701274;
        public static final int photography_title_fxkb=2131701365;
        public static final int physics_button_ydsq=2131701396;
        public static final int photography_nodata_message_content_read_record_stx=2131701340;
        public static final int photography_message_dig_fxkbg=2131701256;
        public static final int photography_title_qbnrjglykj=2131701376;
        public static final int photography_message_tst_record_screen_sys_not_support=2131701299;
        public static final int photography_message_tst_exam_deleted_warning=2131701278;
        public static final int photography_message_lesson_unsupport_record=2131701264;
        public static final int photography_message_tst_record_screen_device_not_support_one=2131701297;
        public static final int photography_message_dig_no_content_category_tip=2131701257;
        public static final int photography_nodata_message_content_content_manage_admin_stx=2131701316;
        public static final int photography_title_wypqdikwjz=2131701384;
        public static final int photography_title_xxqbnr=2131701385;
        public static final int photography_nodata_message_header_no_creation_work_yet_tea=2131701343;
        public static final int photography_title_fxkw_enq_ios=2131701368;
        public static final int photography_message_tst_not_selecte_lesson=2131701292;
        public static final int photography_message_dia_delete_select_book=2131701247;
        public static final int photography_title_czznrtjd=2131701355;
        public static final int photography_title_ydsq=2131701390;
        public static final int photography_title_fxkw_enq_2ios=2131701367;
        public static final int photography_message_dia_delete_self_book_right=2131701248;
        public static final int photography_nodata_message_content_no_homework_to_comment=2131701332;
        public static final int photography_message_dig_study_clock_note_way=2131701261;
        public static final int photography_title_fxdydq=2131701364;
        public static final int photography_title_type_xxqk_enq_s=2131701383;
        public static final int photography_title_czzp=2131701357;
        public static final int photography_message_tst_record_screen_version_low_one=2131701301;
        public static final int photography_title_sckb_shou=2131701379;
        public static final int photography_message_tst_record_screen_device_not_support_one_ios=2131701298;
        public static final int photography_title_xzkb=2131701387;
        public static final int photography_message_dia_share_self_book_to=2131701249;
        public static final int photography_message_tst_please_choose_textbook=2131701293;
        public static final int photography_title_czzp_stu=2131701358;
        public static final int photography_message_dia_share_self_book_to_enq_s=2131701250;
        public static final int photography_title_xzkw=2131701389;
        public static final int photography_message_tst_share_to_user_create_content_enq_s=2131701308;
        public static final int photography_title_do_practice_ios=2131701363;
        public static final int photography_title_create_book=2131701351;
        public static final int photography_nodata_message_book_list=2131701314;
        public static final int photography_title_fxkw=2131701366;
        public static final int photography_nodata_message_content_mine_creation_work_stx=2131701319;
        public static final int photography_message_tst_there_is_no_text_in_this_textbook_enq_ios=2131701312;
        public static final int photography_title_jczzxtlynr=2131701369;
        public static final int photography_message_tst_hqzznr=2131701286;
        public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_stu=2131701321;
        public static final int physics_button_metrial_area=2131701392;
        public static final int photography_message_dig_share_selected_content_to_user_enq_s=2131701260;
        public static final int physics_button_y_du=2131701394;
        public static final int photography_message_sxkwzyxkw=2131701267;
        public static final int photography_title_jzkw=2131701371;
        public static final int photography_message_dig_study_clock_start_time_note=2131701262;
        public static final int photography_title_jzkb=2131701370;
        public static final int photography_message_zwgxzydkw=2131701313;
        public static final int photography_nodata_message_content_no_record_work_yet=2131701337;
        public static final int photography_title_qskw=2131701378;
        public static final int photography_message_dig_share_lesson_enq_2s=2131701259;
        public static final int photography_title_cxyqbnrtj_enq_s=2131701354;
        public static final int photography_message_tst_book_unsupport_evaluating=2131701272;
        public static final int photography_nodata_message_content_no_favorite_content_yet_admin=2131701329;
        public static final int photography_message_dia_show_current_num_input_book_new_num_enq_d=2131701251;
        public static final int photography_title_learning_situation_enq_ios=2131701373;
        public static final int physics_button_ydq=2131701395;
        public static final int photography_message_tst_hqkbxsykw=2131701283;
        public static final int photography_message_tst_share_no_read_book=2131701307;
        public static final int physics_button_look=2131701391;
        public static final int photography_nodata_message_header_no_your_creation_work_in_show_yet_tea=2131701347;
        public static final int photography_nodata_message_content_mine_no_creation_work_span_yet_admin=2131701320;
        public static final int photography_message_tst_gkwbbhypbntjdm=2131701282;
        public static final int physics_title_do_practice_ios=2131701445;
        public static final int photography_message_tst_input_right_book_num=2131701288;
        public static final int photography_message_tst_starting_text_must_be_before_the_end_text=2131701310;
        public static final int photography_message_dig_cache_clear_all_book_need_download_later_confirm=2131701255;
        public static final int photography_message_dig_book_content=2131701254;
        public static final int photography_message_tst_get_book=2131701279;
        public static final int photography_message_tst_lesson_has_not_exam=2131701289;
        public static final int photography_message_tst_hqkwxx=2131701284;
        public static final int photography_nodata_message_content_no_read_history_yet_tea=2131701336;
        public static final int photography_title_qkydsq=2131701377;
        public static final int photography_nodata_message_content_class_content_stx=2131701315;
        public static final int physics_message_dia_clear_all_bookmark=2131701440;
        public static final int photography_title_qbnr=2131701375;
        public static final int photography_nodata_message_content_no_your_creation_work_in_show_yet_tea=2131701338;
        public static final int photography_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=2131701345;
        public static final int photography_nodata_message_content_no_read_history_yet_admin=2131701334;
        public static final int photography_message_tst_input_bookName=2131701287;
        public static final int photography_title_select_creation_work_mode_tea=2131701380;
        public static final int photography_nodata_message_content_no_explanation_work_yet=2131701326;
        public static final int photography_nodata_message_content_no_explanation_work_yet_tea=2131701328;
        public static final int photography_message_tst_hqzpszkb=2131701285;
        public static final int physics_title_ydsq=2131701448;
        public static final int photography_nodata_message_content_mine_no_creation_work_yet_admin=2131701323;
        public static final int photography_nodata_message_content_mine_no_creation_work_yet_tea=2131701325;
        public static final int photography_message_alt_delete_book_success=2131701236;
        public static final int photography_message_alt_delete_some_book_failed=2131701237;
        public static final int photography_message_alt_finish_and_play_first_lesson=2131701238;
        public static final int photography_message_alt_select_lesson_enq_ios=2131701239;
        public static final int photography_message_alt_share_selected_content_to_collection_enq_2ios=2131701240;
        public static final int photography_message_alt_share_selected_content_to_mine_made_enq_2ios=2131701241;
        public static final int photography_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=2131701242;
        public static final int photography_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=2131701243;
        public static final int photography_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=2131701244;
        public static final int photography_message_alt_story_view_load_story_failed=2131701245;
        public static final int photography_message_tst_checklessoncanselected_lessonnoaudiocannotadd=2131701273;
        public static final int photography_nodata_message_content_no_explanation_work_yet_admin=2131701327;
        public static final int photography_nodata_message_content_no_favorite_content_yet_stu=2131701330;
        public static final int photography_nodata_message_content_no_favorite_content_yet_tea=2131701331;
        public static final int photography_nodata_message_content_no_own_made_textbook_yet=2131701333;
        public static final int photography_nodata_message_header_no_creation_work_yet=2131701342;
        public static final int photography_title_content_category=2131701350;
        public static final int photography_title_creation_courseware=2131701352;
        public static final int photography_title_czznrtjd_enq_s=2131701356;
        public static final int photography_title_dfxkw_enq_2ios=2131701359;
        public static final int photography_title_dig_srkwmc=2131701361;
        public static final int photography_title_teaching=2131701382;
        public static final int physics_button_practice=2131701393;
        public static final int physics_description_all_exchange_ng_code_success=2131701397;
        public static final int physics_description_all_exchange_ng_code_success_ios=2131701398;
        public static final int physics_description_all_level_has_no_active_message=2131701399;
        public static final int physics_description_all_level_has_no_active_message_ios=2131701400;
        public static final int physics_description_all_level_has_something_active_message=2131701401;
        public static final int physics_description_all_level_has_something_active_message_ios=2131701402;
        public static final int physics_description_content_all_visible=2131701403;
        public static final int physics_description_czzy=2131701404;
        public static final int physics_description_do_create_homework_multi_video_step_desc=2131701405;
        public static final int physics_description_do_create_homework_multi_video_step_desc_enq_4ios=2131701406;
        public static final int physics_description_do_create_homework_step_desc=2131701407;
        public static final int physics_description_do_create_homework_step_desc_enq_2ios=2131701408;
        public static final int physics_description_exchange_ng_code_success=2131701409;
        public static final int physics_description_exchange_ng_code_success_ios=2131701410;
        public static final int physics_description_fxkbdydq=2131701411;
        public static final int physics_description_have_all_level_ng_code=2131701412;
        public static final int physics_description_have_been_exchange_code_ask_for_manager_please=2131701413;
        public static final int physics_description_have_been_exchange_code_ask_for_via_code_please=2131701415;
        public static final int physics_description_have_ng_code_please_select_input=2131701417;
        public static final int physics_description_have_ng_code_please_select_input_ios=2131701418;
        public static final int physics_description_have_no_exchange_ng_code=2131701419;
        public static final int physics_description_have_one_ng_code_please_input=2131701420;
        public static final int physics_description_have_one_ng_code_please_input_ios=2131701421;
        public static final int physics_description_hbms_sub=2131701422;
        public static final int physics_description_practice=2131701423;
        public static final int physics_description_practice_share=2131701424;
        public static final int physics_description_qsrzdyzymc=2131701425;
        public static final int physics_description_qsrzdyzyms=2131701426;
        public static final int physics_description_single_exchange_ng_code_success=2131701427;
        public static final int physics_description_single_exchange_ng_code_success_ios=2131701428;
        public static final int physics_description_single_level_has_active_message=2131701429;
        public static final int physics_description_single_level_has_active_message_ios=2131701430;
        public static final int physics_description_single_level_has_no_active_message=2131701431;
        public static final int physics_description_single_level_has_no_active_message_ios=2131701432;
        public static final int physics_description_study=2131701433;
        public static final int physics_description_y_du=2131701434;
        public static final int physics_description_ydq=2131701435;
        public static final int physics_description_zdylx=2131701436;
        public static final int physics_descritpion_read_area_manager=2131701437;
        public static final int physics_enum_etasktype_custom=2131701438;
        public static final int physics_enum_etasktype_read=2131701439;
        public static final int physics_message_dig_no_content_category_tip=2131701441;
        public static final int physics_message_tst_get_read_area=2131701442;
        public static final int physics_nodata_message_content_no_homework_to_comment=2131701443;
        public static final int physics_title_do_practice_enq_s=2131701444;
        public static final int physics_title_fxdydq=2131701446;
        public static final int physics_title_qkydsq=2131701447;
        public static final int pianoforte_button_bjnr=2131701449;
        public static final int pianoforte_button_content_category=2131701450;
        public static final int pianoforte_button_czkw=2131701451;
        public static final int pianoforte_button_dkkw=2131701452;
        public static final int pianoforte_button_fxkw=2131701453;
        public static final int pianoforte_button_gbkw=2131701454;
        public static final int pianoforte_button_htzzjc=2131701455;
        public static final int pianoforte_button_k_ben=2131701456;
        public static final int pianoforte_button_look=2131701457;
        public static final int pianoforte_button_main_listen_audio=2131701458;
        public static final int pianoforte_button_main_manage_read_area=2131701459;
        public static final int pianoforte_button_main_read_area_stu=2131701460;
        public static final int pianoforte_button_main_read_area_tea=2131701461;
        public static final int pianoforte_button_med=2131701462;
        public static final int pianoforte_button_medzy=2131701463;
        public static final int pianoforte_button_metrial_area=2131701464;
        public static final int pianoforte_button_qbnr=2131701465;
        public static final int pianoforte_button_sckb=2131701466;
        public static final int pianoforte_button_sskw=2131701467;
        public static final int pianoforte_button_teaching_material=2131701468;
        public static final int pianoforte_button_textbook=2131701469;
        public static final int pianoforte_button_xxqk=2131701470;
        public static final int pianoforte_button_y_du=2131701471;
        public static final int pianoforte_button_ydq=2131701472;
        public static final int pianoforte_button_ydsq=2131701473;
        public static final int pianoforte_button_zzjc=2131701474;
        public static final int pianoforte_button_zznr=2131701475;
        public static final int pianoforte_description_agc_content=2131701476;
        public static final int pianoforte_description_all_metrial_area=2131701477;
        public static final int pianoforte_description_bcmedhd=2131701478;
        public static final int pianoforte_description_bcmedhdkxx_enq_ios=2131701479;
        public static final int pianoforte_description_c_zuo_chuang=2131701480;
        public static final int pianoforte_description_c_zuo_chuang_share=2131701481;
        public static final int pianoforte_description_can_only_finish_once_in_a_homework_cycle=2131701482;
        public static final int pianoforte_description_class_metrial_area=2131701483;
        public static final int pianoforte_description_content_all_visible=2131701484;
        public static final int pianoforte_description_create=2131701485;
        public static final int pianoforte_description_create_share=2131701486;
        public static final int pianoforte_description_creation_courseware=2131701487;
        public static final int pianoforte_description_czzy=2131701488;
        public static final int pianoforte_description_dkkw=2131701489;
        public static final int pianoforte_description_dkkwz=2131701490;
        public static final int pianoforte_description_do_create_homework_multi_video_step_desc=2131701491;
        public static final int pianoforte_description_do_create_homework_multi_video_step_desc_enq_4ios=2131701492;
        public static final int pianoforte_description_do_create_homework_step_desc=2131701493;
        public static final int pianoforte_description_do_create_homework_step_desc_enq_2ios=2131701494;
        public static final int pianoforte_description_do_practise_step_desc=2131701495;
        public static final int pianoforte_description_do_video_homework_multi_video_step_desc_enq_4ios=2131701496;
        public static final int pianoforte_description_do_video_homework_step_desc=2131701497;
        public static final int pianoforte_description_do_video_homework_step_desc_enq_2ios=2131701498;
        public static final int pianoforte_description_dqmymedzy=2131701499;
        public static final int pianoforte_description_dqxhqsrgkb_enq_ios=2131701500;
        public static final int pianoforte_description_dybxzkb=2131701501;
        public static final int pianoforte_description_fxkbdydq=2131701502;
        public static final int pianoforte_description_gbkw=2131701503;
        public static final int pianoforte_description_hbms_sub=2131701504;
        public static final int pianoforte_description_hdkbxsykw=2131701505;
        public static final int pianoforte_description_hqjc=2131701506;
        public static final int pianoforte_description_hqkw=2131701507;
        public static final int pianoforte_description_hqkwxh=2131701508;
        public static final int pianoforte_description_hqzzjc=2131701509;
        public static final int pianoforte_description_jcxxtst_enq_ios=2131701510;
        public static final int pianoforte_description_jcxxtst_enq_s=2131701511;
        public static final int pianoforte_description_jrxxfz_enq_ios=2131701512;
        public static final int pianoforte_description_jrxxfz_enq_s=2131701513;
        public static final int pianoforte_description_k_ben=2131701514;
        public static final int pianoforte_description_k_wen=2131701515;
        public static final int pianoforte_description_kbmc=2131701516;
        public static final int pianoforte_description_kbpx=2131701517;
        public static final int pianoforte_description_kwmc=2131701518;
        public static final int pianoforte_description_ljxxkwp_enq_ios=2131701519;
        public static final int pianoforte_description_ljxxkwp_enq_s=2131701520;
        public static final int pianoforte_description_manage_sppy=2131701521;
        public static final int pianoforte_description_med=2131701522;
        public static final int pianoforte_description_mtkws=2131701523;
        public static final int pianoforte_description_mtlxkws_sub=2131701524;
        public static final int pianoforte_description_mtlykws_sub=2131701525;
        public static final int pianoforte_description_mtmedkws_sub=2131701526;
        public static final int pianoforte_description_mtydkws_sub=2131701527;
        public static final int pianoforte_description_musicplayer_placeholder=2131701528;
        public static final int pianoforte_description_myself_creation=2131701529;
        public static final int pianoforte_description_practice=2131701530;
        public static final int pianoforte_description_practice_share=2131701531;
        public static final int pianoforte_description_qsrkbmc=2131701532;
        public static final int pianoforte_description_qsrkwmc=2131701533;
        public static final int pianoforte_description_qsrkwmcjxs=2131701534;
        public static final int pianoforte_description_qsrzdyzymc=2131701535;
        public static final int pianoforte_description_qsrzdyzyms=2131701536;
        public static final int pianoforte_description_qxtjmedyp=2131701537;
        public static final int pianoforte_description_s_pin_share=2131701538;
        public static final int pianoforte_description_sckb_shou=2131701539;
        public static final int pianoforte_description_share_lesson_enq_2s=2131701540;
        public static final int pianoforte_description_share_lesson_enq_3s=2131701541;
        public static final int pianoforte_description_share_product_enq_2s_tea=2131701542;
        public static final int pianoforte_description_share_product_enq_4s_tea=2131701543;
        public static final int pianoforte_description_srkbmc=2131701544;
        public static final int pianoforte_description_sskb=2131701545;
        public static final int pianoforte_description_study=2131701546;
        public static final int pianoforte_description_tjkb=2131701547;
        public static final int pianoforte_description_y_du=2131701548;
        public static final int pianoforte_description_ydq=2131701549;
        public static final int pianoforte_description_ydsj=2131701550;
        public static final int pianoforte_description_zdylx=2131701551;
        public static final int pianoforte_description_zzsckb=2131701552;
        public static final int pianoforte_descritpion_read_area_manager            = 0x7f0f2f31;
        public static final int pianoforte_do_video_homework_multi_video_step_desc  = 0x7f0f2f32;
        public static final int pianoforte_enum_etasktype_custom                    = 0x7f0f2f33;
        public static final int pianoforte_enum_etasktype_read                      = 0x7f0f2f34;
        public static final int pianoforte_message_alt_all_has_no_audio_can_not_added_to_listen_list    = 0x7f0f2f35;
        public static final int pianoforte_message_alt_before_share_book_to_friend_enq_2ios             = 0x7f0f2f36;
        public static final int pianoforte_message_alt_book_sort_please_enter_book_num                  = 0x7f0f2f37;
        public static final int pianoforte_message_alt_can_not_get_information_or_none_has_audio        = 0x7f0f2f38;
        public static final int pianoforte_message_alt_catagory_sort_please_enter_book_num              = 0x7f0f2f39;
        public static final int pianoforte_message_alt_clear_cache                  = 0x7f0f2f3a;
        public static final int pianoforte_message_alt_clear_listen_list            = 0x7f0f2f3b;
        public static final int pianoforte_message_alt_delete_book_success          = 0x7f0f2f3c;
        public static final int pianoforte_message_alt_delete_some_book_failed      = 0x7f0f2f3d;
        public static final int pianoforte_message_alt_finish_and_play_first_lesson = 0x7f0f2f3e;
        public static final int pianoforte_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios    = 0x7f0f2f3f;
        public static final int pianoforte_message_alt_not_add_grinding_works       = 0x7f0f2f40;
        public static final int pianoforte_message_alt_remove_from_listen_list_enq_ios          = 0x7f0f2f41;
        public static final int pianoforte_message_alt_select_lesson_enq_ios        = 0x7f0f2f42;
        public static final int pianoforte_message_alt_share_selected_content_to_collection_enq_2ios    = 0x7f0f2f43;
        public static final int pianoforte_message_alt_share_selected_content_to_mine_made_enq_2ios     = 0x7f0f2f44;
        public static final int pianoforte_message_alt_share_userInfo_selected_content_to_collection_enq_2ios   = 0x7f0f2f45;
        public static final int pianoforte_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios    = 0x7f0f2f46;
        public static final int pianoforte_message_alt_some_content_can_not_added_to_listen_list    = 0x7f0f2f47;
        public static final int pianoforte_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios    = 0x7f0f2f48;
        public static final int pianoforte_message_alt_story_view_load_story_failed = 0x7f0f2f49;
        public static final int pianoforte_message_bbhypbntjd                       = 0x7f0f2f4a;
        public static final int pianoforte_message_dia_clear_all_bookmark           = 0x7f0f2f4b;
        public static final int pianoforte_message_dia_clear_listener_list          = 0x7f0f2f4c;
        public static final int pianoforte_message_dia_delete_select_book           = 0x7f0f2f4d;
        public static final int pianoforte_message_dia_delete_self_book_right       = 0x7f0f2f4e;
        public static final int pianoforte_message_dia_remove_item_from_listener_list_enq_s     = 0x7f0f2f4f;
        public static final int pianoforte_message_dia_share_self_book_to           = 0x7f0f2f50;
        public static final int pianoforte_message_dia_share_self_book_to_enq_s      = 0x7f0f2f51;
        public static final int pianoforte_message_dia_show_current_num_input_book_new_num_enq_d    = 0x7f0f2f52;
        public static final int pianoforte_message_dia_show_now_serialNum_input_new_textbook_num_enq_s  = 0x7f0f2f53;
        public static final int pianoforte_message_dia_what_repeat_number           = 0x7f0f2f54;
        public static final int pianoforte_message_dig_book_content                 = 0x7f0f2f55;
        public static final int pianoforte_message_dig_cache_clear_all_book_need_download_later_confirm    = 0x7f0f2f56;
        public static final int pianoforte_message_dig_fxkbg                        = 0x7f0f2f57;
        public static final int pianoforte_message_dig_no_content_category_tip      = 0x7f0f2f58;
        public static final int pianoforte_message_dig_share_book_to_enq_s          = 0x7f0f2f59;
        public static final int pianoforte_message_dig_share_lesson_enq_2s          = 0x7f0f2f5a;
        public static final int pianoforte_message_dig_share_selected_content_to_user_enq_s     = 0x7f0f2f5b;
        public static final int pianoforte_message_dig_xzkw                         = 0x7f0f2f5c;
        public static final int pianoforte_message_lesson_unsupport_record          = 0x7f0f2f5d;
        public static final int pianoforte_message_nocanscreen_one_more             = 0x7f0f2f5e;
        public static final int pianoforte_message_nocanscreen_one_one              = 0x7f0f2f5f;
        public static final int pianoforte_message_sxkwzyxkw                        = 0x7f0f2f60;
        public static final int pianoforte_message_tst_Textbook_shared_to_collection_enq_2ios   = 0x7f0f2f61;
        public static final int pianoforte_message_tst_add_content_to_ear_fail_please_later     = 0x7f0f2f62;
        public static final int pianoforte_message_tst_add_content_to_ear_success   = 0x7f0f2f63;
        public static final int pianoforte_message_tst_add_ear_list_first           = 0x7f0f2f64;
        public static final int pianoforte_message_tst_add_textbook                 = 0x7f0f2f65;
        public static final int pianoforte_message_tst_add_to_ear_list_fail_try_it_later        = 0x7f0f2f66;
        public static final int pianoforte_message_tst_add_to_ear_list_success      = 0x7f0f2f67;
        public static final int pianoforte_message_tst_audio_can_only_added_for_grinding_ear    = 0x7f0f2f68;
        public static final int pianoforte_message_tst_book_nonexistence_text_enq_s        = 0x7f0f2f69;
        public static final int pianoforte_message_tst_book_open_fail_try_later     = 0x7f0f2f6a;
        public static final int pianoforte_message_tst_book_unsupport_evaluating    = 0x7f0f2f6b;
        public static final int pianoforte_message_tst_checklessoncanselected_lessonnoaudiocannotadd    = 0x7f0f2f6c;
        public static final int pianoforte_message_tst_choose_textbook_failed       = 0x7f0f2f6d;
        public static final int pianoforte_message_tst_download_book_fail           = 0x7f0f2f6e;
        public static final int pianoforte_message_tst_download_book_fail_again     = 0x7f0f2f6f;
        public static final int pianoforte_message_tst_ear_will_play_min            = 0x7f0f2f70;
        public static final int pianoforte_message_tst_earcycle_setcycletimenum_enq_ios    = 0x7f0f2f71;
        public static final int pianoforte_message_tst_end_text_must_be_after_the_starting_text    = 0x7f0f2f72;
        public static final int pianoforte_message_tst_exam_deleted_warning         = 0x7f0f2f73;
        public static final int pianoforte_message_tst_get_book                     = 0x7f0f2f74;
        public static final int pianoforte_message_tst_get_read_area                = 0x7f0f2f75;
        public static final int pianoforte_message_tst_gkwbbhypbntjdb               = 0x7f0f2f76;
        public static final int pianoforte_message_tst_hqkbxsykw                    = 0x7f0f2f77;
        public static final int pianoforte_message_tst_hqkwxx                       = 0x7f0f2f78;
        public static final int pianoforte_message_tst_hqzpszkb                     = 0x7f0f2f79;
        public static final int pianoforte_message_tst_hqzznr                       = 0x7f0f2f7a;
        public static final int pianoforte_message_tst_input_bookName               = 0x7f0f2f7b;
        public static final int pianoforte_message_tst_input_right_book_num         = 0x7f0f2f7c;
        public static final int pianoforte_message_tst_lesson_has_not_exam          = 0x7f0f2f7d;
        public static final int pianoforte_message_tst_not_contain_images_not_added_recording_job    = 0x7f0f2f7e;
        public static final int pianoforte_message_tst_not_selecte_lesson           = 0x7f0f2f7f;
        public static final int pianoforte_message_tst_please_choose_textbook       = 0x7f0f2f80;
        public static final int pianoforte_message_tst_please_choose_textbook_first = 0x7f0f2f81;
        public static final int pianoforte_message_tst_record_screen_device_invalid = 0x7f0f2f82;
        public static final int pianoforte_message_tst_record_screen_device_not_support         = 0x7f0f2f83;
        public static final int pianoforte_message_tst_record_screen_device_not_support_one    = 0x7f0f2f84;
        public static final int pianoforte_message_tst_record_screen_device_not_support_one_ios    = 0x7f0f2f85;
        public static final int pianoforte_message_tst_record_screen_sys_not_support             = 0x7f0f2f86;
        public static final int pianoforte_message_tst_record_screen_version_low                = 0x7f0f2f87;
        public static final int pianoforte_message_tst_record_screen_version_low_one        = 0x7f0f2f88;
        public static final int pianoforte_message_tst_select_at_least_one_lesson       = 0x7f0f2f89;
        public static final int pianoforte_message_tst_select_end_book      = 0x7f0f2f8a;
        public static final int pianoforte_message_tst_select_start_book        = 0x7f0f2f8b;
        public static final int pianoforte_message_tst_share_book                       = 0x7f0f2f8c;
        public static final int pianoforte_message_tst_share_lesson                     = 0x7f0f2f8d;
        public static final int pianoforte_message_tst_share_no_dubbing_book   = 0x7f0f2f8e;
        public static final int pianoforte_message_tst_share_no_read_book       = 0x7f0f2f8f;
        public static final int pianoforte_message_tst_share_nodebbing                  = 0x7f0f2f90;
        public static final int pianoforte_message_tst_share_onlydebbing                = 0x7f0f2f91;
        public static final int pianoforte_message_tst_share_to_user_create_content_enq_s       = 0x7f0f2f92;
        public static final int pianoforte_message_tst_share_to_user_create_content_ios     = 0x7f0f2f93;
        public static final int pianoforte_message_tst_starting_text_must_be_before_the_end_text    = 0x7f0f2f94;
        public static final int pianoforte_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text  = 0x7f0f2f95;
        public static final int pianoforte_message_tst_there_is_no_text_in_this_textbook_enq_ios        = 0x7f0f2f96;
        public static final int pianoforte_message_zwgxzydkw                            = 0x7f0f2f97;
        public static final int pianoforte_nodata_message_content_class_content_stx     = 0x7f0f2f98;
        public static final int pianoforte_nodata_message_content_content_manage_admin_stx      = 0x7f0f2f99;
        public static final int pianoforte_nodata_message_content_content_manage_stx    = 0x7f0f2f9a;
        public static final int pianoforte_nodata_message_content_content_manage_tea_stx       = 0x7f0f2f9b;
        public static final int pianoforte_nodata_message_content_mine_creation_work_stx        = 0x7f0f2f9c;
        public static final int pianoforte_nodata_message_content_mine_no_creation_work_span_yet_admin    = 0x7f0f2f9d;
        public static final int pianoforte_nodata_message_content_mine_no_creation_work_span_yet_tea    = 0x7f0f2f9e;
        public static final int pianoforte_nodata_message_content_mine_no_creation_work_yet_admin    = 0x7f0f2f9f;
        public static final int pianoforte_nodata_message_content_mine_no_creation_work_yet_stu    = 0x7f0f2fa0;
        public static final int pianoforte_nodata_message_content_mine_no_creation_work_yet_tea    = 0x7f0f2fa1;
        public static final int pianoforte_nodata_message_content_no_explanation_work_yet               = 0x7f0f2fa2;
        public static final int pianoforte_nodata_message_content_no_explanation_work_yet_admin    = 0x7f0f2fa3;
        public static final int pianoforte_nodata_message_content_no_explanation_work_yet_tea    = 0x7f0f2fa4;
        public static final int pianoforte_nodata_message_content_no_favorite_content_yet_admin     = 0x7f0f2fa5;
        public static final int pianoforte_nodata_message_content_no_favorite_content_yet_tea    = 0x7f0f2fa6;
        public static final int pianoforte_nodata_message_content_no_homework_to_comment           = 0x7f0f2fa7;
        public static final int pianoforte_nodata_message_content_no_own_made_textbook_yet    = 0x7f0f2fa8;
        public static final int pianoforte_nodata_message_content_no_read_history_yet_admin    = 0x7f0f2fa9;
        public static final int pianoforte_nodata_message_content_no_read_history_yet_tea    = 0x7f0f2faa;
        public static final int pianoforte_nodata_message_content_no_record_work_yet     = 0x7f0f2fab;
        public static final int pianoforte_nodata_message_content_no_your_creation_work_in_show_yet_tea  = 0x7f0f2fac;
        public static final int pianoforte_nodata_message_content_online_no_creat_record_yet            = 0x7f0f2fad;
        public static final int pianoforte_nodata_message_content_tea_no_creation_work_yet      = 0x7f0f2fae;
        public static final int pianoforte_nodata_message_header_no_creation_work_yet   = 0x7f0f2faf;
        public static final int pianoforte_nodata_message_header_no_creation_work_yet_tea    = 0x7f0f2fb0;
        public static final int pianoforte_nodata_message_header_no_own_made_textbook_yet       = 0x7f0f2fb1;
        public static final int pianoforte_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet    = 0x7f0f2fb2;
        public static final int pianoforte_nodata_message_header_no_teaching_book_in_class_yet    = 0x7f0f2fb3;
        public static final int pianoforte_nodata_message_header_no_your_creation_work_in_show_yet_tea    = 0x7f0f2fb4;
        public static final int pianoforte_nodata_message_header_tea_no_creation_work_yet      = 0x7f0f2fb5;
        public static final int pianoforte_nodata_message_header_teacher_has_not_uploaded_creation_work_yet  = 0x7f0f2fb6;
        public static final int pianoforte_title_assign_to_enq_ios                          = 0x7f0f2fb7;
        public static final int pianoforte_title_bcmedbfscd                         = 0x7f0f2fb8;
        public static final int pianoforte_title_content_category                           = 0x7f0f2fb9;
        public static final int pianoforte_title_create_book                = 0x7f0f2fba;
        public static final int pianoforte_title_create_product                             = 0x7f0f2fbb;
        public static final int pianoforte_title_creation_courseware        = 0x7f0f2fbc;
        public static final int pianoforte_title_creative_zone                              = 0x7f0f2fbd;
        public static final int pianoforte_title_cxyqbnrtj_enq_ios          = 0x7f0f2fbe;
        public static final int pianoforte_title_cxyqbnrtj_enq_s                        = 0x7f0f2fbf;
        public static final int pianoforte_title_czznrtjd                   = 0x7f0f2fc0;
        public static final int pianoforte_title_czznrtjd_enq_s                         = 0x7f0f2fc1;
        public static final int pianoforte_title_czzp                                   = 0x7f0f2fc2;
        public static final int pianoforte_title_czzp_stu                               = 0x7f0f2fc3;
        public static final int pianoforte_title_dfxkw_enq_2ios                         = 0x7f0f2fc4;
        public static final int pianoforte_title_dfxkw_enq_3ios                         = 0x7f0f2fc5;
        public static final int pianoforte_title_dig_srkwmc                 = 0x7f0f2fc6;
        public static final int pianoforte_title_fxdydq                     = 0x7f0f2fc7;
        public static final int pianoforte_title_fxkb                                       = 0x7f0f2fc8;
        public static final int pianoforte_title_fxkw                                   = 0x7f0f2fc9;
        public static final int pianoforte_title_fxkw_enq_2ios                              = 0x7f0f2fca;
        public static final int pianoforte_title_fxkw_enq_ios                               = 0x7f0f2fcb;
        public static final int pianoforte_title_jczzxtlynr         = 0x7f0f2fcc;
        public static final int pianoforte_title_jzkb                       = 0x7f0f2fcd;
        public static final int pianoforte_title_jzkw                       = 0x7f0f2fce;
        public static final int pianoforte_title_k_ben                      = 0x7f0f2fcf;
        public static final int pianoforte_title_l_xi                       = 0x7f0f2fd0;
        public static final int pianoforte_title_learning_situation_enq_ios                     = 0x7f0f2fd1;
        public static final int pianoforte_title_manager_metrial                            = 0x7f0f2fd2;
        public static final int pianoforte_title_myself_creation                            = 0x7f0f2fd3;
        public static final int pianoforte_title_qbnr                       = 0x7f0f2fd4;
        public static final int pianoforte_title_qbnrjglykj         = 0x7f0f2fd5;
        public static final int pianoforte_title_qkmed                      = 0x7f0f2fd6;
        public static final int pianoforte_title_qkydsq                     = 0x7f0f2fd7;
        public static final int pianoforte_title_qskw                       = 0x7f0f2fd8;
        public static final int pianoforte_title_sckb_shou                  = 0x7f0f2fd9;
        public static final int pianoforte_title_select_creation_work_mode_tea      = 0x7f0f2fda;
        public static final int pianoforte_title_sfjxtjdmedlb           = 0x7f0f2fdb;
        public static final int pianoforte_title_student_product            = 0x7f0f2fdc;
        public static final int pianoforte_title_teaching                   = 0x7f0f2fdd;
        public static final int pianoforte_title_type_xxqk_enq_s            = 0x7f0f2fde;
        public static final int pianoforte_title_wypqdikwjz         = 0x7f0f2fdf;
        public static final int pianoforte_title_xxqbnr                     = 0x7f0f2fe0;
        public static final int pianoforte_title_xxqbnrjgly         = 0x7f0f2fe1;
        public static final int pianoforte_title_xzkb                       = 0x7f0f2fe2;
        public static final int pianoforte_title_xzkbsb                     = 0x7f0f2fe3;
        public static final int pianoforte_title_xzkw                       = 0x7f0f2fe4;
        public static final int pianoforte_title_ydsq                       = 0x7f0f2fe5;
        public static final int pinyin_a                                                        = 0x7f0f2fe9;
        public static final int pinyin_ai                                                       = 0x7f0f2fea;
        public static final int pinyin_an                                                       = 0x7f0f2feb;
        public static final int pinyin_ang                                                      = 0x7f0f2fec;
        public static final int pinyin_ao                                                       = 0x7f0f2fed;
        public static final int pinyin_b                                                        = 0x7f0f2fee;
        public static final int pinyin_c                                                        = 0x7f0f2fef;
        public static final int pinyin_ch                                                       = 0x7f0f2ff0;
        public static final int pinyin_chi                                                      = 0x7f0f2ff1;
        public static final int pinyin_ci                                                       = 0x7f0f2ff2;
        public static final int pinyin_d                                                        = 0x7f0f2ff3;
        public static final int pinyin_e                                                        = 0x7f0f2ff4;
        public static final int pinyin_ei                                                       = 0x7f0f2ff5;
        public static final int pinyin_en                                                       = 0x7f0f2ff6;
        public static final int pinyin_eng                                                      = 0x7f0f2ff7;
        public static final int pinyin_er                                                       = 0x7f0f2ff8;
        public static final int pinyin_f                                                        = 0x7f0f2ff9;
        public static final int pinyin_g                                                        = 0x7f0f2ffa;
        public static final int pinyin_h                                                        = 0x7f0f2ffb;
        public static final int pinyin_i                                                        = 0x7f0f2ffc;
        public static final int pinyin_ie                                                       = 0x7f0f2ffd;
        public static final int pinyin_in                                                       = 0x7f0f2ffe;
        public static final int pinyin_ing                                                      = 0x7f0f2fff;
        public static final int pinyin_iu                                                       = 0x7f0f3000;
        public static final int pinyin_j                                                        = 0x7f0f3001;
        public static final int pinyin_k                                                        = 0x7f0f3002;
        public static final int pinyin_l                                                        = 0x7f0f3003;
        public static final int pinyin_m                                                        = 0x7f0f3004;
        public static final int pinyin_n                                                        = 0x7f0f3005;
        public static final int pinyin_o                                                        = 0x7f0f3006;
        public static final int pinyin_ong                                                      = 0x7f0f3007;
        public static final int pinyin_ou                                                       = 0x7f0f3008;
        public static final int pinyin_p                                                        = 0x7f0f3009;
        public static final int pinyin_q                                                        = 0x7f0f300a;
        public static final int pinyin_r                                                        = 0x7f0f300b;
        public static final int pinyin_ri                                                       = 0x7f0f300c;
        public static final int pinyin_s                                                        = 0x7f0f300d;
        public static final int pinyin_sh                                                       = 0x7f0f300e;
        public static final int pinyin_shi                                                      = 0x7f0f300f;
        public static final int pinyin_si                                                       = 0x7f0f3010;
        public static final int pinyin_t                                                        = 0x7f0f3011;
        public static final int pinyin_u                                                        = 0x7f0f3012;
        public static final int pinyin_ui                                                       = 0x7f0f3013;
        public static final int pinyin_un                                                       = 0x7f0f3014;
        public static final int pinyin_v                                                        = 0x7f0f3015;
        public static final int pinyin_ve                                                       = 0x7f0f3016;
        public static final int pinyin_vn                                                       = 0x7f0f3017;
        public static final int pinyin_w                                                        = 0x7f0f3018;
        public static final int pinyin_wu                                                       = 0x7f0f3019;
        public static final int pinyin_x                                                        = 0x7f0f301a;
        public static final int pinyin_y                                                        = 0x7f0f301b;
        public static final int pinyin_ye                                                       = 0x7f0f301c;
        public static final int pinyin_yi                                                       = 0x7f0f301d;
        public static final int pinyin_yin                                                      = 0x7f0f301e;
        public static final int pinyin_ying                                                     = 0x7f0f301f;
        public static final int pinyin_yu                                                       = 0x7f0f3020;
        public static final int pinyin_yuan                                                     = 0x7f0f3021;
        public static final int pinyin_yue                                                      = 0x7f0f3022;
        public static final int pinyin_yun                                                      = 0x7f0f3023;
        public static final int pinyin_z                                                        = 0x7f0f3024;
        public static final int pinyin_zh                                                       = 0x7f0f3025;
        public static final int pinyin_zhi                                                      = 0x7f0f3026;
        public static final int pinyin_zi                                                       = 0x7f0f3027;
        public static final int preschool_button_metrial_area                                    = 0x7f0f302d;
        public static final int preschool_button_ydq                                                    = 0x7f0f302e;
        public static final int preschool_description_content_all_visible                       = 0x7f0f302f;
        public static final int preschool_description_fxkbdydq                          = 0x7f0f3030;
        public static final int preschool_description_ydq                                       = 0x7f0f3031;
        public static final int preschool_descritpion_read_area_manager                 = 0x7f0f3032;
        public static final int preschool_message_dig_no_content_category_tip   = 0x7f0f3033;
        public static final int preschool_message_tst_get_read_area                          = 0x7f0f3034;
        public static final int preschool_nodata_message_content_no_homework_to_comment         = 0x7f0f3035;
        public static final int preschool_title_fxdydq                                          = 0x7f0f3036;
        public static final int preside_button_bjnr                                                     = 0x7f0f3037;
        public static final int preside_button_content_category                                     = 0x7f0f3038;
        public static final int preside_button_czkw                                                     = 0x7f0f3039;
        public static final int preside_button_dkkw                                                     = 0x7f0f303a;
        public static final int preside_button_fxkw                                                     = 0x7f0f303b;
        public static final int preside_button_gbkw                                                     = 0x7f0f303c;
        public static final int preside_button_k_ben                                            = 0x7f0f303d;
        public static final int preside_button_main_listen_audio                        = 0x7f0f303e;
        public static final int preside_button_main_manage_read_area                    = 0x7f0f303f;
        public static final int preside_button_main_read_area_stu                       = 0x7f0f3040;
        public static final int preside_button_main_read_area_tea                       = 0x7f0f3041;
        public static final int preside_button_med                                                      = 0x7f0f3042;
        public static final int preside_button_medzy                                            = 0x7f0f3043;
        public static final int preside_button_metrial_area                                             = 0x7f0f3044;
        public static final int preside_button_practice                                         = 0x7f0f3045;
        public static final int preside_button_qbnr                                                     = 0x7f0f3046;
        public static final int preside_button_sckb                                                     = 0x7f0f3047;
        public static final int preside_button_sskw                                                     = 0x7f0f3048;
        public static final int preside_button_teaching_material                        = 0x7f0f3049;
        public static final int preside_button_textbook                                         = 0x7f0f304a;
        public static final int preside_button_xxqk                                                     = 0x7f0f304b;
        public static final int preside_button_y_du                                                     = 0x7f0f304c;
        public static final int preside_button_ydq                                                      = 0x7f0f304d;
        public static final int preside_button_ydsq                                                     = 0x7f0f304e;
        public static final int preside_button_zzjc                                                     = 0x7f0f304f;
        public static final int preside_button_zznr                                                     = 0x7f0f3050;
        public static final int preside_description_agc_content                         = 0x7f0f3051;
        public static final int preside_description_all_metrial_area                            = 0x7f0f3052;
        public static final int preside_description_bcmedhd                                      = 0x7f0f3053;
        public static final int preside_description_bcmedhdkxx_enq_ios           = 0x7f0f3054;
        public static final int preside_description_bczzxxhdss                          = 0x7f0f3055;
        public static final int preside_description_c_zuo_chuang_share          = 0x7f0f3056;
        public static final int preside_description_can_only_finish_once_in_a_homework_cycle    = 0x7f0f3057;
        public static final int preside_description_class_metrial_area                          = 0x7f0f3058;
        public static final int preside_description_content_all_visible             = 0x7f0f3059;
        public static final int preside_description_create                                      = 0x7f0f305a;
        public static final int preside_description_create_share                        = 0x7f0f305b;
        public static final int preside_description_creation_courseware     = 0x7f0f305c;
        public static final int preside_description_dkkw                                        = 0x7f0f305d;
        public static final int preside_description_dkkwz                               = 0x7f0f305e;
        public static final int preside_description_do_create_homework_multi_video_step_desc    = 0x7f0f305f;
        public static final int preside_description_do_create_homework_multi_video_step_desc_enq_4ios    = 0x7f0f3060;
        public static final int preside_description_do_create_homework_step_desc        = 0x7f0f3061;
        public static final int preside_description_do_create_homework_step_desc_enq_2ios    = 0x7f0f3062;
        public static final int preside_description_do_practise_step_desc                       = 0x7f0f3063;
        public static final int preside_description_do_video_homework_multi_video_step_desc_enq_4ios    = 0x7f0f3064;
        public static final int preside_description_do_video_homework_step_desc             = 0x7f0f3065;
        public static final int preside_description_do_video_homework_step_desc_enq_2ios    = 0x7f0f3066;
        public static final int preside_description_dqmymedzy                                           = 0x7f0f3067;
        public static final int preside_description_dqxhqsrgkb_enq_ios                           = 0x7f0f3068;
        public static final int preside_description_dybxzkb                                                      = 0x7f0f3069;
        public static final int preside_description_fxkbdydq                                            = 0x7f0f306a;
        public static final int preside_description_gbkw                                                        = 0x7f0f306b;
        public static final int preside_description_hbms_sub                                    = 0x7f0f306c;
        public static final int preside_description_hdkbxsykw                                           = 0x7f0f306d;
        public static final int preside_description_hqjc                                                        = 0x7f0f306e;
        public static final int preside_description_hqkw                                                        = 0x7f0f306f;
        public static final int preside_description_hqkwxh                                                      = 0x7f0f3070;
        public static final int preside_description_hqzzjc                                                      = 0x7f0f3071;
        public static final int preside_description_jcxxtst_enq_ios                                                      = 0x7f0f3072;
        public static final int preside_description_jcxxtst_enq_s                                       = 0x7f0f3073;
        public static final int preside_description_jrxxfz_enq_ios                                                      = 0x7f0f3074;
        public static final int preside_description_jrxxfz_enq_s                                        = 0x7f0f3075;
        public static final int preside_description_k_ben                                                       = 0x7f0f3076;
        public static final int preside_description_k_wen                                                       = 0x7f0f3077;
        public static final int preside_description_kbmc                                                        = 0x7f0f3078;
        public static final int preside_description_kbpx                                                        = 0x7f0f3079;
        public static final int preside_description_kwmc                                                        = 0x7f0f307a;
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
        public static final int skill_message_tst_share_book = 0x7f0f3539;
        public static final int skill_message_tst_share_lesson = 0x7f0f353a;
        public static final int skill_message_tst_share_no_dubbing_book = 0x7f0f353b;
        public static final int skill_message_tst_share_no_read_book = 0x7f0f353c;
        public static final int skill_message_tst_share_nodebbing = 0x7f0f353d;
        public static final int skill_message_tst_share_onlydebbing = 0x7f0f353e;
        public static final int skill_message_tst_share_to_user_create_content_enq_s = 0x7f0f353f;
        public static final int skill_message_tst_share_to_user_create_content_ios = 0x7f0f3540;
        public static final int skill_message_tst_starting_text_must_be_before_the_end_text = 0x7f0f3541;
        public static final int skill_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text = 0x7f0f3542;
        public static final int skill_message_tst_the_type_does_not_support_grinding_ears = 0x7f0f3543;
        public static final int skill_message_tst_there_is_no_text_in_this_textbook_enq_ios = 0x7f0f3544;
        public static final int skill_message_tst_ypkjzntjwm = 0x7f0f3545;
        public static final int skill_message_zwgxzydkw = 0x7f0f3546;
        public static final int skill_nodata_message_content_class_content_stx = 0x7f0f3547;
        public static final int skill_nodata_message_content_content_manage_admin_stx = 0x7f0f3548;
        public static final int skill_nodata_message_content_content_manage_stx = 0x7f0f3549;
        public static final int skill_nodata_message_content_content_manage_tea_stx = 0x7f0f354a;
        public static final int skill_nodata_message_content_mine_creation_work_stx = 0x7f0f354b;
        public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_admin = 0x7f0f354c;
        public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_stu = 0x7f0f354d;
        public static final int skill_nodata_message_content_mine_no_creation_work_span_yet_tea = 0x7f0f354e;
        public static final int skill_nodata_message_content_mine_no_creation_work_yet_admin = 0x7f0f354f;
        public static final int skill_nodata_message_content_mine_no_creation_work_yet_stu = 0x7f0f3550;
        public static final int skill_nodata_message_content_mine_no_creation_work_yet_tea = 0x7f0f3551;
        public static final int skill_nodata_message_content_no_explanation_work_yet = 0x7f0f3552;
        public static final int skill_nodata_message_content_no_explanation_work_yet_admin = 0x7f0f3553;
        public static final int skill_nodata_message_content_no_explanation_work_yet_tea = 0x7f0f3554;
        public static final int skill_nodata_message_content_no_favorite_content_yet_admin = 0x7f0f3555;
        public static final int skill_nodata_message_content_no_favorite_content_yet_stu = 0x7f0f3556;
        public static final int skill_nodata_message_content_no_favorite_content_yet_tea = 0x7f0f3557;
        public static final int skill_nodata_message_content_no_homework_to_comment = 0x7f0f3558;
        public static final int skill_nodata_message_content_no_own_made_textbook_yet = 0x7f0f3559;
        public static final int skill_nodata_message_content_no_read_history_yet_admin = 0x7f0f355a;
        public static final int skill_nodata_message_content_no_read_history_yet_stu = 0x7f0f355b;
        public static final int skill_nodata_message_content_no_read_history_yet_tea = 0x7f0f355c;
        public static final int skill_nodata_message_content_no_record_work_yet = 0x7f0f355d;
        public static final int skill_nodata_message_content_no_your_creation_work_in_show_yet_tea = 0x7f0f355e;
        public static final int skill_nodata_message_content_online_no_creat_record_yet = 0x7f0f355f;
        public static final int skill_nodata_message_content_read_record_stx = 0x7f0f3560;
        public static final int skill_nodata_message_content_tea_no_creation_work_yet = 0x7f0f3561;
        public static final int skill_nodata_message_header_no_creation_work_yet = 0x7f0f3562;
        public static final int skill_nodata_message_header_no_creation_work_yet_tea = 0x7f0f3563;
        public static final int skill_nodata_message_header_no_own_made_textbook_yet = 0x7f0f3564;
        public static final int skill_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet = 0x7f0f3565;
        public static final int skill_nodata_message_header_no_teaching_book_in_class_yet = 0x7f0f3566;
        public static final int skill_nodata_message_header_no_your_creation_work_in_show_yet_tea = 0x7f0f3567;
        public static final int skill_nodata_message_header_tea_no_creation_work_yet = 0x7f0f3568;
        public static final int skill_nodata_message_header_teacher_has_not_uploaded_creation_work_yet = 0x7f0f3569;
        public static final int skill_title_assign_to_enq_ios = 0x7f0f356a;
        public static final int skill_title_content_category = 0x7f0f356b;
        public static final int skill_title_create_book = 0x7f0f356c;
        public static final int skill_title_create_product = 0x7f0f356d;
        public static final int skill_title_creation_courseware = 0x7f0f356e;
        public static final int skill_title_creative_zone = 0x7f0f356f;
        public static final int skill_title_cxyqbnrtj_enq_ios = 0x7f0f3570;
        public static final int skill_title_cxyqbnrtj_enq_s = 0x7f0f3571;
        public static final int skill_title_czznrtjd = 0x7f0f3572;
        public static final int skill_title_czznrtjd_enq_s = 0x7f0f3573;
        public static final int skill_title_czzp = 0x7f0f3574;
        public static final int skill_title_czzp_stu = 0x7f0f3575;
        public static final int skill_title_dfxkw_enq_2ios = 0x7f0f3576;
        public static final int skill_title_dfxkw_enq_3ios = 0x7f0f3577;
        public static final int skill_title_dig_srkwmc = 0x7f0f3578;
        public static final int skill_title_do_practice_enq_s = 0x7f0f3579;
        public static final int skill_title_do_practice_ios = 0x7f0f357a;
        public static final int skill_title_fxdydq = 0x7f0f357b;
        public static final int skill_title_fxkb = 0x7f0f357c;
        public static final int skill_title_fxkw = 0x7f0f357d;
        public static final int skill_title_fxkw_enq_2ios = 0x7f0f357e;
        public static final int skill_title_fxkw_enq_ios = 0x7f0f357f;
        public static final int skill_title_jczzxtlynr = 0x7f0f3580;
        public static final int skill_title_jzkb = 0x7f0f3581;
        public static final int skill_title_jzkw = 0x7f0f3582;
        public static final int skill_title_k_ben = 0x7f0f3583;
        public static final int skill_title_l_xi = 0x7f0f3584;
        public static final int skill_title_learning_situation_enq_ios = 0x7f0f3585;
        public static final int skill_title_manager_metrial = 0x7f0f3586;
        public static final int skill_title_med = 0x7f0f3587;
        public static final int skill_title_myself_creation = 0x7f0f3588;
        public static final int skill_title_qbnr = 0x7f0f3589;
        public static final int skill_title_qbnrjglykj = 0x7f0f358a;
        public static final int skill_title_qkmed = 0x7f0f358b;
        public static final int skill_title_qkydsq = 0x7f0f358c;
        public static final int skill_title_qskw = 0x7f0f358d;
        public static final int skill_title_sckb_shou = 0x7f0f358e;
        public static final int skill_title_select_creation_work_mode_tea = 0x7f0f358f;
        public static final int skill_title_self_learning = 0x7f0f3590;
        public static final int skill_title_student_product = 0x7f0f3591;
        public static final int skill_title_teaching = 0x7f0f3592;
        public static final int skill_title_type_xxqk_enq_s = 0x7f0f3593;
        public static final int skill_title_wypqdikwjz = 0x7f0f3594;
        public static final int skill_title_xgmedcfcs = 0x7f0f3595;
        public static final int skill_title_xxqbnr = 0x7f0f3596;
        public static final int skill_title_xxqbnrjgly = 0x7f0f3597;
        public static final int skill_title_xzkb = 0x7f0f3598;
        public static final int skill_title_xzkbsb = 0x7f0f3599;
        public static final int skill_title_xzkw = 0x7f0f359a;
        public static final int skill_title_ydsq = 0x7f0f359b;
        public static final int sort_dqxhqsrgbj_enq = 0x7f0f359e;
        public static final int sort_dqxhqsrgbj_enq_ios = 0x7f0f359f;
        public static final int spanish_button_main_listen_audio = 0x7f0f35a0;
        public static final int spanish_button_med = 0x7f0f35a1;
        public static final int spanish_button_metrial_area = 0x7f0f35a2;
        public static final int spanish_button_ydq = 0x7f0f35a3;
        public static final int spanish_description_content_all_visible = 0x7f0f35a4;
        public static final int spanish_description_do_create_homework_multi_video_step_desc = 0x7f0f35a5;
        public static final int spanish_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f35a6;
        public static final int spanish_description_do_create_homework_step_desc = 0x7f0f35a7;
        public static final int spanish_description_do_create_homework_step_desc_enq_2ios = 0x7f0f35a8;
        public static final int spanish_description_fxkbdydq = 0x7f0f35a9;
        public static final int spanish_description_hbms_sub = 0x7f0f35aa;
        public static final int spanish_description_manage_sppy = 0x7f0f35ab;
        public static final int spanish_description_mtmedkws_sub = 0x7f0f35ac;
        public static final int spanish_description_musicplayer_placeholder = 0x7f0f35ad;
        public static final int spanish_description_ydq = 0x7f0f35ae;
        public static final int spanish_descritpion_read_area_manager = 0x7f0f35af;
        public static final int spanish_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f35b0;
        public static final int spanish_message_alt_clear_listen_list = 0x7f0f35b1;
        public static final int spanish_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f35b2;
        public static final int spanish_message_alt_remove_from_listen_list_enq_ios = 0x7f0f35b3;
        public static final int spanish_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f35b4;
        public static final int spanish_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f35b5;
        public static final int spanish_message_dia_clear_listener_list = 0x7f0f35b6;
        public static final int spanish_message_dia_remove_item_from_listener_list_enq_s = 0x7f0f35b7;
        public static final int spanish_message_dig_no_content_category_tip = 0x7f0f35b8;
        public static final int spanish_message_tst_add_content_to_ear_fail_please_later = 0x7f0f35b9;
        public static final int spanish_message_tst_add_content_to_ear_success = 0x7f0f35ba;
        public static final int spanish_message_tst_add_ear_list_first = 0x7f0f35bb;
        public static final int spanish_message_tst_add_to_ear_list_fail_try_it_later = 0x7f0f35bc;
        public static final int spanish_message_tst_add_to_ear_list_success = 0x7f0f35bd;
        public static final int spanish_message_tst_ear_will_play_min = 0x7f0f35be;
        public static final int spanish_message_tst_earcycle_setcycletimenum_enq_ios = 0x7f0f35bf;
        public static final int spanish_message_tst_get_read_area = 0x7f0f35c0;
        public static final int spanish_message_tst_listen_homework_had_check_out = 0x7f0f35c1;
        public static final int spanish_message_tst_listen_read_homework_had_check_out = 0x7f0f35c2;
        public static final int spanish_nodata_message_content_no_homework_to_comment = 0x7f0f35c3;
        public static final int spanish_title_bcmedbfscd = 0x7f0f35c4;
        public static final int spanish_title_fxdydq = 0x7f0f35c5;
        public static final int spanish_title_qkmed = 0x7f0f35c6;
        public static final int spanish_title_sfjxtjdmedlb = 0x7f0f35c7;
        public static final int special_education_button_main_listen_audio = 0x7f0f35ca;
        public static final int special_education_button_med = 0x7f0f35cb;
        public static final int special_education_button_medzy = 0x7f0f35cc;
        public static final int special_education_button_metrial_area = 0x7f0f35cd;
        public static final int special_education_button_ydq = 0x7f0f35ce;
        public static final int special_education_description_bcmedhd = 0x7f0f35cf;
        public static final int special_education_description_bcmedhdkxx_enq_ios = 0x7f0f35d0;
        public static final int special_education_description_content_all_visible = 0x7f0f35d1;
        public static final int special_education_description_do_create_homework_multi_video_step_desc = 0x7f0f35d2;
        public static final int special_education_description_do_create_homework_multi_video_step_desc_enq_4ios = 0x7f0f35d3;
        public static final int special_education_description_do_create_homework_step_desc = 0x7f0f35d4;
        public static final int special_education_description_do_create_homework_step_desc_enq_2ios = 0x7f0f35d5;
        public static final int special_education_description_dqmymedzy = 0x7f0f35d6;
        public static final int special_education_description_fxkbdydq = 0x7f0f35d7;
        public static final int special_education_description_hbms_sub = 0x7f0f35d8;
        public static final int special_education_description_ljxxkwp_enq_ios = 0x7f0f35d9;
        public static final int special_education_description_ljxxkwp_enq_s = 0x7f0f35da;
        public static final int special_education_description_manage_sppy = 0x7f0f35db;
        public static final int special_education_description_med = 0x7f0f35dc;
        public static final int special_education_description_mtmedkws_sub = 0x7f0f35dd;
        public static final int special_education_description_musicplayer_placeholder = 0x7f0f35de;
        public static final int special_education_description_qxtjmedyp = 0x7f0f35df;
        public static final int special_education_description_ydq = 0x7f0f35e0;
        public static final int special_education_descritpion_read_area_manager = 0x7f0f35e1;
        public static final int special_education_enum_etasktype_listen = 0x7f0f35e2;
        public static final int special_education_message_alt_all_has_no_audio_can_not_added_to_listen_list = 0x7f0f35e3;
        public static final int special_education_message_alt_clear_listen_list = 0x7f0f35e4;
        public static final int special_education_message_alt_has_no_audio_can_not_added_to_listen_list_enq_ios = 0x7f0f35e5;
        public static final int special_education_message_alt_not_add_grinding_works = 0x7f0f35e6;
        public static final int special_education_message_alt_remove_from_listen_list_enq_ios = 0x7f0f35e7;
        public static final int special_education_message_alt_some_content_can_not_added_to_listen_list = 0x7f0f35e8;
        public static final int special_education_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios = 0x7f0f35e9;
        public static final int special_education_message_bbhypbntjd = 0x7f0f35ea;
        public static final int special_education_message_dia_clear_listener_list = 0x7f0f35eb;
    	public static final int taekwondo_description_share_lesson_enq_2s=0x7f0f38d5;
    	public static final int taekwondo_description_share_lesson_enq_3s=0x7f0f38d6;
    	public static final int taekwondo_description_share_product_enq_2s_tea=0x7f0f38d7;
    	public static final int taekwondo_description_share_product_enq_4s_tea=0x7f0f38d8;
    	public static final int taekwondo_description_srkbmc=0x7f0f38d9;
    	public static final int taekwondo_description_sskb=0x7f0f38da;
    	public static final int taekwondo_description_study=0x7f0f38db;
    	public static final int taekwondo_description_study_auto=0x7f0f38dc;
    	public static final int taekwondo_description_tjkb=0x7f0f38dd;
    	public static final int taekwondo_description_y_du=0x7f0f38de;
    	public static final int taekwondo_description_ydq=0x7f0f38df;
    	public static final int taekwondo_description_ydsj=0x7f0f38e0;
    	public static final int taekwondo_description_zzsckb=0x7f0f38e1;
    	public static final int taekwondo_descritpion_read_area_manager=0x7f0f38e2;
    	public static final int taekwondo_enum_etasktype_custom=0x7f0f38e3;
    	public static final int taekwondo_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f38e4;
    	public static final int taekwondo_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f38e5;
    	public static final int taekwondo_message_alt_book_sort_please_enter_book_num=0x7f0f38e6;
    	public static final int taekwondo_message_alt_can_not_get_information_or_none_has_audio=0x7f0f38e7;
    	public static final int taekwondo_message_alt_catagory_sort_please_enter_book_num=0x7f0f38e8;
    	public static final int taekwondo_message_alt_clear_cache=0x7f0f38e9;
    	public static final int taekwondo_message_alt_delete_book_success=0x7f0f38ea;
    	public static final int taekwondo_message_alt_delete_some_book_failed=0x7f0f38eb;
    	public static final int taekwondo_message_alt_finish_and_play_first_lesson=0x7f0f38ec;
    	public static final int taekwondo_message_alt_select_lesson_enq_ios=0x7f0f38ed;
    	public static final int taekwondo_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f38ee;
    	public static final int taekwondo_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f38ef;
    	public static final int taekwondo_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f38f0;
    	public static final int taekwondo_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f38f1;
    	public static final int taekwondo_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f38f2;
    	public static final int taekwondo_message_alt_story_view_load_story_failed=0x7f0f38f3;
    	public static final int taekwondo_message_dia_clear_all_bookmark=0x7f0f38f4;
    	public static final int taekwondo_message_dia_delete_select_book=0x7f0f38f5;
    	public static final int taekwondo_message_dia_delete_self_book_right=0x7f0f38f6;
    	public static final int taekwondo_message_dia_share_self_book_to=0x7f0f38f7;
    	public static final int taekwondo_message_dia_share_self_book_to_enq_s=0x7f0f38f8;
    	public static final int taekwondo_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f38f9;
    	public static final int taekwondo_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f38fa;
    	public static final int taekwondo_message_dia_what_repeat_number=0x7f0f38fb;
    	public static final int taekwondo_message_dig_book_content=0x7f0f38fc;
    	public static final int taekwondo_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f38fd;
    	public static final int taekwondo_message_dig_fxkbg=0x7f0f38fe;
    	public static final int taekwondo_message_dig_no_content_category_tip=0x7f0f38ff;
    	public static final int taekwondo_message_dig_share_book_to_enq_s=0x7f0f3900;
    	public static final int taekwondo_message_dig_share_lesson_enq_2s=0x7f0f3901;
    	public static final int taekwondo_message_dig_share_selected_content_to_user_enq_s=0x7f0f3902;
    	public static final int taekwondo_message_dig_study_clock_note_way=0x7f0f3903;
    	public static final int taekwondo_message_dig_study_clock_start_time_note=0x7f0f3904;
    	public static final int taekwondo_message_dig_xzkw=0x7f0f3905;
    	public static final int taekwondo_message_lesson_unsupport_record=0x7f0f3906;
    	public static final int taekwondo_message_nocanscreen_one_more=0x7f0f3907;
    	public static final int taekwondo_message_nocanscreen_one_one=0x7f0f3908;
    	public static final int taekwondo_message_sxkwzyxkw=0x7f0f3909;
    	public static final int taekwondo_message_tst_Textbook_shared_to_collection_enq_2ios=0x7f0f390a;
    	public static final int taekwondo_message_tst_add_textbook=0x7f0f390b;
    	public static final int taekwondo_message_tst_book_nonexistence_text_enq_s=0x7f0f390c;
    	public static final int taekwondo_message_tst_book_open_fail_try_later=0x7f0f390d;
    	public static final int taekwondo_message_tst_book_unsupport_evaluating=0x7f0f390e;
    	public static final int taekwondo_message_tst_checklessoncanselected_lessonnoaudiocannotadd=0x7f0f390f;
    	public static final int taekwondo_message_tst_choose_textbook_failed=0x7f0f3910;
    	public static final int taekwondo_message_tst_download_book_fail=0x7f0f3911;
    	public static final int taekwondo_message_tst_download_book_fail_again=0x7f0f3912;
    	public static final int taekwondo_message_tst_end_text_must_be_after_the_starting_text=0x7f0f3913;
    	public static final int taekwondo_message_tst_exam_deleted_warning=0x7f0f3914;
    	public static final int taekwondo_message_tst_get_book=0x7f0f3915;
    	public static final int taekwondo_message_tst_get_read_area=0x7f0f3916;
    	public static final int taekwondo_message_tst_gkwbbhypbntjdb=0x7f0f3917;
    	public static final int taekwondo_message_tst_gkwbbhypbntjdm=0x7f0f3918;
    	public static final int taekwondo_message_tst_hqkbxsykw=0x7f0f3919;
    	public static final int taekwondo_message_tst_hqkwxx=0x7f0f391a;
    	public static final int taekwondo_message_tst_hqzpszkb=0x7f0f391b;
    	public static final int taekwondo_message_tst_hqzznr=0x7f0f391c;
    	public static final int taekwondo_message_tst_input_bookName=0x7f0f391d;
    	public static final int taekwondo_message_tst_input_right_book_num=0x7f0f391e;
    	public static final int taekwondo_message_tst_lesson_has_not_exam=0x7f0f391f;
    	public static final int taekwondo_message_tst_not_contain_audio_not_added_grinding_ears=0x7f0f3920;
    	public static final int taekwondo_message_tst_not_contain_images_not_added_recording_job=0x7f0f3921;
    	public static final int taekwondo_message_tst_not_selecte_lesson=0x7f0f3922;
    	public static final int taekwondo_message_tst_please_choose_textbook=0x7f0f3923;
    	public static final int taekwondo_message_tst_please_choose_textbook_first=0x7f0f3924;
    	public static final int taekwondo_message_tst_record_screen_device_invalid=0x7f0f3925;
    	public static final int taekwondo_message_tst_record_screen_device_not_support=0x7f0f3926;
    	public static final int taekwondo_message_tst_record_screen_device_not_support_one=0x7f0f3927;
    	public static final int taekwondo_message_tst_record_screen_device_not_support_one_ios=0x7f0f3928;
    	public static final int taekwondo_message_tst_record_screen_sys_not_support=0x7f0f3929;
    	public static final int taekwondo_message_tst_record_screen_version_low=0x7f0f392a;
    	public static final int taekwondo_message_tst_record_screen_version_low_one=0x7f0f392b;
    	public static final int taekwondo_message_tst_select_at_least_one_lesson=0x7f0f392c;
    	public static final int taekwondo_message_tst_select_end_book=0x7f0f392d;
    	public static final int taekwondo_message_tst_select_start_book=0x7f0f392e;
    	public static final int taekwondo_message_tst_share_book=0x7f0f392f;
    	public static final int taekwondo_message_tst_share_lesson=0x7f0f3930;
    	public static final int taekwondo_message_tst_share_no_read_book=0x7f0f3931;
    	public static final int taekwondo_message_tst_share_to_user_create_content_enq_s=0x7f0f3932;
    	public static final int taekwondo_message_tst_share_to_user_create_content_ios=0x7f0f3933;
    	public static final int taekwondo_message_tst_starting_text_must_be_before_the_end_text=0x7f0f3934;
    	public static final int taekwondo_message_tst_the_number_of_lessons_per_day_can_not_be_greater_than_the_total_number_of_selected_text=0x7f0f3935;
    	public static final int taekwondo_message_tst_there_is_no_text_in_this_textbook_enq_ios=0x7f0f3936;
    	public static final int taekwondo_message_zwgxzydkw=0x7f0f3937;
    	public static final int taekwondo_nodata_message_book_list=0x7f0f3938;
    	public static final int taekwondo_nodata_message_content_class_content_stx=0x7f0f3939;
    	public static final int taekwondo_nodata_message_content_content_manage_admin_stx=0x7f0f393a;
    	public static final int taekwondo_nodata_message_content_content_manage_stx=0x7f0f393b;
    	public static final int taekwondo_nodata_message_content_content_manage_tea_stx=0x7f0f393c;
    	public static final int taekwondo_nodata_message_content_mine_creation_work_stx=0x7f0f393d;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_span_yet_admin=0x7f0f393e;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_span_yet_stu=0x7f0f393f;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_span_yet_tea=0x7f0f3940;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_yet_admin=0x7f0f3941;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_yet_stu=0x7f0f3942;
    	public static final int taekwondo_nodata_message_content_mine_no_creation_work_yet_tea=0x7f0f3943;
    	public static final int taekwondo_nodata_message_content_no_explanation_work_yet=0x7f0f3944;
    	public static final int taekwondo_nodata_message_content_no_explanation_work_yet_admin=0x7f0f3945;
    	public static final int taekwondo_nodata_message_content_no_explanation_work_yet_tea=0x7f0f3946;
    	public static final int taekwondo_nodata_message_content_no_favorite_content_yet_admin=0x7f0f3947;
    	public static final int taekwondo_nodata_message_content_no_favorite_content_yet_stu=0x7f0f3948;
    	public static final int taekwondo_nodata_message_content_no_favorite_content_yet_tea=0x7f0f3949;
    	public static final int taekwondo_nodata_message_content_no_homework_to_comment=0x7f0f394a;
    	public static final int taekwondo_nodata_message_content_no_own_made_textbook_yet=0x7f0f394b;
    	public static final int taekwondo_nodata_message_content_no_read_history_yet_admin=0x7f0f394c;
    	public static final int taekwondo_nodata_message_content_no_read_history_yet_stu=0x7f0f394d;
    	public static final int taekwondo_nodata_message_content_no_read_history_yet_tea=0x7f0f394e;
    	public static final int taekwondo_nodata_message_content_no_record_work_yet=0x7f0f394f;
    	public static final int taekwondo_nodata_message_content_no_your_creation_work_in_show_yet_tea=0x7f0f3950;
    	public static final int taekwondo_nodata_message_content_online_no_creat_record_yet=0x7f0f3951;
    	public static final int taekwondo_nodata_message_content_read_record_stx=0x7f0f3952;
    	public static final int taekwondo_nodata_message_content_tea_no_creation_work_yet=0x7f0f3953;
    	public static final int taekwondo_nodata_message_header_no_creation_work_yet=0x7f0f3954;
    	public static final int taekwondo_nodata_message_header_no_creation_work_yet_tea=0x7f0f3955;
    	public static final int taekwondo_nodata_message_header_no_own_made_textbook_yet=0x7f0f3956;
    	public static final int taekwondo_nodata_message_header_no_teacher_sharing_creation_work_to_show_in_your_school_yet=0x7f0f3957;
    	public static final int taekwondo_nodata_message_header_no_teaching_book_in_class_yet=0x7f0f3958;
    	public static final int taekwondo_nodata_message_header_no_your_creation_work_in_show_yet_tea=0x7f0f3959;
    	public static final int taekwondo_nodata_message_header_tea_no_creation_work_yet=0x7f0f395a;
    	public static final int taekwondo_nodata_message_header_teacher_has_not_uploaded_creation_work_yet=0x7f0f395b;
    	public static final int taekwondo_title_content_category=0x7f0f395c;
    	public static final int taekwondo_title_create_book=0x7f0f395d;
    	public static final int taekwondo_title_creation_courseware=0x7f0f395e;
    	public static final int taekwondo_title_cxyqbnrtj_enq_ios=0x7f0f395f;
    	public static final int taekwondo_title_cxyqbnrtj_enq_s=0x7f0f3960;
    	public static final int taekwondo_title_czznrtjd=0x7f0f3961;
    	public static final int taekwondo_title_czznrtjd_enq_s=0x7f0f3962;
    	public static final int taekwondo_title_czzp=0x7f0f3963;
    	public static final int taekwondo_title_czzp_stu=0x7f0f3964;
    	public static final int taekwondo_title_dfxkw_enq_2ios=0x7f0f3965;
    	public static final int taekwondo_title_dfxkw_enq_3ios=0x7f0f3966;
    	public static final int taekwondo_title_dig_srkwmc=0x7f0f3967;
    	public static final int taekwondo_title_do_practice_enq_s=0x7f0f3968;
    	public static final int taekwondo_title_do_practice_ios=0x7f0f3969;
    	public static final int taekwondo_title_fxdydq=0x7f0f396a;
    	public static final int taekwondo_title_fxkb=0x7f0f396b;
    	public static final int taekwondo_title_fxkw=0x7f0f396c;
    	public static final int taekwondo_title_fxkw_enq_2ios=0x7f0f396d;
    	public static final int taekwondo_title_fxkw_enq_ios=0x7f0f396e;
    	public static final int taekwondo_title_jczzxtlynr=0x7f0f396f;
    	public static final int taekwondo_title_jzkb=0x7f0f3970;
    	public static final int taekwondo_title_jzkw=0x7f0f3971;
    	public static final int taekwondo_title_k_ben=0x7f0f3972;
    	public static final int taekwondo_title_learning_situation_enq_ios=0x7f0f3973;
    	public static final int taekwondo_title_manager_metrial=0x7f0f3974;
    	public static final int taekwondo_title_qbnr=0x7f0f3975;
    	public static final int taekwondo_title_qbnrjglykj=0x7f0f3976;
    	public static final int taekwondo_title_qkydsq=0x7f0f3977;
    	public static final int taekwondo_title_qskw=0x7f0f3978;
    	public static final int taekwondo_title_sckb_shou=0x7f0f3979;
    	public static final int taekwondo_title_select_creation_work_mode_tea=0x7f0f397a;
    	public static final int taekwondo_title_self_learning=0x7f0f397b;
    	public static final int taekwondo_title_teaching=0x7f0f397c;
    	public static final int taekwondo_title_type_xxqk_enq_s=0x7f0f397d;
    	public static final int taekwondo_title_wypqdikwjz=0x7f0f397e;
    	public static final int taekwondo_title_xxqbnr=0x7f0f397f;
    	public static final int taekwondo_title_xxqbnrjgly=0x7f0f3980;
    	public static final int taekwondo_title_xzkb=0x7f0f3981;
    	public static final int taekwondo_title_xzkbsb=0x7f0f3982;
    	public static final int taekwondo_title_xzkw=0x7f0f3983;
    	public static final int taekwondo_title_ydsq=0x7f0f3984;

    	public static final int teacher_description_manage_sppy=0x7f0f3987;

    	public static final int teacher_message_tst_share_no_dubbing_book=0x7f0f3988;
    	public static final int teacher_message_tst_share_nodebbing=0x7f0f3989;

    	public static final int tennis_button_bjnr=0x7f0f398c;
    	public static final int tennis_button_content_category=0x7f0f398d;
    	public static final int tennis_button_czkw=0x7f0f398e;
    	public static final int tennis_button_dkkw=0x7f0f398f;
    	public static final int tennis_button_gbkw=0x7f0f3990;
    	public static final int tennis_button_htzzjc=0x7f0f3991;
    	public static final int tennis_button_k_ben=0x7f0f3992;
    	public static final int tennis_button_look=0x7f0f3993;
    	public static final int tennis_button_main_manage_read_area=0x7f0f3994;
    	public static final int tennis_button_main_read_area_stu=0x7f0f3995;
    	public static final int tennis_button_main_read_area_tea=0x7f0f3996;
    	public static final int tennis_button_metrial_area=0x7f0f3997;
    	public static final int tennis_button_practice=0x7f0f3998;
    	public static final int tennis_button_qbnr=0x7f0f3999;
    	public static final int tennis_button_sckb=0x7f0f399a;
    	public static final int tennis_button_teaching_material=0x7f0f399b;
    	public static final int tennis_button_textbook=0x7f0f399c;
    	public static final int tennis_button_xxqk=0x7f0f399d;
    	public static final int tennis_button_y_du=0x7f0f399e;
    	public static final int tennis_button_ydq=0x7f0f399f;
    	public static final int tennis_button_ydsq=0x7f0f39a0;
    	public static final int tennis_button_zzjc=0x7f0f39a1;
    	public static final int tennis_button_zznr=0x7f0f39a2;

    	public static final int tennis_description_agc_content=0x7f0f39a3;
    	public static final int tennis_description_all_metrial_area=0x7f0f39a4;
    	public static final int tennis_description_bczzxxhdss=0x7f0f39a5;
    	public static final int tennis_description_c_zuo_chuang=0x7f0f39a6;
    	public static final int tennis_description_class_metrial_area=0x7f0f39a7;
    	public static final int tennis_description_content_all_visible=0x7f0f39a8;
    	public static final int tennis_description_creation_courseware=0x7f0f39a9;
    	public static final int tennis_description_czzy=0x7f0f39aa;
    	public static final int tennis_description_dkkw=0x7f0f39ab;
    	public static final int tennis_description_dkkwz=0x7f0f39ac;
    	public static final int tennis_description_do_create_homework_multi_video_step_desc=0x7f0f39ad;
    	public static final int tennis_description_do_create_homework_multi_video_step_desc_enq_4ios=0x7f0f39ae;
    	public static final int tennis_description_do_create_homework_step_desc=0x7f0f39af;
    	public static final int tennis_description_do_create_homework_step_desc_enq_2ios=0x7f0f39b0;
    	public static final int tennis_description_do_practise_step_desc=0x7f0f39b1;
    	public static final int tennis_description_dqxhqsrgkb_enq_ios=0x7f0f39b2;
    	public static final int tennis_description_dybxzkb=0x7f0f39b3;
    	public static final int tennis_description_fxkbdydq=0x7f0f39b4;
    	public static final int tennis_description_gbkw=0x7f0f39b5;
    	public static final int tennis_description_hbms_sub=0x7f0f39b6;
    	public static final int tennis_description_hdkbxsykw=0x7f0f39b7;
    	public static final int tennis_description_hqjc=0x7f0f39b8;
    	public static final int tennis_description_hqkw=0x7f0f39b9;
    	public static final int tennis_description_hqkwxh=0x7f0f39ba;
    	public static final int tennis_description_hqzzjc=0x7f0f39bb;
    	public static final int tennis_description_jcxxtst_enq_ios=0x7f0f39bc;
    	public static final int tennis_description_jcxxtst_enq_s=0x7f0f39bd;
    	public static final int tennis_description_jrxxfz_enq_ios=0x7f0f39be;
    	public static final int tennis_description_jrxxfz_enq_s=0x7f0f39bf;
    	public static final int tennis_description_k_ben=0x7f0f39c0;
    	public static final int tennis_description_k_wen=0x7f0f39c1;
    	public static final int tennis_description_kbmc=0x7f0f39c2;
    	public static final int tennis_description_kbpx=0x7f0f39c3;
    	public static final int tennis_description_kwmc=0x7f0f39c4;
    	public static final int tennis_description_ljxxkwp_enq_ios=0x7f0f39c5;
    	public static final int tennis_description_ljxxkwp_enq_s=0x7f0f39c6;

    	public static final int tennis_description_mtkws=0x7f0f39c7;
    	public static final int tennis_description_mtlxkws_sub=0x7f0f39c8;
    	public static final int tennis_description_mtlykws_sub=0x7f0f39c9;
    	public static final int tennis_description_mtmedkws_sub=0x7f0f39ca;
    	public static final int tennis_description_mtydkws_sub=0x7f0f39cb;
    	public static final int tennis_description_practice=0x7f0f39cc;
    	public static final int tennis_description_practice_share=0x7f0f39cd;
    	public static final int tennis_description_qsrkbmc=0x7f0f39ce;
    	public static final int tennis_description_qsrkwmc=0x7f0f39cf;
    	public static final int tennis_description_qsrkwmcjxs=0x7f0f39d0;
    	public static final int tennis_description_qsrzdyzymc=0x7f0f39d1;
    	public static final int tennis_description_sckb_shou=0x7f0f39d2;
    	public static final int tennis_description_share_lesson_enq_2s=0x7f0f39d3;
    	public static final int tennis_description_share_lesson_enq_3s=0x7f0f39d4;
    	public static final int tennis_description_share_product_enq_2s_tea=0x7f0f39d5;
    	public static final int tennis_description_share_product_enq_4s_tea=0x7f0f39d6;
    	public static final int tennis_description_srkbmc=0x7f0f39d7;
    	public static final int tennis_description_sskb=0x7f0f39d8;
    	public static final int tennis_description_study=0x7f0f39d9;
    	public static final int tennis_description_study_auto=0x7f0f39da;
    	public static final int tennis_description_tjkb=0x7f0f39db;
    	public static final int tennis_description_y_du=0x7f0f39dc;
    	public static final int tennis_description_ydq=0x7f0f39dd;
    	public static final int tennis_description_ydsj=0x7f0f39de;
    	public static final int tennis_description_zzsckb=0x7f0f39df;
    	public static final int tennis_descritpion_read_area_manager=0x7f0f39e0;
    	public static final int tennis_enum_etasktype_custom=0x7f0f39e1;
    	public static final int tennis_enum_etasktype_read=0x7f0f39e2;
    	public static final int tennis_message_alt_all_has_no_audio_can_not_added_to_listen_list=0x7f0f39e3;
    	public static final int tennis_message_alt_before_share_book_to_friend_enq_2ios=0x7f0f39e4;
    	public static final int tennis_message_alt_book_sort_please_enter_book_num=0x7f0f39e5;
    	public static final int tennis_message_alt_can_not_get_information_or_none_has_audio=0x7f0f39e6;
    	public static final int tennis_message_alt_catagory_sort_please_enter_book_num=0x7f0f39e7;
    	public static final int tennis_message_alt_clear_cache=0x7f0f39e8;
    	public static final int tennis_message_alt_delete_book_success=0x7f0f39e9;
    	public static final int tennis_message_alt_delete_some_book_failed=0x7f0f39ea;
    	public static final int tennis_message_alt_finish_and_play_first_lesson=0x7f0f39eb;
    	public static final int tennis_message_alt_select_lesson_enq_ios=0x7f0f39ec;
    	public static final int tennis_message_alt_share_selected_content_to_collection_enq_2ios=0x7f0f39ed;
    	public static final int tennis_message_alt_share_selected_content_to_mine_made_enq_2ios=0x7f0f39ee;
    	public static final int tennis_message_alt_share_userInfo_selected_content_to_collection_enq_2ios=0x7f0f39ef;
    	public static final int tennis_message_alt_share_userInfo_selected_content_to_mine_made_enq_2ios=0x7f0f39f0;
    	public static final int tennis_message_alt_some_has_no_audio_can_not_added_to_listen_list_enq_2ios=0x7f0f39f1;
    	public static final int tennis_message_alt_story_view_load_story_failed=0x7f0f39f2;
    	public static final int tennis_message_dia_clear_all_bookmark=0x7f0f39f3;
    	public static final int tennis_message_dia_delete_select_book=0x7f0f39f4;
    	public static final int tennis_message_dia_delete_self_book_right=0x7f0f39f5;
    	public static final int tennis_message_dia_share_self_book_to=0x7f0f39f6;
    	public static final int tennis_message_dia_share_self_book_to_enq_s=0x7f0f39f7;
    	public static final int tennis_message_dia_show_current_num_input_book_new_num_enq_d=0x7f0f39f8;
    	public static final int tennis_message_dia_show_now_serialNum_input_new_textbook_num_enq_s=0x7f0f39f9;
    	public static final int tennis_message_dia_what_repeat_number=0x7f0f39fa;
    	public static final int tennis_message_dig_book_content=0x7f0f39fb;
    	public static final int tennis_message_dig_cache_clear_all_book_need_download_later_confirm=0x7f0f39fc;
    	public static final int tennis_message_dig_fxkbg=0x7f0f39fd;
    	public static final int tennis_message_dig_no_content_category_tip=0x7f0f39fe;
    	public static final int tennis_message_dig_share_book_to_enq_s=0x7f0f39ff;
    	public static final int tennis_message_dig_share_lesson_enq_2s=0x7f0f3a00;
    	public static final int tennis_message_dig_share_selected_content_to_user_enq_s=0x7f0f3a01;


		public static final int title_yyms = 2131705186;
		public static final int title_yyms_sub = 2131705187;
		public static final int title_z_dan = 2131705188;
		public static final int title_z_ji = 2131705190;
		public static final int title_z_shu = 2131705191;
		public static final int title_z_wen = 2131705192;
		public static final int title_z_ye = 2131705193;
		public static final int title_zbk = 2131705194;
		public static final int title_zbk_template = 2131705195;
		public static final int title_zczh = 2131705196;
		public static final int title_zdy = 2131705197;
		public static final int title_zdysj = 2131705198;
		public static final int title_zdyzy = 2131705199;
		public static final int title_zhi_2ios = 2131705200;
		public static final int title_zhi_3ios = 2131705201;
		public static final int title_zhzy = 2131705202;
		public static final int title_zjlb = 2131705203;
		public static final int title_zjsy = 2131705204;
		public static final int title_zkss_sub = 2131705205;
		public static final int title_zpmc = 2131705206;
		public static final int title_zpph = 2131705207;
		public static final int title_zsjfxq = 2131705208;
		public static final int title_zsyh = 2131705209;
		public static final int title_ztjl = 2131705210;
		public static final int title_zwgxzy = 2131705211;
		public static final int title_zybt_sub = 2131705212;
		public static final int title_zybzz = 2131705213;
		public static final int title_zymc = 2131705214;
		public static final int title_zymc_sub = 2131705215;
		public static final int title_zysc = 2131705216;
		public static final int title_zysz = 2131705217;
		public static final int title_zyt = 2131705218;
		public static final int title_zytx = 2131705219;
		public static final int title_zywcqk = 2131705220;
		public static final int title_zyx = 2131705221;
		public static final int title_zyxq = 2131705222;
		public static final int title_zyzt = 2131705223;
		public static final int title_zzy = 2131705225;
		public static final int tst_c_jian = 2131705238;
		public static final int tst_msg_myhqdbfpz = 2131705239;
		public static final int tst_q_qiu = 2131705240;
		public static final int tst_reminder_text_when_select_no_way = 2131705241;
		public static final int tst_s_chu = 2131705242;
		public static final int tst_x_gai = 2131705243;
		public static final int usa_chinese_button_gljc = 2131705322;
		public static final int usa_chinese_description_hqgljc = 2131705323;
		public static final int usa_chinese_description_public_metrial_area = 2131705324;
		public static final int usa_chinese_message_dig_public_content_manage_explain = 2131705325;
		public static final int usa_chinese_title_cgljcktj = 2131705326;
		public static final int usa_chinese_title_cgljcktjnr = 2131705327;
		public static final int usa_chinese_title_gljc = 2131705328;
		public static final int video_debbing_select_title = 2131705335;
		public static final int video_debbing_select_ts = 2131705336;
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
	
		private string() {
		}
    }
    public static final class styleable {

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

		/**
		 * Attribute ids of SlidingMenu, indexed by the SlidingMenu_* constants above.
		 */
		public static final int[] SlidingMenu = { 0x7f03006b, 0x7f03006c,
				0x7f03006d, 0x7f030104, 0x7f030105, 0x7f0301e8, 0x7f03025f,
				0x7f030260, 0x7f030262, 0x7f030265, 0x7f0302d6, 0x7f0302d7,
				0x7f030300, 0x7f030301 };

		private styleable() {
		}
    }
    public static final class xml {
		public static final int address = 2131886080;
		
		private xml() {
		}
    }
}
