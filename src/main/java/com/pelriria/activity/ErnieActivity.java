/*
 * Runs a lottery screen: it fetches the user's remaining draw count, then an eight-prize list, and
 * fills eight fixed tiles with them. A shake or a tap on the start tile asks the server for a
 * draw, and a highlight then runs around the tiles until it lands on the returned index. All
 * network replies go to one listener that branches on the request URL, and a successful count
 * reply starts the prize request. isErnie is the shared busy flag: it is set when a draw starts
 * and cleared when the animation ends or the draw fails, and while it is set new draws and leaving
 * the screen are refused. The accelerometer listener is registered in onResume and removed in
 * onPause, and the beep player is built in onResume and released in onDestroy.
 */
package com.pelriria.activity;

import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.util.SimpleArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.R;
import com.pelriria.base.LoadActivity;
import com.pelriria.base.User;
import com.pelriria.bean.Ernie;
import com.pelriria.bean.Prize;
import com.pelriria.comm.CommToast;
import com.pelriria.customview.ErnieView;
import com.pelriria.customview.FixedRatioRelativeLayout;
import com.pelriria.customview.LoadingDialog;
import com.pelriria.interfaces.IResponseListener;
import com.pelriria.net.EventNetWork;
import com.pelriria.net.RequestConfig;
import com.pelriria.net.ResponseResult;
import com.pelriria.net.TpisViewConfig;
import com.pelriria.net.URLConstant;
import com.pelriria.utils.JsonParseUtils;
import com.pelriria.utils.Loger;
import com.pelriria.utils.MyDialog;
import com.pelriria.utils.ScreenSwitch;
import com.pelriria.utils.ShakeListenerUtils;
import com.pelriria.utils.UmengTools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 抽奖界面
 * 
 */
public class ErnieActivity extends LoadActivity {

	private ErnieActivity context;
	private ErnieView ernie_0;
	private ErnieView ernie_1;
	private ErnieView ernie_2;
	private ErnieView ernie_3;
	private ErnieView ernie_4;
	private ErnieView ernie_5;
	private ErnieView ernie_6;
	private ErnieView ernie_7;
	private TextView tv_chance;//剩余次数
	private final int PrizeSize = 8;//现在是固定为8个礼品，不能动态添加
	private ErnieView [] views = new ErnieView[PrizeSize];//8个礼品的View，要固定，不能动态添加
	private List<Ernie> list = new ArrayList<Ernie>();//8个礼品的数据，初始化时根据网络数据填充进去
	private int currentIndex = 0;//当前跑到第几个了
	private int stopIndex = 4;//应该停到第几个礼品上,当跑完一圈时，应该停到几号礼品上
	private Dialog prizeDialog;
	
