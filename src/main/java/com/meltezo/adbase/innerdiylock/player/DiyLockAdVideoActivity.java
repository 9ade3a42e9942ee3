/*
 * Plays a video from a URL passed in the launching intent and grants a reward once a 30-second
 * countdown, started when the video is prepared, runs out. startAction launches it with the URL. A
 * static RewardAdListener registered through setRewardAdInteractionListener gets onVideoComplete
 * and onRewardArrived when the countdown ends, and onAdClose when the activity finishes, after
 * onSkippedVideo if the reward was not reached. Pausing stops the video and the countdown, and
 * resuming restarts the countdown from the full duration. A feedback dialog accepts one report per
 * instance.
 */
package com.meltezo.adbase.innerdiylock.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.meltezo.adbase.R$drawable;
import com.meltezo.adbase.R$id;
import com.meltezo.adbase.R$layout;

import context.RewardAdListener;

import controller.VideoController;

@Keep
public class DiyLockAdVideoActivity extends AppCompatActivity {


    //默认激励未达成，点击关闭不发放奖励，达成后点关闭接口回调
    private boolean reward = false;

    private TextView tvTime;
    /**
     * onTick shows millisUntilFinished / 1000, which floors, so 29,400 ms left reads as 29
     * seconds.
     */
    private static final long DURATION = 30 * 1000;
    private static final long INTERVAL = 1000;

    /**
     * Created in initView and set to null in onDestroy, so the lifecycle methods check it for null
     * first.
     */
    private CountDownTimer countDownTimer;
    // Set once the countdown has started, so a pause stops it and a resume starts it again.
    private boolean counting = false;
    /**
     * Turns true after the first feedback, and from then on showReportDialog only shows a toast.
     */
    private boolean report = false;
    private ImageView ivVoice;

    /**
     * Given the URL in initView, paused and played by onPause and onResume, stopped by finish and
     * onDestroy; null if the URL was empty or after destroy.
     */
    private VideoController videoPlayerManager;


    private MuteVideoView videoView;

    /**
     * These static accessors let the anonymous listeners below read or set instance fields
     * directly, with no checks.
     */
    public static CountDownTimer getCountDownTimer(DiyLockAdVideoActivity diyLockAdVideoActivity) {
        return diyLockAdVideoActivity.countDownTimer;
    }

    public static ImageView getVoiceView(DiyLockAdVideoActivity diyLockAdVideoActivity) {
        return diyLockAdVideoActivity.ivVoice;
    }

    public static TextView getTimeView(DiyLockAdVideoActivity diyLockAdVideoActivity) {
        return diyLockAdVideoActivity.tvTime;
    }

    public static MuteVideoView getVideoView(DiyLockAdVideoActivity diyLockAdVideoActivity) {
        return diyLockAdVideoActivity.videoView;
    }

    public static void setReport(DiyLockAdVideoActivity diyLockAdVideoActivity, boolean report) {
        diyLockAdVideoActivity.report = report;
    }

    public static void setReward(DiyLockAdVideoActivity diyLockAdVideoActivity, boolean reward) {
        diyLockAdVideoActivity.reward = reward;
    }

    public static void showReport(DiyLockAdVideoActivity diyLockAdVideoActivity, Context context) {
        diyLockAdVideoActivity.showReportDialog(context);
    }

    /**
     * Static and shared by every instance; onDestroy clears it, so each launch needs it set again
     * before startAction.
     */
    private static RewardAdListener listener;

