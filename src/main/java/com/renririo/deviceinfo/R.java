package com.renririo.deviceinfo;

public final class R {
    private R() {
    }
}
