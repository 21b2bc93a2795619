/*
 * Finishes a function-entry fetch. A transport error is copied to the task, a non-empty body goes
 * to parseEntries, and an empty body becomes result 1 with a not-matched message; the task is
 * delivered in every case.
 */
package app.weather;

import android.util.Log;

final class FunctionEntryResultHandler extends AbstractHttpHandler {

  private FunctionEntryHandlerTask owner;

  FunctionEntryResultHandler(FunctionEntryHandlerTask owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected final void onComplete() {
    String message = "";
    if (0 != super.errorCode) {
      owner.setResult(super.errorCode, super.errorMessage);
      Log.e("FunctionEntryTask", "Error: " + super.errorCode + ", " + super.errorCode + ": "
          + super.errorMessage);
    } else if (null != super.responseBody && super.responseBody.length > 0) {
      owner.parseEntries(super.responseBody);
    } else {
      message = owner.context.getResources().getString(R.string.HTTPERR_REQUEST_NOT_MATCHED);
      owner.setResult(1, message);
    }
    owner.deliver();
  }
}
