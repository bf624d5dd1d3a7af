// Stand-in for the Play Games client that places its pop-ups, which can't run here: no pop-up is
// shown, so where they would go is taken and not used.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    GamesClient() {
    }

    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
