/*
 * Activity that shows an ad as a dialog built entirely in code: a random background, an icon
 * loaded from a URL, a title, a body, and cancel and ok image buttons. onCreate reads the ad
 * fields from intent extras, builds the layout and records the package and a shown flag in the
 * "Lad" preferences. Tapping the icon or ok sets a click flag and opens the ad's URL or a market
 * link. Any of the three buttons then posts a DES-encoded stats report on a background thread and
 * finishes the activity. The back key is swallowed, so these buttons are the only way out.
 */
package com.raldalin.Tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class DialogUtil extends Activity {

	/**
	 * Universal Image Loader singleton; it is usable only after setImageLoder has initialized it.
	 */
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mConfiguration = null;
	private String dialogIcon = "";
	private String textOneData = "";
	private String textTwoData = "";
	private String dialogPackageName = "";
	private String dialogUrl = "";
	private String dialogParams = "";
	/**
	 * Assigned by the layout helpers during createLayout, so onCreate can only attach listeners
	 * after setContentView.
	 */
	private ImageView iconView, okBtn, cancelBtn;
	private TextView textOne, textTwo;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences file is read later from the report thread in setHttpData.
		preferences = getSharedPreferences("Lad", MODE_PRIVATE);
		setImageLoder();
		mImageLoader = ImageLoader.getInstance();
		// All three placeholders use the "iconad" drawable; if it is missing, getIdentifier yields
		// 0 and getDrawable(0) throws Resources.NotFoundException.
		mConfiguration = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						getResources().getDrawable(
								getMyResourceId(this, "iconad", "drawable", "")))
				.showImageForEmptyUri(
						getResources().getDrawable(
								getMyResourceId(this, "iconad", "drawable", "")))
				.showImageOnFail(
						getResources().getDrawable(
								getMyResourceId(this, "iconad", "drawable", "")))
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// A launch without extras makes extra null and the next line throws. A missing key leaves
		// its field null; a null dialogUrl counts as empty in buttonClick and leads to the market
		// link.
		Bundle extra = getIntent().getExtras();
		dialogIcon = extra.getString("dialogIcon");
		textOneData = extra.getString("dialogTitle");
		textTwoData = extra.getString("dialogContent");
		dialogPackageName = extra.getString("dialogPackageName");
		dialogUrl = extra.getString("dialogUrl");
		dialogParams = extra.getString("dialogParams");
		// Must run before the setText and listener calls below, because createLayout creates the
		// views they use.
		setContentView(createLayout(getApplication()));
		// Stored so that a successful report can remove it along with the counters.
		preferences.edit().putString("package", dialogPackageName).commit();
		setShowTime();
		mImageLoader.displayImage(dialogIcon, iconView, mConfiguration);
		textOne.setText(textOneData);
		textTwo.setText(textTwoData);
		// The icon and the ok button behave the same: mark the click, open the target, report, and
		// close.
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("Hentai", "iconview");
				setOkTime();
				buttonClick(dialogPackageName, dialogParams, dialogUrl, "");
				setHttpData(dialogPackageName);
				finish();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("Hentai", "okBtn");
				setOkTime();
				buttonClick(dialogPackageName, dialogParams, dialogUrl, "");
				setHttpData(dialogPackageName);
				finish();
			}
		});
		// Cancel skips setOkTime, so the report sends whatever "clickOk" is already stored, which
		// is 0 when it is absent.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setHttpData(dialogPackageName);
				finish();
			}
		});
	}

	/**
	 * Stores the flag 1 rather than a running count; it stays 1 until a report with status 1
	 * removes it.
	 */
	private void setShowTime() {
		preferences.getInt("showTime", 0);
		preferences.edit().putInt("showTime", 1).commit();
	}
	
	private void setOkTime() {
		preferences.getInt("clickOk", 0);
		preferences.edit().putInt("clickOk", 1).commit();
	}

	/**
	 * Runs on its own thread because it does network I/O, while the caller finishes the activity
	 * right away. For example, the base params become base + "&package=com.a&view=1&ok=0". That
	 * string is encoded, posted, and the reply is decoded and parsed. Only status 1 clears the
	 * stored keys; any other status or exception keeps them for the next report.
	 */
	private void setHttpData(final String pkName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String params = AdOperationUtil.getInstance().getParams(DialogUtil.this);
					int dialogHttpView = preferences.getInt("showTime", 0);
					int dialogHttpClick = preferences.getInt("clickOk", 0);
					params += "&" + "package=" + pkName + "&" + "view=" + dialogHttpView + "&"
							+ "ok=" + dialogHttpClick;
					String encryptPara = CryptDES.encode(params);
					String httpJson = NetworkUtil.post_request("http://stats.example/index.php/notify/stats",
							encryptPara, "", "");
					String decryptData = CryptDES.decodeValue(httpJson);
					Log.i("DialogUtil_httpJson", httpJson);
					Log.i("DialogUtil_params", params);
					Log.i("DialogdecryptData", decryptData);
					JSONObject jsonObject = new JSONObject(decryptData);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 1:
						// Three separate commits; each removes one key.
						preferences.edit().remove("showTime").commit();
						preferences.edit().remove("clickOk").commit();
						preferences.edit().remove("package").commit();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Sets thread priority, in-memory size handling, a 50 MB disk cache size and LIFO order, so
	 * the newest request loads first. A disk cache in the own cache directory is set only when
	 * that directory is non-null.
	 */
	private void setImageLoder() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				this);
		config.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO);
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "imageloader/Cache");
		if (cacheDir != null) {
			config.discCache(new UnlimitedDiskCache(cacheDir));
		}
		ImageLoader.getInstance().init(config.build());
	}

	@SuppressLint("NewApi")
	private void buttonClick(final String packageName, final String params, final String http,
			final String messageNM) {
		try {
			Intent intent = null;
			if (!TextUtils.isEmpty(http)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(http));
				startActivity(intent);
			} else {
				String MyUri = "";
				if (TextUtils.isEmpty(params)) {
					MyUri = "market://details?id=" + packageName;
				} else {
					MyUri = "market://details?id=" + packageName + "&"
							+ params;
				}
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyUri));
				intent.setPackage("com.android.vending");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the name up in the caller's own package. It returns 0 when the resource does not exist
	 * or the lookup throws.
	 */
	private static int getMyResourceId(Context context, String name, String defType,
			String pack) {
		int id = 0;
		try {
			id = context
					.getApplicationContext()
					.getResources()
					.getIdentifier(name, defType, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * create the dialog layout
	 */
	private View createLayout(Context context) {
		// Sizes derive from the shorter screen side. For 1080x1920, shortSide is 1080 and the
		// dialog is 864x648 px.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();
		int shortSide = width > height ? height : width;
		FrameLayout rl = new FrameLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				shortSide * 4 / 5, shortSide * 3 / 5);
		lp.gravity = Gravity.CENTER;
		rl.setLayoutParams(lp);
		rl.setBackgroundColor(Color.TRANSPARENT);
		// Added first so the background sits under the content column in the FrameLayout.
		View image = getBackGroundDp(context, shortSide);
		rl.addView(image);
		FrameLayout.LayoutParams llLP = new FrameLayout.LayoutParams(
				shortSide * 4 / 5, shortSide * 3 / 5);
		LinearLayout ll = new LinearLayout(context);
		// For example, 1080/50 gives 21 px of top padding.
		ll.setPadding(0, shortSide / 50, 0, 0);
		ll.setLayoutParams(llLP);
		ll.setBackgroundColor(Color.TRANSPARENT);
		ll.setOrientation(LinearLayout.VERTICAL);
		llLP.gravity = Gravity.CENTER;
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		// Vertical weights 1.2, 0.5, 0.5 and 1 add up to 3.2. With 648 - 21 = 627 px, the icon row
		// gets about 235 px.
		View imageLL = getIconLayout(context, shortSide);
		View text1 = getTextOne(context, shortSide);
		View text2 = getTextTwo(context, shortSide);
		View button = getButton(context, shortSide);
		ll.addView(imageLL);
		ll.addView(text1);
		ll.addView(text2);
		ll.addView(button);
		rl.addView(ll);
		return rl;
	}

	private View getBackGroundDp(Context context, int shortSide) {
		Random rand = new Random();
		// nextInt(4) returns 0 to 3, so this picks one of lt1 to lt4.
		int id = 1 + rand.nextInt(4);
		ImageView imageview = new ImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(shortSide * 4 / 5,
				shortSide * 3 / 5);
		lp.gravity = Gravity.CENTER;
		imageview.setLayoutParams(lp);
		Drawable drawable = getResources().getDrawable(getMyResourceId(this , "lt"+id, "drawable", ""));
		imageview.setImageDrawable(drawable);
		imageview.setAdjustViewBounds(true);
		imageview.setScaleType(ScaleType.FIT_XY);
		return imageview;
	}

	/**
	 * Icon
	 */
	private View getIconLayout(Context context, int shortSide) {
		LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 1.2f);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(llLP);
		ll.setGravity(Gravity.CENTER);
		// A square icon of shortSide/5, for example 216 px, centered in its row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				shortSide / 5, shortSide / 5);
		iconView = new ImageView(context);
		iconView.setLayoutParams(lp);
		iconView.setBackgroundDrawable(getResources().getDrawable(
				getMyResourceId(this, "iconad", "drawable", "")));
		ll.addView(iconView);
		return ll;
	}

	private View getTextOne(Context context, int shortSide) {
		LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 0.5f);
		textOne = new TextView(context);
		textOne.setPadding(shortSide / 25, 0, shortSide / 25, 0);
		textOne.setLayoutParams(llLP);
		textOne.setGravity(Gravity.CENTER);
		// The size is in raw pixels, for example 1080/20 = 54 px; the body uses shortSide/25,
		// which gives 43 px.
		textOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortSide / 20);
		textOne.setTextColor(Color.BLACK);
		textOne.getPaint().setFakeBoldText(true);
		return textOne;
	}

	private View getTextTwo(Context context, int shortSide) {
		LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 0.5f);
		textTwo = new TextView(context);
		textTwo.setPadding(shortSide / 30, 0, shortSide / 30, 0);
		textTwo.setLayoutParams(llLP);
		textTwo.setGravity(Gravity.CENTER);
		textTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, shortSide / 25);
		textTwo.setTextColor(Color.BLACK);
		return textTwo;
	}

	/**
	 * Two equal-weight halves hold cancel on the left and ok on the right. Both share okparam, so
	 * each is shortSide*3/10 by shortSide*3/20, for example 324x162 px.
	 */
	private View getButton(Context context, int shortSide) {
		LinearLayout.LayoutParams llLP = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 0, 1f);
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(llLP);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams rightLP = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f);
		LinearLayout rightLL = new LinearLayout(context);
		rightLL.setLayoutParams(rightLP);
		rightLL.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		LinearLayout.LayoutParams okparam = new LinearLayout.LayoutParams(
				shortSide * 3 / 10, shortSide * 3 / 20);
		okBtn = new ImageView(context);
		okBtn.setLayoutParams(okparam);
		Drawable okDrawable = getResources().getDrawable(getMyResourceId(this, "bt_ok", "drawable", ""));
		okBtn.setImageDrawable(okDrawable);
		okBtn.setAdjustViewBounds(true);
		okBtn.setScaleType(ScaleType.FIT_XY);
		rightLL.addView(okBtn);
		LinearLayout.LayoutParams leftLP = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1f);
		LinearLayout leftLL = new LinearLayout(context);
		leftLL.setLayoutParams(leftLP);
		leftLL.setGravity(Gravity.BOTTOM | Gravity.CENTER);

		cancelBtn = new ImageView(context);
		Drawable cancelDrawable = getResources().getDrawable(getMyResourceId(this, "bt_no", "drawable", ""));
		cancelBtn.setImageDrawable(cancelDrawable);
		cancelBtn.setLayoutParams(okparam);
		cancelBtn.setAdjustViewBounds(true);
		cancelBtn.setScaleType(ScaleType.FIT_XY);
		leftLL.addView(cancelBtn);
		ll.addView(leftLL);
		ll.addView(rightLL);
		return ll;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so it does not close the dialog; other keys take the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
