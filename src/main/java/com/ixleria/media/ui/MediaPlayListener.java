package com.ixleria.media.ui;

import com.ixleria.media.ui.helper.ClickableItem;
import com.ixleria.videoplayer.IMediaPlayer;

/**
 * 监听ui上播放器状态改变的回调
 */
public interface MediaPlayListener {

    /**
     * 播放器 缓存改变的回调
     * @param mp 播放器内核
     * @param percent 缓存的百分比
     */
    void onBufferingUpdate(IMediaPlayer mp, int percent);

    /**
     * 播放器 播放完成的回调
     * @param iMediaPlayer 播放器内核
     */
    void onCompletion(IMediaPlayer iMediaPlayer);

    /**
     * 播放器 播放错误的回调
     * @param iMediaPlayer 播放器内核
     */
    ClickableItem onError(IMediaPlayer iMediaPlayer, int i, int i2, Object obj);

    /**
     * 播放器 播放时候的信息回调
     * @param mp 播放器内核
     * @param what 具体的消息回调值
     */
    void onInfo(IMediaPlayer mp, int what, int extra);

    /**
     * 播放器 准备完成回调
     * @param mp 播放器内核
     */
    void onPrepared(IMediaPlayer mp);

}
