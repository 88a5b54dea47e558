package cn.com.veldevo;

public final class R {
    public static final class style {
        public static final int DialogWindowTitle = 0x7f080026;
        public static final int about_us_item_style = 0x7f080007;
        public static final int absTheme = 0x7f080012;
        public static final int actionBar_transparent = 0x7f080013;
        public static final int base_item_style = 0x7f080009;
        public static final int home_tab_text_style = 0x7f080015;
        public static final int horizontal_gray_divider = 0x7f080025;
        public static final int item_style = 0x7f080008;
        public static final int item_line_margin_10 = 0x7f08000a;
        public static final int stock_info_bottom_rl = 0x7f080020;
        public static final int stock_info_bottom_bt_optional = 0x7f080024;
        public static final int stock_info_bottom_bt_parent = 0x7f080021;
        public static final int user_potrait = 0x7f080010;
        public static final int my_btn = 0x7f08002a;
        public static final int AppBaseTheme = 0x7f080001;
        public static final int AppTheme = 0x7f080002;
        public static final int ActivityTheme = 0x7f080003;
        public static final int welcomTheme = 0x7f080004;
        public static final int activityThemeNoTitle = 0x7f08002c;
        public static final int item_line = 0x7f08000b;
        public static final int fragment_text = 0x7f08000d;
        public static final int AnimationFade = 0x7f08002b;
        public static final int btn_login_register = 0x7f08000c;
        public static final int dialog_btn = 0x7f080029;
        public static final int dialog_tran = 0x7f080027;
        public static final int dialog_untran = 0x7f080028;
        public static final int emojiDialog = 0x7f080000;
        public static final int input_login_register = 0x7f080005;
        public static final int list_item_user_potrait = 0x7f080011;
        public static final int loginwindow_theme = 0x7f080016;
        public static final int loginwindow_tv_style = 0x7f080017;
        public static final int message_dialog = 0x7f08000e;
        public static final int setting_item_style = 0x7f080006;
        public static final int stock_info_bottom_bt_comments = 0x7f080022;
        public static final int stock_info_bottom_bt_tread = 0x7f080023;
        public static final int stock_info_head_bottom_rl = 0x7f08001d;
        public static final int stock_info_head_bottom_tv = 0x7f08001e;
        public static final int stock_info_head_bottom_val = 0x7f08001f;
        public static final int stock_info_head_conter_parent = 0x7f08001b;
        public static final int stock_info_head_conter_rl_parent = 0x7f08001a;
        public static final int stock_info_head_conter_val = 0x7f08001c;
        public static final int stock_info_head_top_pic = 0x7f080018;
        public static final int stock_info_head_top_zd = 0x7f080019;
        public static final int super_dialog = 0x7f08000f;
        public static final int translucentActionBar = 0x7f080014;
    }


