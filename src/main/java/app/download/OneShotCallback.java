/*
 * Abstract callback that receives a result code and a typed value.
 */
package app.download;

public abstract class OneShotCallback<T> {

	private boolean done = false;

	private void markDone() {
		this.done = true;
	}

	private boolean isDone() {
		return this.done;
	}

	public abstract void onResult(int code, T dataSize);

}
