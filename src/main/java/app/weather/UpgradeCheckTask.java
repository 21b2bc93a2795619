/*
 * Checks for a data connection as a task: doWork starts the connection, reports status 0 when
 * connected or -3 otherwise, then clears the network-connecting flag.
 */
package app.weather;

import android.content.Context;

public class UpgradeCheckTask extends AbstractTask
{
	public UpgradeCheckTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
	}

	@Override
	public final void doWork()
	{
		DataConnectionManager.getInstance().startDataConnection();
		if (DataConnectionManager.getInstance().isConnected())
			setStatus(0, "");
		else
			setStatus(-3, "");
		DataConnectionUtils.setNetworkConnecting(false);
	}

	@Override
	public final void release()
	{
		super.release();
	}
}
