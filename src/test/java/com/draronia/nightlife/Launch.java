/*
 * Starts the app at a set position, waits until the bar tile's badge is visible, then prints the
 * title, the place button, each tile with its badge text and the message of any dialog still
 * showing. The position is set before the app starts. The only check is that the printed screen
 * contains the current-position label.
 */
package com.draronia.nightlife;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draronia.nightlife.activity.MainActivity;
import com.draronia.nightlife.activity.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: the app launched as Android launches it, at a position in Beijing, printing what the
 * home screen shows once it has located the device and counted the places of each tile.
 */
public class Launch extends AppTestCase {

    @Test
    public void start() throws Exception {
        setPosition(LAT, LNG, "北京市", "朝阳区", "三里屯路");
        final MainActivity main = startApp();
        // Only the bar badge is waited on, so the other tiles' badges are printed as they stand at
        // that moment.
        waitFor(() -> HomeTest.badge(main, R.id.bar).getVisibility() == View.VISIBLE);

        StringBuilder screen = new StringBuilder("== " + main.getTitle() + " ==\n");
        screen.append(((Button) main.findViewById(R.id.place_choose)).getText()).append('\n');
        for (int id : HomeTest.TILES) {
            screen.append(((Button) main.findViewById(id)).getText()).append(" [")
                    .append(HomeTest.badge(main, id).getText().toString().trim()).append("]\n");
        }
        // The latest dialog can be null or already dismissed, so it is printed only when it exists
        // and isShowing is true.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("dialog: ").append(((TextView) dialog.findViewById(android.R.id.message)).getText()).append('\n');
        }
        System.out.print(screen);
        // The whole printed screen is the failure message, so a failed run shows what the home
        // screen held.
        assertTrue(screen.toString(), screen.toString().contains("当前位置:"));
    }
}
