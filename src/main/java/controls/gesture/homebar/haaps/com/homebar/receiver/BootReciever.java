/*
 * On any broadcast it receives, the receiver starts OverlayShowingService with the boolean extra
 * "show" set to true.
 */
package controls.gesture.homebar.haaps.com.homebar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import controls.gesture.homebar.haaps.com.homebar.service.OverlayShowingService;

public final class BootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Intent startServiceIntent = new Intent(context, OverlayShowingService.class);
            startServiceIntent.putExtra("show", true);
            context.startService(startServiceIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
