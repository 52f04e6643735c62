/*
 * Member-injection entry point that HiltFragment casts its generated component to.
 */
package app.ui.hilt;

import com.lorvito.smartbanking.app.ui.deviceregistration.crontoscan.ScanStartFragment;

public interface ScanStartInjector
{
    void inject( ScanStartFragment scanStartFragment );
}
