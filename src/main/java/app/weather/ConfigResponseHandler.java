/*
 * Completion handler for the configuration request that FunctionConfigFirstTask issues.
 * onComplete() reports a transport error or an empty body through the owner's setResult().
 * Otherwise it walks the children of the reply's root element, hands services and codeMapping
 * elements to the owner's parsers and skips the rest. After any of these branches the owner's
 * deliver() is called last.
 */
package app.weather;

import android.util.Log;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

final class ConfigResponseHandler extends AbstractHttpHandler
  {
 private FunctionConfigFirstTask owner;

    ConfigResponseHandler(FunctionConfigFirstTask task)
    {
      this.owner = task;
    }

    @Override
    protected final void onComplete()
    {
        if (this.errorCode != 0)
        {
          this.owner.setResult(errorCode, this.errorMessage);
          Log.e("FunctionConfigFirstTask", "Error: " + this.errorCode + ", " + this.errorCode + ": " + this.errorMessage);
        }
        else if (null == this.responseBody || this.responseBody.length <= 0){
        	this.owner.setResult(1, this.owner.context.getResources().getString(2131231062));
        }
        else{
         try{
           ByteArrayInputStream stream = new ByteArrayInputStream(this.responseBody);
           new WeatherConfigParser(this.owner.context);
             XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
          if (null != null)
          {
            parser.setInput(stream, null);
          }
          else
          {
            parser.setInput(stream, "UTF-8");
          }
          
           // Moves onto the root element; each loop pass then advances to the next child's start
           // tag. The loop ends at the root's end tag, because the child parsers leave the parser
           // on each child's end tag.
           parser.nextTag();
          while (true)
          {
            if (parser.nextTag() != XmlPullParser.START_TAG)
            {
              break;

            }
            String name = parser.getName();
            if ("services".equalsIgnoreCase(name))
            {
              this.owner.parseServices(parser);
            }
            else
            {
              if ("codeMapping".equalsIgnoreCase(name))
              {
            	 this.owner.parseCodeMapping(parser);
              }
              else
              {
            	  FunctionConfigFirstTask.skipElement(parser);
              }
            }
          }
         }catch (Exception e) {
        	 Log.e("FunctionConfigFirstTask", e.toString());
        	 // A parse failure is reported with result 1 and the exception text.
        	 this.owner.setResult(1, e.toString());
             
         	}
        }
            
          System.out.println("mCharSet:" + this.owner.charSet);
          this.owner.deliver();	
      }
   
      
  }
