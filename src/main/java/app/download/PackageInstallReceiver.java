/*
 * Waits for a package to be added or replaced, reports the install for the stored soft id, then
 * unregisters the receiver held in PackageReceiverRegistry.
 */
package app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class PackageInstallReceiver extends BroadcastReceiver
{
  private String packageName;
  // The package whose install is awaited; packageName holds the soft id that is reported.
  String installedPackage;
  
  public PackageInstallReceiver(String pn)
  {
    this.packageName = pn;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // For package broadcasts the data URI has the form package:name, so the scheme-specific part
    // is the package name.
    String pkg = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
    // With installedPackage null, broadcasts for any package pass this filter.
    if (this.installedPackage != null && !this.installedPackage.equals(pkg))
    {
      return;
    }
    
    if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED))
    {
      DownloadReporter.installApp(context, this.packageName);
      
      // Clearing the registry field after unregistering stops the same receiver from being
      // unregistered twice, which Android rejects with an exception.
      if (PackageReceiverRegistry.receiver != null)
      {
        context.unregisterReceiver(PackageReceiverRegistry.receiver);
        PackageReceiverRegistry.receiver = null;
      }
      
      Log.d("Receiver", "unregister");
    }
  }
}
