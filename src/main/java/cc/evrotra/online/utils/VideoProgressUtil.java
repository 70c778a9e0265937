/*
 * Binds a seek bar and two labels so a player sets the range and total-time label once, then
 * repeatedly pushes the current position; both methods take milliseconds and show whole seconds.
 */
package cc.evrotra.online.utils;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 播放进度条统一样式抽取
 * 
 */
//通过构造函数传递两个TextView参数(进度和时长)，抽取初始化进度条样式方法和刷新进度方法
public class VideoProgressUtil {
	private SeekBar skbProgress;
	private TextView playDuration;
	private TextView videoDuration;
	
	public VideoProgressUtil(SeekBar skbProgress,TextView tvProTime,TextView tvDuration){
		this.skbProgress=skbProgress;
		playDuration=tvProTime;
		videoDuration=tvDuration;
	}


	/**
	 * 初始化进度条样式
	 * @param time 时长,单位毫秒
	 * @param listener 滑动事件监听器
	 */
	@SuppressWarnings("deprecation")
	public void initVideoProgress(int time,SeekBar.OnSeekBarChangeListener listener) {
		// The range is in milliseconds, so refreshVideoProgress must also get milliseconds.
		skbProgress.setMax(time);
		// Integer division drops the remainder, e.g. 90500 ms formats 90 seconds.
		videoDuration.setText(StringUtil.getHourTOSec(time/ 1000));
		skbProgress.setOnSeekBarChangeListener(listener);
	}
	
	/**
	 * 刷新播放进度
	 * @param proTime 当前播放进度时间点
	 */
	public void refreshVideoProgress(int proTime) {
		skbProgress.setProgress(proTime);
		playDuration.setText(StringUtil.getHourTOSec(proTime / 1000));
	}
	
}
