/*
 * Runs a single-activity web shell that shows configured pages in one of two web engines: the X5
 * view (DecodingWebView) or a system-backed WebViewHolder. Each engine-specific call checks
 * whether currentView is a DecodingWebView and then goes to x5WebView or systemWebView. onCreate
 * reads static AppConfig flags to set up the window, permissions, notice, update and account
 * dialogs, toolbars and a splash screen, then posts message 1 to delayedHandler. URLs come in
 * through loadUrl from buildAndLoadUrl, onNewIntent, EventBus messages and setUrlAndNavigate.
 * File-chooser and camera results come back through onActivityResult, which completes and clears
 * whichever ValueCallback the page left pending.
 */
package app.browser;

import app.R;

import app.compat.DisplayCutoutHelper;

import app.alert.AlertDialogBuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.net.AlertDialogImpl;
import app.net.AlertParams;
import app.net.AppConfig;
import app.net.WebHandler;

import app.ui.ActionClickListener;
import app.ui.CancelListener;
import app.ui.CountdownTimerTask;
import app.ui.DialogActionListener;
import app.ui.DismissClickListener;
import app.ui.EnterKeyListener;
import app.ui.MessageDialog;
import app.ui.SearchFocusListener;
import app.ui.SearchTextWatcher;
import app.ui.ClickHideListener;
import app.ui.TitleLoaderTask;
import app.ui.TouchHandler;

import app.browser.web.WebViewHolder;

import app.textcodec.ui.DecodingWebView;

import app.flags.AppFlags;

import app.webview.DialogClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.task.TaskRunner;

import app.dialog.AppUtils;
import app.dialog.CacheStore;
import app.dialog.CancelableClickListener;
import app.dialog.DialogHelper;
import app.dialog.EventMessage;
import app.dialog.UpdateChecker;
import app.dialog.UpdateClickListener;

import app.request.StoragePermissions;
import app.content.ContextPermissions;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds every piece of browser UI state in public fields, so listener and task classes built with
 * this activity (ActionClickListener, DialogActionListener, CountdownTimerTask and others) read
 * and change it directly.
 */
public class BrowserActivity extends Activity {
	/* 上次按返回键的时间，用于双击退出 */
	public static long lastBackPressTime = System.currentTimeMillis();
	/**
	 * Two constants decoded once when the class loads, in the static block below, and shared by
	 * every instance.
	 */
	public static final String[] decodedStrings;

	static {
		// The emptyString, noop and library calls in this block have no effect on the two stored
		// values; only the two decodeValue results are kept.
		emptyString();
		noop("","");
		String[] ss = new String[2];
		ss[0] = StringDecoder.decodeValue(decodeText(""));
		emptyString();
		Collections.emptyList();
		ss[1] = StringDecoder.decodeValue(decodeText(""));
		decodedStrings = ss;
		emptyString();
	}

	/**
	 * Returns an empty string. Calls to it throughout the class discard the result and change no
	 * state.
	 */
	public static String emptyString() {
		return "";
	}

	/**
	 * Popup built in onCreate from layout_popup, with reload (mode 3) and exit (mode 6) actions.
	 * It closes when the user touches outside it.
	 */
	public PopupWindow popupMenu;
	/**
	 * Ignores both arguments and returns at once.
	 */
	public static void noop(String a, String b) {
	}

	/**
	 * The application-wide main-thread handler. It is read from SdkApplication when the instance
	 * is created, before the constructor body runs.
	 */
	public final Handler mainHandler = SdkApplication.mainHandler;
	public WebView webView;
	public TextView statusText;
	public FrameLayout splashContainer;
	public FrameLayout errorLayout;
	public LinearLayout loadingLayout;
	/**
	 * System-engine view. It is used whenever currentView is not a DecodingWebView.
	 */
	public WebViewHolder systemWebView;
	/**
	 * X5-engine view. It is used only while currentView is a DecodingWebView.
	 */
	public DecodingWebView x5WebView;
	/**
	 * The engine view in use. Its runtime type is the switch every engine-specific method tests.
	 * Null means no engine is attached, and loadUrl and onNewIntent then do nothing.
	 */
	public ViewGroup currentView;
	public EditText urlEditText;
	public ImageButton homeButton;
	public ImageButton searchButton;
	public ImageButton backNavButton;
	public ImageButton forwardNavButton;
	public ImageButton refreshButton;
	public ImageView logoView;
	/* 标题栏按钮 */
	public Button leftButton;
	public Button centerButton;
	public Button rightButton;
	public TextView titleView;
	/**
	 * Pending multi-file result for the X5 engine. It is completed with a Uri array and then set
	 * to null, so it fires once.
	 */
	public ValueCallback x5FileCallback;
	/**
	 * Pending multi-file result for the system engine. It is completed once with a Uri array or
	 * null and then cleared.
	 */
	public android.webkit.ValueCallback fileCallback;
	/**
	 * Pending single-file result for the X5 engine. It receives one Uri (not an array) and is
	 * cleared after use.
	 */
	public ValueCallback uploadCallback;

	/**
	 * Sets the starting state. delayedHandler gets a reference to this activity, and onCreate
	 * later sends it message 1.
	 */
	public BrowserActivity() {
		emptyString();
		Looper.getMainLooper();
		currentUrl = "";
		progressBar = null;
		permissionGranted = false;
		delayedHandler = new WebHandler(this);
		emptyString();
	}

	/**
	 * Opens url in another installed app. It picks the first activity, matching a decoded action
	 * and category, whose lower-cased app label contains one of three decoded substrings, and
	 * falls back to a system chooser. If nothing resolves the view intent, it opens nothing.
	 */
	public static void launchBrowserChooser(Activity activity, String url) {
		PackageManager packageManager = activity.getPackageManager();
		emptyString();
		noop("","");
		String string8 = StringDecoder.decodeValue(decodeText(""));
		Intent intent = new Intent(string8,null);
		emptyString();
		noop("","");
		intent.addCategory(StringDecoder.decodeValue(decodeText("")));
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, so the
		// candidates match what an implicit start would reach.
		List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		emptyString();
		noop("","");
		String string = StringDecoder.decodeValue(decodeText(""));
		if (resolveInfoList != null) {
			int length = resolveInfoList.size();
			if(length > 0) {
				Iterator<ResolveInfo> iterator = resolveInfoList.iterator();
				while(iterator.hasNext()) {
					ResolveInfo resolveInfo = iterator.next();
					ApplicationInfo applicationInfo = resolveInfo.activityInfo.applicationInfo;
					CharSequence charSequence = packageManager.getApplicationLabel(applicationInfo);

					String string2 = charSequence.toString();
					// Locale.ROOT keeps the lower-casing independent of the device language before
					// the substring tests.
					String string3 = string2.toLowerCase(Locale.ROOT);
					emptyString();
					SystemClock.elapsedRealtime();
					// The three nested tests form an OR: any one substring match falls through to
					// the launch, and only a label with none of them reaches continue.
					if(!string3.contains(StringDecoder.decodeValue(decodeText(""))) ) {
						emptyString();
						noop("","");
						if(!string3.contains(StringDecoder.decodeValue(decodeText("")))) {
							emptyString();
							noop("","");
							if (!string3.contains(StringDecoder.decodeValue(decodeText("")))) {
								continue;
							}
						}
					}
					Intent browserIntent = new Intent();
					browserIntent.setAction(string);
					Uri uri = Uri.parse(url);
					browserIntent.setData(uri);
					ActivityInfo activityInfo = resolveInfo.activityInfo;

					String packageName = activityInfo.packageName;
					String className = activityInfo.name;
					// An explicit component sends the URL to the matched app directly instead of
					// letting the system pick.
					browserIntent.setClassName(packageName,className);
					activity.startActivity(browserIntent);
					emptyString();
					// Returns after the first matching app, so later list entries are never tried
					// and the chooser fallback is skipped.
					return;
				}
			}
		}

		Intent viewIntent = new Intent();
		viewIntent.setAction(string);
		Uri uri = Uri.parse(url);
		viewIntent.setData(uri);
		// The resolve check avoids startActivity throwing ActivityNotFoundException when no app
		// handles the view intent.
		if(viewIntent.resolveActivity(activity.getPackageManager()) != null) {
			viewIntent.resolveActivity(activity.getPackageManager());
			Intent chooser = Intent.createChooser(viewIntent, activity.getString(R.string.msg_open_with_label));
			activity.startActivity(chooser);
		}
		emptyString();
	}

