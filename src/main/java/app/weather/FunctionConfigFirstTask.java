/*
 * Fetches the weather configuration asynchronously: run() sends a GET for the config path through
 * NetworkManager with a ConfigResponseHandler, whose onComplete() calls back into parseServices()
 * and parseCodeMapping() for the matching sections. Services are stored as title-to-entry pairs in
 * the funcitonentryconfig config group, and code mappings are saved as icon records through
 * WeatherDataManager. skipElement() lets all three walkers pass over unknown elements.
 */
package app.weather;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FunctionConfigFirstTask extends HandlerTask
{
    private String configPath = "";
    public String charSet = null;

    private AbstractHttpHandler handler2 = new ConfigResponseHandler(this);

    public FunctionConfigFirstTask(Context context, Handler handler)
    {
      super(context, null);
      this.configPath = "/phone/weather-config.xml";
    }

    /**
     * Called with the parser on the services start tag. Each child must be a service element, or
     * require() throws and the rest of the section is abandoned. title and entry are reset for
     * each service, so a service missing either child is stored with null for it. The fetch
     * timestamp is written after the last service.
     */
    final void parseServices(XmlPullParser parser)
      throws IOException, XmlPullParserException
    {
      String entry = null;
      String title = null;
      // The loop ends at the end tag of the enclosing element.
      while (parser.nextTag() == XmlPullParser.START_TAG)
      {
        title = null;
        entry = null;
        parser.require(XmlPullParser.START_TAG, null, "service");
        while (parser.nextTag() == XmlPullParser.START_TAG)
        {
          String name = parser.getName();
          if ("title".equals(name))
          {
            title = parser.nextText();
          }
          else if ("entry".equals(name))
          {
            entry = parser.nextText();
          }
          else
          {
            skipElement(parser);
          }
        }
        ConfigProvider.putConfValue(this.context.getContentResolver(), "funcitonentryconfig", title, entry);
      }
      ConfigProvider.putConfValue(this.context.getContentResolver(), "funcitonentryconfig", "_NextFetchTime", CommonUtils.currentTimeString());
    }

    final void parseCodeMapping(XmlPullParser parser)
            throws IOException, XmlPullParserException
    {
      while (parser.nextTag() == XmlPullParser.START_TAG)
      {
        CodeMappingItem item = new CodeMappingItem();
        parser.require(XmlPullParser.START_TAG, null, "item");
        while (parser.nextTag() == XmlPullParser.START_TAG)
        {
          String name = parser.getName();
          if ("code".equals(name))
            item.code = parser.nextText();
          else if ("text".equals(name))
            item.text = parser.nextText();
          else if ("textCn".equals(name))
            item.textCn = parser.nextText();
          else if ("dayImage".equals(name))
            item.dayImage = parser.nextText();
          else if ("daySmallImage".equals(name))
            item.daySmallImage = parser.nextText();
          else if ("nightImage".equals(name))
            item.nightImage = parser.nextText();
          else if ("nightSmallImage".equals(name))
            item.nightSmallImage = parser.nextText();
          else
            skipElement(parser);
        }
        // A failed save is swallowed, so one bad item does not stop the remaining items from being
        // stored.
        try
        {
          WeatherDataManager.saveIconConfig(this.context.getContentResolver(), item);
        }
        catch (Exception e)
        {
        }
      }
    }

    // Skips the current element together with all of its children.
    static void skipElement(XmlPullParser parser)
      throws IOException, XmlPullParserException
    {
      parser.require(XmlPullParser.START_TAG, null, null);
      // The event codes are the XmlPullParser constants: 2 is a start tag, 3 an end tag and 1 the
      // end of the document. For <a><b/></a> entered at a, depth goes 1, then 2 at b, 1 at b's end
      // and 0 at a's end, leaving the parser on a's end tag.
      int depth = 1;
      while (depth > 0)
      {
        int next = parser.next();
        if (next == 3)
          depth--;
        else if (next == 2)
          depth++;
        else if (next == 1)
          break;
      }
    }

    @Override
    public final void run()
    {
      NetworkManager.getInstance(this.context).request("GET", this.configPath, null, null, this.handler2);
    }
  }
