/*
 * A HandlerThread that is also the Handler.Callback for tracking messages. Each message's what
 * code is passed to the owner's track method and then to onTrackFinished, both on the thread whose
 * looper delivers the message. A Handler must be built on this thread's looper, with this object
 * as its callback, for handleMessage here to run.
 */
package com.ixrilix.android.ads.display;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

class TrackHandlerThread
  extends HandlerThread
  implements Handler.Callback
{
  final BaseAdController owner;
  
  // every message code is tracked, then reported as finished
  @Override
  public boolean handleMessage(Message msg)
  {
    // Prints the thread id, showing which thread the tracking runs on.
    System.out.println("track handleMessage CurrentThread = " + Thread.currentThread().getId());
    int what = msg.what;
    // Each listed case and the default make the same call, so a code such as 12 and a code such as
    // 500 follow the same path.
    switch (what)
    {
    case 12: 
      this.owner.track(what);
      break;
    case 33: 
      this.owner.track(what);
      break;
    case 34: 
      this.owner.track(what);
      break;
    case 35: 
      this.owner.track(what);
      break;
    case 36: 
      this.owner.track(what);
      break;
    case 37: 
      this.owner.track(what);
      break;
    case 38: 
      this.owner.track(what);
      break;
    case 39: 
      this.owner.track(what);
      break;
    case 40: 
      this.owner.track(what);
      break;
    case 41: 
      this.owner.track(what);
      break;
    case 65: 
      this.owner.track(what);
      break;
    case 66: 
      this.owner.track(what);
      break;
    case 67: 
      this.owner.track(what);
      break;
    case 68: 
      this.owner.track(what);
      break;
    case 69: 
      this.owner.track(what);
      break;
    case 70: 
      this.owner.track(what);
      break;
    case 71: 
      this.owner.track(what);
      break;
    case 72: 
      this.owner.track(what);
      break;
    case 81: 
      this.owner.track(what);
      break;
    case 82: 
      this.owner.track(what);
      break;
    case 97: 
      this.owner.track(what);
      break;
    case 98: 
      this.owner.track(what);
      break;
    case 99: 
      this.owner.track(what);
      break;
    case 100: 
      this.owner.track(what);
      break;
    case 206: 
      this.owner.track(what);
      break;
    case 208: 
      this.owner.track(what);
      break;
    case 209: 
      this.owner.track(what);
      break;
    case 211: 
      this.owner.track(what);
      break;
    case 212: 
      this.owner.track(what);
      break;
    case 214: 
      this.owner.track(what);
      break;
    case 216: 
      this.owner.track(what);
      break;
    case 217: 
      this.owner.track(what);
      break;
    default: 
      this.owner.track(what);
      break;
    }
    this.owner.onTrackFinished(what);
    // Returning true tells Handler that the message was handled, so the Handler's own
    // handleMessage is not called.
    return true;
  }
  
  /**
   * name becomes the thread's name; owner receives every tracked code.
   */
  public TrackHandlerThread(BaseAdController controller, String name)
  {
    super(name);
    this.owner = controller;
  }
}
