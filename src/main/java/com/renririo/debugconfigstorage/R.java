package com.renririo.debugconfigstorage;

public final class R {
    private R() {
    }
}
