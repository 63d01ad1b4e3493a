package com.renririo.adjust.addons;

public final class R {
    private R() {
    }
}
