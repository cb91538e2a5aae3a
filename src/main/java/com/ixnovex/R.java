package com.ixnovex;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
    }
    public static final class drawable {
        public static final int eye=0x7f020000;
        public static final int horizontal_scan_line=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int key=0x7f020003;
        public static final int loading=0x7f020004;
        public static final int next_arrow=0x7f020005;
        public static final int record=0x7f020006;
        public static final int scary_image=0x7f020007;
        public static final int step_1=0x7f020008;
        public static final int step_2=0x7f020009;
        public static final int step_3=0x7f02000a;
        public static final int step_4=0x7f02000b;
        public static final int step_5=0x7f02000c;
        public static final int step_6=0x7f02000d;
        public static final int step_7=0x7f02000e;
        public static final int step_8=0x7f02000f;
        public static final int step_9=0x7f020010;
        public static final int vertical_scan_line=0x7f020011;
    }
    public static final class id {
        public static final int Frame_layout_main_activity_root=0x7f09000d;
        public static final int ImageView01=0x7f090016;
        public static final int RelativeLayout1=0x7f090022;
        public static final int button_billing_buy=0x7f090000;
        public static final int button_cancel_record=0x7f09001d;
        public static final int button_extra_features=0x7f090012;
        public static final int button_go_to_instructions=0x7f090011;
        public static final int button_go_to_settings=0x7f090010;
        public static final int button_play_sound=0x7f090029;
        public static final int button_record=0x7f09001a;
        public static final int button_save_record=0x7f09001b;
        public static final int button_start_prank=0x7f090013;
        public static final int button_upload_image=0x7f090026;
        public static final int button_upload_sound=0x7f090028;
        public static final int cameraPreview=0x7f090003;
        public static final int camera_preview_Inner_Frame_Layout=0x7f090002;
        public static final int camera_preview_adViewContainerLayout=0x7f090001;
        public static final int checkBox_scare_using_proximity_sensor=0x7f090025;
        public static final int choose_option_list_view=0x7f09000a;
        public static final int eyeImageView=0x7f090005;
        public static final int fragment_container=0x7f09001f;
        public static final int horizontailScanLineImageView=0x7f090006;
        public static final int imageButton_next=0x7f09000c;
        public static final int imageView1=0x7f090015;
        public static final int imageView_instruction_image=0x7f09000b;
        public static final int imageView_picture_uploaded=0x7f090027;
        public static final int imageView_recording=0x7f090019;
        public static final int mainActivity_Inner_Linear_Layout=0x7f09000f;
        public static final int mainActivity_adViewContainerLayout=0x7f09000e;
        public static final int main_activity_start_prank=0x7f090014;
        public static final int main_activity_start_prank_dialog_dont_show_again_checkbox=0x7f090018;
        public static final int option_icon=0x7f090008;
        public static final int option_title=0x7f090009;
        public static final int scareActivityContainer=0x7f09001e;
        public static final int scareAddContainer=0x7f090020;
        public static final int scareImageView=0x7f090021;
        public static final int settings_view=0x7f090023;
        public static final int textView_scare_using_proximity_sensor=0x7f090024;
        public static final int textView_taost_text=0x7f090017;
        public static final int textview_recording=0x7f09001c;
        public static final int touchHintTextView=0x7f090004;
        public static final int verticalScanLineImageView=0x7f090007;
    }
    public static final class integer {
        public static final int ga_dispatchPeriod=0x7f070000;
        public static final int ga_sessionTimeout=0x7f070001;
    }
    public static final class layout {
        public static final int billing_layout=0x7f030000;
        public static final int camera_preview_fragment=0x7f030001;
        public static final int choose_option_dialog_item=0x7f030002;
        public static final int choose_option_dialog_layout=0x7f030003;
        public static final int instructions_layout=0x7f030004;
        public static final int main_activity=0x7f030005;
        public static final int main_activity_start_prank_dialog=0x7f030006;
        public static final int record_layout=0x7f030007;
        public static final int scare_activity=0x7f030008;
        public static final int scare_activity_scare_fragment=0x7f030009;
        public static final int scare_activity_user_confirmed_toast=0x7f03000a;
        public static final int settings_activity=0x7f03000b;
    }
    public static final class raw {
        public static final int scan=0x7f040000;
        public static final int scream=0x7f040001;
    }
    public static final class string {
        public static final int admob_key=0x7f050032;
        public static final int any_purchase_will_remove_all_commercials_from_the_application=0x7f05001a;
        public static final int app_name=0x7f050007;
        public static final int billing_layout_unlimited_video_sharing=0x7f050035;
        public static final int billing_not_supported_message=0x7f050026;
        public static final int billing_not_supported_title=0x7f050025;
        public static final int camera_fragment_remain_touch_hint=0x7f050038;
        public static final int camera_fragment_touch_hint=0x7f050037;
        public static final int cancel_record=0x7f050015;
        public static final int cannot_connect_message=0x7f050028;
        public static final int cannot_connect_title=0x7f050027;
        public static final int com_ixnovex_activities_InstructionsActivity=0x7f050004;
        public static final int com_ixnovex_activities_MainActivity=0x7f050001;
        public static final int com_ixnovex_activities_scare_activity_ScareActivity=0x7f050003;
        public static final int com_ixnovex_activities_settings_activity_SettingsActivity=0x7f050002;
        public static final int com_ixnovex_activities_settings_activity_SoundRecorderActivity=0x7f050006;
        public static final int com_ixnovex_billing_BillingActivity=0x7f050005;
        public static final int customize_image_and_audio=0x7f05001c;
        public static final int customize_scare_audio=0x7f05001d;
        public static final int customize_scare_image=0x7f05001e;
        public static final int enable_proximity_sensor_scare=0x7f05001b;
        public static final int ga_trackingId=0x7f050000;
        public static final int help_url=0x7f050029;
        public static final int learn_more=0x7f05002a;
        public static final int limited_sharing_message=0x7f050033;
        public static final int limited_sharing_title=0x7f050034;
        public static final int locker_set_lock_your_phone_to_start_the_prank=0x7f050039;
        public static final int main_activity_extra_featues=0x7f05001f;
        public static final int main_activity_instructions=0x7f050023;
        public static final int main_activity_settings=0x7f050022;
        public static final int main_activity_start_prank=0x7f050024;
        public static final int main_activity_start_prank_dialog_dont_show_again_checkbox=0x7f050021;
        public static final int main_activity_toast_prank_started=0x7f050020;
        public static final int recording_=0x7f050016;
        public static final int request_purchase_details=0x7f050019;
        public static final int save_record=0x7f050017;
        public static final int scare_activity_user_confirmed_toast=0x7f050036;
        public static final int scare_image_uploaded=0x7f050011;
        public static final int settings_activity_audio_gallery=0x7f05000d;
        public static final int settings_activity_camera=0x7f050008;
        public static final int settings_activity_gallery=0x7f050009;
        public static final int settings_activity_play_scare_sound=0x7f050010;
        public static final int settings_activity_scare_using_proximity_sensor=0x7f05000a;
        public static final int settings_activity_select_image_from=0x7f05000b;
        public static final int settings_activity_sound_recorder=0x7f05000c;
        public static final int settings_activity_upload_image_to_scare=0x7f05000e;
        public static final int settings_activity_upload_sound_to_scare=0x7f05000f;
        public static final int share_video_dialog_message=0x7f05002d;
        public static final int share_video_dialog_no=0x7f05002f;
        public static final int share_video_dialog_title=0x7f05002c;
        public static final int share_video_dialog_yes=0x7f05002e;
        public static final int share_video_subject=0x7f050030;
        public static final int share_video_text=0x7f050031;
        public static final int start_new_recording=0x7f050014;
        public static final int start_recording=0x7f050012;
        public static final int stop_recording=0x7f050013;
        public static final int unlock_all_features_=0x7f05002b;
        public static final int waiting_to_record=0x7f050018;
    }
    public static final class style {
        public static final int Theme_FullScreenNobarsNoBackground=0x7f080000;
    }
}
