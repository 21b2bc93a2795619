/*
 * Reports -2 with a null value to the request's callback when a non-zero result arrives for this
 * request's id; a result of 0, other ids and a null callback are ignored.
 */
package app.download;

final class FailureHandler implements DownloadHandler.ResultListener {
    private DownloadRequest owner;

    FailureHandler(DownloadRequest request) {
        owner = request;
    }

    @Override
    public final void onResult(int id, int result) {
        if (result != 0) {
            int requestId = DownloadRequest.getRequestId(owner);

            if (id == requestId) {
                if (owner.callback != null) {
                    owner.callback.onResult(-2, null);
                }
            }
        }
    }
}
