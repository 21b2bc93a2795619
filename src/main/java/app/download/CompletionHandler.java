/*
 * Reacts to a finished id for one DownloadRequest: ids from other requests are ignored. On a match
 * it calls notifyFinished, then reports success to the request's progress listener, if any, with
 * the request's name.
 */
package app.download;

public class CompletionHandler implements DownloadHandler.IdListener {
    private DownloadRequest owner;
    
    public CompletionHandler() {
    }
    
    CompletionHandler(DownloadRequest request) {
        owner = request;
    }

    @Override
    public final void onId(int id) {
        int requestId = DownloadRequest.getRequestId(owner);

        if (id == requestId) {
            owner.notifyFinished();
            AppDownloader.DownloadListener ownerDialog = DownloadRequest.getDialog(owner);
            
            if (ownerDialog != null) {
                DownloadRequest.getDialog(owner)
                        .reportDownloadSuccess(owner.name);
            }
        }
    }
}