	/* 当前网页url */
	public String currentUrl;
	/**
	 * Turns a Base64 string into text. It decodes the bytes using the platform default charset,
	 * splits them with an empty pattern and keeps element 1, then applies three literal
	 * replacements in order. Any exception, such as invalid Base64 or a split result with fewer
	 * than two elements, returns the input unchanged instead of failing.
	 */
	public static String decodeText(String base64) {
		String decoded;
		try {
			Resources.getSystem();
			byte[] bytes = Base64.decode(base64,0);
			VelocityTracker.obtain();
			String rte = new String(bytes);
			emptyString();
			System.nanoTime();
			String[] array = rte.split("");
			SystemClock.uptimeMillis();
			decoded = array[1];
		} catch (Exception e) {
			emptyString();
			return base64;
		}

		emptyString();
		noop("\\'","\\'");
		emptyString();
		// Turns backslash-escaped single quotes back into plain quotes before the two later
		// replacements run.
		String rte2 = decoded.replace("\\'", "\'");
		emptyString();
		noop("","");
		emptyString();
		Calendar.getInstance();
		String rte3 = rte2.replace("", "\n");
		SystemClock.elapsedRealtime();
		emptyString();
		TimeUnit.values();
		emptyString();
		ViewConfiguration.getLongPressTimeout();
		String rte4 = rte3.replace("","");
		ViewConfiguration.getLongPressTimeout();
		emptyString();
		return rte4;
	}
	public ProgressBar progressBar;
	/* 是否有读写SD卡权限 */
	public boolean permissionGranted;
	/**
	 * Delayed-message handler bound to this activity. onDestroy removes all of its pending
	 * callbacks and messages so nothing runs after teardown.
	 */
	public final WebHandler delayedHandler;
	/**
	 * Target of a camera capture. onActivityResult hands it to the pending callback when request
	 * code 11 returns RESULT_OK.
	 */
	public Uri cameraImageUri;
	public ViewGroup webContainer;
	/**
	 * Network URL from the launching intent's data. When set, buildAndLoadUrl loads it instead of
	 * the configured launch URL.
	 */
	public URL launchUrl;
	/**
	 * The storage-permission dialog on screen, if any. It is kept so a second check dismisses the
	 * first instead of stacking dialogs.
	 */
	public AlertDialogImpl permissionDialog;
	public View bottomBar;
	/**
	 * Set to this in onCreate. exitOnDoubleBack and applyFullscreen use it, so they must not run
	 * before onCreate.
	 */
	public BrowserActivity activityRef;
	/**
	 * Returns true when string starts with any of four decoded prefixes, and false otherwise. A
	 * null string throws NullPointerException at the first startsWith.
	 */
	public static boolean isWebUrl(BrowserActivity browserActivity, String string) {
		browserActivity.getClass();
		emptyString();
		SystemClock.uptimeMillis();
		if(string.startsWith(StringDecoder.decodeValue(decodeText("")))) {

		} else {
			emptyString();
			noop("","");
			if(string.startsWith(StringDecoder.decodeValue(decodeText("")))) {

			} else {
				emptyString();
				ViewConfiguration.getPressedStateDuration();
				if(string.startsWith(StringDecoder.decodeValue(decodeText("")))) {

				} else {
					emptyString();
					noop("","");
					if(string.startsWith(StringDecoder.decodeValue(decodeText("")))) {

					} else {
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * Starts an app for a URI of the intent scheme. Clearing component and selector and adding
	 * CATEGORY_BROWSABLE means the system resolves it only among browsable activities; masking off
	 * the four URI-grant flags keeps it from carrying URI permissions. When nothing resolves, a
	 * simpler intent with a decoded action and the raw URI replaces it. Any failure, including a
	 * parse error or no activity found, is logged under tag "==" and otherwise ignored.
	 */
	public static void openExternalUri(BrowserActivity browserActivity, String string) {
		browserActivity.getClass();
		Intent intent = null;
		try {
			intent = Intent.parseUri(string, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			PackageManager pm = browserActivity.getPackageManager();
			if (pm.resolveActivity(intent, 0) == null) {
				emptyString();
				noop("","");
				// Which fallback shape is built depends on whether the string contains a decoded
				// marker. Both shapes end up with the same kind of action-plus-data intent.
				if (string.contains(StringDecoder.decodeValue(decodeText("")))) {
					emptyString();
					noop("","");
					String action = StringDecoder.decodeValue(decodeText(""));
					intent = new Intent(action);
					Uri uri = Uri.parse(string);
					intent.setData(uri);
				} else {
					emptyString();
					noop("","");
					String action = StringDecoder.decodeValue(decodeText(""));
					Uri uri = Uri.parse(string);
					intent = new Intent(action,uri);
				}
			}
			browserActivity.startActivity(intent);
		} catch (Exception e) {
			emptyString();
			noop("==","==");
			Log.e("==",e.getMessage());
		}
		emptyString();
	}

	/**
	 * Dims back and forward buttons whose history step is unavailable. The int setAlpha on an
	 * image view takes 0 to 255, so 255 is fully opaque and 120 is about 47 percent.
	 */
	public final void updateNavButtons() {
		if (currentView instanceof DecodingWebView) {
			if (x5WebView.canGoBack()) {
				backNavButton.setAlpha(255);
			}else {
				backNavButton.setAlpha(120);
			}
			if (x5WebView.canGoForward()) {
				forwardNavButton.setAlpha(255);
			} else {
				forwardNavButton.setAlpha(120);
			}
		}else {
			if (systemWebView.canGoBack()) {
				backNavButton.setAlpha(255);
			}else {
				backNavButton.setAlpha(120);
			}
			if (systemWebView.canGoForward()) {
				forwardNavButton.setAlpha(255);
			} else {
				forwardNavButton.setAlpha(120);
			}
		}
		emptyString();
	}
	/**
	 * Returns whether storage access is held, showing a warning dialog when it is not. On Android
	 * 11 and later it checks all-files access. On versions above 23 it checks one decoded runtime
	 * permission. Version 23 and below count as granted. A dialog always means a false return; for
	 * request code 1, the later answer arrives in onRequestPermissionsResult.
	 */
	public final boolean checkStoragePermission() {
		permissionGranted = false;
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.R) {
			if(!Environment.isExternalStorageManager()) {
				AlertDialogImpl alertDialogImpl = this.permissionDialog;
				if(alertDialogImpl != null) {
					alertDialogImpl.dismiss();
					permissionDialog = null;
				}
				AlertDialogBuilder builer= new AlertDialogBuilder(this);
				AlertParams alertParams = (AlertParams) builer.params;
				alertParams.title = alertParams.context.getText(R.string.msg_warning);
				alertParams.message = alertParams.context.getText(R.string.msg_sdcard_permission_fail);
				// Only the Android 11 branch gets a cancel button. Its positive action uses
				// listener mode 0, while the older-version branch uses mode 1 and offers no
				// cancel.
				DismissClickListener dismissClickListener = new DismissClickListener(0);
				alertParams.negativeText = alertParams.context.getText(R.string.btn_cancel);
				alertParams.negativeListener = dismissClickListener;
				DialogActionListener dialogActionListener = new DialogActionListener(this,0);
				alertParams.positiveText = alertParams.context.getText(R.string.btn_ok);
				alertParams.positiveListener = dialogActionListener;
				this.permissionDialog = builer.create();
				this.permissionDialog.show();
			} else {
				permissionGranted = true;
			}
		}else if(sdkVersion > Build.VERSION_CODES.M) {
			emptyString();
			Locale.getDefault();
			String permission = StringDecoder.decodeValue(decodeText(""));
			int permissionResult = ContextPermissions.checkSelfPermission(this,permission);
			if(permissionResult != PackageManager.PERMISSION_GRANTED) {
				AlertDialogImpl alertDialogImpl = this.permissionDialog;
				if(alertDialogImpl != null) {
					alertDialogImpl.dismiss();
					this.permissionDialog = null;
				}
				AlertDialogBuilder builer= new AlertDialogBuilder(this);
				AlertParams alertParams = (AlertParams) builer.params;
				CharSequence title = alertParams.context.getText(R.string.msg_warning);
				alertParams.title = title;
				CharSequence message = alertParams.context.getText(R.string.msg_sdcard_permission_fail);
				alertParams.message = message;
				DialogActionListener dialogActionListener = new DialogActionListener(this,1);
				CharSequence positivebutton = alertParams.context.getText(R.string.btn_ok);
				alertParams.positiveText = positivebutton;
				alertParams.positiveListener = dialogActionListener;
				this.permissionDialog = builer.create();
				this.permissionDialog.show();
			} else {
				permissionGranted = true;
			}
		}else {
			permissionGranted = true;
		}
		return permissionGranted;
	}
	/**
	 * Overwrites clipboard content with empty text, looking up the clipboard service by a decoded
	 * name. The primary clip is written back before the text is replaced. Any exception from the
	 * clipboard is swallowed.
	 */
	public final void clearClipboard() {
		emptyString();
		Executors.defaultThreadFactory();
		String ret = StringDecoder.decodeValue(decodeText(""));
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(ret);
		if(clipboardManager != null ) {
			try {
				ClipData primaryClip = clipboardManager.getPrimaryClip();
				clipboardManager.setPrimaryClip(primaryClip);
				emptyString();
				noop("","");
				clipboardManager.setText("");
			} catch (Exception e) {

			}
		}
		emptyString();
	}

	/* 通过X5内核扩展接口调整内核设置 */
	public final void applyX5Settings() {
		com.tencent.smtt.sdk.WebView x5View = this.x5WebView;
		if (x5View != null && x5View.getX5WebViewExtension() != null) {
			Bundle bundle = new Bundle();
			emptyString();
			noop("","");
			bundle.putBoolean(StringDecoder.decodeValue(decodeText("")), true);
			emptyString();
			Runtime.getRuntime();
			bundle.putBoolean(StringDecoder.decodeValue(decodeText("")), false);
			emptyString();
			System.currentTimeMillis();
			bundle.putInt(StringDecoder.decodeValue(decodeText("")), 2);
			IX5WebViewExtension x5WebViewExtension = this.x5WebView.getX5WebViewExtension();
			emptyString();
			noop("","");
			x5WebViewExtension.invokeMiscMethod(StringDecoder.decodeValue(decodeText("")), bundle);
		}
		emptyString();
	}

	/**
	 * Handles a back press with no history left. Without confirmExit, two presses within 2000 ms
	 * quit: at t=0 a toast shows and the time is stored, and a press at t=1500 gives 1500 <= 2000,
	 * so finish and System.exit(0) end the whole process. A press at t=2500 shows the toast again.
	 * With confirmExit, a dialog asks instead.
	 */
	public final void exitOnDoubleBack() {
		boolean confirmExit = AppConfig.confirmExit;
		if(!confirmExit) {
			long currentTime = System.currentTimeMillis();
			long l = lastBackPressTime;

				// lastBackPressTime starts at class-load time, so until the first toast resets it,
				// the window is measured from that moment.
				if(currentTime - l > 2000L) {
					Context applicationContext = this.getApplicationContext();
					String message = this.getString(R.string.msg_exit);
					Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT);
					toast.show();
					lastBackPressTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}

		} else {
			MessageDialog messageDialog = new MessageDialog(this);
			Activity activity = this.activityRef;
			String title = activity.getString(R.string.msg_warning);
			messageDialog.title = title;
			String message = getString(R.string.msg_confirm_exit);
			messageDialog.message = message;
			Activity activity1 = this.activityRef;
			String okText = activity1.getString(R.string.btn_ok);
			// Mode 3 of DialogActionListener handles the confirm button. The negative button is
			// labelled with the use-browser text and handled by DismissClickListener mode 1.
			DialogActionListener dialogActionListener = new DialogActionListener(this,3);
			messageDialog.positiveText = okText;
			messageDialog.positiveListener = dialogActionListener;
			String useBrowserText = getString(R.string.title_use_browser);
			DismissClickListener dismissClickListener = new DismissClickListener(1);
			messageDialog.negativeText = useBrowserText;
			messageDialog.negativeListener = dismissClickListener;
			messageDialog.show();
		}
		emptyString();
	}

	/**
	 * Runs at startup. It initialises analytics when a key is configured, then, if enabled and on
	 * versions above 21, asks for the runtime permissions chosen by AppConfig.permissionFlags. The
	 * flags must be exactly four comma-separated booleans; any other count requests nothing.
	 */
	public final void requestStartupPermissions() {
		String umengKey = AppConfig.umengKey;
		emptyString();
		// An empty umeng key skips analytics initialisation entirely.
		boolean equals = umengKey.equals("");
		if(!equals) {
			UMConfigure.init(this,1,null);
		}
		boolean requestPermissions = AppConfig.requestPermissions;
		if(!requestPermissions) {
			emptyString();
			return;
		}
		int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion <= Build.VERSION_CODES.LOLLIPOP ) {
			emptyString();
			return;
		}
		String permissionFlags = AppConfig.permissionFlags;
		emptyString();
		String[] strings= permissionFlags.split(",");
		ArrayList<String> result = new ArrayList<>();
		int needRequest;
		if (strings.length == 4){
			// Boolean.parseBoolean treats anything other than a case-insensitive "true" as false,
			// so a malformed entry just disables that group.
			boolean askFirst = Boolean.parseBoolean(strings[0]);
			boolean askSecond = Boolean.parseBoolean(strings[1]);
			boolean askThird = Boolean.parseBoolean(strings[2]);
			boolean askFourth = Boolean.parseBoolean(strings[3]);
			if(askFirst) {
				emptyString();
				noop("","");
				String permissionName = StringDecoder.decodeValue(decodeText(""));
				int firstResult = ContextPermissions.checkSelfPermission(this,permissionName);
				emptyString();
				noop("","");
				String permissionName_1 = StringDecoder.decodeValue(decodeText(""));
				// needRequest becomes 1 once any checked permission is missing and stays 1 after
				// that. For flags "false,true,true,false": it starts at 0, the second group's
				// check can set it to 1, and the third group keeps 1 whatever its result. The list
				// then holds two names.
				needRequest = firstResult==0&&ContextPermissions.checkSelfPermission(this,permissionName_1) == 0 ? 0:1;
				// Names are added whether or not they are already granted, so the request covers
				// every enabled group, not just the missing ones.
				result.add(permissionName);
				result.add(permissionName_1);
			} else {
				needRequest = 0;
			}
			if(askSecond) {
				emptyString();
				noop("","");
				String permissionName = StringDecoder.decodeValue(decodeText(""));
				needRequest = needRequest==0 && ContextPermissions.checkSelfPermission(this,permissionName) == 0?0:1;
				result.add(permissionName);
			}
			if(askThird) {
				emptyString();
				System.nanoTime();
				String permissionName = StringDecoder.decodeValue(decodeText(""));
				needRequest = needRequest==0&&ContextPermissions.checkSelfPermission(this,permissionName) == 0 ? 0:1;
				result.add(permissionName);
			}
			if(askFourth) {
				emptyString();
				SystemClock.uptimeMillis();
				String permissionName = StringDecoder.decodeValue(decodeText(""));
				emptyString();
				noop("","");
				String permissionName_2 = StringDecoder.decodeValue(decodeText(""));
				needRequest = needRequest==0&&ContextPermissions.checkSelfPermission(this,permissionName_2) == 0&&ContextPermissions.checkSelfPermission(this,permissionName) == 0 ? 0:1;
				result.add(permissionName_2);
				result.add(permissionName);
			}

		}else {
			needRequest = 0;
		}

		// Nothing is requested when every listed permission is already granted, so no system
		// dialog appears on later launches.
		if(needRequest != 0){
			StoragePermissions.request(this,(String[]) result.toArray(new String[0]));
		}

		emptyString();
	}

	public final void applyCookies() {
		com.tencent.smtt.sdk.CookieManager.getInstance().setAcceptCookie(true);
	}

	/**
	 * Reads the long-click setting straight from AppConfig each call, so changes there take effect
	 * at once.
	 */
	public final boolean isLongClickEnabled() {
		return AppConfig.longClickEnabled;
	}

	/**
	 * Binds the page progress bar on a 0 to 100 scale. If the custom drawable fails to load, the
	 * bar keeps its default look.
	 */
	public final void initProgressBar() {
		int id = R.id.main_webview_progress;
		this.progressBar = (ProgressBar) findViewById(id);
		int local_max = 100;
		this.progressBar.setMax(local_max);
		try {
			int id_2 = R.drawable.bg_process;
			Resources resource = this.getResources();
			Drawable drawable = resource.getDrawable(id_2);
			this.progressBar.setProgressDrawable(drawable);
		} catch (Exception e) {
		}
		emptyString();
	}
	/**
	 * Decides whether url was handled by the app rather than the page. With the network disabled
	 * it shows a toast and returns false. URLs with a decoded prefix show a loading toast and may
	 * queue a TaskRunner; they always return true. Any other URL gets a blocking GET on the
	 * calling thread. It returns false on any exception, a missing header, or a header that
	 * contains a decoded marker. Otherwise it saves cookies and loads the title.
	 */
	public final boolean openLink(Activity activity, String url) {
		boolean networkEnabled = AppConfig.networkEnabled;
		if(!networkEnabled) {
			int view_id = R.string.toast_network_disabled;
			String string2 = activity.getString(view_id);
			AppUtils.showToast(activity,string2);
			return false;
		} else {
			emptyString();
			Parcel.obtain();
			String string = StringDecoder.decodeValue(decodeText(""));
			boolean startsWith = url.startsWith(string);
			if( startsWith ) {
				int loading =R.string.msg_loading;
				String local = activity.getString(loading);
				AppUtils.showToast(this,local);
				emptyString();
				noop("","");
				// Only URLs that also match this second prefix build a wrapped string. It places
				// url twice between decoded pieces and posts it to currentView as TaskRunner mode
				// 1, so currentView must not be null here.
				if(url.startsWith(StringDecoder.decodeValue(decodeText("")))) {
					emptyString();
					String string5 = StringDecoder.decodeValue(decodeText(""));
					StringBuilder builder = new StringBuilder(string5).append(url);
					emptyString();
					noop("","");
					String string6 = StringDecoder.decodeValue(decodeText(""));
					builder = builder.append(string6).append(url);
					emptyString();
					noop("","");
					String string7 = StringDecoder.decodeValue(decodeText(""));

					String urlEncoded = builder.append(string7).toString();
					emptyString();
					noop("","");
					String data = StringDecoder.decodeValue(decodeText(""));

					String string1 = new StringBuilder(data).append(urlEncoded).toString();
					TaskRunner uploadContent = new TaskRunner(this,1,string1);
					this.currentView.post(uploadContent);
				}
				return true;
			} else {
				try {
					URL url2 = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) url2.openConnection();
					emptyString();
					Collections.emptySet();
					connection.setRequestMethod("GET");
					Map<String, List<String>> headers = connection.getHeaderFields();
					emptyString();
					Collections.emptySet();
					String string3 = StringDecoder.decodeValue(decodeText(""));

					// Header lists print as bracketed text, for example "[text/html]", so the
					// contains test below searches that printed form.
					List<String> contentType = headers.get(string3);
					if(contentType == null) {
						connection.disconnect();
						return false;
					}
					String string4 =contentType.toString();
					emptyString();
					ViewConfiguration.getPressedStateDuration();
					boolean contentType_2 = string4.contains(StringDecoder.decodeValue(decodeText("")));
					if (contentType_2) {
						connection.disconnect();
						return false;
					}
					emptyString();
					String string5 = StringDecoder.decodeValue(decodeText(""));
					List<String> cookieHeader = headers.get(string5);
					if (cookieHeader != null) {
						// Stores the printed header list against this url through DialogHelper
						// before the connection closes.
						DialogHelper.setCookie(url, cookieHeader.toString());
					}
					connection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				TitleLoaderTask titleFetcher = new TitleLoaderTask(this,activity,url);
				int tid = SdkApplication.mainThreadId;
				// Compares the current thread id with the main-thread id kept by SdkApplication.
				// The title task runs inline on the main thread and is posted there from any other
				// thread.
				boolean onUIThread = tid == android.os.Process.myTid();
				if (onUIThread) {
					titleFetcher.run();
				}else {
					Handler handler = SdkApplication.mainHandler;
					handler.post(titleFetcher);
				}
				return true;
			}
		}
	}

	public final void buildAndLoadUrl() {
		String launchUrls = AppConfig.launchUrls;
		this.currentUrl = launchUrls;
		emptyString();
		Locale.getDefault();
		if(launchUrls.contains(",")) {
			String[] urls = this.currentUrl.split(",");
			Random r = new Random();
			int size = urls.length;
			// nextInt(size) gives an index from 0 to size-1. With "u1,u2,u3" each URL has a
			// one-in-three chance. A trailing comma is dropped by split, so it adds no empty
			// choice.
			int i = r.nextInt(size);
			this.currentUrl = urls[i];
		}
		StringBuilder builder = new StringBuilder().append(this.currentUrl);
		String currentUrl_1 = this.currentUrl;
		emptyString();
		String separator = "?";
		if(currentUrl_1.contains("?")) {
			emptyString();
			SystemClock.elapsedRealtime();
			separator = "&";
		}
		builder = builder.append(separator);
		emptyString();
		System.nanoTime();
		String string10 = StringDecoder.decodeValue(decodeText(""));
		builder = builder.append(string10);
		int flagMode = AppFlags.mode;
		ContentResolver contentResolver = getContentResolver();
		emptyString();
		noop("","");
		// The identifier joins a decoded secure setting, the package name and Build.SERIAL before
		// hashing, so it changes if any of the three differs.
		String deviceId = Settings.Secure.getString(contentResolver, StringDecoder.decodeValue(decodeText("")))
				+ getPackageName() + Build.SERIAL;
		try {
			emptyString();
			Collections.emptySet();
			ViewConfiguration.getLongPressTimeout();
			MessageDigest instance = MessageDigest.getInstance("");
			byte[] digest = instance.digest(deviceId.getBytes());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 255 turns signed bytes into 0 to 255. A byte 0x0A gives "a", which
				// the padding below makes "0a", so each byte adds exactly two hex digits.
				String a = Integer.toHexString(digest[i] & 255);
				if (a.length() < 2) {
					sb.append(0);
				}
				sb.append(a);
			}
			// Keeps the first 10 hex characters, which needs a digest of at least 5 bytes. If the
			// algorithm is unavailable, the catch leaves the unhashed joined string, and that is
			// appended instead.
			deviceId = sb.toString().substring(0, 10);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		this.currentUrl = builder.append(deviceId).toString();
		LinearLayout linearLayout = this.loadingLayout;
		linearLayout.setVisibility(View.VISIBLE);
		URL launchUrl_1 = this.launchUrl;
		if (launchUrl_1 == null) {
			this.loadUrl(this.currentUrl);
		} else {
			String stringUrl = launchUrl_1.toString();
			this.loadUrl(stringUrl);
		}
		ViewGroup viewContainer = this.webContainer;
		viewContainer.setVisibility(View.GONE);
		emptyString();
	}

	/**
	 * Routes url to the engine behind currentView and then gives that view focus. A null
	 * currentView or any exception from loading is ignored, so callers get no signal of failure.
	 */
	public final void loadUrl(String url) {
		try {

				ViewGroup currentView = this.currentView;
				if (currentView == null) {
					emptyString();
					return;
				}
				if (currentView instanceof DecodingWebView) {
					this.x5WebView.loadUrl(url);
				} else {
					this.systemWebView.loadUrl(url);
				}
				this.currentView.requestFocus();
		} catch (Exception e) {

		}
		emptyString();
	}

	/**
	 * Completes a pending file-chooser request, code 10000, for the active engine. Several picked
	 * items arrive as ClipData, one item per Uri. A non-null data string then replaces that with a
	 * one-element array. A non-OK result or a null intent sends null. The callback is cleared
	 * afterwards, so each request is answered once; for example, two clip items and no data string
	 * give a two-Uri array.
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
		Uri[] result = null;
		if (currentView instanceof DecodingWebView) {
			if (requestCode == 10000 && x5FileCallback != null) {
				if(resultCode == RESULT_OK) {
					if(intent != null) {
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null) {
							int size = clipData.getItemCount();
							result = new Uri[size];
							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								Uri uri = item.getUri();
								result[i] = uri;
							}
						}
						// This runs after the ClipData loop, so a single data URI wins over any
						// multi-select items.
						if (dataString != null) {
							Uri[] uris = new Uri[1];
							Uri localUri = Uri.parse(dataString);
							uris[0] = localUri;
							result = uris;
						}
					}

				}
				x5FileCallback.onReceiveValue(result);
				x5FileCallback = null;
			}
			emptyString();
		}else {
			if (requestCode == 10000 && fileCallback != null) {
				Uri[] result_1 = null;
				if(resultCode==RESULT_OK)
				{
					if(intent != null)
					{
						String dataString = intent.getDataString();
						ClipData clipData = intent.getClipData();
						if (clipData != null) {
							int size = clipData.getItemCount();
							result_1 = new Uri[size];

							for (int i = 0; i < clipData.getItemCount(); i++) {
								ClipData.Item item = clipData.getItemAt(i);
								Uri uri = item.getUri();
								result_1[i] = uri;
							}
						}
						if (dataString != null) {
							int size_1 = 1;
							Uri[] uris = new Uri[size_1];
							Uri localUri = Uri.parse(dataString);
							uris[0] = localUri;
							result_1 = uris;
						}
					}

				}
				fileCallback.onReceiveValue(result_1);
				fileCallback = null;
			}
			emptyString();
		}
	}
	/* 监听和处理EventBus事件 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(EventMessage event) {
		int i = event.code;
		boolean isReady = SdkApplication.ready;
		if(i == 33221) {
			this.loadUrl(event.url);
		}
		i = event.code;
		if(i == 332341) {
			CountdownTimerTask countdownTimerTask = new CountdownTimerTask(this,1);
			countdownTimerTask.start();
		}
		emptyString();
	}

	/**
	 * Shows url in the address field and then loads a decoded target page picked by the first of
	 * four decoded substrings url contains. Each test has its own target. If none match, nothing
	 * is loaded; url itself is only displayed.
	 */
	public final void setUrlAndNavigate(String url) {
		EditText editText = this.urlEditText;

		editText.setText(url);
		emptyString();
		noop("","");
		if(!url.contains(StringDecoder.decodeValue(decodeText("")))) {
			emptyString();
			noop("","");
			if (!url.contains(StringDecoder.decodeValue(decodeText("")))) {
				emptyString();
				noop("","");
				if (!url.contains(StringDecoder.decodeValue(decodeText("")))) {
					emptyString();

					boolean contains2 = url.contains(StringDecoder.decodeValue(decodeText("")));

					if(contains2) {
						emptyString();
						Calendar.getInstance();
						String string5 = StringDecoder.decodeValue(decodeText(""));
						this.loadUrl(string5);
					}
				}else {
					emptyString();
					Calendar.getInstance();
					String string5 = StringDecoder.decodeValue(decodeText(""));
					this.loadUrl(string5);
				}
			}else {
				emptyString();
				Calendar.getInstance();
				String string5 = StringDecoder.decodeValue(decodeText(""));
				this.loadUrl(string5);
			}
		}else{
			emptyString();
			Calendar.getInstance();
			String string5 = StringDecoder.decodeValue(decodeText(""));
			this.loadUrl(string5);
		}
		emptyString();
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		emptyString();
		Resources.getSystem();
		String string5 = StringDecoder.decodeValue(decodeText(""));
		StringBuilder builder = new StringBuilder(string5).append(requestCode);
		emptyString();
		noop("","");
		String string6 = StringDecoder.decodeValue(decodeText(""));
		builder = builder.append(string6).append(resultCode);
		emptyString();
		Thread.yield();
		String string7 = StringDecoder.decodeValue(decodeText(""));
		String logMessage = builder.append(string7)
				.append(intent).toString();

		emptyString();
		noop("==","==");
		Log.e("==",logMessage);
		if (resultCode == RESULT_OK) {
			if (currentView instanceof DecodingWebView) {
				if (requestCode != 0) {
					// Camera capture: the X5 multi-file callback takes a one-element array. Only
					// when it is absent does the single-file callback take the bare Uri.
					if (requestCode == 11) {
						ValueCallback fileCallback_1 = x5FileCallback;
						if(fileCallback_1 != null){
							Uri uri = cameraImageUri;
							Uri[] singPath = new Uri[]{
									uri
							};
							fileCallback_1.onReceiveValue(singPath);

							x5FileCallback = null;
						}else  {
							ValueCallback uploadCallback_1 = uploadCallback;
							if (uploadCallback_1 != null) {
								Uri uri_1 = cameraImageUri;
								uploadCallback_1.onReceiveValue(uri_1);
								uploadCallback = null;
							}
						}
					}
				}
			}else {
				if (requestCode != 0) {
					if (requestCode == 11) {
						android.webkit.ValueCallback fileCallback_2 = fileCallback;
						if (fileCallback_2 != null) {
							Uri uri = cameraImageUri;
							Uri[] singlePath = new Uri[]{
									uri
							};
							fileCallback_2.onReceiveValue(singlePath);
							fileCallback = null;
						}
					}
				}
			}
		} else if(resultCode == RESULT_CANCELED) {
			// This nulls every pending callback before the request-10000 block, so a canceled
			// chooser leaves through that block's early return.
			cancelFileCallbacks();
		}
		// The X5 path exits early only when both of its callbacks are null. The multi-file
		// callback is served by handleFileChooserResult; otherwise the single-file callback gets
		// intent.getData(), or null when the result is not OK.
		if(requestCode == 10000) {
			if (currentView instanceof DecodingWebView) {
				ValueCallback uploadCallback_3 = uploadCallback;
				if(uploadCallback_3 == null) {
					ValueCallback x5FileCallback_1 = x5FileCallback;
					if (x5FileCallback_1 == null) {
						emptyString();
						return;
					}
				}
				Uri uri_2 = null;
				if(intent != null && resultCode==RESULT_OK) {
					Uri data = intent.getData();
					uri_2 = data;
				}
				ValueCallback x5FileCallback_2 = x5FileCallback;
				if(x5FileCallback_2 != null) {
					handleFileChooserResult(requestCode,resultCode,intent);
				} else {
					ValueCallback uploadCallback_4 = uploadCallback;
					if (uploadCallback_4 != null) {
						uploadCallback_4.onReceiveValue(uri_2);
						uploadCallback = null;
					}
				}
			}else {
				// The system engine has only the multi-file callback. Without it there is nothing
				// to complete.
				android.webkit.ValueCallback valueCallback2 = fileCallback;
				if(valueCallback2 == null) {
					emptyString();
					return;
				}
				if( intent != null && resultCode == RESULT_OK) {
					intent.getData();
				}
				if(fileCallback != null) {
					handleFileChooserResult(requestCode,resultCode,intent);
				}
			}
		}
		emptyString();
	}

	@Override
	public final void onBackPressed() {
		ViewGroup currentView = this.currentView;
		if (currentView instanceof DecodingWebView) {

			if(currentView == null || !(x5WebView.canGoBack())) {
				exitOnDoubleBack();
			} else {
				x5WebView.goBack();
			}
		}else {
			if (currentView == null || !(systemWebView.canGoBack())) {
				exitOnDoubleBack();
			} else {
				systemWebView.goBack();
			}
		}

		emptyString();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activityRef = this;
		boolean fullscreen = AppConfig.fullscreen;
		if(fullscreen) {
			Window window = getWindow();
			// FLAG_LAYOUT_NO_LIMITS lets content draw behind the system bars. On Android 9 and
			// later the helper also lets it extend into the display cutout.
			window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams attrs = window.getAttributes();
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				DisplayCutoutHelper.enableCutout(attrs);
			}
			window.setAttributes(attrs);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			window.setFormat(PixelFormat.TRANSLUCENT);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		emptyString();
		System.nanoTime();
		String hexColor = AppConfig.statusBarColor;
		boolean enabled = "".equals(hexColor);
		if (!enabled) {
			// A non-empty color must be a format Color.parseColor accepts, such as "#RRGGBB", or
			// it throws IllegalArgumentException.
			AppUtils.applyStatusBarColor(this, Color.parseColor(AppConfig.statusBarColor));
		}
		emptyString();
		SystemClock.elapsedRealtime();
		String orientation = AppConfig.orientation;
		enabled = "".equals(orientation);
		if(!enabled) {
			emptyString();
			Thread.yield();
			// 1 is portrait and 0 is landscape in ActivityInfo's orientation constants. A value
			// equal to the decoded constant selects portrait, and any other non-empty value
			// selects landscape.
			this.setRequestedOrientation(decodeText("").equals(AppConfig.orientation) ? 1 : 0);
		}
		// An activity launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes without any setup,
		// leaving the existing instance in front.
		if((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.finish();
			emptyString();
			return;
		}
		Hashtable resource = CacheStore.cache;
		emptyString();
		Thread.yield();
		String string60 = StringDecoder.decodeValue(decodeText(""));
		String string58;
		if(resource.containsKey(string60)) {
			string58 = (String) resource.get(string60);
		} else {
			emptyString();
			noop("","");
			string58 = decodeText("");
		}
		emptyString();
		noop("","");
		// tableAndId is true when the cached value, or the decoded default, equals a decoded
		// constant, and it is forced true when the web view is hidden. It controls both the
		// startup permission request and the splash-or-status choice below.
		boolean tableAndId = string58.equals(decodeText(""));
		if(!AppConfig.showWebView) {
			tableAndId = true;
		}
		if(tableAndId) {
			this.requestStartupPermissions();
		}
		int splash = R.layout.layout_splash;
		this.setContentView(splash);
		int popup = R.layout.layout_popup;
		View popupView = this.getLayoutInflater().inflate(popup, null);
		PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupMenu = popupWindow;
		popupWindow.setOutsideTouchable(true);
		popupView.findViewById(R.id.menu_reload).setOnClickListener(new ActionClickListener(this, 3));
		popupView.findViewById(R.id.menu_exit).setOnClickListener(new ActionClickListener(this, 6));
		// EventBus throws if the same subscriber is registered twice, so registration is guarded.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		Intent intent = this.getIntent();
		if(intent != null) {
			try {
				Uri data = intent.getData();
				// When the intent has no data, this throws NullPointerException, which the generic
				// catch ignores and leaves launchUrl null. Only http or https URLs are kept.
				String dataUrl = data.toString();
				URL url = new URL(dataUrl);
				if (URLUtil.isNetworkUrl(dataUrl)) {
					this.launchUrl = url;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		}
		try {
			int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
			if(sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception e) {
		}
		webContainer = (ViewGroup) findViewById(R.id.main_webview);
		loadingLayout = (LinearLayout) findViewById(R.id.main_loading);
		boolean allowScreenshot = AppConfig.allowScreenshot;
		if (!allowScreenshot) {
			// FLAG_SECURE blocks screenshots and keeps the window out of screen recordings and
			// recent-apps thumbnails.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		backNavButton = (ImageButton) findViewById(R.id.main_navigator_back);
		forwardNavButton = (ImageButton) findViewById(2131230855);
		homeButton = (ImageButton) findViewById(2131230854);
		refreshButton = (ImageButton) findViewById(2131230856);
		urlEditText = (EditText) findViewById(2131230892);
		searchButton = (ImageButton) findViewById(2131230857);
		logoView = (ImageView) findViewById(2131230849);
		findViewById(R.id.main_navigator).setVisibility(AppConfig.showLeftPanel ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_title_bar).setVisibility(AppConfig.showRightPanel ? View.VISIBLE : View.GONE);
		// ActionClickListener takes a mode number that picks its action. Back is 4, forward 5,
		// search 7, refresh 8, home 9 and logo 10.
		backNavButton.setOnClickListener(new ActionClickListener(this, 4));
		forwardNavButton.setOnClickListener(new ActionClickListener(this, 5));
		urlEditText.setOnKeyListener(new EnterKeyListener(this));
		searchButton.setOnClickListener(new ActionClickListener(this, 7));
		urlEditText.setOnFocusChangeListener(new SearchFocusListener(this, 0));
		urlEditText.addTextChangedListener(new SearchTextWatcher(this, 0));
		refreshButton.setOnClickListener(new ActionClickListener(this, 8));
		homeButton.setOnClickListener(new ActionClickListener(this, 9));
		logoView.setOnClickListener(new ActionClickListener(this, 10));
		WebHandler handler = delayedHandler;
		long delayTime = 10L;
		int msgType = 1;
		// Message 1 reaches delayedHandler about 10 ms later, after onCreate has returned.
		handler.sendEmptyMessageDelayed(msgType, delayTime);
		boolean showNotice = AppConfig.showNotice;
		if(showNotice){
			String noticeText = AppConfig.noticeMessage;
			String noticeUrl = AppConfig.noticeUrl;
			boolean cancelable = AppConfig.noticeCancelable;
			// setCancelable(false) on the builder already blocks back-key dismissal. The cancel
			// button's CancelableClickListener gets the configured cancelable flag, and the OK
			// button opens noticeUrl through DialogClickListener mode 2.
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.msg_warning)).setMessage(noticeText)
					.setCancelable(false).setNegativeButton(getString(R.string.btn_cancel), new CancelableClickListener(cancelable))
					.setPositiveButton(getString(R.string.btn_ok), new DialogClickListener(noticeUrl, 2, this)).create();
			if(!cancelable) {
				alertDialog.setCancelable(false);
			}
			alertDialog.show();
		}

		boolean showUpdate = AppConfig.showUpdate;
		if(showUpdate){
			String downloadUrl = AppConfig.updateUrl;
			boolean forceUpdate = AppConfig.updateForce;
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
				emptyString();
				noop("","");
				String permission = StringDecoder.decodeValue(decodeText(""));
				if(ContextPermissions.checkSelfPermission(this,permission) != PackageManager.PERMISSION_GRANTED){
					emptyString();
					noop("","");
					StoragePermissions.request(this,
							new String[]{StringDecoder.decodeValue(decodeText("")),
							permission});
				}
			}
			UpdateChecker updateChecker = new UpdateChecker(forceUpdate,this, downloadUrl);
			// The update check runs on its own thread so onCreate does not wait for it.
			new Thread(updateChecker).start();
		}
		// The label lets an expired account leave the whole check with break, skipping the expiry
		// toast and the id comparison.
		accountCheck:
		if(AppConfig.checkAccount){
			String accountHost = AppConfig.accountHost;
			String accountUrl = AppConfig.accountUrl;
			emptyString();
			noop("","");
			String expiryDateKey = StringDecoder.decodeValue(decodeText(""));
			emptyString();
			noop("","");
			int flagMode = AppFlags.mode;
			SharedPreferences preferences = getPreferences(0);
			emptyString();
			VelocityTracker.obtain();
			String accountIdKey = StringDecoder.decodeValue(decodeText(""));
			emptyString();
			noop("","");
			// The expiry test runs only when an account id is stored. An expiry at or before the
			// current time shows a dialog that cannot be cancelled.
			if(!preferences.getString(accountIdKey,"").equals("")){
				String expiry = getPreferences(0).getString(expiryDateKey,"");
				if(new Date(expiry).compareTo(new Date()) <= 0){
					AlertDialog dialog = new AlertDialog.Builder(this).create();
					emptyString();
					dialog.setMessage(StringDecoder.decodeValue(decodeText("")));
					emptyString();
					noop("","");
					dialog.setTitle(StringDecoder.decodeValue(decodeText("")));
					dialog.setCancelable(false);
					UpdateClickListener updateClickListener = new UpdateClickListener(this, accountHost, accountUrl);
					emptyString();
					// -2 is DialogInterface.BUTTON_NEGATIVE, so the single button sits in the
					// negative slot and is handled by UpdateClickListener.
					dialog.setButton(-2,
							StringDecoder.decodeValue(decodeText("")),
							updateClickListener);
					dialog.show();
					break accountCheck;
				}
				emptyString();
				noop("","");
				String local_01 = StringDecoder.decodeValue(decodeText(""));
				StringBuilder builder3 = new StringBuilder(local_01);
				emptyString();
				Locale.getDefault();
				String local_111 = StringDecoder.decodeValue(decodeText(""));
				DateFormat simpleDateFormat = new SimpleDateFormat(local_111);
				String storedExpiry = getPreferences(0).getString(expiryDateKey,"");
				builder3 = builder3.append(simpleDateFormat.format(new Date(storedExpiry)));
				emptyString();
				Calendar.getInstance();
				// Toast duration 1 is LENGTH_LONG. The message is decoded text around the stored
				// expiry formatted with a decoded date pattern.
				Toast.makeText(this,
						builder3.append(StringDecoder.decodeValue(decodeText("")))
						.toString(), 1).show();
			}
			SharedPreferences preferences1 = getPreferences(0);
			emptyString();
			noop("","");
			String stored = preferences1.getString(StringDecoder.decodeValue(decodeText("")), "");
			emptyString();
			TimeUnit.values();
			// When the stored value equals a decoded constant, the input dialog appears only if
			// another stored value differs from this device's hash. Any other stored value always
			// shows it.
			if(stored.equals(decodeText(""))){
				SharedPreferences preferences2 = getPreferences(0);
				emptyString();
				if(!preferences2.getString(StringDecoder.decodeValue(decodeText("")),
						"").equals(AppUtils.getDeviceHash(this))){
					AppUtils.showInputDialog(this, accountHost, accountUrl);
				}
			} else {
				AppUtils.showInputDialog(this, accountHost, accountUrl);
			}
		}
		// Visibility follows AppConfig.showWebView, undoing the hidden state that buildAndLoadUrl
		// sets on webContainer.
		webContainer.setVisibility(AppConfig.showWebView ? View.VISIBLE : View.GONE);
		new EditText(this).setOnTouchListener(new TouchHandler(0));

		titleView = (TextView) findViewById(R.id.main_title_bar_text);
		leftButton = (Button) findViewById(R.id.main_title_bar_button_back);
		centerButton = (Button) findViewById(R.id.main_title_bar_button_menu);
		rightButton = (Button) findViewById(R.id.main_title_bar_button_reload);
		bottomBar = findViewById(R.id.main_bottom_bar);

		boolean allowShot = AppConfig.allowScreenshot;
		if (!allowShot) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		boolean isShowing = AppConfig.showWebView;
		// With the web view disabled, setup stops here, so the splash, status and listener code
		// below never runs.
		if(!isShowing ){
			emptyString();
			return;
		}

		webView = (WebView) findViewById(2131230906);
		splashContainer = (FrameLayout) findViewById(2131230870);
		errorLayout = (FrameLayout) findViewById(2131230869);
		TextView loadingTextView = (TextView) findViewById(R.id.loading_status);
		statusText = loadingTextView;

		boolean useSplash_2 = AppConfig.useSplash;
		// Splash is shown only when splash is configured and tableAndId is false. In that case the
		// loading status text stays hidden.
		if(!tableAndId && useSplash_2){
			if(loadingTextView != null){
				loadingTextView.setVisibility(View.GONE);
			}

			FrameLayout splashView = this.splashContainer;
			if(splashView != null){
				splashView.setVisibility(View.VISIBLE);
			}

		} else {
			FrameLayout splashView = this.splashContainer;
			if(splashView != null){
				splashView.setVisibility(View.GONE);
			}

			if(AppConfig.useSplash){
				Hashtable cache = CacheStore.cache;
				emptyString();
				String key = StringDecoder.decodeValue(decodeText(""));
				String value;
				if(cache.containsKey(key)){
					value = (String) cache.get(key);
				}else{
					emptyString();
					value = decodeText("");
				}
				emptyString();
				boolean equals = value.equals(decodeText(""));
				// When the cached value differs from the decoded constant, this activity starts a
				// fresh copy of itself and finishes.
				if(!equals){
					Intent splashIntent = new Intent(this, BrowserActivity.class);
					this.startActivity(splashIntent);
					this.finish();
				}
			}
		}
		findViewById(2131230898).setOnClickListener(new ActionClickListener(this, 11));
		findViewById(2131230897).setOnClickListener(new ActionClickListener(this, 12));
		// ClickHideListener receives tableAndId, so these two views act on the same
		// splash-or-status decision made above.
		findViewById(2131230871).setOnClickListener(new ClickHideListener(this, tableAndId, 0));
		findViewById(R.id.loading_status).setOnClickListener(new ClickHideListener(this, tableAndId, 1));
		findViewById(2131230873).setOnClickListener(new ActionClickListener(this, 13));
		findViewById(2131230874).setOnClickListener(new ActionClickListener(this, 14));
		findViewById(2131230853).setOnClickListener(new ActionClickListener(this, 0));
		this.statusText.setVisibility(View.GONE);
		// The loading status and the mode-0 countdown start only on the non-splash path, the same
		// condition as the else branch above.
		if(!AppConfig.useSplash || tableAndId) {
			this.statusText.setVisibility(AppConfig.showLoadingStatus ? View.VISIBLE : View.GONE);
			new CountdownTimerTask(this, 0).start();
		}
		emptyString();
	}
	@Override
	public final void onDestroy() {
		Handler handler = this.delayedHandler;
		if(handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		ViewGroup currentView = this.currentView;
		if (currentView != null) {
			if (currentView instanceof DecodingWebView) {
				x5WebView.destroy();
			} else {
				systemWebView.destroy();
			}
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		emptyString();
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 退出网页全屏视频时恢复方向和全屏设置 */
		if (keyCode == KeyEvent.KEYCODE_BACK && SdkApplication.isVideoFullscreen) {
			SdkApplication.isVideoFullscreen = false;
			String requestedOrientation = AppConfig.orientation;
			emptyString();
			noop("","");
			if (!"".equals(requestedOrientation)) {
				String orientation = AppConfig.orientation;
				emptyString();
				noop("","");
				this.setRequestedOrientation(decodeText("").equals(orientation) ? 1 : 0);
			}

			boolean fullscreen = AppConfig.fullscreen;
			this.applyFullscreen(fullscreen);

			boolean backNavigates = AppConfig.backNavigates;
			if( backNavigates ){
				ViewGroup currentView = this.currentView;
				if( currentView instanceof DecodingWebView){
					if(currentView != null && x5WebView.canGoBack() ){
						x5WebView.goBack();

						int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
						// Version 16 is the lowest on which the nav buttons are refreshed after
						// going back.
						if(sdkVersion >= Build.VERSION_CODES.JELLY_BEAN){
							updateNavButtons();
						}

						return true;
					}

					return super.onKeyDown(keyCode,event);
				}
				if (currentView != null && (systemWebView.canGoBack())) {
					systemWebView.goBack();

					int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
					if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
						updateNavButtons();
					}

					return true;
				}

				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode,event);
	}
	@Override
	public final void onNewIntent(Intent intent) {
		if (intent != null){
			boolean webViewNotNull = this.currentView != null;
			if (webViewNotNull) {
				Uri uri = intent.getData();
				if (uri != null && URLUtil.isNetworkUrl(uri.toString())){
					String pageUrlString = intent.getData().toString();
					this.loadUrl(pageUrlString);
				}
			}
		}

		emptyString();
	}

	@Override
	public final void onPause() {
		super.onPause();
		emptyString();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		if (requestCode == 1) {
			boolean permissionResult;
			if (grantResults.length <= 0 || grantResults[0] != 0) {
				permissionResult = false;
			} else {
				permissionResult = true;
			}
			this.permissionGranted = permissionResult;
		}
		emptyString();
	}

	@Override
	public final void onResume() {
		super.onResume();
		emptyString();
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		boolean fullscreen = AppConfig.fullscreen;
		if( fullscreen && hasFocus ) {
			Window window = this.getWindow();
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		emptyString();
	}

	/**
	 * Hides the keyboard, then lists home, back and a third item. DialogActionListener mode 2 acts
	 * on the tapped index, and CancelListener handles dismissal without a choice.
	 */
	public final void showMenuDialog() {
		AppUtils.hideKeyboard(this);
		String[] items = {getString(R.string.menu_home), getString(R.string.menu_back), getString(2131492905)};
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		DialogActionListener dialogActionListener = new DialogActionListener(this, 2);
		AlertParams alertParams = (AlertParams) builder.params;
		alertParams.items = items;
		alertParams.itemClickListener = dialogActionListener;
		alertParams.cancelListener = new CancelListener(this);
		builder.create().show();
		emptyString();
	}

	/**
	 * Sends null to every pending upload callback for the active engine and clears it. This ends
	 * the page's file request so a new one can start.
	 */
	public final void cancelFileCallbacks() {
		if(currentView instanceof DecodingWebView) {
			ValueCallback x5FileCallback_1 = x5FileCallback;

			if(x5FileCallback_1 != null) {

				x5FileCallback_1.onReceiveValue(null);

				x5FileCallback = null;
			}

			ValueCallback nullValue = uploadCallback;

			if(nullValue != null) {

				nullValue.onReceiveValue(null);

				uploadCallback = null;
			}
		}else {
			android.webkit.ValueCallback fileCallback_get = fileCallback;
			if (fileCallback_get != null) {

				fileCallback_get.onReceiveValue(null);
				fileCallback = null;
			}
		}
		emptyString();
	}


	/**
	 * Shows or hides the enabled panels and the progress bar, and sets or clears FLAG_FULLSCREEN.
	 * A panel disabled in AppConfig is never made visible here. The mask argument makes passing 0
	 * clear the flag, not leave it unchanged.
	 */
	public final void applyFullscreen(boolean isFullscreen) {
		boolean showLeftPanel = AppConfig.showLeftPanel;

		if(showLeftPanel) {

			View setPanel = findViewById(R.id.main_navigator);

			int showPanel = !isFullscreen ? View.VISIBLE : View.GONE;

			setPanel.setVisibility(showPanel);
		}

		boolean showRightPanel =AppConfig.showRightPanel;

		if(showRightPanel) {
			View setPanel = findViewById(R.id.main_title_bar);
			int showPanel = !isFullscreen ? View.VISIBLE : View.GONE;

			setPanel.setVisibility(showPanel);
		}
		View setPanel = findViewById(R.id.main_webview_progress);
		int showPanel = !isFullscreen ? View.VISIBLE : View.GONE;
		setPanel.setVisibility(showPanel);

		Activity activity = activityRef;
		Window window = activity.getWindow();
		window.setFlags(isFullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		emptyString();
	}
}
