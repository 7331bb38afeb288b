package com.example.lsresource;

public final class R {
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
    }
}
