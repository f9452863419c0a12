/*
 * A TextView that counts down and shows the time left as hours:minutes:seconds, driven by the
 * inner MyCout timer ticking every 10 ms. setTimes must run before beginRun, because beginRun
 * starts the timer that setTimes creates. stopRun cancels and drops that timer, so the next
 * beginRun needs a fresh setTimes. Each tick updates the text and passes the bean from setId to
 * the TimesCallBack. On finish, or when the hour field starts with "59", it broadcasts an Intent
 * built from the action and key given to setTimes.
 */
package com.gd.freetrial.utils.time;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gd.freetrial.model.bean.TrialProductBean;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class HomeTimerTextView extends TextView {

    private MyCout timer;/* 倒计时类 */

    /**
     * Remaining milliseconds; set by setTimes, then overwritten on each tick.
     */
    private long countTime;/* 倒计时数 */

    private String ms;

    private long msecond;

    private long mmin;

    private long mms = 99;

    private Context context;

    private String action;

    private String code;

    private String key;

    private String seconds;

    private TimesCallBack timesCallBack;/* 倒计时回调 */
    private String points;
    private String id;
    private TrialProductBean tpb;
    private int position;

    public void setTimesCallBack(TimesCallBack timesCallBack) {
        this.timesCallBack = timesCallBack;
    }

    private boolean run = false;

    /**
     * True after stopRun; it keeps onFinish from sending its broadcast once the countdown has been
     * stopped.
     */
    private boolean isSend = false;

    public void setId(TrialProductBean tpb) {
        this.id = tpb.getPid();
        this.tpb = tpb;
    }


    public interface TimesCallBack {
        void timeCallBack(TrialProductBean tpb);
    }

    public HomeTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A timer is built only when none exists, so a second call before stopRun keeps the earlier
     * timer and its original duration, while still replacing action, code and key.
     */
    public void setTimes(long times, String action, String code, String key) {

        this.action = action;
        this.code = code;
        this.key = key;
        isSend = false;
        countTime = times;
        if (timer == null) {
            timer = new MyCout(countTime, 10);
        }

    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        isSend = false;
        timer.start();
    }

    public void stopRun() {
        run = false;
        isSend = true;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * UTC keeps any time zone offset out, so a millisecond count formats as an elapsed duration;
     * "mm:ss" shows only the part below one hour.
     */
    public static String get_date_str(String format, long mSec) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(mSec);
    }

    class MyCout extends CountDownTimer {

        public MyCout(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            countTime = millisUntilFinished;

            // Hours come from integer division and minutes:seconds from get_date_str, e.g. 3725000
            // ms gives "01:02:05".
            String content = String.format("%02d:%s", countTime / 3600000, get_date_str("mm:ss", countTime));
            // A remaining time of 59 hours, e.g. "59:10:00", takes this path: the broadcast
            // carries "59" under key, and stopRun ends the countdown.
            if (content.startsWith("59")) {
                // 显示时间以59开头时，停止倒计时并通知前台
                cancel();
                Intent intent = new Intent(action);
                intent.putExtra(key, "59");
                context.sendBroadcast(intent);
                stopRun();

            } else {
                if (timesCallBack != null) {
                    timesCallBack.timeCallBack(tpb);
                }

                setText(content);

            }

        }

        @Override
        public void onFinish() {
            setText("活动结束");
            if (!isSend) {
                // 倒记时结束回调通知前台
                Intent intent = new Intent(action);
                intent.putExtra(key, code);
                context.sendBroadcast(intent);
            }
            stopRun();

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
