package com.unity3d.ads.plugins.debugger;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.gson.Gson;
import com.unity3d.ads.plugins.debugger.bridge.Callback;
import com.unity3d.ads.plugins.debugger.bridge.IDebuggerMessageProtocol;
import com.unity3d.ads.plugins.debugger.data.MediationConfigData;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MediationDebugger {
    public static final String TAG = "MDebugger";
    private final static MediationDebugger sInstance = new MediationDebugger();
    /**
     * Set last in init, after the receiver is registered.
     */
    private volatile boolean isInit = false;
    private IDebuggerMessageProtocol messageBridge;
    private MediationConfigData mConfig;
    private OnMediationConfigRefreshListener mListener;
    /**
     * A strong reference to the Activity given to init. It is used as the Context for the MAX SDK
     * lookup and as the launcher for the debugger Activity.
     */
    private Activity mCurActivity;

    private MediationDebugger() {
    }

    public static MediationDebugger getInstance() {
        return sInstance;
    }

    public void init(Activity curActivity, boolean debuggingDevice,
                     IDebuggerMessageProtocol messageBridge) {
        // Once initialized, later calls are ignored even if they pass a different Activity or
        // bridge.
        if (isInit) {
            return;
        }

        this.mCurActivity = curActivity;

        this.messageBridge = messageBridge;
        //注册接收 传递广播
        registerBroadcastReceiver(curActivity.getApplicationContext());
        //开启设备姿态监听
        if (debuggingDevice) {
            // Pose monitoring starts only when debuggingDevice is true.
            DevicePoseMonitor.Instance.init(curActivity);
        }
        this.isInit = true;
    }

    private void registerBroadcastReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        // Matches broadcasts such as am broadcast -a com.unity3d.ads.mediation.debugger --es cmd
        // show_log.
        intentFilter.addAction("com.unity3d.ads.mediation.debugger");
        // Only a sender holding DUMP, such as adb's shell, reaches the receiver.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The command comes from the string extra cmd. A broadcast without it is logged
                // and dropped.
                String cmd = intent.getStringExtra("cmd");
                Log.i(TAG, "cmd => " + cmd);
                if (cmd == null) {
                    return;
                }
                switch (cmd) {
                    case "show_log":
                        showLog();
                        break;
                    case "show_max_debugger":
                        showMaxMediationDebugger();
                        break;
                    default: {
                        if (messageBridge == null) {
                            Log.i(TAG, "showLog => messageBridge is null");
                            return;
                        }
                        messageBridge.SendMessage("um://cmd/" + cmd, null);
                    }
                    break;
                }
            }
        }, intentFilter, Manifest.permission.DUMP, null, Context.RECEIVER_EXPORTED);

    }

    /**
     * When the bridge is missing, the callback is still invoked with null, so callers that wait on
     * it still finish.
     */
    private void sendOperationMessage(String cmd, Callback<String> callback) {
        if (messageBridge == null) {
            Log.i(TAG, "showLog => messageBridge is null");
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }
        messageBridge.SendMessage(cmd, callback);
    }

    /**
     * 显示日志
     */
    public void showLog() {
        //通过反射 开启 日志打印
        try {
            // Reflectively sets the static boolean showLog on L to true. Any failure, such as a
            // missing class or field, is only logged, and Unity is still asked to show its log.
            Class<?> aClass = Class.forName("com.unity3d.ads.plugins.utils.L");
            Field showLog = aClass.getDeclaredField("showLog");
            showLog.setAccessible(true);
            showLog.set(null, true);
        } catch (Exception e) {
            Log.i(TAG, "showLog=>" + e);
        }

        //同时调用unity消息接口 让unity 显示 日志
        if (messageBridge == null) {
            Log.i(TAG, "showLog => messageBridge is null");
        } else {
            messageBridge.SendMessage(IDebuggerMessageProtocol.CMD_SHOW_LOG, null);
        }
    }

    /**
     * 显示max聚合平台的 debugger面板
     */
    public void showMaxMediationDebugger() {
        try {
            Class<?> appLovinSdk = Class.forName("com.applovin.sdk.AppLovinSdk");
            Method getInstance = appLovinSdk.getDeclaredMethod("getInstance", Context.class);
            // MAX's getInstance is called with the stored Activity. ClassNotFoundException when
            // the MAX SDK is absent, and InvocationTargetException from either call, are caught
            // and logged.
            Object sdk = getInstance.invoke(null, mCurActivity);

            Method showMediationDebugger = appLovinSdk.getDeclaredMethod("showMediationDebugger");
            showMediationDebugger.invoke(sdk);
        } catch (Exception e) {
            Log.i(TAG, "showMaxMediationDebugger=>" + e);
        }
    }

    /**
     * 启动debugger面板
     */
    public void startDebuggerActivity() {
        //开启一个 Activity 显示debugger面板
        MediationDebuggerActivity.start(mCurActivity);
    }

    /**
     * 刷新配置 => 从 Unity 读取聚合配置后通知监听器
     */
    public void refreshConfig() {
        // Runs only while nothing is cached, so a loaded config is never re-read. In the callback,
        // Gson returns null for a null string, so a missing bridge leaves mConfig null, yet the
        // listener is still notified.
        if (mConfig != null) {
            return;
        }
        sendOperationMessage(IDebuggerMessageProtocol.CMD_READ_MEDIATION_CONFIG, s -> {
            mConfig = new Gson().fromJson(s, MediationConfigData.class);
            mListener.onSuccess();
        });
    }

    /**
     * 关闭广告监视器
     */
    public void closeMonitor() {
        // The cached mode is set right after sending, without waiting for Unity. 0 means closed, 1
        // means prefab (type=1) and 2 means normal (type=2).
        sendOperationMessage(IDebuggerMessageProtocol.CMD_CLOSE_AD_MONITOR, null);
        mConfig.setAd_monitor_mode(0);
    }

    /**
     * 使用预制的广告监视器
     */
    public void usePrefabMonitor() {
        sendOperationMessage(IDebuggerMessageProtocol.CMD_CHANGE_AD_MONITOR_MODE + "?type=1", null);
        mConfig.setAd_monitor_mode(1);
    }

    /**
     * 使用默认监视器
     */
    public void useNormalMonitor() {
        sendOperationMessage(IDebuggerMessageProtocol.CMD_CHANGE_AD_MONITOR_MODE + "?type=2", null);
        mConfig.setAd_monitor_mode(2);
    }

    /**
     * 保存并重载配置信息
     */
    public void saveAndReloadConfig(String content, OnSaveConfigListener onSaveConfigListener) {
        // The edited content is written asynchronously to the monitor file path from the cached
        // config. Only after the write finishes is Unity asked to reload the config.
        String monitorFilePath = mConfig.getAd_config().getMonitor_file_path();
        CacheFileUtils.writeAllContentToFileByPathAsync(monitorFilePath, content, new CacheFileUtils.WriteFileCallback() {
            @Override
            public void onFinish(File file) {
                sendOperationMessage(IDebuggerMessageProtocol.CMD_RELOAD_MEDIATION_CONFIG, s -> {
                    Log.d(TAG, "reloadConfig -> complete");
                });
                // Success is reported as soon as the reload request is sent; the reload callback
                // only logs.
                onSaveConfigListener.onSuccess();
            }

            @Override
            public void onError() {
                Log.d(TAG, "saveConfig -> error");
                onSaveConfigListener.onError();
            }
        });
    }

    /**
     * Returns null until refreshConfig's callback has stored a parsed config.
     */
    public MediationConfigData getConfig() {
        return mConfig;
    }

    public void setListener(OnMediationConfigRefreshListener listener) {
        this.mListener = listener;
    }

    interface OnMediationConfigRefreshListener {
        void onSuccess();
    }

    interface OnSaveConfigListener {
        void onSuccess();

        void onError();
    }
}
