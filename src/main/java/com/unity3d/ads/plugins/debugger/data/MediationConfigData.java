/*
 * Mediation config parsed from Unity's reply: the ad monitor mode and a nested AdConfig that holds
 * the monitor file path. With Gson's default naming, the snake_case field names are the JSON keys
 * it reads.
 */
package com.unity3d.ads.plugins.debugger.data;

/**
 * Unity 回传的聚合配置 (Gson 解析)
 */
public class MediationConfigData {
    // 广告监视器模式: 0 关闭, 1 预制, 2 默认
    private int ad_monitor_mode;
    private AdConfig ad_config;

    public int getAd_monitor_mode() {
        return ad_monitor_mode;
    }

    public void setAd_monitor_mode(int ad_monitor_mode) {
        this.ad_monitor_mode = ad_monitor_mode;
    }

    public AdConfig getAd_config() {
        return ad_config;
    }

    public static class AdConfig {
        // 监视器配置文件路径
        private String monitor_file_path;

        public String getMonitor_file_path() {
            return monitor_file_path;
        }
    }
}
