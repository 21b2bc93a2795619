/*
 * When run, builds a JSON array that describes a list of apps and passes it to a JavaScript
 * callback. For each map in apps, it checks whether a local APK exists (the file is located by
 * helper e from the URL and checksum) and whether the package is installed. It then fills in the
 * label, version, size, times and a Base64 PNG icon, taken from the installed package or else from
 * the downloaded archive. In a finally block, the collected entries are wrapped in a javascript:
 * call string and handed with targetName to a.a().a.
 */
package net.youmi.android.a.h.c.b;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.youmi.android.c.k.h;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class d implements Runnable {

	Context context;
	private ArrayList apps;
	private String callbackName;
	private long callbackId;
	private String targetName;
	/**
	 * Created lazily on the first loop pass. It stays null if run returns before the loop, and
	 * then no callback is sent.
	 */
	JSONArray results;
	private net.youmi.android.a.h.e host;
	/**
	 * Built with this instance and the context. Its a(url, md5) gives the File where the APK for
	 * that URL is expected.
	 */
	private e apkFiles;

	public d(Context context, net.youmi.android.a.h.e host, ArrayList apps, String callbackName, long callbackId, String targetname) {
		this.context = context;
		this.apps = apps;
		this.callbackName = callbackName;
		this.callbackId = callbackId;
		this.targetName = targetname;
		this.host = host;
		this.apkFiles = new e(this, context);

	}

	@Override
	public void run() {
		try {
			// Each early return still goes through finally, but results is null at that point, so
			// nothing is delivered.
			if (this.context == null) {
				return;
			}
			if (this.apps == null) {
				return;
			}
			if (this.apps.size() == 0) {
				return;
			}
			if (this.callbackName == null) {
				return;
			}

			// 检查每个列表值，任一项出错即停止遍历，已收集的结果仍会回调
			for (int i = 0, length = apps.size(); i < length; i++) {
				// 每项是包含packageName、apkUrl和md5sum的HashMap
				JSONObject obj = new JSONObject();
				if (this.results == null) {
					this.results = new JSONArray();
				}

				// A missing key yields null, and that null is passed unchanged to apkFiles.a or
				// h.b.
				HashMap apk = (HashMap) this.apps.get(i);
				String packageName = (String) apk.get("packageName");
				String apkUrl = (String) apk.get("apkUrl");
				String md5sum = (String) apk.get("md5sum");

				// a 填充的packageName
				obj.put("a", packageName);

				// 检测本地文件
				File f = this.apkFiles.a(apkUrl, md5sum);
				boolean downloaded = false;
				if (f.exists()) {
					downloaded = true;
					obj.put("b", 1);
				} else {
					obj.put("b", 0);
				}

				// 尝试获取包信息
				PackageInfo info = h.b(this.context, packageName);
				boolean installed = false;

				// c 是否已安装
				if (info != null) {
					installed = true;
					obj.put("c", 1);
				} else {
					obj.put("c", 0);
				}

				// These defaults go out unchanged when an app is neither installed nor on disk,
				// giving b=0, c=0, d="", e="", f=0, g="", h=0, i=0, j=0.
				String pName = "";
				int vCode = 0;
				String vName = "";
				long localFileSize = 0;
				long installTime = 0;
				long updateTime = 0;
				String iconbase64 = "";
				if (installed) {
					// 获取信息
					pName = info.applicationInfo.loadLabel(this.context.getPackageManager()).toString();
					vName = info.versionName;
					vCode = info.versionCode;
					// These fields appeared in API level 9. The catch lets older platforms keep 0
					// instead of losing the whole item.
					try {
						installTime = info.firstInstallTime;
						updateTime = info.lastUpdateTime;
					} catch (Throwable t) {
					}
					try {
						// Icons that are not BitmapDrawable make this cast throw. The catch keeps
						// iconbase64 empty and the item is still recorded.
						BitmapDrawable bd = (BitmapDrawable) (info.applicationInfo.loadIcon(this.context.getPackageManager()));
						Bitmap bitmap = bd.getBitmap();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						iconbase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
					} catch (Throwable t) {
					}
					// For an installed app, the size reported is the downloaded file's size, or 0
					// when no file exists.
					if (downloaded) {
						localFileSize = f.length();
					}

				} else if (downloaded) {
					localFileSize = f.length();
					try {
						// Reads the uninstalled archive directly. sourceDir and publicSourceDir
						// must point at the file, otherwise label and icon lookups cannot load the
						// archive's resources.
						PackageInfo apkInfo = this.context.getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);
						if (apkInfo != null) {
							ApplicationInfo appInfo = apkInfo.applicationInfo;
							appInfo.sourceDir = f.getAbsolutePath();
							appInfo.publicSourceDir = f.getAbsolutePath();
							pName = this.context.getPackageManager().getApplicationLabel(appInfo).toString();
							vName = apkInfo.versionName;
							vCode = apkInfo.versionCode;
							// If this cast fails, the outer catch keeps the size, label and
							// version already set, leaving only the icon empty.
							BitmapDrawable bd = (BitmapDrawable) (this.context.getPackageManager().getApplicationIcon(appInfo));
							Bitmap bitmap = bd.getBitmap();
							try {
								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
								iconbase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
							} catch (Throwable t) {
							}
						}
					} catch (Throwable t) {
					}

				}

				// d pkg icon
				obj.put("d", iconbase64);
				// e pkg name
				obj.put("e", pName);
				// f pkg version code
				obj.put("f", vCode);
				// g pkg version name
				obj.put("g", vName);
				// h pkg file size
				obj.put("h", localFileSize);
				// i pkg install time
				obj.put("i", installTime);
				// j pkg update time
				obj.put("j", updateTime);

				// The object is added only after all its keys are set, so an exception partway
				// through an item drops that item entirely.
				this.results.put(obj);
			}
		} catch (Throwable t) {
		} finally {
			try {
				// An empty array sends no callback.
				if (this.callbackName != null && this.results != null && this.results.length() > 0) {
					String rstr = this.results.toString();
					// The capacity is a rough guess. With callbackName "cb" and callbackId 42, the
					// string built is javascript:cb(42,[...]).
					StringBuilder sb = new StringBuilder(rstr.length() * 2);
					sb.append("javascript:").append(this.callbackName).append("(").append(this.callbackId).append(",").append(rstr).append(")");
					a.a().a(this.targetName, sb.toString());
				}
			} catch (Throwable t) {
			}
		}
	}

}
