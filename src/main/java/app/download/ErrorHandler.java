/*
 * Reports -2 with a null value to the request's callback when a non-zero status arrives for this
 * request's id; status 0, other ids and a null callback are ignored.
 */
package app.download;

final class ErrorHandler implements DownloadHandler.StatusListener {
    private DownloadRequest owner;
    
    ErrorHandler(DownloadRequest request) {
        owner = request;
    }

    @Override
    public final void onStatus(int id, int status) {
        int requestId = DownloadRequest.getRequestId(owner);

        if (id == requestId && status != 0
                && owner.callback != null) {
            owner.callback.onResult(-2, null);
        }
    }
}
