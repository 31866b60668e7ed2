/*
 * Runs the archery game's OpenGL activity and connects its native game code to Android services.
 * Native methods run on worker threads that this class starts, and the native side calls back the
 * public Java methods. Most of those only post a message code to a handler on the main looper, so
 * that all view work runs on the UI thread. onCreate sets up the views, web views, scrolling text,
 * wake lock, orientation sensor, purchase SDK and push, then starts a thread for a daily-login
 * post and a version check. Later code reads that check's result (result, updateInfo) to show an
 * update dialog and download an APK. Worker threads and handlers share strings such as imei, the
 * billboard texts and the download state without locking.
 */
package cn.allerix.self.proarchery;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.allerix.self.handles.ChangeOrientationHandler;
import cn.allerix.self.listeners.OrientationSensorListener;
import cn.allerix.self.update.Config;
import cn.allerix.self.update.UpdateService;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import pa.chidori.graphics.GLES2Activity;
import pa.chidori.io.Gesture;
import pa.chidori.io.KeyInput;

public class BaseProjectActivity extends GLES2Activity {
	/**
	 * Assigned in onCreate. The startup and version-check threads use it as the Context for
	 * setMkdir.
	 */
	static GLES2Activity activity;
	static String name = "";
	/**
	 * Set to 1 in onCreate when external storage is mounted. No shown code sets it back to 0.
	 */
	static int sdcard_ok = 0; // 0 --> no ok,1 --> ok
	/**
	 * Set to 1 by onBackPressed. Native code reads it with getPressBack and clears it with
	 * initPressBack.
	 */
	static int isPressBack = 0;
	
	/**
	 * Holds only the first instance constructed. A later instance does not replace it while it is
	 * non-null.
	 */
	static BaseProjectActivity _instance = null;
	
	/**
	 * down_file keeps reading only while this is true. It is checked again after the loop to
	 * decide whether to verify and install. DownFileThread sets it to true before each download.
	 */
	public boolean isDownFile;
	
	//Mobile MM Lease
	public IAPListener mListener;
	/**
	 * Shared singleton from the purchase SDK. It is configured in onCreate and used by MMOrder.
	 */
	public static Purchase purchase;
	final String APPID = "YOUR_MM_APPID";
	final String APPKEY = "YOUR_MM_APPKEY";
	/**
	 * Indexed by alipay_code_index in MMOrder, so that index must be in 0..5 or the lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	final String[] LEASE_PAYCODE = { "YOUR_PAYCODE_1", "YOUR_PAYCODE_2", "YOUR_PAYCODE_3", "YOUR_PAYCODE_4",
									"YOUR_PAYCODE_5", "YOUR_PAYCODE_6" };
	/**
	 * Read right after the native SetPayCodeIndex() call in MMOrder. RechargeEvent reports it plus
	 * one.
	 */
	public int alipay_code_index = 0;
	/**
	 * Read right after the native SetEventId() call by the share handler and the analytics event
	 * methods.
	 */
	public int event_id;
	/**
	 * Read right after the native SetConnId() call in Loading to choose which native request runs.
	 */
	public int conn_id = 0;
	/**
	 * Vibrate acts only when this is exactly 1.
	 */
	public int vibrateFlag = 1;
	private Vibrator vib;
	private ProgressDialog mProgressDialog;
	
	final String NET_ERROR = "  很抱歉，数据加载失败。当前网络无连接或不稳定，请检查网络。                                                                                                                                                                             ";
	/**
	 * Shown in the rank scroller while rankBillboardThread is fetching.
	 */
	final String LOADING = "  正在加载当前排行榜数据，请稍候...                                                                                        ";

	/**
	 * Body of the daily-login response, or null if that request failed or returned a status other
	 * than 200. Both version-check threads skip connectionService while it is null.
	 */
	public static String isFirstInOneDay;
	public int appVerCode;
	private String appVersion,packageName,fileNa;
	/**
	 * Starts as "noUpdate". connectionService overwrites it with four characters of the server
	 * reply, and message code 2 compares it against a literal to decide whether to offer an
	 * update.
	 */
	private String updateInfo = "noUpdate";
	private HttpClient httpClient;
	private TextView scrollTxt;
	private TextView menuScrollTxt;
	private EditText editText;
	
	private String result,filename;
	private int fileSize;
	
	private URLConnection conn;
	private ProgressDialog progressDialog;
	private String[] resultStrings;
	
	private int downLoadFileSize;
	private String fileEx;
	
	private String downLoadPath;
	private WebView rankWv,billboardWv;
	/**
	 * Screen-to-design scale factors computed in initWebView. Every position helper multiplies by
	 * them, so they must be set before any layout call.
	 */
	private float heightpet,widthpet;
	private Context context;
	
	private WebShare webShare;
	
	/**
	 * bSleepActivity is true while the loading overlay from Loading is visible.
	 */
	private boolean bSleepActivity = false, bCheckTouchState = true; 
	
	//定义异常APP的名字
	final String[] Exception_AppName = { "org.sb", "org.game.master", "org.gametool", "cn.mc", 
										"gamekiller", "cih.game", "luckypatcher", "bulldog", "cn.maocai", 
										"gamecheater", "gamehelper.memorymanager", "crack.bandit", "paojiao.youxia",
										"com.muzhiwan.installer", "net.aisence", "com.huluxia"};
	/**
	 * These sensor fields are filled by initOrientationSensor in onCreate. onResume and onPause
	 * register and unregister the same listener.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	private OrientationSensorListener sensorListener;
	private Handler sensorHandler;
	
	/**
	 * Signature string of the installed package. onCreate hands it to native code through
	 * GetSignCode.
	 */
	private String signCode = "";
	
