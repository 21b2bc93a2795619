/*
 * An Intent with no action or target set that holds a label string and returns it from toString
 * instead of the normal Intent text.
 */
package app.weather;

import android.content.Intent;

import oms.loginserver.view.account.AccountConfActivity;

public final class AccountConfLinkIntent extends Intent {
    private String label;
    
    public AccountConfLinkIntent(AccountConfActivity activity, String label) {
        super();
        this.label = label;
    }
    
    @Override
    public final String toString() {
        return label;
    }
}
