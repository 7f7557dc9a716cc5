/*
 * Base class for channel plugins. Subclasses must implement init and pay, while login, logout, the
 * lifecycle hooks and the role-report hooks do nothing by default. By default exit asks the user
 * to confirm on YeSDK's current Activity and reports the choice through YeSDKCallbackHelper. The
 * splash hooks run the given Runnable at once by default, so an override decides when, or whether,
 * it runs.
 */
package cn.peltevan.yesdk.controllers.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cn.peltevan.yesdk.YeSDK;
import cn.peltevan.yesdk.controllers.callback.YeSDKCallbackHelper;
import cn.peltevan.yesdk.controllers.entity.PayInfo;
import cn.peltevan.yesdk.controllers.entity.RoleInfo;

public abstract class YeSDKPluginInterface {
    /**
     * 初始化，开发者必须实现
     */
    public abstract void init();

    /**
     * 登入
     * 开发者无需实现
     */
    public void login() {

    }

    /**
     * 登出
     * 开发者无需实现
     */
    public void logout() {

    }

    /**
     * 支付
     * 开发者必须实现
     *
     * @param payInfo
     */
    public abstract void pay(PayInfo payInfo);

    /**
     * 退出
     * 开发者可以根据自己的实际情况重写本函数修改相关方法
     */
    public void exit() {
        // Needs YeSDK's activity to be set. The dialog is built on that activity's UI thread, so
        // exit may be called from any thread.
        YeSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(YeSDK.getInstance().getActivity());
                builder.setTitle("提示");
                builder.setMessage("确认退出");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only reports the choice, and nothing here finishes the activity.
                        YeSDKCallbackHelper.ExitSuccess();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YeSDKCallbackHelper.ExitCancel();
                    }
                });
                // The back key and taps outside the dialog cannot dismiss it, so the user must
                // pick one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void moreGame() {

    }

    public void switchAccount() {

    }

    public void showUserCenter() {

    }


    /**
     * 角色上报，废弃
     *
     * @param roleInfo
     */
    @Deprecated
    public void reportRole(RoleInfo roleInfo) {
    }

    /**
     * 角色信息上报
     */
    public void roleReport() {

    }

    /**
     * 角色创建上报
     */
    public void roleCreate() {

    }

    /**
     * 角色等级变更上报
     */
    public void roleLevelChange() {

    }

    /**
     * 订单查询
     *
     * @param yesdkOrderId
     */
    public void orderCheck(String yesdkOrderId) {

    }

    public void onStart() {

    }

    public void onResume() {

    }


    public void onPause() {

    }

    public void onStop() {

    }


    public void onRestart() {

    }

    public void onDestroy() {

    }

    public void onNewIntent(Intent newIntent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 开屏广告 - 之前
     *
     * @param splashAdRunnable
     */
    public void onSplashBefore(Runnable splashAdRunnable) {
        // A null runnable is skipped; otherwise it runs synchronously on the caller's thread.
        if (splashAdRunnable != null) {
            splashAdRunnable.run();
        }
    }

    /**
     * 开屏广告 - 之后
     *
     * @param splashAdRunnable
     */
    public void onSplashAfter(Runnable splashAdRunnable) {
        // Same default as onSplashBefore: the runnable runs at once on the caller's thread, and
        // null is skipped.
        if (splashAdRunnable != null) {
            splashAdRunnable.run();
        }
    }


    /**
     * 登录成功 - 之后
     */
    public void onLoginSuccessAfter() {

    }

    public void onConfigurationChanged(Configuration newConfig) {

    }
}
