/*
 * Lists the command URLs the debugger can send over the Unity message channel and declares the
 * send method; each call is answered later through the given Callback with a string result.
 */
package com.unity3d.ads.plugins.debugger.bridge;

/**
 * Unity 实现的消息通道: url 形如 um://cmd/xxx, Unity 处理后通过 callback 回传结果
 */
public interface IDebuggerMessageProtocol {
    String CMD_SHOW_LOG = "um://cmd/show_log";
    String CMD_READ_MEDIATION_CONFIG = "um://cmd/read_mediation_config";
    String CMD_CLOSE_AD_MONITOR = "um://cmd/close_ad_monitor";
    String CMD_CHANGE_AD_MONITOR_MODE = "um://cmd/change_ad_monitor_mode";
    String CMD_RELOAD_MEDIATION_CONFIG = "um://cmd/reload_mediation_config";

    void SendMessage(String url, Callback<String> callback);
}
