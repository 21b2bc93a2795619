/*
 * Base for network tasks that a caller runs through execute(), which reports the start to the
 * callback with code 0, runs the subclass's doWork() and turns any throwable into status -100.
 * Tasks can form a tree: a child holds parentTask, and the parent's refCount counts children still
 * pending, so release() reports completion with code 1 only once every child has released.
 * Subclasses share the HttpUtils held in http and record outcomes through setStatus() and
 * isServerError().
 */
package app.weather;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractTask {
	
	protected Context context = null;
	
	private ResultCallback callback = null;
	
	private boolean cancelled = false;
	private boolean ready = false;
	
	public AbstractTask parentTask = null;//如果不为空，则此任务是子任务
	public int refCount = 0;//如果大于0，则还有子任务没有处理完
	
	public int resultCode = -99;
	public int priority = 1;
	
	private int status = 0;
	
	protected HttpUtils http = null;
    
	public AbstractTask(Context cxt, ResultCallback cb) {
		this.context = cxt;
		this.callback = cb;
		this.http = HttpUtils.getInstance(cxt);
	}
	
	protected static void closeQuietly(InputStream stream) {
		try {
			stream.close();
		} catch (IOException e) {
		}
	}
	
	public abstract void doWork() throws IOException;
	
	protected final void setStatus(int statusCode, String errorMsg) {
		this.status = statusCode;
	}
	
	/**
	 * Example: a parent has refCount 2 and two children. The first child's release drops it to 1,
	 * and the parent's release does nothing. The second drops it to 0, and the parent then
	 * notifies its own callback and walks further up.
	 */
	public void release() {
		if(this.refCount <= 0) {
			notifyCallback();
			if(this.refCount <= 0 && null != this.parentTask) {
				this.parentTask.refCount--;
				this.parentTask.release();
			}
		}
	}
	
	public Object getResult() {
		return null;
	}
	
	protected Bundle[] getResultBundles() {
		return null;
	}
	
	/**
	 * Fires at most once, because the callback is cleared after use; a cancelled task keeps its
	 * callback but never fires it.
	 */
	public synchronized void notifyCallback() {
		if(null != this.callback && !this.isCancelled()) {
			this.callback.onResult(1, this);
			this.callback = null;
		}
	}
	
	public Bundle getResultBundle() {
		Bundle b = new Bundle();
		Bundle[] bundles = this.getResultBundles();
		if(null != bundles) {
			b.putParcelableArray("retdataarr", bundles);
		}
		return b;
	}
	
	public synchronized void cancel() {
		this.cancelled = true;
		if(null != this.parentTask) {
			this.parentTask.cancel();
		}
	}
	
	public final synchronized boolean isCancelled() {
		return this.cancelled;
	}
	
	public final int getStatus() {
		return this.status;
	}
	
	/**
	 * 防止不当的异常导致服务中断
	 */
	public final void execute() {
		try{
			if(null != callback) {
				callback.onResult(0, this);
			}
			doWork();
		} catch(Throwable t) {
			Log.e("AbstractTask", "[AbstractTask.execute] ", t);
			// Only the default 0 is overwritten, so a more specific code that doWork set before it
			// threw is kept.
			if(this.status==0){
				this.status = -100;
			}
		}
	}
	
	public void onComplete() {
	}
	/**
	 * 检查是否有服务器端错误
	 * @return 如果是返回true
	 */
	protected final boolean isServerError() {
		boolean isError = false;
		// 401 maps to -2 and any other code of 400 or above maps to -5; below 400, an X-Updating
		// header equal to true in any letter case maps to -4.
		if(http.statusCode >= 400) {
			Log.e("AbstractTask", "" + http.statusCode);
			if(401 == http.statusCode){
				this.status = -2;
			}else{
				this.status = -5;
			}
			isError = true;
		} else {
			String strUpdating = null;
			
			strUpdating = http.getHeader("X-Updating");
			
			if(null != strUpdating && strUpdating.length() > 0 && "true".equalsIgnoreCase(strUpdating)) {
				Log.e("AbstractTask", "[NetworkTask.request] server maintain");
				this.status = -4;
				isError = true;
			}
		}
		return isError;
	}
}
