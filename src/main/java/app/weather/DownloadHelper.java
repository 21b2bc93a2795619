/*
 * Couples a download run by DownloadService with its notification. startDownload shows a
 * downloading notice, and updateProgress forwards the byte counts. finishDownload clears the
 * downloading flag, shows the result and, on success, hands the file on before stopping the
 * service. A static helper also turns a tag-wrapped Base64 payload into text by XOR with a key
 * string.
 */
package app.weather;

import oms.weather.task.upgrade.DownloadService;

public class DownloadHelper {
    
    /**
     * Drops every character from a '<' through the next '>', plus spaces, CR, LF and tabs outside
     * tags; for example "<a> AB\n</a>" gives "AB". A '<' that is never closed discards the rest of
     * the string.
     */
    private static String stripXmlTags(String str) {
        if(str == null || str.length() <= 0) {
            return str;
        }
        
        char[] chars = str.toCharArray();
        StringBuffer sb = new StringBuffer(chars.length);
        boolean bCheck = false;
        for(char ch : chars) {
            if(bCheck) {
                if('>' == ch) {
                    bCheck = false;
                }
            }
            else {
                if('<' == ch) {
                    bCheck = true;
                }
                else {
                    if(' ' != ch && '\r' != ch 
                            && '\n' != ch && '\t' != ch) {
                        sb.append(ch);
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Decrypts hex string.
     * 
     * @param strEncoded The original encoded string.
     * @param strKey     The key string used to do decryption.
     * @return The decoded string if succeed, null if failed.
     */
    public static String decryptHexString(String strEncoded, String strKey){
        if(strEncoded == null || strEncoded.length() <= 0 || strKey == null || strKey.length() <= 0) {
            System.err.println("Invalid param: "+strEncoded+", key="+strKey);
            return null;
        }

        try{
            
            String stripped = stripXmlTags(strEncoded);
            
            if(stripped == null || stripped.length() <= 0) {
                System.err.println("Invalid param: "+strEncoded+", key="+strKey);               
                return null;
            }
            
            // Malformed Base64 throws here, and the catch below turns that into a null result.
            byte[] arrDehex = android.util.Base64.decode(stripped, android.util.Base64.DEFAULT);
            if(arrDehex == null){
                System.err.println("Failed to dehex: "+strEncoded);             
                return null;
            }
            
            byte[] arrKey = strKey.getBytes("UTF-8");
            byte[] ret    = new byte[arrDehex.length];
            
            // Each decoded byte is XORed with the key byte at keyIndex, which wraps at the key
            // length: with a 3-byte key, byte 4 uses key byte 1.
            for(int i=0, keyIndex=0, arrLen=arrDehex.length, keyLen=arrKey.length; i<arrLen; i++) {
                ret[i] = (byte)((int)arrDehex[i] ^ (int)arrKey[keyIndex]);
                keyIndex = (keyIndex+1)%keyLen;
            }         
            
            return new String(ret, "UTF-8");
            
        }catch(Throwable e){
            System.err.println("Exception "+e);
            return null;
        }
        
    }

    /**
     * Every instance method dereferences service, so it must be assigned before any of them is
     * called.
     */
    public DownloadService service;
    
    public DownloadHelper() {
    }
    
    public DownloadHelper(DownloadService service) {
        this.service = service;
    }
    public void startDownload() {
        DownloadService.showNotification(service, service.getString(R.string.downloading));
    }

    public void updateProgress(int progress, int totalSize) {
        DownloadService.updateNotificationProgress(service, totalSize, progress);
    }

    public void finishDownload(boolean ret, String localPath) {
        // no download process any more
        DownloadService.setDownloading(this.service, false);

        DownloadService.showResult(this.service, ret, localPath);

        if (ret) {
            DownloadService.onDownloadSucceeded(this.service);
            DownloadService.handleDownloadedFile(this.service, localPath);
        }

        // Stopping the service comes last so the result notice and the success handling above run
        // while it is still running.
        this.service.stopSelf();
    }
}
