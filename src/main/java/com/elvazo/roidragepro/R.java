package com.elvazo.roidragepro;

public final class R {
    public static final class attr {
        public static final int defaultValue=0x7f010002;
        public static final int endRange=0x7f010001;
        public static final int maxValue=0x7f010003;
        public static final int startRange=0x7f010000;
    }
    public static final class drawable {
        public static final int ambilwarna_arrow_down=0x7f020000;
        public static final int ambilwarna_arrow_right=0x7f020001;
        public static final int ambilwarna_cursor=0x7f020002;
        public static final int ambilwarna_hue=0x7f020003;
        public static final int ambilwarna_target=0x7f020004;
        public static final int backrepeat=0x7f020005;
        public static final int blank=0x7f020006;
        public static final int custom_button_mainmenu=0x7f020007;
        public static final int dialog_error=0x7f020008;
        public static final int dialog_ok_cancel_icon=0x7f020009;
        public static final int dialog_reddit_share_icon=0x7f02000a;
        public static final int dialog_sorry=0x7f02000b;
        public static final int ic_accept=0x7f02000c;
        public static final int ic_action_ic_menu_paint_disabled=0x7f02000d;
        public static final int ic_add=0x7f02000e;
        public static final int ic_list_more=0x7f02000f;
        public static final int ic_list_more_selected=0x7f020010;
        public static final int ic_menu_insert_text=0x7f020011;
        public static final int ic_menu_paint_disabled=0x7f020012;
        public static final int ic_menu_paint_enabled=0x7f020013;
        public static final int ic_menu_reddit=0x7f020014;
        public static final int ic_menu_refresh=0x7f020015;
        public static final int ic_text_size=0x7f020016;
        public static final int ic_up=0x7f020017;
        public static final int icon=0x7f020018;
        public static final int icon_ai_lock=0x7f020019;
        public static final int icon_colorwheel=0x7f02001a;
        public static final int icon_delete=0x7f02001b;
        public static final int icon_download=0x7f02001c;
        public static final int icon_duplicate=0x7f02001d;
        public static final int icon_flip=0x7f02001e;
        public static final int icon_lock=0x7f02001f;
        public static final int icon_paint_disabled=0x7f020020;
        public static final int icon_paint_enabled=0x7f020021;
        public static final int icon_reset=0x7f020022;
        public static final int insert_text=0x7f020023;
        public static final int lock_icon=0x7f020024;
        public static final int main_logo=0x7f020025;
        public static final int notepad=0x7f020026;
        public static final int package_icon=0x7f020027;
        public static final int quickaction_arrow_down=0x7f020028;
        public static final int quickaction_arrow_up=0x7f020029;
        public static final int quickaction_background=0x7f02002a;
        public static final int quickaction_bottom_frame=0x7f02002b;
        public static final int quickaction_slider_background=0x7f02002c;
        public static final int quickaction_slider_btn=0x7f02002d;
        public static final int quickaction_slider_btn_normal=0x7f02002e;
        public static final int quickaction_slider_btn_on=0x7f02002f;
        public static final int quickaction_slider_btn_pressed=0x7f020030;
        public static final int quickaction_slider_btn_selected=0x7f020031;
        public static final int quickaction_slider_grip_left=0x7f020032;
        public static final int quickaction_slider_grip_right=0x7f020033;
        public static final int quickaction_top_frame=0x7f020034;
        public static final int quickcontact_drop_shadow=0x7f020035;
        public static final int seekbar_thumb=0x7f020036;
        public static final int sticker=0x7f020037;
        public static final int stub=0x7f020038;
        public static final int textfield_default=0x7f020039;
        public static final int timepicker_down_btn=0x7f02003a;
        public static final int timepicker_down_disabled=0x7f02003b;
        public static final int timepicker_down_disabled_focused=0x7f02003c;
        public static final int timepicker_down_normal=0x7f02003d;
        public static final int timepicker_down_pressed=0x7f02003e;
        public static final int timepicker_down_selected=0x7f02003f;
        public static final int timepicker_input=0x7f020040;
        public static final int timepicker_input_disabled=0x7f020041;
        public static final int timepicker_input_normal=0x7f020042;
        public static final int timepicker_input_pressed=0x7f020043;
        public static final int timepicker_input_selected=0x7f020044;
        public static final int timepicker_up_btn=0x7f020045;
        public static final int timepicker_up_disabled=0x7f020046;
        public static final int timepicker_up_disabled_focused=0x7f020047;
        public static final int timepicker_up_normal=0x7f020048;
        public static final int timepicker_up_pressed=0x7f020049;
        public static final int timepicker_up_selected=0x7f02004a;
    }
    public static final class layout {
        public static final int action_item=0x7f030000;
        public static final int alert_dialog_text_entry=0x7f030001;
        public static final int ambilwarna_dialog=0x7f030002;
        public static final int example1=0x7f030003;
        public static final int example2=0x7f030004;
        public static final int image_pack_row=0x7f030005;
        public static final int list=0x7f030006;
        public static final int main=0x7f030007;
        public static final int main2=0x7f030008;
        public static final int main_land=0x7f030009;
        public static final int main_menu=0x7f03000a;
        public static final int number_picker=0x7f03000b;
        public static final int number_picker_pref=0x7f03000c;
        public static final int painting_dialog=0x7f03000d;
        public static final int quickaction=0x7f03000e;
        public static final int row=0x7f03000f;
        public static final int search_layout=0x7f030010;
        public static final int search_no_results=0x7f030011;
        public static final int search_row=0x7f030012;
        public static final int spinner_style=0x7f030013;
    }
    public static final class anim {
        public static final int grow_from_bottom=0x7f040000;
        public static final int grow_from_bottom_main_logo=0x7f040001;
        public static final int grow_from_bottomleft_to_topright=0x7f040002;
        public static final int grow_from_bottomright_to_topleft=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int grow_from_topright_to_bottomleft=0x7f040006;
        public static final int rail=0x7f040007;
        public static final int shrink_from_bottom=0x7f040008;
        public static final int shrink_from_bottomleft_to_topright=0x7f040009;
        public static final int shrink_from_bottomright_to_topleft=0x7f04000a;
        public static final int shrink_from_top=0x7f04000b;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000c;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000d;
    }
    public static final class string {
        public static final int about_text=0x7f070009;
        public static final int ai_duplicate=0x7f07000a;
        public static final int ai_flip=0x7f07000b;
        public static final int ai_install=0x7f070011;
        public static final int ai_lock_unlock=0x7f07000c;
        public static final int ai_remove=0x7f07000d;
        public static final int ai_text_color=0x7f07000e;
        public static final int ai_text_size=0x7f07000f;
        public static final int app_name=0x7f070001;
        public static final int appirate_utils_message_after_appname=0x7f070003;
        public static final int appirate_utils_message_before_appname=0x7f070002;
        public static final int comic_full_warn=0x7f070010;
        public static final int dialog_cancel=0x7f070007;
        public static final int dialog_f7u12=0x7f070012;
        public static final int dialog_ok=0x7f070018;
        public static final int dialog_ok_cancel_createnew=0x7f070015;
        public static final int dialog_ok_cancel_title=0x7f070017;
        public static final int dialog_paint_tools=0x7f070019;
        public static final int dialog_picker_title=0x7f070008;
        public static final int dialog_reddit_a=0x7f07001a;
        public static final int dialog_reddit_b=0x7f07001b;
        public static final int dialog_reddit_c=0x7f07001c;
        public static final int dialog_reddit_share_title=0x7f07001d;
        public static final int dialog_save_error=0x7f070014;
        public static final int dialog_server_error=0x7f070021;
        public static final int dialog_set_number=0x7f070006;
        public static final int dialog_sorry=0x7f070013;
        public static final int dialog_storage_too_low=0x7f070016;
        public static final int dialog_text_color=0x7f07001e;
        public static final int dialog_text_size=0x7f07001f;
        public static final int dialog_you_sure=0x7f070020;
        public static final int download_ticker=0x7f070022;
        public static final int draft_saved=0x7f070023;
        public static final int enable_eraser=0x7f070024;
        public static final int get_images=0x7f070025;
        public static final int go_pro=0x7f070026;
        public static final int hello=0x7f070000;
        public static final int input_dialog_title=0x7f070027;
        public static final int installed=0x7f070043;
        public static final int intent_extra_text=0x7f07002a;
        public static final int intent_share_using=0x7f070028;
        public static final int load_custom_image=0x7f070029;
        public static final int menu_about=0x7f07002b;
        public static final int menu_add_panel=0x7f07002c;
        public static final int menu_add_text=0x7f070034;
        public static final int menu_dialog_label=0x7f070005;
        public static final int menu_paint=0x7f070035;
        public static final int menu_preferences=0x7f07002d;
        public static final int menu_preferences_label=0x7f070004;
        public static final int menu_remove_panel=0x7f07002e;
        public static final int menu_save=0x7f07002f;
        public static final int menu_search=0x7f070030;
        public static final int menu_share=0x7f070032;
        public static final int menu_share_reddit=0x7f070031;
        public static final int menu_undo=0x7f070033;
        public static final int new_comic=0x7f070036;
        public static final int no_results=0x7f070037;
        public static final int paint_brush_width=0x7f07003d;
        public static final int progress_getting_index=0x7f070039;
        public static final int progress_installing=0x7f070038;
        public static final int request_addition=0x7f07003a;
        public static final int request_description=0x7f07003b;
        public static final int request_title=0x7f07003c;
        public static final int resume_comic=0x7f07003e;
        public static final int saved_comics=0x7f07003f;
        public static final int search_hint=0x7f070040;
        public static final int set_preferences=0x7f070041;
        public static final int size=0x7f070045;
        public static final int stroke_width=0x7f070042;
        public static final int toast_comic_saved=0x7f070046;
        public static final int toast_install_successful=0x7f07004a;
        public static final int toast_max_panels=0x7f070047;
        public static final int toast_pack_installed=0x7f070048;
        public static final int toast_pack_not_installed=0x7f070049;
        public static final int toast_uninstall_successful=0x7f07004b;
        public static final int update_available=0x7f070044;
        public static final int watermark_a=0x7f07004c;
        public static final int watermark_c=0x7f07004d;
        public static final int welcome_text=0x7f07004e;
    }
    public static final class xml {
        public static final int preferences=0x7f050000;
        public static final int searchable=0x7f050001;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0b0030;
        public static final int about=0x7f0b003d;
        public static final int addPanel=0x7f0b0035;
        public static final int ambilwarna_cursor=0x7f0b0006;
        public static final int ambilwarna_state=0x7f0b0008;
        public static final int ambilwarna_target=0x7f0b0007;
        public static final int ambilwarna_viewContainer=0x7f0b0003;
        public static final int ambilwarna_viewHue=0x7f0b0005;
        public static final int ambilwarna_viewSatBri=0x7f0b0004;
        public static final int ambilwarna_warnaBaru=0x7f0b000a;
        public static final int ambilwarna_warnaLama=0x7f0b0009;
        public static final int arrow_down=0x7f0b002e;
        public static final int arrow_up=0x7f0b002a;
        public static final int btn1=0x7f0b000b;
        public static final int btn2=0x7f0b000c;
        public static final int colorPicker=0x7f0b0025;
        public static final int comicView=0x7f0b0015;
        public static final int decrement=0x7f0b0022;
        public static final int downloadSticker=0x7f0b001f;
        public static final int eraserCheckBox=0x7f0b0028;
        public static final int footer=0x7f0b002d;
        public static final int gallery=0x7f0b0016;
        public static final int header2=0x7f0b0029;
        public static final int i_more=0x7f0b0012;
        public static final int image=0x7f0b000e;
        public static final int increment=0x7f0b0020;
        public static final int inputBox=0x7f0b0002;
        public static final int inputTextButton=0x7f0b0018;
        public static final int iv_icon=0x7f0b0000;
        public static final int l_list=0x7f0b000d;
        public static final int list=0x7f0b0031;
        public static final int mainLogo=0x7f0b001d;
        public static final int mainTitle=0x7f0b001a;
        public static final int menu_dialog_item=0x7f0b0040;
        public static final int menu_preferences_item=0x7f0b003f;
        public static final int newComicButton=0x7f0b001b;
        public static final int notice_part_1=0x7f0b0032;
        public static final int packName=0x7f0b000f;
        public static final int packSize=0x7f0b0011;
        public static final int packStatus=0x7f0b0010;
        public static final int paintButton=0x7f0b003c;
        public static final int paintingModeButton=0x7f0b0019;
        public static final int pref_num_picker=0x7f0b0023;
        public static final int preferences=0x7f0b003e;
        public static final int removePanel=0x7f0b0036;
        public static final int request_button=0x7f0b0033;
        public static final int resumeComicButton=0x7f0b001c;
        public static final int save=0x7f0b0038;
        public static final int scroll=0x7f0b002b;
        public static final int scrollView=0x7f0b0014;
        public static final int search=0x7f0b003a;
        public static final int share=0x7f0b0039;
        public static final int share_reddit=0x7f0b003b;
        public static final int spinner=0x7f0b0017;
        public static final int spinnerTarget=0x7f0b002f;
        public static final int strokeWidthBar=0x7f0b0027;
        public static final int strokeWidthLabel=0x7f0b0026;
        public static final int t_name=0x7f0b0013;
        public static final int text=0x7f0b0034;
        public static final int timepicker_input=0x7f0b0021;
        public static final int titleText=0x7f0b0024;
        public static final int tracks=0x7f0b002c;
        public static final int tv_title=0x7f0b0001;
        public static final int undo=0x7f0b0037;
        public static final int welcomeText=0x7f0b001e;
    }
    public static final class menu {
        public static final int comic_menu=0x7f0a0000;
        public static final int main_menu=0x7f0a0001;
        public static final int picker_menu=0x7f0a0002;
    }
    public static final class style {
        public static final int Animations=0x7f080000;
        public static final int Animations_PopDownMenu=0x7f080001;
        public static final int Animations_PopDownMenu_Center=0x7f080004;
        public static final int Animations_PopDownMenu_Left=0x7f080002;
        public static final int Animations_PopDownMenu_Right=0x7f080003;
        public static final int Animations_PopUpMenu=0x7f080005;
        public static final int Animations_PopUpMenu_Center=0x7f080008;
        public static final int Animations_PopUpMenu_Left=0x7f080006;
        public static final int Animations_PopUpMenu_Right=0x7f080007;
        public static final int Theme_RoidRage=0x7f080009;
    }
    public static final class dimen {
        public static final int ambilwarna_hsvHeight=0x7f060000;
        public static final int ambilwarna_hsvWidth=0x7f060001;
        public static final int ambilwarna_hueWidth=0x7f060002;
        public static final int ambilwarna_spacer=0x7f060003;
        public static final int painting_dialog_width=0x7f060004;
    }
    public static final class array {
        public static final int angry=0x7f09000a;
        public static final int annoyed=0x7f09001e;
        public static final int categories=0x7f090000;
        public static final int cereal=0x7f090001;
        public static final int determined=0x7f09001f;
        public static final int disappointed=0x7f09001a;
        public static final int disgusted=0x7f090015;
        public static final int fap=0x7f090013;
        public static final int female_black=0x7f090004;
        public static final int female_blonde=0x7f090021;
        public static final int female_brunette=0x7f09001b;
        public static final int female_red=0x7f090018;
        public static final int food=0x7f090012;
        public static final int fyeah=0x7f090011;
        public static final int happy=0x7f09000f;
        public static final int king=0x7f09001c;
        public static final int laughing=0x7f090020;
        public static final int misc=0x7f090002;
        public static final int neutral=0x7f090016;
        public static final int no=0x7f090009;
        public static final int obama=0x7f09000c;
        public static final int objects=0x7f090017;
        public static final int ohhh=0x7f09000b;
        public static final int okay=0x7f090010;
        public static final int rage=0x7f09001d;
        public static final int sad=0x7f090003;
        public static final int son=0x7f090019;
        public static final int special=0x7f090006;
        public static final int surprised=0x7f09000e;
        public static final int sweetjesus=0x7f09000d;
        public static final int transitions=0x7f090008;
        public static final int trees=0x7f090014;
        public static final int troll=0x7f090007;
        public static final int twopanel=0x7f090022;
        public static final int worried=0x7f090005;
    }
    public static final class styleable {
        /**  Attributes that can be used with a numberpicker 
         */
        public static final int[] numberpicker={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int numberpicker_defaultValue=2;
        public static final int numberpicker_endRange=1;
        public static final int numberpicker_maxValue=3;
        public static final int numberpicker_startRange=0;
        public static final int[] RoidRage={
            0x0101004c
        };
        /** <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
attribute's value can be found in the {@link #RoidRage} array.
@attr name android:galleryItemBackground
         */
        public static final int RoidRage_android_galleryItemBackground=0;
    }
}