	private final int StartSpeed = 10;//初始启动间隔为10ms
	/**
	 * Delay in ms before the next highlight step; it grows by speed after every step, so the run
	 * slows down, and it is reset to StartSpeed when a run stops.
	 */
	private int time = StartSpeed;
	/**
	 * Milliseconds added to the step delay on each step; stopTime() counts in the same unit.
	 */
	private final int speed = 15;//速度为15
	private final int cylinder = 2;//绕两圈
	private EventNetWork net;
	private LoadingDialog dialog;
	/**
	 * Used only to post and cancel the animation runnable on the main thread; messages get nothing
	 * beyond the default handling.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	private Runnable runnable;
	
	private boolean isErnie = false;
	
	private ShakeListenerUtils shakeUtils;
	
	/**
	 * Remaining draws as last reported by the server; after each successful draw it is lowered
	 * locally and never goes below 0.
	 */
	private int chance = 0;
    private SensorManager mSensorManager;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_ernie, R.layout.vote_header);
        context = this;
        currentIndex = 0;
        list.clear();
        initView();
        initData();
        // 摇一摇监听
		shakeUtils = new ShakeListenerUtils(this,
				new ShakeListenerUtils.OnSharkChangedListener() {

					@Override
					public void onSharkChanged() {
						// Shakes are ignored while a prize dialog is on screen or a draw is
						// running, so one draw cannot overlap another.
						if ((prizeDialog == null || !prizeDialog.isShowing()) && !isErnie) {
							playBeepSoundAndVibrate();// 播放声音
							DoShake();
						}
					}
				});
		
        initPrizeView();
    }
    
    private void initData(){
		// The network helper is built once and reused, so reLoad() sends its requests through the
		// same listener.
		if (net == null) {
			TpisViewConfig tips = new TpisViewConfig(context);
			tips.isShowLoading = false;
			net = new EventNetWork(context, new IResponseListener() {
				
				@Override
				public void response(boolean isSuccess,RequestConfig requestConfig, ResponseResult responseResult) {
		            try {
		            	// The loading dialog is dismissed before the null and destroy checks, so
		            	// it cannot stay on screen after any reply.
		            	if(dialog!=null && dialog.isShowing())
		            		dialog.dismiss();
		            	if(responseResult==null || isDestroy)return;
						// Replies are told apart only by URL; the count request, the prize request
						// and the draw request each have their own branch.
						if (requestConfig.url.equals(URLConstant.GET_USER_DRAW_NUM)) {
							if(!isSuccess){
								LoadFailed();
							}else{
								SimpleArrayMap<String, Object> map = JsonParseUtils
										.getUserDrawNumMessage(responseResult.responseData.toString().trim());
								String code = ""+map.get("error");
								String message = ""+map.get("message");
								if(code.equals("0")){
									chance = (Integer) map.get("chance");
									tv_chance.setText(""+chance);
									// The count is mirrored into VoteActivity's static instance so
									// both screens show the same number.
									if(VoteActivity.context!=null){
										VoteActivity.context.setChance(chance);
									}
									// The prize list is requested only after the count succeeds,
									// so a failed count leaves the grid unfilled.
									net.getPrize(""+User.getInstance().getUid(), ""+User.getInstance().getSign());// 获取礼品列表
								}else{
									CommToast.showToast(context, message);
									LoadFailed();
								}
							}
						} else if (requestConfig.url.equals(URLConstant.GET_PRIZE)) {
							if(!isSuccess){
								LoadFailed();
							}else{
								SimpleArrayMap<String, Object> map = JsonParseUtils.getPrizeMessage(responseResult.responseData.toString().trim());
								String code = ""+map.get("error");
								String message = ""+map.get("message");
								if(code.equals("0")){
									ArrayList<Prize> listPrize = (ArrayList<Prize>) map.get("list");
									// The layout has exactly eight tiles, so any other list size
									// is treated as a load failure rather than partly filled.
									if(listPrize.size()==PrizeSize){//页面写死了8个礼品，只能接受8个礼品
										list.clear();
										for (int i=0;i<listPrize.size();i++){
											Ernie ernie = new Ernie();
											ernie.setIndex(i);
											// Tile and prize are paired by position: prize i goes
											// into views[i], and the animation later reaches each
											// prize through this pairing.
											ernie.setView(views[i]);
											ernie.setPrize(listPrize.get(i));
											list.add(ernie);
										}
										refrushViews();
										// Lights the tile at currentIndex (0 after onCreate) so
										// the grid shows a starting highlight.
										views[currentIndex].setBackGround(true);
										LoadSuccess();
									}else{
										LoadFailed();
									}
								}else{
									CommToast.showToast(context, message);
									LoadFailed();
								}
							}
						} else if (requestConfig.url.equals(URLConstant.USER_ERNIE_DRAW)) {
							if(!isSuccess){
								initPrizeView();
								CommToast.showToast(context, "抽奖失败,请再次尝试");
								isErnie = false;
							}else{
								SimpleArrayMap<String, Object> map = JsonParseUtils.getErnieDrawMessage(responseResult.responseData.toString().trim());
								String code = ""+map.get("error");
								String message = ""+map.get("message");
								if(code.equals("0")){
									if(VoteActivity.context!=null){
										VoteActivity.context.cutDown();
									}
									// Example: 3 becomes 2, 1 becomes 0, and 0 stays 0.
									if(chance>1){
										chance -- ;
									}else{
										chance = 0;
									}
									tv_chance.setText(""+chance);
									int index = (Integer) map.get("index");
									// A negative index from the server means no prize was chosen;
									// the highlight is reset and the busy flag cleared instead of
									// animating.
									if(index>=0){
										stopIndex = index;
										startAnimation();
									}else{
										initPrizeView();
										CommToast.showToast(context, "抽奖失败,请再次尝试");
										isErnie = false;
									}
								}else{
									CommToast.showToast(context, message);
									isErnie = false;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure on either load request shows the failed-load state,
						// while on a draw it only clears the busy flag so the user can try again.
						if(requestConfig.url.equals(URLConstant.GET_USER_DRAW_NUM) || requestConfig.url.equals(URLConstant.GET_PRIZE)){
	    					LoadFailed();
	    				}else if(requestConfig.url.equals(URLConstant.USER_ERNIE_DRAW)){
	    					isErnie = false;
	    				}
					}
				}
			}, tips);
		}
		net.getUserDrawNum(""+User.getInstance().getUid(), ""+User.getInstance().getSign());// 获取抽奖次数
    }
    
    /**
     * 从网络获取到8个礼品数据后初始化到页面上
     */
    private void refrushViews(){
    	for (int i = 0; i <views.length; i++) {
    		views[i].setData(list.get(i));
		}
    }
    
    /**
     * 摇一摇
     */
    private synchronized void DoShake(){
    	if(chance>0){
    		if (net != null && !isErnie) {
    			Loger.e("DoShake", "DoShake");
    			isErnie = true;
    			initPrizeView();
    			if(dialog == null){
    				dialog = MyDialog.getInstance().Loading(context, "正在加载网络...");
    			}
    			dialog.show();
    			net.userErnieDraw(""+User.getInstance().getUid(), User.getInstance().getSign());// 抽奖
    		}
    	}else{
	    	CommToast.showToast(context, "您没有抽奖次数了");
    	}
    }
    
    /**
     * 获取到礼品索引后开始走动画
     */
    private void startAnimation(){
    	// The highlight is put back on tile 0 because stopTime() counts steps from index 0;
    	// starting anywhere else would land on the wrong prize.
    	initPrizeView();
    	isErnie = true;
    	// Cancels any run still pending so two runnables never move the highlight at once.
    	if(runnable != null && handler!=null)
			handler.removeCallbacks(runnable);
        runnable = new Runnable(){   
            @Override   
            public void run() {  
            	if(time > stopTime()){
            		time = StartSpeed;
            		if(runnable != null && handler!=null)
            			handler.removeCallbacks(runnable);
            		showPrizeDialog(list.get(stopIndex).getPrize().getName());
            		isErnie = false;
            		return;
            	}
            	list.get(currentIndex).getView().setBackGround(false);//取消当前索引的背景
            	if (currentIndex == list.size()-1)  
            		currentIndex = 0;  
                else  
                	currentIndex++;  
            	list.get(currentIndex).getView().setBackGround(true);//设置新索引的背景
            	if(currentIndex==0)
            		Loger.e("currentIndex", ",time ="+time);
            	time+=speed;  
                handler.postDelayed(this, time);   
            }
        };  
        // The first step comes after StartSpeed*100 = 1000 ms.
        handler.postDelayed(runnable, StartSpeed*100);//延迟一秒开始动画
    }
    
    /**
     * Works out to 235 + 15*stopIndex. The delay before step k is 10 + 15*(k-1), and steps go on
     * while that is at most the limit, so 16 + stopIndex steps run. From tile 0 that lands on (16
     * + stopIndex) mod 8 = stopIndex, after two full laps, for stopIndex 0 to 7. Example:
     * stopIndex 4 gives a limit of 295; 20 steps end on tile 4, and the 21st call sees 310 and
     * stops.
     */
    private int stopTime(){
    	return (views.length-1)*speed+views.length*speed*1+StartSpeed+stopIndex*speed;  
    }
    
    /**
     * 重置高亮位置到第一个礼品
     */
    private void initPrizeView(){
        currentIndex = 0;  
        for(int i=0;i<views.length;i++){
        	if (i == currentIndex)  
        		views[currentIndex].setBackGround(true);  
            else  
            	views[i].setBackGround(false);  
        }
    }
    
    /**
     * The beep and vibration play again as the result is shown.
     */
    private void showPrizeDialog(String message){
    	playBeepSoundAndVibrate();
    	prizeDialog = MyDialog.getInstance().showPrizeDialog(context, message, new MyDialog.OnDialogClickListener(){

			@Override
			public void onOtherClickListener(View v) {
				prizeDialog.dismiss();
				prizeDialog =null;
			}

			@Override
			public void onLeftClickListener(View v) {
				// The left button opens the red packet screen but leaves the dialog open.
				Bundle bundle = new Bundle();
				bundle.putInt("settings", 0);
				ScreenSwitch.switchActivity(context, MyRedPacketActivity.class,bundle);//跳转到红包页面
			}

			@Override
			public void onRightClickListener(View v) {
				// The right button dismisses the dialog first, because DoShake() needs no dialog
				// open to go ahead, and then starts a new draw, which still checks chance.
				prizeDialog.dismiss();
				prizeDialog =null;
				DoShake();
			}
    		
    	});
    	prizeDialog.show();;
    }
    
	private void initView(){
        ernie_0 = (ErnieView) findViewById(R.id.ernie_0);
		// The array order follows the layout ids ernie_0 to ernie_7, and the highlight steps
		// through tiles in this order.
		views[0] = ernie_0;
        ernie_1 = (ErnieView) findViewById(R.id.ernie_1);
        views[1] = ernie_1;
        ernie_2 = (ErnieView) findViewById(R.id.ernie_2);
        views[2] = ernie_2;
        ernie_3 = (ErnieView) findViewById(R.id.ernie_3);
        views[3] = ernie_3;
        ernie_4 = (ErnieView) findViewById(R.id.ernie_4);
        views[4] = ernie_4;
        ernie_5 = (ErnieView) findViewById(R.id.ernie_5);
        views[5] = ernie_5;
        ernie_6 = (ErnieView) findViewById(R.id.ernie_6);
        views[6] = ernie_6;
        ernie_7 = (ErnieView) findViewById(R.id.ernie_7);
        views[7] = ernie_7;
        
        tv_chance = (TextView) findViewById(R.id.tv_chance);
        // Shows the count VoteActivity already holds until the server reply replaces it.
        if(VoteActivity.context!=null){
        	tv_chance.setText(""+VoteActivity.context.getChance());
        }
        
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("抽奖");
    	img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(isErnie){
					CommToast.showToast(context, "正在抽奖，请稍后退出");
				}else{
					ScreenSwitch.finish(context);
				}
			}
    		
    	});
    	FixedRatioRelativeLayout start = (FixedRatioRelativeLayout) findViewById(R.id.start);
    	start.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				DoShake();
			}
    	});
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: it either finishes the screen or, during a draw, only
		// shows a toast.
		boolean isDown = false;// 是否拦截
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(isErnie){
				CommToast.showToast(context, "正在抽奖，请稍后退出");
			}else{
				ScreenSwitch.finish(context);
			}
			isDown = true;
			break;
		default:
			isDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isDown;
	}
	
	@Override
	public void reLoad() {
		// Shows the loading state and repeats the whole chain, count first and then prizes.
		Loading();
		initData();
	}
	
	private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    private boolean playBeep;//播放声音
    private boolean vibrate;//震动
    private MediaPlayer mediaPlayer;
	/**
     * 初始化提示音
     */
    private void initBeepSound() {
        // The player is made only once and only when beeping is allowed; if the sound cannot be
        // loaded the player stays null and later beeps are skipped, while vibration still works.
        if (playBeep && mediaPlayer == null) {
            // Lets the volume keys on this screen change the music stream, which is the stream the
            // beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		 // 获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registered on every resume and removed in onPause, so shakes are only sensed while the
        // screen is in front.
        mSensorManager.registerListener(shakeUtils,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off for
        // this session; vibration is still turned on below.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
	}
    
    @Override
	protected void onPause() {
		mSensorManager.unregisterListener(shakeUtils);
		super.onPause();
	}

    @Override
	protected void onDestroy() {
    	super.onDestroy();
		// Pending steps are cancelled so the runnable does not touch views or open a dialog after
		// the screen is gone.
		if(runnable != null && handler!=null){
			handler.removeCallbacks(runnable);
		}
		if(prizeDialog!=null && prizeDialog.isShowing()){
			prizeDialog.dismiss();
		}
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			dialog = null;
		}
		prizeDialog =null;
		// Releases the player's native resources; a later onResume would build a new one because
		// the field is set to null.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
    
    private void playBeepSoundAndVibrate() {
    	if (playBeep && mediaPlayer != null) {
    		mediaPlayer.start();
    		// The analytics event is sent only when the beep actually plays, not on vibration
    		// alone.
    		UmengTools.onEvent(context, "lottery");
    	}
    	if (vibrate) {
    		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    		vibrator.vibrate(VIBRATE_DURATION);
    	}
    }
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
    	@Override
    	public void onCompletion(MediaPlayer mediaPlayer) {
    		mediaPlayer.seekTo(0);
    	}
    };
}
