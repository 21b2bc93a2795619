/*
 * Holder type whose constructor ignores the given activity and keeps no state.
 */
package app.weather;

import oms.weather.view.BasicActivity;

public class BasicActivityRef {
    
    public BasicActivityRef(final BasicActivity instance) {}
}
