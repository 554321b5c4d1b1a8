/*
 * Debug panel where a tester can switch or close the ad monitor, force the log, open the MAX
 * mediation debugger, and edit and save the monitor config file. onCreate wires the buttons that
 * need no config and registers the panel as the config listener of the shared MediationDebugger
 * singleton. If no config is cached yet, it asks for a refresh; otherwise it renders the cached
 * config at once. Rendering runs on the UI thread. It selects the radio button for the current
 * mode and only then attaches the mode listener. It then fills the editor with the monitor file's
 * contents and binds the save button to saveAndReloadConfig.
 */
package com.unity3d.ads.plugins.debugger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.unity3d.ads.plugins.debugger.data.MediationConfigData;

/**
 * debugger 面板: 监视器模式切换, 日志, MAX debugger, 监视器配置文件编辑
 */
public class MediationDebuggerActivity extends Activity
        implements MediationDebugger.OnMediationConfigRefreshListener {
    private RadioGroup mRgChangeMonitorMode;
    private EditText mEtJsonEditor;

    /**
     * Starts the panel from any activity with no extras; everything it shows comes from the
     * MediationDebugger singleton.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MediationDebuggerActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediation_debugger_layout);
        MediationDebugger debugger = MediationDebugger.getInstance();
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        findViewById(R.id.rl_force_show_log).setOnClickListener(v -> debugger.showLog());
        findViewById(R.id.rl_show_max_debugger).setOnClickListener(v -> debugger.showMaxMediationDebugger());
        mRgChangeMonitorMode = findViewById(R.id.rg_change_monitor_mode);
        mEtJsonEditor = findViewById(R.id.et_json_editor);

        // Registered before the config check so that a refresh reply arriving later reaches
        // onSuccess; with a cached config, onSuccess is called directly and no refresh is
        // requested.
        debugger.setListener(this);
        if (debugger.getConfig() == null) {
            debugger.refreshConfig();
        } else {
            onSuccess();
        }
    }

    @Override
    public void onSuccess() {
        // Unity 可能在其他线程回调
        runOnUiThread(this::showConfig);
    }

    // 配置到达后才绑定模式切换与保存, 它们都要用到配置
    private void showConfig() {
        MediationDebugger debugger = MediationDebugger.getInstance();
        MediationConfigData config = debugger.getConfig();
        if (config == null) {
            Toast.makeText(this, "No mediation config", Toast.LENGTH_SHORT).show();
            return;
        }
        int mode = config.getAd_monitor_mode();
        // check() fires the change listener, so the listener is detached first; otherwise
        // rendering a config in mode 1 would call usePrefabMonitor() again, and every later
        // refresh would re-apply the current mode.
        mRgChangeMonitorMode.setOnCheckedChangeListener(null);
        // 0 selects the close button and 1 the prefab button; every other value, such as 2 or an
        // unexpected 5, selects the normal-ad button.
        mRgChangeMonitorMode.check(mode == 0 ? R.id.rb_close_monitor
                : mode == 1 ? R.id.rb_use_prefab_ad : R.id.rb_use_normal_ad);
        mRgChangeMonitorMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_close_monitor) {
                debugger.closeMonitor();
            } else if (checkedId == R.id.rb_use_prefab_ad) {
                debugger.usePrefabMonitor();
            } else if (checkedId == R.id.rb_use_normal_ad) {
                debugger.useNormalMonitor();
            }
        });
        // The editor gets the whole text of the file at the path named in the config, and the save
        // button later passes the editor's full text on, not just the changes.
        mEtJsonEditor.setText(CacheFileUtils.readAllContentFromFileByPath(
                config.getAd_config().getMonitor_file_path()));
        // Bound only once a config exists, because the editor's content depends on it; each
        // refresh sets a new click listener in place of the old one.
        findViewById(R.id.btn_save_and_reload).setOnClickListener(v -> debugger.saveAndReloadConfig(
                mEtJsonEditor.getText().toString(), new MediationDebugger.OnSaveConfigListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(MediationDebuggerActivity.this, "Saved, reloading", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(MediationDebuggerActivity.this, "Save failed", Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