    public static final class styleable {
        public static final int[] AbsListView = {
            0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
            0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088,
            0x7f010089, 0x7f01008a, 0x7f01008b
        };
        public static final int[] CircleImageView = {
            0x7f01000f, 0x7f010010
        };
        public static final int[] DragSortListView = {
            0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
            0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
            0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
            0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d,
            0x7f01002e, 0x7f01002f
        };
        public static final int[] DrawImageView = {
            0x7f010000
        };
        public static final int[] Emojicon = {
            0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int[] ListView = {
            0x7f01008c, 0x7f01008d, 0x7f01008e, 0x7f01008f,
            0x7f010090
        };
        public static final int[] MultiColumnListView = {
            0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };
        public static final int[] PageAndImageRefreshListView = {
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int[] PageAndRefreshListView = {
            0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
            0x7f010015, 0x7f010016
        };
        public static final int[] PagerSlidingTabStrip = {
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e
        };
        public static final int[] View = {
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d,
            0x7f01003e, 0x7f01003f, 0x7f010040, 0x7f010041,
            0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049,
            0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d,
            0x7f01004e, 0x7f01004f, 0x7f010050, 0x7f010051,
            0x7f010052, 0x7f010053, 0x7f010054, 0x7f010055,
            0x7f010056, 0x7f010057, 0x7f010058, 0x7f010059,
            0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
            0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061,
            0x7f010062, 0x7f010063, 0x7f010064, 0x7f010065,
            0x7f010066, 0x7f010067, 0x7f010068, 0x7f010069,
            0x7f01006a, 0x7f01006b, 0x7f01006c, 0x7f01006d,
            0x7f01006e, 0x7f01006f, 0x7f010070, 0x7f010071,
            0x7f010072, 0x7f010073, 0x7f010074, 0x7f010075,
            0x7f010076
        };
        public static final int[] ViewGroup = {
            0x7f010077, 0x7f010078, 0x7f010079, 0x7f01007a,
            0x7f01007b, 0x7f01007c, 0x7f01007d, 0x7f01007e,
            0x7f01007f, 0x7f010080
        };

        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
        public static final int DrawImageView_fillColor = 0;
        public static final int Emojicon_emojiconSize = 0;
        public static final int Emojicon_emojiconTextLength = 2;
        public static final int Emojicon_emojiconTextStart = 1;
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_overScrollFooter = 4;
        public static final int ListView_overScrollHeader = 3;
        public static final int MultiColumnListView_columnNumber = 0;
        public static final int MultiColumnListView_columnPaddingLeft = 2;
        public static final int MultiColumnListView_columnPaddingRight = 3;
        public static final int MultiColumnListView_landscapeColumnNumber = 1;
        public static final int PageAndImageRefreshListView_image_headimage = 6;
        public static final int PageAndImageRefreshListView_image_noDataGravity = 4;
        public static final int PageAndImageRefreshListView_image_noDataImage = 3;
        public static final int PageAndImageRefreshListView_image_noLinkGravity = 5;
        public static final int PageAndImageRefreshListView_image_noLinkImage = 2;
        public static final int PageAndImageRefreshListView_image_pageDemandingEnable = 1;
        public static final int PageAndImageRefreshListView_image_refreshable = 0;
        public static final int PageAndRefreshListView_noDataGravity = 4;
        public static final int PageAndRefreshListView_noDataImage = 3;
        public static final int PageAndRefreshListView_noLinkGravity = 5;
        public static final int PageAndRefreshListView_noLinkImage = 2;
        public static final int PageAndRefreshListView_pageDemandingEnable = 1;
        public static final int PageAndRefreshListView_refreshable = 0;
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int View_accessibilityFocusable = 64;
        public static final int View_alpha = 48;
        public static final int View_clickable = 34;
        public static final int View_contentDescription = 45;
        public static final int View_drawingCacheQuality = 38;
        public static final int View_duplicateParentState = 40;
        public static final int View_fadeScrollbars = 16;
        public static final int View_fadingEdge = 26;
        public static final int View_fadingEdgeLength = 28;
        public static final int View_filterTouchesWhenObscured = 37;
        public static final int View_fitsSystemWindows = 12;
        public static final int View_focusable = 9;
        public static final int View_focusableInTouchMode = 10;
        public static final int View_hapticFeedbackEnabled = 44;
        public static final int View_id = 0;
        public static final int View_importantForAccessibility = 63;
        public static final int View_isScrollContainer = 15;
        public static final int View_keepScreenOn = 39;
        public static final int View_layerType = 59;
        public static final int View_layoutDirection = 60;
        public static final int View_longClickable = 35;
        public static final int View_minHeight = 41;
        public static final int View_minWidth = 42;
        public static final int View_nextFocusDown = 32;
        public static final int View_nextFocusForward = 33;
        public static final int View_nextFocusLeft = 29;
        public static final int View_nextFocusRight = 30;
        public static final int View_nextFocusUp = 31;
        public static final int View_onClick = 46;
        public static final int View_overScrollMode = 47;
        public static final int View_padding = 4;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingRight = 7;
        public static final int View_paddingTop = 6;
        public static final int View_requiresFadingEdge = 27;
        public static final int View_rotation = 53;
        public static final int View_rotationX = 54;
        public static final int View_rotationY = 55;
        public static final int View_saveEnabled = 36;
        public static final int View_scaleX = 56;
        public static final int View_scaleY = 57;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 24;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 25;
        public static final int View_scrollbarDefaultDelayBeforeFade = 18;
        public static final int View_scrollbarFadeDuration = 17;
        public static final int View_scrollbarSize = 19;
        public static final int View_scrollbarStyle = 14;
        public static final int View_scrollbarThumbHorizontal = 20;
        public static final int View_scrollbarThumbVertical = 21;
        public static final int View_scrollbarTrackHorizontal = 22;
        public static final int View_scrollbarTrackVertical = 23;
        public static final int View_scrollbars = 13;
        public static final int View_soundEffectsEnabled = 43;
        public static final int View_tag = 1;
        public static final int View_textAlignment = 62;
        public static final int View_textDirection = 61;
        public static final int View_transformPivotX = 51;
        public static final int View_transformPivotY = 52;
        public static final int View_translationX = 49;
        public static final int View_translationY = 50;
        public static final int View_verticalScrollbarPosition = 58;
        public static final int View_visibility = 11;
    }
}