	static {
		
		// Loading the libraries in the static initializer makes every native method below
		// resolvable before any instance exists.
		System.loadLibrary("openal");
		System.loadLibrary("base");
		
	}
	public BaseProjectActivity() {
		
		// Only the first constructed activity becomes the instance returned by getInstance.
		if (_instance == null) {
			_instance = this;
		}
	}

	/**
	 * Uses context, which onCreate assigns. onCreate also creates mProgressDialog, so after
	 * onCreate this reuses that dialog and keeps its message; the registration message set here
	 * applies only if the dialog is still null.
	 */
	public void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("正在注册信息,请稍候.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public static BaseProjectActivity getInstance() {
		return _instance;
	}
	
	/**
	 * Builds a view intent with the APK MIME type for downLoadPath + filename, which hands the
	 * downloaded package to the system installer. NEW_TASK lets it start as its own task.
	 */
	private void openFile(String filename) 
	{   
		
	      Intent intent = new Intent();  
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	              
	      intent.setAction(Intent.ACTION_VIEW);  
	              
	      Uri uri = Uri.fromFile(new File(downLoadPath + filename));       
	              
	      intent.setDataAndType(uri, "application/vnd.android.package-archive");  

	      startActivity(intent);
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, normally the main thread.
	 * down_file, DownFileThread and DownZombieApk post to it. Progress values come from the
	 * fileSize and downLoadFileSize fields that the download thread writes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				// Download failure, including a signature mismatch: closes the progress dialog and
				// shows a network-failure toast.
				case -1:
					progressDialog.dismiss();
					Toast.makeText(BaseProjectActivity.this,"网络原因，下载失败！", Toast.LENGTH_LONG)
							.show();
					break;
				case 0:
					// Sent once before the read loop, after fileSize is known. It sets the bar's
					// maximum to the byte count so that later code-1 updates are proportional.
					progressDialog.setMax(fileSize);
					progressDialog.setProgress(downLoadFileSize);
					break;
				case 1:
					progressDialog.setProgress(downLoadFileSize);
					break;
				case 2:
					progressDialog.dismiss();
					Toast.makeText(BaseProjectActivity.this, "文件下载完成",
							Toast.LENGTH_LONG).show();
					// Starts the installer for the downloaded file and finishes this activity.
					openFile(filename);
					finish();
					break;
				case 3:
					// Starts UpdateService only while Config.downLoading is false, so a repeated
					// request does not start a second download.
					if( !Config.downLoading ){
						Toast.makeText(BaseProjectActivity.this, "3D僵尸来袭开始下载...", Toast.LENGTH_LONG).show();
					      Intent i=new Intent(BaseProjectActivity.this,UpdateService.class);
					      i.putExtra("titleId",R.string.down_app);
					      startService(i);
					}
					break;
				}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Every call allocates a new Message and only carries the code in what.
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}
	
	private void DownZombieApk(){
		sendMsg(3);
	}

	/**
	 * Runs on DownFileThread. The file name is the text after the last slash, so
	 * "host/dir/game.apk" becomes "game.apk", saved under path. Connect times out after 10 s and
	 * each read after 20 s. Any failure surfaces as an IOException, which the caller turns into
	 * message -1.
	 */
	public void down_file(String url, String path) throws IOException {
		filename = url.substring(url.lastIndexOf("/") + 1);
		Log.e("aaaaaaaaaaaaaa", filename);

		URL myURL = new URL(url);
		conn = myURL.openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.connect();
		InputStream is = conn.getInputStream();
		// getContentLength returns -1 when the server sends no length, and the check below rejects
		// that case before anything is written.
		this.fileSize = conn.getContentLength();

		FileOutputStream fos = null;
		try {
			if (this.fileSize <= 0)
				throw new IOException("无法获知文件大小");

			if (is == null)
				throw new IOException("stream is null");

			fos = new FileOutputStream(path + filename);
			byte buf[] = new byte[1024];
			downLoadFileSize = 0;
			sendMsg(0);
			// Reads 1 KB at a time and posts one progress message per chunk. For a 2 MB file that
			// is about 2048 posts.
			do {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFileSize += numread;

				sendMsg(1);
			} while (isDownFile);
		} finally {
			if (fos != null)
				fos.close();
			if (is != null)
				is.close();
		}
		
		if (isDownFile) {
			// 只安装与本应用签名相同的安装包
			PackageInfo apk = getPackageManager().getPackageArchiveInfo(path + filename, PackageManager.GET_SIGNATURES);
			if (apk == null || apk.signatures == null
					|| !apk.signatures[0].equals(Sign.getRawSignature(this, getPackageName())[0]))
				throw new IOException("安装包签名与本应用不符");
			sendMsg(2);
		}
	}

	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns a directory path ending in a separator: the external storage root when it is
	 * mounted, otherwise the app's cache directory. No directory is created here.
	 */
	public static String setMkdir(Context c) 
	{
	
		String filePath;
		if (checkSDCard()) {
		filePath = Environment.getExternalStorageDirectory() + File.separator;
		} else {
		
			filePath = c.getCacheDir().getAbsolutePath() + 
		     File.separator;
		
		}
		return filePath;
	
	}
	
	/**
	 * Blocking network call, so it must run off the UI thread. It posts the date as yyyy-MM-dd,
	 * the device id and the Java package name, and stores the body in the static isFirstInOneDay
	 * only on HTTP 200. Every exception is logged and swallowed, which leaves that field as it
	 * was.
	 */
	private void isFirstInOneDay(){
		String url = "http://download.vendor.example/android_push/userLogin.php";

		HttpPost httpRequest = new HttpPost(url);

		packageName = BaseProjectActivity.class.getPackage().getName();
		
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
			appVerCode = info.versionCode;
			Log.e("Archery","App Version Name: "+appVersion);
			Log.e("Archery","App Version Code: "+appVerCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		String nowTime = formatter.format(date);
		Log.e("aaaaaaa", nowTime);

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Falls back to the secure ANDROID_ID when the telephony id is null. Config.imei gets the
		// same value so other components can read it.
		imei = tm.getDeviceId();
		if(imei == null){
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		Config.imei = imei;
		Log.e("aaaaaaaaa", imei);
		
		packageName = BaseProjectActivity.class.getPackage().getName();
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("time", nowTime));
		params.add(new BasicNameValuePair("imsi_code", imei));
		params.add(new BasicNameValuePair("gameName", packageName));

		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");
			httpRequest.setEntity(httpEntity);
			httpClient = new DefaultHttpClient();
			// Socket and connection timeouts are both 5000 ms.
			httpClient.getParams().setIntParameter("http.socket.timeout", 5000);
			httpClient.getParams().setIntParameter("http.connection.timeout", 5000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				isFirstInOneDay = EntityUtils.toString(httpResponse.getEntity());
				Log.e("aaaaaaaaa", isFirstInOneDay);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
		e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		} catch (ClientProtocolException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		}finally{
          //关闭连接    
			this.httpClient.getConnectionManager().shutdown();
		}   
	}

	/**
	 * Blocking version check meant for a worker thread. It posts the Java package name and
	 * versionName, keeps the full 200 body in result for dialog(), and copies characters 6–9 into
	 * updateInfo. Example: a body "abcdefGHIJk" gives "GHIJ". A body shorter than 10 characters
	 * throws StringIndexOutOfBoundsException, which these catch clauses do not cover.
	 */
	private void connectionService() {

		String url = "http://download.vendor.example/android_push/ver_cmp.php";

		HttpPost httpRequest = new HttpPost(url);

		packageName = BaseProjectActivity.class.getPackage().getName();

		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 添加提交的参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("packageName", packageName));
		params.add(new BasicNameValuePair("appVersion", appVersion));
		try {

			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "utf-8");

			httpRequest.setEntity(httpEntity);

			httpClient = new DefaultHttpClient();
			
			this.httpClient.getParams().setIntParameter("http.socket.timeout", 5000);
			this.httpClient.getParams().setIntParameter("http.connection.timeout", 5000);


			HttpResponse httpResponse = this.httpClient.execute(httpRequest);
			

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				result = EntityUtils.toString(httpResponse.getEntity());

				updateInfo = (String) result.subSequence(6, 10);

				Log.e("Archery", updateInfo);

			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
	          //关闭连接    
				this.httpClient.getConnectionManager().shutdown();
			}  
	}
	
	/**
	 * Splits the stored result on '*'. Field 2 is the dialog text and field 1 is the download URL
	 * that DownFileThread later uses, so result needs at least three fields or indexing throws.
	 * The dialog cannot be cancelled, so the user must choose one of the two buttons.
	 */
	protected void dialog() { 
		
	    resultStrings = result.split("\\*");
	    AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	    builder.setMessage(resultStrings[2]);
	    builder.setCancelable(false);
	    builder.setTitle("提示"); 
	    builder.setPositiveButton("升级", new DialogInterface.OnClickListener() { 
	        
	    	public void onClick(DialogInterface dialog, int id) { 
	            
	            dialog.dismiss(); 
	            
	            String downLoadURL = "http://" + result.trim();
	            
	            // The bar is horizontal and cannot be dismissed by touch or back, so it stays
	            // until the handler closes it on message -1 or 2.
	            progressDialog = new ProgressDialog(BaseProjectActivity.this);

	            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	            progressDialog.setCanceledOnTouchOutside(false);
	            progressDialog.setMessage("请稍等......");
	            progressDialog.setTitle("下载数据中");
	            progressDialog.show();
	            progressDialog.setCancelable(false);
	            Runnable r = new DownFileThread();
	            Thread downFileThread = new Thread(r);
	            downFileThread.start();
	        } 
	    }); 
	    
	    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	        public void onClick(DialogInterface dialog, int id) { 
	            dialog.dismiss(); 
	            Toast.makeText(BaseProjectActivity.getInstance(), "未更新至最新版本,您的分数可能无法上传", Toast.LENGTH_LONG).show();
	        } 
	    }); 
	    
	    builder.create().show();
	}
	
	/**
	 * Runs the download off the UI thread into downLoadPath, which the startup thread set. Any
	 * IOException, including a signature mismatch, becomes message -1.
	 */
	public class DownFileThread implements Runnable {

		public void run() {
			try {
				isDownFile = true;
				down_file(resultStrings[1], downLoadPath);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				sendMsg(-1);
			} catch (IOException e) {
				e.printStackTrace();
				sendMsg(-1);
			}
		}
	}
	public native void CheckPhone();
	
	public native void CheckNickName();

	/**
	 * Runs the native check on a new thread so network or long work in native code does not block
	 * the UI thread.
	 */
	public void checkPhone() {
		new Thread() {
			public void run() {
				CheckPhone();
			}
		}.start();
	}

	public void checkNickName() {
		new Thread() {
			public void run() {
				CheckNickName();
			}
		}.start();
	}

	/**
	 * Shows the loading text first, then fetches the top-ten list on a worker thread. Code 18 puts
	 * the result into scrollTxt on the main thread. GetUrlContent returns its error text on
	 * failure, so there is always text to show.
	 */
	public void rankBillboardThread() {
		rankBillboard = LOADING;
		new Thread() {
			public void run() {
				rankBillboard = GetUrlContent("http://app.vendor.example/Archery_v4/logic/get_top_10.php?imei=" + imei);
				Log.e("Archery", "Rank BillBoard Content: " + rankBillboard);
				mHandler.sendMessage(mHandler.obtainMessage(18));
			}
		}.start();
	}
	
	public native void AddPurchaseDiamond( );
	
	//排行榜
	public native void uploadScore();
	
	public native void exchangeRankBow();
	
	public native void DownLoadRankData();

	public native void bowLevel();
	
	//排行榜
	
	public native void RefreshUserPower();
	
	public native void LoadExchange();
	
	public native void CompleteMission();

	public native void enterRace();
	
	public native void MissionAward();
	
	public native void SignAward();
	
	public native void WeekSignedAward();
	
	public native void RefreshUserSign();
	
	public native void UpdateMissionInfo();

	public native void LoadUser();

	public native void buyProp();

	public native void Share();

	public native void continueRace();

	public native void raceExchange();

	public native void SetConnId();

	public native void SetPayCodeIndex();

	public native void GetSignCode(String signCode);

	public native void DoShareSuccess();
	
	/**
	 * Main-looper dispatcher for the message codes posted by the public wrapper methods below,
	 * which native code can call from any thread. Every view, dialog and WebView change therefore
	 * runs on the UI thread.
	 */
	public class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//连接检测
			case 0:
				Log.e("Archery", "Check Connection Start");
				// When there is no connection, it opens the network settings through
				// ConnectionUtil and tells native code through SetConnectionFlag; otherwise it
				// calls ConnectionOK.
				boolean isCon = ConnectionUtil.isConn(context);
				if (!isCon) {
					ConnectionUtil.setNetworkMethod(context);
					Log.e("Archery", "Connection Check: pro..");
					SetConnectionFlag();
					Log.e("Archery", "Connection Result: NoCon");
				} else {
					Log.e("Archery", "Connection Result: Ok");
					ConnectionOK();
				}
				Log.e("Archery", "Check Connection End");
				break;
			
			//充值
			case 1:
				MMOrder();
				break;
			
			//版本更新
			case 2:
				Log.e("Archery", "Check For Update Start!");
				// Offers the update only when connectionService has stored the matching four
				// characters. Otherwise updateInfo keeps "noUpdate" and nothing is shown.
				if( updateInfo.equals("R*HT") ){
					dialog();
				}
				Log.e("Archery", "Check For Update Done!");
				break;
				
			case 3:
				showKeyboard();
				break;
			case 4:
				// Hides the input field and pushes its final text to native code.
				editText.setVisibility(View.GONE);
				name = editText.getText().toString();
				GetNAME(name);
				break;
			case 5:
				showExitAlert();
				break;
			case 6:
				rankWv.setVisibility(View.VISIBLE);
				break;
			case 7:
				rankWv.setVisibility(View.GONE);
				break;
			case 8:
				// The native call fills event_id, which the web share then uses.
				SetEventId();
				Log.e("Archery", "event_id = " + event_id);
				webShare.WebShareApi(event_id);
				break;
			case 9:
				Log.e("Archery", "Billboard length: " + billboardContent.length());
				// billboardContent is filled asynchronously by the page's JavaScript callback and
				// stays empty until the page finishes loading. Anything of 800 characters or fewer
				// is treated as no billboard, and the user guide is refreshed instead.
				if( billboardContent.length() > 800 ){
					Log.e("Archery", "Show Billboard Success!!");
					// Grows the billboard from the 0×0 size set in initWebView to 640×360 design
					// units. On a 1280×720 screen that is 640×360 px.
					initWebViewPos(billboardWv, 320, 185, 640, 360 );
					billboardWv.setVisibility(View.VISIBLE);
					RefreshBillBoard();
				}else{
					billboardWv.setVisibility(View.GONE);
					RefreshUserGuide();
				}
				break;
			case 10:
				billboardWv.setVisibility(View.GONE);
				break;
			case 11:
				editText.getText().clear();
				break;
			case 12:
				// Turning the flag on lets the scroll-text refresh thread fetch again on its next
				// 30-second cycle.
				loadScrollTxt = true;
				Log.e("Archery", menuBillboard);
				scrollTxt.setVisibility(View.GONE);
				menuScrollTxt.setText(Html.fromHtml(menuBillboard));
				menuScrollTxt.setVisibility(View.VISIBLE);
				break;
			case 13:
				Log.e("Archery", rankBillboard);
				scrollTxt.setVisibility(View.VISIBLE);
				break;
			//停止滚动文字
			case 14:
				menuScrollTxt.setVisibility(View.GONE);
				scrollTxt.setVisibility(View.GONE);
				// With the flag off, the refresh thread keeps sleeping but stops fetching.
				loadScrollTxt = false;
				break;
			case 15:
				// The dialog cannot be cancelled, and its only button ends the process, so the
				// game cannot continue once a listed app is detected.
				AlertDialog dialog = new AlertDialog.Builder(BaseProjectActivity.this).setCancelable(false).setIcon(R.drawable.icon)
				.setTitle("提示").setMessage("为保障游戏公平性，请勿使用第三方软件！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener(){  
                    public void onClick(DialogInterface dialoginterface, int i){  
                         System.exit(0);  
                    }  
               }).show();
				break;
			case 17:
				// Applies the text that the refresh thread just fetched. The network work stays on
				// that thread.
				menuScrollTxt.setText(Html.fromHtml(menuBillboard));
				break;
			case 18:
				scrollTxt.setText(Html.fromHtml(rankBillboard));
				break;
			case 19:
				webShare.SetShareSucceed(false);
				break;
			}
		}
	}
	
	/**
	 * menuBillboard and rankBillboard are written by worker threads and read on the main thread.
	 * billboardContent is written by the JavaScript bridge.
	 */
	String menuBillboard = "", rankBillboard = "", imei = "", billboardContent = "";

	PowerManager powerManager = null;
	/**
	 * Created in onCreate as non-reference-counted. A single release in onPause undoes any number
	 * of acquires.
	 */
	PowerManager.WakeLock wakeLock = null;

	public static int getPressBack() {
		return isPressBack;
	}

	/**
	 * Clears the back-press flag and returns the cleared value, 0.
	 */
	public static int initPressBack() {

		isPressBack = 0;
		return isPressBack;

	}

	
	/*
	 * 返回键只记录按下状态，由游戏自行处理
	 */
	@Override
	public void onBackPressed() {
		
		// The superclass is not called, so the activity is not finished here. The game decides
		// what back does by polling getPressBack.
		isPressBack = 1;

	}
	
	/**
	 * 判断是否有进程名包含指定名字的进程在运行
	 */
	public static boolean isServiceStarted(Context context, String package_name)

	{
		// Matches by substring, so a listed name such as "cn.mc" counts any running process whose
		// name contains it. A SecurityException from the query is logged and the method returns
		// false.
		boolean is_started = false;

		try {
			ActivityManager activity_manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			List<ActivityManager.RunningAppProcessInfo> running_pro = activity_manager
					.getRunningAppProcesses();

			for (ActivityManager.RunningAppProcessInfo pro : running_pro) {

				if (pro.processName.contains(package_name)) {

					is_started = true;

					break;

				}

			}

		} catch (SecurityException e) {

			e.printStackTrace();

		}

		return is_started;

	}
	
	/*
	 * 判断暗雷进程是否开启...
	 */
	public boolean getExceptionAppState() {
		boolean started = false;
		
		// Returns on the first running process that matches a listed name, logging which name it
		// was.
		for( int i = 0; i < Exception_AppName.length; i++ ){
			started = isServiceStarted(this, Exception_AppName[i]);
			if( started ) {
				Log.e("Archery", "Exception App Name: " + Exception_AppName[i]);
				return true;
			}
		}
		return started;
	}
	
	
	/*
	 * 线程判断暗雷进程是否开启...
	 */
	public void TestExceptionApp() {
		// Polls every 5 seconds and only leaves the loop when a listed app is found. It then posts
		// code 15 to show the blocking dialog. Without a match the thread runs until the process
		// ends.
		new Thread() {
			public void run() {
				while(true) {
					if( getExceptionAppState() ) {
						break;
					}else{
						try {
							sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				warnHack();
			}
		}.start();
	}
	
	/**
	 * 当前界面的webview，包括排行榜和公告板
	 */
	public void initWebView(){
		
		// The scale factors computed here are used by every later layout helper, so onCreate must
		// call this before initScrollText.
		Log.e("Archery", "MoBile Name: " + android.os.Build.MODEL);
		Log.e("Archery", "API Level: " + android.os.Build.VERSION.SDK);
		Log.e("Archery", "System Version: " + android.os.Build.VERSION.RELEASE);
		
		DisplayMetrics dm = new DisplayMetrics();
		int screenWidth, screenHeight;
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		// Design space is 1280×720. For example, a 1920×1080 screen gives widthpet = heightpet =
		// 1.5, so the rank view's left margin of 20 becomes 30 px.
		heightpet = screenHeight / 720.0f;
		widthpet = screenWidth / 1280.0f;
		
		String rankUrl = "http://app.vendor.example/Archery_v4.2/logic/winner_reward.php?imei=123&flag=all";
		rankWv = (WebView) findViewById(R.id.rankWv); 
		initWebView(rankWv, rankUrl);
		initWebViewPos(rankWv, 20, 140, 380, 540);
		
		String billBoardUrl = "http://app.vendor.example/Archery_v4.2/logic/active.html";
		billboardWv = (WebView) findViewById(R.id.billboardWv); 
		// Below API 17 the bridge is never added, so billboardContent stays empty and code 9
		// always falls through to the user guide.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) // 4.2以下页面脚本可经此对象反射调用任意Java代码
			billboardWv.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");  
		billboardWv.setWebViewClient(new WebViewClient() {   
			public void onPageFinished(WebView view, String url) {  
				// 页面加载完后通过JS接口取回整页html
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");   
				Log.e("Archery", "Billboard length: " + billboardContent.length());
				super.onPageFinished(view, url);
			}   
		}); //这里是为了拿到html方法。
		initWebView(billboardWv, billBoardUrl);
		// Starts at 0×0, effectively hidden, until code 9 resizes it.
		initWebViewPos(billboardWv, 320, 185, 0, 0 );
		Log.e("Archery", "WebView Init Success!!");
		
	}
	
	
	/**
	 * Called from the WebView's JavaScript bridge thread, not the main thread. It only stores the
	 * string for the handler to read later.
	 */
	final class InJavaScriptLocalObj {   
		@JavascriptInterface
		public void showSource(String html) {   
			billboardContent = html;
		}   
	}   

	
	/**
	 * Same 30-second refresh loop as the one that initScrollText starts. Each call starts another
	 * endless thread.
	 */
	public void InitBillBoard() {
		new Thread() {
			public void run() {
				while (true) {
					//30秒刷新一次滚动公告
					if( loadScrollTxt ){
						menuBillboard = GetUrlContent("http://app.vendor.example/Archery_v4.2/logic/getAward_details.php");
						mHandler.sendMessage(mHandler.obtainMessage(17));
					}
					try {
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 初始化主菜单和排行榜的跑马灯效果文字内容并开启线程
	 */
	public void initScrollText(){
		
		//主菜单和排行榜的跑马灯效果
		menuScrollTxt = (TextView) findViewById(R.id.menuScrollTxt); 
		// Both scrollers share one position: x 20, y 680, width 1260 in design units.
		scrollTxt = (TextView) findViewById(R.id.scrollTxt); 
		initScrollTextPos(menuScrollTxt, 20, 680, 1260);
		initScrollTextPos(scrollTxt, 20, 680, 1260);
		menuBillboard = "  很抱歉，数据加载失败。当前网络无连接或不稳定，请检查网络。                                                                                                                                                                             " ;
		
		// Endless thread. Every 30 s, while loadScrollTxt is true, it fetches the menu text and
		// posts code 17 to apply it on the main thread. The flag starts as true, so the first
		// fetch happens right away.
		new Thread() {
			public void run() {
				while (true) {
					//30秒刷新一次滚动公告
					if( loadScrollTxt ){
						menuBillboard = GetUrlContent("http://app.vendor.example/Archery_v4.2/logic/getAward_details.php");
						mHandler.sendMessage(mHandler.obtainMessage(17));
					}
					try {
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	/**
	 * 初始化主菜单的跑马灯效果的位置和大小
	 */
	public void initScrollTextPos( TextView tv, float leftM, float topM, float width ){
		// The view must have RelativeLayout parameters, or the cast throws ClassCastException.
		// Only the margins and width are scaled; the height keeps its layout value.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tv.getLayoutParams();
		linearParams.leftMargin = (int)(widthpet * leftM);
		linearParams.topMargin  = (int)(heightpet * topM);
		linearParams.width = (int)(widthpet * width);
		tv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
	}
	
	/**
	 * Blocking POST with no status check. Any response body, including an error page, is returned
	 * line by line with "\n" after each line. Any exception returns the network-error text
	 * instead, so callers never receive null.
	 */
	public String GetUrlContent(String url) {
		String result = "  很抱歉，数据加载失败。当前网络无连接或不稳定，请检查网络。                                                                                                                                                                             ";
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
			StringBuilder sBuilder = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sBuilder.append(line + "\n");
			}
			is.close();
			result = sBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return result;
		
	}
	
	/**
	 * 初始化webview的基本信息
	 */
	public void initWebView(WebView wv, String url){
		// Parses the legacy SDK string to decide whether the transparent, software-layer,
		// no-overscroll settings can be applied.
		if( Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ){
			wv.getSettings().setUseWebViewBackgroundForOverscrollBackground(true);
			wv.setBackgroundColor(Color.TRANSPARENT);
			wv.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			wv.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		}
		wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); //取消WebView缓存
		wv.getSettings().setJavaScriptEnabled(true);  
		wv.loadUrl(url);
		wv.setBackgroundColor(Color.TRANSPARENT);
		wv.setClickable(false); 
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();
		wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Starts the page at 120% scale.
		wv.setInitialScale(120);
		
	}
	
	
	/**
	 * 初始化webview布局的位置和大小
	 */
	public void initWebViewPos( WebView wv, float leftM, float topM, float width, float height ){
		// Scales all four values. For example, with widthpet 1.5 and heightpet 1.5, a 380×540 view
		// becomes 570×810 px.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) wv.getLayoutParams();
		linearParams.leftMargin = (int)(widthpet * leftM);
		linearParams.topMargin  = (int)(heightpet * topM);
		linearParams.width = (int)(widthpet * width);
		linearParams.height = (int)(heightpet * height);
		wv.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
	}
	

	/**
	 * Layout, sensor, input field, web views and scroll text are set up before the superclass
	 * onCreate. context is assigned first because the handlers and later dialogs use it.
	 */
	protected void onCreate(Bundle icicle) {

		Log.e("Archery", "Activity Creat Start!");

		String sdcard = android.os.Environment.MEDIA_MOUNTED;

		if (Environment.getExternalStorageState().equals(sdcard)) {
			sdcard_ok = 1;
		}

		context = this;
		setContentView(R.layout.main);
		view3d = (SurfaceView) this.findViewById(R.id.SurfaceView01);	
		
		this.initOrientationSensor();
		editText = (EditText) findViewById(R.id.editText1);
		editText.setFocusable(true); 
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// A hidden field consumes every editor action. A visible field handles done, back
				// or enter. Both paths hide the soft keyboard and post code 4, which hides the
				// field and sends its text to native code.
				boolean handled = false;
				int key = v.getVisibility();
				if ( key == View.GONE || key == View.INVISIBLE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					cancelEdit();
					handled =  true;
				}else if (actionId == EditorInfo.IME_ACTION_DONE || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) || 
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) ) {
					InputMethodManager imm = (InputMethodManager) v.getContext().
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					cancelEdit();
					handled = true;
				}
				return handled;
			}
		});
		
		editText.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every text change pushes the whole current text to native code, not only the
				// final value.
				name = editText.getText().toString();
					GetNAME(name);
				Log.e("Archery", "Keyboard1 :"+name);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		//初始化webview
		initWebView();
		
		//初始化跑马灯文字
		initScrollText();
		
		webShare = new WebShare();

		super.onCreate(icicle);
		
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);  

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Uses the same device-id fallback as isFirstInOneDay. The value also feeds GetDeviceImei
		// and the push alias below.
		imei = tm.getDeviceId();
		if(imei == null ){
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		GetDeviceImei(imei);
	
		activity = this;					
		   
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		// FULL_WAKE_LOCK keeps the screen and keyboard lit while the game is in front.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"My Lock");  
		// onCreate和onResume都会acquire，onPause只release一次
		wakeLock.setReferenceCounted(false);
		wakeLock.acquire();
		setTitle(getResources().getString(R.string.app_name) + "(APPID:" + APPID + ")");
	
		// Because this dialog is created here, showProgressDialog later reuses it instead of
		// building its own.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
	
		context = this;
		IAPHandler iapHandler = new IAPHandler(this);
		mListener = new IAPListener(this, iapHandler);

		purchase = Purchase.getInstance();

		try {
		
			// setAppInfo and init failures are only logged. Later order calls then run against an
			// SDK that was not set up.
			purchase.setAppInfo(APPID, APPKEY);

		} catch (Exception e) {
		
			e.printStackTrace();

		}

		try {
			
			purchase.init(context, mListener);

		} catch (Exception e) {
			
			e.printStackTrace();
		
		}
		
		/*
		 * 检测当前用户是否为当天第一次登陆，并检查版本
		 */
		new Thread() {
			public void run() {
				
				// The download directory must be set before any update download.
				// Config.downloadDir gets the same path. If the login request failed,
				// isFirstInOneDay stays null and the version request is skipped. This thread does
				// not post code 2, so no update dialog appears from startup alone.
				downLoadPath = setMkdir(activity);
				Config.downloadDir = downLoadPath;
				isFirstInOneDay();
				if (isFirstInOneDay != null) {
					connectionService();
				}
			}
			  
		}.start();

		Log.e("Archery", "Activity Creat Done!");
		
		/*
		 * 获取当前app的签名信息
		 */
		
		signCode = Sign.getSign(this, "cn.allerix.self.proarchery");
		GetSignCode(signCode);
		Log.e("Archery", "App Sign: " + signCode);
		
		
		JPushInterface.setDebugMode(false); 
		JPushInterface.init(this);    

		JPushInterface.setAlias(this, imei, null);
		
		loadingImageView = (ImageView) findViewById(R.id.loadingBtn);
		loadingBgView = (ImageView) findViewById(R.id.loadingBg);
		// Loading() and LoadHandler use these views and this animation, so Loading must not run
		// before onCreate reaches this point.
		anim = AnimationUtils.loadAnimation(this, R.anim.loading);

	}
	
	
	/**
	 * Repeats the login and version requests, then posts code 2 only after connectionService has
	 * returned. The update test therefore sees the fresh updateInfo.
	 */
	public void checkAppVersion() {

		new Thread() {
			public void run() {
				
				downLoadPath = setMkdir(activity);
				isFirstInOneDay();
				if (isFirstInOneDay != null) {
					connectionService();
					Log.e("Archery", "Check For AppVerSion Start!");
					mHandler.sendMessage(mHandler.obtainMessage(2));
					Log.e("Archery", "Check For AppVerSion Done!");
				}
			}
			  
		}.start();
	}
	
	/**
	 * Scans every installed package for this one and returns its first signature as a character
	 * string, or null if it is not found.
	 */
	private String getSign(Context context) {
		List<PackageInfo> apps = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while (iter.hasNext()) {
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if (packageName.equals(this.getPackageName())) {
				return packageinfo.signatures[0].toCharsString();
			}
		}
		return null;
	}
	
	public void checkUpdate() {
		// Posts code 2 straight away. If no version check has completed, updateInfo is still
		// "noUpdate" and no dialog appears.
		mHandler.sendMessage(mHandler.obtainMessage(2));
	}
	
	

	/**
	 * Runs on the main thread through code 1. The native SetPayCodeIndex chooses which pay code is
	 * ordered, and failures from the SDK are only logged.
	 */
	public void MMOrder() {
		SetPayCodeIndex();
		Log.e("Archery","PayCodeIndex :" + alipay_code_index + "; PayCode : " + LEASE_PAYCODE[alipay_code_index]);
			try {
				purchase.order(this, LEASE_PAYCODE[alipay_code_index], mListener);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	}

	public native void GetNAME(String name);

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to Gesture first and then takes normal dispatch.
		Gesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	

	public boolean dispatchKeyEvent(KeyEvent event) {
		// When KeyInput consumes the key, normal dispatch and onBackPressed are skipped.
		return !KeyInput.onKeyEvent(event) ? super.dispatchKeyEvent(event)
				: true;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The lock is not reference-counted, so this acquire plus the one in onCreate are both
		// undone by the single release in onPause.
		wakeLock.acquire();
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		wakeLock.release();
		sensorManager.unregisterListener(sensorListener);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Killing the process also ends the endless polling and refresh threads, which have no
		// other stop condition.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static int getSDCardState() {
		return sdcard_ok;
	}

	public native void GetDeviceImei(String imei);
	
	public native void SetEventId();
	
	public native void SetConnectionFlag();
	
	public native void ConnectionOK();
	
	public void checkConnection() {
	
		// Posts code 0 so the connection check and its native callbacks run on the main thread.
		mHandler.sendMessage(mHandler.obtainMessage(0));
	
	}
	
	public native void RefreshUserGuide();

	public native void RefreshBillBoard();
		
	/**
	 * Starts as true, so the scroll-text refresh threads fetch from the first cycle.
	 */
	private boolean loadScrollTxt = true;
	
	public void showMenuScrollTxt() {
		mHandler.sendMessage(mHandler.obtainMessage(12));
	}
	
	public void showRankScrollTxt() {
		mHandler.sendMessage(mHandler.obtainMessage(13));
	}
	
	public void hideScrollTxt() {
		mHandler.sendMessage(mHandler.obtainMessage(14));
	}
	
	public void showEdit() {
		mHandler.sendMessage(mHandler.obtainMessage(3));
	}
	
	public void clearEditText() {
		mHandler.sendMessage(mHandler.obtainMessage(11));
	}

	public void cancelEdit() {
		mHandler.sendMessage(mHandler.obtainMessage(4));
	}
	
	public void CallWebShare() {
		mHandler.sendMessage(mHandler.obtainMessage(8));
	}
	
	public void CallWebView() {
		mHandler.sendMessage(mHandler.obtainMessage(6));
	}
	public void CloseWebView() {
		mHandler.sendMessage(mHandler.obtainMessage(7));
	}
	
	public void CallBillBoard() {
		mHandler.sendMessage(mHandler.obtainMessage(9));
	}
	
	public void CloseBillBoard() {
		mHandler.sendMessage(mHandler.obtainMessage(10));
	}
	
	public void warnHack() {
		mHandler.sendMessage(mHandler.obtainMessage(15));
	}
	
	public void SetShare() {
		mHandler.sendMessage(mHandler.obtainMessage(19));
	}
	
	public void BuyPropEvent() {
		SetEventId();
		MobclickAgent.onEvent(this, "shop_prop_id", event_id + "");
	}
	
	public void RechargeEvent() {
		// Does not call SetPayCodeIndex, so it reports the index from the last MMOrder. Index 0 is
		// reported as "1".
		MobclickAgent.onEvent(this, "recharge_id", alipay_code_index + 1 + "");
	}
	
	public void TrackEvent() {
		// Each level event first asks native code for event_id, then reports it as a string.
		SetEventId();
		MobclickAgent.onEvent(this, "level_track", event_id + "");
	}
	
	public void DoubleEvent() {
		SetEventId();
		MobclickAgent.onEvent(this, "level_double", event_id + "");
	}
	
	public void CalmEvent() {
		SetEventId();
		MobclickAgent.onEvent(this, "level_calm", event_id + "");
	}
	
	public void NoFogEvent() {
		SetEventId();
		MobclickAgent.onEvent(this, "level_nofog", event_id + "");
	}
	
	public void LevelEvent() {
		SetEventId();
		MobclickAgent.onEvent(this, "level_id", event_id + "");
	}
	
	public void showKeyboard(){
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		
		InputMethodManager m = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard after the field is shown and focused.
		m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void StartMMOrder(){
		mHandler.sendMessage(mHandler.obtainMessage(1));
	}
	/**
	 * Bound to the main looper whatever thread posts to it, which is what lets native worker
	 * threads call the wrappers above.
	 */
	MyHandler mHandler = new MyHandler(Looper.getMainLooper());
	 
	public void showExitAlert(){
		new AlertDialog.Builder(this).setIcon(R.drawable.icon)
		.setTitle("退出游戏").setMessage("确认要退出天天爱射箭吗？")
		.setPositiveButton("退出", new DialogInterface.OnClickListener(){  
             public void onClick(DialogInterface dialoginterface, int i){  
                  // Quitting is left to native code through QuitGame.
                  QuitGame();    
             }  
		}).setNegativeButton("返回", new DialogInterface.OnClickListener(){  
             public void onClick(DialogInterface dialoginterface, int i){  
             }  
		}).show();
	
	}
	
	ImageView loadingImageView,loadingBgView;
	Animation anim;
	LoadHandler loadHandler = new LoadHandler(Looper.getMainLooper());

	/**
	 * Asks native code for conn_id, then posts code 0 to show the overlay before the worker
	 * starts. The worker runs the native request for that id. Code 1 is posted after every case,
	 * including unknown ids, so the overlay is always hidden again.
	 */
	public void Loading(){
		
		Log.e("Archery", "Call Loading!!!");
		SetConnId();
		Log.e("Archery", "CONN ID: " + conn_id);
		loadHandler.sendMessage(loadHandler.obtainMessage(0));
		
		new Thread() {
			public void run() {
				switch (conn_id) {
					case 0:
						LoadUser();
						break;
					case 1:
						buyProp();
						break;
					case 2:
						uploadScore();
						break;
					case 3:
						Share();
						break;
					case 4:
						continueRace();
						break;
					case 5:
						try {
							// Waits 500 ms before entering the race. If the sleep is interrupted,
							// enterRace is skipped, but the overlay is still hidden.
							sleep(500);
							enterRace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						break;
					case 6:
						DownLoadRankData();
						break;
					case 7:
						raceExchange();
						break;
					case 8:
						bowLevel();
						break;
					case 9:
						exchangeRankBow();
						break;
					case 10:
						RefreshUserPower();
						break;
					case 11:
						LoadExchange();
						break;
					case 12:
						CompleteMission();
						break;
					case 13:
						MissionAward();
						break;
					case 14:
						SignAward();
						break;
					case 15:
						WeekSignedAward();
						break;
					case 16:
						RefreshUserSign();
						break;
					case 17:
						UpdateMissionInfo();
						break;
				}
				loadHandler.sendMessage(loadHandler.obtainMessage(1));
			}
		}.start();
		
	}
	
	/**
	 * Shows and hides the loading overlay on the main thread. bSleepActivity mirrors whether the
	 * overlay is visible.
	 */
	public class LoadHandler extends Handler {
		public LoadHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 0:
				loadingImageView.startAnimation(anim);
				loadingBgView.setVisibility(View.VISIBLE);
				loadingImageView.setVisibility(View.VISIBLE);
				bSleepActivity = true;
				break;
			case 1:
				anim.cancel();
				loadingImageView.clearAnimation();
				loadingBgView.setVisibility(View.GONE);
				loadingImageView.setVisibility(View.GONE);
				bSleepActivity = false;
				break;
			}

		}
	}
	
	public void ExitAlert(){
		mHandler.sendMessage(mHandler.obtainMessage(5));
	}

	public void Vibrate() {
		if (vibrateFlag == 1) {
			// Vibrates for 100 ms.
			vib.vibrate(100);
		}
	}

	@Override
	public void onStop() {
		
		super.onStop();
		// Stops any running vibration when the activity is no longer visible.
		vib.cancel();
		
	}
	
	public void CallFeedBack() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	public native void SetVibrate();

	public native void QuitGame();
	
    private ProgressDialog mProgress = null;  
    public ProgressDialog myDialog;
  
    /**
     * Dismisses and clears mProgress when set. Any exception from dismiss is logged.
     */
    void closeProgress() {  
        try {  
            if (null != mProgress) {  
            	mProgress.dismiss();  
            	mProgress = null;  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }   	 
    }  
   
	public void initOrientationSensor(){
		
		// Accelerometer readings go from OrientationSensorListener to ChangeOrientationHandler at
		// UI rate. onPause unregisters the listener and onResume registers it again.
		sensorHandler = new ChangeOrientationHandler(this);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); 
		sensorListener = new OrientationSensorListener(sensorHandler); 
		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		
	}
	
	
}
