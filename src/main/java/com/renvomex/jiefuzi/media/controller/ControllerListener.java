package com.renvomex.jiefuzi.media.controller;

/**
 * 自定义控制器界面监听器
 */
public interface ControllerListener {

    /** 当手动点击进入或退出全屏时的回调 */
    void onFullscreenToggled(boolean fullscreen);

    /** 当控制器可视性变化时的回调 */
    void onVisibilityChanged(boolean visible);
}
