/*
 * Runs in two rounds, each on a worker thread that posts its result back through mHandler.
 * onCreate fetches the server version behind a spinner and checkVersion decides; showUpdate then
 * swaps pDialog for a progress bar, and getDataSource streams the package to disk before posting
 * the installer. Both rounds share StrURL, so its trailing slash is dropped once and every request
 * adds its own.
 */
package com.velnero.iptv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.InputSource;

/**
 * Manual update: reads the version in {update}/version.xml (prefs "data", key "update", set in
 * SetupActivity) and, when it is newer than the installed one, downloads {update}/gemini-sofe.apk
 * into the files folder and hands it to the package installer.
 */
public class UpdateActivity extends Activity {

	private String StrURL = "";
	private ProgressDialog pDialog;
	private String Updatename = "gemini-sofe";
	/**
	 * Made while the activity is built on the main thread, so the runnables the workers post run
	 * there, where dialogs are closed and activities started.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		SharedPreferences settings = getSharedPreferences("data", 0);
		StrURL = settings.getString("update", ValidateActivity.home_url);
		// Like tv.gete(), the address is used without its trailing slash.
		if (StrURL.endsWith("/"))
			StrURL = StrURL.substring(0, StrURL.length() - 1);
		pDialog = new ProgressDialog(UpdateActivity.this);
		pDialog.setTitle(getString(R.string.update_title).toString());
		pDialog.setMessage(getString(R.string.tip_update).toString());
		pDialog.show();
		new Thread() {
			public void run() {
				// getVersionxml returns null on any failure, which checkVersion handles like an
				// empty answer.
				final String version = getVersionxml(StrURL + "/version.xml");
				mHandler.post(new Runnable() {
					public void run() {
						checkVersion(version);
					}
				});
			}
		}.start();
	}

	private void checkVersion(String version) {
		pDialog.cancel();
		System.out.println("UpdateActivity version: " + version + " installed: " + ValidateActivity.current_version);
		if (version == null || version.length() == 0) {
			MyToast.makeText(UpdateActivity.this, getString(R.string.unknow).toString(), Toast.LENGTH_SHORT);
			finish();
		} else if (isNewer(version, ValidateActivity.current_version)) {
			showUpdate();
		} else {
			MyToast.makeText(UpdateActivity.this, getString(R.string.update_ok).toString(), Toast.LENGTH_SHORT);
			finish();
		}
	}

	/**
	 * Compares dotted numbers part by part ("1.10" is newer than "1.9", a missing part counts as
	 * 0); a version that is not numeric counts as newer when it differs.
	 */
	private boolean isNewer(String server, String local) {
		// split takes a regex, hence the escaped dot. Trace: "1.2b" against "1.2" fails to parse
		// and the strings differ, so true; an empty installed version "" also fails to parse, so
		// any server version such as "1.0" counts as newer.
		String s[] = server.split("\\.");
		String l[] = local.split("\\.");
		try {
			for (int ii = 0; ii < s.length || ii < l.length; ii++) {
				int a = ii < s.length ? Integer.parseInt(s[ii].trim()) : 0;
				int b = ii < l.length ? Integer.parseInt(l[ii].trim()) : 0;
				if (a != b)
					return a > b;
			}
		} catch (NumberFormatException e) {
			return !server.equals(local);
		}
		return false;
	}

	public String getVersionxml(String resourceUrl) {
		String Song = null;
		try {
			// The response bytes are declared to the parser as UTF-8; any exception on the way,
			// network or parse, leaves the result null.
			InputSource is = new InputSource(new URL(resourceUrl).openStream());
			is.setEncoding("UTF-8");
			Song = DownloadActivity.readRssXml(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Song;
	}

	public void showUpdate() {
		pDialog = new ProgressDialog(UpdateActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle(getString(R.string.tip2_update).toString());
		pDialog.setProgress(100);
		pDialog.setIndeterminate(false);
		pDialog.setButton(getString(R.string.cancel).toString(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pDialog.cancel();
				finish();
			}
		});
		pDialog.show();
		new Thread() {
			public void run() {
				try {
					getDataSource(StrURL + "/" + Updatename + ".apk");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void getDataSource(String strPath) throws Exception {
		// URLUtil.isNetworkUrl accepts only http and https addresses; anything else is logged and
		// nothing is downloaded.
		if (!URLUtil.isNetworkUrl(strPath)) {
			Log.d("Tag", "error");
		} else {
			URL myURL = new URL(strPath);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			// getContentLength is -1 when the server sends no length; only a positive size
			// downloads, as it is the divisor of the progress ratio.
			int fileSize = conn.getContentLength();// 根据响应获取文件大小
			if (fileSize > 0) {
				InputStream is = conn.getInputStream();
				System.out.println("UpdateActivity 1");
				// Names the same file that openFileOutput writes in the files folder, so the
				// installer gets the bytes just saved.
				final File myTempFile = new File(getFilesDir() + "/" + Updatename + ".apk");
				System.out.println("UpdateActivity APK:" + myTempFile.getAbsolutePath());
				FileOutputStream fos = openFileOutput(Updatename + ".apk", MODE_WORLD_READABLE);
				byte buf[] = new byte[1024];
				int numread;
				int numreads = 0;
				do { // 循环读取
					numread = is.read(buf);
					// read returns -1 at the end of the stream; progress is the share read so far,
					// e.g. 512000 of 2048000 bytes gives 0.25 and a bar at 25.
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
					numreads += numread;
					double i = (double) numreads / (double) fileSize;
					pDialog.setProgress((int) (i * 100));
				} while (true);
				fos.close();
				try {
					is.close();
				} catch (Exception ex) {
					Log.d("Tag", "error");
				}
				System.out.println("UpdateActivity Download Finish");
				// Starting the installer and finishing are posted to the main thread, only after
				// the file has been closed.
				mHandler.post(new Runnable() {
					public void run() {
						pDialog.cancel();
						installFile(myTempFile);
						finish();
					}
				});
			}
		}
	}

	private void installFile(File f) {
		Intent i = new Intent();
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setAction(android.content.Intent.ACTION_VIEW);
		// The file URI with the package-archive type routes this view intent to the package
		// installer.
		i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		startActivity(i);
	}
}
