package com.google.android.gms.appindexing;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771999;
        public static final int adSizes = 2130772000;
        public static final int adUnitId = 2130772001;
        public static final int circleCrop = 2130772053;
        public static final int imageAspectRatio = 2130772052;
        public static final int imageAspectRatioAdjust = 2130772051;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131361822;
        public static final int common_signin_btn_dark_text_default = 2131361823;
        public static final int common_signin_btn_dark_text_disabled = 2131361824;
        public static final int common_signin_btn_dark_text_focused = 2131361825;
        public static final int common_signin_btn_dark_text_pressed = 2131361826;
        public static final int common_signin_btn_default_background = 2131361827;
        public static final int common_signin_btn_light_text_default = 2131361828;
        public static final int common_signin_btn_light_text_disabled = 2131361829;
        public static final int common_signin_btn_light_text_focused = 2131361830;
        public static final int common_signin_btn_light_text_pressed = 2131361831;
        public static final int common_signin_btn_text_dark = 2131361884;
        public static final int common_signin_btn_text_light = 2131361885;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837610;
        public static final int common_ic_googleplayservices = 2130837611;
    }

    public static final class id {
        public static final int adjust_height = 2131492903;
        public static final int adjust_width = 2131492904;
        public static final int none = 2131492878;
        public static final int normal = 2131492874;
        public static final int wrap_content = 2131492912;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131558403;
    }

    public static final class raw {
    }

    public static final class string {
        public static final int accept = 2131689489;
        public static final int auth_google_play_services_client_facebook_display_name = 2131689497;
        public static final int auth_google_play_services_client_google_display_name = 2131689498;
        public static final int common_android_wear_notification_needs_update_text = 2131689515;
        public static final int common_android_wear_update_text = 2131689516;
        public static final int common_android_wear_update_title = 2131689517;
        public static final int common_google_play_services_api_unavailable_text = 2131689518;
        public static final int common_google_play_services_enable_button = 2131689519;
        public static final int common_google_play_services_enable_text = 2131689520;
        public static final int common_google_play_services_enable_title = 2131689521;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131689522;
        public static final int common_google_play_services_install_button = 2131689523;
        public static final int common_google_play_services_install_text_phone = 2131689524;
        public static final int common_google_play_services_install_text_tablet = 2131689525;
        public static final int common_google_play_services_install_title = 2131689526;
        public static final int common_google_play_services_invalid_account_text = 2131689527;
        public static final int common_google_play_services_invalid_account_title = 2131689528;
        public static final int common_google_play_services_needs_enabling_title = 2131689529;
        public static final int common_google_play_services_network_error_text = 2131689530;
        public static final int common_google_play_services_network_error_title = 2131689531;
        public static final int common_google_play_services_notification_needs_update_title = 2131689532;
        public static final int common_google_play_services_notification_ticker = 2131689533;
        public static final int common_google_play_services_sign_in_failed_text = 2131689534;
        public static final int common_google_play_services_sign_in_failed_title = 2131689535;
        public static final int common_google_play_services_unknown_issue = 2131689536;
        public static final int common_google_play_services_unsupported_text = 2131689537;
        public static final int common_google_play_services_unsupported_title = 2131689538;
        public static final int common_google_play_services_update_button = 2131689539;
        public static final int common_google_play_services_update_text = 2131689540;
        public static final int common_google_play_services_update_title = 2131689541;
        public static final int common_google_play_services_updating_text = 2131689542;
        public static final int common_google_play_services_updating_title = 2131689543;
        public static final int common_open_on_phone = 2131689544;
        public static final int create_calendar_message = 2131689548;
        public static final int create_calendar_title = 2131689549;
        public static final int decline = 2131689557;
        public static final int store_picture_message = 2131689664;
        public static final int store_picture_title = 2131689665;
    }

    public static final class style {
        public static final int Theme_IAPTheme = 2131755220;
    }

    public static final class styleable {
        public static final int[] AdsAttrs;
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;

        static {
            AdsAttrs = new int[]{R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
            LoadingImageView = new int[]{R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        }
    }
}
