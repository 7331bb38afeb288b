package com.example.lsresource;

/**
 * Generated resource class. Its string resource identifiers are each mapped to a fixed
 * integer value.
 */
public final class R {

    public static final class string {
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
    }
}
