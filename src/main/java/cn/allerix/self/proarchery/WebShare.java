/*
 * Builds a share image showing the player's nickname and score over a bundled background and saves
 * it as a JPEG on external storage. It then posts that image with promotional text through the
 * Umeng social service to Sina, Tencent or QZone. The nickname, the score and the share-result
 * hook are native methods. The ShareSucceed flag gates WebShareApi: once a post starts or
 * succeeds, further calls do nothing until SetShareSucceed(false) resets it. A platform that is
 * already authorized is posted to directly; otherwise a listener is registered and directShare is
 * used.
 */
package cn.allerix.self.proarchery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMRichMedia;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class WebShare{
	private Paint paint = new Paint();
	public String shareNickName;
	public int shareScore;
	/**
	 * Counts successful posts on the unauthorized path, so DoShareSuccess runs only for the first
	 * one.
	 */
	public int shareCount = 0;
	private Bitmap shareBitmap;
	private boolean ShareSucceed = false;
    /**
     * Built when the object is created, from the external storage root plus two fixed folder
     * names.
     */
    String SCREEN_SHOTS_LOCATION = Environment.getExternalStorageDirectory().getPath()+File.separator+"Allerix"+File.separator+"cn.allerix.self.proarchery";
	public void WebShare()
	{

	}
	
	public void DrawSharePic(){
		// Called before shareScore is read and logged below.
		this.getShareScore();
		Log.e("Archery", "Web Share Score: " + shareScore);
		
		shareNickName = this.getNickName();
		
		// The name and score lengths shift the text 4 px left per character to center it roughly.
		// For example, a score of 1234 is drawn at x = 395 - 16 = 379.
		int nameLen = shareNickName.length();
		int scoreLen = String.valueOf(shareScore).length();
		
		Log.e("Archery", "Web Share NickName: " + shareNickName);
		Bitmap bitmap = Bitmap.createBitmap(480, 250, Bitmap.Config.ARGB_8888);  
	    Canvas canvas = new Canvas(bitmap);
	    Log.e("Archery", "Share Canvas Creat Success");
		InputStream is = BaseProjectActivity.getInstance().getResources().openRawResource(R.drawable.share);
		BitmapDrawable bmpDraw = new BitmapDrawable(is);
		Bitmap bgmapBitmap = bmpDraw.getBitmap();
		try {
			// The stream is closed only after the drawable has decoded it. A failure to close is
			// printed and ignored.
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("Archery", "bgmapBitmap Width: " + bgmapBitmap.getWidth());
		Log.e("Archery", "bgmapBitmap height: " + bgmapBitmap.getHeight());

		paint.setAntiAlias(true);
		RectF mBitmapRect = new RectF(0, 0, 480, 250);
		// Passing a null source rect scales the whole background onto the fixed 480×250 canvas.
		canvas.drawBitmap(bgmapBitmap, null, mBitmapRect, paint);
		paint.setTextSize(24);
		paint.setColor(Color.BLACK);
		canvas.drawText(""+shareNickName, 335-(nameLen * 4), 115, paint);
		canvas.drawText(""+shareScore, 395-(scoreLen * 4), 165, paint);
		// Kept in this field because WebShareApi builds both share payloads from it.
		shareBitmap = bitmap;
		saveSharePic(bitmap);
	}
	
	public void saveSharePic(Bitmap bitmap) {
		
	    try {
		    	File sddir = null;

		        sddir = new File(SCREEN_SHOTS_LOCATION);

		        if (!sddir.exists()) {
		            sddir.mkdirs();
		        }
		        
		        
		        // The file name is fixed, and FileOutputStream truncates an existing file, so each
		        // share overwrites the previous picture.
		        File file = new File(SCREEN_SHOTS_LOCATION+File.separator+"share.jpg");
		        FileOutputStream fos = new FileOutputStream(file);
		        Log.e("Archery", "Screen Save Success!");
		        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		        fos.close();
		        return;
	    } catch (Exception e1) {
	    	// Save failures are only logged. shareBitmap is already set, so the share can still go
	    	// ahead.
	    	Log.e("Archery", String.valueOf(e1.getCause()));
	        e1.printStackTrace();
	    }
	}
	
	public void WebShareApi(int platform) {
		if(ShareSucceed == false){
			SHARE_MEDIA mmedia = SHARE_MEDIA.QZONE;
			// Platform 0 maps to Sina, 1 to Tencent, and any other value to QZone.
			switch(platform)
			{
				case 0:
					mmedia = SHARE_MEDIA.SINA;
					break;
				case 1:
					mmedia = SHARE_MEDIA.TENCENT;
					break;
				default:
					mmedia = SHARE_MEDIA.QZONE;
					break;
			}
			// The picture is drawn first so that shareScore and shareBitmap are current when the
			// message is built.
			this.DrawSharePic();    
			final UMSocialService mController = UMServiceFactory.getUMSocialService(BaseProjectActivity.class.getName(), RequestType.SOCIAL);
			UMShareMsg shareMsg = new UMShareMsg();
			shareMsg.text = "玩《天天爱射箭》，得百元话费，更有神秘大礼！我已经射"+shareScore+"分，我的小伙伴你还在等什么？还不快来射！猛击下载地址：http://downloads.example/moreGame/download/archery_tw.apk";
			
			shareMsg.setMediaData(new UMRichMedia(Bitmap2Bytes(shareBitmap),UMediaObject.MediaType.IMAGE));
			if(UMInfoAgent.isOauthed(BaseProjectActivity.getInstance(), mmedia)){
			mController.postShare(BaseProjectActivity.getInstance(),mmedia,shareMsg,								
					new SocializeListeners.SnsPostListener() {
				@Override
				public void onStart() {
					// The flag is set as soon as posting starts, so a repeated call during the
					// post is ignored. A non-200 result clears it again.
					ShareSucceed = true;
					Toast.makeText(BaseProjectActivity.getInstance(), "开始分享.", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onComplete(SHARE_MEDIA platform, int stCode,
						SocializeEntity entity) {
					if (stCode == 200) {
						SetShare(true);
						BaseProjectActivity.getInstance().DoShareSuccess();
						Toast.makeText(BaseProjectActivity.getInstance(), "分享成功.", Toast.LENGTH_SHORT).show();
						
					} else {
						ShareSucceed = false;
						String eMsg = "";
						// Only -101 gets an explanation ("not authorized"). Other failure codes
						// show just the number.
						if(stCode == -101){
							eMsg = "没有授权";
						}
						Toast.makeText(BaseProjectActivity.getInstance(), "分享失败["+stCode+"] " +
								eMsg,Toast.LENGTH_SHORT).show();
						Log.e("Archery", "Share Back Code: "+stCode);
					}
				}
						
			});	
			}
			 else {
				 	// This listener is registered on the controller rather than passed to the
				 	// call, and it reacts only to a 200 result. A failure here leaves ShareSucceed
				 	// false.
				 	mController.registerListener(new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int stCode,
							SocializeEntity entity) {
						if(stCode == 200){
							if(shareCount == 0)
								BaseProjectActivity.getInstance().DoShareSuccess();
							Log.e("Archery", "Web Share Success!!!");
							SetShare(true);
							Toast.makeText(BaseProjectActivity.getInstance(), "分享成功.", Toast.LENGTH_SHORT).show();
							shareCount += 1;
							ShareSucceed = true;
						}
					}
					 
				 });
				 mController.setShareContent("玩《天天爱射箭》，得百元话费，更有神秘大礼！我已经射"+shareScore+"分，我的小伙伴你还在等什么？还不快来射！猛击下载地址：http://downloads.example/moreGame/download/archery_tw.apk");
				 UMImage mImage = new UMImage(BaseProjectActivity.getInstance(), shareBitmap);
				 mController.setShareMedia(mImage);
				 // The null listener means results arrive only through the listener registered
				 // above.
				 mController.directShare(BaseProjectActivity.getInstance(),mmedia,null);
			}
		}
	}
	
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes at quality 100 into memory for the rich-media payload, separate from the
		// quality-90 file saved to disk.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * Lets callers clear the flag so that WebShareApi will share again.
	 */
	public void SetShareSucceed(boolean share)
	{
		ShareSucceed = share;
	}
	
	/**
	 * These three methods are native, so their library must be loaded before they are called, or
	 * an UnsatisfiedLinkError is thrown.
	 */
	public native String getNickName();

	public native void getShareScore();
	
	public native int SetShare(boolean Succeed);
}
