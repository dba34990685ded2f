// Stand-in for the Vungle mediation adapter's extras builder: a Bundle of the placements.
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private final String[] placements;

    public VungleExtrasBuilder(String[] placements) {
        this.placements = placements;
    }

    public Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putStringArray("allPlacements", placements);
        return bundle;
    }
}