    public static RewardAdListener getRewardListener() {
        return listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R$layout.activity_diy_lock_ad_video);
        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R$id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        initView();
    }

    private void initView() {
        // The key must match the one startAction writes.
        String resource = getIntent().getStringExtra("videoUrl");
        // With a null or empty URL the activity finishes at once, and because reward is false,
        // finish still sends onSkippedVideo and onAdClose to the listener.
        if (TextUtils.isEmpty(resource)) {
            Toast.makeText(this, "还没有视频资源", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        findViewById(R$id.tvClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R$id.tvFeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReport(DiyLockAdVideoActivity.this, DiyLockAdVideoActivity.this);
            }
        });
        tvTime = findViewById(R$id.tvTime);
        // Built here but started only from onPrepared, so the countdown waits until the video can
        // play.
        countDownTimer = new CountDownTimer(DURATION, INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ignores ticks that arrive while the activity is finishing or gone.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (getTimeView(DiyLockAdVideoActivity.this) != null) {
                    getTimeView(DiyLockAdVideoActivity.this).setText("奖励将于" + millisUntilFinished / 1000 + "秒后发放");
                }
            }

            @Override
            public void onFinish() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Set before the callbacks, so a later finish sends only onAdClose and onPause and
                // onResume stop touching the timer.
                setReward(DiyLockAdVideoActivity.this, true);
                if (getTimeView(DiyLockAdVideoActivity.this) != null) {
                    getTimeView(DiyLockAdVideoActivity.this).setText("奖励已发放");
                    getTimeView(DiyLockAdVideoActivity.this).setEnabled(false);
                }
                if (getRewardListener() != null) {
                    getRewardListener().onVideoComplete();
                    getRewardListener().onRewardArrived(true, 1, new Bundle());
                }
            }
        };
        videoView = findViewById(R$id.videoView);
        // Each prepare cancels and then starts the timer, so the countdown always begins again
        // from the full 30 seconds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (getCountDownTimer(DiyLockAdVideoActivity.this) != null) {
                    // Lets onPause and onResume tell a running countdown from one that has not
                    // begun.
                    counting = true;
                    getCountDownTimer(DiyLockAdVideoActivity.this).cancel();
                    getCountDownTimer(DiyLockAdVideoActivity.this).start();
                }
            }
        });
        videoPlayerManager = new VideoController(this, videoView);
        videoPlayerManager.setVideoUrl(resource);
        ivVoice = findViewById(R$id.ivVoice);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mute state and picks the icon for the new state: if sound was on, it
                // is muted and ic_lock_voice_off is shown.
                boolean isMute = getVideoView(DiyLockAdVideoActivity.this).isMuted();
                getVideoView(DiyLockAdVideoActivity.this).setMuted(!isMute);
                getVoiceView(DiyLockAdVideoActivity.this).setImageResource(!isMute ? R$drawable.ic_lock_voice_off : R$drawable.ic_lock_voice_on);
            }
        });
    }

    private void showReportDialog(Context context) {
        if (report) {
            Toast.makeText(context, "您已反馈过", Toast.LENGTH_SHORT).show();
            return;
        }
        Dialog dialog = new Dialog(context);
        View contentView = LayoutInflater.from(context).inflate(R$layout.dialog_report, null, false);
        dialog.setContentView(contentView);
        // Back presses and outside taps do not close the dialog, so it closes only through a
        // choice or a non-empty submit.
        dialog.setCancelable(false);

        // Every choice ends the same way: a success toast, report set true and the dialog
        // dismissed.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "反馈成功", Toast.LENGTH_SHORT).show();
                setReport(DiyLockAdVideoActivity.this, true);
                dialog.dismiss();
            }
        };

        contentView.findViewById(R$id.tv0).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tv1).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tv2).setOnClickListener(clickListener);

        contentView.findViewById(R$id.tvReason0).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tvReason1).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tvReason2).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tvReason3).setOnClickListener(clickListener);
        contentView.findViewById(R$id.tvReason4).setOnClickListener(clickListener);


        final EditText editText = contentView.findViewById(R$id.etContent);

        View submit = contentView.findViewById(R$id.tvSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text passes, including text made only of spaces.
                if (editText.getText() == null || editText.getText().length() == 0) {
                    Toast.makeText(context, "请输入建议内容", Toast.LENGTH_SHORT).show();
                } else {
                    clickListener.onClick(v);
                }
            }
        });

        // The transparent window background lets the inflated layout's own background show
        // through.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();

    }

    /**
     * Must be called before startAction, since the activity reads the static field when the
     * countdown ends and when it finishes.
     */
    public static void setRewardAdInteractionListener(RewardAdListener valueListener) {
        listener = valueListener;
    }

    /**
     * Puts the URL under the extra key that initView reads.
     */
    public static void startAction(Context context, String videoUrl) {
        Intent intent = new Intent(context, DiyLockAdVideoActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayerManager != null) {
            videoPlayerManager.pause();
        }
        // The reward needs the video watched, so the countdown stops with it.
        if (countDownTimer != null && counting && !reward) {
            countDownTimer.cancel();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (videoPlayerManager != null) {
            videoPlayerManager.play();
        }
        // CountDownTimer cannot pause, so the countdown starts over with the video.
        if (countDownTimer != null && counting && !reward) {
            countDownTimer.start();
        }
    }

    /**
     * Reports the outcome before closing: only onAdClose after a reward, onSkippedVideo then
     * onAdClose without one; the video is stopped before the activity closes.
     */
    @Override
    public void finish() {
        if (listener != null) {
            if (reward) {
                listener.onAdClose();
            } else {
                listener.onSkippedVideo();
                listener.onAdClose();
            }
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.stop();
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Runs after finish has already sent its callbacks, so clearing the listener here only
        // affects later launches.
        super.onDestroy();
        if (listener != null) {
            listener = null;
        }
        // Cancelling stops pending ticks, so onFinish cannot grant a reward after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (videoPlayerManager != null) {
            videoPlayerManager.stop();
            videoPlayerManager = null;
        }
    }
}
