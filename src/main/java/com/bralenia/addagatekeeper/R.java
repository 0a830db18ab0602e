package com.bralenia.addagatekeeper;

public final class R {
  public static final class id {
    public static final int action_checkin=0x7f0a003a;
    public static final int action_move_in=0x7f0a0045;
    public static final int adda_name_tv=0x7f0a0054;
    public static final int b_add_incident=0x7f0a006c;
    public static final int back_btn=0x7f0a0076;
    public static final int btn_eight=0x7f0a0098;
    public static final int btn_five=0x7f0a0099;
    public static final int btn_four=0x7f0a009a;
    public static final int btn_nine=0x7f0a009c;
    public static final int btn_one=0x7f0a009e;
    public static final int btn_seven=0x7f0a00a1;
    public static final int btn_six=0x7f0a00a2;
    public static final int btn_submit=0x7f0a00a3;
    public static final int btn_three=0x7f0a00a4;
    public static final int btn_two=0x7f0a00a5;
    public static final int btn_zero=0x7f0a00a6;
    public static final int buttonAnswer=0x7f0a00a7;
    public static final int buttonHangup=0x7f0a00a8;
    public static final int buttonSpeaker=0x7f0a00aa;
    public static final int c_clock=0x7f0a00ae;
    public static final int camera_button=0x7f0a00b0;
    public static final int delete_iv=0x7f0a00f3;
    public static final int et_incident_detail=0x7f0a0120;
    public static final int et_mobile_number=0x7f0a0121;
    public static final int et_notes=0x7f0a0122;
    public static final int et_owner_name=0x7f0a0123;
    public static final int et_vehicle_number=0x7f0a0124;
    public static final int fcv_unit_search=0x7f0a0131;
    public static final int fl_image=0x7f0a013e;
    public static final int flat_search=0x7f0a0143;
    public static final int gate_name=0x7f0a014e;
    public static final int general_list=0x7f0a014f;
    public static final int imageProfile=0x7f0a017a;
    public static final int image_media_layout=0x7f0a0184;
    public static final int incident_audio_group=0x7f0a018b;
    public static final int ivUploadImage1=0x7f0a01a1;
    public static final int iv_call=0x7f0a01a2;
    public static final int iv_close=0x7f0a01a5;
    public static final int iv_image=0x7f0a01a8;
    public static final int iv_incident_image=0x7f0a01a9;
    public static final int iv_move_in_image=0x7f0a01ae;
    public static final int iv_photo=0x7f0a01b2;
    public static final int iv_torch=0x7f0a01b5;
    public static final int iv_user_image=0x7f0a01b6;
    public static final int iv_user_profile=0x7f0a01b7;
    public static final int left_icon=0x7f0a01d0;
    public static final int ll_continue=0x7f0a01e0;
    public static final int ll_next=0x7f0a01e1;
    public static final int loader=0x7f0a01e6;
    public static final int lock_screen_iv=0x7f0a01eb;
    public static final int msg_field=0x7f0a0200;
    public static final int option_bluetooth=0x7f0a0221;
    public static final int option_brightness=0x7f0a0222;
    public static final int option_configure_patrolling=0x7f0a0223;
    public static final int option_download_dialler=0x7f0a0225;
    public static final int option_gate=0x7f0a0226;
    public static final int option_manage_modules=0x7f0a0227;
    public static final int option_printer=0x7f0a0228;
    public static final int option_tower_selection=0x7f0a0229;
    public static final int option_wifi=0x7f0a022a;
    public static final int otp_view=0x7f0a022c;
    public static final int overlay=0x7f0a022e;
    public static final int panic_header_group=0x7f0a0237;
    public static final int pb_audio_progress=0x7f0a0249;
    public static final int pin_tv=0x7f0a0252;
    public static final int playPauseButton=0x7f0a0253;
    public static final int progress_bar=0x7f0a0257;
    public static final int progress_bar_flats=0x7f0a0258;
    public static final int progress_bar_regular_visitors=0x7f0a0259;
    public static final int progress_bar_residents=0x7f0a025a;
    public static final int progress_bar_staff=0x7f0a025b;
    public static final int recycler_view=0x7f0a0267;
    public static final int refresh_layout=0x7f0a0268;
    public static final int refresh_out_visitor=0x7f0a0269;
    public static final int resident_option=0x7f0a0273;
    public static final int rg_user_status=0x7f0a0278;
    public static final int right_icon=0x7f0a027a;
    public static final int rv_incident_list=0x7f0a0285;
    public static final int scan_btn=0x7f0a028c;
    public static final int scanner_view=0x7f0a028e;
    public static final int search_field=0x7f0a029c;
    public static final int sp_incident_title=0x7f0a02b8;
    public static final int switch_broadcast=0x7f0a02dc;
    public static final int switch_club_house=0x7f0a02df;
    public static final int switch_directory=0x7f0a02e0;
    public static final int switch_move_tracker=0x7f0a02e1;
    public static final int switch_parcel=0x7f0a02e2;
    public static final int switch_staff=0x7f0a02e3;
    public static final int switch_visitor=0x7f0a02e4;
    public static final int textDescription=0x7f0a02f8;
    public static final int textDisplayName=0x7f0a02f9;
    public static final int textDuration=0x7f0a02fa;
    public static final int textStatus=0x7f0a02fe;
    public static final int title=0x7f0a0315;
    public static final int toolbar=0x7f0a031d;
    public static final int toolbar_title=0x7f0a031e;
    public static final int toolbar_towerSelection=0x7f0a031f;
    public static final int tvMessage=0x7f0a0332;
    public static final int tv_action_add=0x7f0a0345;
    public static final int tv_cancel=0x7f0a034c;
    public static final int tv_category=0x7f0a034d;
    public static final int tv_check_in=0x7f0a034e;
    public static final int tv_check_out=0x7f0a034f;
    public static final int tv_checkpoint_name=0x7f0a0350;
    public static final int tv_facilities=0x7f0a0354;
    public static final int tv_image_upload_label=0x7f0a0359;
    public static final int tv_incident_detail=0x7f0a035a;
    public static final int tv_incident_title=0x7f0a035b;
    public static final int tv_info=0x7f0a035c;
    public static final int tv_name=0x7f0a0361;
    public static final int tv_resident_flat=0x7f0a036a;
    public static final int tv_user_flat=0x7f0a0371;
    public static final int tv_user_name=0x7f0a0372;
    public static final int vendor_option=0x7f0a0388;
    public static final int voice_media_layout=0x7f0a039e;
  }
  public static final class styleable {
    public static final int[] ActionBar={
        0x7f04005f, 0x7f040061, 0x7f040062, 0x7f0400f7,
        0x7f0400f8, 0x7f0400f9, 0x7f0400fa, 0x7f0400fb,
        0x7f0400fc, 0x7f040115, 0x7f040126, 0x7f040127,
        0x7f040143, 0x7f04018c, 0x7f040191, 0x7f040196,
        0x7f040197, 0x7f040199, 0x7f0401ac, 0x7f0401bb,
        0x7f04023d, 0x7f04026c, 0x7f040298, 0x7f04029c,
        0x7f04029d, 0x7f04030e, 0x7f040311, 0x7f04036a,
        0x7f040374
    };
    public static final int[] ActionBarLayout={
        0x010100b3
    };
    public static final int[] ActionMenuItemView={
        0x0101013f
    };
    public static final int[] ActionMenuView=new int[0];
    public static final int[] ActionMode={
        0x7f04005f, 0x7f040061, 0x7f0400d8, 0x7f04018c,
        0x7f040311, 0x7f040374
    };
    public static final int[] ActivityChooserView={
        0x7f04014b, 0x7f0401af
    };
    public static final int[] ActivityNavigator={
        0x01010003, 0x7f040019, 0x7f040119, 0x7f04011a,
        0x7f040332
    };
    public static final int[] AlertDialog={
        0x010100f2, 0x7f040090, 0x7f040091, 0x7f040231,
        0x7f040232, 0x7f040268, 0x7f0402e2, 0x7f0402e3
    };
    public static final int[] AnimatedStateListDrawableCompat={
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };
    public static final int[] AnimatedStateListDrawableItem={
        0x010100d0, 0x01010199
    };
    public static final int[] AnimatedStateListDrawableTransition={
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };
    public static final int[] ApartmentAddaTextView={
        0x7f040183
    };
    public static final int[] AppBarLayout={
        0x010100d4, 0x0101048f, 0x01010540, 0x7f040143,
        0x7f04014c, 0x7f040229
    };
    public static final int[] AppBarLayoutStates={
        0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304
    };
    public static final int[] AppBarLayout_Layout={
        0x7f040224, 0x7f040225
    };
    public static final int[] AppCompatImageView={
        0x01010119, 0x7f0402f5, 0x7f040368, 0x7f040369
    };
    public static final int[] AppCompatSeekBar={
        0x01010142, 0x7f040365, 0x7f040366, 0x7f040367
    };
    public static final int[] AppCompatTextHelper={
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
        0x01010170, 0x01010392, 0x01010393
    };
    public static final int[] AppCompatTextView={
        0x01010034, 0x7f040059, 0x7f04005a, 0x7f04005b,
        0x7f04005c, 0x7f04005d, 0x7f040133, 0x7f040134,
        0x7f040135, 0x7f040136, 0x7f040138, 0x7f040139,
        0x7f04013a, 0x7f04013b, 0x7f040160, 0x7f040178,
        0x7f040181, 0x7f0401c8, 0x7f04022b, 0x7f040336,
        0x7f040356
    };
    public static final int[] AppCompatTheme={
        0x01010057, 0x010100ae, 0x7f04001a, 0x7f04001b,
        0x7f04001c, 0x7f04001d, 0x7f04001e, 0x7f04001f,
        0x7f040020, 0x7f040021, 0x7f040022, 0x7f040023,
        0x7f040024, 0x7f040025, 0x7f040026, 0x7f040029,
        0x7f04002a, 0x7f04002b, 0x7f04002c, 0x7f04002d,
        0x7f04002e, 0x7f04002f, 0x7f040030, 0x7f040031,
        0x7f040032, 0x7f040033, 0x7f040034, 0x7f040035,
        0x7f040036, 0x7f040037, 0x7f040038, 0x7f040039,
        0x7f04003b, 0x7f04003c, 0x7f040040, 0x7f040041,
        0x7f040042, 0x7f040043, 0x7f040044, 0x7f040058,
        0x7f04007a, 0x7f040089, 0x7f04008a, 0x7f04008b,
        0x7f04008c, 0x7f04008d, 0x7f040093, 0x7f040094,
        0x7f0400b0, 0x7f0400b5, 0x7f0400de, 0x7f0400df,
        0x7f0400e0, 0x7f0400e1, 0x7f0400e2, 0x7f0400e3,
        0x7f0400e4, 0x7f0400e5, 0x7f0400e6, 0x7f0400e9,
        0x7f040104, 0x7f040123, 0x7f040124, 0x7f040125,
        0x7f04012b, 0x7f04012d, 0x7f04013d, 0x7f04013e,
        0x7f040140, 0x7f040141, 0x7f040142, 0x7f040196,
        0x7f0401a6, 0x7f04022d, 0x7f04022e, 0x7f04022f,
        0x7f040230, 0x7f040233, 0x7f040234, 0x7f040235,
        0x7f040236, 0x7f040237, 0x7f040238, 0x7f040239,
        0x7f04023a, 0x7f04023b, 0x7f040281, 0x7f040282,
        0x7f040283, 0x7f040297, 0x7f040299, 0x7f0402b2,
        0x7f0402b3, 0x7f0402b4, 0x7f0402b5, 0x7f0402d3,
        0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f0402ec,
        0x7f0402ed, 0x7f040315, 0x7f040341, 0x7f040342,
        0x7f040343, 0x7f040344, 0x7f040346, 0x7f040347,
        0x7f040348, 0x7f040349, 0x7f040351, 0x7f040352,
        0x7f040376, 0x7f040377, 0x7f040378, 0x7f040379,
        0x7f040397, 0x7f0403a5, 0x7f0403a6, 0x7f0403a7,
        0x7f0403a8, 0x7f0403a9, 0x7f0403aa, 0x7f0403ab,
        0x7f0403ac, 0x7f0403ad, 0x7f0403ae
    };
    public static final int[] BarcodeScannerView={
        0x7f040070, 0x7f040071, 0x7f040072, 0x7f040075,
        0x7f040106, 0x7f04015f, 0x7f0401c6, 0x7f0401c7,
        0x7f040241, 0x7f0402c7, 0x7f0402d9, 0x7f0402f4
    };
    public static final int[] BottomAppBar={
        0x7f040063, 0x7f040154, 0x7f040155, 0x7f040156,
        0x7f040157, 0x7f040192
    };
    public static final int[] BottomNavigationView={
        0x7f040143, 0x7f0401b5, 0x7f0401b7, 0x7f0401b9,
        0x7f0401ba, 0x7f0401be, 0x7f0401bf, 0x7f0401c0,
        0x7f0401c5, 0x7f04024d
    };
    public static final int[] BottomSheetBehavior_Layout={
        0x7f04006a, 0x7f04006b, 0x7f04006d, 0x7f04006e
    };
    public static final int[] ButtonBarLayout={
        0x7f040048
    };
    public static final int[] Capability={
        0x7f0402b1, 0x7f0402d8
    };
    public static final int[] CardView={
        0x0101013f, 0x01010140, 0x7f04009e, 0x7f04009f,
        0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3,
        0x7f0400fd, 0x7f0400fe, 0x7f0400ff, 0x7f040100,
        0x7f040101
    };
    public static final int[] Carousel={
        0x7f0400a5, 0x7f0400a6, 0x7f0400a7, 0x7f0400a8,
        0x7f0400a9, 0x7f0400aa, 0x7f0400ab, 0x7f0400ac,
        0x7f0400ad, 0x7f0400ae
    };
    public static final int[] CheckableCardView={
        0x7f040027, 0x7f04003a, 0x7f04003e
    };
    public static final int[] Chip={
        0x01010034, 0x010100ab, 0x0101011f, 0x0101014f,
        0x010101e5, 0x7f0400b2, 0x7f0400b3, 0x7f0400b4,
        0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400ba,
        0x7f0400bb, 0x7f0400bc, 0x7f0400bd, 0x7f0400be,
        0x7f0400bf, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6,
        0x7f0400d1, 0x7f0400d2, 0x7f0400d3, 0x7f0400d4,
        0x7f0400d5, 0x7f0400d6, 0x7f0400d7, 0x7f040190,
        0x7f04019a, 0x7f04019e, 0x7f0402c1, 0x7f0402df,
        0x7f040353, 0x7f04035b
    };
    public static final int[] ChipGroup={
        0x7f0400b1, 0x7f0400c0, 0x7f0400c1, 0x7f0400c2,
        0x7f0402e4, 0x7f0402e5
    };
    public static final int[] CircleLayout={
        0x7f04004d, 0x7f04004e, 0x7f04012e, 0x7f0401b0,
        0x7f0401b1, 0x7f0401d2, 0x7f0402e7
    };
    public static final int[] CollapsingToolbarLayout={
        0x7f0400db, 0x7f0400dc, 0x7f040102, 0x7f04014d,
        0x7f04014e, 0x7f04014f, 0x7f040150, 0x7f040151,
        0x7f040152, 0x7f040153, 0x7f0402ce, 0x7f0402d0,
        0x7f040307, 0x7f04036a, 0x7f04036b, 0x7f040375
    };
    public static final int[] CollapsingToolbarLayout_Layout={
        0x7f0401d7, 0x7f0401d8
    };
    public static final int[] ColorStateListItem={
        0x010101a5, 0x0101031f, 0x01010647, 0x7f040049,
        0x7f0401c4
    };
    public static final int[] CompanyGridCard={
        0x7f0400ed
    };
    public static final int[] CompoundButton={
        0x01010107, 0x7f04008e, 0x7f040095, 0x7f040096
    };
    public static final int[] Constraint={
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x0101031f, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325,
        0x01010326, 0x01010327, 0x01010328, 0x010103b5,
        0x010103b6, 0x010103fa, 0x01010440, 0x7f04004f,
        0x7f040050, 0x7f040066, 0x7f040067, 0x7f040068,
        0x7f0400af, 0x7f0400f2, 0x7f0400f3, 0x7f040132,
        0x7f040164, 0x7f040165, 0x7f040166, 0x7f040167,
        0x7f040168, 0x7f040169, 0x7f04016a, 0x7f04016b,
        0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f,
        0x7f040170, 0x7f040172, 0x7f040173, 0x7f040174,
        0x7f040175, 0x7f040176, 0x7f0401dc, 0x7f0401dd,
        0x7f0401de, 0x7f0401df, 0x7f0401e0, 0x7f0401e1,
        0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5,
        0x7f0401e6, 0x7f0401e7, 0x7f0401e8, 0x7f0401e9,
        0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed,
        0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1,
        0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5,
        0x7f0401f6, 0x7f0401f7, 0x7f0401f8, 0x7f0401f9,
        0x7f0401fa, 0x7f0401fb, 0x7f0401fc, 0x7f0401fd,
        0x7f0401fe, 0x7f0401ff, 0x7f040200, 0x7f040201,
        0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205,
        0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209,
        0x7f04020b, 0x7f04020c, 0x7f040210, 0x7f040211,
        0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215,
        0x7f040216, 0x7f04021a, 0x7f040227, 0x7f040262,
        0x7f040263, 0x7f040289, 0x7f040290, 0x7f040292,
        0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f040381,
        0x7f040383, 0x7f040385, 0x7f04039c
    };
    public static final int[] ConstraintLayout_Layout={
        0x010100c4, 0x010100d5, 0x010100d6, 0x010100d7,
        0x010100d8, 0x010100d9, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f6, 0x010100f7, 0x010100f8,
        0x010100f9, 0x010100fa, 0x0101011f, 0x01010120,
        0x0101013f, 0x01010140, 0x010103b3, 0x010103b4,
        0x010103b5, 0x010103b6, 0x01010440, 0x0101053b,
        0x0101053c, 0x7f040066, 0x7f040067, 0x7f040068,
        0x7f0400af, 0x7f0400ca, 0x7f0400cb, 0x7f0400cc,
        0x7f0400cd, 0x7f0400ce, 0x7f0400ef, 0x7f0400f2,
        0x7f0400f3, 0x7f040164, 0x7f040165, 0x7f040166,
        0x7f040167, 0x7f040168, 0x7f040169, 0x7f04016a,
        0x7f04016b, 0x7f04016c, 0x7f04016d, 0x7f04016e,
        0x7f04016f, 0x7f040170, 0x7f040172, 0x7f040173,
        0x7f040174, 0x7f040175, 0x7f040176, 0x7f0401cf,
        0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f0401df,
        0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3,
        0x7f0401e4, 0x7f0401e5, 0x7f0401e6, 0x7f0401e7,
        0x7f0401e8, 0x7f0401e9, 0x7f0401ea, 0x7f0401eb,
        0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef,
        0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3,
        0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7,
        0x7f0401f8, 0x7f0401f9, 0x7f0401fa, 0x7f0401fb,
        0x7f0401fc, 0x7f0401fd, 0x7f0401fe, 0x7f0401ff,
        0x7f040200, 0x7f040201, 0x7f040202, 0x7f040203,
        0x7f040204, 0x7f040205, 0x7f040206, 0x7f040207,
        0x7f040208, 0x7f040209, 0x7f04020b, 0x7f04020c,
        0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213,
        0x7f040214, 0x7f040215, 0x7f040216, 0x7f04021a,
        0x7f04021f, 0x7f040227
    };
    public static final int[] ConstraintLayout_ReactiveGuide={
        0x7f0402b6, 0x7f0402b7, 0x7f0402b8, 0x7f0402b9
    };
    public static final int[] ConstraintLayout_placeholder={
        0x7f0400f5, 0x7f040291
    };
    public static final int[] ConstraintOverride={
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x0101031f, 0x01010320, 0x01010321,
        0x01010322, 0x01010323, 0x01010324, 0x01010325,
        0x01010326, 0x01010327, 0x01010328, 0x010103b5,
        0x010103b6, 0x010103fa, 0x01010440, 0x7f04004f,
        0x7f040050, 0x7f040066, 0x7f040067, 0x7f040068,
        0x7f0400af, 0x7f0400f2, 0x7f040132, 0x7f040164,
        0x7f040165, 0x7f040166, 0x7f040167, 0x7f040168,
        0x7f040169, 0x7f04016a, 0x7f04016b, 0x7f04016c,
        0x7f04016d, 0x7f04016e, 0x7f04016f, 0x7f040170,
        0x7f040172, 0x7f040173, 0x7f040174, 0x7f040175,
        0x7f040176, 0x7f0401dc, 0x7f0401dd, 0x7f0401de,
        0x7f0401e2, 0x7f0401e6, 0x7f0401e7, 0x7f0401e8,
        0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee,
        0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2,
        0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6,
        0x7f0401f9, 0x7f0401fe, 0x7f0401ff, 0x7f040202,
        0x7f040203, 0x7f040204, 0x7f040205, 0x7f040206,
        0x7f040207, 0x7f040208, 0x7f040209, 0x7f04020b,
        0x7f04020c, 0x7f040210, 0x7f040211, 0x7f040212,
        0x7f040213, 0x7f040214, 0x7f040215, 0x7f040216,
        0x7f04021a, 0x7f040227, 0x7f040262, 0x7f040263,
        0x7f040264, 0x7f040289, 0x7f040290, 0x7f040292,
        0x7f0402ac, 0x7f0402ad, 0x7f0402ae, 0x7f040381,
        0x7f040383, 0x7f040385, 0x7f04039c
    };
    public static final int[] ConstraintSet={
        0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4,
        0x010100f5, 0x010100f7, 0x010100f8, 0x010100f9,
        0x010100fa, 0x0101011f, 0x01010120, 0x0101013f,
        0x01010140, 0x010101b5, 0x010101b6, 0x0101031f,
        0x01010320, 0x01010321, 0x01010322, 0x01010323,
        0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103b5, 0x010103b6, 0x010103fa,
        0x01010440, 0x7f04004f, 0x7f040050, 0x7f040066,
        0x7f040067, 0x7f040068, 0x7f0400af, 0x7f0400ee,
        0x7f0400f2, 0x7f0400f3, 0x7f040121, 0x7f040132,
        0x7f040164, 0x7f040165, 0x7f040166, 0x7f040167,
        0x7f040168, 0x7f040169, 0x7f04016a, 0x7f04016b,
        0x7f04016c, 0x7f04016d, 0x7f04016e, 0x7f04016f,
        0x7f040170, 0x7f040172, 0x7f040173, 0x7f040174,
        0x7f040175, 0x7f040176, 0x7f0401dc, 0x7f0401dd,
        0x7f0401de, 0x7f0401df, 0x7f0401e0, 0x7f0401e1,
        0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5,
        0x7f0401e6, 0x7f0401e7, 0x7f0401e8, 0x7f0401e9,
        0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed,
        0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2,
        0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6,
        0x7f0401f7, 0x7f0401f8, 0x7f0401f9, 0x7f0401fa,
        0x7f0401fb, 0x7f0401fc, 0x7f0401fd, 0x7f0401fe,
        0x7f0401ff, 0x7f040200, 0x7f040201, 0x7f040202,
        0x7f040203, 0x7f040204, 0x7f040206, 0x7f040207,
        0x7f040208, 0x7f040209, 0x7f04020b, 0x7f04020c,
        0x7f040210, 0x7f040211, 0x7f040212, 0x7f040213,
        0x7f040214, 0x7f040215, 0x7f040216, 0x7f04021a,
        0x7f040227, 0x7f040262, 0x7f040263, 0x7f040289,
        0x7f040290, 0x7f040292, 0x7f0402ae, 0x7f040383,
        0x7f040385
    };
    public static final int[] CoordinatorLayout={
        0x7f0401c3, 0x7f040305
    };
    public static final int[] CoordinatorLayout_Layout={
        0x010100b3, 0x7f0401d4, 0x7f0401d5, 0x7f0401d6,
        0x7f04020a, 0x7f040218, 0x7f040219
    };
    public static final int[] CustomAttribute={
        0x7f040056, 0x7f04010f, 0x7f040110, 0x7f040111,
        0x7f040112, 0x7f040113, 0x7f040114, 0x7f040116,
        0x7f040117, 0x7f040118, 0x7f04024e
    };
    public static final int[] DesignTheme={
        0x7f04007d, 0x7f04007e
    };
    public static final int[] DialogFragmentNavigator={
        0x01010003
    };
    public static final int[] DrawerArrowToggle={
        0x7f040054, 0x7f040055, 0x7f040065, 0x7f0400dd,
        0x7f040137, 0x7f040186, 0x7f0402eb, 0x7f040361
    };
    public static final int[] FlexboxLayout={
        0x7f040045, 0x7f040046, 0x7f040128, 0x7f040129,
        0x7f04012a, 0x7f040161, 0x7f040162, 0x7f0401c1,
        0x7f040249, 0x7f0402db, 0x7f0402dc, 0x7f0402dd
    };
    public static final int[] FlexboxLayout_Layout={
        0x7f0401d3, 0x7f04020d, 0x7f04020e, 0x7f04020f,
        0x7f04021b, 0x7f04021c, 0x7f04021d, 0x7f04021e,
        0x7f040220, 0x7f040226
    };
    public static final int[] FloatingActionButton={
        0x7f040063, 0x7f040064, 0x7f040075, 0x7f040143,
        0x7f040158, 0x7f040159, 0x7f040190, 0x7f040198,
        0x7f040248, 0x7f04029b, 0x7f0402c1, 0x7f0402df,
        0x7f040394
    };
    public static final int[] FloatingActionButton_Behavior_Layout={
        0x7f040069
    };
    public static final int[] FlowLayout={
        0x7f0401bc, 0x7f04022c
    };
    public static final int[] FontFamily={
        0x7f040179, 0x7f04017a, 0x7f04017b, 0x7f04017c,
        0x7f04017d, 0x7f04017e, 0x7f04017f
    };
    public static final int[] FontFamilyFont={
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
        0x01010570, 0x7f040177, 0x7f040180, 0x7f040181,
        0x7f040182, 0x7f040389
    };
    public static final int[] ForegroundLinearLayout={
        0x01010109, 0x01010200, 0x7f040184
    };
    public static final int[] Fragment={
        0x01010003, 0x010100d0, 0x010100d1
    };
    public static final int[] FragmentContainerView={
        0x01010003, 0x010100d1
    };
    public static final int[] FragmentNavigator={
        0x01010003
    };
    public static final int[] GradientColor={
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
        0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] GradientColorItem={
        0x010101a5, 0x01010514
    };
    public static final int[] GridLayout={
        0x7f040047, 0x7f0400ea, 0x7f0400eb, 0x7f040279,
        0x7f0402c8, 0x7f0402c9, 0x7f040395
    };
    public static final int[] GridLayout_Layout={
        0x010100f4, 0x010100f5, 0x010100f6, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x7f0401d9,
        0x7f0401da, 0x7f0401db, 0x7f040217, 0x7f040221,
        0x7f040222, 0x7f040223
    };
    public static final int[] ImageFilterView={
        0x7f04004b, 0x7f04006f, 0x7f040088, 0x7f040103,
        0x7f04010c, 0x7f0401a7, 0x7f0401a8, 0x7f0401a9,
        0x7f0401aa, 0x7f04027c, 0x7f0402c4, 0x7f0402c5,
        0x7f0402ca, 0x7f04039e
    };
    public static final int[] KeyAttribute={
        0x0101031f, 0x01010320, 0x01010321, 0x01010322,
        0x01010323, 0x01010324, 0x01010325, 0x01010326,
        0x01010327, 0x01010328, 0x010103fa, 0x01010440,
        0x7f04010e, 0x7f040185, 0x7f040262, 0x7f040264,
        0x7f040381, 0x7f040383, 0x7f040385
    };
    public static final int[] KeyCycle={
        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f04010e, 0x7f040185,
        0x7f040262, 0x7f040264, 0x7f040383, 0x7f040385,
        0x7f0403a0, 0x7f0403a1, 0x7f0403a2, 0x7f0403a3,
        0x7f0403a4
    };
    public static final int[] KeyFrame=new int[0];
    public static final int[] KeyFramesAcceleration=new int[0];
    public static final int[] KeyFramesVelocity=new int[0];
    public static final int[] KeyPosition={
        0x7f04010e, 0x7f040132, 0x7f040185, 0x7f0401c2,
        0x7f040264, 0x7f040289, 0x7f04028b, 0x7f04028c,
        0x7f04028d, 0x7f04028e, 0x7f0402e6, 0x7f040383
    };
    public static final int[] KeyTimeCycle={
        0x0101031f, 0x01010322, 0x01010323, 0x01010324,
        0x01010325, 0x01010326, 0x01010327, 0x01010328,
        0x010103fa, 0x01010440, 0x7f04010e, 0x7f040185,
        0x7f040262, 0x7f040264, 0x7f040383, 0x7f040385,
        0x7f04039f, 0x7f0403a0, 0x7f0403a1, 0x7f0403a2,
        0x7f0403a3
    };
    public static final int[] KeyTrigger={
        0x7f040185, 0x7f040264, 0x7f040265, 0x7f040266,
        0x7f040272, 0x7f040274, 0x7f040275, 0x7f040386,
        0x7f040387, 0x7f040388, 0x7f040399, 0x7f04039a,
        0x7f04039b
    };
    public static final int[] Layout={
        0x010100c4, 0x010100f4, 0x010100f5, 0x010100f7,
        0x010100f8, 0x010100f9, 0x010100fa, 0x010103b5,
        0x010103b6, 0x7f040066, 0x7f040067, 0x7f040068,
        0x7f0400af, 0x7f0400f2, 0x7f0400f3, 0x7f0401dc,
        0x7f0401dd, 0x7f0401de, 0x7f0401df, 0x7f0401e0,
        0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4,
        0x7f0401e5, 0x7f0401e6, 0x7f0401e7, 0x7f0401e8,
        0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec,
        0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0,
        0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4,
        0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8,
        0x7f0401f9, 0x7f0401fa, 0x7f0401fb, 0x7f0401fc,
        0x7f0401fd, 0x7f0401ff, 0x7f040200, 0x7f040201,
        0x7f040202, 0x7f040203, 0x7f040204, 0x7f040205,
        0x7f040206, 0x7f040207, 0x7f040208, 0x7f040209,
        0x7f04020b, 0x7f04020c, 0x7f040210, 0x7f040211,
        0x7f040212, 0x7f040213, 0x7f040214, 0x7f040215,
        0x7f040216, 0x7f04021a, 0x7f040227, 0x7f040247,
        0x7f04024b, 0x7f04024f, 0x7f040250
    };
    public static final int[] LinearLayoutCompat={
        0x010100af, 0x010100c4, 0x01010126, 0x01010127,
        0x01010128, 0x7f040127, 0x7f04012c, 0x7f04024c,
        0x7f0402de
    };
    public static final int[] LinearLayoutCompat_Layout={
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };
    public static final int[] ListPopupWindow={
        0x010102ac, 0x010102ad
    };
    public static final int[] LoadingDots={
        0x7f040000, 0x7f040001, 0x7f040002, 0x7f040003,
        0x7f040004, 0x7f040005, 0x7f040006, 0x7f040007,
        0x7f040008
    };
    public static final int[] LoadingImageView={
        0x7f0400c8, 0x7f0401a4, 0x7f0401a5
    };
    public static final int[] MapAttrs={
        0x7f04004c, 0x7f040060, 0x7f040097, 0x7f040098,
        0x7f040099, 0x7f04009a, 0x7f04009b, 0x7f04009c,
        0x7f04009d, 0x7f0401c9, 0x7f0401ca, 0x7f0401cb,
        0x7f0401cc, 0x7f04023c, 0x7f04023f, 0x7f040240,
        0x7f04038a, 0x7f04038b, 0x7f04038c, 0x7f04038d,
        0x7f04038e, 0x7f04038f, 0x7f040390, 0x7f040391,
        0x7f040396, 0x7f0403af
    };
    public static final int[] MaterialButton={
        0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba,
        0x7f040063, 0x7f040064, 0x7f040106, 0x7f040199,
        0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019f,
        0x7f0401a0, 0x7f0402c1, 0x7f040308, 0x7f040309
    };
    public static final int[] MaterialCardView={
        0x7f040308, 0x7f040309
    };
    public static final int[] MaterialComponentsTheme={
        0x7f04007d, 0x7f04007e, 0x7f0400b9, 0x7f0400c3,
        0x7f0400c7, 0x7f0400de, 0x7f0400df, 0x7f0400e5,
        0x7f0400e6, 0x7f0400e8, 0x7f040142, 0x7f040163,
        0x7f040242, 0x7f040243, 0x7f04026d, 0x7f0402cf,
        0x7f0402e8, 0x7f04032d, 0x7f040337, 0x7f040338,
        0x7f040339, 0x7f04033a, 0x7f04033b, 0x7f04033c,
        0x7f04033d, 0x7f04033e, 0x7f04033f, 0x7f040340,
        0x7f040345, 0x7f04034a, 0x7f04034b, 0x7f040355
    };
    public static final int[] MenuGroup={
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
        0x010101df, 0x010101e0
    };
    public static final int[] MenuItem={
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
        0x01010194, 0x010101de, 0x010101df, 0x010101e1,
        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
        0x0101026f, 0x7f040028, 0x7f04003d, 0x7f04003f,
        0x7f04004a, 0x7f0400f6, 0x7f04019f, 0x7f0401a0,
        0x7f040271, 0x7f0402da, 0x7f04037a
    };
    public static final int[] MenuView={
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
        0x0101012f, 0x01010130, 0x01010131, 0x7f04029a,
        0x7f04030c
    };
    public static final int[] MockView={
        0x7f040251, 0x7f040252, 0x7f040253, 0x7f040254,
        0x7f040255, 0x7f040256
    };
    public static final int[] Motion={
        0x7f04004f, 0x7f040050, 0x7f040132, 0x7f040261,
        0x7f040263, 0x7f040289, 0x7f0402ac, 0x7f0402ad,
        0x7f0402ae, 0x7f040383
    };
    public static final int[] MotionEffect={
        0x7f040258, 0x7f040259, 0x7f04025a, 0x7f04025b,
        0x7f04025c, 0x7f04025d, 0x7f04025e, 0x7f04025f
    };
    public static final int[] MotionHelper={
        0x7f040273, 0x7f040276
    };
    public static final int[] MotionLabel={
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x010100af, 0x0101014f, 0x01010164, 0x010103ac,
        0x01010535, 0x7f040073, 0x7f040074, 0x7f0402cb,
        0x7f04034c, 0x7f04034d, 0x7f04034e, 0x7f04034f,
        0x7f040350, 0x7f040357, 0x7f040358, 0x7f040359,
        0x7f04035a, 0x7f04035c, 0x7f04035d, 0x7f04035e,
        0x7f04035f
    };
    public static final int[] MotionLayout={
        0x7f040051, 0x7f04010d, 0x7f0401cf, 0x7f040257,
        0x7f040262, 0x7f0402e0
    };
    public static final int[] MotionScene={
        0x7f04011b, 0x7f0401d0
    };
    public static final int[] MotionTelltales={
        0x7f040333, 0x7f040334, 0x7f040335
    };
    public static final int[] NavAction={
        0x010100d0, 0x7f040122, 0x7f040147, 0x7f04014a,
        0x7f0401cd, 0x7f040293, 0x7f040294, 0x7f040295,
        0x7f040296
    };
    public static final int[] NavArgument={
        0x01010003, 0x010101ed, 0x7f040053, 0x7f040270
    };
    public static final int[] NavDeepLink={
        0x010104ee, 0x7f040393
    };
    public static final int[] NavGraphNavigator={
        0x7f0402fe
    };
    public static final int[] NavHost={
        0x7f040269
    };
    public static final int[] NavHostFragment={
        0x7f04011c
    };
    public static final int[] NavInclude={
        0x7f040188
    };
    public static final int[] NavigationView={
        0x010100d4, 0x010100dd, 0x0101011f, 0x7f040143,
        0x7f040189, 0x7f0401b5, 0x7f0401b6, 0x7f0401b8,
        0x7f0401ba, 0x7f0401bd, 0x7f0401c0, 0x7f04024d
    };
    public static final int[] Navigator={
        0x01010001, 0x010100d0
    };
    public static final int[] OnClick={
        0x7f0400d0, 0x7f040331
    };
    public static final int[] OnSwipe={
        0x7f040057, 0x7f04012f, 0x7f040130, 0x7f040131,
        0x7f04022a, 0x7f040244, 0x7f04024a, 0x7f040267,
        0x7f04026e, 0x7f040278, 0x7f0402c3, 0x7f0402ef,
        0x7f0402f0, 0x7f0402f1, 0x7f0402f2, 0x7f0402f3,
        0x7f04037b, 0x7f04037c, 0x7f04037d
    };
    public static final int[] OtpView={
        0x01010130, 0x01010152, 0x0101038c, 0x7f040009,
        0x7f04000a, 0x7f04000b, 0x7f04000c, 0x7f04000d,
        0x7f04000e, 0x7f04000f, 0x7f040010, 0x7f040011,
        0x7f040012, 0x7f040013, 0x7f040014, 0x7f040015,
        0x7f040016
    };
    public static final int[] OtpViewTheme={
        0x7f04027a
    };
    public static final int[] PagerSlidingTabStrip={
        0x7f04029e, 0x7f04029f, 0x7f0402a0, 0x7f0402a1,
        0x7f0402a2, 0x7f0402a3, 0x7f0402a4, 0x7f0402a5,
        0x7f0402a6, 0x7f0402a7, 0x7f0402a8, 0x7f0402a9,
        0x7f0402aa, 0x7f0402ab
    };
    public static final int[] PopupWindow={
        0x01010176, 0x010102c9, 0x7f04027b
    };
    public static final int[] PopupWindowBackgroundState={
        0x7f040300
    };
    public static final int[] PreviewView={
        0x7f0401ab, 0x7f0402cc
    };
    public static final int[] PropertySet={
        0x010100dc, 0x0101031f, 0x7f0401fe, 0x7f040262,
        0x7f04039c
    };
    public static final int[] RecycleListView={
        0x7f04027d, 0x7f040280
    };
    public static final int[] RecyclerView={
        0x010100c4, 0x010100eb, 0x010100f1, 0x7f04015a,
        0x7f04015b, 0x7f04015c, 0x7f04015d, 0x7f04015e,
        0x7f0401d1, 0x7f0402bf, 0x7f0402ea, 0x7f0402fc
    };
    public static final int[] RipplePulseLayout={
        0x7f04013f, 0x7f040144, 0x7f0402c1, 0x7f0402c2,
        0x7f0402ff, 0x7f040309
    };
    public static final int[] RoundedImageView={
        0x0101011d, 0x7f040076, 0x7f040077, 0x7f040078,
        0x7f040079, 0x7f040107, 0x7f0401b4, 0x7f0402c6
    };
    public static final int[] ScrimInsetsFrameLayout={
        0x7f0401b2
    };
    public static final int[] ScrollingViewBehavior_Layout={
        0x7f04006c
    };
    public static final int[] SearchView={
        0x010100da, 0x0101011f, 0x01010220, 0x01010264,
        0x7f0400d1, 0x7f0400ec, 0x7f04011d, 0x7f040187,
        0x7f0401a1, 0x7f0401ce, 0x7f0402af, 0x7f0402b0,
        0x7f0402d1, 0x7f0402d2, 0x7f04030d, 0x7f040312,
        0x7f04039d
    };
    public static final int[] SettingItemView={
        0x7f04018a, 0x7f04018b, 0x7f0401ad, 0x7f0401ae,
        0x7f040228, 0x7f0402c0, 0x7f04030a, 0x7f04030b
    };
    public static final int[] SettingSwitchView={
        0x7f0402f6, 0x7f0402f7, 0x7f0402f8, 0x7f0402f9,
        0x7f0402fa, 0x7f0402fb
    };
    public static final int[] SignInButton={
        0x7f040092, 0x7f0400e7, 0x7f0402cd
    };
    public static final int[] Snackbar={
        0x7f0402e8, 0x7f0402e9
    };
    public static final int[] SnackbarLayout={
        0x0101011f, 0x7f040143, 0x7f040245
    };
    public static final int[] Spinner={
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
        0x7f040298
    };
    public static final int[] State={
        0x010100d0, 0x7f0400f4
    };
    public static final int[] StateListDrawable={
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };
    public static final int[] StateListDrawableItem={
        0x01010199
    };
    public static final int[] StateSet={
        0x7f04011e
    };
    public static final int[] StatusBarInsetLayout={
        0x7f040305, 0x7f040306
    };
    public static final int[] SwitchCompat={
        0x01010124, 0x01010125, 0x01010142, 0x7f0402e1,
        0x7f0402ee, 0x7f040313, 0x7f040314, 0x7f040316,
        0x7f040362, 0x7f040363, 0x7f040364, 0x7f04037e,
        0x7f04037f, 0x7f040380
    };
    public static final int[] TabItem={
        0x01010002, 0x010100f2, 0x0101014f
    };
    public static final int[] TabLayout={
        0x7f040317, 0x7f040318, 0x7f040319, 0x7f04031a,
        0x7f04031b, 0x7f04031c, 0x7f04031d, 0x7f04031e,
        0x7f04031f, 0x7f040320, 0x7f040321, 0x7f040322,
        0x7f040323, 0x7f040324, 0x7f040325, 0x7f040326,
        0x7f040327, 0x7f040328, 0x7f040329, 0x7f04032a,
        0x7f04032b, 0x7f04032c, 0x7f04032e, 0x7f04032f,
        0x7f040330
    };
    public static final int[] TextAppearance={
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x01010585,
        0x7f040178, 0x7f040181, 0x7f040336, 0x7f040356
    };
    public static final int[] TextEffects={
        0x01010095, 0x01010096, 0x01010097, 0x0101014f,
        0x01010161, 0x01010162, 0x01010163, 0x01010164,
        0x010103ac, 0x7f040073, 0x7f040074, 0x7f040354,
        0x7f040357, 0x7f040358
    };
    public static final int[] TextInputLayout={
        0x0101009a, 0x01010150, 0x7f04007f, 0x7f040080,
        0x7f040081, 0x7f040082, 0x7f040083, 0x7f040084,
        0x7f040085, 0x7f040086, 0x7f040087, 0x7f040108,
        0x7f040109, 0x7f04010a, 0x7f04010b, 0x7f040148,
        0x7f040149, 0x7f04018d, 0x7f04018e, 0x7f04018f,
        0x7f040193, 0x7f040194, 0x7f040195, 0x7f040284,
        0x7f040285, 0x7f040286, 0x7f040287, 0x7f040288
    };
    public static final int[] ThemeEnforcement={
        0x01010034, 0x7f040145, 0x7f040146
    };
    public static final int[] Toolbar={
        0x010100af, 0x01010140, 0x7f04008f, 0x7f0400d9,
        0x7f0400da, 0x7f0400f7, 0x7f0400f8, 0x7f0400f9,
        0x7f0400fa, 0x7f0400fb, 0x7f0400fc, 0x7f04023d,
        0x7f04023e, 0x7f040246, 0x7f04024d, 0x7f04026a,
        0x7f04026b, 0x7f040298, 0x7f04030e, 0x7f04030f,
        0x7f040310, 0x7f04036a, 0x7f04036c, 0x7f04036d,
        0x7f04036e, 0x7f04036f, 0x7f040370, 0x7f040371,
        0x7f040372, 0x7f040373
    };
    public static final int[] Transform={
        0x01010320, 0x01010321, 0x01010322, 0x01010323,
        0x01010324, 0x01010325, 0x01010326, 0x01010327,
        0x01010328, 0x010103fa, 0x01010440, 0x7f040381
    };
    public static final int[] Transition={
        0x010100d0, 0x7f04005e, 0x7f0400f0, 0x7f0400f1,
        0x7f04013f, 0x7f0401d0, 0x7f040260, 0x7f040289,
        0x7f0402fd, 0x7f040382, 0x7f040384
    };
    public static final int[] Variant={
        0x7f0400f4, 0x7f0402bb, 0x7f0402bc, 0x7f0402bd,
        0x7f0402be
    };
    public static final int[] View={
        0x01010000, 0x010100da, 0x7f04027e, 0x7f04027f,
        0x7f040360
    };
    public static final int[] ViewBackgroundHelper={
        0x010100d4, 0x7f040063, 0x7f040064
    };
    public static final int[] ViewPager2={
        0x010100c4
    };
    public static final int[] ViewStubCompat={
        0x010100d0, 0x010100f2, 0x010100f3
    };
    public static final int[] ViewTransition={
        0x010100d0, 0x7f040017, 0x7f040018, 0x7f0400cf,
        0x7f04013f, 0x7f0401a2, 0x7f0401a3, 0x7f040260,
        0x7f040264, 0x7f040277, 0x7f040289, 0x7f0402d7,
        0x7f040382, 0x7f040392, 0x7f040398
    };
    public static final int[] include={
        0x7f0400ef
    };
  }
}
