/*
 * Not an outside package: what the ad networks' stand-ins show. Their pictures are plain
 * one-colour images that load with no network, and what a network draws itself is a plain block
 * with the ad's title.
 */
package placeholder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** The stand-ins' placeholder pictures (a colour each for covers and images, icons, logos) and blocks. */
public final class Placeholders {
    public static final String COVER = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mPwmnATAALbAbQAhIF6AAAAAElFTkSuQmCC";
    public static final String ICON = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4ukwZAARSAb/QLwsvAAAAAElFTkSuQmCC";
    public static final String LOGO = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mOou6wIAANFAXOzkT45AAAAAElFTkSuQmCC";

    private Placeholders() {
    }

    /** What a network draws itself, as a plain block: the ad's title on a solid colour. */
    public static View block(Context context, String title) {
        TextView block = new TextView(context);
        block.setText(title);
        block.setGravity(Gravity.CENTER);
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(0xFF455A64);
        return block;
    }
}
