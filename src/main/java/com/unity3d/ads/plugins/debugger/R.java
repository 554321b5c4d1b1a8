package com.unity3d.ads.plugins.debugger;

/**
 * Auto-generated file. Do not modify.
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int color_checked = 0x7f06005e;

    public static int color_normal = 0x7f06005f;

    public static int core_black_text = 0x7f06007c;

    public static int core_gray_line = 0x7f06007d;

    public static int core_light_bg_color = 0x7f06007e;

    public static int core_light_gray = 0x7f06007f;

    public static int core_white = 0x7f060080;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_arrow_right = 0x7f080152;

    public static int ic_save = 0x7f080166;
  }

  public static final class id {
    private id() {}

    public static int btn_close = 0x7f0a008e;

    public static int btn_save_and_reload = 0x7f0a0094;

    public static int btn_share = 0x7f0a0095;

    public static int cb_type_max = 0x7f0a00a0;

    public static int cb_type_plugin = 0x7f0a00a1;

    public static int et_json_editor = 0x7f0a010a;

    public static int fl_frag_container = 0x7f0a0149;

    public static int fl_json_viewer_container = 0x7f0a014a;

    public static int nsv_json_editor = 0x7f0a02c7;

    public static int rb_close_monitor = 0x7f0a02e7;

    public static int rb_use_normal_ad = 0x7f0a02e8;

    public static int rb_use_prefab_ad = 0x7f0a02e9;

    public static int rg_change_monitor_mode = 0x7f0a02f4;

    public static int rl_force_show_log = 0x7f0a02f9;

    public static int rl_show_ad_json = 0x7f0a02fa;

    public static int rl_show_cache_config = 0x7f0a02fb;

    public static int rl_show_default_config = 0x7f0a02fc;

    public static int rl_show_max_debugger = 0x7f0a02fd;

    public static int rl_show_mediation_ver = 0x7f0a02fe;

    public static int rl_show_monitor_config = 0x7f0a02ff;

    public static int rv_platform_info = 0x7f0a0302;

    public static int rv_plugin_ver = 0x7f0a0303;

    public static int switch_log = 0x7f0a0347;

    public static int tv_adapter_version = 0x7f0a03e3;

    public static int tv_app_id = 0x7f0a03e4;

    public static int tv_app_ver = 0x7f0a03e5;

    public static int tv_app_ver_code = 0x7f0a03e6;

    public static int tv_mediation_code = 0x7f0a03eb;

    public static int tv_mediation_ver = 0x7f0a03ec;

    public static int tv_package_name = 0x7f0a03ed;

    public static int tv_plugin_name = 0x7f0a03ee;

    public static int tv_plugin_ver = 0x7f0a03ef;

    public static int tv_sdk_info_name = 0x7f0a03f0;

    public static int tv_sdk_version = 0x7f0a03f1;

    public static int tv_system = 0x7f0a03f2;
  }

  public static final class layout {
    private layout() {}

    public static int activity_mediation_debugger_layout = 0x7f0d001e;

    public static int fragment_ad_json = 0x7f0d005c;

    public static int fragment_mediation_ver = 0x7f0d0060;

    public static int item_plugin_ver = 0x7f0d006f;

    public static int item_sdk_info = 0x7f0d0070;
  }

  public static final class style {
    private style() {}

    public static int CheckBoxStyle = 0x7f1300e9;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f150005;
  }
}
