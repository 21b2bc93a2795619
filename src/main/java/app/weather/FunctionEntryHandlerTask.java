/*
 * Fetches a list of function entries with an HTTP GET and stores each parsed title/entry pair in
 * ConfigProvider under "functionentry". The run method sends the request with handler3 as the
 * response handler, while parseEntries walks the XML body and writes every pair it reads. After a
 * full parse, it records a "_NextFetchTime" stamp.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.ByteArrayInputStream;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

public final class FunctionEntryHandlerTask extends HandlerTask {
  /**
   * 缺省的导航条目配置路径。
   */
  private String servicePath = null;
 

  private AbstractHttpHandler handler3 = new FunctionEntryResultHandler(this);

  public FunctionEntryHandlerTask(Context context, Handler handler) {
    super(context, null);
    servicePath = "/phone/services";
   
  }

  /**
   * 解析导航条目数据包。
   */
  protected final void parseEntries(byte[] content) {

    try {
      ByteArrayInputStream is = new ByteArrayInputStream(content);
      KXmlParser xmlParser = new KXmlParser();
      xmlParser.setInput(is, null);
      // The first nextTag lands on the root start tag and the second lands on the first item, or
      // on the root end tag when the root is empty, which skips the loop.
      xmlParser.nextTag();
      xmlParser.nextTag();
      String entry = null;
      String title = null;

      while (XmlPullParser.START_TAG == xmlParser.getEventType()) {
        // Reset for each item, so a missing child stores null instead of the previous item's
        // value.
        title = null;
        entry = null;
        if (XmlPullParser.START_TAG == xmlParser.nextTag()) {
          while (XmlPullParser.START_TAG == xmlParser.getEventType()) {

              String name = xmlParser.getName();
              String value = xmlParser.nextText();
              if ("title".equals(name)) {
                title = value;
              } else if ("entry".equals(name)) {
                entry = value;
              } else {
                Log.e("FunctionEntryTask", "Unsupported tag: " + name + "=" + value);
              }
              // nextText leaves the parser on the child's end tag, so this step moves to the next
              // sibling or the item's end tag.
              xmlParser.nextTag();
          }
        }
        xmlParser.nextTag();
        ConfigProvider.putConfValue(this.context.getContentResolver(), "functionentry", title,
            entry);
      }
      // Written only if every item parsed without an exception.
      ConfigProvider.putConfValue(this.context.getContentResolver(), "functionentry",
          "_NextFetchTime", CommonUtils.currentTimeString());
    } catch (Exception e) {
      Log.e("FunctionEntryTask", "" + e, e);
      // Items stored before the failure stay stored.
      setResult(1, context.getResources().getString(R.string.HTTPERR_OTHER));
     
    }
  }

  @Override
  public final void run() {
    
    NetworkManager.getInstance(context).request("GET", servicePath, null, null, handler3);
    Log.w("FunctionEntryTask", servicePath);
    }
  
}
